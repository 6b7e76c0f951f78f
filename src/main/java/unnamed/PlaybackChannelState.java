package unnamed;

/**
 * The playback state of one channel.
 */
public class PlaybackChannelState {
}
