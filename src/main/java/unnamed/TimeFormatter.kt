package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Local date and time of a timestamp in milliseconds, "" for none.
 */
object TimeFormatter {
    @JvmStatic
    fun formatTime(time: Long?): String =
        if (time == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
}
