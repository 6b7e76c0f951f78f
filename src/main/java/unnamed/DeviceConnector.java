package unnamed;

import android.content.Context;

import com.beldevo.other.DeviceItem;
import com.beldevo.server.utils.GUid;

import java.util.List;
import java.util.Objects;

/**
 * One login to a device from the add screen. It logs a new device item in through the device core
 * (directly to "host:port", or by serial number through the traversal server; with a share's verification
 * code and its expiry when given), which reports each state to the DeviceLoginListeners with the item, whose
 * address is the one given here.
 */
public class DeviceConnector {
    public final String id = GUid.create().asString();
    private final DeviceItem item = new DeviceItem();
    private volatile boolean stopped;
    private boolean gestureLogin;
    private List<DeviceItem> checkDevices;
    private List<DeviceItem> localDevices;

    public DeviceConnector(Context context, String name, String address, String serialNumber, String user,
                           String password, boolean addMode, boolean previewMode, int p2pCode, String md5Code,
                           String verifyCode, int time) {
        item.setServerCredentials(name, address, user, password);
        item.setMd5Password(md5Code);
        item.setDeviceSn(serialNumber);
        ServerNVMS handle = new ServerNVMS();
        handle.verifyCode = verifyCode;
        handle.verifyTime = time;
        item.setHandle(handle);
    }

    /** A login that only checks the credentials of a listed device (gesture password recovery). */
    public void setGestureLogin(boolean gestureLogin) {
        this.gestureLogin = gestureLogin;
    }

    public void setCheckDevices(List<DeviceItem> devices) {
        checkDevices = devices;
    }

    public void setLocalDevices(List<DeviceItem> devices) {
        localDevices = devices;
    }

    /**
     * Logs in on its own thread. A device of the local devices with this address and login that is not logged
     * in (one listed before its login, as an added shared device is) is logged in itself instead of a new item.
     */
    public void start() {
        DeviceItem target = item;
        if (localDevices != null) {
            for (DeviceItem listed : localDevices) {
                if (!listed.isLoginState() && String.valueOf(item.getServerAddress()).equalsIgnoreCase(listed.getServerAddress())
                        && Objects.equals(item.getUserName(), listed.getUserName())
                        && Objects.equals(item.getPassword(), listed.getPassword())) {
                    target = listed;
                }
            }
        }
        if (target == item) {
            DeviceManager.addConnecting(item);
        }
        DeviceItem login = target;
        Thread thread = new Thread(() -> {
            if (!stopped) {
                DeviceManager.login(login);
            }
        }, "DeviceConnector");
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the attempt; the connection closes unless the device has joined the device list. */
    public void stop() {
        stopped = true;
        DeviceManager.removeConnecting(item);
        if (DeviceManager.getDeviceItem(item.getDataId(), false) != item) {
            item.getHandle().requestLogout();
            item.getHandle().destroy();
        }
    }
}
