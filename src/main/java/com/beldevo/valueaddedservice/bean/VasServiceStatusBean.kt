package com.beldevo.valueaddedservice.bean

/**
 * A device channel's state for a value-added service, as the account cloud answers it: the device's data id,
 * the channel, the service's status and the time it ends.
 */
class VasServiceStatusBean {
    var devId: String = ""
    var chlIndex: Int = 0
    var status: Int = 0
    var endTime: String? = null
}
