package com.sdk.logsdk

/**
 * Stand-in for the maker's log SDK (com.sdk.logsdk, not served): its log levels, only those the app
 * sets. AppLogger maps them to android.util.Log priorities.
 */
enum class TLogLevel {
    D,
    I,
}
