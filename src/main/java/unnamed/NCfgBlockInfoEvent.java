package unnamed;

/**
 * Told of the device's configuration blocks.
 */
public interface NCfgBlockInfoEvent {}
