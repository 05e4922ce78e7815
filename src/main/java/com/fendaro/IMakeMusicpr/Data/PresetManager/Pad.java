/*
 * Holds one pad's three indices (style, instrument and type) and converts the pad to and from a
 * JSON object with the keys num_of_style, num_of_instrument and num_of_type. Preset builds pads
 * from JSON, copies them, or uses the no-argument constructor as the all-zero fallback.
 * StyleManager turns the three indices into a sound file path.
 */
package com.fendaro.IMakeMusicpr.Data.PresetManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Pad {
    public int numOfStyle;
    public int numOfInstrument;
    public int numOfType;

    Pad(int numOfStyle, int numOfInstrument, int numOfType) {
        this.numOfStyle = numOfStyle;
        this.numOfInstrument = numOfInstrument;
        this.numOfType = numOfType;
    }

    /**
     * Each key is read in its own try, so a missing or non-integer key leaves only that field at 0
     * while the other fields still load.
     */
    Pad(JSONObject jsonObject) {
        try {
            this.numOfStyle = jsonObject.getInt("num_of_style");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.numOfInstrument = jsonObject.getInt("num_of_instrument");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.numOfType = jsonObject.getInt("num_of_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All fields are primitive ints, so the copy shares no state with the source pad.
     */
    Pad(Pad pad) {
        this.numOfStyle = pad.numOfStyle;
        this.numOfInstrument = pad.numOfInstrument;
        this.numOfType = pad.numOfType;
    }

    Pad() {
        this.numOfStyle = 0;
        this.numOfInstrument = 0;
        this.numOfType = 0;
    }

    /**
     * Writes the same three keys that the JSON constructor reads, so a pad survives a round trip
     * unchanged.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("num_of_style", numOfStyle);
            jsonObject.put("num_of_instrument", numOfInstrument);
            jsonObject.put("num_of_type", numOfType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
