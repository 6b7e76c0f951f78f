package unnamed;

/**
 * Device control requests of a device handle.
 */
public interface DeviceControl {}
