package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One alarm source of a channel, as a config block item 3646 record: int id, int channel, int enable
 * (little-endian).
 */
public class ChannelAlarmInfo {
    public int id;
    public int channel;
    public boolean enable;

    public static int getSize() {
        return 12;
    }

    public static ChannelAlarmInfo parse(byte[] data, int offset) throws IOException {
        if (offset < 0 || offset + getSize() > data.length) {
            throw new IOException("channel alarm record out of range at " + offset);
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getSize()).order(ByteOrder.LITTLE_ENDIAN);
        ChannelAlarmInfo info = new ChannelAlarmInfo();
        info.id = buffer.getInt();
        info.channel = buffer.getInt();
        info.enable = buffer.getInt() != 0;
        return info;
    }
}
