/*
 * Shows an AlertDialog with one masked text field and reports the entry, or the cancel, to
 * Listener. The newest dialog is kept so that dismiss can close it from outside.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for a password (or token).
 */
public class PasswordDialog {
    public interface Listener {
        void onCancel();

        void onCommit(String text);
    }

    private final Context context;
    private String title;
    private String hint;
    private Listener listener;
    private AlertDialog dialog;

    public PasswordDialog(Context context) {
        this.context = context;
    }

    public PasswordDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PasswordDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public PasswordDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(hint);
        // The text class with the password variation masks the characters as they are typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Each show makes a new field and dialog and replaces the one kept here.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // OK closes the dialog by itself and passes the text as typed, even when it is
                    // empty.
                    if (listener != null) {
                        listener.onCommit(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void dismiss() {
        // Null until show has run.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
