package unnamed

import android.app.Activity
import android.content.Context
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean
import com.beldevo.serverlistsync.ServerListSyncSDK
import com.beldevo.file_sdk.bean.AccountDevListBean
import com.beldevo.network.GlobalUnit
import com.beldevo.network.GlobalUnitItem
import com.beldevo.other.DeviceItem
import com.beldevo.push.PushDeviceSync
import com.beldevo.user.model.bean.UserInfoBeanNew
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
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
        connecting.remove(item)
        save()
        PushDeviceSync.getInstance().refresh()
    }

    @JvmStatic
    fun getDeviceList(): List<DeviceItem> = devices

    /** The device with this data id or serial number. */
    @JvmStatic
    fun getDeviceItem(deviceId: String?, refresh: Boolean): DeviceItem? =
        devices.firstOrNull { it.dataId == deviceId || (deviceId != null && it.deviceSn == deviceId) }

    /** The device whose handle this is. */
    @JvmStatic
    fun getDeviceItem(server: ServerBase, refresh: Boolean): DeviceItem? =
        devices.firstOrNull { it.handle === server } ?: connecting.firstOrNull { it.handle === server }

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
        (getDeviceItem(deviceId, false) ?: connecting.firstOrNull { it.dataId == deviceId })?.loginState = state == 0
    }

    @JvmStatic
    fun onDeviceError(deviceId: String, errorCode: Int) {
        (getDeviceItem(deviceId, false) ?: connecting.firstOrNull { it.dataId == deviceId })?.apply {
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
     * Connects the device through its handle, directly to its address (host, or host:port), or by serial
     * number (its address or its serial) through the traversal server that the settings name, then logs in;
     * the outcome reaches the DeviceLoginListeners (101 when the device can't be reached).
     */
    @JvmStatic
    fun login(item: DeviceItem): Boolean {
        val handle = item.handle as? ServerNVMS ?: ServerNVMS().also { item.handle = it }
        val address = item.serverAddress.orEmpty()
        val sn = if (GlobalUnit.isSerialNumber(address)) address else item.deviceSn
        val connected = if ((address.isEmpty() || address == sn) && !sn.isNullOrEmpty()) {
            val natPort = GlobalUnitItem.getPort(GlobalUnit.natServerAddress)
            handle.createTraversalConnection(item.serverType, GlobalUnitItem.getHost(GlobalUnit.natServerAddress), sn,
                if (natPort > 0) natPort else GlobalUnit.natServerPort, 1L)
        } else {
            val port = GlobalUnitItem.getPort(address)
            handle.createSocketConnection(false, item.serverType, GlobalUnitItem.getHost(address), item.serverDataPort,
                if (port > 0) port else item.serverCmdPort, false, "")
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

    // device add and edit (DeviceLoginLayout)
    /** Devices that a DeviceConnector logs in before they join the list; their handles find them here. */
    private val connecting = CopyOnWriteArrayList<DeviceItem>()
    private var store: File? = null
    private var accountStore: File? = null

    /** Loads the saved devices. */
    @JvmStatic
    fun init(context: Context) {
        store = File(context.filesDir, "devices.dat")
        accountStore = File(context.filesDir, "account_devices.json")
        devices.clear()
        val file = store!!
        if (file.exists()) {
            try {
                ObjectInputStream(FileInputStream(file)).use {
                    @Suppress("UNCHECKED_CAST")
                    devices.addAll(it.readObject() as List<DeviceItem>)
                }
            } catch (e: Exception) {
                AppLogger.w("DeviceManager", "saved devices unreadable: $e")
            }
        }
    }

    /** Writes the device list where [init] loads it from. */
    @JvmStatic
    fun save() {
        val file = store ?: return
        try {
            ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(ArrayList(devices)) }
        } catch (e: Exception) {
            AppLogger.w("DeviceManager", "devices not saved: $e")
        }
    }

    /** Keeps the account's device list as the account cloud last sent it. */
    @JvmStatic
    fun saveAccountDevList(bean: AccountDevListBean) {
        accountStore?.writeText(JsonUtils.toJson(bean))
    }

    @JvmStatic
    fun addConnecting(item: DeviceItem) {
        connecting.addIfAbsent(item)
    }

    @JvmStatic
    fun removeConnecting(item: DeviceItem) {
        connecting.remove(item)
    }

    @JvmStatic
    fun getDeviceCount(): Int = devices.size

    /** The device at this address (host:port, or the serial number), in any case. */
    @JvmStatic
    fun getDeviceByAddress(address: String?, refresh: Boolean): DeviceItem? =
        devices.firstOrNull { it.serverAddress.equals(address, ignoreCase = true) }

    @JvmStatic
    fun containsSerialNumber(sn: String?): Boolean =
        devices.any { it.deviceSn.equals(sn, ignoreCase = true) || it.serverAddress.equals(sn, ignoreCase = true) }

    /** A name that no device has yet: "Device" with the next free number. */
    @JvmStatic
    fun getDefaultDeviceName(): String {
        var number = devices.size + 1
        while (devices.any { it.serverName == "Device$number" }) {
            number++
        }
        return "Device$number"
    }

    @JvmStatic
    fun renameDevice(dataId: String, name: String): Boolean {
        val item = getDeviceItem(dataId, false) ?: return false
        item.serverName = name
        save()
        return true
    }

    /** The device's address on the local network, as its QR code gave it. */
    @JvmStatic
    fun updateDeviceIp(dataId: String, ip: String?) {
        getDeviceItem(dataId, false)?.localAddress = ip.orEmpty()
        save()
    }

    @JvmStatic
    fun updatePassword(dataId: String, password: String) {
        getDeviceItem(dataId, false)?.apply {
            this.password = password
            md5Password = DeviceIdConverter.convert(password)
        }
        save()
    }

    @JvmStatic
    fun updateDevice(dataId: String, name: String, address: String, user: String, password: String, ip: String?) {
        getDeviceItem(dataId, false)?.apply {
            setServerCredentials(name, address, user, password)
            md5Password = DeviceIdConverter.convert(password)
            localAddress = ip.orEmpty()
        }
        save()
    }

    /** Logs the device out and closes its connection. */
    @JvmStatic
    fun disconnect(dataId: String) {
        val item = getDeviceItem(dataId, false) ?: return
        item.handle?.apply {
            requestLogout()
            destroy()
        }
        item.handle = null
        item.loginState = false
    }

    /** Forgets the outcome of the device's last login. */
    @JvmStatic
    fun clearLoginInfo(dataId: String) {
        getDeviceItem(dataId, false)?.apply {
            errType = -1
            errMsg = ""
        }
    }

    // shared devices and the debug settings
    @JvmStatic
    fun getOnlineDevCount(): Int = devices.count { it.isLoginState }

    /** Logs every device out and closes its connection. */
    @JvmStatic
    fun disconnectAll() {
        devices.forEach { disconnect(it.dataId) }
    }

    /**
     * Deletes the signed-in account's device list as this phone keeps it ([saveAccountDevList]).
     * @return how many devices it held; -1 when no account is signed in, -2 when it can't be deleted
     */
    @JvmStatic
    fun clearLocalAccountDevList(context: Context): Int {
        if (!UserInfoBeanNew.isAccountUser()) return -1
        val file = accountStore ?: File(context.filesDir, "account_devices.json")
        if (!file.exists()) return 0
        val count = JsonUtils.fromJson(file.readText(), AccountDevListBean::class.java)?.devList?.size ?: 0
        return if (file.delete()) count else -2
    }

    // the account's devices (Mine tab): deviceFrom 0 the local list, 2 bound to the account, 3 shared to it
    /** The devices of the chosen origins: bound to the account, in the local list, shared to the account. */
    @JvmStatic
    fun getDeviceList(account: Boolean, local: Boolean, shared: Boolean): List<DeviceItem> =
        devices.filter { (account && it.deviceFrom == 2) || (local && it.deviceFrom == 0) || (shared && it.deviceFrom == 3) }

    /** The device with this serial number (or data id), in any case. */
    @JvmStatic
    fun findDeviceBySn(sn: String?, refresh: Boolean): DeviceItem? =
        if (sn.isNullOrEmpty()) null else devices.firstOrNull { sn.equals(it.deviceSn, true) || sn.equals(it.dataId, true) }

    /** The device of that origin with this serial number. */
    @JvmStatic
    fun findDevice(sn: String?, from: Int, refresh: Boolean): DeviceItem? =
        findDeviceBySn(sn, refresh)?.takeIf { it.deviceFrom == from }

    /** The device's channels as the account cloud lists them. */
    @JvmStatic
    fun updateChannels(dataId: String, channels: MutableList<ChannelInfo>) {
        getDeviceItem(dataId, false)?.accountChannelList?.apply {
            clear()
            addAll(channels)
        }
    }

    /** The account's bound devices become those of the cloud's list (by serial number). */
    @JvmStatic
    fun updateServerDevices(bean: GetDeviceListBean) {
        replaceDevices(2, bean.records.map { record -> cloudDevice(record.sn, record.name).apply { isSupportCloudStorage = record.supportCloudStorage } })
    }

    /** The local list becomes the one the server-list sync keeps. */
    @JvmStatic
    fun refreshLocalDevices(activity: Activity?, refresh: Boolean) {
        val bean = ServerListSyncSDK.readList() ?: return
        replaceDevices(0, bean.devList.map { device ->
            DeviceItem().apply {
                dataId = device.dataId
                setServerCredentials(device.name, device.address, device.user, device.password)
                md5Password = device.md5Password
            }
        })
        save()
    }

    /** A device reached by its serial number. */
    @JvmStatic
    fun cloudDevice(sn: String, name: String?): DeviceItem = DeviceItem().apply {
        dataId = sn
        deviceSn = sn
        serverAddress = sn
        serverName = name ?: sn
    }

    /** The devices of this origin become these; a device already listed (same data id) keeps its handle. */
    @JvmStatic
    fun replaceDevices(from: Int, items: List<DeviceItem>) {
        val kept = items.map { item ->
            (devices.firstOrNull { it.deviceFrom == from && it.dataId == item.dataId }?.apply { serverName = item.serverName } ?: item)
                .also { it.deviceFrom = from }
        }
        devices.filter { it.deviceFrom == from && it !in kept }.forEach { it.handle?.destroy() }
        devices.removeAll { it.deviceFrom == from && it !in kept }
        devices.addAllAbsent(kept)
    }

    @JvmStatic
    fun refreshDeviceList() {
        save()
    }

    /** Saves the list and tells the screens (event 65582) that it changed. */
    @JvmStatic
    fun notifyDeviceListChanged(activity: Activity?, forceUpdate: Boolean, listType: Int) {
        save()
        EventDispatcher.getInstance().post(CommonEvent().setType(65582).also { it.forceUpdate = forceUpdate })
    }

    /** Closes every device's connection and empties the list ([init] loads it again). */
    @JvmStatic
    fun resetDevices() {
        devices.forEach { it.handle?.destroy() }
        devices.clear()
    }
}
