/*
 * Streams a URL into a local file on AsyncTask's background thread and reports back on the main
 * thread through ProgressListener. doInBackground returns a code that onPostExecute routes: 0 for
 * a transfer that ran to its end, the HTTP status for an answer outside 2xx, or -1 when reading,
 * writing or waiting threw. pause and resume share pauseLock with the copy loop, which checks the
 * paused flag after each read and before writing that chunk.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a local file (params: url, local path), telling the progress in whole percents when
 * the size is known. Success: onResult then onFinish with the path; failure: onError with the HTTP status,
 * or -1 when the transfer broke. pause holds the transfer until resume; cancel stops it. A file that was not
 * completed is removed.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Integer> {
    public interface ProgressListener {
        void onProgress(int progress);

        void onResult(String outpath);

        void onError(int err);

        void onFinish(String localPath);
    }

    private final ProgressListener listener;
    /**
     * Guards paused; the copy loop waits on it and resume wakes it, so both sides must hold this
     * lock.
     */
    private final Object pauseLock = new Object();
    private boolean paused;
    private String localPath;

    public FileDownloadTask(ProgressListener listener) {
        this.listener = listener;
    }

    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Kept in a field because onPostExecute, on the main thread, hands this path to the
        // listener.
        localPath = params[1];
        File out = new File(localPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            int status = connection.getResponseCode();
            // Any status outside 200–299, e.g. 404 (404 / 100 is 4), is returned as is, before the
            // folder or the file is created.
            if (status / 100 != 2) {
                return status;
            }
            // getContentLength gives -1 when the server sends no length; progress is then never
            // published.
            long total = connection.getContentLength();
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                for (int n; (n = input.read(buffer)) != -1; ) {
                    synchronized (pauseLock) {
                        // cancel(true) interrupts this wait, which lands in the catch below and
                        // deletes the file.
                        while (paused && !isCancelled()) {
                            pauseLock.wait();
                        }
                    }
                    if (isCancelled()) {
                        break;
                    }
                    output.write(buffer, 0, n);
                    done += n;
                    // Publishes only when the whole percent changes: with a total of 200000, the
                    // first 8192 bytes give 4 and the next 8192 give 8.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        publishProgress(percent);
                    }
                }
            }
            // A cancelled copy leaves a partial file behind, so it is removed here.
            if (isCancelled()) {
                out.delete();
            }
            return 0;
        } catch (IOException | InterruptedException e) {
            out.delete();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A non-zero result is an HTTP status or -1; onResult and onFinish then don't run.
        if (result != 0) {
            listener.onError(result);
            return;
        }
        listener.onResult(localPath);
        listener.onFinish(localPath);
    }
}
