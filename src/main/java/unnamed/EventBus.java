/*
 * Wraps the application's LocalBroadcastManager: register puts every given action into one filter,
 * and unregister undoes it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldevo.launch.LaunchApplication;

/**
 * Registers receivers of the app's local broadcasts, which {@link EventDispatcher#post(String)} sends.
 */
public class EventBus {
    public static void register(BroadcastReceiver receiver, String... actions) {
        // All actions share one filter, so a receiver registered with no actions receives nothing.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(LaunchApplication.getInstance()).registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers may unregister one that was never registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(LaunchApplication.getInstance()).unregisterReceiver(receiver);
        }
    }
}
