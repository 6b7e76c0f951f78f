package unnamed

import com.beldevo.user.model.bean.MyReceiveSharedBean

/**
 * The devices shared with the signed-in account; [notifyChanged] puts them in the device list.
 */
object SharedDeviceStore {
    private var shared: List<MyReceiveSharedBean> = emptyList()

    @JvmStatic
    fun setSharedList(list: MutableList<MyReceiveSharedBean>) {
        shared = ArrayList(list)
    }

    @JvmStatic
    fun notifyChanged() {
        DeviceManager.replaceDevices(3, shared.map { DeviceManager.cloudDevice(it.sn, it.name).apply { isAccountShare = true } })
    }
}
