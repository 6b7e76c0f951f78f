/*
 * Shows the shared devices in a RecyclerView as checkable rows of name and address. The adapter
 * owns its item list and getItemList hands it out live, so a screen can flip isSelected and count
 * picks. A row tap calls the listener first and then rebinds that row, so its check mark follows
 * the bean.
 */
package com.beldevo.dev_share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevo.dev_share.bean.ShareDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared devices as a list of checkable rows (name and address); a tap goes to the listener.
 */
public class ShareDeviceAdapter extends RecyclerView.Adapter<ShareDeviceAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(ShareDeviceBean bean);
    }

    private final List<ShareDeviceBean> items = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * The adapter's own list, not a copy; changes made through it show only after a notify call.
     */
    public List<ShareDeviceBean> getItemList() {
        return items;
    }

    public void addItem(ShareDeviceBean bean) {
        items.add(bean);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Copies the beans into the adapter's list, so later changes to the passed list don't show.
     */
    public void setItems(List<ShareDeviceBean> beans) {
        items.clear();
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform row's root is a CheckedTextView, which onBindViewHolder casts to.
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShareDeviceBean bean = items.get(position);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(bean.DN + "  " + bean.AD);
        row.setChecked(bean.isSelected);
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(bean);
            }
            // Rebinds at the holder's current position, which may differ from position after
            // inserts.
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
