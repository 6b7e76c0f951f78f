package com.beldevo.ai.search.model

import android.graphics.BitmapFactory
import com.beldevo.ai.search.bean.SearchItemBean
import com.beldevo.ai.search.bean.rsp.AISearchData
import com.beldevo.ai.search.intf.AISearchImageCallback
import com.beldevo.ai.search.task.SequentialTaskManager
import com.beldevo.ai.search.utils.AIImageUtils
import com.beldevo.search.item.EventSearchSaveItem
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.BaseEvent
import unnamed.DeviceManager
import unnamed.EventDispatcher
import unnamed.JsonUtils
import unnamed.SPUtils

/**
 * The text search history (newest first, at most [MAX_HISTORY]) and the saved target searches,
 * kept as JSON in the app's settings; and the pictures of the AI search results, fetched from their
 * devices one at a time and saved, each fetched picture announced with event [EVENT_IMAGE_LOADED].
 */
object AISearchModel {
    private const val KEY_HISTORY = "SP_KEY_TEXT_SEARCH_HISTORY"
    private const val KEY_CONDITIONS = "SP_KEY_TARGET_SEARCH_CONDITION"
    private const val MAX_HISTORY = 10
    const val EVENT_IMAGE_LOADED = 65653
    private val imageTasks = SequentialTaskManager()

    fun saveAllSearchHistoryList(list: MutableList<SearchItemBean>) {
        SPUtils.putString(KEY_HISTORY, JsonUtils.toJson(list))
    }

    /** Puts the key first, dropping an older entry of the same text. */
    fun saveSearchHistoryList(key: String) {
        val list = JsonUtils.fromListJson(SPUtils.getString(KEY_HISTORY), SearchItemBean::class.java)
            .filter { it.searchKey != key }.toMutableList()
        list.add(0, SearchItemBean(key))
        saveAllSearchHistoryList(list.take(MAX_HISTORY).toMutableList())
    }

    fun saveSearchCondition(item: EventSearchSaveItem) {
        val list = JsonUtils.fromListJson(SPUtils.getString(KEY_CONDITIONS), EventSearchSaveItem::class.java).toMutableList()
        list.add(item)
        SPUtils.putString(KEY_CONDITIONS, JsonUtils.toJson(list))
    }

    /** Queues the fetch of the result's picture (once, however often asked while it waits). */
    fun loadSearchImage(data: AISearchData) {
        imageTasks.addTask(SequentialTaskManager.SearchTask(data.identifier) { fetchImage(data) })
    }

    /** Drops the queued picture fetches. */
    fun quitImageTask() {
        imageTasks.clearTasks()
    }

    private suspend fun fetchImage(data: AISearchData): Any {
        val handle = DeviceManager.getDeviceItem(data.deviceId, false)?.handle ?: return false
        val image = suspendCancellableCoroutine<ByteArray?> { cont ->
            handle.searchImage(data.targetId, object : AISearchImageCallback {
                override fun onSearchImage(imageId: String, image: ByteArray?) {
                    // A late answer to a dropped fetch is not this picture.
                    if (imageId == data.targetId) cont.resume(image)
                }
            })
        }
        val bitmap = image?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: return false
        data.path = AIImageUtils.saveAISearchImage(data.deviceId, bitmap) ?: return false
        EventDispatcher.getInstance().post(BaseEvent().setType(EVENT_IMAGE_LOADED))
        return true
    }
}
