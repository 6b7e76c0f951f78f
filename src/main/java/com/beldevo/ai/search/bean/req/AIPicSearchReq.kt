package com.beldevo.ai.search.bean.req

/**
 * A picture search: the picture (Base64) or its extracted features, the similarity in percent, the
 * time range (device time) and the searched channels (guids) of each device by its serial number.
 */
class AIPicSearchReq(
    val image: String? = null,
    val features: List<List<Double>>? = null,
    val similarity: Int,
    val startTime: String,
    val endTime: String,
    val channels: Map<String, List<String>>
)
