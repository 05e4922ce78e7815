/*
 * Plain Robolectric tests of the preset rules against the app's real assets and a "presets"
 * preferences file. They check that a first run seeds the preset list from presets.json and writes
 * it to preferences, while later runs read only preferences. Bad preference data keeps what was
 * already loaded. Deleting presets moves the chosen index, every preset has eight pads, style
 * types are read under their own position keys, and a pad's path names a sound asset that really
 * exists.
 */
package com.fendaro.IMakeMusicpr.Data.PresetManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of presets and of the style catalogue that names a pad's sound. */
@RunWith(RobolectricTestRunner.class)
public class PresetRulesTest {
    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("presets", Context.MODE_PRIVATE);

    /**
     * Writes the given names as a JSON array of {"name": ...} objects under "presets", then has a
     * new manager load them.
     */
    private PresetManager managerWith(String... names) throws Exception {
        JSONArray array = new JSONArray();
        for (String name : names) array.put(new JSONObject().put("name", name));
        prefs.edit().putString("presets", array.toString()).commit();
        PresetManager manager = new PresetManager();
        manager.updatePresets(assets, prefs);
        return manager;
    }

    @Test
    public void firstRunSeedsFromAssetsAndLaterRunsReadOnlyPreferences() throws Exception {
        // Empty preferences stand for the first run.
        prefs.edit().clear().commit();
        PresetManager first = new PresetManager();
        first.updatePresets(assets, prefs);
        // Counts the presets in the asset by reading the whole of presets.json as a single token.
        int seeded = new JSONArray(new java.util.Scanner(assets.open("presets.json")).useDelimiter("\\A").next()).length();
        assertEquals(seeded, first.presets.size());
        assertEquals("Hip Hop Beat", first.presets.get(0).name);
        assertEquals(seeded, new JSONArray(prefs.getString("presets", null)).length());

        // Once preferences hold a list, only that list is loaded and the asset is ignored.
        assertArrayEquals(new String[]{"Mine"}, managerWith("Mine").getPresetsName());
    }

    @Test
    public void malformedPreferencesKeepTheLoadedPresets() throws Exception {
        PresetManager manager = managerWith("a", "b");
        // Text that is not JSON, and a JSON object where an array is expected, both leave "a" and
        // "b" loaded.
        for (String bad : new String[]{"not json", "{\"name\":\"c\"}"}) {
            prefs.edit().putString("presets", bad).commit();
            manager.updatePresets(assets, prefs);
            assertArrayEquals(new String[]{"a", "b"}, manager.getPresetsName());
        }
    }

    @Test
    public void deleteMovesTheChoice() throws Exception {
        // Trace of the deletes. The list starts as [a, b, c, d] with c (index 2) chosen. Deleting
        // index 0 leaves [b, c, d] with the choice at 1. Deleting index 2 (d) leaves it at 1.
        // Deleting the chosen last item, c, moves the choice to 0. Deleting b leaves -1. Only
        // deleting the chosen preset returns true.
        PresetManager manager = managerWith("a", "b", "c", "d");
        manager.choicePresetWithIndex(2);
        assertFalse(manager.deletePresetWithIndex(0, prefs));   // before the choice: shifts down
        assertEquals(1, manager.getChoicePresetIndex());
        assertFalse(manager.deletePresetWithIndex(2, prefs));   // after the choice: stays
        assertEquals(1, manager.getChoicePresetIndex());
        assertTrue(manager.deletePresetWithIndex(1, prefs));    // the chosen last one: previous
        assertEquals(0, manager.getChoicePresetIndex());
        assertTrue(manager.deletePresetWithIndex(0, prefs));    // the only one: none
        assertEquals(-1, manager.getChoicePresetIndex());
        assertEquals("[]", prefs.getString("presets", null));
    }

    @Test
    public void presetAlwaysHasEightPads() throws Exception {
        // One pad in the JSON is filled up to eight. The missing pads read instrument 0, and a
        // preset with no "pads" key also gets eight.
        Preset shortPads = new Preset(new JSONObject(
                "{\"name\":\"s\",\"pads\":[{\"num_of_style\":1,\"num_of_instrument\":2,\"num_of_type\":1}]}"));
        assertEquals(8, shortPads.padsArray.size());
        assertEquals(2, shortPads.padsArray.get(0).numOfInstrument);
        assertEquals(0, shortPads.padsArray.get(7).numOfInstrument);
        assertEquals(8, new Preset(new JSONObject("{\"name\":\"m\"}")).padsArray.size());
    }

    @Test
    public void styleTypeIsReadUnderItsOwnPositionKey() throws Exception {
        // Entry 2 has the key type_3, not type_2, so reading stops there. The fourth entry is
        // dropped even though its type_3 key matches its own position.
        StyleNameObject style = new StyleNameObject(new JSONObject("{\"name\":\"S\",\"key\":\"s\","
                + "\"isUnLock\":true,\"types\":[{\"type_0\":\"A\"},{\"type_1\":\"B\"},{\"type_3\":\"C\"},{\"type_3\":\"D\"}]}"));
        assertEquals(java.util.Arrays.asList("A", "B"), style.typesArray);
    }

    @Test
    public void padPathNamesAnExistingSoundAsset() throws Exception {
        // The path is also opened as an asset file descriptor, so a path that names no file fails
        // the test.
        String path = new StyleManager(assets).generatePathWithPad(new Pad(1, 2, 1));
        assertEquals("sounds/house/2/synth/c.1.m4a", path);
        try (AssetFileDescriptor fd = assets.openFd(path)) {
            assertTrue(fd.getLength() > 0);
        }
    }
}
