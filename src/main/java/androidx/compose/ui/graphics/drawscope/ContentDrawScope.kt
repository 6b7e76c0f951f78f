package androidx.compose.ui.graphics.drawscope

/**
 * A [DrawScope] that can also draw the content it wraps.
 */
public interface ContentDrawScope : DrawScope {

    /**
     * Draws this scope's content
     */
    public fun drawContent()
}
