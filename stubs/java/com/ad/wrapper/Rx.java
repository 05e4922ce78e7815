// Stand-in for the ad SDK's event bus: appends the event name to the given list and logs it;
// shows no ads (a "show_interstitial" event is only recorded).
package com.ad.wrapper;

import android.util.Log;

import java.util.List;

public class Rx {

    private Rx() {}

    public static void publish(List<String> events, String name, String target, String key, Object value) {
        events.add(name);
        Log.d(Wrapper.TAG, "publish " + name + " -> " + target + " (" + key + ")");
    }
}
