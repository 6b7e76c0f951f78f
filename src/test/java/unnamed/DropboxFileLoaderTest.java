/*
 * Tests DropboxFileLoader against a loopback HttpServer with a 200,000-byte clip at
 * /files/clip.mp4. A HEAD request gets headers only; a GET sends the first half, then waits on the
 * gate latch before sending the rest. The latch starts open, so a download runs straight through
 * unless a test swaps in a closed one to hold it at about half way. Callback events are stored as
 * strings in arrival order, and await idles the main looper between polls so posted callbacks run.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DropboxFileLoaderTest {
    /**
     * Refilled with i % 251 before each test, so byte 251 is 0 again; the byte-for-byte comparison
     * catches lost or misplaced data.
     */
    private static final byte[] CLIP = new byte[200_000];
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /** Holds the second half of the clip until opened. */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;
    private String base;

    private final DropboxFileLoader.Callback callback = new DropboxFileLoader.Callback() {
        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onResult(String result) {
            events.add("result " + result);
        }

        @Override
        public void onFinish(String path) {
            events.add("finish " + path);
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onFailure(int errorCode, String result) {
            events.add("failure " + errorCode + " " + result);
        }
    };

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < CLIP.length; i++) {
            CLIP[i] = (byte) (i % 251);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/clip.mp4", exchange -> {
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // Length -1 sends no body for HEAD; a GET announces the full length. Paths with no
            // context, such as missing.mp4, get the server's default 404.
            exchange.sendResponseHeaders(200, head ? -1 : CLIP.length);
            try (OutputStream output = exchange.getResponseBody()) {
                if (!head) {
                    output.write(CLIP, 0, CLIP.length / 2);
                    output.flush();
                    // Holds the second half until the test counts down; stop() also counts down so
                    // a held handler does not keep waiting.
                    gate.await();
                    output.write(CLIP, CLIP.length / 2, CLIP.length - CLIP.length / 2);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        gate.countDown();
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The highest progress reported so far, or -1 if there has been none.
     */
    private int progress() {
        int most = -1;
        for (String event : events) {
            if (event.startsWith("progress ")) {
                most = Math.max(most, Integer.parseInt(event.substring(9)));
            }
        }
        return most;
    }

    @Test
    public void reachableFileIsDownloadedIntoAnEmptiedCacheFolder() throws Exception {
        File folder = new File(context.getCacheDir(), "Dropbox");
        folder.mkdirs();
        File stale = new File(folder, "old.mp4");
        Files.write(stale.toPath(), new byte[]{1});
        DropboxFileLoader loader = new DropboxFileLoader(context, callback);
        // Building a loader empties the Dropbox cache folder, so the stale file is already gone.
        assertFalse(stale.exists());

        // false means the file was reachable and the download started; a missing file returns true
        // with no callbacks.
        assertFalse(loader.startDownloadIfNeeded(context, base + "/files/clip.mp4"));
        String path = new File(folder, "clip.mp4").getPath();
        await(() -> events.contains("finish " + path));
        assertEquals("start", events.get(0));
        // The last three events are progress 100, result with the path, then finish with the path.
        assertEquals("progress 100", events.get(events.size() - 3));
        assertEquals("result " + path, events.get(events.size() - 2));
        assertArrayEquals(CLIP, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void unreachableFileIsNotStartedAndAFailedDownloadIsReported() throws Exception {
        DropboxFileLoader loader = new DropboxFileLoader(context, callback);
        assertTrue(loader.startDownloadIfNeeded(context, base + "/files/missing.mp4"));
        assertTrue(events.isEmpty());

        loader.startDownload(context, base + "/files/missing.mp4");
        String path = new File(new File(context.getCacheDir(), "Dropbox"), "missing.mp4").getPath();
        await(() -> events.contains("failure 404 " + path));
        assertFalse(new File(path).exists());
    }

    @Test
    public void pauseHoldsTheDownloadUntilResumeAndCancelDropsIt() throws Exception {
        DropboxFileLoader loader = new DropboxFileLoader(context, callback);
        String path = new File(new File(context.getCacheDir(), "Dropbox"), "clip.mp4").getPath();
        gate = new CountDownLatch(1);
        loader.startDownload(context, base + "/files/clip.mp4");
        // The first half alone is 50%, so waiting for at least 40 makes sure the transfer is held
        // at the gate before pausing. With the gate then opened, progress must stay at or below 50
        // for 300 ms until resume.
        await(() -> progress() >= 40);
        loader.pause();
        gate.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress() <= 50);
        loader.resume();
        await(() -> events.contains("finish " + path));

        events.clear();
        gate = new CountDownLatch(1);
        loader.startDownload(context, base + "/files/clip.mp4");
        await(() -> progress() >= 40);
        // Cancelling mid-transfer must end the task without a finish event and without leaving a
        // file.
        loader.cancel();
        gate.countDown();
        await(() -> loader.task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(events.contains("finish " + path));
        assertFalse(new File(path).exists());
    }
}
