/*
 * Saves PNG pictures to the shared Pictures folder in two steps: createImageUri inserts a
 * media-store row and returns its content Uri, then writeBitmap streams a bitmap into that Uri.
 * Where the row points depends on the Android version: a relative path from Android 10 on, an
 * absolute file path before it.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Images saved to the shared Pictures folder through the media store.
 */
object FileSaver {
    /** A new PNG entry "<fileName>.png" in Pictures/<dirName>; null if the media store refuses it. */
    @JvmStatic
    fun createImageUri(context: Context, dirName: String, fileName: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the media store places the file under this relative path itself, so
            // no directory is made here.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dirName)
        } else {
            // Before Android 10 the row names an absolute path, so the folder has to exist before
            // the insert.
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName)
            dir.mkdirs()
            values.put(MediaStore.Images.Media.DATA, File(dir, "$fileName.png").absolutePath)
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    @JvmStatic
    fun writeBitmap(context: Context, uri: Uri, bitmap: Bitmap) {
        // Nothing is written when the resolver gives no stream; use closes the stream even if
        // compress throws. Quality 100 has no effect, since PNG is lossless.
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
