/*
 * Each arm or disarm request runs on a thread of its own. That thread posts the serial number and
 * command to the cloud as JSON. The listener then gets either the HTTP code and body, or -1 when
 * an IOException stops the exchange.
 */
package unnamed

import com.beldevo.protocol_sdk.BaseReqType
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * [ArmCommands] over the account cloud's HTTP API at [BaseReqType.BaseHttpClient]: POST /device/arm with
 * {"sn", "armStatus"}; each answer reaches the listener on the sending thread.
 */
class ArmCommandSender(private val listener: ArmCommands.ArmCommandListener) : ArmCommands {
    override fun sendArmCommand(sn: String, command: String) {
        // Each call starts a new thread, so two quick commands may reach the cloud in either
        // order, and the listener is called from that thread, not from the caller's.
        Thread({ post(sn, command) }, "ArmCommandSender").start()
    }

    override fun sendDisarmCommand(sn: String) = sendArmCommand(sn, "disarm")

    private fun post(sn: String, command: String) {
        try {
            // trimEnd strips any trailing slashes from the base, so the joined address has exactly
            // one slash before device/arm.
            val connection = URL(BaseReqType.BaseHttpClient.trimEnd('/') + "/device/arm").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(JsonUtils.toJson(mapOf("sn" to sn, "armStatus" to command)).toByteArray()) }
            val code = connection.responseCode
            // Codes of 400 and up carry their body on the error stream; a null stream gives an
            // empty body.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val body = stream?.use { String(it.readBytes()) }.orEmpty()
            connection.disconnect()
            listener.onCommandResult(code, body, sn)
        } catch (e: IOException) {
            AppLogger.w("ArmCommandSender", "arm command failed: $e")
            // -1 stands for a failure where no HTTP code was received.
            listener.onCommandError(-1, sn)
        }
    }
}
