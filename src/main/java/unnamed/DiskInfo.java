package unnamed;

/**
 * One disk of a device.
 */
public class DiskInfo {
}
