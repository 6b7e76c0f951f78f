package com.beldevo.ai.search.utils

/**
 * Gson can leave data null even though its type is non-null, so post checks it before use; basic
 * is missing from a body that is not the service's envelope.
 */
data class HttpResponse<T>(
    val basic: HttpResponseBasicInfo?,
    val data: T,
    val url: String?
)
