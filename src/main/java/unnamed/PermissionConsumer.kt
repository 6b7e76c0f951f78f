package unnamed

/**
 * Receives whether the requested permissions were granted.
 */
fun interface PermissionConsumer {
    fun accept(granted: Boolean)
}
