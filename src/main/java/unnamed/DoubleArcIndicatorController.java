/*
 * Draws a loading indicator made of two concentric rings, each with two arcs, that pulse in size
 * and spin in opposite directions. createAnimators starts two endlessly repeating one-second
 * animators. On every frame they write the shared scale and rotationAngle fields and request a
 * redraw, and draw reads those fields to transform the canvas.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.beldevo.base.ui.xrecyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class DoubleArcIndicatorController extends BaseIndicatorController {

    public float scale =1.0f;  // 用于缩放动画
    public float rotationAngle=0.f;  // 用于旋转动画

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators =new ArrayList<>();

        // 创建一个缩放动画器
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.6f, 1.0f);
        scaleAnimator.setDuration(1000);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        // Both animators are started here, before being returned, so they run as soon as this
        // method is called.
        scaleAnimator.start();

        // 创建一个旋转动画器
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0f, 180f, 360f);
        // The 0, 180, 360 keyframes give one full turn per second, and 360 looks the same as 0, so
        // each repeat continues without a visible jump.
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(animation -> {
            rotationAngle = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        rotationAnimator.start();
        animators.add(scaleAnimator);
        animators.add(rotationAnimator);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.STROKE);

        //按照双环尺寸绘制
        final float circleRadiusX=getWidth()/2;
        final float circleRadiusY=getHeight()/2;
        float padding = 12;  // 圆弧内边距
        // Draw first ring
        canvas.save();
        // Translating before scaling and rotating makes both act around the view centre, which is
        // why the arc rects are centred on the origin.
        canvas.translate(circleRadiusX, circleRadiusY);
        canvas.scale(scale, scale);
        canvas.rotate(rotationAngle);
        float[] angles1 = {135, -45};
        for (int j = 0; j < angles1.length; j++) {
            // For a view 100 wide the outer rect spans -38 to 38 horizontally, which is 50 minus
            // the padding of 12.
            RectF rect = new RectF(-circleRadiusX + padding, -circleRadiusY + padding,
                    circleRadiusX - padding, circleRadiusY - padding);
            // Starts of 135 and -45 with 90-degree sweeps put the two arcs on opposite sides, with
            // quarter-circle gaps between them.
            canvas.drawArc(rect, angles1[j], 90, false, paint);
        }
        canvas.restore();

        // Draw second ring
        canvas.save();
        canvas.translate(circleRadiusX, circleRadiusY);
        canvas.scale(scale, scale);
        // Negating the angle spins the inner ring against the outer one.
        canvas.rotate(-rotationAngle);
        float[] angles2 = {225, 45};
        for (int j = 0; j < angles2.length; j++) {
            // The half-size is divided by 1.8 before the padding is subtracted, so for a view 100
            // wide it becomes about 27.8, giving roughly -15.8 to 15.8.
            RectF rect = new RectF(-circleRadiusX / 1.8f + padding, -circleRadiusY/1.8f + padding,
                    circleRadiusX / 1.8f - padding, circleRadiusY / 1.8f - padding);
            canvas.drawArc(rect, angles2[j],90, false, paint);
        }
        canvas.restore();
    }
}
