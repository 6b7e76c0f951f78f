package com.beldevo.ai.search.utils

import android.content.Context
import unnamed.DeviceManager
import unnamed.ServerNVMS

/**
 * The AI search filter shared by the search screens: which channels of which devices are searched,
 * and the similarity of a picture search.
 */
class AISearchFilterBean {
    /** Device data id to the ids of its searched channels. */
    val filterChannelMap = LinkedHashMap<String, MutableList<String>>()
    var similarity = 50
}

object AISearchShareModel {
    var picSearchEnterType = 0
    var aiSearchFilterBean = AISearchFilterBean()

    /** A new filter: every channel of each logged-in device that offers the smart search. */
    fun resetFilterBean(context: Context) {
        aiSearchFilterBean = AISearchFilterBean()
        DeviceManager.getDeviceList().filter { it.isLoginState && it.handle?.supportsSmartSearch() == true }.forEach { item ->
            val channels = (item.handle as? ServerNVMS)?.channelInfos.orEmpty().map { it.guid.toString() }
            if (channels.isNotEmpty()) {
                aiSearchFilterBean.filterChannelMap[item.dataId] = channels.toMutableList()
            }
        }
    }
}
