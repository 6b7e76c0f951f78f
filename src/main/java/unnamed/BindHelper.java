package unnamed;

import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.google.gson.JsonObject;

/**
 * Binds a device to the signed-in account on the account cloud by its serial number and safety code, and
 * asks whether the bind is done (the device confirms it). Answers reach the callback on a background thread:
 * onSuccess with the answer's data JSON, or onFailure with the cloud's code.
 */
public class BindHelper {
    public void bind(String sn, String securityCode, String name, RequestCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sn", sn);
        body.addProperty("securityCode", securityCode);
        body.addProperty("name", name);
        send("/device/bind", body, callback);
    }

    /** Data: {"bound": true | false}. */
    public void checkBind(String sn, RequestCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sn", sn);
        send("/device/bindCheck", body, callback);
    }

    private void send(String path, JsonObject body, RequestCallback<String> callback) {
        body.addProperty("userId", UserInfoBeanNew.userId);
        new Thread(() -> {
            JsonObject answer = AccountCloud.post(path, body);
            int code = answer.get("code").getAsInt();
            if (code == 200) {
                callback.onSuccess(answer.has("data") ? answer.get("data").toString() : "{}");
            } else {
                callback.onFailure(code, answer.has("msg") ? answer.get("msg").getAsString() : "");
            }
        }, "BindHelper").start();
    }
}
