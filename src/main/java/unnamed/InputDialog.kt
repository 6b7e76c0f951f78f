package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText

/** Asks for one line of text. */
class InputDialog(private val activity: Activity) {
    private var title = ""
    private var hint = ""
    private var listener: OnInputListener? = null

    interface OnInputListener {
        fun onCancel()
        fun onCommit(inputStr: String)
    }

    fun setTitleText(title: String): InputDialog = apply { this.title = title }

    fun setHintText(hint: String): InputDialog = apply { this.hint = hint }

    fun setOnInputListener(listener: OnInputListener): InputDialog = apply { this.listener = listener }

    fun showDialog() {
        val input = EditText(activity).apply { this.hint = this@InputDialog.hint }
        AlertDialog.Builder(activity).setTitle(title).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onCommit(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }
            .show()
    }
}
