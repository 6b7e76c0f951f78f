package com.beldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.superliveplus.R;

/**
 * A screen's title bar: a back button on the left, the title (attribute titleText), and an icon on
 * the right that shows when asked.
 */
public class CommonTitleBarView extends LinearLayout {
    private final TextView backView;
    private final ImageView rightView;

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText(R.string.AI_Back);
        backView.setPadding(24, 24, 24, 24);
        backView.setTextColor(getResources().getColor(R.color.common_button_high_text, null));
        TextView titleView = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBarView);
        titleView.setText(a.getString(R.styleable.CommonTitleBarView_titleText));
        a.recycle();
        titleView.setTextSize(18);
        titleView.setTextColor(getResources().getColor(R.color.common_text_black, null));
        rightView = new ImageView(context);
        rightView.setPadding(24, 24, 24, 24);
        rightView.setVisibility(GONE);
        addView(backView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView);
    }

    public CommonTitleBarView setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }

    public CommonTitleBarView setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
        return this;
    }

    public CommonTitleBarView setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void setRightIcon(int resId) {
        rightView.setImageResource(resId);
    }
}
