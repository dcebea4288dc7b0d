/*
 * Draws a measured and laid-out ShimmerButton three times to check that its text paint has a
 * shader only while shimmering is on. It has none before setShimmering(true), it has one once the
 * gradient is placed at x 100 and the button is drawn, and it has none again after shimmering is
 * turned off.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ShimmerButton draws its text with the moving reflection of ShimmerEffect. */
@RunWith(RobolectricTestRunner.class)
public class ShimmerButtonTest {

    @Test
    public void drawsWithTheGradientOnlyWhileShimmering() {
        ShimmerButton button = new ShimmerButton(RuntimeEnvironment.getApplication());
        button.setText("Unlock");
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 60);
        // The canvas draws into an off-screen 200 by 60 ARGB bitmap, the same size as the button's
        // layout, so draw() runs on a real surface.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888));

        button.draw(canvas);
        assertNull(button.getPaint().getShader());

        button.setShimmering(true);
        button.setGradientX(100);
        button.draw(canvas);
        assertNotNull(button.getPaint().getShader());

        button.setShimmering(false);
        button.draw(canvas);
        assertNull(button.getPaint().getShader());
    }
}
