package unnamed;

import com.beldevo.file_sdk.bean.AccountDevListBean;
import com.beldevo.serverlistsync.ServerListSyncSDK;
import com.beldevo.user.model.ServerListSyncOpType;
import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Keeps the signed-in account's device list on the account cloud: adds and modifies entries, replaces the
 * local list with it or it with the local list, upgrades the account's old list into it, and answers
 * the cloud's request for the list password (702, while the account's old list awaits its upgrade) by
 * continuing with the password or cancelling the upgrade. Each request runs on its own thread; the list
 * the cloud then keeps and the result code go to the callback on that thread, and to the listeners of
 * {@link AccountDevListRepository}.
 */
public class ServerListSyncManager {
    private volatile ServerListSyncCallback<AccountDevListBean> callback;
    private String pendingAdd = "";
    private String pendingModify = "";

    public void setCallback(ServerListSyncCallback<AccountDevListBean> callback) {
        this.callback = callback;
    }

    /** json: an {@link AccountDevListBean} with the devices to add. */
    public void addDevices(String json) {
        pendingAdd = json;
        request(ServerListSyncOpType.ADDDEVS, "/serverlist/add", json, null);
    }

    public void continueAddDevices(String token) {
        request(ServerListSyncOpType.CONTINUEADDDEVS, "/serverlist/add", pendingAdd, token);
    }

    public void modifyDevices(String json) {
        pendingModify = json;
        request(ServerListSyncOpType.MODIFYDEVS, "/serverlist/modify", json, null);
    }

    public void continueModifyDevices(String token) {
        request(ServerListSyncOpType.CONTINUEMODIFYDEVS, "/serverlist/modify", pendingModify, token);
    }

    /** Gives up the account's old list, so that the account's list needs no password any more. */
    public void cancelUpgrade() {
        request(ServerListSyncOpType.CANCELUPGRADE, "/serverlist/cancelUpgrade", null, null);
    }

    /**
     * Asks for the account's list, which then replaces the local list (7033 while the account's old list
     * awaits its upgrade).
     */
    public void coverLocal() {
        request(ServerListSyncOpType.COVERLOCAL, "/serverlist/get", null, null);
    }

    /** Upgrades the account's old list into its list (702 while the old list's password is needed). */
    public void upgrade() {
        request(ServerListSyncOpType.UPGRADE, "/serverlist/upgrade", null, null);
    }

    public void continueUpgrade(String password) {
        request(ServerListSyncOpType.CONTINUEUPGRADE, "/serverlist/upgrade", null, password);
    }

    /** The local device list becomes the account's list. */
    public void uploadLocalList() {
        AccountDevListBean list = DeviceListConverter.convert(DeviceManager.getDeviceList(false, true, false));
        request(ServerListSyncOpType.UPLOAD, "/serverlist/upload", JsonUtils.toJson(list), null);
    }

    private void request(ServerListSyncOpType opType, String path, String json, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", UserInfoBeanNew.userId);
        if (json != null) {
            body.add("devList", JsonParser.parseString(json).getAsJsonObject().get("devList"));
        }
        if (token != null) {
            body.addProperty("token", token);
        }
        new Thread(() -> {
            JsonObject answer = AccountCloud.post(path, body);
            int code = answer.get("code").getAsInt();
            ServerListSyncCallback<AccountDevListBean> target = callback;
            if (code == 200 && answer.has("data")) {
                AccountDevListBean bean = JsonUtils.fromJson(answer.get("data").toString(), AccountDevListBean.class);
                ServerListSyncSDK.writeList(bean);
                AccountDevListRepository.onSaveFile(bean, bean.updateTime);
                if (target != null) {
                    target.onSaveFileV2(bean, bean.updateTime);
                }
            }
            AccountDevListRepository.onSyncFinish(opType, code);
            if (target != null) {
                target.onServerListSyncV2Finish(opType, code);
            }
        }, "ServerListSync").start();
    }
}
