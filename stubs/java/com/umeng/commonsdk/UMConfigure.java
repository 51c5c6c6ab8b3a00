/*
 * Stand-in for Umeng's analytics SDK (not served here): its start, and this device's ids, each a
 * random UUID made once. The OAID is answered on the main looper.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /**
     * New each process, unlike a device's real OAID, which stays fixed.
     */
    private static final String OAID = UUID.randomUUID().toString();
    private static final String ZID = UUID.randomUUID().toString();

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(OAID));
    }

    public static String getUmengZID(Context context) {
        return ZID;
    }
}
