package com.beldevo.ai.search.utils

import java.util.UUID
import unnamed.DeviceManager

/**
 * The envelope HttpRequestUtils posts: who asks, and the request itself.
 */
class HttpRequest<T>(val basic: HttpRequestBasicInfo, val data: T)

/**
 * Who asks: the searched device (the first of the channel filter) by its serial number and version,
 * the NAT instance it is reached through ("" when reached directly), and the request's id and time.
 */
class HttpRequestBasicInfo {
    val sn: String?
    val devVersion: String?
    val natInstId = ""
    val id = UUID.randomUUID().toString()
    val time = System.currentTimeMillis().toString()

    init {
        val device = AISearchShareModel.aiSearchFilterBean.filterChannelMap.keys.firstOrNull()
            ?.let { DeviceManager.getDeviceItem(it, false) }
        sn = device?.deviceSn
        devVersion = device?.softVersion
    }
}
