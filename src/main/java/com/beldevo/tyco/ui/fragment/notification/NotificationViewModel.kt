/*
 * Keeps two notification category bitmasks, one for the email recipient and one for this device's
 * push token, and turns each into five toggle rows for the screen. The get methods load a mask
 * from the server, store it and post rows built by generateNotifyFilters. The register methods
 * flip one bit for the clicked row, send the whole mask and, if the request fails, restore the
 * saved mask and repost the rows. The masks start at 0, so a register call made before its
 * matching get sends a mask with only the clicked bit set.
 */
package com.beldevo.tyco.ui.fragment.notification

import androidx.lifecycle.MutableLiveData
import com.beldevo.push.fcm.FirebaseConfig
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.request.RegisterNotificationRequest
import com.beldevo.tyco.ui.adapter.NotificationAdapter
import me.hgj.jetpackmvvm.base.appContext
import unnamed.ApiService
import unnamed.AppLogger
import unnamed.apiService

class NotificationViewModel : TaskViewModel() {
    companion object {
        const val TAG = "NotificationViewModel"

        const val KEY_ARM_EVENTS = "Arm/disarm Events"
        const val KEY_ALARMS = "Alarms"
        const val KEY_RESTORE_EVENTS = "Restore Events"
        const val KEY_NOTICE_EVENTS = "Notice Events"
        const val KEY_DURESS_EVENTS = "Duress Events"

        /**
         * The five categories use bits 0, 1, 2, 3 and 10; other bits have no row.
         */
        const val DURESS_MASK = 0x01 shl 0

        const val ALARMS_MASK = 0x01 shl 1
        const val RESTORE_MASK = 0x01 shl 2
        const val ARM_DISARM_MASK = 0x01 shl 3
        const val NOTICE_MASK = 0x01 shl 10
    }

    val pushMode = MutableLiveData<List<NotificationAdapter.NotifyFilter>>()
    val emailMode = MutableLiveData<List<NotificationAdapter.NotifyFilter>>()

    var pushModeCode = 0
    var recipientMode = 0
    /**
     * Builds rows in a fixed order: Alarms, Restore, Arm/disarm, Notice, Duress. A row is checked
     * when its bit is set. For example, mode 1030 (1024 + 4 + 2) checks Alarms, Restore and
     * Notice.
     */
    private fun generateNotifyFilters(mode: Int): List<NotificationAdapter.NotifyFilter> {
        val filterList: MutableList<NotificationAdapter.NotifyFilter> = ArrayList()
        filterList.add(NotificationAdapter.NotifyFilter(KEY_ALARMS, mode and ALARMS_MASK > 0))

        filterList.add(
            NotificationAdapter.NotifyFilter(
                KEY_RESTORE_EVENTS,
                mode and RESTORE_MASK > 0
            )
        )

        filterList.add(
            NotificationAdapter.NotifyFilter(
                KEY_ARM_EVENTS,
                mode and ARM_DISARM_MASK > 0
            )
        )

        filterList.add(NotificationAdapter.NotifyFilter(KEY_NOTICE_EVENTS, mode and NOTICE_MASK > 0))
        filterList.add(NotificationAdapter.NotifyFilter(KEY_DURESS_EVENTS, mode and DURESS_MASK > 0))

        return filterList
    }

    // 十进制转二进制
    fun decimalToBinary(decimal: Int): String {
        // Zero or negative input skips the loop, so nothing is appended. For example, 6 gives
        // remainders 0, 1, 1, each put at the front, which makes "110".
        var temp = decimal
        val binary = StringBuilder()
        while (temp > 0) {
            binary.insert(0, temp % 2) // 取余并插入到二进制字符串的开头
            temp = temp / 2 // 整除得到商
        }
        return binary.toString()
    }

    fun getEmailNotification() {
        // The last block is empty, so a failed load leaves recipientMode and emailMode as they
        // were.
        request({
            apiService.getEmailNotification()
        }, {
            // 如果 recipient_mode 没有返回 就使用 mode
            recipientMode = it.recipient_mode ?: it.mode ?: 0
            AppLogger.log(TAG, "email mode:${it.mode} $recipientMode")
            emailMode.value = generateNotifyFilters(recipientMode)
        }, {})

    }

    fun getPushNotification() {
        request({
            // The query is keyed by this device's Firebase token, so the mask returned belongs to
            // that token.
            apiService.getPushNotification(
                tokenPnsId = FirebaseConfig.getToken(appContext)
            )
        }, {
            // 如果 recipient_mode 没有返回 就使用 mode
            pushModeCode = it.recipient_mode ?: it.mode ?: 0
            AppLogger.log(TAG, "push mode:$pushModeCode")
            pushMode.value = generateNotifyFilters(pushModeCode)
        }, {})
    }

    fun registerEmailRecipient(notifyFilter: NotificationAdapter.NotifyFilter) {
        AppLogger.log(TAG, "registre:$recipientMode click:${notifyFilter.name} ${notifyFilter.checked}")
        // Saved before the flip so the failure block can restore the mask the server still holds.
        val previousMode = recipientMode
        // xor flips the stored bit, and notifyFilter.checked is only logged. For example, mode 6
        // with an Alarms click gives 6 xor 2 = 4. A name that matches no key leaves the mask
        // unchanged, but it is still sent.
        when (notifyFilter.name) {
            KEY_ARM_EVENTS -> recipientMode = recipientMode xor ARM_DISARM_MASK
            KEY_ALARMS -> recipientMode = recipientMode xor ALARMS_MASK
            KEY_RESTORE_EVENTS -> recipientMode = recipientMode xor RESTORE_MASK
            KEY_DURESS_EVENTS -> recipientMode = recipientMode xor DURESS_MASK
            KEY_NOTICE_EVENTS -> recipientMode = recipientMode xor NOTICE_MASK
        }
        AppLogger.log(TAG, "after registre:$recipientMode")
        // The recipient is ApiService.emailRecipient(), and the category mask goes in
        // recipient_mode. mode, push_type and lang are fixed.
        val body = RegisterNotificationRequest(
            ApiService.emailRecipient(),
            mode = 7,
            push_type = "ANDROID",
            recipient_mode = recipientMode,
            lang = "en_US"
        )
        request({
            apiService.registerEmailRecipient(body)
        }, {
            // On success only a log line is written, and emailMode is not reposted.
            AppLogger.log(TAG, "push mode:$it")
        }, {
            // The server keeps the old mask, so the mode and its rows go back to it.
            recipientMode = previousMode
            emailMode.value = generateNotifyFilters(recipientMode)
        })

    }

    fun registerPushRecipient(notifyFilter: NotificationAdapter.NotifyFilter) {
        AppLogger.log(TAG, "register:$pushModeCode click:${notifyFilter.name} ${notifyFilter.checked}")
        val previousMode = pushModeCode

        when (notifyFilter.name) {
            KEY_ARM_EVENTS -> pushModeCode = pushModeCode xor ARM_DISARM_MASK
            KEY_ALARMS -> pushModeCode = pushModeCode xor ALARMS_MASK
            KEY_RESTORE_EVENTS -> pushModeCode = pushModeCode xor RESTORE_MASK
            KEY_DURESS_EVENTS -> pushModeCode = pushModeCode xor DURESS_MASK
            KEY_NOTICE_EVENTS -> pushModeCode = pushModeCode xor NOTICE_MASK
        }
        AppLogger.log(TAG, "after register:$pushModeCode")

        // This matches the email body, except that the recipient is this device's Firebase token.
        val body = RegisterNotificationRequest(
            FirebaseConfig.getToken(appContext),
            mode = 7,
            push_type = "ANDROID",
            recipient_mode = pushModeCode,
            lang = "en_US"
        )
        request({
            apiService.registerPushRecipient(
                body
            )
        }, {
            // As with email, success only logs, and pushMode is not reposted.
            AppLogger.log(TAG, "push mode:$it")
        }, {
            // The server keeps the old mask, so the mode and its rows go back to it.
            pushModeCode = previousMode
            pushMode.value = generateNotifyFilters(pushModeCode)
        })

    }
}
