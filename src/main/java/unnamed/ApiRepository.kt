package unnamed

import android.content.Context
import me.hgj.jetpackmvvm.base.appContext

/** Where the panel cloud is, and the tokens it handed out. */
object ApiRepository {
    val tokenStore = TokenStore()

    class TokenStore {
        private val prefs get() = appContext.getSharedPreferences("tyco_cloud", Context.MODE_PRIVATE)

        /** This app's id at the panel cloud. */
        val APPID: String get() = appContext.packageName

        /** The panel cloud's base URL (the setting); by default the stand-in's port on this machine. */
        var serverAddress: String
            get() = prefs.getString("server_address", null) ?: "http://127.0.0.1:8088/"
            set(value) = prefs.edit().putString("server_address", value).apply()

        fun getSessionToken(): String = prefs.getString("session_token", "")!!
        fun saveSessionToken(token: String) = prefs.edit().putString("session_token", token).apply()
        fun getUserToken(): String = prefs.getString("user_token", "")!!
        fun saveUserToken(token: String) = prefs.edit().putString("user_token", token).apply()
        fun getRestVersion(): String = prefs.getString("rest_version", "")!!
        fun saveRestVersion(version: String) = prefs.edit().putString("rest_version", version).apply()
    }
}
