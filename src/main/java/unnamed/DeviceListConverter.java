/*
 * Turns device items into the account cloud's device list bean, one entry per item in the list's
 * order, copying each item's id, name, address and login fields.
 */
package unnamed;

import com.beldevo.file_sdk.bean.AccountDevListBean;
import com.beldevo.other.DeviceItem;

import java.util.List;

/**
 * Devices as the account cloud's device list keeps them.
 */
public class DeviceListConverter {
    public static AccountDevListBean convert(List<DeviceItem> items) {
        AccountDevListBean bean = new AccountDevListBean();
        for (DeviceItem item : items) {
            AccountDevListBean.Device device = new AccountDevListBean.Device();
            device.dataId = item.getDataId();
            device.name = item.getServerName();
            device.address = item.getServerAddress();
            device.user = item.getUserName();
            device.password = item.getPassword();
            device.md5Password = item.getMd5Password();
            // Nothing is deduplicated here, so repeated items give repeated entries; an empty list
            // gives a bean with no added devices.
            bean.devList.add(device);
        }
        return bean;
    }
}
