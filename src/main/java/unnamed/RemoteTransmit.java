package unnamed;

/**
 * Carries remote transmission data for a device handle.
 */
public interface RemoteTransmit {}
