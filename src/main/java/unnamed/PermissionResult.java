package unnamed;

/**
 * The answer for one permission: granted, and (when refused) whether the app may still explain why it asks.
 */
public class PermissionResult {
    public final boolean granted;
    public final boolean shouldShowRationale;

    public PermissionResult(boolean granted, boolean shouldShowRationale) {
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
