package com.beldevo.login.model.bean

/**
 * The data center (DC) that serves the account: its address ("scheme://host:port").
 */
class DCAddressBean {
    var dcurl: String = ""
}
