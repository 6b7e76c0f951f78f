package unnamed

import com.beldevo.network.GlobalUnit
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.valueaddedservice.bean.VasItem

/**
 * The signed-in account's state: the value-added services the cloud offers it, and its tip setting.
 */
class AppState {
    val vasItems: MutableList<VasItem> = java.util.concurrent.CopyOnWriteArrayList()

    /** Keeps the account's choice about the end-time tip. */
    fun saveTipSetting() {
        SPUtils.putBoolean(tipKey(), GlobalUnit.vasTimeoutTipEnabled)
    }

    /** Forgets the previous account's services and tip. */
    fun resetAccountState() {
        vasItems.clear()
        GlobalUnit.vasShowEndTimeTip = false
    }

    /** Loads the signed-in account's tip setting. */
    fun refreshAccountState() {
        GlobalUnit.vasTimeoutTipEnabled = SPUtils.getBoolean(tipKey(), true)
    }

    private fun tipKey() = "VasTimeoutTip_" + UserInfoBeanNew.userId
}
