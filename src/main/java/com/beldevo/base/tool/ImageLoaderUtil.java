package com.beldevo.base.tool;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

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
}
