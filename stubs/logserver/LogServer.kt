package logserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the log server that the app uploads its logs to (it can't be had here): a small HTTP
 * server on loopback. A POST stores its body (the query's `type` kept with it) and answers with the
 * address where the stored log can be read back; a GET of that address returns it. The app finds the
 * server through the setting "DC_LogServerUrlKey" (GlobalUnit.serverConfig), e.g. http://127.0.0.1:8099/.
 *
 * Start by hand: `LogServer.main(arrayOf("8099"))`; tests call start(0) and stop().
 */
class LogServer {
    private var server: HttpServer? = null
    private val logs = ConcurrentHashMap<String, ByteArray>()
    private val nextId = AtomicInteger(1)

    /** Starts on the given port of 127.0.0.1 (0 picks a free one) and returns the upload address. */
    fun start(port: Int): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        when (exchange.requestMethod) {
            "POST" -> {
                val type = exchange.requestURI.query?.split('&')
                    ?.firstOrNull { it.startsWith("type=") }?.substringAfter('=') ?: "0"
                val id = "${nextId.getAndIncrement()}-$type"
                logs[id] = exchange.requestBody.readBytes()
                val port = exchange.localAddress.port
                reply(exchange, 200, "http://127.0.0.1:$port/logs/$id".toByteArray())
            }
            "GET" -> {
                val log = logs[exchange.requestURI.path.removePrefix("/logs/")]
                if (log == null) reply(exchange, 404, ByteArray(0)) else reply(exchange, 200, log)
            }
            else -> reply(exchange, 405, ByteArray(0))
        }
    }

    private fun reply(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val address = LogServer().start(args.firstOrNull()?.toInt() ?: 8099)
            println("log server at $address")
        }
    }
}
