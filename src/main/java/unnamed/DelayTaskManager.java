/*
 * A single daemon thread runs every posted callback, so tasks run one at a time in order of their
 * due time. A slow callback delays the ones after it.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks after a delay, one after another, on its own background thread.
 */
public class DelayTaskManager {
    private static final DelayTaskManager INSTANCE = new DelayTaskManager();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "DelayTaskManager");
        thread.setDaemon(true);
        return thread;
    });

    public static DelayTaskManager getInstance() {
        return INSTANCE;
    }

    public void post(int code, long delayMs, DelayTaskCallback callback) {
        // A callback that throws does not stop the thread; its exception stays in the returned
        // future, which is discarded.
        executor.schedule(() -> callback.onExecute(code), delayMs, TimeUnit.MILLISECONDS);
    }
}
