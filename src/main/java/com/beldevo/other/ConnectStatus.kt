package com.beldevo.other

/** Whether new devices connect by themselves when the app starts. */
object ConnectStatus {
    var isConnectAutomatic: Boolean = true

    fun setConnectManual() {
        isConnectAutomatic = false
    }
}
