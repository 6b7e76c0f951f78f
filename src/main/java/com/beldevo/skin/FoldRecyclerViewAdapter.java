/*
 * Flattens the groups into rows on every call: each Group object, followed by its children when it
 * is expanded. Counting, view types, binding and getItem all rebuild this list, so row positions
 * always follow the groups' current fold state. A tap on a parent flips its expanded flag and
 * redraws the whole list before the listener hears the position. Subclasses draw the rows through
 * bindParent and bindChild.
 */
package com.beldevo.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups that fold: each group's parent row, then its child rows while it is expanded. A tap on a
 * parent folds or expands it; every tap also goes to the listener with the row's position ({@link #getItem}).
 */
public abstract class FoldRecyclerViewAdapter<P, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class Group<P, C> {
        public final P parent;
        public final List<C> children;
        public boolean expanded;

        public Group(P parent, List<C> children) {
            this.parent = parent;
            this.children = children;
        }
    }

    private static final int PARENT = 0;
    private static final int CHILD = 1;
    protected final Context context;
    /**
     * Layout resources inflated for parent rows and child rows.
     */
    private final int parentLayout;
    private final int childLayout;
    /**
     * Kept by reference; changes the caller makes show after the next notify call.
     */
    private final List<Group<P, C>> data;
    private OnItemClickListener listener;

    public FoldRecyclerViewAdapter(Context context, int parentLayout, int childLayout, List<Group<P, C>> data) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.childLayout = childLayout;
        this.data = data;
    }

    protected abstract void bindParent(View view, P parent, boolean expanded);

    protected abstract void bindChild(View view, C child);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The row's parent or child, as the list shows it now. */
    public Object getItem(int position) {
        List<Object> rows = rows();
        // Out-of-range positions, including NO_POSITION (-1), give null.
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    /**
     * Two groups, the first expanded with 3 children and the second folded, give 5 rows: group, 3
     * children, group.
     */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        for (Group<P, C> group : data) {
            rows.add(group);
            if (group.expanded) {
                rows.addAll(group.children);
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A parent row is the Group object itself, not its parent value, which is how the
        // instanceof check tells it apart.
        return rows().get(position) instanceof Group ? PARENT : CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == PARENT ? parentLayout : childLayout, parent, false);
        // The holder keeps only itemView; bindParent and bindChild receive that view on every
        // bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows().get(position);
        if (row instanceof Group) {
            Group<P, C> group = (Group<P, C>) row;
            bindParent(holder.itemView, group.parent, group.expanded);
        } else {
            bindChild(holder.itemView, (C) row);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because folding other groups may have moved this
            // row since it was bound.
            int at = holder.getBindingAdapterPosition();
            if (getItem(at) instanceof Group) {
                Group<P, C> group = (Group<P, C>) getItem(at);
                group.expanded = !group.expanded;
                // Refreshes the whole list, since expanding or folding inserts or removes this
                // group's children below it.
                notifyDataSetChanged();
            }
            if (listener != null) {
                // The listener gets the position from before the fold change; rows above a parent
                // are unchanged by its own fold, so getItem at that position still returns the
                // same group.
                listener.onItemClick(v, at);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, holder.getBindingAdapterPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }
}
