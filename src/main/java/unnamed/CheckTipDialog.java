/*
 * Builds a tip from chained setters and shows it as an AlertDialog whose content view is the
 * checkbox. A new box is made on each show, so it starts unchecked every time. OK and Cancel both
 * pass its state to the listener. Closing with the back key, which cancelable allows, calls
 * neither.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

/**
 * A tip with a "don't show again" box, whose state both buttons report.
 */
public class CheckTipDialog {
    public interface Listener {
        void onConfirm(boolean checked);

        void onCancel(boolean checked);
    }

    private final Context context;
    private String message;
    private String checkText;
    /**
     * Defaults to true, so the back key closes the tip without a listener call;
     * setCancelable(false) leaves only the two buttons.
     */
    private boolean cancelable = true;
    private Listener listener;

    public CheckTipDialog(Context context) {
        this.context = context;
    }

    public CheckTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CheckTipDialog setCheckText(String checkText) {
        this.checkText = checkText;
        return this;
    }

    public CheckTipDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CheckTipDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        CheckBox box = new CheckBox(context);
        box.setText(checkText);
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(box)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The listener is read at the tap; if it is null then, the call is skipped but
                    // the dialog still closes.
                    if (listener != null) {
                        listener.onConfirm(box.isChecked());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel(box.isChecked());
                    }
                })
                .show();
    }
}
