/*
 * A numeric-only edit text, capped at CODE_LENGTH characters, that calls its listener each time
 * the text reaches exactly that length.
 */
package com.beldevo.skin;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The entry of a verification code of {@link #CODE_LENGTH} digits; the listener hears when it is complete.
 */
public class VerifyCodeView extends AppCompatEditText {
    public static final int CODE_LENGTH = 4;

    public interface OnTextFinishListener {
        void onTextFinish(CharSequence text, int length);
    }

    private OnTextFinishListener listener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops typing or pasting beyond four characters, so the length check below can
        // only match a full code.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves four characters, such as replacing one digit
                // of a full code; shorter text never fires.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onTextFinish(s.toString(), s.length());
                }
            }
        });
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }
}
