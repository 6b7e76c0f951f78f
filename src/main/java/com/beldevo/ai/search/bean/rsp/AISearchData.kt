package com.beldevo.ai.search.bean.rsp

/**
 * A picture search result as the list shows it: [identifier] is unique over all devices, [path] the
 * saved picture once it was fetched from the device, [bgPaths] the saved scene pictures.
 */
class AISearchData(
    val identifier: String,
    val deviceId: String,
    val targetId: String,
    val time: String,
    val channelName: String,
    val similarity: Int
) {
    @Volatile
    var path: String? = null
    val bgPaths: MutableList<String> = ArrayList()
}

/**
 * The results of one day, under that day as the title.
 */
class AISearchGroup(val title: String, val dataList: List<AISearchData>)
