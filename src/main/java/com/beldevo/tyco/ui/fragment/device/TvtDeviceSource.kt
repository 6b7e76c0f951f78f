package com.beldevo.tyco.ui.fragment.device

import android.content.Context
import unnamed.TvtChannel
import unnamed.TvtDevice

/**
 * The app's own recorders and cameras, and their channels, as the zone binding offers them. The device
 * core provides them by setting [current]; with none set, no device is offered.
 */
interface TvtDeviceSource {
    fun devices(context: Context): List<TvtDevice>

    fun channels(context: Context, device: TvtDevice): List<TvtChannel>

    companion object {
        @JvmStatic
        var current: TvtDeviceSource? = null
    }
}
