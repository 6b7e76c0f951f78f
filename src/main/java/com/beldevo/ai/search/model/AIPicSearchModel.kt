package com.beldevo.ai.search.model

import android.graphics.Point
import android.graphics.Rect
import com.beldevo.ai.search.bean.req.AIPicSearchReq
import com.beldevo.ai.search.bean.req.ExtractImgInfoReq
import com.beldevo.ai.search.bean.rsp.AIPicDetectResponse
import com.beldevo.ai.search.bean.rsp.AISearchResponse
import com.beldevo.ai.search.bean.rsp.ExtractResultInfo
import com.beldevo.ai.search.bean.rsp.TargetItem
import com.beldevo.ai.search.utils.AIImageUtils
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.ai.search.utils.HttpRequestUtils
import com.beldevo.ai.search.view.TargetRectView
import com.beldevo.network.GlobalUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.DeviceManager
import unnamed.TimeConvertUtil

/**
 * The picture search, asked of the AI search service (its base URL is the setting
 * GlobalUnit.serverConfig.aiServiceUrl): the targets in a picture, a target's features, and the
 * devices' targets like a picture or like its features within the shared filter. Callbacks get the
 * service's code (200 on success, -1 when it could not be asked).
 */
object AIPicSearchModel {
    private val scope = CoroutineScope(Dispatchers.IO)

    private fun url(path: String) = GlobalUnit.serverConfig.aiServiceUrl + path

    /** Finds the targets in the picture at [path], saves each one's crop and keeps the result as AISearchShareModel.picDetectData. */
    fun detectImage(path: String, cb: (Int, AIPicDetectResponse?) -> Unit) {
        val image = AIImageUtils.imagePathToBase64Android(path) ?: return cb(-1, null)
        HttpRequestUtils.post(url("/detect"), ExtractImgInfoReq(image), AIPicDetectResponse::class.java, { data ->
            data.targetList?.forEach { target ->
                val r = target.rect ?: return@forEach
                target.rectImagePath = AIImageUtils.cropImageFromBase64(image, Point(r[0], r[1]), Point(r[2], r[3]))
            }
            AISearchShareModel.picDetectData = data
            cb(200, data)
        }, { code, _ -> cb(code, null) })
    }

    /** Scales each target's box from the picture's pixels to the shown picture of [width] x [height]. */
    fun transformTargetPointData(data: AIPicDetectResponse, width: Int, height: Int) {
        if (data.width <= 0 || data.height <= 0) return
        data.targetList?.forEach { target ->
            val r = target.rect ?: return@forEach
            target.viewRect = Rect(r[0] * width / data.width, r[1] * height / data.height,
                r[2] * width / data.width, r[3] * height / data.height)
        }
    }

    /** The shown boxes, the one at [position] marked selected. */
    fun getTargetRectList(data: AIPicDetectResponse, position: Int): List<TargetRectView.TargetRect> =
        data.targetList.orEmpty().mapIndexedNotNull { i, target -> target.viewRect?.let { TargetRectView.TargetRect(it, i == position) } }

    fun extractTarget(item: TargetItem, cb: (Int, ExtractResultInfo?) -> Unit) {
        val image = item.rectImagePath?.let { AIImageUtils.imagePathToBase64Android(it) } ?: return cb(-1, null)
        HttpRequestUtils.post(url("/extract"), ExtractImgInfoReq(image), ExtractResultInfo::class.java,
            { cb(200, it) }, { code, _ -> cb(code, null) })
    }

    fun aiSearchByExtractInfo(info: ExtractResultInfo, cb: (Int, AISearchResponse) -> Unit): Job =
        search(cb) { searchReq(null, info.list) }

    fun aiSearchByPicTarget(path: String, cb: (Int, AISearchResponse) -> Unit): Job =
        search(cb) { AIImageUtils.imagePathToBase64Android(path, true)?.let { searchReq(it, null) } }

    /** The shared filter's channels by device serial number, its similarity and its times as device time. */
    private fun searchReq(image: String?, features: List<List<Double>>?): AIPicSearchReq {
        val filter = AISearchShareModel.aiSearchFilterBean
        val channels = filter.filterChannelMap.mapKeys { DeviceManager.getDeviceItem(it.key, false)?.deviceSn ?: it.key }
        return AIPicSearchReq(image, features, filter.similarity, TimeConvertUtil.convert(filter.startTime),
            TimeConvertUtil.convert(filter.endTime), channels)
    }

    /** Posts the request built on the IO thread; the callback runs there too, unless the job was cancelled. */
    private fun search(cb: (Int, AISearchResponse) -> Unit, build: () -> AIPicSearchReq?): Job = scope.launch {
        val req = build() ?: return@launch cb(-1, AISearchResponse())
        val (code, data) = suspendCancellableCoroutine<Pair<Int, AISearchResponse?>> { cont ->
            HttpRequestUtils.post(url("/search"), req, AISearchResponse::class.java,
                { cont.resume(200 to it) }, { code, _ -> cont.resume(code to null) })
        }
        cb(code, data ?: AISearchResponse())
    }
}
