package com.beldevo.dev_share;

import com.beldevo.dev_share.bean.ShareDeviceBean;
import com.beldevo.network.GlobalUnit;

import unnamed.DeviceManager;

public class ShareDeviceUtils {
    /** The device list holds the shared device's address already (AD, with ":PT" unless it takes no port). */
    public static boolean checkDevAddressExists(ShareDeviceBean bean) {
        String address = GlobalUnit.isPortlessAddress(bean.AD) ? bean.AD : bean.AD + ":" + bean.PT;
        return DeviceManager.getDeviceByAddress(address, false) != null;
    }
}
