package unnamed;

import com.beldevo.other.DeviceItem;
import com.beldevo.push.PushDeviceSync;

/**
 * Takes a device's new name (alias) to the push server, where its alarms are named by it.
 */
public class DeviceAliasSync {
    public static final DeviceAliasSync instance = new DeviceAliasSync();

    public void updateAlias(String serverAddress, String name) {
        DeviceItem item = DeviceManager.getDeviceByAddress(serverAddress, false);
        if (item != null && item.isPushDevice()) {
            PushDeviceSync.getInstance().refresh();
        }
    }
}
