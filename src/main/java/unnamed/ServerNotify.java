package unnamed;

/**
 * Told of a device handle's notices.
 */
public interface ServerNotify {}
