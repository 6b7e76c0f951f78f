package unnamed

import android.util.Log

/**
 * The app's log: every line goes to logcat under its tag; lines below the current level are dropped.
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
        }
    }

    /** An info line; the message is a format when args are given. */
    @JvmStatic
    fun log(tag: String, msg: String, vararg args: Any?) = write(Log.INFO, tag, if (args.isEmpty()) msg else String.format(msg, *args))
}
