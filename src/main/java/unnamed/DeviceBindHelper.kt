package unnamed

/**
 * Ends a device bind once the bound device shows in the account's device list: the add screen hears that the
 * bind is done (event 65586, result 200), and the device is logged in.
 */
class DeviceBindHelper private constructor() {
    private var reportedSn: String? = null

    /** Forgets the device last reported, so that the next bound device is reported. */
    fun reset() {
        reportedSn = null
    }

    fun onDeviceBound(sn: String) {
        if (sn == reportedSn) {
            return
        }
        reportedSn = sn
        val event = ResultEvent()
        event.setType(65586)
        event.result = 200
        EventDispatcher.getInstance().post(event)
    }

    /** Logs the device in, unless it is. */
    fun refreshDevice(sn: String) {
        val item = DeviceManager.findDeviceBySn(sn, true) ?: return
        if (!item.isLoginState) {
            Thread({ DeviceManager.login(item) }, "DeviceBindHelper").start()
        }
    }

    companion object {
        @JvmField
        val instance = DeviceBindHelper()
    }
}
