package unnamed

/**
 * The main view's tabs by index, and the tab that the main view shows after a login.
 */
object MainTabs {
    const val HOME = 0
    const val MINE = 2

    @JvmStatic
    var targetIndex: Int = MINE
}
