package com.beldevo.ai.search.intf

import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse

/**
 * Receives a device's AI search results.
 */
interface AIPicSearchCallback {
    fun onSearchResult(response: SearchImageByImageResponse)
}
