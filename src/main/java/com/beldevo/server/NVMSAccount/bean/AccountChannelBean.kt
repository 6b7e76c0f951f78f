package com.beldevo.server.NVMSAccount.bean

/**
 * The channels that the account's cloud lists for one device.
 */
class AccountChannelBean {
    var sn: String? = null
    var chls: List<Chl>? = null

    class Chl {
        var chlIndex: Int = 0
        var chlName: String? = null
    }
}
