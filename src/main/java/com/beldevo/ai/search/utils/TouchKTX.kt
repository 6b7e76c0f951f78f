/*
 * Detects vertical swipes on a View from raw touch events. One OnTouchListener delegates to an
 * anonymous object that keeps the start Y, start time and an in-progress flag across events.
 * ACTION_DOWN records the start. MOVE reports a direction whenever the distance passes
 * minSwipeDistance within maxSwipeTime. UP or CANCEL checks once more and then fires
 * onSwipeCancel.
 */
package com.beldevo.ai.search.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * 给 View 设置垂直滑动监听器。
 *
 * @param minSwipeDistance 最小滑动距离
 * @param maxSwipeTime 最大滑动时间，超过此时间的滑动被取消
 * @param onActionDown 当 MotionEvent.ACTION_DOWN 时触发
 * @param onSwipeUp 当垂直上滑时触发
 * @param onSwipeDown 当垂直下滑时触发
 * @param onSwipeCancel 当滑动取消时触发
 *
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnVerticalSwipeListener(
    minSwipeDistance: Int = 100, // 默认最小滑动距离
    maxSwipeTime: Long = 300, // 默认最大滑动时间（毫秒）
    onActionDown: (() -> Unit)? = null, // MotionEvent.ACTION_DOWN 时触发
    onSwipeUp: (() -> Unit)? = null, // 垂直上滑时触发
    onSwipeDown: (() -> Unit)? = null, // 垂直下滑时触发
    onSwipeCancel: (() -> Unit)? = null // 滑动取消时触发
) {
    // Each call gets its own state object, and that object is reused for every gesture on this
    // view.
    val swipeHandler = object {
        private var isSwiping = false
        private var startY = 0f
        private var startTime = 0L

        fun handleTouchEvent(event: MotionEvent): Boolean {
            // y is relative to the view, so minSwipeDistance is compared in pixels, with y growing
            // downward.
            val touchY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onActionDown?.invoke() // MotionEvent.ACTION_DOWN 时触发
                    startY = touchY
                    startTime = System.currentTimeMillis()
                    isSwiping = true
                    // Returning true on DOWN is what keeps MOVE and UP events for this gesture
                    // coming to the listener.
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isSwiping) {
                        val currentTime = System.currentTimeMillis()
                        // 检查滑动时间是否超过最大时间
                        if (currentTime - startTime > maxSwipeTime) {
                            // Clearing the flag makes later MOVEs return false and keeps UP from
                            // firing onSwipeCancel a second time.
                            isSwiping = false
                            onSwipeCancel?.invoke() // 滑动取消时触发
                            return true
                        }
                        // Example: startY 500 and touchY 380 give deltaY -120; since 120 > 100,
                        // onSwipeUp fires.
                        val deltaY = touchY - startY
                        // 检查是否达到最小滑动距离
                        if (abs(deltaY) > minSwipeDistance) {
                            // This runs on every MOVE past the threshold, so a single gesture can
                            // fire onSwipeUp or onSwipeDown many times.
                            if (deltaY > 0) {
                                onSwipeDown?.invoke() // 垂直下滑时触发
                            } else {
                                onSwipeUp?.invoke() // 垂直上滑时触发
                            }
                        }
                        return true
                    }
                    return false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isSwiping) {
                        val deltaY = touchY - startY
                        val deltaTime = System.currentTimeMillis() - startTime

                        // 检查滑动是否满足条件（距离和时间）
                        if (abs(deltaY) > minSwipeDistance && deltaTime < maxSwipeTime) {
                            if (deltaY > 0) {
                                onSwipeDown?.invoke() // 垂直下滑时触发
                            } else {
                                onSwipeUp?.invoke() // 垂直上滑时触发
                            }
                        }
                        // 无论滑动是否成功，都触发 onSwipeCancel 回调
                        onSwipeCancel?.invoke()
                        // Resetting the flag means a stray UP or CANCEL without a new DOWN falls
                        // through to return false.
                        isSwiping = false
                        return true
                    }
                    return false
                }
            }
            // Other actions, such as a second pointer going down, are consumed.
            return true
        }
    }

    // This replaces any earlier touch listener. Because the events are consumed, the view's own
    // onTouchEvent, and so its click handling, does not run.
    setOnTouchListener { _, event ->
        swipeHandler.handleTouchEvent(event)
    }
}
