/*
 * Shows an Android AlertDialog built from values set beforehand through chained setters: two
 * single-line edit boxes hold the address and the server id, and a read-only text shows the token.
 * OK hands both edited texts, trimmed, to the listener, and Cancel calls its onCancel. With no
 * listener set, either button only closes the dialog. show reads the fields once, when it builds
 * the views, so each setter must run before show to take effect.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The push settings: the push directory's address ("host:port") and the push server id to edit, and this
 * app's push token to read.
 */
public class PushConfigDialog {
    /**
     * Both onCommit strings come from EditText.getText().toString() after trim, so they are never
     * null but may be empty.
     */
    public interface Listener {
        void onCommit(@NonNull String address, @NonNull String serverId);

        void onCancel();
    }

    private final Context context;
    private String title;
    private String address;
    private String serverId;
    private String token;
    private Listener listener;

    public PushConfigDialog(Context context) {
        this.context = context;
    }

    public PushConfigDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushConfigDialog setAddress(String address) {
        this.address = address;
        return this;
    }

    public PushConfigDialog setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public PushConfigDialog setToken(String token) {
        this.token = token;
        return this;
    }

    public PushConfigDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call builds new views and a new dialog. Closing the dialog with back or a touch outside
     * calls neither listener method, because only the two buttons are wired to it.
     */
    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText addressEdit = new EditText(context);
        addressEdit.setSingleLine();
        addressEdit.setText(address);
        EditText serverIdEdit = new EditText(context);
        serverIdEdit.setSingleLine();
        serverIdEdit.setText(serverId);
        TextView tokenView = new TextView(context);
        tokenView.setText(token);
        content.addView(addressEdit);
        content.addView(serverIdEdit);
        content.addView(tokenView);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCommit(addressEdit.getText().toString().trim(), serverIdEdit.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
