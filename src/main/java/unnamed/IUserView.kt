package unnamed

import com.beldevo.user.model.bean.P2PUpgradeInfo
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.presenter.LoginSyncFileType

/**
 * The Mine tab as [UserViewModel] updates it (on the main thread).
 */
interface IUserView {
    /** checkLogin: the info was asked for to start the account's sync. */
    fun updateUserView(resultBean: UserInfoBeanNew?, checkLogin: Boolean)

    fun onSyncFileError(type: LoginSyncFileType, errMsg: String)

    fun showMaintenanceNotice(p2PUpgradeInfo: P2PUpgradeInfo?)
}
