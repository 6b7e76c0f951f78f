package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device logins that the app keeps, by id.
 */
public class ConnectorPool {
    public static final ConnectorPool instance = new ConnectorPool();
    private final Map<String, DeviceConnector> connectors = new ConcurrentHashMap<>();

    /** @return false when the connector is in the pool already */
    public boolean add(DeviceConnector connector) {
        return connectors.putIfAbsent(connector.id, connector) == null;
    }

    public void remove(String id) {
        connectors.remove(id);
    }

    /** Ends every login the pool keeps (the automatic connecting is turned off). */
    public void stop() {
        for (DeviceConnector connector : connectors.values()) {
            connector.stop();
        }
        connectors.clear();
    }
}
