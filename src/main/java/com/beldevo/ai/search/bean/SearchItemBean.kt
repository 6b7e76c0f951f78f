package com.beldevo.ai.search.bean

/**
 * One text search kept in the search history.
 */
class SearchItemBean(var searchKey: String = "")
