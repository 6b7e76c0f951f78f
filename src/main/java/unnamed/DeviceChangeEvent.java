package unnamed;

/**
 * The device list changed (type 65582).
 */
public class DeviceChangeEvent extends BaseEvent {
}
