/*
 * Builder collects a content type (any type by default), a file URI and a chooser title, and share
 * sends them as one ACTION_SEND intent through the system chooser, so the user picks the receiving
 * app.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Shares a file through the system share sheet.
 */
class ShareHelper private constructor(
    private val activity: Activity,
    private val contentType: String,
    private val fileUri: Uri?,
    private val title: String,
) {
    fun share() {
        val send = Intent(Intent.ACTION_SEND)
            .setType(contentType)
            .putExtra(Intent.EXTRA_STREAM, fileUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, title))
    }

    class Builder(private val activity: Activity) {
        private var contentType = "*/*"
        private var fileUri: Uri? = null
        private var title = ""

        fun setContentType(contentType: String) = also { this.contentType = contentType }

        fun setShareFileUri(uri: Uri) = also { this.fileUri = uri }

        fun setTitle(title: String) = also { this.title = title }

        fun build() = ShareHelper(activity, contentType, fileUri, title)
    }
}
