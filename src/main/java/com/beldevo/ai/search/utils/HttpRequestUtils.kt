/*
 * Sends a JSON POST on a background thread and delivers the parsed result on the main thread. post
 * wraps requestData with a new HttpRequestBasicInfo in an HttpRequest and serializes it with Gson.
 * It writes the JSON, reads the body from the input or error stream, and parses it into an
 * HttpResponse envelope. A second Gson pass converts the envelope's data to responseType. Every
 * outcome, including an exception thrown anywhere inside runCatching, reaches exactly one of
 * onSuccess or onError through mainHandler.
 */
package com.beldevo.ai.search.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * 通用数据交互的http超文本传输方式（不含视频和图片数据）
 *
 */
class HttpRequestUtils {

    companion object {
        private val TAG = "HttpRequest"
        /**
         * Bound to the main looper, so both callbacks run on the UI thread whichever worker thread
         * finished the request.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        fun <T, R> post(
            url: String,
            requestData: T,
            responseType: Class<R>,
            onSuccess: ((R) -> Unit),
            onError: ((Int, String?) -> Unit)
        ) {
            // Each call starts its own thread, so the caller never blocks on network I/O.
            Thread {
                // Any exception from URL parsing, connecting, stream I/O or Gson becomes a failure
                // here instead of escaping the thread.
                val requestResult = runCatching {
                    val request = HttpRequest(
                        basic = HttpRequestBasicInfo(), data = requestData
                    )
                    val requestJson = Gson().toJson(request)
                    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"
                        doOutput = true
                        setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                        // Both values are in milliseconds: up to 30 s to connect and up to 30 s of
                        // waiting between reads.
                        connectTimeout = 30000
                        readTimeout = 30000
                    }

                    Log.i(TAG, "req: $requestJson")
                    // The connection is released however the exchange ends.
                    val response = try {
                        // Writing the body must finish before responseCode is read, because
                        // reading the code sends the request and ends the output phase.
                        connection.outputStream.use { os ->
                            OutputStreamWriter(os, Charsets.UTF_8).use { writer ->
                                writer.write(requestJson)
                                writer.flush()
                            }
                        }

                        val responseCode = connection.responseCode
                        // For a non-2xx status the body comes from errorStream, so the service's
                        // error envelope can still be parsed and its basic.code reported.
                        val inputStream = if (responseCode in 200..299) {
                            connection.inputStream
                        } else {
                            connection.errorStream
                        }
                        BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).use { reader ->
                            reader.readText()
                        }
                    } finally {
                        connection.disconnect()
                    }

                    Log.i(TAG, "resp success: $response")
                    val gson = Gson()
                    // The raw class carries no type argument, so Gson parses data into generic
                    // values such as maps, lists and doubles, and the cast to HttpResponse<R> is
                    // unchecked.
                    val responseObj = gson.fromJson(response, HttpResponse::class.java) as HttpResponse<R>
                    val parsedData = if (responseObj.data != null) {
                        // The generic value goes back through a JSON tree into responseType. For
                        // example, data {"id":1} becomes a map, then a tree, then a responseType
                        // instance with id 1.
                        gson.fromJson(gson.toJsonTree(responseObj.data), responseType)
                    } else {
                        null
                    }
                    Pair(responseObj, parsedData)
                }
                requestResult.onSuccess { (response, data) ->
                    mainHandler.post {
                        // Success depends on basic.code from the body, not on the HTTP status. A
                        // code of 200 with null data, or a body without basic, goes to onError with -1.
                        if (response.basic?.code == 200) {
                            if (data != null) {
                                onSuccess(data)
                            } else {
                                onError(-1, "Response data is null")
                            }
                        } else {
                            onError(response.basic?.code ?: -1, response.basic?.msg ?: "Unknown error")
                        }
                    }
                }
                requestResult.onFailure { e ->
                    Log.i(TAG, "resp error: ${e.message}")
                    // Exceptions also report -1, the same code used for missing data, so -1 alone
                    // does not tell the two cases apart.
                    mainHandler.post { onError(-1, e.message ?: "Network error") }
                }
            }.start()
        }
    }
}
