/*
 * Gathers title, message, button text and a callback through chained setters. show builds an
 * AlertDialog that the back key cannot close, so the user has to tap one of its two buttons. That
 * tap runs onCommit or onCancel when a callback is set. OnConfirmListener adds nothing to
 * Callback, so either type can go to setCallback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks the user to confirm: a message with Cancel and a confirm button.
 */
public class ConfirmDialog {
    public interface Callback {
        void onCommit();

        void onCancel();
    }

    /** The confirm listener under the name the detail screens use. */
    public interface OnConfirmListener extends Callback {
    }

    private final Context context;
    private String title;
    private String message;
    private String confirmText;
    private Callback callback;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        // Each show builds a new dialog from the current fields, so one ConfirmDialog can be shown
        // again after its setters change.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText != null ? confirmText : context.getString(android.R.string.ok),
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onCommit();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
