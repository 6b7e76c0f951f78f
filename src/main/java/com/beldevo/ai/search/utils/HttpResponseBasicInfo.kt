/*
 * Envelope header from the service; post reads only code, and msg on error.
 */
package com.beldevo.ai.search.utils

data class HttpResponseBasicInfo(
    val sn: String?,
    val devVersion: String?,
    val natInstId: String?,
    val id: String?,
    val time: String?,
    val code: Int,
    val msg: String?,
    val sign: String?
)
