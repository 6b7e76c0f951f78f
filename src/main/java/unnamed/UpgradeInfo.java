package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's firmware upgrade information: its own version, and its peripherals'.
 */
public class UpgradeInfo {
    public boolean latest;
    public boolean checked;
    public String version;
    public List<PeripheralUpgradeInfo> peripheralList = new ArrayList<>();
}
