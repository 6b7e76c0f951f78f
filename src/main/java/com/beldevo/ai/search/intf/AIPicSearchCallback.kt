package com.beldevo.ai.search.intf

/**
 * Receives a device's AI search results.
 */
interface AIPicSearchCallback
