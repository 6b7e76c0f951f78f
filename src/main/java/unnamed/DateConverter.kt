package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateConverter {
    /** The panel cloud's ISO local time (2024-05-01T08:30:00) in [pattern]; other text comes back as it was. */
    fun convert(dateTime: String, pattern: String): String = try {
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime)
        SimpleDateFormat(pattern, Locale.US).format(date!!)
    } catch (e: ParseException) {
        dateTime
    }
}
