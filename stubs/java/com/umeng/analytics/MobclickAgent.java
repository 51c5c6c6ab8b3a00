/*
 * Stand-in for Umeng's analytics SDK (not served here): each event or profile call is logged as
 * one line with tag Umeng.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public static void onEventObject(Context context, String eventName, Map<String, Object> map) {
        // Only logs, while Umeng's SDK records and uploads the event.
        Log.i(TAG, "onEventObject " + eventName + " " + map);
    }

    public static void onProfileSignIn(String provider, String id) {
        Log.i(TAG, "onProfileSignIn " + provider + " " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff");
    }
}
