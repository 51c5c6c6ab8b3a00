/*
 * Static logging shortcuts under the single CashOut tag. String.valueOf turns a null message into
 * "null", so Log never receives null.
 */
package com.lanmevik.cashout.util;

import android.util.Log;

/**
 * The app's logs, all under one tag.
 */
public class YLogUtil {
    private static final String TAG = "CashOut";

    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void v(String msg) { Log.v(TAG, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
