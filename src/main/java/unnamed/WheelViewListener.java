/*
 * Callbacks that receive the WheelView whose scrolling has just started or finished.
 */
package unnamed;

import com.beldevo.tyco.view.wheel.WheelView;

public interface WheelViewListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
