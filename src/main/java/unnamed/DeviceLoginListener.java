package unnamed;

import com.beldevo.other.DeviceItem;

/**
 * Told of each device's login state: 12326 while connecting, 0 when logged in, otherwise the failure.
 */
public interface DeviceLoginListener {
    void onDeviceLoginStateChanged(ServerBase server, DeviceItem item, int state);

    void onDeviceManagerServerUpdate(DeviceItem item, int state);

    /** A traversal (NAT) connection's error, for the log. */
    default void onPrintNatTraversalErrorCode(String errorMsg, int errorCode) {
    }
}
