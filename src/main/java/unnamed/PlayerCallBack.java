package unnamed;

/**
 * Receives the player's events for a device handle.
 */
public interface PlayerCallBack {}
