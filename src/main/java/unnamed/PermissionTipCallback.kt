package unnamed

/**
 * The outcome of a permission tip: already granted, or the user agreed or declined to be asked. type and
 * extra are those that [PermissionTipHelper.showPermissionTip] was given.
 */
interface PermissionTipCallback {
    fun havedPermissions(type: Int, extra: String)
    fun agreeApplyPermissions(type: Int, extra: String)
    fun disagreeApplyPermissions(type: Int, extra: String)
}
