package unnamed;

/**
 * Receives the result of a request registered with a device handle.
 */
public interface ResponseCallback {
    void onResponse(int cmd, int errorCode, Object data);
}
