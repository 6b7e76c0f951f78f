package com.beldevo.ai.search.bean.req

/**
 * An AI search request to a device.
 */
class AITextSearchReq
