/*
 * Sends the saved user id to the account cloud's /share/received path, expecting a list of shared
 * devices back. The list, or the error code and message, goes to the callback through a
 * main-thread handler, with REQUEST_SHARED_LIST marking which request failed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.beldevo.user.model.bean.MyReceiveSharedBean;
import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the account cloud for the devices shared with the signed-in account.
 */
public class SharedDevicePresenter {
    public static final int REQUEST_SHARED_LIST = 1;
    private final SharedDeviceContract.Callback callback;
    /**
     * Cloud replies may arrive off the main thread; posting through this handler lets the callback
     * update views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SharedDevicePresenter(SharedDeviceContract.Callback callback) {
        this.callback = callback;
    }

    public void getSharedDevices() {
        JsonObject body = new JsonObject();
        body.addProperty("userId", UserInfoBeanNew.userId);
        AccountCloud.request("/share/received", body, new TypeToken<List<MyReceiveSharedBean>>() {}.getType(),
                new RequestCallback<List<MyReceiveSharedBean>>() {
                    @Override
                    public void onSuccess(List<MyReceiveSharedBean> data) {
                        // A null reply becomes an empty list, and a copy is posted, so the
                        // callback never gets null and later changes to the cloud's list don't
                        // reach it.
                        List<MyReceiveSharedBean> list = data == null ? new ArrayList<>() : new ArrayList<>(data);
                        mainHandler.post(() -> callback.onSharedListLoaded(list));
                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        mainHandler.post(() -> callback.onError(REQUEST_SHARED_LIST, errCode, errorMsg));
                    }
                });
    }
}
