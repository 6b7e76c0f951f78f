package com.beldevo.ai.search.model

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.beldevo.ai.search.bean.req.AITargetSearchReq
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse
import com.beldevo.ai.search.intf.AIPicSearchCallback
import com.beldevo.configure.ComboItem
import com.beldevo.network.bean.SearchYituSnapImageReq
import com.beldevo.other.DeviceItem
import java.io.File

/**
 * The target searches of the AI search forms, sent to the device through its handle. Only checked
 * channels, types and targets are sent; the device's answer reaches the callback on the main
 * thread (null when the device has no handle).
 */
object AITargetSearchModel {
    const val TYPE_SMART_TARGET = 1
    const val TYPE_IMAGE = 2
    const val TYPE_IPC_VEHICLE = 3

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun checked(items: List<ComboItem>) = items.filter { it.bchecked }.map { it.iStrOtherValue }

    private fun callback(cb: (SearchImageByImageResponse?) -> Unit) = object : AIPicSearchCallback {
        override fun onSearchResult(response: SearchImageByImageResponse) {
            mainHandler.post { cb(response) }
        }
    }

    private fun search(dev: DeviceItem, type: Int, req: AITargetSearchReq, cb: (SearchImageByImageResponse?) -> Unit) {
        val handle = dev.handle ?: return cb(null)
        handle.aiTargetSearch(type, req, callback(cb))
    }

    /** The faces like the picture at [imagePath] (all faces when it is empty), at [similarity] or more. */
    fun searchImageByImage(dev: DeviceItem, start: String, end: String, similarity: Int, imagePath: String,
                           cb: (SearchImageByImageResponse?) -> Unit) {
        val image = if (imagePath.isEmpty()) "" else Base64.encodeToString(File(imagePath).readBytes(), Base64.NO_WRAP)
        search(dev, TYPE_IMAGE, AITargetSearchReq(start, end, similarity = similarity, image = image), cb)
    }

    fun searchImageBySmartTarget(dev: DeviceItem, start: String?, end: String?, channels: List<ComboItem>,
                                 types: List<ComboItem>, targets: List<ComboItem> = emptyList(),
                                 attributeMessage: String = "", cb: (SearchImageByImageResponse?) -> Unit) {
        search(dev, TYPE_SMART_TARGET, AITargetSearchReq(start.orEmpty(), end.orEmpty(), checked(channels),
            checked(types), checked(targets), attributeMessage), cb)
    }

    fun smartSearchIPCVehicle(dev: DeviceItem, start: String, end: String, types: List<ComboItem>, plate: String,
                              cb: (SearchImageByImageResponse?) -> Unit) {
        search(dev, TYPE_IPC_VEHICLE, AITargetSearchReq(start, end, types = checked(types), plate = plate), cb)
    }

    /** The snap search, with the mask type and the temperature choice (its range when custom). */
    fun searchYituSnapImage(dev: DeviceItem, start: String?, end: String?, channels: List<ComboItem>,
                            types: List<ComboItem>, maskType: String?, temperature: ComboItem?,
                            cb: (SearchImageByImageResponse?) -> Unit) {
        val handle = dev.handle ?: return cb(null)
        val req = SearchYituSnapImageReq()
        req.startTime = start
        req.endTime = end
        req.channels = checked(channels)
        req.types = checked(types)
        req.maskType = maskType
        req.temperatureType = temperature?.iStrOtherValue
        req.minTemperature = temperature?.minTemperature
        req.maxTemperature = temperature?.maxTemperature
        handle.mSearchImageCallback = callback(cb)
        handle.searchSnapImage(req)
    }
}
