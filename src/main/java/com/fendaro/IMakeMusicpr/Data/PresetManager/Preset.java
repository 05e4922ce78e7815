/*
 * A named preset that holds exactly eight pads. It can be built from JSON or copied from another
 * preset, and it can be written back to JSON. Both constructors always produce eight pads and fill
 * any gap with default pads, and getJsonObject relies on that count.
 */
package com.fendaro.IMakeMusicpr.Data.PresetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preset {
    public String name;
    public ArrayList<Pad> padsArray;

    Preset(JSONObject jsonObject) {
        try {
            // A missing or non-string name becomes an empty string rather than null.
            this.name = jsonObject.getString("name");
        } catch (JSONException e) {
            this.name = "";
        }

        JSONArray jsonArray = null;

        try {
            jsonArray = jsonObject.getJSONArray("pads");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.padsArray = new ArrayList<>();
        // Always adds eight pads. An index past the end of "pads", or an entry that is not an
        // object, throws JSONException and yields a default Pad instead, and entries past the
        // eighth are ignored. For example, a 5-entry array gives 5 parsed pads plus 3 zero pads.
        for (int i = 0; i < 8; i++) {
            if (jsonArray != null) {
                try {
                    this.padsArray.add(new Pad(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    this.padsArray.add(new Pad());
                }
            } else {
                this.padsArray.add(new Pad());
            }
        }
    }

    Preset(Preset preset) {
        this.name = preset.name;
        this.padsArray = new ArrayList<>();
        // Deep copy, so edits to this preset never reach the source. Any exception, such as a
        // short or null source list, adds a default Pad in that slot.
        for (int i = 0; i < 8; i++) {
            try {
                Pad pad = new Pad(preset.padsArray.get(i));
                this.padsArray.add(pad);
            } catch (Exception e) {
                this.padsArray.add(new Pad());
            }
        }
    }

    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", this.name);

            JSONArray padsJSONArray = new JSONArray();
            // Needs padsArray to hold at least eight pads, which both constructors guarantee. A
            // list shortened later would throw an IndexOutOfBoundsException, and nothing here
            // catches it.
            for (int i = 0; i < 8; i++) {
                JSONObject padJSONObject = this.padsArray.get(i).getJsonObject();
                padsJSONArray.put(padJSONObject);
            }
            jsonObject.put("pads", padsJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
