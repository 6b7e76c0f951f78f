/*
 * A Handler bound to the main looper whatever thread builds it, forwarding every message to the
 * Callback given at construction, which is held in a plain final field.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * A main-thread handler that hands each message to its callback.
 */
public class WeakHandler extends Handler {
    public interface Callback {
        void handleMessage(Message message);
    }

    private final Callback callback;

    public WeakHandler(Callback callback) {
        // Naming the main looper explicitly means the constructing thread does not need a looper
        // of its own.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Nothing checks callback, so a null one fails at the first message.
        callback.handleMessage(msg);
    }
}
