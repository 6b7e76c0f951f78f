package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device logins that run: one at a time to an address.
 */
public class ConnectorPool {
    public static final ConnectorPool instance = new ConnectorPool();
    private final Map<String, DeviceConnector> connectors = new ConcurrentHashMap<>();

    /** @return false when the connector, or another to its address, is in the pool */
    public synchronized boolean add(DeviceConnector connector) {
        for (DeviceConnector running : connectors.values()) {
            if (running == connector || running.getAddress().equalsIgnoreCase(connector.getAddress())) {
                return false;
            }
        }
        connectors.put(connector.id, connector);
        return true;
    }

    public void remove(String id) {
        connectors.remove(id);
    }
}
