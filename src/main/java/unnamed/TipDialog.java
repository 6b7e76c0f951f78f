/*
 * Builder-style setters store the dialog's text and options, and show builds a new platform
 * AlertDialog from them each time it is called. So settings changed after show apply only to the
 * next show. The Listener's onCommit follows the confirm button and onCancel the Cancel button.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A tip with a confirm button, and Cancel unless it is a single-button tip.
 */
public class TipDialog {
    public interface Listener {
        void onCancel();

        void onCommit();
    }

    private final Context context;
    private String title;
    private boolean showTitle = true;
    private String message;
    private String confirmText;
    private boolean singleButton;
    private boolean cancelable = true;
    /**
     * May stay null; each button checks for it before calling it.
     */
    private Listener listener;

    public TipDialog(Context context) {
        this.context = context;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public TipDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TipDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText != null ? confirmText : context.getString(android.R.string.ok),
                        (dialog, which) -> {
                            if (listener != null) {
                                listener.onCommit();
                            }
                        });
        // With showTitle false the title is left out even when one was set.
        if (showTitle) {
            builder.setTitle(title);
        }
        // Cancel is added only for two-button tips. Closing the dialog with back or an outside
        // touch, when cancelable, calls neither listener method.
        if (!singleButton) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        builder.show();
    }
}
