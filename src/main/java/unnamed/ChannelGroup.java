package unnamed;

/**
 * A group of a device's channels.
 */
public class ChannelGroup {
}
