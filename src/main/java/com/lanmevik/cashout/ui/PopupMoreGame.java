/*
 * Reads the H5 address from AdGlobalData each time a popup is asked for, sends one analytics
 * event, and shows the page in a focusable full-screen PopupWindow over the activity's window. The
 * Callback's onCancel is the only signal back to the caller. It fires at once when no address is
 * set, or later when the close button dismisses the popup.
 */
package com.lanmevik.cashout.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lanmevik.cashout.R;
import com.lanmevik.cashout.adh5.AdGlobalData;
import com.lanmevik.cashout.util.YLogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen popup with the H5 page that the ad server configured, and a close button.
 */
public class PopupMoreGame {

    /**
     * Told when the popup has ended or never opened, with no reason given, so callers treat both
     * cases the same.
     */
    public interface Callback {
        void onCancel();
    }

    private final Activity activity;
    private final Callback callback;
    /**
     * Both the analytics event id and the log label; every popup that opens sends this event with
     * event=1.
     */
    private final String eventName;

    public PopupMoreGame(Activity activity, Callback callback, String eventName) {
        this.activity = activity;
        this.callback = callback;
        this.eventName = eventName;
    }

    /**
     * With no page configured nothing opens and onCancel is called at once.
     */
    public void showPopupWindow() {
        // Read when the popup is shown rather than at construction, so a page that was configured
        // later is still picked up.
        String url = AdGlobalData.getCustomH5AdUrl(activity);
        YLogUtil.i("PopupMoreGame " + eventName + ": " + url);
        if (TextUtils.isEmpty(url)) {
            callback.onCancel();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("event", 1);
        MobclickAgent.onEventObject(activity.getApplicationContext(), eventName, map);

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_more_game, null);
        PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        WebView webView = view.findViewById(R.id.popup_more_game_wv);
        // The page runs with JavaScript and DOM storage (localStorage) enabled, so scripts on it
        // can run and keep state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        view.findViewById(R.id.popup_more_game_close).setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onCancel();
        });
        // Anchored, centered, to the decor view, so the match-parent popup covers the whole
        // activity window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
