package unnamed;

/**
 * Starts a playback stream for a device handle.
 */
public interface StartStream {}
