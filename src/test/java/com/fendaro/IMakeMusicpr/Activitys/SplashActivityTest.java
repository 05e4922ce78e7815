/*
 * Robolectric tests for the start screen. After the store has answered, the screen shows a
 * countdown and a remove-ads button. Between 9.1 s and 11.1 s it opens the main screen, finishes,
 * and records "show_interstitial" in the ad wrapper's event list. A second launch goes straight to
 * the main screen. Remove-ads sends the user to the main screen, which then opens the store with
 * "buy" set to 4. An owned "all_no_ads" skips the countdown, and back during the countdown cancels
 * it.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import static com.fendaro.IMakeMusicpr.AppTestSupport.freshApp;
import static com.fendaro.IMakeMusicpr.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ad.wrapper.Wrapper;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.StoreClasses.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * Checks only the target class name of the started intent, not its extras.
     */
    private static void assertOpens(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void countdownRunsAfterTheStoreAnswersThenOpensMainAndAsksForAnAd() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One hundred milliseconds let the store's answer arrive before the views are checked.
        idle(100);
        View timer = splash.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.removeAdsBtn).getVisibility());

        // Nothing is started after 9100 ms in total.
        idle(9000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Wrapper.events.contains("show_interstitial"));

        // By 11100 ms in total the countdown is over.
        idle(2000);
        assertOpens(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertTrue(Wrapper.events.contains("show_interstitial"));

        // The start screen is shown once while the app lives.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second launch starts the main screen during setup, without any idle time.
        assertOpens(MainActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void removeAdsButtonOpensMainWhichOpensTheStoreOnItem4() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        splash.findViewById(R.id.removeAdsBtn).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertOpens(MainActivity.class, main);

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent store = shadowOf(mainActivity).getNextStartedActivity();
        assertOpens(StoreActivity.class, store);
        // 4 is the row whose icon StoreActivityTest matches to "all_no_ads".
        assertEquals(4, store.getIntExtra("buy", -1));
    }

    @Test
    public void restoredNoAdsGoesStraightToMain() {
        // The billing test helper is told that "all_no_ads" is already owned before the screen
        // starts.
        IabHelper.testOwn("all_no_ads");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        assertOpens(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // With ads removed, the countdown is never shown.
        assertEquals(View.GONE, splash.findViewById(R.id.timer).getVisibility());
        assertFalse(Wrapper.events.contains("show_interstitial"));
    }

    @Test
    public void backDuringTheCountdownEndsItWithoutOpeningMain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        controller.get().onBackPressed();
        // The lifecycle runs to destroy before the clock moves, so only cancelled work can still
        // be queued.
        controller.pause().stop().destroy();

        // Twelve seconds is past the 11.1 s at which the countdown would otherwise open the main
        // screen.
        idle(12000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(Wrapper.events.contains("show_interstitial"));
    }
}
