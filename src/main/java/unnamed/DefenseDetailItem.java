package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel or sensor in defense, as the detail list shows it: its name, the defense types set on it and
 * how many types it can have.
 */
public class DefenseDetailItem {
    public String itemName;
    public String nodeId;
    public String detailType;
    public List<String> defenseTypeList = new ArrayList<>();
    private int defenseCount;

    public int getDefenseCount() {
        return defenseCount;
    }

    public void setDefenseCount(int defenseCount) {
        this.defenseCount = defenseCount;
    }
}
