package unnamed

import android.os.Handler
import android.os.Looper
import com.beldevo.network.GlobalUnit
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.valueaddedservice.bean.VasServiceStatusBean
import com.google.gson.JsonObject

/**
 * Asks the account cloud ([AccountCloud]) on its own thread; the answer goes to the callback on the main
 * thread, a code other than 200 to onRequestFailed.
 */
class VasServicePresenter(private val callback: VasServiceContract.Callback) {
    private val main = Handler(Looper.getMainLooper())

    /** The states of the account's service with id [serviceId] (asked by its application id) on the account's devices; devId "" for all. */
    fun queryServiceStatus(serviceId: Int, devId: String) {
        val body = JsonObject()
        body.addProperty("userId", UserInfoBeanNew.userId)
        body.addProperty("applicationId", GlobalUnit.appState.vasItems.firstOrNull { it.id == serviceId }?.applicationId)
        if (devId.isNotEmpty()) {
            body.addProperty("devId", devId)
        }
        Thread({
            val answer = AccountCloud.post("/vas/serviceStatus", body)
            val code = answer.get("code").asInt
            main.post {
                if (code == 200) {
                    callback.onServiceStatusResult(code, JsonUtils.fromListJson(answer.get("data")?.toString(), VasServiceStatusBean::class.java))
                } else {
                    callback.onRequestFailed("queryServiceStatus", code, answer.get("msg")?.asString.orEmpty())
                }
            }
        }, "VasServicePresenter").start()
    }
}
