/*
 * Shows a titled single-choice AlertDialog from the entries set through the chained setters, and
 * passes the tapped entry to OnSelectListener. One tap both closes the dialog and reports it, so
 * there is no OK button.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled single-choice list; picking an entry closes it and tells the listener.
 */
public class OptionDialog {
    public interface OnSelectListener {
        void onSelect(String item, int position);
    }

    private final Context context;
    private String title;
    private final List<String> items = new ArrayList<>();
    /**
     * -1 leaves no entry checked.
     */
    private int selected = -1;
    private OnSelectListener listener;

    public OptionDialog(Context context) {
        this.context = context;
    }

    public OptionDialog title(String title) {
        this.title = title;
        return this;
    }

    public OptionDialog items(List<String> items) {
        // Copies the given entries, so later changes to the caller's list don't reach the dialog.
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public OptionDialog selected(int selected) {
        this.selected = selected;
        return this;
    }

    public OptionDialog listener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // which is the tapped row's index in items, e.g. 2 for the third entry.
                        listener.onSelect(items.get(which), which);
                    }
                })
                .show();
    }
}
