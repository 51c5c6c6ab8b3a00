/*
 * Runs two start-up calls once per process in the Application's onCreate, before any activity
 * exists: the ad SDK setup first, then the server config fetch.
 */
package com.lanmevik.cashout;

import android.app.Application;

import com.lanmevik.cashout.ad.InitHelper;
import com.lanmevik.cashout.adh5.AdHelperFactory;

/**
 * Starts Adjust with its attribution polling, and the ad config fetch, before any activity, so
 * that the H5 page is configured when UnityActivity makes its ad view.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        InitHelper.initAd(this, this);
        AdHelperFactory.initServerData(this);
    }
}
