/*
 * Reads the SIM country through TelephonyManager and normalises it; a missing service or SIM gives
 * an empty string instead of null.
 */
package com.lanmevik.cashout.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class LocationUtil {
    /**
     * The SIM's ISO country code in upper case, such as "US"; "" when there is none.
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = manager == null ? null : manager.getSimCountryIso();
        return iso == null ? "" : iso.trim().toUpperCase();
    }
}
