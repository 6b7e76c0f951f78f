package unnamed

/** A row of a defense choice list: its name and its [DefenseItemState]. */
class DefenseCheckItem {
    var name: String? = null
    val state = DefenseItemState()
}
