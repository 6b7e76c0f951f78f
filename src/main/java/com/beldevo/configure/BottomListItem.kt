/*
 * Holds a display string and an integer value, both mutable.
 */
package com.beldevo.configure

class BottomListItem(
    var itemString: String = "",
    var itemValue: Int = 0
)
