/*
 * Wraps the WindowInsets.Builder constructor, returning a builder that starts from the given
 * insets.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsHelper {
    public static WindowInsets.Builder createBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
