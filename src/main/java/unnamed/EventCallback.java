package unnamed;

/**
 * Receives a device handle's events.
 */
public interface EventCallback {}
