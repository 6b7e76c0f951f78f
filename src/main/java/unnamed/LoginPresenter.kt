/*
 * Sends the web login's two account-cloud requests through AccountCloud and passes each outcome to
 * LoginView on the main thread. requestDcAddress stores the data center URL before the view hears
 * of it; loginByCode turns the reply into UserInfoBeanNew, signs the account in through the global
 * LoginManager and stores the token. The view is held weakly, so a view that is gone gets no
 * callback.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.beldevo.base.bean.ErrorCodeEnum
import com.beldevo.login.model.bean.DCAddressBean
import com.beldevo.network.GlobalUnit
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.google.gson.JsonObject
import java.lang.ref.WeakReference

/**
 * The web login's requests to the account cloud: the data center's address, then the sign-in with the code
 * that the sign-in page gave, which signs the account in here.
 */
class LoginPresenter(private val view: WeakReference<out LoginView>) {
    /**
     * Every view call is posted through this handler, so it runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun requestDcAddress() {
        AccountCloud.request("/login/dcAddress", JsonObject(), DCAddressBean::class.java, object : RequestCallback<DCAddressBean> {
            override fun onSuccess(data: DCAddressBean?) {
                // An empty body counts as failure: code -1 with an empty message.
                if (data == null) {
                    onError(-1, "")
                    return
                }
                // Saved before the post, so the URL is already in preferences when the view's
                // callback runs.
                SPUtils.putString("dcUrl", data.dcurl)
                mainHandler.post { view.get()?.onAddressReceived(data) }
            }

            override fun onError(errCode: Int, errorMsg: String?) {
                mainHandler.post { view.get()?.onAddressFailed(errCode, errorMsg.orEmpty()) }
            }
        })
    }

    /** redirectUrl: the redirect_uri the code was given for. */
    fun loginByCode(redirectUrl: String, code: String) {
        val body = JsonObject()
        body.addProperty("redirectUrl", redirectUrl)
        body.addProperty("code", code)
        AccountCloud.request("/login/byCode", body, JsonObject::class.java, object : RequestCallback<JsonObject> {
            override fun onSuccess(data: JsonObject?) {
                // A null body turns into the string "null", which Gson parses to null, so the
                // check below covers that case and a reply without userId alike.
                val info = JsonUtils.fromJson(data.toString(), UserInfoBeanNew::class.java)
                if (data == null || info?.userId == null) {
                    onError(-1, "")
                    return
                }
                GlobalUnit.loginManager.setLogin(info)
                // The token goes to the SDK's key-value store; a missing token is stored as an
                // empty string.
                TVTOpenSDK.getInstance().writeKeyValue("keychain_token", data.get("token")?.asString.orEmpty())
                // A missing or false firstLogin both give false.
                GlobalUnit.accountFirstLogin = data.get("firstLogin")?.asBoolean == true
                mainHandler.post { view.get()?.onLoginSuccess() }
            }

            override fun onError(errCode: Int, errorMsg: String?) {
                // A failure without text, such as the -1 from a bad reply, takes its message from
                // ErrorCodeEnum by its code.
                val msg = if (errorMsg.isNullOrEmpty()) ErrorCodeEnum.getStatusMsg(errCode) else errorMsg
                mainHandler.post { view.get()?.onLoginFailed(errCode, msg) }
            }
        })
    }
}
