package com.beldevo.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view of the app's skin.
 */
public class UIImageView extends AppCompatImageView {
    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
