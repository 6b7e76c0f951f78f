package unnamed

import android.app.Activity
import android.app.AlertDialog

/** Asks to confirm an action. */
class ConfirmDialog(private val activity: Activity) {
    private var title = ""
    private var confirmText = ""
    private var callback: Callback? = null

    interface Callback {
        fun onCommit()
        fun onCancel()
    }

    fun setTitle(title: String): ConfirmDialog = apply { this.title = title }

    fun setConfirmText(text: String): ConfirmDialog = apply { confirmText = text }

    fun setCallback(callback: Callback): ConfirmDialog = apply { this.callback = callback }

    fun show() {
        AlertDialog.Builder(activity).setTitle(title)
            .setPositiveButton(confirmText.ifEmpty { activity.getString(android.R.string.ok) }) { _, _ -> callback?.onCommit() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.onCancel() }
            .show()
    }
}
