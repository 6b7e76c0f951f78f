package unnamed

/**
 * The outcome of a permission tip: already granted, or the user agreed or declined to be asked.
 */
interface PermissionTipCallback {
    fun havedPermissions(type: Int, userParam2: String)
    fun agreeApplyPermissions(type: Int, userParam2: String)
    fun disagreeApplyPermissions(type: Int, userParam2: String)
}
