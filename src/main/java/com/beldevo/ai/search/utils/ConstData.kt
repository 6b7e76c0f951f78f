package com.beldevo.ai.search.utils

import android.content.Context
import com.beldevo.superliveplus.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fixed data of the AI search screens.
 */
object ConstData {
    /** Days before today that each time range preset starts; the last preset is the custom range. */
    private val DAY_OFFSETS = intArrayOf(0, 2, 6, 29)

    /** Example queries shown while there is no search history. */
    fun getSearchRecommendationsList(context: Context): MutableList<String> =
        context.resources.getStringArray(R.array.ai_search_recommendations).toMutableList()

    /** The time range presets, the custom range last. */
    fun getTimeScopeList(context: Context): List<String> =
        context.resources.getStringArray(R.array.ai_time_scope).toList()

    /** The first second of the preset's first day, local "yyyy-MM-dd HH:mm:ss". */
    fun getDayOffsetStartTimeByPosition(position: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -DAY_OFFSETS.getOrElse(position) { 0 })
        return day(calendar) + " 00:00:00"
    }

    /** The last second of today, where every preset ends. */
    fun getDayOffsetEndTimeByPosition(position: Int): String = day(Calendar.getInstance()) + " 23:59:59"

    private fun day(calendar: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
}
