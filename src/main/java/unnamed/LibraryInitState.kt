/*
 * Holds a process-wide flag that stays false until markInitialized sets it to true, with no reset.
 */
package unnamed

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object LibraryInitState {
    val className: String? = LibraryInitState::class.java.canonicalName

    /**
     * Set once [markInitialized] has been called.
     */
    var initialized: Boolean = false

    fun markInitialized() {
        initialized = true
    }
}
