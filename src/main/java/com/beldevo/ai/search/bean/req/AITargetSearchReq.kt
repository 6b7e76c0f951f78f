package com.beldevo.ai.search.bean.req

/**
 * An AI search request to a device: a time range, the checked channels (guids), event types and
 * target kinds, the attribute message, a plate number, and for a picture search the picture
 * (Base64) with its similarity threshold.
 */
class AITargetSearchReq(
    var startTime: String = "",
    var endTime: String = "",
    var channels: List<String> = emptyList(),
    var types: List<String> = emptyList(),
    var targets: List<String> = emptyList(),
    var attribute: String = "",
    var plate: String = "",
    var similarity: Int = 0,
    var image: String = ""
)
