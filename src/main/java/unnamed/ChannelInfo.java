package unnamed;

import com.beldevo.server.utils.GUid;

import java.io.Serializable;

/**
 * One channel of a device: its id, name, 1-based position in the list and the device's channel index.
 */
public class ChannelInfo implements Serializable {
    public GUid guid;
    public String name;
    public int index;
    public int channelIndex;
}
