/*
 * A full-screen overlay that loads an H5 ad page, with its URL read once from AdGlobalData, into a
 * WebView and shows it on request. Loading starts at construction while the view stays hidden.
 * show() makes it visible only when no load error is recorded and otherwise closes it; load errors
 * hide the view, notify onClose and schedule delayed reloads.
 */
package com.lanmevik.cashout.adh5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanmevik.cashout.R;
import com.lanmevik.cashout.util.YLogUtil;

public class AdflyH5View extends FrameLayout {

	public interface AdflyH5Callback {
		void onShow();

		void onClose();
	}

	/**
	 * The no-argument constructor binds to the constructing thread's Looper, so delayed reloads
	 * run on that thread.
	 */
	private final Handler handler = new Handler();
	private final long delayTime = 30000;
	/**
	 * The counter is incremented before this check, so failures one and two schedule a reload and
	 * the third does not: at most two reloads until show() resets the counter.
	 */
	private final int MaxReloadCnt = 3;
	private int reloadCnt = 0;

	private final String TAG = "AdflyH5";

	private AdflyH5Callback callback;
	private WebView webView;
	private boolean isError;
	private String url;

	public AdflyH5View(Context context) {
		super(context);
		initView(context);
	}

	public AdflyH5View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AdflyH5View(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public AdflyH5View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Returns null when no URL is configured; otherwise the view is added sized to the display's
	 * pixel width and height, centered, and still hidden.
	 */
	public static AdflyH5View Create(Activity activity) {
		AdflyH5View adfly_h5_view = new AdflyH5View(activity);
		if (!adfly_h5_view.isValid()){
			return null;
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		FrameLayout.LayoutParams frameLayoutParams= new FrameLayout.LayoutParams(screenW,screenH);
		frameLayoutParams.gravity = Gravity.CENTER;
		activity.addContentView(adfly_h5_view,frameLayoutParams);

		return adfly_h5_view;
	}

	public void registerCallback(AdflyH5Callback _callback) {
		this.callback = _callback;
	}

	/**
	 * The close button and the error handler also run this, so onClose can fire for a view that
	 * was never shown.
	 */
	public void close() {
		this.setVisibility(GONE);
		if (this.callback != null) {
			this.callback.onClose();
		}
	}

	public void show() {
		YLogUtil.i("show " + url);
		reloadCnt = 0;
		if (isError) {
			close();
		} else {
			this.setVisibility(VISIBLE);
			if (this.callback != null) {
				this.callback.onShow();
			}
		}
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.adfly_h5_layout, this);
		// Hidden until show(). An empty URL returns below with webView left null, so isValid() is
		// false.
		setVisibility(GONE);
		url = AdGlobalData.getCustomH5AdUrl(context);
		YLogUtil.i("initView " + url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.findViewById(R.id.adfly_h5_close).setOnClickListener((v) -> close());

		webView = this.findViewById(R.id.adfly_h5_wv);
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		loadUrl();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, String.format("onReceivedError: %s, %s, %s", errorCode, description, failingUrl));
				isError = true;
				close();
				reloadCnt++;
				if (reloadCnt < MaxReloadCnt) {
					handler.postDelayed(AdflyH5View.this::loadUrl, delayTime);
				}
			}
		});
	}

	public void loadUrl(){
		YLogUtil.i("loadUrl " + url);
		// Clears the error flag before each attempt, so a later show() succeeds unless this load
		// fails too.
		if (isValid()) {
			isError = false;
			webView.loadUrl(url);
		}
	}

	public boolean isValid() {
		return this.webView != null;
	}
}
