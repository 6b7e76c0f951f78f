package com.beldevo.push.tvt;

import com.beldevo.push.PushMessageHeader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import unnamed.AppLogger;
import unnamed.ConnectionManager;

/**
 * The push client's request queue: each request goes, after its delay, to its server over a short
 * connection ({@link ConnectionManager#exchange}), one at a time, and its result (0 = answered, -1 = not
 * reached) comes back through the {@link Callback}. While busy, requests wait.
 */
public class TaskSender {
    public interface Callback {
        void onTaskResult(int reqType, String address, int port, String request, int result, byte[] replyData, Object userContext);
    }

    private static final int TIMEOUT = 10 * 1000;
    private static final int BUSY_WAIT = 100;
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskSender");
        thread.setDaemon(true);
        return thread;
    });

    private final Callback callback;
    private volatile int generation = 0;
    private volatile boolean busy = false;
    /** The last GetGPNSService request, sent again to the server that the directory names. */
    private volatile String gpnsRequest = null;

    public TaskSender(Callback callback) {
        this.callback = callback;
    }

    public void submit(int reqType, String address, int port, String message, long delayMs, Object userContext) {
        if (reqType == 259) {
            gpnsRequest = message;
        }
        int gen = generation;
        executor.schedule(() -> run(gen, reqType, address, port, message, userContext), delayMs, TimeUnit.MILLISECONDS);
    }

    private void run(int gen, int reqType, String address, int port, String message, Object userContext) {
        if (gen != generation) {
            return;
        }
        if (busy) {
            executor.schedule(() -> run(gen, reqType, address, port, message, userContext), BUSY_WAIT, TimeUnit.MILLISECONDS);
            return;
        }
        byte[] reply = null;
        int result = 0;
        try {
            reply = ConnectionManager.exchange(address, port, message.getBytes(StandardCharsets.UTF_8), TIMEOUT);
        } catch (Exception e) {
            AppLogger.w("TaskSender", "request " + reqType + " to " + address + ":" + port + " failed: " + e);
            result = -1;
        }
        if (gen == generation) {
            callback.onTaskResult(reqType, address, port, message, result, reply, userContext);
        }
    }

    /**
     * Asks the directory (SDNS) which push server serves the app, then sends the last GetGPNSService request
     * there; an unanswered lookup is tried again after the same delay.
     */
    public void submitSdnsRequest(boolean retried, String address, int port, String request, long delayMs) {
        int gen = generation;
        executor.schedule(() -> {
            if (gen != generation) {
                return;
            }
            PushMessageHeader.GPNSServiceInfo info = new PushMessageHeader.GPNSServiceInfo();
            try {
                byte[] reply = ConnectionManager.exchange(address, port, request.getBytes(StandardCharsets.UTF_8), TIMEOUT);
                SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(reply), info);
            } catch (Exception e) {
                AppLogger.w("TaskSender", "directory " + address + ":" + port + (retried ? " (again)" : "") + ": " + e);
            }
            if (gen != generation) {
                return;
            }
            if (info.state == 0 && gpnsRequest != null) {
                submit(259, info.address, info.port, gpnsRequest, 0, null);
            } else {
                submitSdnsRequest(true, address, port, request, delayMs);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Drops every request not yet answered. */
    public void clearTasks() {
        generation++;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
