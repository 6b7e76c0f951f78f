package unnamed

import android.content.Context

/**
 * Keeps the log analysis mode across starts; the application applies it to AppLogger when it starts.
 */
object AnalysisModeStore {
    private const val PREFS = "log_analysis"
    private const val KEY_MODE = "analysis_mode"

    @JvmStatic
    fun save(context: Context, mode: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_MODE, mode).apply()
    }

    @JvmStatic
    fun load(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_MODE, false)
}
