/*
 * A title bar assembled in code from three texts: a back text fixed to a string resource, a title
 * that takes all leftover width, and a right text hidden until a setter shows it. Every setter
 * except setRightIcon returns the bar, so calls can be chained. The two listener setters attach
 * straight to the back and right views.
 */
package com.beldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.superliveplus.R;

/**
 * A screen's title bar: a back button on the left, the title (attribute titleText), and a right button
 * (text or icon) that shows once it is set.
 */
public class CommonTitleBarView extends LinearLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        // Gives the back view a unique id at runtime, since it is not inflated from a layout that
        // would supply one.
        backView.setId(generateViewId());
        backView.setText(R.string.AI_Back);
        // The padding is in pixels, so the touch area changes with screen density.
        backView.setPadding(24, 24, 24, 24);
        backView.setTextColor(getResources().getColor(R.color.common_button_high_text, null));
        titleView = new TextView(context);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBarView);
        titleView.setText(attributes.getString(R.styleable.CommonTitleBarView_titleText));
        attributes.recycle();
        titleView.setTextSize(18);
        titleView.setTextColor(getResources().getColor(R.color.common_text_black, null));
        rightView = new TextView(context);
        rightView.setPadding(24, 24, 24, 24);
        rightView.setTextColor(getResources().getColor(R.color.common_button_high_text, null));
        // GONE rather than INVISIBLE means the hidden button takes no space, and the title
        // stretches to the right edge.
        rightView.setVisibility(GONE);
        addView(backView);
        // Width 0 with weight 1 makes the title fill whatever space the back and right views
        // leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView);
    }

    public View getLeftView() {
        return backView;
    }

    public CommonTitleBarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonTitleBarView setRightText(String text) {
        rightView.setText(text);
        // Null or empty text hides the button, so setRightText(null) both clears the text and
        // hides the button.
        rightView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        return this;
    }

    public void setRightIcon(int drawableRes) {
        // The icon is set as the view's background, and the button is made visible even when it
        // has no text.
        rightView.setBackgroundResource(drawableRes);
        rightView.setVisibility(VISIBLE);
    }

    /** Shows the right button when the first flag is set; the other two name buttons that this bar lacks. */
    public CommonTitleBarView setRightButtons(boolean showRight, boolean showSecond, boolean showThird) {
        rightView.setVisibility(showRight ? VISIBLE : GONE);
        return this;
    }

    public CommonTitleBarView setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public CommonTitleBarView setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
        return this;
    }

    public CommonTitleBarView setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }
}
