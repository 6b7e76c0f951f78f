package com.beldevo.search.item

import com.beldevo.configure.ComboItem

/**
 * A saved target search: its name, device and times, the form it came from, and the form's
 * choices.
 */
class EventSearchSaveItem {
    var name: String = ""
    var deviceId: String? = null
    var startTime: String = ""
    var endTime: String = ""
    var mSearchEventDetailType: Int = 0
    var resultCountLimit: Int = 0
    var searchEventType: Int = 0
    var similarity: Int = 0
    var eventTypelist: List<ComboItem> = emptyList()
    var cameraList: List<ComboItem> = emptyList()
    var personTypeList: List<ComboItem> = emptyList()
    var eventAttributeMessage: String = ""
    var maskType: String? = null
    var temperatureType: String? = null
    var minTemperature: String? = null
    var maxTemperature: String? = null
}
