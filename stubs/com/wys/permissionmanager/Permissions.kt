/*
 * attach must run before request, because the activity is lateinit. The system request uses a
 * launcher that is registered for each ask and unregistered when its answer arrives; an empty
 * answer counts as denied.
 */
package com.wys.permissionmanager

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.wys.permissionmanager.type.PermissionType

/**
 * Stand-in for com.wys.permissionmanager (a permission library that is not served): asks an activity's
 * user for runtime permissions. Already granted ones answer at once; otherwise the message explains the
 * request first, the system asks, and a denial shows the hint.
 */
class Permissions {
    private lateinit var activity: ComponentActivity
    private var types: List<PermissionType> = emptyList()

    fun attach(activity: ComponentActivity) = also { this.activity = activity }

    fun setPermissions(types: List<PermissionType>) = also { this.types = types }

    fun request(message: String, hint: String, callback: (PermissionResult) -> Unit) {
        val names = types.flatMap { it.permissions.asList() }.toTypedArray()
        if (names.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback(PermissionResult(true))
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(PermissionResult(false)) }
            .setPositiveButton(android.R.string.ok) { _, _ -> ask(names, hint, callback) }
            .show()
    }

    private fun ask(names: Array<String>, hint: String, callback: (PermissionResult) -> Unit) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "com.wys.permissionmanager", ActivityResultContracts.RequestMultiplePermissions()
        ) { answers ->
            launcher?.unregister()
            val granted = answers.isNotEmpty() && answers.values.all { it }
            if (!granted) {
                Toast.makeText(activity, hint, Toast.LENGTH_LONG).show()
            }
            callback(PermissionResult(granted))
        }
        launcher.launch(names)
    }
}
