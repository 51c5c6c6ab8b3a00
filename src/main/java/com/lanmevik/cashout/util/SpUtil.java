/*
 * Thin wrapper over one private SharedPreferences file, keyed by string. Writes use apply, so a
 * value can be read back at once while the disk write happens later.
 */
package com.lanmevik.cashout.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's one SharedPreferences file.
 */
public class SpUtil {
    private static final String SP_NAME = "cashout_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void saveStr(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
