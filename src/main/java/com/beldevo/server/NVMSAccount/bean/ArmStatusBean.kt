package com.beldevo.server.NVMSAccount.bean

/** A shared device's arming state on the account cloud: armStatus "arm" or "disarm". */
class ArmStatusBean {
    var sn: String = ""
    var armStatus: String? = null
    var remoteSwitch: Boolean = false
}
