/*
 * Keeps the signed-in account, a logged-in flag and the last panel login request in the private
 * tyco_session preferences, read again on each call; the panel request is stored as JSON text and
 * turned back into an object when read.
 */
package unnamed

import android.content.Context
import com.beldevo.tyco.data.request.PanelLoginRequest
import me.hgj.jetpackmvvm.base.appContext

/** The panel cloud account signed in to, and the last panel login, kept for logging in again. */
object SessionManager {
    class UserInfo(val userName: String, val password: String)

    private val prefs get() = appContext.getSharedPreferences("tyco_session", Context.MODE_PRIVATE)

    fun userInfo(): UserInfo? {
        /**
         * No saved user name means no account, so null; if the name is saved but the password is
         * not, the password reads as an empty string.
         */
        val name = prefs.getString("user_name", null) ?: return null
        return UserInfo(name, prefs.getString("password", "")!!)
    }

    /**
     * apply writes to disk in the background, but a read right after it already sees the new
     * values.
     */
    fun saveUserInfo(userName: String, password: String) =
        prefs.edit().putString("user_name", userName).putString("password", password).apply()

    fun isLoggedIn(): Boolean = prefs.getBoolean("logged_in", false)

    fun setLoggedIn(loggedIn: Boolean) = prefs.edit().putBoolean("logged_in", loggedIn).apply()

    fun panelLoginRequest(): PanelLoginRequest? =
        JsonUtils.fromJson(prefs.getString("panel_login", null), PanelLoginRequest::class.java)

    fun savePanelLoginRequest(request: PanelLoginRequest) =
        prefs.edit().putString("panel_login", JsonUtils.toJson(request)).apply()
}
