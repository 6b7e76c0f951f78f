package com.beldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.superliveplus.R;

/**
 * A screen's title bar: a back button on the left and the title (attribute titleText).
 */
public class CommonTitleBarView extends LinearLayout {
    private final TextView backView;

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
        addView(backView);
        addView(titleView);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
