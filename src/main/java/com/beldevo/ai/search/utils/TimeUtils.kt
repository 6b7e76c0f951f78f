package com.beldevo.ai.search.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    @SuppressLint("SimpleDateFormat")
    private val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * A new SimpleDateFormat is made on each call because the class is not thread-safe. Output
     * uses the default time zone.
     */
    fun getDateString(time: Long = System.currentTimeMillis(), pattern: String = DATE_PATTERN): String {
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date(time))
    }

    /**
     * @return 两个时间之间相差的秒数
     */
    fun getSecondsBetween(maxDate: String, minDate: String): Long {
        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        val maxCalendar = Calendar.getInstance()
        val minCalendar = Calendar.getInstance()
        maxCalendar.time = sdf.parse(maxDate)!!
        minCalendar.time = sdf.parse(minDate)!!
        // The result is in seconds and truncates toward zero. For example,
        // "2000-01-01 10:00:30" minus "2000-01-01 10:00:00" gives 30. The result is negative if
        // maxDate is earlier.
        return (maxCalendar.timeInMillis - minCalendar.timeInMillis) / 1000
    }
}
