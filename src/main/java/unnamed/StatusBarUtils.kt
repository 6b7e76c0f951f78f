package unnamed

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsControllerCompat

/**
 * The system bars of a screen: their colours and whether their icons are drawn dark.
 */
object StatusBarUtils {
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, isDarkStatusBarText: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars =
            isDarkStatusBarText
    }

    /** A dark theme gets light status bar text, a light one dark text. */
    @JvmStatic
    fun setStatusBar(activity: Activity, isDarkMode: Boolean) = setStatusBarStyle(activity, !isDarkMode)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setNavigationBarColor(activity: Activity, color: Int) {
        activity.window.navigationBarColor = color
    }

    /** Status bar text follows ThemeConfig; with closeKeyboardOnDetached the keyboard closes with the screen. */
    @JvmStatic
    fun setupStatusBar(activity: Activity, closeKeyboardOnDetached: Boolean) {
        setStatusBarStyle(activity, ThemeConfig.useDarkStatusBarText())
        if (closeKeyboardOnDetached) {
            activity.window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(v.windowToken, 0)
                }
            })
        }
    }
}
