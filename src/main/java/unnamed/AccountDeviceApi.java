package unnamed;

import com.beldevo.server.NVMSAccount.bean.AccountChannelBean;
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean;

import java.util.List;

/**
 * The devices bound to the signed-in account, and their channels, on the account cloud.
 */
public interface AccountDeviceApi {
    void getDeviceList(int page, int size, RequestCallback<GetDeviceListBean> callback);

    /** sns: the devices' serial numbers. */
    void getDeviceChannels(List<String> sns, RequestCallback<List<AccountChannelBean>> callback);
}
