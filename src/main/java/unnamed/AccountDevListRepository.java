package unnamed;

import com.beldevo.file_sdk.bean.AccountDevListBean;
import com.beldevo.user.model.ServerListSyncOpType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's device list as every screen shares it: a listener set on any instance hears the outcome of
 * each account device-list sync that a {@link ServerListSyncManager} finishes (on the sync's thread).
 */
public class AccountDevListRepository {
    private static final Map<AccountDevListRepository, ServerListSyncCallback<AccountDevListBean>> listeners =
            new ConcurrentHashMap<>();

    public void setSyncListener(ServerListSyncCallback<AccountDevListBean> listener) {
        if (listener == null) {
            listeners.remove(this);
        } else {
            listeners.put(this, listener);
        }
    }

    static void onSaveFile(AccountDevListBean bean, long updateTime) {
        for (ServerListSyncCallback<AccountDevListBean> listener : listeners.values()) {
            listener.onSaveFileV2(bean, updateTime);
        }
    }

    static void onSyncFinish(ServerListSyncOpType opType, int errCode) {
        for (ServerListSyncCallback<AccountDevListBean> listener : listeners.values()) {
            listener.onServerListSyncV2Finish(opType, errCode);
        }
    }
}
