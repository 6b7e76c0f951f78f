/*
 * Shows an AlertDialog with the set message and passes OK or Cancel to OnDialogListener; with no
 * listener set, either button only closes it.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Explains a missing permission; commit leads to the settings.
 */
class PermissionDialog(private val context: Context) {
    interface OnDialogListener {
        fun onCommit()
        fun onCancel()
    }

    /**
     * Empty until setMessage is called.
     */
    private var message = ""
    private var listener: OnDialogListener? = null

    fun setMessage(message: String): PermissionDialog = apply { this.message = message }

    fun setListener(listener: OnDialogListener): PermissionDialog = apply { this.listener = listener }

    fun show() {
        AlertDialog.Builder(context).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onCommit() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }
            .show()
    }
}
