/*
 * Collects items, a preselected index and two listeners through chained setters. show then builds
 * an AlertDialog: a single-choice list with that row marked when selectedIndex is 0 or more,
 * otherwise a plain list. In both cases a tap closes the menu and passes the label and its
 * position on. Any close, a tap included, also reaches the dismiss listener.
 */
package unnamed;

import android.content.Context;

import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * A menu of items; the chosen item (with its position) goes to the listener, and the dismiss listener hears
 * when the menu closes.
 */
public class BottomMenuDialog {
    public interface OnItemSelectListener {
        void onSelect(String item, int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private ArrayList<String> items = new ArrayList<>();
    private int selectedIndex = -1;
    private OnItemSelectListener itemSelectListener;
    private OnDismissListener dismissListener;

    public BottomMenuDialog(Context context) {
        this.context = context;
    }

    public BottomMenuDialog setItems(ArrayList<String> items) {
        this.items = items;
        return this;
    }

    /** The item shown as chosen; -1 for none. */
    public BottomMenuDialog setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public BottomMenuDialog setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
        return this;
    }

    public BottomMenuDialog setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public void show() {
        // The labels are copied when show runs, so later changes to the caller's list do not alter
        // a menu that is already open.
        String[] labels = items.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (selectedIndex >= 0) {
            builder.setSingleChoiceItems(labels, selectedIndex, (dialog, which) -> select(dialog, labels, which));
        } else {
            builder.setItems(labels, (dialog, which) -> select(dialog, labels, which));
        }
        // The dismiss listener is read when the menu closes, so one set after show is still
        // called.
        builder.setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }).show();
    }

    private void select(android.content.DialogInterface dialog, String[] labels, int which) {
        dialog.dismiss();
        if (itemSelectListener != null) {
            // labels is the array taken at show time, so the label and position passed on always
            // match the row that was tapped.
            itemSelectListener.onSelect(labels[which], which);
        }
    }
}
