/*
 * Checks, under Robolectric, that each listed page activity is declared in the manifest and shows
 * exactly one view in the window's content frame once it is built and run through its setup.
 */
package org.veldevan.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityPagesTest {
    @Test
    public void eachPageIsDeclaredAndShowsItsLayout() throws Exception {
        Class<?>[] pages = {CopyConfigActivityPage.class, CopySearchActivityPage.class, CopyUserActivityPage.class,
                DoorSearchActivityPage.class, DownCodeActivityPage.class, DownListActivityPage.class,
                DownSearchActivityPage.class};
        for (Class<?> page : pages) {
            // getActivityInfo throws NameNotFoundException for a component the manifest does not
            // declare, so this call alone fails the test for an undeclared page; its result is not
            // used.
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), page), 0);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) page).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The page's simple name is the failure message, so a failure names the page; a count
            // of one means the page put a single root view into the content frame.
            assertEquals(page.getSimpleName(), 1, content.getChildCount());
        }
    }
}
