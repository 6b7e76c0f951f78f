package unnamed;

import com.beldevo.user.model.ServerListSyncOpType;

/**
 * The outcome of an account device-list sync: the list as the cloud now keeps it (with its time), then the
 * operation's result code.
 */
public interface ServerListSyncCallback<T> {
    void onSaveFileV2(T bean, long timeStamp);

    void onServerListSyncV2Finish(ServerListSyncOpType opType, int errCode);
}
