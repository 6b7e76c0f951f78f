package unnamed

import java.util.Locale

/**
 * Body temperature units: devices report Celsius; other units are converted from it.
 */
object TemperatureUtil {
    const val CELSIUS = "℃"

    /** The temperature unit of the device session. */
    @JvmStatic
    fun getUnit(sessionId: String?): String? = CELSIUS

    /** A Celsius value in Fahrenheit, one decimal. */
    @JvmStatic
    fun convert(celsius: Float): String = String.format(Locale.US, "%.1f", celsius * 9 / 5 + 32)
}
