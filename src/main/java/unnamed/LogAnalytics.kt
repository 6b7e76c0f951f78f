package unnamed

import android.content.Context
import android.util.Log
import com.beldevo.launch.LaunchApplication

/**
 * The record of a crash: an uncaught exception goes to the log and leaves a mark that stays until
 * report() says the crash was dealt with (its log uploaded, or the offer declined).
 */
object LogAnalytics {
    private const val PREFS = "log_analytics"
    private const val KEY_CRASH = "crash_recorded"

    /** Records uncaught exceptions, then hands them on to the handler that was there before. */
    @JvmStatic
    fun install() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            AppLogger.e("Crash", Log.getStackTraceString(error))
            prefs()?.edit()?.putBoolean(KEY_CRASH, true)?.commit()
            previous?.uncaughtException(thread, error)
        }
    }

    @JvmStatic
    fun hasCrash(): Boolean = prefs()?.getBoolean(KEY_CRASH, false) == true

    @JvmStatic
    fun report() {
        prefs()?.edit()?.remove(KEY_CRASH)?.apply()
    }

    private fun prefs() = LaunchApplication.getInstance()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
