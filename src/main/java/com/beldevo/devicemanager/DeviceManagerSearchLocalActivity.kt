/*
 * Runs the search on a background thread and puts one row per matching reply on the main thread. A
 * reply counts only when it is at least a head long, its first two little-endian ints equal the
 * magic value and CMD_SEARCH, and its XML body names a port. Tapping a row sets the result and
 * closes the screen; start opens it with request code 1.
 */
package com.beldevo.devicemanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.beldevo.network.BaseActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.superliveplus.R
import unnamed.AppCharsets
import unnamed.ServerConnection
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Searches the local network for devices: a search frame (cmd [CMD_SEARCH]) goes by UDP to the search address
 * and port that the settings name (GlobalUnit.localSearchAddress/localSearchPort), and each device that answers
 * within [SEARCH_MS] is listed with its address and port. Choosing one returns it (result [RESULT_FOUND], extras
 * IPAddress and IPPort).
 */
class DeviceManagerSearchLocalActivity : BaseActivity() {
    companion object {
        const val CMD_SEARCH = 0x0111
        const val RESULT_FOUND = 16384
        const val SEARCH_MS = 2000

        @JvmStatic
        fun start(activity: Activity) {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(Intent(activity, DeviceManagerSearchLocalActivity::class.java), 1)
        }
    }

    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(list)
        list.addView(TextView(this).apply { setText(R.string.Local_Search_Searching) })
        // The search blocks on the socket, so it runs off the main thread.
        Thread({ search() }, "LocalSearch").start()
    }

    private fun search() {
        try {
            DatagramSocket().use { socket ->
                socket.broadcast = true
                // Each receive waits at most SEARCH_MS; a wait with no reply throws
                // SocketTimeoutException, which ends the search.
                socket.soTimeout = SEARCH_MS
                val request = ServerConnection.frame(CMD_SEARCH, 1, ByteArray(0))
                socket.send(DatagramPacket(request, request.size, InetAddress.getByName(GlobalUnit.localSearchAddress),
                    GlobalUnit.localSearchPort))
                val end = System.currentTimeMillis() + SEARCH_MS
                // One buffer serves every reply; the strings are copied out before the next
                // receive overwrites it.
                val buffer = ByteArray(2048)
                while (System.currentTimeMillis() < end) {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    val head = ByteBuffer.wrap(packet.data, 0, packet.length).order(ByteOrder.LITTLE_ENDIAN)
                    // The length test comes first so the two head ints are never read from a
                    // too-short reply.
                    if (packet.length < ServerConnection.HEAD_SIZE || head.int != ServerConnection.MAGIC || head.int != CMD_SEARCH) {
                        continue
                    }
                    val xml = String(packet.data, ServerConnection.HEAD_SIZE, packet.length - ServerConnection.HEAD_SIZE, AppCharsets.DEFAULT)
                    // A reply without a numeric port is skipped.
                    val port = Regex("<port>(\\d+)</port>").find(xml)?.groupValues?.get(1)?.toInt() ?: continue
                    val name = Regex("<deviceName>(.*?)</deviceName>").find(xml)?.groupValues?.get(1).orEmpty()
                    val address = packet.address.hostAddress.orEmpty()
                    // Views may only be touched on the main thread.
                    runOnUiThread { addDevice(address, port, name) }
                }
            }
        } catch (e: SocketTimeoutException) {
            // the search time is over
        } catch (e: IOException) {
            // SocketTimeoutException is an IOException, so it is caught above first and only other
            // failures are logged.
            unnamed.AppLogger.w("LocalSearch", "search failed: $e")
        }
    }

    private fun addDevice(address: String, port: Int, name: String) {
        list.addView(TextView(this).apply {
            text = getString(R.string.Local_Device_Row, name, "$address:$port")
            setPadding(32, 32, 32, 32)
            setOnClickListener {
                setResult(RESULT_FOUND, Intent().putExtra("IPAddress", address).putExtra("IPPort", port))
                finish()
            }
        })
    }
}
