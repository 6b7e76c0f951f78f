/*
 * Paints a card-style background behind each child view currently attached to a RecyclerView,
 * choosing one of four drawables by the child's place among the attached children. Because this
 * happens in onDraw, the backgrounds sit under the item views. The choice uses child indexes, not
 * adapter positions, so after scrolling the top and bottom pieces follow whichever children are
 * first and last on screen.
 */
package com.sdk.bugreport.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

class CardStyleDecoration(
    context: Context,
    @DrawableRes
    topDrawableRes: Int,
    @DrawableRes
    midDrawableRes: Int,
    @DrawableRes
    bottomDrawableRes: Int,
    @DrawableRes
    drawableRes: Int,
) : RecyclerView.ItemDecoration() {

    /**
     * All four drawables are loaded once at construction and reused on every frame; only their
     * bounds change from child to child.
     */
    private val topDrawable: Drawable =
        context.resources.getDrawable(topDrawableRes, null)
    private val midDrawable: Drawable =
        context.resources.getDrawable(midDrawableRes, null)
    private val bottomDrawable: Drawable =
        context.resources.getDrawable(bottomDrawableRes, null)
    private val singleDrawable: Drawable =
        context.resources.getDrawable(drawableRes, null)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        if (childCount <= 0) {
            return
        }
        // A lone child gets the single drawable so it shows as one whole card, not as a top piece.
        if (childCount == 1) {
            parent.getChildAt(0).let { child ->
                val top = child.top
                val bottom = child.bottom
                val left = child.left
                val right = child.right
                singleDrawable.setBounds(left, top, right, bottom)
                singleDrawable.draw(c)
            }
        } else {
            for (index in 0..childCount - 1) {
                parent.getChildAt(index).let { child ->
                    val top = child.top
                    val bottom = child.bottom
                    val left = child.left
                    val right = child.right
                    // Index 0 is matched first, so with two children the first gets the top piece
                    // and the second gets the bottom piece, and no mid piece is drawn.
                    val drawable = when (index) {
                        0 -> topDrawable
                        childCount - 1 -> bottomDrawable
                        else -> midDrawable
                    }
                    drawable.setBounds(left, top, right, bottom)
                    drawable.draw(c)
                }
            }
        }
    }
}
