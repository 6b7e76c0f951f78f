package unnamed;

/**
 * Receives configuration data read from a device.
 */
public interface GetConfigData {}
