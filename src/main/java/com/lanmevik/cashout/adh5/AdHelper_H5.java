/*
 * H5 ad helper backed by an AdflyH5View. onInit creates the view and, only if creation succeeds,
 * marks the helper initialized and maps the view's show and close events to callbacks. Load, show
 * and dispose then go straight to the view.
 */
package com.lanmevik.cashout.adh5;

import android.app.Activity;

import com.lanmevik.cashout.util.YLogUtil;

public class AdHelper_H5 extends AdHelper{
    protected AdflyH5View h5View;
    public AdHelper_H5(Activity activity, AdType type){
        super(activity, type);
    }

    @Override
    protected void onInit(){
        YLogUtil.i( "onInit");
        // If Create returns null, adInitializeState stays false and every public call on this
        // helper does nothing.
        h5View = AdflyH5View.Create(activity);
        if(null != h5View) {
            YLogUtil.i("onInit"+adInitializeState);
            adInitializeState = true;
            h5View.registerCallback(new AdflyH5View.AdflyH5Callback() {
                @Override
                public void onShow() {
                    invokeCallback(IAdCallback.Type.onShow);
                }
                @Override
                public void onClose() {
                    // Through the base class, a close also fires onCloseOrEarly and starts a new
                    // load.
                    invokeCallback(IAdCallback.Type.onClose);
                }
            });
        }
    }
    @Override
    protected void onLoadAd(){
        logInfo("call h5 ad load.");
        h5View.loadUrl();
    }
    @Override
    protected void onShowAd(){
        logInfo("call h5 ad show.");
        h5View.show();
    }
    @Override protected void onShowAd(int typeCode, String info){
        // typeCode and info are ignored; this posts a plain show again through the base class.
        showAd();
    }
    @Override
    protected void onDispose(){
        if(null != h5View) h5View.close();
    }
    @Override
    protected boolean onIsReady(){
        // Readiness is not checked against the view, so isReady is true whenever initialization
        // succeeded.
        return true;
    }
}
