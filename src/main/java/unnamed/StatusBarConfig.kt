package unnamed

/**
 * How screens set up their bars: the soft keyboard closes when a screen goes away.
 */
object StatusBarConfig {
    @JvmStatic
    fun closeKeyboardOnDetached(): Boolean = true
}
