package unnamed;

/**
 * Shows an image that a device sends.
 */
public interface ShowImageEvent {}
