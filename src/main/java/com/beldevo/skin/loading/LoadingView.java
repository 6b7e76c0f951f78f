/*
 * An indeterminate progress bar whose setters return the view, so calls can be chained.
 */
package com.beldevo.skin.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A small spinning loading mark of a given size and colour.
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public LoadingView setSize(int px) {
        // Has an effect only once the view has layout params, such as after it is added to a
        // parent; before that the size is ignored.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = px;
            params.height = px;
            setLayoutParams(params);
        }
        return this;
    }

    public LoadingView setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
