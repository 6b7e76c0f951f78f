// Stand-in for the alarm-panel cloud (it can't be had here): a small HTTP server on this machine's loopback
// with the REST calls that unnamed.ApiService makes - accounts (register, verify, password, login), the
// account's panels (add, rename, delete, panel login), and per panel its users, zones, alarms, siren and
// notification filters. Changes on a panel run as process tokens that finish on the second status query
// (while the panels answer: see panelsAnswer).
// Errors: an unknown user token gives 401 with error_code 10002, an unknown session token 401 with 10003,
// a panel that is offline 400 "PanelNotConnected". Start it with PanelCloudServer().start() (port 0: any
// free port; main() uses 8088, the app's default setting) and point the app's server setting at url().
package panelcloud

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class PanelCloudServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()

    private class Account(val name: String) {
        var password: String? = null
        var resetCode: String? = null
        var pushToken: String? = null
    }

    private class User(val id: Int, var code: String, var name: String, var email: String = "")

    private class Zone(val id: Int, var name: String, val zone_type: String, val device_type: String = "ZONE") {
        val zone = id
    }

    private class Alarm(val evt_id: Long, val datetime: String, val name: String, zone: Zone) {
        val device_type = zone.device_type
        val zone_type = zone.zone_type
        val zone = zone.id
    }

    private class Panel(val serial: String, var name: String, val owner: String) {
        val model = "DSC"
        var connected = true
        var siren = false
        val users = sortedMapOf<Int, User>()
        val zones = listOf(Zone(1, "Front door", "DOOR"), Zone(2, "Hall", "MOTION"), Zone(3, "Kitchen", "SMOKE"))
        val alarms = mutableListOf<Alarm>()
        val notifications = mutableMapOf<String, Pair<Int, Int>>()
    }

    private class Session(val serial: String, val account: String)

    /** A change on a panel: [apply] makes it and tells why it failed, if it did. */
    private class Process(val apply: () -> String?) {
        var status = "start"
        var message = ""
    }

    private class CloudError(val status: Int, message: String, val code: Int? = null) : Exception(message)

    private val accounts = mutableMapOf<String, Account>()
    private val sentCodes = mutableMapOf<String, String>()
    private val userTokens = mutableMapOf<String, String>()
    private val panels = mutableMapOf<String, Panel>()
    private val sessions = mutableMapOf<String, Session>()
    private val processes = mutableMapOf<String, Process>()
    private var nextEvent = 1L

    /** Whether the panels answer: while they don't, a change stays "handled" at every status query. */
    @Volatile
    var panelsAnswer = true

    /** Every call, as "METHOD path", in the order it came. */
    val calls = mutableListOf<String>()

    fun start(): PanelCloudServer = apply {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    fun url(): String = "http://127.0.0.1:${server.address.port}/"

    /** An account that is registered already (as the register calls leave it). */
    @Synchronized
    fun addAccount(name: String, password: String) {
        accounts[name] = Account(name).also { it.password = password }
    }

    /** A panel of [owner]'s, as adding it leaves it. */
    @Synchronized
    fun addPanel(owner: String, serial: String, name: String, masterCode: String) {
        panels[serial] = Panel(serial, name, owner).apply { users[1] = User(1, masterCode, "Master") }
    }

    /** The verification code that the registration of [account] sent (by e-mail, in the real cloud). */
    @Synchronized
    fun sentCode(account: String): String? = sentCodes.entries.lastOrNull { it.value == account }?.key

    @Synchronized
    fun pushToken(account: String): String? = accounts[account]?.pushToken

    /** A panel going offline or coming back. */
    @Synchronized
    fun setConnected(serial: String, connected: Boolean) {
        panels.getValue(serial).connected = connected
    }

    /** Every user and session token stops being valid, as after a long time away. */
    @Synchronized
    fun expireTokens() {
        userTokens.clear()
        sessions.clear()
    }

    /** A zone of the panel trips: an alarm event at [time]. */
    @Synchronized
    fun raiseAlarm(serial: String, zoneId: Int, time: LocalDateTime = LocalDateTime.now()): Long {
        val panel = panels.getValue(serial)
        val zone = panel.zones.first { it.id == zoneId }
        val alarm = Alarm(nextEvent++, time.withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), zone.name, zone)
        panel.alarms.add(alarm)
        return alarm.evt_id
    }

    @Synchronized
    fun sirenOn(serial: String): Boolean = panels.getValue(serial).siren

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            200 to synchronized(this) { route(exchange) }
        } catch (e: CloudError) {
            e.status to mapOf("error_code" to e.code, "error_message" to e.message)
        } catch (e: Exception) {
            400 to mapOf("error_message" to "BadRequest: $e")
        }
        val bytes = gson.toJson(body ?: emptyMap<String, Any>()).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Any? {
        val call = exchange.requestMethod + " " + exchange.requestURI.path.trimStart('/')
        calls.add(call)
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        fun str(key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
        fun int(key: String) = body.get(key).asInt
        if (call == "GET api/version") return mapOf("rest_versions" to listOf(VERSION))
        if (exchange.requestHeaders.getFirst("Rest-Version") != VERSION) throw CloudError(400, "UnsupportedRestVersion")
        val headerToken = { name: String -> exchange.requestHeaders.getFirst(name).orEmpty() }
        val account = { accounts.getValue(userTokens[headerToken("User-Token")] ?: throw CloudError(401, "InvalidUserToken", 10002)) }
        val panelOf = { serial: String -> panels[serial]?.takeIf { it.owner == account().name } ?: throw CloudError(404, "PanelNotFound") }
        val session = {
            val s = sessions[headerToken("Session-Token")] ?: throw CloudError(401, "InvalidSessionToken", 10003)
            val panel = panels[s.serial] ?: throw CloudError(401, "InvalidSessionToken", 10003)
            if (!panel.connected) throw CloudError(400, "PanelNotConnected")
            s to panel
        }
        return when (call) {
            "POST user/register" -> {
                val name = str("username")
                if (name.isEmpty() || accounts[name]?.password != null) throw CloudError(400, "AccountNotAvailable")
                accounts.getOrPut(name) { Account(name) }
                sentCodes[(100000..999999).random().toString()] = name
                null
            }
            "POST user/register/verify" -> {
                val name = sentCodes.remove(str("code")) ?: throw CloudError(400, "WrongVerificationCode")
                val code = UUID.randomUUID().toString()
                accounts.getValue(name).resetCode = code
                mapOf("reset_password_code" to code)
            }
            "POST user/password" -> {
                val code = str("reset_password_code")
                val owner = accounts.values.firstOrNull { code.isNotEmpty() && it.resetCode == code }
                    ?: throw CloudError(400, "WrongResetCode")
                if (str("password").length < 6) throw CloudError(400, "PasswordTooShort")
                owner.password = str("password")
                owner.resetCode = null
                mapOf("user_name" to owner.name)
            }
            "POST user/login" -> {
                val owner = accounts[str("user_name")]
                if (owner?.password == null || owner.password != str("password")) throw CloudError(400, "WrongCredentials")
                UUID.randomUUID().toString().also { userTokens[it] = owner.name }.let { mapOf("user_token" to it) }
            }
            "POST user/push_token" -> {
                account().pushToken = str("token")
                null
            }
            "GET panels" -> panels.values.filter { it.owner == account().name }
                .map { mapOf("serial" to it.serial, "name" to it.name, "model" to it.model) }
            "POST panels/add" -> {
                val owner = account()
                val serial = str("serial")
                if (serial.isEmpty() || panels.containsKey(serial)) throw CloudError(400, "PanelNotAvailable")
                if (!CODE.matches(str("master_user_code"))) throw CloudError(400, "InvalidUserCode")
                addPanel(owner.name, serial, str("name"), str("master_user_code"))
                null
            }
            "POST panels/delete" -> {
                val panel = panelOf(str("serial"))
                if (account().password != str("password")) throw CloudError(400, "WrongPassword")
                panels.remove(panel.serial)
                null
            }
            "POST panels/rename" -> {
                panelOf(str("panel_serial")).name = str("new_name")
                null
            }
            "POST panel/login" -> {
                val panel = panelOf(str("panel_serial"))
                if (!panel.connected) throw CloudError(400, "PanelNotConnected")
                if (panel.users.values.none { it.code == str("user_code") }) throw CloudError(400, "WrongUserCode")
                val token = UUID.randomUUID().toString()
                sessions[token] = Session(panel.serial, account().name)
                mapOf("session_token" to token)
            }
            "GET panel/status" -> session().second.let {
                mapOf("partitions" to listOf(mapOf("id" to 1, "state" to if (it.siren) "ALARM" else "DISARM")))
            }
            "GET panel/process" -> {
                session()
                val token = query["process_token"].orEmpty()
                val process = processes[token] ?: return emptyList<Any>()
                when (process.status) {
                    "start" -> process.status = "handled"
                    "handled" -> if (panelsAnswer) {
                        val failure = process.apply()
                        process.status = if (failure == null) "succeeded" else "failed"
                        process.message = failure.orEmpty()
                    }
                }
                listOf(mapOf("token" to token, "status" to process.status, "message" to process.message))
            }
            "GET panel/users" -> session().second.let { panel ->
                mapOf("max_users_count" to MAX_USERS, "users" to panel.users.values.map {
                    mapOf("id" to it.id, "name" to it.name, "email" to it.email)
                })
            }
            "POST panel/users/code" -> {
                val panel = session().second
                val id = int("id")
                val pin = str("pin")
                process {
                    when {
                        id !in 1..MAX_USERS -> "NoSuchUser"
                        pin == "0000" || pin == "AAAA" -> if (id == 1) "MasterCannotBeRemoved" else null.also { panel.users.remove(id) }
                        !CODE.matches(pin) -> "InvalidUserCode"
                        panel.users.values.any { it.code == pin && it.id != id } -> "UserCodeInUse"
                        else -> null.also { panel.users.getOrPut(id) { User(id, pin, "User $id") }.code = pin }
                    }
                }
            }
            "POST panel/users/email" -> {
                val panel = session().second
                val id = int("id")
                val email = str("email")
                process {
                    val user = panel.users[id]
                    when {
                        user == null -> "NoSuchUser"
                        email.isNotEmpty() && !email.contains('@') -> "InvalidEmail"
                        else -> null.also { user.email = email }
                    }
                }
            }
            "POST panel/name" -> {
                val panel = session().second
                val id = int("id")
                val name = str("name")
                val type = str("type")
                process {
                    when (type) {
                        "USER" -> if (panel.users[id]?.also { it.name = name } == null) "NoSuchUser" else null
                        "ZONE" -> if (panel.zones.firstOrNull { it.id == id }?.also { it.name = name } == null) "NoSuchZone" else null
                        else -> "UnknownType"
                    }
                }
            }
            "GET panel/zones" -> session().second.zones
            "GET panel/alarms" -> session().second.alarms
            "POST panel/siren/activate" -> session().second.let { panel -> process { null.also { panel.siren = true } } }
            "POST panel/siren/disable" -> session().second.let { panel -> process { null.also { panel.siren = false } } }
            "GET panel/notifications/email" -> session().let { (s, panel) -> filters(panel, s.account) }
            "GET panel/notifications/push" -> filters(session().second, query["pns_id"].orEmpty())
            "POST panel/notifications/email", "POST panel/notifications/push" -> {
                val recipient = str("recipient")
                if (recipient.isEmpty()) throw CloudError(400, "NoRecipient")
                session().second.notifications[recipient] = int("recipient_mode") to int("mode")
                null
            }
            else -> throw CloudError(404, "NoSuchCall")
        }
    }

    private fun filters(panel: Panel, recipient: String): Map<String, Int> =
        panel.notifications[recipient]?.let { mapOf("recipient_mode" to it.first, "mode" to it.second) } ?: emptyMap()

    private fun process(apply: () -> String?): Map<String, String> {
        val token = UUID.randomUUID().toString()
        processes[token] = Process(apply)
        return mapOf("process_token" to token)
    }

    companion object {
        const val VERSION = "1.0"
        const val MAX_USERS = 8
        private val CODE = Regex("\\d{4,6}")

        @JvmStatic
        fun main(args: Array<String>) {
            val server = PanelCloudServer(args.firstOrNull()?.toInt() ?: 8088).start()
            println("panel cloud stand-in at ${server.url()}")
        }
    }
}
