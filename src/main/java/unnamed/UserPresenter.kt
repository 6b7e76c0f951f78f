/*
 * Sends each account request through AccountCloud with the user's id added to its body, and maps
 * the answer onto one UserView method. send reads the SDK's request generation when the request
 * leaves. On the main thread an answer is delivered only if that generation is unchanged and the
 * view is still referenced; otherwise it is dropped. User info is stored before the view hears of
 * it, and a nickname update reloads the info. Most failures become a message, which falls back to
 * the status text for the code when the cloud sends none.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.beldevo.base.bean.ErrorCodeEnum
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.user.model.bean.ExternalAppGetRespBean
import com.beldevo.user.model.bean.ExternalAppOauthRespBean
import com.beldevo.user.model.bean.ResidentBuildingListBean
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Type

/**
 * The account manager's requests to the account cloud: the user's info, nickname, avatar, logout, residential
 * buildings and the LINE binding. Answers reach the view on the main thread, unless the requests were
 * dropped in the meantime ([TVTOpenSDK.clearReqCallBackMap]).
 */
class UserPresenter(private val view: WeakReference<out UserView>) {
    /**
     * Answers arrive on AccountCloud's thread; everything the view hears is posted through this
     * handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getUserInfo(showLoading: Boolean) {
        // A non-null answer is saved as the stored user info before the view gets it; a null
        // answer only reaches the view.
        send("/user/info", JsonObject(), UserInfoBeanNew::class.java, { data: UserInfoBeanNew? ->
            data?.let { UserInfoBeanNew.saveUserInfo(it) }
            onUserInfo(data)
        }) { code, msg -> onRequestFailed(message(code, msg)) }
    }

    /** Sends the info's nickname; the info is asked for again once it is stored. */
    fun updateUserInfo(info: UserInfoBeanNew) {
        // Only the nickname is sent and the other fields of info are ignored. On success the info
        // is fetched again, so the view sees the stored value.
        val body = JsonObject()
        body.addProperty("nickName", info.nickName)
        send("/user/update", body, Any::class.java, { _: Any? -> getUserInfo(false) }) { code, msg -> onRequestFailed(message(code, msg)) }
    }

    /** The picture file at path becomes the account's avatar. */
    fun uploadAvatar(path: String) {
        val body = JsonObject()
        // The whole file is read into memory on the calling thread and sent as Base64 without line
        // breaks; a missing file throws here, before any request is made.
        body.addProperty("image", Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP))
        send("/user/avatar", body, Any::class.java, { _: Any? -> onAvatarUploaded(path) }) { code, msg -> onRequestFailed(message(code, msg)) }
    }

    fun logout() {
        send("/user/logout", JsonObject(), Any::class.java, { _: Any? -> onLogoutSuccess() }) { code, msg -> onLogoutFailed(code, message(code, msg)) }
    }

    fun getResidentBuildingList() {
        // A failure also calls onResidentBuildingList, with null, so the view gets one answer
        // either way and never a failure message for this request.
        send("/user/residentBuildings", JsonObject(), ResidentBuildingListBean::class.java, { data: ResidentBuildingListBean? ->
            onResidentBuildingList(data)
        }) { _, _ -> onResidentBuildingList(null) }
    }

    /** json: an ExternalAppReqBean. */
    fun getLineBindInfo(json: String) {
        send("/external/get", parse(json), ExternalAppGetRespBean::class.java, { data: ExternalAppGetRespBean? ->
            onLineBindInfo(data)
        }) { code, msg -> onRequestFailed(message(code, msg)) }
    }

    fun getLineOauthUrl(json: String) {
        send("/external/oauthUrl", parse(json), ExternalAppOauthRespBean::class.java, { data: ExternalAppOauthRespBean? ->
            onLineOauthUrl(data)
        }) { code, msg -> onRequestFailed(message(code, msg)) }
    }

    fun unbindLine(json: String) {
        // Success is reported as TD200 with an empty message, so the view reads both outcomes of
        // unbind, and likewise of push setting, through one method.
        send("/external/unbind", parse(json), Any::class.java, { _: Any? -> onLineUnbindResult(ErrorCodeEnum.TD200.code(), "") }) { code, msg ->
            onLineUnbindResult(code, msg)
        }
    }

    /** json: an ExternalAppSetReqBean. */
    fun setLinePush(json: String) {
        send("/external/set", parse(json), Any::class.java, { _: Any? -> onLinePushSetResult(ErrorCodeEnum.TD200.code(), "") }) { code, msg ->
            onLinePushSetResult(code, msg)
        }
    }

    /**
     * Gson throws if the text is not JSON or not a JSON object, and it throws here on the caller's
     * thread, before any request.
     */
    private fun parse(json: String): JsonObject = JsonParser.parseString(json).asJsonObject

    /**
     * For example, a code with msg null or "" gives ErrorCodeEnum's status text for that code; any
     * other msg passes through unchanged.
     */
    private fun message(code: Int, msg: String?): String = if (msg.isNullOrEmpty()) ErrorCodeEnum.getStatusMsg(code) else msg

    /** Posts the body (with the user id); the answer goes to the view on the main thread. */
    private fun <T> send(path: String, body: JsonObject, type: Type, success: UserView.(T?) -> Unit, failure: UserView.(Int, String?) -> Unit) {
        // The user id is written into the given body, replacing any userId already there.
        body.addProperty("userId", UserInfoBeanNew.userId)
        // Read when the request starts. If the SDK's generation moves on before the answer
        // arrives, as when its requests are cleared, the answer is dropped.
        val generation = TVTOpenSDK.getInstance().requestGeneration
        AccountCloud.request(path, body, type, object : RequestCallback<T> {
            override fun onSuccess(data: T?) = deliver { success(data) }

            override fun onError(errCode: Int, errorMsg: String?) = deliver { failure(errCode, errorMsg) }

            // Both outcomes pass through here, so neither reaches a view that has been collected
            // or a request of an older generation.
            private fun deliver(action: UserView.() -> Unit) {
                mainHandler.post {
                    if (generation == TVTOpenSDK.getInstance().requestGeneration) {
                        view.get()?.action()
                    }
                }
            }
        })
    }
}
