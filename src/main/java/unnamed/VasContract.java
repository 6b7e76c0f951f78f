package unnamed;

import com.beldevo.valueaddedservice.bean.VasItem;
import com.beldevo.valueaddedservice.bean.VasServiceStatusBean;

import java.util.List;

/**
 * The value-added services and their state on the account's devices.
 */
public interface VasContract {
    /** Answers on the main thread. */
    interface Callback {
        void onVasList(int code, List<VasItem> vasItemBeanList);

        /** requestType: the request's path. */
        void onError(String requestType, int errorCode, String errMessage);

        void onServiceStatusList(int code, List<VasServiceStatusBean> vasServiceStatusBeanList);
    }
}
