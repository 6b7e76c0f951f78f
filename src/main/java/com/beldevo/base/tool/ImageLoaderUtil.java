package com.beldevo.base.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a picture file in an image view (nothing when the file can't be read).
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(String path, ImageView view) {
        view.setImageBitmap(path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path));
    }

    /**
     * Shows the placeholder, then the picture at url (http or https, fetched on a background thread) once it
     * has come; the placeholder stays when it can't be had or a later call asked for another picture.
     */
    public void loadImage(String url, ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        view.setTag(url);
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                unnamed.AppLogger.w("ImageLoaderUtil", url + ": " + e);
            }
            Bitmap loaded = bitmap;
            if (loaded != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(loaded);
                    }
                });
            }
        }, "ImageLoader").start();
    }
}
