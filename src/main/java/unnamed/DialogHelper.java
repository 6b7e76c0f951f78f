/*
 * Shows dialogs for one layout: a single progress spinner reused across calls, and message dialogs
 * whose buttons call back into the owning layout with the type passed in, so the layout can tell
 * which prompt was answered.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A layout's dialogs: a progress spinner, and messages whose buttons report back to the layout's
 * onDialogConfirm/onDialogCancel with the message's type.
 */
public class DialogHelper {
    private final Context context;
    private final BaseLayout owner;
    private Dialog progress;

    public DialogHelper(Context context, BaseLayout owner) {
        this.context = context;
        this.owner = owner;
    }

    public void showProgress() {
        // The spinner is built on first use and kept, and it can't be cancelled, so only
        // dismissProgress closes it.
        if (progress == null) {
            progress = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).create();
        }
        progress.show();
    }

    public void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void showMessage(String message, String positiveText, String negativeText, int type) {
        // Each call builds a new non-cancellable dialog, so it closes only through one of its two
        // buttons.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> owner.onDialogConfirm(type))
                .setNegativeButton(negativeText, (dialog, which) -> owner.onDialogCancel(type))
                .show();
    }
}
