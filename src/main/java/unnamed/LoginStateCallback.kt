package unnamed

/**
 * Told by the Mine tab when the login screen is about to open, and when the login succeeded.
 */
interface LoginStateCallback {
    fun release()

    fun onLoginSuccess()
}
