package com.beldevo.ai.search.utils

import android.content.Context
import com.beldevo.superliveplus.R

/**
 * Fixed data of the AI search screens.
 */
object ConstData {
    /** Example queries shown while there is no search history. */
    fun getSearchRecommendationsList(context: Context): MutableList<String> =
        context.resources.getStringArray(R.array.ai_search_recommendations).toMutableList()
}
