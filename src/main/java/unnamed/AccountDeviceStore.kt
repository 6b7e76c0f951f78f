package unnamed

import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean

/**
 * The signed-in account's device records, as the account cloud last listed them.
 */
object AccountDeviceStore {
    @JvmStatic
    var records: List<GetDeviceListBean.Record> = emptyList()
        private set

    @JvmStatic
    fun updateRecords(list: List<GetDeviceListBean.Record>) {
        records = ArrayList(list)
    }
}
