/*
 * Parses one style entry from style.json: a display name, the key used as a folder in sound paths,
 * a lock flag, and the style's list of type labels.
 */
package com.fendaro.IMakeMusicpr.Data.PresetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleNameObject {
    public String name;
    public String key;
    public boolean isUnlock;
    public ArrayList<String> typesArray;

    StyleNameObject(JSONObject jsonObject) {
        this.typesArray = new ArrayList<>();
        // Every field is read in one try, so the first missing key leaves that field and every
        // later one at its default, while typesArray keeps the labels read so far.
        try {
            this.name = jsonObject.getString("name");
            this.key = jsonObject.getString("key");
            this.isUnlock = jsonObject.getBoolean("isUnLock");

            JSONArray typesArray = jsonObject.getJSONArray("types");
            for (int i = 0; i < typesArray.length(); i++) {
                // Element i of "types" must hold its label under the key "type_" + i; for example,
                // the third element is read from "type_2".
                String type = typesArray.getJSONObject(i).getString("type_" + i);
                this.typesArray.add(type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
