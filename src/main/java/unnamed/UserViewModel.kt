package unnamed

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.beldevo.launch.LaunchApplication
import com.beldevo.push.PushClient
import com.beldevo.user.model.bean.P2PUpgradeInfo
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.google.gson.JsonObject
import java.lang.ref.WeakReference

/**
 * The Mine tab's account requests: the user's info (then the cloud's maintenance notice), the push link for
 * the account, and the language of the account's web pages. The view hears back on the main thread.
 */
class UserViewModel(private val view: WeakReference<out IUserView>) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** On failure the stored info stands in, so that the account's sync still starts. */
    fun loadUserInfo(checkLogin: Boolean) {
        AccountCloud.request("/user/info", userBody(), UserInfoBeanNew::class.java, object : RequestCallback<UserInfoBeanNew> {
            override fun onSuccess(data: UserInfoBeanNew?) {
                data?.let { UserInfoBeanNew.saveUserInfo(it) }
                mainHandler.post { view.get()?.updateUserView(data, checkLogin) }
                loadMaintenanceNotice()
            }

            override fun onError(errCode: Int, errorMsg: String?) {
                AppLogger.w("UserViewModel", "user info failed: $errCode $errorMsg")
                mainHandler.post { view.get()?.updateUserView(UserInfoBeanNew.getUserInfo(), checkLogin) }
            }
        })
    }

    private fun loadMaintenanceNotice() {
        AccountCloud.request("/system/maintenance", JsonObject(), P2PUpgradeInfo::class.java, object : RequestCallback<P2PUpgradeInfo> {
            override fun onSuccess(data: P2PUpgradeInfo?) {
                if (data != null) {
                    mainHandler.post { view.get()?.showMaintenanceNotice(data) }
                }
            }
        })
    }

    fun resetPush() {
        PushClient.getInstance().stop()
    }

    /** Makes the notification channels of the push categories (under the app's name), then links to the push service. */
    fun initPush(activity: Activity?, appName: String, type: Int, categories: ArrayList<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = LaunchApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            categories.forEach {
                manager.createNotificationChannel(NotificationChannel(it, "$appName $it", NotificationManager.IMPORTANCE_HIGH))
            }
        }
        PushClient.getInstance().start()
    }

    fun setWebLanguage(language: String) {
        val body = userBody()
        body.addProperty("language", language)
        AccountCloud.request("/user/webLanguage", body, Any::class.java, object : RequestCallback<Any> {
            override fun onSuccess(data: Any?) {
                WebConfigHelper.language = language
            }
        })
    }

    private fun userBody() = JsonObject().apply { addProperty("userId", UserInfoBeanNew.userId) }
}
