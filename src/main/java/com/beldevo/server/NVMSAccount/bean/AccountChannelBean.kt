package com.beldevo.server.NVMSAccount.bean

/**
 * The channels that the account's cloud lists for one device.
 */
class AccountChannelBean
