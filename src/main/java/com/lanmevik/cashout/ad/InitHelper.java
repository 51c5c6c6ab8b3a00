/*
 * Starts Adjust tracking and saves the attribution network name in shared preferences under
 * KEY_ADJUST_NETWORK once it is known. initAd builds the Adjust config and returns early if a
 * network is already stored. Otherwise it registers an attribution listener on the config and
 * starts a one-second polling loop on a Handler. Whichever of the two first delivers an
 * attribution goes to onAttributionChange, which stops the poll and saves the network. GetADJustID
 * caches the Adjust device id once Adjust returns a non-empty one.
 */
package com.lanmevik.cashout.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.lanmevik.cashout.util.SpUtil;
import com.lanmevik.cashout.util.YLogUtil;

public class InitHelper {
    public static void initAd(final Application application, final Context context){
        AdjustConfig config = new AdjustConfig(context, ADID.ADJUST_APPTOKEN, "production");
        Adjust.onCreate(config);
        // A non-empty value means a network was saved on an earlier run, so the listener and the
        // poll are only set up until the first successful save.
        String network = SpUtil.getStr(application,  "KEY_ADJUST_NETWORK", "").toLowerCase();
        YLogUtil.i( network);
        if(!TextUtils.isEmpty(network)){
            return;
        }
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                onAttributionChange(application, attribution);
            }
        });

        // Polls as a fallback alongside the listener, so attribution is still picked up if the
        // listener never fires.
        initHandler(application);


    }
    private static Handler handler;
    private static Runnable task;
    /**
     * new Handler() binds to the calling thread's Looper, so initAd must be called on a thread
     * that has one, such as the main thread.
     */
    private static void initHandler(Application application){
        YLogUtil.i( "initHandler");
        handler = new Handler();
        // The runnable reposts itself every 1000 ms while Adjust.getAttribution() returns null,
        // and stops only when an attribution arrives and cleanHandler clears it.
        task = () -> {
            AdjustAttribution attribution = Adjust.getAttribution();
            if(null != attribution){
                onAttributionChange(application, attribution);
            }else {
                handler.postDelayed(task, 1000);
            }
        };
        handler.postDelayed(task, 1000);
    }
    /**
     * Clears the poll first so the poll and the listener cannot both keep handling attribution,
     * then saves the network only when it is non-empty, so an empty result leaves nothing stored
     * and the next initAd sets up tracking again.
     */
    private static void onAttributionChange(Application application, AdjustAttribution attribution){
        cleanHandler();
        YLogUtil.i( "onAttributionChanged: " + attribution);
        if(null != attribution && !TextUtils.isEmpty(attribution.network)){
            YLogUtil.v( "adjust_onAttributionChanged: " + attribution.network);
            if(!TextUtils.isEmpty(attribution.network.toLowerCase())) {
                SpUtil.saveStr(application.getApplicationContext(), "KEY_ADJUST_NETWORK", attribution.network);
            }
        }else { YLogUtil.v( "null"); }
    }
    /**
     * removeCallbacks drops any pending repost, and nulling both fields lets a later initHandler
     * start from scratch.
     */
    private static void cleanHandler(){
        if(null != handler){
            handler.removeCallbacks(task);
        }
        handler = null;
        task = null;
    }


    private static boolean bInit;
    public static void initPlantSDK(final Context context) {

    }

    public static void exit(Activity activity) {

    }

    public static void moreGame() {

    }

    private static String adjustID = "";
    /**
     * Caches the Adjust id; while Adjust.getAdid() returns null or empty, each call asks Adjust
     * again.
     */
    public static String GetADJustID() {
        if (TextUtils.isEmpty(adjustID)) {
            adjustID = Adjust.getAdid();
        }

        return adjustID;
    }


}
