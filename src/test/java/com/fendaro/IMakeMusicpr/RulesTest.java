/*
 * Robolectric checks of two calculations. The playlist's time text drops fractions of a second and
 * adds an hour field only from one hour up. The carousel zoom scales a child to 1 at position 0
 * and to about 0.59 at one step away. It then shifts the child along the list axis by half the
 * width or height it lost, with the opposite sign on the other side.
 */
package com.fendaro.IMakeMusicpr;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.MeasureSpec;

import com.fendaro.IMakeMusicpr.RecyclerAdapters.PlaylistAdapter;
import com.fendaro.IMakeMusicpr.Views.Carousel.CarouselZoomPostLayoutListener;
import com.fendaro.IMakeMusicpr.Views.Carousel.ItemTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The playlist's time text and the carousel zoom. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void playlistTimeShowsHoursOnlyFromAnHour() {
        // An empty list is enough, since only the time formatting is used.
        PlaylistAdapter adapter = new PlaylistAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // 83.5 s is 1 min 23 s with the half second dropped. 3725.9 s is 1 h 2 min 5 s, with the
        // minutes padded to two digits.
        assertEquals("1:23", adapter.stringTimeFromFloat(83.5f));
        assertEquals("1:02:05", adapter.stringTimeFromFloat(3725.9f));
    }

    @Test
    public void zoomShrinksWithDistanceAndShiftsByHalfTheLostSize() throws Exception {
        View child = new View(RuntimeEnvironment.getApplication());
        // The child is measured at 200 by 100 px, so the expected shifts can be worked out from
        // fixed sizes.
        child.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        CarouselZoomPostLayoutListener zoom = new CarouselZoomPostLayoutListener();
        int horizontal = LinearLayoutManager.HORIZONTAL, vertical = LinearLayoutManager.VERTICAL;

        float[] center = values(zoom.transformChild(child, 0, horizontal));
        assertEquals(1f, center[0], 1e-6f);
        assertEquals(1f, center[1], 1e-6f);
        assertEquals(0f, center[2], 0f);
        assertEquals(0f, center[3], 0f);

        float[] right = values(zoom.transformChild(child, 1, horizontal));
        float scale = right[0];
        assertEquals(0.59f, scale, 0.005f);
        assertEquals(scale, right[1], 0f);
        // With a scale of about 0.59, the shift is 200 × 0.41 / 2, or about 41 px to the right,
        // and it is mirrored for position -1.
        assertEquals(200 * (1 - scale) / 2, right[2], 1e-4f);
        assertEquals(0f, right[3], 0f);
        assertEquals(-200 * (1 - scale) / 2, values(zoom.transformChild(child, -1, horizontal))[2], 1e-4f);

        // In a vertical list the shift moves to Y and uses the height: 100 × 0.41 / 2, or about
        // 20.5 px.
        float[] down = values(zoom.transformChild(child, 1, vertical));
        assertEquals(0f, down[2], 0f);
        assertEquals(100 * (1 - scale) / 2, down[3], 1e-4f);
    }

    /** scaleX, scaleY, translationX, translationY (package-private fields). */
    private static float[] values(ItemTransformation t) throws Exception {
        String[] names = {"mScaleX", "mScaleY", "mTranslationX", "mTranslationY"};
        float[] out = new float[4];
        // The output order follows the names array: scale X, scale Y, translation X, translation
        // Y.
        for (int i = 0; i < 4; i++) {
            java.lang.reflect.Field f = ItemTransformation.class.getDeclaredField(names[i]);
            f.setAccessible(true);
            out[i] = f.getFloat(t);
        }
        return out;
    }
}
