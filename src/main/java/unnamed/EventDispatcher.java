/*
 * Routes events by class to subscribers on the main thread. A post hops to the main looper, and
 * then each subscription checks the event's runtime class, so a subscriber to a supertype also
 * gets events of its subclasses. Subscribe returns a handle whose dispose removes the
 * subscription. String actions go out as local broadcasts instead.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldevo.launch.LaunchApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: an event posted from any thread reaches, on the main thread, each subscriber of
 * its class. {@link #post(String)} sends a local broadcast instead.
 */
public class EventDispatcher {
    public interface Receiver<T> {
        void onEvent(T event);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();
    /**
     * The copy-on-write list lets dispose run during delivery, while the loop keeps walking the
     * snapshot it started with.
     */
    private final CopyOnWriteArrayList<Subscription<?>> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public static void post(String action) {
        LocalBroadcastManager.getInstance(LaunchApplication.getInstance()).sendBroadcast(new Intent(action));
    }

    public void post(Object event) {
        // Subscribers never run on the posting thread, and events reach them in the order they
        // were posted.
        mainHandler.post(() -> {
            for (Subscription<?> subscription : subscriptions) {
                subscription.deliver(event);
            }
        });
    }

    public <T> ShareItem subscribe(Class<T> type, Receiver<T> receiver) {
        Subscription<T> subscription = new Subscription<>(type, receiver);
        subscriptions.add(subscription);
        return subscription;
    }

    private final class Subscription<T> implements ShareItem {
        private final Class<T> type;
        private final Receiver<T> receiver;
        private volatile boolean disposed;

        Subscription(Class<T> type, Receiver<T> receiver) {
            this.type = type;
            this.receiver = receiver;
        }

        void deliver(Object event) {
            // The flag skips a subscription that is disposed after the loop's snapshot was taken
            // but before its turn comes.
            if (!disposed && type.isInstance(event)) {
                receiver.onEvent(type.cast(event));
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            subscriptions.remove(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
