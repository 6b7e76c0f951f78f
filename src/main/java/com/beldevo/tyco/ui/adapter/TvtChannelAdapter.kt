/*
 * Lists channels by name and marks the last tapped one, kept by identity, before passing it to the
 * listener.
 */
package com.beldevo.tyco.ui.adapter

import unnamed.TvtChannel

/** The channels of the chosen device; the tapped one is marked. */
class TvtChannelAdapter : RowAdapter<TvtChannel>() {
    private var listener: OnItemClickListener? = null
    private var selected: TvtChannel? = null

    interface OnItemClickListener {
        fun onItemClick(channel: TvtChannel)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(channels: List<TvtChannel>) = update(channels)

    override fun title(row: TvtChannel): String = row.name

    /**
     * The comparison is by identity, so after setData with new objects no row is marked until
     * another tap.
     */
    override fun isSelected(row: TvtChannel): Boolean = row === selected

    override fun onRowClick(row: TvtChannel) {
        selected = row
        notifyDataSetChanged()
        listener?.onItemClick(row)
    }
}
