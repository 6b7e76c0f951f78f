package unnamed;

import java.util.List;

/**
 * A device's arming (defense) configuration: the switches and the defense and sensor items.
 */
public class DefenseSwitchConfig {
    public boolean defenseSwitch;
    public boolean remoteSwitch;
    public boolean sensorSwitch;
    public String inputSourceSensor;
    public List<DefenseItem> defenseParams;
    public List<DefenseItem> sensorParams;

    public static class DefenseItem {
        public String id;
        public String nodeType;
        public List<String> defenseAttrs;
    }
}
