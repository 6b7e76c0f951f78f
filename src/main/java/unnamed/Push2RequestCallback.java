package unnamed;

import com.beldevo.push.Push2RequestType;

/**
 * The outcome of a push server request.
 */
public interface Push2RequestCallback<T> {
    void onReqError(Push2RequestType type, int errCode, String msg, T data);

    void onReqSuccess(Push2RequestType type, int code, T data, Object dataTwo);
}
