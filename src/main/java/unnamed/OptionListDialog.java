/*
 * Shows the options as a single-choice AlertDialog with the current one checked, and hands the
 * chosen option to Listener. Choosing closes the dialog at once, so one tap gives one answer.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A list of options, the selected one marked; choosing one closes the list and reports it.
 */
public class OptionListDialog {
    public interface Listener {
        void onSelect(@NonNull String item, int position);
    }

    private final Context context;
    private String title;
    /**
     * Starts empty, so a dialog shown without setItems lists nothing.
     */
    private String[] items = new String[0];
    /**
     * -1 checks no row; an index such as 1 checks the second option.
     */
    private int selectedIndex = -1;
    private Listener listener;

    public OptionListDialog(Context context) {
        this.context = context;
    }

    public OptionListDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public OptionListDialog setItems(java.util.List<String> items) {
        // The list is copied into an array at this call, so later changes to it aren't shown.
        this.items = items.toArray(new String[0]);
        return this;
    }

    public OptionListDialog setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public OptionListDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, selectedIndex, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // The item comes from the same array the dialog shows, so it matches the
                        // row at index which.
                        listener.onSelect(items[which], which);
                    }
                })
                .show();
    }
}
