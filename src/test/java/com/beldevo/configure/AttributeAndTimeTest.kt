/*
 * Checks two helpers. First, that EventAttributeType.copy returns an object whose select and
 * itemValue can change while the original keeps its values. Second, that
 * TimeUtils.getSecondsBetween gives the first time minus the second in whole seconds, and that
 * getDateString formats a millisecond time with a pattern.
 */
package com.beldevo.configure

import com.beldevo.ai.search.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AttributeAndTimeTest {
    @Test
    fun copyIsIndependentOfTheOriginal() {
        val item = EventAttributeType(true, EventAttributeType.TYPE_COLOR_ITEM, "red", 1, 2, "0xff0000")
        val copy = item.copy()
        copy.select = false
        copy.itemValue = null
        assertEquals(true, item.select)
        assertEquals("0xff0000", item.itemValue)
        assertEquals("red", copy.itemName)
        assertEquals(EventAttributeType.TYPE_COLOR_ITEM, copy.type)
        assertFalse(copy.select)
    }

    @Test
    fun timeDifferenceIsInWholeSeconds() {
        assertEquals(30L, TimeUtils.getSecondsBetween("2000-01-01 10:00:30", "2000-01-01 10:00:00"))
        // Reversing the order flips the sign: 10:00:00 minus 10:01:30 is -90.
        assertEquals(-90L, TimeUtils.getSecondsBetween("2000-01-01 10:00:00", "2000-01-01 10:01:30"))
        assertEquals("2000-01-01", TimeUtils.getDateString(
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2000-01-01 10:00:00")!!.time, "yyyy-MM-dd"))
    }
}
