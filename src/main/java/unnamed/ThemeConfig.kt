package unnamed

/**
 * The app's look: its bars are the blue common_bar_blue_bg, so their text is light.
 */
object ThemeConfig {
    @JvmStatic
    fun useDarkStatusBarText(): Boolean = false
}
