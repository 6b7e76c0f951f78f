package unnamed

import android.content.Context

/**
 * dp to pixels on the screen's density.
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
