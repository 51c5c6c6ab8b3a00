/*
 * Drives UnityActivity under Robolectric the way the game calls it, with the SIM country set
 * before each build. Results are read from log lines: game callbacks under Unity as name|args,
 * analytics under Umeng and revenue under Adjust. Static state such as AdGlobalData and the
 * store.url property outlives a single activity, so each test sets what it relies on before start.
 * Helpers idle the main looper, wait for views and answer the sign-in screen.
 */
package com.lanmevik.cashout.ui.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.facebook.login.LoginManager;
import com.lanmevik.cashout.R;
import com.lanmevik.cashout.adh5.AdGlobalData;
import com.lanmevik.cashout.ui.PopupMoreGame;
import com.lanmevik.cashout.util.SpUtil;
import com.lanmevik.cashout.util.VersionChecker;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * UnityActivity as the game calls it; what reaches the game is read from the Unity log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    /**
     * The page that Share appends to its text, and that GoUpdate opens when no market activity
     * resolves.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.wreckingb.ball.shoot.suy";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The SIM country is set before create because UnityActivity reads it while building its
     * views; only create runs, not start or resume.
     */
    private UnityActivity start(String simCountry) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        return Robolectric.buildActivity(UnityActivity.class).create().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages under one tag that begin with prefix; an empty prefix keeps them all.
     */
    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Unity lines with the AndroidSdkResult prefix removed, leaving Callback|args as the game
     * would receive it.
     */
    private static List<String> game() {
        return logs("Unity", "").stream().map(msg -> msg.replace("AndroidCallUnity.AndroidSdkResult: ", ""))
                .collect(Collectors.toList());
    }

    /**
     * Waits up to 100 rounds of 20 ms real time, idling the looper each round, then fails if the
     * view is still not visible.
     */
    private static void waitUntilShown(View view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /**
     * Takes the intent that FBLogin started for a result, checks that it is the sign-in action,
     * returns the given result, then idles so the callbacks reach the game log.
     */
    private static void answerSignIn(Activity activity, int resultCode, Intent answer) {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_SIGN_IN, screen.getAction());
        shadowOf(activity).receiveResult(screen, resultCode, answer);
        idle();
    }

    @Test
    public void attributionIsSavedAfterASecondAndIsOpenFollowsIt() {
        // An empty SIM country builds no H5 view, so only the attribution is under test.
        UnityActivity unity = start("");
        // The attribution is saved one second after create; advancing the looper by a second runs
        // that save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Organic", SpUtil.getStr(app, "KEY_ADJUST_NETWORK", ""));
        // IsOpen reads the saved network on every call: Organic in any case, or an empty value,
        // gives false, while a named network gives true.
        assertFalse(unity.IsOpen());
        SpUtil.saveStr(app, "KEY_ADJUST_NETWORK", "ORGANIC");
        assertFalse(unity.IsOpen());
        SpUtil.saveStr(app, "KEY_ADJUST_NETWORK", "");
        assertFalse(unity.IsOpen());
        SpUtil.saveStr(app, "KEY_ADJUST_NETWORK", "Apple Search Ads");
        assertTrue(unity.IsOpen());
        assertFalse(unity.IsTestServer());
    }

    @Test
    public void h5AdShowsAfterItsDelayOnlyInTheUsAndCloseArmsTheNextShow() throws Exception {
        // Set before start, because the H5 view is built from this static config during create.
        AdGlobalData.setCustomH5AdUrl("http://127.0.0.1/h5");
        // The overlay must appear no sooner than this delay after start, which the
        // SystemClock.uptimeMillis check below measures.
        AdGlobalData.setLoopH5AdTimeMillis(60000);
        // A GB SIM gets no H5 view at all, so findViewById returns null.
        assertNull(start("GB").findViewById(R.id.adfly_h5_wv));

        long startedAt = SystemClock.uptimeMillis();
        UnityActivity unity = start("us");
        View overlay = (View) unity.findViewById(R.id.adfly_h5_wv).getParent();
        // Hidden at first; the first show waits the whole loop delay.
        assertEquals(View.GONE, overlay.getVisibility());
        waitUntilShown(overlay);
        assertTrue(SystemClock.uptimeMillis() - startedAt >= 60000);

        // Closing hides the overlay and schedules the next show, which the second waitUntilShown
        // then sees.
        unity.findViewById(R.id.adfly_h5_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        waitUntilShown(overlay);
    }

    @Test
    public void facebookLoginAnswersCancelErrorAndSuccessThenLogsOut() {
        UnityActivity unity = start("");
        // Before any login, the user-info request fails and sends OnGetUserInfoFail with an empty
        // argument.
        unity.FBGetUserInfo();
        idle();
        unity.FBLogin();
        answerSignIn(unity, Activity.RESULT_CANCELED, new Intent());
        unity.FBLogin();
        // A cancel that carries an error extra is reported as OnFBLoginError with the exception
        // text, not as a cancel.
        answerSignIn(unity, Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertFalse(unity.isFBLogin());
        unity.FBLogin();
        // Success sends the user id first, then the user info with id, name and email joined by
        // '|'.
        answerSignIn(unity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "7")
                .putExtra(LoginManager.EXTRA_NAME, "Ann").putExtra(LoginManager.EXTRA_EMAIL, "ann@example.com"));
        assertEquals(List.of("OnGetUserInfoFail|", "OnFBLoginCancle|", "OnFBLoginError|com.facebook.FacebookException: denied",
                "OnFBLoginSuccess|7", "OnGetUserInfoSuccess|7|Ann|ann@example.com"), game());
        assertTrue(unity.isFBLogin());
        unity.FBLogout();
        assertFalse(unity.isFBLogin());
    }

    @Test
    public void rewardedVideoRewardsItsTypeWithItsEventsAndRevenue() {
        UnityActivity unity = start("");
        // Idles first so that work posted during create has run before the ad is shown.
        idle();
        unity.showRewardVideo(3, "level_end");
        idle();
        // The reward callback carries the type that was passed in, 3; the placement name does not
        // reach the game.
        assertEquals(List.of("OnReward|3"), game());
        assertEquals(List.of("onEventObject online_video_ad_btn_clickt {event=1}",
                "onEventObject online_video_ad_impress {event=1}",
                "onEventObject online_video_ad_complete {event=1}"), logs("Umeng", "onEventObject"));
        // Exactly one revenue record for the shown ad, through applovin_max_sdk, with amount 0.0
        // in USD.
        assertEquals(1, logs("Adjust", "trackAdRevenue applovin_max_sdk 0.0 USD").size());
    }

    @Test
    public void analyticsEventsCarryTheirMaps() {
        UnityActivity unity = start("");
        HashMap<String, Object> map = new HashMap<>();
        map.put("stage", "x");
        // A null map and the one-argument form both send {event=1}; a given map is sent as it is,
        // and UMEventCurLevel sends the level under the key level.
        unity.UMEventTrack("a", null);
        unity.UMEventTrack("b", map);
        unity.UMEventTrack("c");
        unity.UMEventCurLevel("d", 12);
        assertEquals(List.of("onEventObject a {event=1}", "onEventObject b {stage=x}",
                "onEventObject c {event=1}", "onEventObject d {level=12}"), logs("Umeng", "onEventObject"));
    }

    @Test
    public void guestIdIsTheOaidOnceArrivedElseTheZid() {
        // This activity answers the Umeng ZID both before and after the looper runs; the second
        // activity, built later, answers the OAID once getOaid's callback has run.
        UnityActivity early = start("");
        String zid = UMConfigure.getUmengZID(early);
        assertEquals(zid, early.GetGuestID());
        idle();
        assertEquals(zid, early.GetGuestID());

        UnityActivity later = start("");
        String[] oaid = new String[1];
        UMConfigure.getOaid(later, id -> oaid[0] = id);
        idle();
        // The OAID differs from the ZID, so the next assertion really tells the two sources apart.
        assertNotEquals(zid, oaid[0]);
        assertEquals(oaid[0], later.GetGuestID());
        assertNotNull(later.GetADJustID());
        // GetADJustID gives whatever Adjust.getAdid returns.
        assertEquals(Adjust.getAdid(), later.GetADJustID());
    }

    @Test
    public void showWebFloatOpensTheConfiguredPageAndClosesWithOnCancel() {
        AdGlobalData.setCustomH5AdUrl("http://127.0.0.1/more");
        UnityActivity unity = start("");
        // Opens a PopupMoreGame on the configured page with event name more_game, which the Umeng
        // log line below confirms.
        unity.ShowWebFloat("more_game");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.popup_more_game_wv);
        assertEquals("http://127.0.0.1/more", shadowOf(page).getLastLoadedUrl());
        assertEquals(List.of("onEventObject more_game {event=1}"), logs("Umeng", "onEventObject"));

        int[] cancels = {0};
        // The counter is a one-element array because the lambda cannot assign to a local variable.
        new PopupMoreGame(unity, () -> cancels[0]++, "more").showPopupWindow();
        PopupWindow own = shadowOf(app).getLatestPopupWindow();
        own.getContentView().findViewById(R.id.popup_more_game_close).performClick();
        assertFalse(own.isShowing());
        assertEquals(1, cancels[0]);

        AdGlobalData.setCustomH5AdUrl("");
        new PopupMoreGame(unity, () -> cancels[0]++, "none").showPopupWindow();
        // With an empty address no popup is made, so the latest popup is still the earlier one,
        // yet onCancel still runs.
        assertSame(own, shadowOf(app).getLatestPopupWindow());
        assertEquals(2, cancels[0]);
    }

    @Test
    public void shareToastUpdateAndClipboard() {
        UnityActivity unity = start("");
        // The share text holds the code in square brackets and ends with the store page.
        unity.Share("AB12");
        Intent chooser = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("[AB12]") && text.endsWith(STORE_PAGE));

        unity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        unity.ShowToast("bye", Toast.LENGTH_LONG);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // With no market activity resolving, GoUpdate opens the store page; once a market activity
        // is registered, the second call opens the market intent instead.
        unity.GoUpdate();
        assertEquals(STORE_PAGE, shadowOf(unity).getNextStartedActivity().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.wreckingb.ball.shoot.suy"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        unity.GoUpdate();
        assertEquals(market.getDataString(), shadowOf(unity).getNextStartedActivity().getDataString());

        unity.CopyTextToClipboard("AB12");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void checkVersionTellsOnlyOfANewerStoreVersion() throws Exception {
        // The handler serves whatever latest[0] holds at request time; the array lets the test
        // change it between checks.
        String[] latest = {"1.0.10"};
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/store/apps/details", exchange -> {
            byte[] body = ("<span itemprop=\"softwareVersion\"> " + latest[0] + " </span>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("store.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UnityActivity unity = start("");
            // Against version 1.0.3, the version the ad config query sends, 1.0.10 is newer, 1.0.3
            // is equal and 1.0.2 is older, so only the first check reports.
            unity.CheckVersion();
            latest[0] = "1.0.3";
            unity.CheckVersion();
            latest[0] = "1.0.2";
            unity.CheckVersion();
            assertEquals(List.of("OnNewVersion|1.0.10"), game());
        } finally {
            server.stop(0);
            // Cleared so that later tests read the store page from the default address again.
            System.clearProperty("store.url");
        }
        // A missing part counts as 0, and parts compare as numbers: 10 beats 9 even though "10"
        // sorts before "9" as text.
        assertEquals(0, VersionChecker.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, VersionChecker.compareVersion("1.0.3", "1.0.3.1"));
        assertEquals(1, VersionChecker.compareVersion("1.10", "1.9"));
    }
}
