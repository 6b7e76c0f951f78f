package unnamed

/** One row of a list with several row kinds: the layout that shows it, and what it shows. */
class LayoutItem(val layoutId: Int, val data: Any)
