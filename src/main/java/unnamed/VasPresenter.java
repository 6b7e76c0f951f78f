/*
 * Posts the value-added service requests through AccountCloud, each with the user's id, and hands
 * each answer to one Callback on the main thread. Success reports code 200 with the parsed list;
 * failure reports the request's path with the cloud's code and message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.beldevo.valueaddedservice.bean.VasItem;
import com.beldevo.valueaddedservice.bean.VasServiceStatusBean;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Asks the account cloud for the value-added services and for a service's state on the account's devices.
 */
public class VasPresenter {
    /**
     * Held strongly; unlike UserPresenter, nothing here drops an answer once its request has been
     * sent.
     */
    private final VasContract.Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VasPresenter(VasContract.Callback callback) {
        this.callback = callback;
    }

    public void getVasList() {
        JsonObject body = new JsonObject();
        body.addProperty("userId", UserInfoBeanNew.userId);
        // The anonymous TypeToken subclass keeps the List<VasItem> element type, so Gson parses
        // the answer into items rather than generic maps.
        AccountCloud.request("/vas/list", body, new TypeToken<List<VasItem>>() {}.getType(),
                new RequestCallback<List<VasItem>>() {
                    @Override
                    public void onSuccess(List<VasItem> data) {
                        // The code 200 is fixed here; the cloud's own code is not passed on.
                        mainHandler.post(() -> callback.onVasList(200, data));
                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        // The path doubles as the request type, so one onError can tell the two
                        // requests apart.
                        mainHandler.post(() -> callback.onError("/vas/list", errCode, errorMsg));
                    }
                });
    }

    /** devId: one device's state, or "" for every device of the account. */
    public void getServiceStatus(String applicationId, String devId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", UserInfoBeanNew.userId);
        body.addProperty("applicationId", applicationId);
        // devId is added even when it is empty; per the method's note, "" asks for every device.
        body.addProperty("devId", devId);
        AccountCloud.request("/vas/serviceStatus", body, new TypeToken<List<VasServiceStatusBean>>() {}.getType(),
                new RequestCallback<List<VasServiceStatusBean>>() {
                    @Override
                    public void onSuccess(List<VasServiceStatusBean> data) {
                        mainHandler.post(() -> callback.onServiceStatusList(200, data));
                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        mainHandler.post(() -> callback.onError("/vas/serviceStatus", errCode, errorMsg));
                    }
                });
    }
}
