/*
 * A horizontal row built in code: a title read once from the itemTitle attribute, and a
 * right-aligned value text that callers set and read back.
 */
package com.beldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.superliveplus.R;

/**
 * One row of a search form: its title (attribute itemTitle) and its current value; a tap reaches
 * the click listener.
 */
public class AttributeDisplayItem extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick();
    }

    private final TextView contentView;

    public AttributeDisplayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AttributeDisplayItem);
        TextView titleView = new TextView(context);
        titleView.setText(attributes.getString(R.styleable.AttributeDisplayItem_itemTitle));
        // The TypedArray is recycled right after its one string is read, so it must not be used
        // after this line.
        attributes.recycle();
        titleView.setTextColor(getResources().getColor(R.color.common_text_black, null));
        contentView = new TextView(context);
        contentView.setGravity(Gravity.END);
        contentView.setTextColor(getResources().getColor(R.color.common_text_gray, null));
        // Zero width with weights 1 and 2 gives the title a third of the row and the value two
        // thirds; for example, 300 px splits into 100 and 200.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public void setClickListener(OnItemClickListener listener) {
        // Each call goes through setOnClickListener, so it replaces any listener set earlier.
        setOnClickListener(v -> listener.onItemClick());
    }
}
