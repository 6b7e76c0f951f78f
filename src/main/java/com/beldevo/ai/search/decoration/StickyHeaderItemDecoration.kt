/*
 * Draws a full-width bar over the list after its children are drawn. It takes the day of the first
 * child from the adapter's getHeaderTitle, and its bar size from headerHeight.
 */
package com.beldevo.ai.search.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.ai.search.adapter.AISearchDataListAdapter

/**
 * Keeps the day header of the first visible result at the top of the list; the next day's header
 * pushes it up as it arrives.
 */
class StickyHeaderItemDecoration(private val adapter: AISearchDataListAdapter) : RecyclerView.ItemDecoration() {
    private val background = Paint().apply { color = Color.rgb(0xEE, 0xEE, 0xEE) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x21, 0x21, 0x21) }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        // getHeaderTitle walks back to the nearest header: with items [day1, a, b, day2], position
        // 2 gives day1, while -1 gives null, so nothing is drawn.
        val title = adapter.getHeaderTitle(position) ?: return
        val height = AISearchDataListAdapter.headerHeight(parent.context)
        text.textSize = height / 2f
        var top = 0f
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (adapter.getItemViewType(parent.getChildAdapterPosition(child)) == 0 && child.top < height) {
                // For example, a height of 110 and the next header at top 40 give top -70, which
                // slides the bar up.
                top = (child.top - height).toFloat()
                break
            }
        }
        c.drawRect(0f, top, parent.width.toFloat(), top + height, background)
        c.drawText(title, height / 2f, top + height * 0.68f, text)
    }
}
