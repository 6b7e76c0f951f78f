package unnamed;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A panel zone bound to a camera channel of the app's own devices; kept on this phone only. A zone has one
 * binding: a new one replaces it.
 */
@Entity(tableName = "tyco_bind", primaryKeys = {"device_type", "zone_type", "zone"})
public class TycoBind {
    @NonNull
    public String device_type = "";
    @NonNull
    public String zone_type = "";
    public int zone;
    public String devId;
    public String devName;
    public int channelIndex;
    public String channelName;
}
