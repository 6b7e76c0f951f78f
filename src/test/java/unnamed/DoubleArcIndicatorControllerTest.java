/*
 * Checks that DoubleArcIndicatorController animates and draws its two rings on a 100×100 view. One
 * second of main-looper time runs the animator, and the rotation and scale it ends at are checked.
 * Then, with rotation 0 and scale 1, the controller draws into a native-mode bitmap whose pixels
 * are sampled on and off the rings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubleArcIndicatorControllerTest {
    @Test
    public void drawsBothRingsAndAnimatesScaleAndRotation() {
        View target = new View(RuntimeEnvironment.getApplication());
        // Bounds of 100×100 put the centre at (50,50), which the pixel offsets below are measured
        // from.
        target.layout(0, 0, 100, 100);
        DoubleArcIndicatorController controller = new DoubleArcIndicatorController();
        controller.setTarget(target);
        controller.initAnimation();
        // Robolectric plays an infinite animator through one cycle: rotation reaches 360, scale is back at 1
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(360f, controller.rotationAngle, 0f);
        assertEquals(1f, controller.scale, 0f);

        // Fixed to no rotation at full size so the sampled points fall in known places.
        controller.scale = 1.0f;
        controller.rotationAngle = 0f;
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        controller.draw(new Canvas(bitmap), paint);
        // outer ring: radius 38, arcs on the left and right; inner ring: radius about 15.8, arcs on the top and bottom
        assertNotEquals(0, Color.alpha(bitmap.getPixel(88, 50)));
        // 16 pixels above centre, on the inner ring's top arc.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(50, 34)));
        // On the outer radius straight above centre, where the outer ring has no arc; the centre
        // pixel is also expected to stay empty.
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 12)));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 50)));
    }
}
