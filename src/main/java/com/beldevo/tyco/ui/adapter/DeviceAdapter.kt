/*
 * Shows one row per zone, titled from the zone number, name and zone type, with rename and bind
 * buttons that pass the row to the listener.
 */
package com.beldevo.tyco.ui.adapter

import android.content.Context
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.DeviceResponse

/** The panel's zones, each with rename and bind-to-channel. */
class DeviceAdapter(private val context: Context) : RowAdapter<DeviceResponse>() {
    private var listener: OnDeviceClickListener? = null

    interface OnDeviceClickListener {
        fun onRenameClick(device: DeviceResponse)
        fun onBindChannelClick(device: DeviceResponse)
    }

    fun setOnDeviceClickListener(listener: OnDeviceClickListener) {
        this.listener = listener
    }

    fun setData(devices: List<DeviceResponse>) = update(devices)

    /**
     * A null name becomes empty text in the title.
     */
    override fun title(row: DeviceResponse): String =
        context.getString(R.string.tyco_device_row, row.zone, row.name.orEmpty(), row.zone_type)

    /**
     * With no listener set, both buttons do nothing.
     */
    override fun actions(row: DeviceResponse) = listOf(
        Action(R.string.tyco_rename) { listener?.onRenameClick(row) },
        Action(R.string.tyco_bind) { listener?.onBindChannelClick(row) }
    )
}
