/*
 * Builds an AlertDialog around a single-line EditText from values set through the chained setters,
 * then reports the entry to Callback. The OK handler is attached after show so that a blank entry
 * can keep the dialog open. The last dialog shown is kept so that dismiss can close it from
 * outside.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Asks for one line of text; an empty entry shows the empty tip and keeps the dialog open.
 */
public class InputDialog {
    public interface Callback {
        void onCommit(String inputStr);

        void onCancel();
    }

    private final Context context;
    private String title;
    private String hint;
    private String content;
    private String emptyTip;
    /**
     * 0 or less leaves the length unlimited.
     */
    private int maxLength;
    private Callback callback;
    private AlertDialog dialog;

    public InputDialog(Context context) {
        this.context = context;
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public InputDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public InputDialog setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
        return this;
    }

    public InputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public InputDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(hint);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        input.setText(content);
        // Each show builds a new field and dialog; the field keeps only the newest one for
        // dismiss.
        AlertDialog dialog = this.dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
        // Setting the OK listener on the button after show, when getButton no longer returns null,
        // avoids the automatic dismiss that a builder listener would cause.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Blank means empty after trim, e.g. three spaces; when no empty tip is set, a blank
            // entry is committed.
            if (text.trim().isEmpty() && emptyTip != null) {
                ToastUtil.show(emptyTip);
                return;
            }
            dialog.dismiss();
            if (callback != null) {
                // Gets the text as typed, not trimmed.
                callback.onCommit(text);
            }
        });
    }

    public void dismiss() {
        // Null until show has run once.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
