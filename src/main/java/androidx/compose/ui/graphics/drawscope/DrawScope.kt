package androidx.compose.ui.graphics.drawscope

/**
 * A scope to draw in. Only the name that [ContentDrawScope] extends; the Compose library is not on the
 * class path, so that this project's ContentDrawScope stays the only one.
 */
public interface DrawScope
