package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times written as "yyyy-MM-dd HH:mm:ss", in the phone's time zone. */
object TimeUtil {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun toMillis(time: String): Long = SimpleDateFormat(PATTERN, Locale.US).parse(time)?.time ?: 0L

    fun isToday(time: String): Boolean = time.take(10) == SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    fun format(millis: Long, format: SimpleDateFormat): String = format.format(millis)
}
