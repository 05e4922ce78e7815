// Stand-in for the ad SDK's Wrapper entry point: records and logs what it is told; shows no ads.
package com.ad.wrapper;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Wrapper {

    static final String TAG = "AdWrapperStandIn";

    /** Log of what the SDK was told, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private Wrapper() {}

    /** The JSON configuration and the adapter classes are accepted and ignored. */
    public static void create(Activity activity, String json, Class<?>... adapters) {
        record("create", activity);
    }

    static void record(String what, Activity activity) {
        String event = what + ":" + activity.getClass().getSimpleName();
        events.add(event);
        Log.d(TAG, event);
    }
}
