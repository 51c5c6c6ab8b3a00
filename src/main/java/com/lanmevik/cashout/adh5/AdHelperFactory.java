/*
 * Registry and entry point for the ad helpers. It maps each AdType to one AdHelper, forwards calls
 * by type, and falls back to a no-op helper for unregistered types. initServerData fetches ad
 * settings from a configured URL on a background thread and hands the response to a parser
 * together with the registered extensions. init registers the H5 helper and starts the delayed H5
 * ad cycle, which reruns each time that ad closes. checkAndRunLoopBannerAd runs a banner loop on
 * its own thread, and both loops read their interval from AdGlobalData.
 */
package com.lanmevik.cashout.adh5;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanmevik.cashout.R;
import com.lanmevik.cashout.adh5.parse.IWebParse;
import com.lanmevik.cashout.adh5.parse.IWebParseExtend;
import com.lanmevik.cashout.adh5.parse.WebParseDefault;
import com.lanmevik.cashout.adh5.parse.WebParseExtendDefault;
import com.lanmevik.cashout.util.WebUtil;
import com.lanmevik.cashout.util.YLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdHelperFactory{
    private static final Map<AdType, AdHelper> HELPERS = new HashMap<>(AdType.values().length);
    /**
     * Guards against starting a second banner loop thread while one is running.
     */
    private static boolean LOOP_BANNER_STATE = false;
    /**
     * volatile because the H5 thread clears it while other threads read it in
     * checkAndDelayRunH5Ad.
     */
    private static volatile boolean LOOP_H5_STATE = false;
    private static final AdHelper NULL_HELPER = new AdHelper_Null(null, AdType.NULL);

    static {
        // The NULL helper is what get() returns for any type without a registered helper, also
        // after dispose.
        HELPERS.put(AdType.NULL, NULL_HELPER);
    }
    /**
     * 服务器数据解析
     */
    private static IWebParse WEB_PARSE = null;
    /**
     * Extensions receive the parse call and then onParseEnd; the list is replaced with a new empty
     * one after each server fetch.
     */
    private static List<IWebParseExtend> WEB_PARSE_EXTENDS = new ArrayList<>(2);
    public static void setWebParse(IWebParse parse){ WEB_PARSE = parse; }
    public static void addWebParseExtend(IWebParseExtend parseExtend){ WEB_PARSE_EXTENDS.add(parseExtend); }
    public static void removeWebParseExtend(IWebParseExtend parseExtend){ WEB_PARSE_EXTENDS.remove(parseExtend); }

    /**
     * Disposes every helper and empties the map; get() still falls back to the NULL helper.
     */
    static void dispose(){
        for(AdHelper helper : HELPERS.values()){
            helper.dispose();
        }
        HELPERS.clear();
    }

    /**
     * Only the H5 helper is registered here, so other types resolve to the NULL helper unless
     * registered elsewhere.
     */
    public static void init(Activity activity){
        HELPERS.put(AdType.H5, new AdHelper_H5(activity, AdType.H5));
        checkAndDelayRunH5Ad();
    }
    public static void initServerData(final Application application){
        // Runs on a new thread because WebUtil.get performs a network request.
        new Thread(() -> subInitServerData(application)).start();
    }
    private static void subInitServerData(Application application){
        String adInitUrl = application.getString(R.string.ad_init_url);
        // With an invalid init URL nothing is fetched and the parser state is left untouched.
        if(WebUtil.checkUrlValid(adInitUrl)) {
            String curAppVersion = "";
            // If the package lookup fails, version stays an empty string and the request is still
            // sent.
            try {
                PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                curAppVersion = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<>(4);
            map.put("app_id", application.getString(R.string.app_id));
            map.put("channel_id", application.getString(R.string.channel_id));
            map.put("version", curAppVersion);
            // Builds the request URL from the base URL, the app, channel and version parameters,
            // and app_secret.
            adInitUrl = WebUtil.formatAdUrl(adInitUrl, map, application.getString(R.string.app_secret));

            YLogUtil.i( "initServerData url: " + adInitUrl);
            String content = WebUtil.get(adInitUrl, "multipart/form-data");

            // Installs the default parser and one default extension only when no parser was set
            // before this fetch.
            if(WEB_PARSE == null){
                setWebParse(new WebParseDefault());
                addWebParseExtend(new WebParseExtendDefault());
            }

            // An empty response skips parsing, but the extensions' onParseEnd calls below still
            // run.
            if (!TextUtils.isEmpty(content)) {
                WEB_PARSE.parse(application, content, WEB_PARSE_EXTENDS);
            }

            if (null != WEB_PARSE_EXTENDS) {
                for (IWebParseExtend extend : WEB_PARSE_EXTENDS) {
                    YLogUtil.i( "extend.onParseEnd(application)");
                    extend.onParseEnd(application);
                }
                WEB_PARSE_EXTENDS.clear();
            }

            // Resets the parser and extension list, so each fetch uses either newly set parsers or
            // the defaults.
            WEB_PARSE_EXTENDS = new ArrayList<>(2);
            setWebParse(null);
        }
    }
    static void initAdfly(Application application){
    }

    public static void checkAndRunLoopBannerAd(){
        // Does nothing when the interval is not positive, no helper is registered, or a banner
        // loop is already running.
        if (AdGlobalData.getLoopBannerAdTimeMillis() <= 0 || HELPERS.isEmpty() || LOOP_BANNER_STATE) return;
        new Thread(
                () -> {
                    LOOP_BANNER_STATE = true;
                    // The interval is read again on each pass, so setting it to 0 or less ends the
                    // loop after the current sleep.
                    while (AdGlobalData.getLoopBannerAdTimeMillis() > 0) {
                        SystemClock.sleep(AdGlobalData.getLoopBannerAdTimeMillis());
                        showAd(AdType.BANNER);
                    }
                    LOOP_BANNER_STATE = false;
                }
        ).start();
    }
    public static synchronized void checkAndDelayRunH5Ad(){
        YLogUtil.i( "checkAndDelayRunH5Ad");
        // synchronized together with setting LOOP_H5_STATE before the thread starts, so
        // overlapping calls start at most one pending H5 show.
        if (AdGlobalData.getLoopH5AdTimeMillis() <= 0 || HELPERS.isEmpty() || LOOP_H5_STATE) return;
        LOOP_H5_STATE = true;
        new Thread(
                () -> {
                    // For example, with an interval of 30000 the first H5 ad shows 30 s after
                    // init, and each later one 30 s after the previous one closes.
                    SystemClock.sleep(AdGlobalData.getLoopH5AdTimeMillis());
                    AdHelper helper = get(AdType.H5);
                    // Sets a one-shot close callback that schedules the next cycle, so the chain
                    // continues only as long as each ad actually closes.
                    helper.setCallback(IAdCallback.Type.onClose, type -> {
                        checkAndDelayRunH5Ad();
                    });
                    helper.showAd();
                    // showAd only posts to the UI thread, so the flag is cleared before the ad
                    // closes and the close callback can start the next cycle.
                    LOOP_H5_STATE = false;
                }
        ).start();
    }
    public static void loadAd(AdType type){ get(type).loadAd(); }
    public static void showAd(AdType type){ get(type).showAd(); }
    public static void showAd(AdType type, int typeCode, String info) { get(type).showAd(typeCode, info); }
    public static boolean isReady(AdType type) { return get(type).isReady(); }
    public static void disposeAd(AdType type){ get(type).dispose(); }
    public static void setCallback(AdType type, IAdCallback.Type callbackType, IAdCallback callback){ get(type).setCallback(callbackType, callback); }

    /**
     * Any name that isn't an AdType constant, null included, maps to AdType.NULL instead of
     * throwing.
     */
    public static AdType toAdType(String type){
        try {
            return AdType.valueOf(type);
        }catch (Exception e){
            YLogUtil.e( "convert AdType Error: " + type);
            e.printStackTrace();
        }
        return AdType.NULL;
    }
    public static AdHelper get(String adName){
        return get(toAdType(adName));
    }
    public static AdHelper get(AdType type){
        return HELPERS.containsKey(type) ? HELPERS.get(type) : NULL_HELPER;
    }
}
