/*
 * Adds spacing between RecyclerView items for a linear layout in either orientation and can draw a
 * divider drawable in that space. The drawable is loaded once in init if a resource id is given,
 * and the offsets are given in dp and converted with dpToPx on each call. getItemOffsets reserves
 * space around each item, and onDraw paints the divider at the item's trailing edge: below each
 * item when vertical, at its right otherwise. Without a drawable only the dp offsets apply and
 * nothing is drawn.
 */
package com.sdk.bugreport.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

class LinearDivideDecoration(
    private val context: Context,
    private var orientation: Int,
    @DrawableRes
    var drawableRes: Int? = null,
    drawableLeftMargin: Float = 0f,
    drawableRightMargin: Float = 0f,
    private val left: Float = 0f,
    private val top: Float = 0f,
    private val right: Float = 0f,
    private val bottom: Float = 0f,
) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null
    /**
     * One reused buffer for getDecoratedBoundsWithMargins, so no Rect is allocated per child per
     * frame.
     */
    private val tempRect = Rect()
    /**
     * Left and right insets of a vertical divider in pixels, converted once at construction from
     * drawableLeftMargin and drawableRightMargin.
     */
    private var drawableLeftMarginPx: Float = 0f
    private var drawableRightMarginPx: Float = 0f

    init {
        drawableRes?.let {
            divider = context.resources.getDrawable(it, null)
        }
        drawableLeftMarginPx = dpToPx(drawableLeftMargin)
        drawableRightMarginPx = dpToPx(drawableRightMargin)
    }

    /**
     * Each divider spans the height inside the padding when clipToPadding is on, or the full
     * height otherwise; the drawable margins play no part here. Its right edge is the child's
     * decorated right edge plus its X translation, e.g. right 300 with intrinsicWidth 2 gives
     * bounds 298 to 300.
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val divider = this.divider
        if (divider == null) {
            return
        }
        // save and restore keep the clip from carrying over into later drawing on the same canvas.
        canvas.save()
        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft,
                top,
                parent.width - parent.paddingRight,
                bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // onDraw returns early when layoutManager is null, so the assertion holds on this
            // path.
            val layoutManager = parent.layoutManager!!
            layoutManager.getDecoratedBoundsWithMargins(child, tempRect)
            val right = tempRect.right + child.translationX.roundToInt()
            val left = right - divider.intrinsicWidth
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val divider = this.divider
        if (divider == null) {
            return
        }
        canvas.save()
        val left: Int
        val right: Int
        if (parent.clipToPadding) {
            // The pixel margins are added on top of the padding, e.g. paddingLeft 16 and a margin
            // of 8 px give left 24; the Float result is truncated by toInt.
            left = (parent.paddingLeft + drawableLeftMarginPx).toInt()
            right = (parent.width - parent.paddingRight - drawableRightMarginPx).toInt()
            canvas.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = (drawableLeftMarginPx).toInt()
            right = (parent.width - drawableRightMarginPx).toInt()
        }
        // The loop stops before the last attached child, so no divider is drawn below the last
        // visible item, while getItemOffsets still reserves space for it.
        val childCount = parent.childCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, tempRect)
            // Adding translationY lets the divider move with items that are being animated.
            val bottom = tempRect.bottom + child.translationY.roundToInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    /**
     * Scales by the display density, e.g. 4 dp at density 2.0 gives 8 px.
     */
    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val divider = this.divider
        // With a divider, the trailing side (bottom when vertical, right otherwise) becomes the
        // drawable's intrinsic size in pixels and replaces that side's dp value; the other three
        // sides still come from the dp values.
        if (orientation == LinearLayoutManager.VERTICAL) {
            when (divider) {
                null -> outRect.set(
                    dpToPx(left).toInt(),
                    dpToPx(top).toInt(),
                    dpToPx(right).toInt(),
                    dpToPx(bottom).toInt()
                )

                else -> outRect.set(
                    dpToPx(left).toInt(),
                    dpToPx(top).toInt(),
                    dpToPx(right).toInt(),
                    divider.intrinsicHeight
                )
            }
        } else {
            when (divider) {
                null -> outRect.set(
                    dpToPx(left).toInt(),
                    dpToPx(top).toInt(),
                    dpToPx(right).toInt(),
                    dpToPx(bottom).toInt()
                )

                else -> outRect.set(
                    dpToPx(left).toInt(),
                    dpToPx(top).toInt(),
                    divider.intrinsicWidth,
                    dpToPx(bottom).toInt(),
                )
            }
        }

    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager there is nothing to measure against, so nothing is drawn.
        if (parent.layoutManager == null) {
            return
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }
}
