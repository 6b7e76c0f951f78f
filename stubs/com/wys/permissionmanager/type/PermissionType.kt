package com.wys.permissionmanager.type

import android.Manifest

/**
 * Stand-in for com.wys.permissionmanager (a permission library that is not served): a group of runtime
 * permissions asked for together.
 */
enum class PermissionType(val permissions: Array<String>) {
    PERMISSION_STORAGE(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)),
}
