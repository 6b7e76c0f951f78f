package unnamed;

/**
 * Starts a live stream for a device handle.
 */
public interface StartStreamForLive {}
