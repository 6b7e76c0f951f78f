package unnamed;

/**
 * A group of targets a device's AI search works on.
 */
public class TargetGroup {
}
