package com.beldevo.push;

import com.beldevo.other.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceManager;

/**
 * Keeps the push server's list of this app's push devices in step with the app's devices.
 */
public class PushDeviceSync {
    private static final PushDeviceSync instance = new PushDeviceSync();

    public static PushDeviceSync getInstance() {
        return instance;
    }

    /** The app's push devices (those with a serial number), as the push server gets them. */
    public List<PushMessageHeader.TokenInfo> getTokenList() {
        List<PushMessageHeader.TokenInfo> tokens = new ArrayList<>();
        for (DeviceItem item : DeviceManager.getDeviceList()) {
            if (item.isPushDevice() && item.getDeviceSn() != null && !item.getDeviceSn().isEmpty()) {
                tokens.add(new PushMessageHeader.TokenInfo(item.getDeviceSn(), item.getServerName(), item.getDataId(),
                        item.getDeviceType()));
            }
        }
        return tokens;
    }

    /** The device list changed: registers the push devices again. */
    public void refresh() {
        PushClient.getInstance().restart();
    }
}
