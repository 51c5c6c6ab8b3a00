/*
 * Process-wide ad settings kept in static fields with setters and getters, read by the ad helpers
 * and AdHelperFactory. The banner and H5 loop intervals switch the factory's repeating ad threads
 * on or off, and a value of zero or less means off. The float flag tells "never set" apart from
 * "explicitly closed", so checkAndShowFloat can default it to open.
 */
package com.lanmevik.cashout.adh5;

import android.content.Context;

import com.lanmevik.cashout.util.YLogUtil;

public class AdGlobalData {
    
    private static int maxRewardRate = 100;
    public static void setMaxRewardRate(int val){
        log("setMaxRewardRate: " + val);
        maxRewardRate = val;
    }
    public static int getMaxRewardRate(){ return maxRewardRate; }

    /**
     * None means no value has been set yet; getAdflyFloatEnable reports false for both None and
     * Close.
     */
    private static AdOpenState adflyFloatEnable = AdOpenState.None;
    public static void setAdflyFloatEnable(boolean state){
        log("setAdflyFloatEnable: " + state);
        adflyFloatEnable = state ? AdOpenState.Open : AdOpenState.Close;
    }
    public static boolean getAdflyFloatEnable(){
        return adflyFloatEnable == AdOpenState.Open;
    }

    /**
     * Turns an unset flag into Open but leaves an explicit Close alone, then asks the factory to
     * show the FLOAT ad either way; the factory falls back to its no-op helper when no FLOAT
     * helper is registered.
     */
    public static void checkAndShowFloat(){
        if(adflyFloatEnable == AdOpenState.None){
            adflyFloatEnable = AdOpenState.Open;
        }
        AdHelperFactory.showAd(AdType.FLOAT);
    }

    /**
     * -1 keeps the banner loop off, because AdHelperFactory runs it only while this value is
     * greater than 0 and reads it again before each sleep.
     */
    private static long loopBannerAdTimeMillis = -1;
    public static void setLoopBannerAdTimeMillis(long time){
        log("loop show banner ad: " + time);
        loopBannerAdTimeMillis = time;
    }
    public static long getLoopBannerAdTimeMillis(){ return loopBannerAdTimeMillis; }

    /**
     * -1 keeps the delayed H5 ad off; any positive value is the wait in ms before each H5 ad
     * shows.
     */
    private static long loopH5AdTimeMillis = -1;
    public static void setLoopH5AdTimeMillis(long time){
        log("loop show h5 ad: " + time);
        loopH5AdTimeMillis = time;
    }
    public static long getLoopH5AdTimeMillis(){ return loopH5AdTimeMillis; }

    /**
     * 2 * 60 * 1000 = 120000 ms, that is two minutes.
     */
    private static long floatAdRefreshTimeMillis = 2 * 60 * 1000L;
    public static void setFloatAdRefreshTimeMillis(long val){
        log("setFloatAdRefreshTimeMillis: " + val);
        floatAdRefreshTimeMillis = val;
    }
    public static long getFloatAdRefreshTimeMillis(){ return floatAdRefreshTimeMillis; }

    /**
     * 60 * 1000 = 60000 ms, that is one minute.
     */
    private static long floatAdReplayTimeMillis = 60 * 1000L;
    public static void setFloatAdReplayTimeMillis(long val){
        log("setFloatAdReplayTimeMillis: " + val);
        floatAdReplayTimeMillis = val;
    }
    public static long getFloatAdReplayTimeMillis(){ return floatAdReplayTimeMillis; }

    private static String customH5AdUrl = "";
    public static void setCustomH5AdUrl(String url){
        customH5AdUrl = url;
    }
    /**
     * The context argument is not used; this returns the stored URL as is.
     */
    public static String getCustomH5AdUrl(Context context){
        return customH5AdUrl;
    }

    private static void log(String msg){ YLogUtil.i(msg); }
}
