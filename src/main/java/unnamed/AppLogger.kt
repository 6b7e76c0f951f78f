package unnamed

import android.util.Log
import com.beldevo.launch.LaunchApplication
import com.sdk.logsdk.TLogLevel
import java.io.File

/**
 * The app's log: every line goes to logcat under its tag and to the log file; lines below the current level
 * are dropped.
 */
object AppLogger {
    /** The lowest android.util.Log priority that is written. */
    @JvmStatic
    var level: Int = Log.INFO

    @JvmStatic
    fun d(tag: String, msg: String) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = write(Log.WARN, tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = write(Log.ERROR, tag, msg)

    /** An info line. */
    @JvmStatic
    fun log(tag: String, msg: String) = write(Log.INFO, tag, msg)

    private fun write(priority: Int, tag: String, msg: String) {
        if (priority >= level) {
            Log.println(priority, tag, msg)
            logFile?.appendText("${TimeFormatter.formatTime(System.currentTimeMillis())} ${"VDIWEA"[priority - Log.VERBOSE]}/$tag: $msg\n")
        }
    }

    /** The user's log: the lines that pass the level, kept in the app's files (the log list uploads it). */
    @JvmStatic
    val logFile: File?
        get() = LaunchApplication.getInstance()?.let { File(it.filesDir, "app.log") }

    /** Level D (analysis mode) writes debug lines too; level I starts at info. */
    @JvmStatic
    fun setLogLevel(logLevel: TLogLevel) {
        level = when (logLevel) {
            TLogLevel.D -> Log.DEBUG
            TLogLevel.I -> Log.INFO
        }
    }

    /** Calls the observer with the analysis mode: on while debug lines are written. */
    @JvmStatic
    fun observeAnalysisMode(observer: (Boolean) -> Unit) = observer(level <= Log.DEBUG)

    /** An info line; the message is a format when args are given. */
    @JvmStatic
    fun log(tag: String, msg: String, vararg args: Any?) = write(Log.INFO, tag, if (args.isEmpty()) msg else String.format(msg, *args))
}
