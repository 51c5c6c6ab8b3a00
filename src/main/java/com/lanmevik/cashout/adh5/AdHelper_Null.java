/*
 * No-op helper returned for unknown or unregistered types; adInitializeState is never set, so
 * isReady is false and load and show never reach these hooks.
 */
package com.lanmevik.cashout.adh5;

import android.app.Activity;

public class AdHelper_Null extends AdHelper {
    public AdHelper_Null(Activity activity, AdType type){
        super(activity, type);
    }

    @Override protected void onLoadAd() {}
    @Override protected void onShowAd() { showAd(-1, ""); }
    @Override protected void onShowAd(int typeCode, String info) {}
    @Override protected void onDispose() {}
    @Override protected void onInit() {}

    @Override
    public boolean onIsReady(){
        return false;
    }
}
