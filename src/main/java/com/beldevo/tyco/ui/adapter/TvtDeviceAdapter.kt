/*
 * Hands a device list to the base row adapter, titles each row by the device's name, and passes a
 * row tap to the one registered listener; until a listener is set, a tap does nothing.
 */
package com.beldevo.tyco.ui.adapter

import unnamed.TvtDevice

/** The app's own devices; a tap chooses one. */
class TvtDeviceAdapter : RowAdapter<TvtDevice>() {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(device: TvtDevice)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(devices: List<TvtDevice>) = update(devices)

    override fun title(row: TvtDevice): String = row.name

    override fun onRowClick(row: TvtDevice) {
        listener?.onItemClick(row)
    }
}
