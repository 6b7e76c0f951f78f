package unnamed;

/**
 * A handle on a subscription or running task that can be disposed once.
 */
public interface ShareItem {
    void dispose();

    boolean isDisposed();
}
