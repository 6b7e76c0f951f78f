package com.beldevo.ai.search.intf

/**
 * Receives the picture of a target a device found (null when the device has none).
 */
interface AISearchImageCallback {
    fun onSearchImage(imageId: String, image: ByteArray?)
}
