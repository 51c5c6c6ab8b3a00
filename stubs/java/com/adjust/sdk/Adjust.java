/*
 * Stand-in for Adjust's attribution SDK (not served here). onCreate starts it: this install gets
 * a random id, and no ad campaign brought it, so its attribution network is "Organic".
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static String adid;
    private static AdjustAttribution attribution;

    /**
     * Sets adid and attribution immediately and never calls the listener; Adjust fetches both from
     * its servers.
     */
    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config.appToken + " " + config.environment);
        adid = UUID.randomUUID().toString();
        attribution = new AdjustAttribution();
        attribution.network = "Organic";
    }

    public static String getAdid() { return adid; }

    public static AdjustAttribution getAttribution() { return attribution; }

    public static void onResume() { Log.i(TAG, "onResume"); }

    public static void onPause() { Log.i(TAG, "onPause"); }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }
}
