/*
 * Runs as a WorkManager Worker on a background thread. doWork reads the type from the input that
 * LogUploadParams builds, sends the log file's bytes through post, and on success inserts a
 * LogInfo through LogInfoDatabase. On any failure it returns Result.failure and stores nothing.
 */
package com.sdk.bugreport.upload

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beldevo.network.GlobalUnit
import com.sdk.bugreport.db.LogInfo
import com.sdk.bugreport.db.LogInfoDatabase
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import unnamed.AppLogger

/**
 * Uploads the app's log to the log server set under "DC_LogServerUrlKey", with its type, and stores the
 * address that the server answers as a new LogInfo. Fails when no server is set or it does not take the log.
 */
class LogUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Input without a type falls back to 1.
        val type = inputData.getInt(LogUploadParams.KEY_TYPE, 1)
        val serverUrl = GlobalUnit.serverConfig.getLogServerUrl("DC_LogServerUrlKey")
        if (serverUrl.isEmpty()) {
            AppLogger.w(TAG, "no log server set")
            return Result.failure()
        }
        // A missing file, or no application instance, sends an empty body instead of failing.
        val log = AppLogger.logFile?.takeIf { it.exists() }?.readBytes() ?: ByteArray(0)
        // The type is sent as a query parameter: type 2 adds ?type=2, or &type=2 when the URL
        // already has a query.
        val url = Uri.parse(serverUrl).buildUpon().appendQueryParameter("type", type.toString()).build().toString()
        val address = try {
            post(url, log)
        } catch (e: IOException) {
            AppLogger.w(TAG, "upload failed: $e")
            return Result.failure()
        }
        val logInfo = LogInfo()
        logInfo.time = System.currentTimeMillis()
        logInfo.type = type
        logInfo.content = address
        // The row's time is when the upload finished, and its content is the server's whole answer
        // text.
        LogInfoDatabase.getInstance(applicationContext).logInfoDao().insert(logInfo)
        return Result.success()
    }

    private fun post(url: String, body: ByteArray): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
            // Any status other than 200, even another 2xx, becomes an IOException, which doWork
            // turns into failure.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("log server answered ${connection.responseCode}")
            }
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TAG = "LogUploadWorker"
        private const val TIMEOUT_MILLIS = 30_000
    }
}
