package com.beldevo.ai.search.utils

/**
 * Gson can leave data null even though its type is non-null, so post checks it before use.
 */
data class HttpResponse<T>(
    val basic: HttpResponseBasicInfo,
    val data: T,
    val url: String?
)
