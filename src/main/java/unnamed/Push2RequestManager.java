package unnamed;

/**
 * Sends push server requests; their outcomes go to the callback set here (none while it is null).
 */
public class Push2RequestManager {
    private Push2RequestCallback<Object> callback;

    public void setCallback(Push2RequestCallback<Object> callback) {
        this.callback = callback;
    }
}
