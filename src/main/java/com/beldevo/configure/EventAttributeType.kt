/*
 * Describes one entry of a selectable attribute list: a row kind from the companion constants, a
 * display name, resource ids for the normal and selected states, an optional value and a selected
 * flag.
 */
package com.beldevo.configure

class EventAttributeType(
    var select: Boolean = false,
    var type: Int = TYPE_NORMAR_ITEM,
    var itemName: String = "",
    var resourceID: Int = 0,
    var selectResourceID: Int = 0,
    var itemValue: String? = null
) {


    /**
     * Copies all six fields into a fresh instance, so changing the copy's select leaves this one
     * unchanged.
     */
    fun copy(): EventAttributeType {
        val copy = EventAttributeType()
        copy.select = select
        copy.type = type
        copy.itemName = itemName
        copy.resourceID = resourceID
        copy.selectResourceID = selectResourceID
        copy.itemValue = itemValue

        return copy
    }

    companion object {
        val TYPE_NORMAR_ITEM = 0           // 数据ITEM
        val TYPE_FIRST_TITLE_ITEM = 1      // 一级目录ITEM
        val TYPE_SECOND_TITLE_ITEM = 2     // 二级目录ITEM
        val TYPE_CAR_BRAND_ITEM = 3
        val TYPE_COLOR_ITEM = 4            // 颜色 ITEM
        val TYPE_BEHAVIOR_ITEM = 5         // 行为 ITEM
        val TYPE_ACCESSORY_ITEM = 6
    }
}
