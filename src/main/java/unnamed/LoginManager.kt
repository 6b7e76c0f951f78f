package unnamed

import com.beldevo.user.model.bean.UserInfoBeanNew

/**
 * The app's sign-in to the account: status 1 while signed in.
 */
class LoginManager {
    class LoginInfo(@JvmField val status: Int)

    fun getLoginInfo(): LoginInfo = LoginInfo(if (SPUtils.getBoolean("isLogin", false)) 1 else 0)

    /** Signs in the account whose info the cloud gave. */
    fun setLogin(info: UserInfoBeanNew) {
        UserInfoBeanNew.userId = info.userId ?: ""
        SPUtils.saveUserId(UserInfoBeanNew.userId)
        UserInfoBeanNew.saveUserInfo(info)
        SPUtils.putBoolean("isLogin", true)
    }

    /** Signs out here: the account's id and info are forgotten. */
    fun setLogout(logout: Boolean) {
        if (logout) {
            SPUtils.putBoolean("isLogin", false)
            UserInfoBeanNew.userId = ""
            SPUtils.saveUserId("")
            UserInfoBeanNew.saveUserInfo(null)
        }
    }
}
