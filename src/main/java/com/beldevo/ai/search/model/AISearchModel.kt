package com.beldevo.ai.search.model

import com.beldevo.ai.search.bean.SearchItemBean
import com.beldevo.search.item.EventSearchSaveItem
import unnamed.JsonUtils
import unnamed.SPUtils

/**
 * The text search history (newest first, at most [MAX_HISTORY]) and the saved target searches,
 * kept as JSON in the app's settings.
 */
object AISearchModel {
    private const val KEY_HISTORY = "SP_KEY_TEXT_SEARCH_HISTORY"
    private const val KEY_CONDITIONS = "SP_KEY_TARGET_SEARCH_CONDITION"
    private const val MAX_HISTORY = 10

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
}
