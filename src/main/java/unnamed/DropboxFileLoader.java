/*
 * Downloads a remote file into a "Dropbox" folder under the app cache directory through a
 * FileDownloadTask, and relays the task's progress, result, error and finish events to one
 * Callback. The constructor clears or creates that folder. startDownload clears it again, builds
 * the local path and keeps it in filePath, which the error handler reports back. cancel, pause and
 * resume act on the most recent task and do nothing before the first download.
 * startDownloadIfNeeded probes the URL with a RecorderInterface before downloading.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.beldevo.network.RecorderInterface;

import java.io.File;

public class DropboxFileLoader {
    public interface Callback {
        void onProgress(int progress);
        void onResult(String result);
        void onFinish(String path);
        void onStart();
        void onFailure(int errorCode, String result);
    }

    /**
     * Replaced by each startDownload call, so cancel, pause and resume reach only the latest
     * download.
     */
    public FileDownloadTask task;
    public Callback callback;

    /**
     * Stays empty until startDownload has run.
     */
    public String filePath = "";

    public DropboxFileLoader(Context context, Callback cb) {
        // The folder is created only when it is absent; when it exists, deleteRecursively removes
        // only its files and the folder stays.
        File localCache = new File(context.getCacheDir() + File.separator + "Dropbox");
        if (localCache.exists()) {
            deleteRecursively(localCache);
        } else {
            localCache.mkdirs();
        }
        callback = cb;
    }

    public void cancel() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Starts a download only when canRecorderOpen returns true, and then returns false; returns
     * true when nothing was started.
     */
    public boolean startDownloadIfNeeded(Context context, String url) {
        if (canRecorderOpen(url)) {
            startDownload(context, url);
            return false;
        }
        return true;
    }


    public void pause() {
        if (task != null) {
            task.pause();
        }
    }

    public void resume() {
        if (task != null) {
            task.resume();
        }
    }

    // Deletes the files below f; directories themselves are kept.
    public final void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null) {
                return;
            }
            // Recursion enters each subdirectory; a null listing, returned when a directory can't
            // be read, ends this branch quietly.
            for (int i = 0; i < files.length; ++i) deleteRecursively(files[i]);
        } else if (f.exists() && !f.delete()) {
            Log.e("DropBoxUtils", "deleteFile Failed to delete file");
        }
    }

    public final void startDownload(Context context, String remoteFilePath) {
        if (callback != null) callback.onStart();
        String localPath = context.getCacheDir() + File.separator + "Dropbox";
        File localCache = new File(localPath);
        // Cleared again so files from an earlier download don't stay beside the new one.
        if (localCache.exists()) deleteRecursively(localCache);
        File fileRemote = new File(remoteFilePath);
        // Only the last name segment of the remote path is kept, e.g. "/a/b/song.mp3" becomes
        // "<cache>/Dropbox/song.mp3".
        filePath = localPath + File.separator + fileRemote.getName();

        task = new FileDownloadTask(new FileDownloadTask.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) callback.onProgress(progress);
            }

            @Override
            public void onResult(String outpath) {
                if (callback != null) {
                    callback.onResult(outpath);
                }
            }

            @Override
            public void onError(int err) {
                if (callback != null) {
                    // The field is read when the error arrives, so a later startDownload call
                    // changes the path reported here.
                    callback.onFailure(err, filePath);
                }
            }

            @Override
            public void onFinish(String localPath) {
                if (callback != null) callback.onFinish(localPath);

            }
        });
        task.execute(remoteFilePath, filePath);
    }


    public final boolean canRecorderOpen(String url) {
        long ret;
        int status;
        int playbackState;

        RecorderInterface recorder = new RecorderInterface();
        ret = recorder.open(url);
        // Open results from -6 to 0 mean it can't be opened; status and playback are read only otherwise.
        if ((ret <= 0) && (ret >= -6)) {
            return false;
        }
        status = recorder.getStatus();
        // A status of 1 accepts at once; otherwise the playback state must be positive, e.g. open
        // result 5, status 0 and playback 0 give false.
        if (status == 1) {
            return true;
        }

        playbackState = recorder.getPlaybackState();

        return playbackState > 0;
    }
}
