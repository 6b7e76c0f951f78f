// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm, published on JitPack only): a failed request as a code and
// a message. An HTTP error carries the body's "error_code" (else the HTTP status) and its "error_message"
// (else the body).
package me.hgj.jetpackmvvm.network

import java.io.IOException
import org.json.JSONObject
import retrofit2.HttpException

class AppException(
    val errCode: Int,
    val errorMsg: String,
    val errorLog: String? = null,
    val throwable: Throwable? = null
) : Exception(errorMsg)

object ExceptionHandle {
    const val UNKNOWN = 1000
    const val NETWORK_ERROR = 1002

    fun handleException(e: Throwable): AppException = when (e) {
        is AppException -> e
        is HttpException -> {
            val body = e.response()?.errorBody()?.string().orEmpty()
            val json = runCatching { JSONObject(body) }.getOrNull()
            AppException(
                json?.optInt("error_code", e.code()) ?: e.code(),
                json?.optString("error_message")?.takeIf { it.isNotEmpty() } ?: body.ifEmpty { e.message() },
                body, e
            )
        }
        is IOException -> AppException(NETWORK_ERROR, e.message ?: e.toString(), e.toString(), e)
        else -> AppException(UNKNOWN, e.message ?: e.toString(), e.toString(), e)
    }
}
