package unnamed

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A local "yyyy-MM-dd HH:mm:ss" time as the same text in UTC, the devices' time.
 */
object TimeConvertUtil {
    @JvmStatic
    fun convert(time: String): String {
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return utc.format(local.parse(time)!!)
    }
}
