/*
 * Loads a picture file into a bitmap, or null when BitmapFactory can't decode it.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Picture files.
 */
object ImageUtil {
    @JvmStatic
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
