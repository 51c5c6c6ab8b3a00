/*
 * Base class for the helper of one ad type. It tracks a load state, holds one-shot callbacks keyed
 * by event type, and posts each ad operation to the activity's UI thread. Subclasses implement the
 * on* hooks, and the public methods call them only after a subclass's onInit has set
 * adInitializeState. Construction schedules onInit followed by a first load. When an ad closes,
 * invokeCallback fires the close callback and the combined onCloseOrEarly one, then starts a new
 * load.
 */
package com.lanmevik.cashout.adh5;

import android.app.Activity;

import com.lanmevik.cashout.util.YLogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AdHelper {

    protected enum State{
        None,
        Loading,
        Loaded,
        Showing,
    }

    private static final int callbackLen = IAdCallback.Type.values().length;

    protected AdType adType;
    protected State state;
    protected Activity activity;
    protected Map<IAdCallback.Type, IAdCallback> callbackMap;
    /**
     * Stays false until a subclass's onInit succeeds; while false, load, show and isReady do
     * nothing or return false.
     */
    protected boolean adInitializeState;

    public AdHelper(Activity activity, AdType type){
        this.adType = type;
        this.activity = activity;
        this.state = State.None;
        this.callbackMap = new HashMap<>(callbackLen);
        this.adInitializeState = false;
        // Posted rather than run directly, so the constructor returns before onInit; with a null
        // activity, initialization never runs at all.
        runOnUiThread(this::initialize);
    }

    private void initialize(){
        onInit();
        this.loadAd();
    }

    protected abstract void onInit();

    public void loadAd() {
        logInfo("loadAd"+adInitializeState);
        if(adInitializeState) {
            runOnUiThread(this::onLoadAd);
        }
    }
    public void showAd() {
        logInfo("showAd "+adInitializeState);
        if(adInitializeState) {
            runOnUiThread(this::onShowAd);
        }
    }
    public void showAd(int typeCode, String info) {
        if(adInitializeState) {
            runOnUiThread(() -> onShowAd(typeCode, info));
        }
    }
    /**
     * Runs on the caller's thread, unlike load and show, because it must return a value.
     */
    public boolean isReady() {
        if(adInitializeState) {
            return onIsReady();
        }
        return  false;
    }
    /**
     * State and callbacks are cleared at once, while the subclass's onDispose runs later on the UI
     * thread.
     */
    public void dispose(){
        this.state = State.None;
        this.callbackMap.clear();
        runOnUiThread(this::onDispose);
    }

    protected abstract void onLoadAd();
    protected abstract void onShowAd();
    protected abstract void onShowAd(int typeCode, String info);
    protected abstract boolean onIsReady();
    protected abstract void onDispose();

    /**
     * A null callback is ignored; a non-null one replaces any callback already set for that type.
     */
    public void setCallback(IAdCallback.Type type, IAdCallback callback){
        if(null != callback){
            this.callbackMap.put(type, callback);
        }
    }
    /**
     * Bit i of typeFlag selects Type.values()[i]; for example typeFlag 5 (binary 101) registers
     * the callback for the first and third types.
     */
    public void setCallback(int typeFlag, IAdCallback callback){
        for(int i = 0; i < callbackLen; ++i){
            if((1 << i & typeFlag) <= 0) continue;
            setCallback(IAdCallback.Type.values()[i], callback);
        }
    }

    /**
     * Each callback fires at most once: it is removed right after being posted, so callers must
     * set it again for the next ad.
     */
    protected void invokeCallback(IAdCallback.Type type){
        IAdCallback callback = callbackMap.get(type);
        if(null != callback){
            runOnUiThread(() -> callback.invoke(adType));
            callbackMap.remove(type);
        }
        // Both close kinds also fire onCloseOrEarly, which is not itself a close type, so the
        // recursion stops after one level; then the next ad is loaded.
        if(type == IAdCallback.Type.onClose || type == IAdCallback.Type.onCloseEarly){
            invokeCallback(IAdCallback.Type.onCloseOrEarly);
            this.loadAd();
        }
    }

    /**
     * With a null activity the runnable is dropped silently.
     */
    protected void runOnUiThread(Runnable runnable){
        if(null != activity) activity.runOnUiThread(runnable);
    }

    protected void logInfo(String msg){ YLogUtil.i(msg); }
    protected void logError(String msg){ YLogUtil.e(msg); }
}
