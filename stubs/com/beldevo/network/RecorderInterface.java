package com.beldevo.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the native player's recorder interface (a renderer, which is not rebuilt here). open
 * really probes the URL with an HTTP HEAD request: a handle above 0 when it answers 2xx, -1 for a URL
 * that can't be used, -2 when it can't be reached, -3 when it answers an error. Nothing is played, so
 * the playback state stays 0.
 */
public class RecorderInterface {
    private static long nextHandle = 1;
    private int status;

    public long open(String url) {
        status = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                return -3;
            }
            status = 1;
            synchronized (RecorderInterface.class) {
                return nextHandle++;
            }
        } catch (MalformedURLException | ClassCastException e) {
            return -1;
        } catch (IOException e) {
            return -2;
        }
    }

    /** 1 once a URL is open. */
    public int getStatus() {
        return status;
    }

    public int getPlaybackState() {
        return 0;
    }
}
