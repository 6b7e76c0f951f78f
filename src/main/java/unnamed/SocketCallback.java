package unnamed;

/**
 * The outcome of a {@link ConnectionManager} request.
 */
public interface SocketCallback {
    /** The server's reply (payload) to the request (extra). */
    void onResponse(int reqType, byte[] payload, byte[] extra);

    /** The server could not be reached or did not answer. */
    void onConnectRetFailed(int reqType, int reason, String address, int port);
}
