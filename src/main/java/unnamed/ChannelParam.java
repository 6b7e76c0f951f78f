package unnamed;

/**
 * A channel's configuration parameters.
 */
public class ChannelParam {
}
