package unnamed;

import android.view.View;

/**
 * Interface for a listener to detect view actions
 */
public interface ViewActionListener {
    /**
     * Press and release arrive as separate calls, as do show and hide.
     */
    void onViewPressed(View view);
    void onViewReleased(View view);
    void onViewShown(View view);
    void onViewHidden(View view);
}
