/*
 * Holds the view an indicator draws in and the animators a subclass builds: subclasses draw
 * through draw and build animators in createAnimators, initAnimation stores them, and
 * setAnimationStatus starts, ends or cancels them all together.
 */
package com.beldevo.base.ui.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws and animates one loading indicator inside a target view.
 */
public abstract class BaseIndicatorController {
    public enum AnimStatus { START, END, CANCEL }

    /**
     * Must be set through setTarget before getWidth, getHeight or postInvalidate is called.
     */
    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Creates (and may start) the indicator's animators.
     */
    public abstract List<Animator> createAnimators();

    public void initAnimation() {
        mAnimators = createAnimators();
    }

    /**
     * Does nothing before initAnimation; an animator is started only when idle and ended or
     * cancelled only when running, so repeating a status changes nothing.
     */
    public void setAnimationStatus(AnimStatus status) {
        if (mAnimators == null) {
            return;
        }
        for (Animator animator : mAnimators) {
            boolean running = animator.isRunning();
            switch (status) {
                case START:
                    if (!running) {
                        animator.start();
                    }
                    break;
                case END:
                    // end jumps an animator to its final values, while cancel stops it where it
                    // is.
                    if (running) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (running) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }
}
