package unnamed;

/**
 * One file on a device.
 */
public class FileEntry {
}
