package com.beldevo.ai.search.bean.rsp

/**
 * A picture search's answer: the devices' targets like the picture, best first.
 */
class AISearchResponse(var dataList: List<AISearchItem> = emptyList())

/**
 * A target of device [sn]: its id on the device, channel, time (device time) and similarity in
 * percent.
 */
class AISearchItem(
    var sn: String? = null,
    var id: String? = null,
    var channelName: String? = null,
    var time: String? = null,
    var similarity: Int = 0
)

/**
 * The colour features the AI search service extracted from a target's picture.
 */
class ExtractResultInfo(var list: List<List<Double>>? = null)
