package unnamed

import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's night mode, as AppCompat applies it.
 */
object ThemeHelper {
    @JvmStatic
    fun isDarkMode(): Boolean = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
}
