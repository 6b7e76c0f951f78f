package unnamed;

import com.beldevo.user.model.bean.MyReceiveSharedBean;

import java.util.List;

/**
 * The devices shared with the signed-in account.
 */
public interface SharedDeviceContract {
    /** Answers on the main thread. */
    interface Callback {
        void onSharedListLoaded(List<MyReceiveSharedBean> shareDeviceList);

        /** requestType: {@link SharedDevicePresenter#REQUEST_SHARED_LIST}. */
        void onError(int requestType, int errorCode, String errMessage);
    }
}
