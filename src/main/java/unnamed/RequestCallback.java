package unnamed;

/**
 * The answer of an account cloud request. Requests report a failure through {@link #onFailure}, which
 * hands it on to {@link #onError}: a caller overrides the one it uses.
 */
public interface RequestCallback<T> {
    void onSuccess(T data);

    default void onFailure(int errCode, String errorMsg) {
        onError(errCode, errorMsg);
    }

    default void onError(int errCode, String errorMsg) {
    }
}
