/*
 * Checks SuperpoweredClass and its effects. The tests load a pad's sound from inside the APK, then
 * play, pause and seek it, and set its tempo, pitch and volume. They record to a file. They follow
 * how effects keep or lose their settings as they are attached to the player and removed. JUnit
 * builds a new instance of this class for each test, so every test gets its own eight-slot player.
 */
package com.example.madplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** SuperpoweredClass and the six effects over the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Built with the same arguments Singleton uses: eight pad slots and 0.
     */
    private final SuperpoweredClass player = new SuperpoweredClass(8, 0, activity);

    @Test
    public void playerPlaysSeeksAndRecords() throws Exception {
        AssetFileDescriptor fd = activity.getAssets().openFd("sounds/hiphop/1/drums/c.1.m4a");
        // load takes the APK path plus the asset's offset and length, the same form
        // Singleton.loadPadWithIndex passes.
        player.load(3, activity.getPackageResourcePath(), (int) fd.getStartOffset(), (int) fd.getLength());
        assertTrue(player.getDurationFromPlayer(3) > 0);
        assertFalse(player.isPlaying(3));
        // A loaded slot that is not playing reports a peak of 0.
        assertEquals(0f, player.getDisplayingPeakVolume(3), 0f);

        player.play(3);
        // The short wait lets playback advance, so both the time and the peak are above zero.
        Thread.sleep(50);
        assertTrue(player.isPlaying(3));
        assertTrue(player.getTimeFromPlayer(3) > 0);
        assertTrue(player.getDisplayingPeakVolume(3) > 0);

        player.pause(3);
        assertFalse(player.isPlaying(3));
        // Pausing drops the displayed peak straight back to 0.
        assertEquals(0f, player.getDisplayingPeakVolume(3), 0f);
        player.setTimeToPlayer(3, 100);
        // The time read back may differ by up to 1 from the time set.
        assertEquals(100, player.getTimeFromPlayer(3), 1);

        player.setTempoOfPlayer(3, 1.25);
        player.setPitchOfPlayer(3, -2);
        player.setPlayerVolume(3, 0.4f);
        assertEquals(1.25, player.getTempoOfPlayer(3), 1e-9);
        assertEquals(-2, player.getPitchOfPlayer(3));
        assertEquals(0.4f, player.getPlayerVolume(3), 1e-6f);

        // The take is written in the same IMMSound folder that Singleton.record uses.
        File file = new File(activity.getDir("IMMSound", 0), "take.m4a");
        player.startRecord(file.getPath());
        assertTrue(player.getIsRecording());
        // The file exists as soon as recording starts.
        assertTrue(file.exists());
        player.stopRecord();
        assertFalse(player.getIsRecording());
    }

    @Test
    public void attachedEffectsKeepParametersUntilRemoved() {
        FlangerEffect flanger = new FlangerEffect();
        FilterEffect filter = new FilterEffect();
        ReverbEffect reverb = new ReverbEffect();
        RollEffect roll = new RollEffect();
        EQEffect eq = new EQEffect();
        CompressorEffect compressor = new CompressorEffect();
        SuperpoweredEffects[] all = {flanger, filter, reverb, roll, eq, compressor};
        for (SuperpoweredEffects e : all) {
            player.addEffect(e);
            // Each effect is enabled only after addEffect, and reads as enabled from then on.
            e.setEnable(true);
            assertTrue(e.getClass().getSimpleName(), e.getEnable());
        }
        flanger.setDepth(0.7f);
        filter.setType(FilterEffect.FilterType.SuperpoweredFilter_HighShelf);
        filter.setFrequency(800f);
        reverb.setRoomSize(0.6f);
        roll.setBPM(120f);
        eq.setBandGain(2, 3f);
        compressor.setRatio(4f);
        assertEquals(0.7f, flanger.getDepth(), 0f);
        assertEquals(FilterEffect.FilterType.SuperpoweredFilter_HighShelf, filter.getType());
        assertEquals(800f, filter.getFrequency(), 0f);
        assertEquals(0.6f, reverb.getRoomSize(), 0f);
        assertEquals(120f, roll.getBPM(), 0f);
        assertEquals(3f, eq.getBandGain(2), 0f);
        assertEquals(4f, compressor.getRatio(), 0f);

        // Removing an effect turns it off and makes every parameter checked below read 0, whatever
        // it was set to before.
        for (SuperpoweredEffects e : all) {
            player.removeEffect(e);
            assertFalse(e.getClass().getSimpleName(), e.getEnable());
        }
        assertEquals(0f, flanger.getDepth(), 0f);
        assertEquals(0f, filter.getFrequency(), 0f);
        assertEquals(0f, reverb.getRoomSize(), 0f);
        assertEquals(0f, roll.getBPM(), 0f);
        assertEquals(0f, eq.getBandGain(2), 0f);
        assertEquals(0f, compressor.getRatio(), 0f);
    }

    @Test
    public void secondStartRecordIsIgnoredAndPauseClearsTheFlag() {
        File first = new File(activity.getDir("IMMSound", 0), "first.m4a");
        File second = new File(activity.getDir("IMMSound", 0), "second.m4a");
        player.startRecord(first.getPath());
        player.startRecord(second.getPath());
        assertTrue(player.getIsRecording());
        // A second startRecord while recording is ignored: the second file is never created.
        assertFalse(second.exists());

        player.pauseRecord();
        assertFalse(player.getIsRecording());
        // startRecord after pauseRecord starts recording again. Singleton.startOnResume depends on
        // this, since it calls startRecord with the same path after pauseOnPause.
        player.startRecord(first.getPath());
        assertTrue(player.getIsRecording());
        player.stopRecord();
    }

    @Test
    public void removingAnEffectNeverAddedChangesNothing() {
        FlangerEffect added = new FlangerEffect();
        FlangerEffect neverAdded = new FlangerEffect();
        player.addEffect(added);
        added.setEnable(true);

        player.removeEffect(neverAdded);

        assertTrue(added.getEnable());
        neverAdded.setEnable(true);
        // Setters on an effect that was never added have no effect: it still reads as disabled.
        assertFalse(neverAdded.getEnable());
    }

    @Test
    public void detachedEffectReadsZeroAndItsSettersDoNothing() {
        RollEffect removed = new RollEffect();
        player.addEffect(removed);
        player.removeEffect(removed);
        RollEffect attached = new RollEffect();   // takes the native slot the removed one had
        player.addEffect(attached);

        removed.setEnable(true);
        removed.setWet(0.5f);

        assertFalse(removed.getEnable());
        assertEquals(0f, removed.getWet(), 0f);
        // The new effect also reads false and 0, so calls on the removed object did not reach the
        // native slot the new effect took over.
        assertFalse(attached.getEnable());
        assertEquals(0f, attached.getWet(), 0f);
    }
}
