/*
 * Keeps the presets in memory and mirrors them as one JSON array string under the "presets" key of
 * SharedPreferences. updatePresets loads that string and seeds it from the bundled presets.json
 * asset on the first run. Adding or deleting a preset rewrites the whole array. The class also
 * tracks the chosen preset's index: choicePresetWithIndex sets it, and deletePresetWithIndex
 * shifts it so it still points at the same preset or at a neighbour.
 */
package com.fendaro.IMakeMusicpr.Data.PresetManager;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresetManager {
    public ArrayList<Preset> presets;
    /**
     * Starts at 0 and is never checked against the list size.
     */
    private int choicePresetIndex;

    public PresetManager() {
        this.presets = new ArrayList<>();
    }

    public void updatePresets(AssetManager assetManager, SharedPreferences sharedPreferences) {
        String jsonString = sharedPreferences.getString("presets", null);

        // On the first run the asset text is stored right away, so later calls read
        // SharedPreferences instead and user edits are kept.
        if (jsonString == null) {
            try {
                InputStream presetsInputStream = assetManager.open("presets.json");

                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(presetsInputStream));
                String str;
                // readLine drops line breaks. JSON does not need whitespace between tokens, so the
                // joined text still parses.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                jsonString = sb.toString();

                presetsInputStream.close();

                saveJSONString(sharedPreferences, jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            JSONArray presetsJSONArray = new JSONArray(jsonString);

            // The list is cleared only after the text parses as an array, so malformed stored text
            // keeps the presets already loaded. A bad entry partway through the loop leaves the
            // list holding only the entries before it.
            this.presets.clear();
            for (int i = 0; i < presetsJSONArray.length(); i++) {
                this.presets.add(new Preset(presetsJSONArray.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void savePresets(SharedPreferences sharedPreferences) {
        JSONArray presetsJSONArray = new JSONArray();

        for (int i = 0; i < this.presets.size(); i++) {
            JSONObject presetJSONObject = this.presets.get(i).getJsonObject();
            presetsJSONArray.put(presetJSONObject);
        }

        String jsonString = presetsJSONArray.toString();
        saveJSONString(sharedPreferences, jsonString);
    }

    private void saveJSONString(SharedPreferences sharedPreferences, String jsonString) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("presets", jsonString);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Returns a copy so the caller can edit it without changing the stored preset. An out-of-range
     * index is still recorded, but the method returns null.
     */
    public Preset choicePresetWithIndex(int index) {
        this.choicePresetIndex = index;

        Preset preset = null;

        try {
            preset = new Preset(this.presets.get(index));
        } catch (Exception e) {}

        return preset;
    }

    public void addPreset(Preset preset, SharedPreferences sharedPreferences) {
        // Stores a copy, so later edits to the caller's object are not saved.
        Preset newPreset = new Preset(preset);
        this.presets.add(newPreset);
        savePresets(sharedPreferences);
    }

    public boolean deletePresetWithIndex(int index, SharedPreferences sharedPreferences) {
        // An out-of-range index throws here, before anything is saved or the chosen index is
        // adjusted.
        this.presets.remove(index);

        savePresets(sharedPreferences);

        // If the chosen preset was removed, the method returns true and keeps the index so the
        // next preset takes its place. If the removed preset was last, the index steps back by
        // one. For example, with 3 presets and preset 2 chosen, deleting 2 leaves 1 chosen, and
        // deleting the only preset leaves -1.
        if (this.choicePresetIndex == index) {
            if (this.choicePresetIndex >= this.presets.size()) this.choicePresetIndex -= 1;

            return true;
        } else {
            // Removing a preset before the chosen one shifts the index down, so it still names the
            // same preset.
            if (index < this.choicePresetIndex) this.choicePresetIndex -= 1;

            return false;
        }
    }

    public String[] getPresetsName() {
        String[] mDataset = new String[this.presets.size()];
        for (int i = 0; i < this.presets.size(); i++) {
            mDataset[i] = this.presets.get(i).name;
        }
        return mDataset;
    }

    public int getChoicePresetIndex() {
        return this.choicePresetIndex;
    }
}
