package unnamed

import com.beldevo.network.GlobalUnit
import com.beldevo.other.DeviceItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's devices, and their login through each device's [ServerNVMS] handle.
 */
object DeviceManager {
    @JvmField
    val instance = this

    private val devices = CopyOnWriteArrayList<DeviceItem>()

    /** Adds the device (once, by its data id), noting where it came from. */
    @JvmStatic
    fun addDevice(item: DeviceItem, from: Int) {
        item.deviceFrom = from
        if (devices.none { it.dataId == item.dataId }) {
            devices.add(item)
        }
    }

    @JvmStatic
    fun getDeviceList(): List<DeviceItem> = devices

    /** The device with this data id or serial number. */
    @JvmStatic
    fun getDeviceItem(deviceId: String?, refresh: Boolean): DeviceItem? =
        devices.firstOrNull { it.dataId == deviceId || (deviceId != null && it.deviceSn == deviceId) }

    /** The device whose handle this is. */
    @JvmStatic
    fun getDeviceItem(server: ServerBase, refresh: Boolean): DeviceItem? = devices.firstOrNull { it.handle === server }

    /** Tells the listener of every device's login state, once however often it is added. */
    @JvmStatic
    fun addDeviceLoginListener(listener: DeviceLoginListener) {
        ServerBase.deviceListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeDeviceLoginListener(listener: DeviceLoginListener) {
        ServerBase.deviceListeners.remove(listener)
    }

    @JvmStatic
    fun onDeviceState(deviceId: String, state: Int) {
        getDeviceItem(deviceId, false)?.loginState = state == 0
    }

    @JvmStatic
    fun onDeviceError(deviceId: String, errorCode: Int) {
        getDeviceItem(deviceId, false)?.apply {
            loginState = false
            errType = errorCode
        }
    }

    /** Logs in every device that is not logged in. */
    @JvmStatic
    fun connectDevices() {
        devices.filter { !it.isLoginState }.forEach { login(it) }
    }

    /**
     * Connects the device through its handle, directly to its address, or by serial number through the
     * traversal server that the settings name, then logs in; the outcome reaches the DeviceLoginListeners
     * (101 when the device can't be reached).
     */
    @JvmStatic
    fun login(item: DeviceItem): Boolean {
        val handle = item.handle as? ServerNVMS ?: ServerNVMS().also { item.handle = it }
        val connected = if (item.serverAddress.isNullOrEmpty() && !item.deviceSn.isNullOrEmpty()) {
            handle.createTraversalConnection(item.serverType, GlobalUnit.natServerAddress, item.deviceSn,
                GlobalUnit.natServerPort, 1L)
        } else {
            handle.createSocketConnection(false, item.serverType, item.serverAddress, item.serverDataPort,
                item.serverCmdPort, false, "")
        }
        if (!connected) {
            item.loginState = false
            handle.notifyDeviceLoginState(handle, item, 101)
            return false
        }
        handle.login(item.userName, item.password)
        return true
    }

    // AI search
    val allDevices: List<DeviceItem>
        get() = devices

    /** The devices whose handle offers face search. */
    val faceDevices: List<DeviceItem>
        get() = devices.filter { it.handle?.supportsFaceDetection() == true }

    /** The devices whose handle offers the smart (picture) search. */
    val imageDevices: List<DeviceItem>
        get() = devices.filter { it.handle?.supportsSmartSearch() == true }

    /** Compares the device's software version with [version] ("1_4_2" or "1.4.2") part by part. */
    @JvmStatic
    fun compareVersion(item: DeviceItem, version: String): Int {
        val parts = { text: String? -> text.orEmpty().split('.', '_', '-').mapNotNull { it.toIntOrNull() } }
        val a = parts(item.softVersion)
        val b = parts(version)
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
