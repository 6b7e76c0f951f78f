package com.beldevo.base.tool.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppLogger;

/**
 * Gets a picture from the camera or from a picked file and saves it as a JPEG file in the app's cache,
 * cut to a centred square when cropping is on; the file's path (null when there is none) goes to the
 * result listener. Build it while the activity is being created (the camera's result is registered then).
 */
public class MediaSourceFinder {
    public interface OnResultListener {
        void onResult(String path);
    }

    /** The longest side of a saved picture. */
    private static final int MAX_SIZE = 480;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private boolean crop;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder enableCrop() {
            crop = true;
            return this;
        }

        public MediaSourceFinderProxy build() {
            return new MediaSourceFinderProxy(activity, crop);
        }
    }

    public static class MediaSourceFinderProxy {
        private final Activity activity;
        private final boolean crop;
        private final ActivityResultLauncher<Void> camera;
        private OnResultListener listener;

        MediaSourceFinderProxy(Activity activity, boolean crop) {
            this.activity = activity;
            this.crop = crop;
            camera = ((ComponentActivity) activity).registerForActivityResult(
                    new ActivityResultContracts.TakePicturePreview(), bitmap -> deliver(bitmap == null ? null : save(bitmap)));
        }

        public MediaSourceFinderProxy setOnResultListener(OnResultListener listener) {
            this.listener = listener;
            return this;
        }

        /** The picture at uri (a picked file). */
        public void handleUri(Uri uri) {
            Bitmap bitmap = null;
            try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                AppLogger.w("MediaSourceFinder", uri + " unreadable: " + e);
            }
            deliver(bitmap == null ? null : save(bitmap));
        }

        /** A photo from the camera. */
        public void takePhoto() {
            camera.launch(null);
        }

        private void deliver(String path) {
            if (listener != null) {
                listener.onResult(path);
            }
        }

        private String save(Bitmap bitmap) {
            Bitmap picture = bitmap;
            if (crop) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                picture = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
            if (scale < 1f) {
                picture = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
                        Math.round(picture.getHeight() * scale), true);
            }
            File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream output = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, output);
                return file.getAbsolutePath();
            } catch (Exception e) {
                AppLogger.w("MediaSourceFinder", "picture not saved: " + e);
                return null;
            }
        }
    }
}
