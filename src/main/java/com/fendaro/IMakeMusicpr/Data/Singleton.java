package com.fendaro.IMakeMusicpr.Data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.example.madplayer.EQEffect;
import com.example.madplayer.FilterEffect;
import com.example.madplayer.FlangerEffect;
import com.example.madplayer.ReverbEffect;
import com.example.madplayer.RollEffect;
import com.example.madplayer.SuperpoweredClass;
import com.example.madplayer.SuperpoweredEffects;
import com.fendaro.IMakeMusicpr.Data.PresetManager.Preset;
import com.fendaro.IMakeMusicpr.Data.PresetManager.PresetManager;
import com.fendaro.IMakeMusicpr.Data.PresetManager.StyleManager;
import com.fendaro.IMakeMusicpr.StoreClasses.Store;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared state: the store, the presets and styles, the working copy of the chosen preset
 * and the player that sounds its eight pads. Every activity gets the one instance.
 */
public class Singleton {
    private static final int COUNT_OF_PADS = 8;
    /**
     * Placeholder: the store's licence key is not part of the sources.
     */
    private static final String PUBLIC_KEY = "BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Purchase numbers as MainActivity and StoreAdapter use them: 0 styles 0 to 4, 1 effects,
     * 2 styles 5 and 6, 3 styles 7 and on, 4 everything and no ads. Each is a drawable name too.
     */
    private static final String[] IN_APP_KEYS = {"styles_1", "effects", "styles_2", "styles_3", "all_no_ads"};

    private static Singleton instance;

    public Store store;
    public PresetManager presetManager;
    public StyleManager styleManager;
    public Preset preset;
    public SuperpoweredClass superpoweredClass;

    public boolean isNoAds;
    public boolean isEffectsUnlock;
    public boolean isShowingStartScreen;
    public boolean isClickRemoveAds;
    public boolean isFxOpen;

    private Activity activity;
    private AssetManager assetManager;
    private SharedPreferences sharedPreferences;

    /**
     * The effects behind the buttons fx_0 to fx_4.
     */
    private SuperpoweredEffects[] effects = {new FlangerEffect(), new FilterEffect(), new ReverbEffect(), new RollEffect(), new EQEffect()};

    private int numOfOpeningInstrument = -1;
    private boolean[] pausedPads = new boolean[COUNT_OF_PADS];
    private String recordingPath;
    private boolean isRecordingPaused;

    public static Singleton getInstance(Activity activity, AssetManager assetManager, SharedPreferences sharedPreferences) {
        if (instance == null) {
            instance = new Singleton(activity, assetManager, sharedPreferences);
        }
        // Ads are asked for over the activity in front.
        instance.activity = activity;
        return instance;
    }

    private Singleton(Activity activity, AssetManager assetManager, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.assetManager = assetManager;
        this.sharedPreferences = sharedPreferences;

        store = Store.getInstance();
        store.setPublicKeyAndInAppKeys(PUBLIC_KEY, Arrays.asList(IN_APP_KEYS));

        presetManager = new PresetManager();
        styleManager = new StyleManager(assetManager);

        superpoweredClass = new SuperpoweredClass(COUNT_OF_PADS, 0, activity);
        for (SuperpoweredEffects effect : effects) {
            superpoweredClass.addEffect(effect);
        }

        updatePresets();
    }

    // PRESETS
    public void updatePresets() {
        presetManager.updatePresets(assetManager, sharedPreferences);
        choicePresetWithIndex(presetManager.getChoicePresetIndex());
    }

    /**
     * With no preset at that index the working pads stay as they are.
     */
    public void choicePresetWithIndex(int index) {
        Preset choice = presetManager.choicePresetWithIndex(index);
        if (choice != null) {
            preset = choice;
            for (int i = 0; i < COUNT_OF_PADS; i++) {
                loadPadWithIndex(i);
            }
        }
    }

    /**
     * Saves the working pads as a new preset; the chosen preset stays chosen.
     */
    public void addPreset(String name) {
        String choiceName = preset.name;
        preset.name = name;
        presetManager.addPreset(preset, sharedPreferences);
        preset.name = choiceName;
    }

    public void deletePreset() {
        if (presetManager.presets.isEmpty()) return;

        if (presetManager.deletePresetWithIndex(presetManager.getChoicePresetIndex(), sharedPreferences)) {
            choicePresetWithIndex(presetManager.getChoicePresetIndex());
        }
    }

    private void loadPadWithIndex(int index) {
        String path = styleManager.generatePathWithPad(preset.padsArray.get(index));
        try {
            AssetFileDescriptor fd = assetManager.openFd(path);
            superpoweredClass.load(index, activity.getPackageResourcePath(), (int) fd.getStartOffset(), (int) fd.getLength());
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // PADS
    /**
     * Starts the pad's loop, or stops it and winds it back. Returns whether it plays now.
     */
    public Boolean playPadWithIndex(int index) {
        if (superpoweredClass.isPlaying(index)) {
            stopPadWithIndex(index);
        } else {
            superpoweredClass.play(index);
        }
        return superpoweredClass.isPlaying(index);
    }

    private void stopPadWithIndex(int index) {
        superpoweredClass.pause(index);
        superpoweredClass.setTimeToPlayer(index, 0);
    }

    public void playPauseAll() {
        boolean isPlaying = isPlaying();
        for (int i = 0; i < COUNT_OF_PADS; i++) {
            if (isPlaying) {
                superpoweredClass.pause(i);
            } else {
                superpoweredClass.play(i);
            }
        }
    }

    public boolean isPlaying() {
        for (int i = 0; i < COUNT_OF_PADS; i++) {
            if (superpoweredClass.isPlaying(i)) return true;
        }
        return false;
    }

    /**
     * Stops every pad and a recording, closes the pad panel and brings back the chosen preset.
     */
    public void resetAll() {
        for (int i = 0; i < COUNT_OF_PADS; i++) {
            stopPadWithIndex(i);
        }
        if (superpoweredClass.getIsRecording()) {
            superpoweredClass.stopRecord();
        }
        numOfOpeningInstrument = -1;
        choicePresetWithIndex(presetManager.getChoicePresetIndex());
    }

    // RECORD
    /**
     * Starts recording the mix to a new .m4a in the app's "IMMSound" folder, or stops it.
     */
    public void record() {
        if (superpoweredClass.getIsRecording()) {
            superpoweredClass.stopRecord();
        } else {
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".m4a";
            recordingPath = new File(activity.getDir("IMMSound", Context.MODE_PRIVATE), name).getPath();
            superpoweredClass.startRecord(recordingPath);
        }
    }

    public float getRecordingTime() {
        return superpoweredClass.getRecordingTime();
    }

    // PAD PANEL
    /**
     * Opens the panel of pad index; the same index again closes it. -1 means none is open.
     */
    public void setNumOfOpeningInstrument(int index) {
        if (numOfOpeningInstrument == index) {
            numOfOpeningInstrument = -1;
        } else {
            numOfOpeningInstrument = index;
        }
    }

    public int getNumOfOpeningInstrument() {
        return numOfOpeningInstrument;
    }

    /**
     * Reloads the sound of the open pad after its style, instrument or type changed.
     */
    public void updateChangedPad() {
        loadPadWithIndex(numOfOpeningInstrument);
    }

    // EFFECTS
    public void setEffectEnable(int numOfEffect, boolean isEnable) {
        effects[numOfEffect].setEnable(isEnable);
    }

    // ACTIVITY LIFECYCLE
    /**
     * Pauses what plays and a recording while the main screen is away; startOnResume goes on with
     * them.
     */
    public void pauseOnPause() {
        for (int i = 0; i < COUNT_OF_PADS; i++) {
            pausedPads[i] = superpoweredClass.isPlaying(i);
            superpoweredClass.pause(i);
        }
        isRecordingPaused = superpoweredClass.getIsRecording();
        if (isRecordingPaused) {
            superpoweredClass.pauseRecord();
        }
    }

    public void startOnResume() {
        for (int i = 0; i < COUNT_OF_PADS; i++) {
            if (pausedPads[i]) superpoweredClass.play(i);
            pausedPads[i] = false;
        }
        if (isRecordingPaused) {
            superpoweredClass.startRecord(recordingPath);
            isRecordingPaused = false;
        }
    }

    // IN APPS
    /**
     * Reads the purchases from the store. Styles free in style.json stay unlocked.
     */
    public void updateInApp() {
        List<String> keys = store.inAppKeys;
        boolean isAllBought = store.isPurchaseBought(keys.get(4));

        isNoAds = isAllBought;
        isEffectsUnlock = isAllBought || store.isPurchaseBought(keys.get(1));

        for (int i = 0; i < styleManager.styles.size(); i++) {
            int numOfKey = i < 5 ? 0 : (i < 7 ? 2 : 3);
            if (isAllBought || store.isPurchaseBought(keys.get(numOfKey))) {
                styleManager.styles.get(i).isUnlock = true;
            }
        }
    }

    // ADS
    public void showAds() {
        if (!isNoAds) {
            Rx.publish(Wrapper.events, "show_interstitial", "Wrapper", "value", activity);
        }
    }

    /**
     * Height in pixels kept free for the 50dp banner, 0 with no ads.
     */
    public int getBannerHeight() {
        if (isNoAds) return 0;
        return (int) (50 * activity.getResources().getDisplayMetrics().density);
    }
}
