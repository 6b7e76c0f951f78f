package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * Tells why permissions are needed before they are asked for; granted permissions skip the tip.
 */
class PermissionTipHelper(private val context: Context, private val callback: PermissionTipCallback) {
    private var tipDialog: AlertDialog? = null

    fun showPermissionTip(title: String, permissions: ArrayList<String>, type: Int, extra: String) {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.havedPermissions(type, extra)
            return
        }
        tipDialog = AlertDialog.Builder(context).setMessage(title)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.agreeApplyPermissions(type, extra) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.disagreeApplyPermissions(type, extra) }
            .show()
    }

    /** Closes a tip that is still shown (its screen is going away). */
    fun release() {
        tipDialog?.dismiss()
        tipDialog = null
    }

    companion object {
        /** The permission names, then the reason. */
        @JvmStatic
        fun getPermissionTip(resources: Resources, titleIds: ArrayList<Int>, descId: Int): String =
            titleIds.joinToString("、") { resources.getString(it) } + "\n" + resources.getString(descId)
    }
}
