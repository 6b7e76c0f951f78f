package unnamed;

/**
 * A peripheral's current and available firmware version.
 */
public class PeripheralUpgradeInfo {
    public String version;
    public String newVersion;
}
