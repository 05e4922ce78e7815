/*
 * Loads the catalogue of styles and instrument names once from the style.json asset. It then maps
 * a Pad's indices onto a sound file path and provides name lists for display. A pad's numOfStyle
 * and numOfInstrument are positions in styles and instruments, and numOfType picks a numbered
 * folder, so the order of entries in the asset decides what stored presets mean.
 */
package com.fendaro.IMakeMusicpr.Data.PresetManager;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleManager {
    public ArrayList<StyleNameObject> styles;
    public ArrayList<String> instruments;

    public StyleManager(AssetManager assetManager) {
        this.styles = new ArrayList<>();
        this.instruments = new ArrayList<>();

        // Starts empty, so if the asset read fails, parsing the empty text throws JSONException
        // and both lists stay empty.
        String jsonString = "";

        try {
            InputStream styleInputStream = assetManager.open("style.json");

            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(styleInputStream));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            jsonString = sb.toString();

            styleInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // All styles are added before instruments are read, so an error in the instruments part
        // still leaves the styles loaded. An error partway through either list keeps the entries
        // read before it.
        try {
            JSONObject fullObject = new JSONObject(jsonString);
            JSONArray stylesJSONArray = fullObject.getJSONArray("styles");
            for (int i = 0; i < stylesJSONArray.length(); i++) {
                this.styles.add(new StyleNameObject(stylesJSONArray.getJSONObject(i)));
            }

            JSONArray instrumentsJSONArray = fullObject.getJSONArray("instruments");
            for (int i = 0; i < instrumentsJSONArray.length(); i++) {
                String instrumentName = instrumentsJSONArray.getJSONObject(i).getString("name");
                this.instruments.add(instrumentName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds sounds/<style key>/<type + 1>/<instrument name>/c.1.m4a, because the pad's type is
     * zero-based but the folder numbers start at 1. For example, pad (1, 0, 2) with style 1's key
     * "k" and instrument 0 named "n" gives sounds/k/3/n/c.1.m4a. Out-of-range indices throw
     * IndexOutOfBoundsException.
     */
    public String generatePathWithPad(Pad pad) {
        String path = "sounds";
        path = path + "/" + this.styles.get(pad.numOfStyle).key;
        path = path + "/" + (pad.numOfType + 1);
        path = path + "/" + this.instruments.get(pad.numOfInstrument);
        path = path + "/c.1.m4a";

        return path;
    }

    public String[] getInstrumentsName() {
        String[] mDataset = new String[this.instruments.size()];
        for (int i = 0; i < this.instruments.size(); i++) {
            mDataset[i] = this.instruments.get(i);
        }
        return mDataset;
    }

    /**
     * Type labels come in asset order, so each label's position matches numOfType.
     */
    public String[] getStyleTypes(int numOfStyle) {
        ArrayList<String> types = this.styles.get(numOfStyle).typesArray;

        String[] mDataset = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            mDataset[i] = types.get(i);
        }

        return mDataset;
    }
}
