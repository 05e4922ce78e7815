/*
 * Runs MainActivity on a landscape screen under Robolectric and checks that its controls reach the
 * shared Singleton. It covers the pads and play button, reset, volume sliders and meters, the pad
 * panel, presets, the effects panel, recording and ads. Each test starts with freshApp and a newly
 * built activity. It then reads state back from the Singleton's player and its preset and style
 * managers, and checks view drawables by resource id. Helpers find views and drawables by name, so
 * numbered ids such as pad_3 or fx_0 are built from strings.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import static com.fendaro.IMakeMusicpr.AppTestSupport.click;
import static com.fendaro.IMakeMusicpr.AppTestSupport.freshApp;
import static com.fendaro.IMakeMusicpr.AppTestSupport.get;
import static com.fendaro.IMakeMusicpr.AppTestSupport.idle;
import static com.fendaro.IMakeMusicpr.AppTestSupport.resId;
import static com.fendaro.IMakeMusicpr.AppTestSupport.tapRow;
import static com.fendaro.IMakeMusicpr.AppTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ad.wrapper.Wrapper;
import com.example.madplayer.SuperpoweredEffects;
import com.fendaro.IMakeMusicpr.Data.PresetManager.Pad;
import com.fendaro.IMakeMusicpr.Data.Singleton;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.Views.EffectsView.MainEffectsView;
import com.fendaro.IMakeMusicpr.Views.VolumeViews.MainVolumeView;
import com.fendaro.IMakeMusicpr.Views.VolumeViews.VolumeView;
import com.fendaro.IMakeMusicpr.Views.VolumeViews.VolumeWaveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Every test runs on a landscape screen of 820 by 400 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land")
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Singleton singleton;

    @Before
    public void setUp() throws Exception {
        freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // getInstance builds an instance only when none exists. Otherwise it returns the shared
        // one and points its activity at main, and the null preferences are not used.
        singleton = Singleton.getInstance(main, main.getAssets(), null);
        idle(50);
    }

    private int drawable(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelt drawable makes the comparison
        // fail instead of throwing.
        return main.getResources().getIdentifier(name, "drawable", main.getPackageName());
    }

    private <T extends View> T view(String name) {
        return main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    private float meter(int index) throws Exception {
        MainVolumeView volumeView = (MainVolumeView) view("volume_" + index);
        // Returns the level the wave meter of pad index currently shows.
        return (Float) get(VolumeWaveView.class, volumeView.volumeWaveView, "value");
    }

    private Intent storeOpened() {
        // Each call takes the next started intent, so every store launch is checked once. If no
        // launch happened, the intent is null and the test fails.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void padsPlayAndStopTheirLoopsAndTheMetersMoveWhilePlaying() throws Exception {
        ImageButton pad = view("pad_3");
        ImageButton play = view("play_btn");
        pad.performClick();
        assertTrue(singleton.superpoweredClass.isPlaying(3));
        assertEquals(R.drawable.pad_on, resId(pad.getBackground()));
        // The play button shows pause as long as any pad plays, since Singleton.isPlaying checks
        // all eight.
        assertEquals(R.drawable.pause_btn, resId(play.getDrawable()));
        idle(100);
        assertTrue(meter(3) > 0);

        // The second press goes through playPadWithIndex, which pauses the loop and winds it back
        // to 0. The meter then falls to 0.
        pad.performClick();
        assertFalse(singleton.superpoweredClass.isPlaying(3));
        assertEquals(R.drawable.pad_off, resId(pad.getBackground()));
        assertEquals(R.drawable.play_btn, resId(play.getDrawable()));
        assertEquals(0f, meter(3), 0f);

        // With nothing playing, playPauseAll starts all eight pads. Pressed again, isPlaying is
        // true, so every pad pauses.
        play.performClick();
        for (int i = 0; i < 8; i++) assertTrue(singleton.superpoweredClass.isPlaying(i));
        play.performClick();
        assertFalse(singleton.isPlaying());
    }

    @Test
    public void resetStopsAllAndARecordingClosesThePanelAndRestoresThePreset() {
        // This snapshot is taken before any change, relying on preset 0 being the chosen one after
        // a fresh start.
        String chosen = singleton.presetManager.presets.get(0).getJsonObject().toString();
        view("pad_0").performClick();
        view("record_btn").performClick();
        view("instr_2").performClick();
        // This edits the working copy only. Reset must discard the edit by choosing the preset
        // again, which takes it back from the preset manager.
        singleton.preset.padsArray.get(2).numOfInstrument = 3;

        click(main, R.string.reset);
        assertFalse(singleton.isPlaying());
        assertFalse(singleton.superpoweredClass.getIsRecording());
        assertEquals(-1, singleton.getNumOfOpeningInstrument());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.change_style_layout).getVisibility());
        assertEquals(chosen, singleton.preset.getJsonObject().toString());
    }

    @Test
    public void volumeSliderSetsThePlayersVolumeAndTheMeterShowsPeakTimesVolume() throws Exception {
        VolumeView slider = ((MainVolumeView) view("volume_2")).volumeView;
        float x = slider.getWidth() / 2f;
        // The point's center follows the finger: a quarter of the way down its track is 0.75.
        int pointHeight = ((View) get(VolumeView.class, slider, "volumePoint")).getHeight();
        touch(slider, MotionEvent.ACTION_DOWN, x, pointHeight / 2f + (slider.getHeight() - pointHeight) / 4f, 0);
        assertEquals(0.75f, slider.getValue(), 0.02f);
        assertEquals(slider.getValue(), singleton.superpoweredClass.getPlayerVolume(2), 0f);

        view("pad_2").performClick();
        // Dragging to twice the slider's height, below the track, clamps the volume to 0. The
        // meter then reads 0 while pad 2 plays, because it shows peak times volume.
        touch(slider, MotionEvent.ACTION_MOVE, x, slider.getHeight() * 2f, 10);
        idle(100);
        assertEquals(0f, singleton.superpoweredClass.getPlayerVolume(2), 0f);
        assertEquals(0f, meter(2), 0f);
        // Releasing above the top gives full volume, so the meter rises again.
        touch(slider, MotionEvent.ACTION_UP, x, -slider.getHeight(), 20);
        idle(100);
        assertTrue(meter(2) > 0);

        // A meter made in code has no index in its content description.
        assertEquals(0, new MainVolumeView(main).volumeView.index);
    }

    @Test
    public void instrumentButtonOpensThePadPanelWhosePicksChangeThePad() {
        ImageButton instrument = view("instr_5");
        instrument.performClick();
        idle(100);
        assertEquals(5, singleton.getNumOfOpeningInstrument());
        assertEquals(View.VISIBLE, main.findViewById(R.id.change_style_layout).getVisibility());
        Pad pad = singleton.preset.padsArray.get(5);
        // While its panel is open, the pad's button shows the yellow icon of its instrument.
        assertEquals(drawable(singleton.styleManager.instruments.get(pad.numOfInstrument) + "_a_yellow"), resId(instrument.getDrawable()));

        // Adding 1 and wrapping always picks a different instrument when there are at least two.
        // For example, with four instruments and instrument 3, it picks 0.
        int otherInstrument = (pad.numOfInstrument + 1) % singleton.styleManager.instruments.size();
        tapRow((RecyclerView) main.findViewById(R.id.instrument_recycler), otherInstrument);
        assertEquals(otherInstrument, pad.numOfInstrument);
        assertEquals(drawable(singleton.styleManager.instruments.get(otherInstrument) + "_a_yellow"), resId(instrument.getDrawable()));
        // Switches between type 0 and type 1.
        int otherType = 1 - pad.numOfType;
        tapRow((RecyclerView) main.findViewById(R.id.type_recycler), otherType);
        assertEquals(otherType, pad.numOfType);

        // Style 2 is locked: the store opens on the item that buys it and the pad keeps its style.
        tapRow((RecyclerView) main.findViewById(R.id.style_recycler), 2);
        assertEquals(0, pad.numOfStyle);
        // Style 2 is below 5, so it is bought with store item 0, the same range
        // Singleton.updateInApp checks.
        assertEquals(0, storeOpened().getIntExtra("buy", -1));

        // Pressing the same index again closes the panel. The button goes back to the white icon,
        // now showing the newly picked instrument.
        instrument.performClick();
        assertEquals(-1, singleton.getNumOfOpeningInstrument());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.change_style_layout).getVisibility());
        assertEquals(drawable(singleton.styleManager.instruments.get(otherInstrument) + "_a_white"), resId(instrument.getDrawable()));
    }

    @Test
    public void lockedStylesMapToTheirStoreItems() {
        // Each pair sits at an edge of the ranges in updateInApp: styles below 5 open item 0,
        // styles 5 and 6 open item 2, and style 7 or higher opens item 3.
        int[][] styleToItem = {{0, 0}, {4, 0}, {5, 2}, {6, 2}, {7, 3}, {12, 3}};
        for (int[] pair : styleToItem) {
            main.buyStyleWithNum(pair[0]);
            assertEquals(pair[1], storeOpened().getIntExtra("buy", -1));
        }
    }

    @Test
    public void presetsAreChosenSavedAndDeletedAndPersist() {
        RecyclerView strip = main.findViewById(R.id.presets_recycler_view);
        // A fresh start has three presets.
        assertEquals(3, strip.getAdapter().getItemCount());
        tapRow(strip, 1);
        assertEquals(1, singleton.presetManager.getChoicePresetIndex());
        assertEquals(singleton.presetManager.presets.get(1).getJsonObject().toString(), singleton.preset.getJsonObject().toString());
        String instrument = singleton.styleManager.instruments.get(singleton.preset.padsArray.get(0).numOfInstrument);
        assertEquals(drawable(instrument + "_a_white"), resId(((ImageButton) view("instr_0")).getDrawable()));

        // New presets are appended after the three existing ones. The empty name in the second
        // round is saved as "new preset".
        for (String typed : new String[]{"Mine", ""}) {
            click(main, R.string.plus);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.name)).setText(typed);
            dialog.findViewById(R.id.ok).performClick();
        }
        String[] names = singleton.presetManager.getPresetsName();
        assertEquals(Arrays.asList("Mine", "new preset"), Arrays.asList(names).subList(3, 5));
        assertEquals(5, strip.getAdapter().getItemCount());
        // The preset list is saved in app_preferences under the key presets.
        String stored = main.getSharedPreferences("app_preferences", 0).getString("presets", "");
        assertTrue(stored.contains("\"Mine\""));

        // names[1] is the chosen preset, so it is the one that delete removes.
        String deleted = names[1];
        // Pad 0's panel is opened before the delete, so the last part of the test sees the panel
        // after the preset has changed under it.
        view("instr_0").performClick();
        click(main, R.string.delete);
        assertFalse(Arrays.asList(singleton.presetManager.getPresetsName()).contains(deleted));
        // The chosen index stays 1, which now points at the preset that was third.
        assertEquals(1, singleton.presetManager.getChoicePresetIndex());
        assertEquals(singleton.presetManager.presets.get(1).getJsonObject().toString(), singleton.preset.getJsonObject().toString());
        assertFalse(main.getSharedPreferences("app_preferences", 0).getString("presets", "").contains(deleted));

        // The open panel edits the working preset's pad that now plays.
        idle(100);
        Pad pad = singleton.preset.padsArray.get(0);
        int otherInstrument = (pad.numOfInstrument + 1) % singleton.styleManager.instruments.size();
        tapRow((RecyclerView) main.findViewById(R.id.instrument_recycler), otherInstrument);
        assertEquals(otherInstrument, pad.numOfInstrument);
        assertEquals(drawable(singleton.styleManager.instruments.get(otherInstrument) + "_a_yellow"), resId(((ImageButton) view("instr_0")).getDrawable()));
    }

    @Test
    public void effectsPanelShowsAndHidesAndHoldingAnEffectEnablesItUntilRelease() throws Exception {
        MainEffectsView panel = main.findViewById(R.id.main_effect_view);
        // Singleton's private effects array, in the same order as the buttons fx_0 to fx_4.
        SuperpoweredEffects[] effects = (SuperpoweredEffects[]) get(Singleton.class, singleton, "effects");
        assertFalse(panel.getIsShow());
        click(main, R.string.fx);
        assertTrue(panel.getIsShow());
        assertTrue(singleton.isFxOpen);
        // Without the effects purchase, fx_3 shows a lock and fx_2 does not.
        assertEquals(View.INVISIBLE, view("lock_image_2").getVisibility());
        assertEquals(View.VISIBLE, view("lock_image_3").getVisibility());

        ImageButton flanger = view("fx_0");
        touch(flanger, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // An effect is on only while the finger is down, and shows its on drawable during that
        // time.
        assertTrue(effects[0].getEnable());
        assertEquals(R.drawable.fx_0_on, resId(flanger.getDrawable()));
        touch(flanger, MotionEvent.ACTION_UP, 1, 1, 10);
        assertFalse(effects[0].getEnable());

        touch(view("fx_3"), MotionEvent.ACTION_DOWN, 1, 1, 0);
        // A locked effect stays off while held. Releasing it opens the store on item 1, the
        // effects purchase.
        assertFalse(effects[3].getEnable());
        touch(view("fx_3"), MotionEvent.ACTION_UP, 1, 1, 10);
        assertEquals(1, storeOpened().getIntExtra("buy", -1));

        // The panel closes in three ways: the hide button, a tap on the panel, and an upward fling
        // of 250 px with no sideways movement.
        main.findViewById(R.id.hide_effect_btn).performClick();
        assertFalse(panel.getIsShow());
        assertFalse(singleton.isFxOpen);
        click(main, R.string.fx);
        panel.performClick();
        assertFalse(panel.getIsShow());
        click(main, R.string.fx);
        View effectView = main.findViewById(R.id.effect_view);
        touch(effectView, MotionEvent.ACTION_DOWN, 100, 300, 0);
        touch(effectView, MotionEvent.ACTION_MOVE, 100, 200, 10);
        touch(effectView, MotionEvent.ACTION_UP, 100, 50, 20);
        assertFalse(panel.getIsShow());
    }

    @Test
    public void recordButtonRecordsToANewFileWhileTheTimeShows() throws Exception {
        ImageButton record = view("record_btn");
        TextView time = main.findViewById(R.id.record_time_text_view);
        // Recording writes a new file named with the time and ending in .m4a into the IMMSound
        // folder.
        record.performClick();
        assertTrue(singleton.superpoweredClass.getIsRecording());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(R.drawable.record_btn_on, resId(record.getDrawable()));
        File[] files = main.getDir("IMMSound", 0).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".m4a"));
        // Over a second of real time passes before the loop redraws, and TimeTextView shows any
        // value from 1 up to 2 seconds as 0:01.
        Thread.sleep(1100);
        idle(30);
        assertEquals("0:01", time.getText().toString());

        record.performClick();
        assertFalse(singleton.superpoweredClass.getIsRecording());
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertEquals(R.drawable.record_btn, resId(record.getDrawable()));
    }

    @Test
    public void adsAreAskedForAndTheBannerReservedUnlessNoAdsAndTheLifecycleIsForwarded() throws Exception {
        assertTrue(Wrapper.events.containsAll(Arrays.asList("create:MainActivity", "onCreate:MainActivity", "onStart:MainActivity", "onResume:MainActivity")));
        // The reserved space equals getBannerHeight, which is 50 dp times the screen density.
        assertEquals(singleton.getBannerHeight(), main.findViewById(R.id.adsView).getLayoutParams().height);
        assertTrue(singleton.getBannerHeight() > 0);
        view("play_btn").performClick();
        view("record_btn").performClick();
        // With ads on, pressing play and record asks the ad wrapper for an interstitial.
        assertTrue(Wrapper.events.contains("show_interstitial"));

        // The pads pause with the screen and go on when it comes back.
        controller.pause();
        // Singleton.pauseOnPause records which pads were playing before it pauses them.
        // startOnResume restarts only those pads, so isPlaying is true again.
        assertFalse(singleton.isPlaying());
        assertTrue(Wrapper.events.contains("onPause:MainActivity"));
        controller.resume();
        assertTrue(singleton.isPlaying());
        controller.pause().stop().destroy();
        assertTrue(Wrapper.events.containsAll(Arrays.asList("onStop:MainActivity", "onDestroy:MainActivity")));
        // The meter and record-time loops end with the screen.
        assertFalse(((Handler) get(MainActivity.class, main, "mHandler")).hasCallbacks(main.volumeTimer));
        assertFalse(((Handler) get(MainActivity.class, main, "mTimeHandler")).hasCallbacks(main.timeTimer));

        // The flag is set on the shared instance, so the next activity built reads it. The banner
        // space drops to 0, the ads button is gone and no interstitial is requested.
        singleton.isNoAds = true;
        Wrapper.events.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, main.findViewById(R.id.adsView).getLayoutParams().height);
        assertEquals(View.GONE, main.findViewById(R.id.ads_btn).getVisibility());
        view("play_btn").performClick();
        assertFalse(Wrapper.events.contains("show_interstitial"));
    }
}
