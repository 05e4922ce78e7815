// Stand-in for the ad SDK's activity lifecycle forwarding: records and logs each call in
// Wrapper.events (e.g. "onStart:MainActivity"); shows no ads.
package com.ad.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityLifecycle {

    private ActivityLifecycle() {}

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        Wrapper.record("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        Wrapper.record("onStart", activity);
    }

    public static void onResume(Activity activity) {
        Wrapper.record("onResume", activity);
    }

    public static void onPause(Activity activity) {
        Wrapper.record("onPause", activity);
    }

    public static void onStop(Activity activity) {
        Wrapper.record("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        Wrapper.record("onDestroy", activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Wrapper.record("onConfigurationChanged", activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Wrapper.record("onActivityResult", activity);
    }

    public static void onBackPressed(Activity activity) {
        Wrapper.record("onBackPressed", activity);
    }
}
