package com.beldevo.ai.search.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * Draws a box over each target found in the picture under it: the selected one in orange, the
 * others in white.
 */
class TargetRectView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    class TargetRect(val rect: Rect, val selected: Boolean)

    val rectList = ArrayList<TargetRect>()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    fun setRectList(list: List<TargetRect>) {
        rectList.clear()
        rectList.addAll(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rectList.forEach {
            paint.color = if (it.selected) Color.rgb(0xFF, 0x8F, 0x00) else Color.WHITE
            canvas.drawRect(it.rect, paint)
        }
    }
}
