package com.beldevo.ai.search.utils

import android.content.Context
import com.beldevo.ai.search.bean.rsp.AIPicDetectResponse
import com.beldevo.ai.search.bean.rsp.AISearchData
import com.beldevo.ai.search.bean.rsp.AISearchGroup
import com.beldevo.ai.search.bean.rsp.AISearchItem
import com.beldevo.ai.search.bean.rsp.ExtractResultInfo
import com.beldevo.superliveplus.R
import unnamed.DeviceManager
import unnamed.ServerNVMS

/**
 * The AI search filter shared by the search screens: which channels of which devices are searched,
 * the similarity of a picture search, and the time range preset ([timeCheckIndex] in
 * ConstData.getTimeScopeList) with its local times.
 */
class AISearchFilterBean {
    /** Device data id to the ids of its searched channels. */
    val filterChannelMap = LinkedHashMap<String, MutableList<String>>()
    var similarity = 50
    var timeCheckIndex = 0
    var startTime = ConstData.getDayOffsetStartTimeByPosition(0)
    var endTime = ConstData.getDayOffsetEndTimeByPosition(0)
}

object AISearchShareModel {
    var picSearchEnterType = 0
    var aiSearchFilterBean = AISearchFilterBean()

    /** 1: a picture search by the features extracted from the target; otherwise by its picture. */
    var searchType = 0

    /** The targets found in the picture whose target is being selected. */
    var picDetectData: AIPicDetectResponse? = null
    var extractResultInfo: ExtractResultInfo? = null

    /** The last picture search's results, for the detail screen. */
    val picSearchDataList = ArrayList<AISearchData>()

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

    fun getChannelFilterText(context: Context): String {
        val count = aiSearchFilterBean.filterChannelMap.values.sumOf { it.size }
        return if (count == 0) context.getString(R.string.AI_Channel_None) else context.getString(R.string.AI_Channel_Count, count)
    }

    fun isChannelAvailable(): Boolean = aiSearchFilterBean.filterChannelMap.values.any { it.isNotEmpty() }

    fun setPicSearchDataList(list: List<AISearchData>) {
        picSearchDataList.clear()
        picSearchDataList.addAll(list)
    }

    /** The service's results as list items, each of the device known by its serial number. */
    fun transformAISearchData(list: List<AISearchItem>): List<AISearchData> = list.map {
        val deviceId = DeviceManager.getDeviceItem(it.sn, false)?.dataId ?: it.sn.orEmpty()
        AISearchData("$deviceId/${it.id}", deviceId, it.id.orEmpty(), it.time.orEmpty(), it.channelName.orEmpty(), it.similarity)
    }

    /** The results by day, the latest first. */
    fun transformAIGroupDataList(list: List<AISearchData>): List<AISearchGroup> =
        list.sortedByDescending { it.time }.groupBy { it.time.take(10) }.map { AISearchGroup(it.key, it.value) }
}
