package unnamed

/**
 * Starts a newly signed-in account's stores empty: its device records and shared devices come from the cloud
 * again.
 */
object AccountInitHelper {
    @JvmStatic
    fun init() {
        AccountDeviceStore.updateRecords(emptyList())
        SharedDeviceStore.setSharedList(mutableListOf())
    }
}
