/*
 * Typed getters and setters over one private "app_settings" SharedPreferences file, reached
 * through the application instance on every use of prefs and callable from Java as statics through
 * @JvmStatic. Each put uses apply, so disk writes happen later while reads in the same process see
 * the value at once.
 */
package unnamed

import android.content.Context
import com.beldevo.launch.LaunchApplication

/**
 * The app's settings, in one SharedPreferences file.
 */
object SPUtils {
    private val prefs
        get() = LaunchApplication.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /**
     * Returns null when the key was never written; putString with a null value removes the key, so
     * it reads back as null too.
     */
    @JvmStatic
    fun getString(key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /** The signed-in account's id, which the app's start puts back into UserInfoBeanNew.userId. */
    @JvmStatic
    fun saveUserId(userId: String) = putString("userId", userId)
}
