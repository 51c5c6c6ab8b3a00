/*
 * Loads and shows an AppLovin MAX rewarded video for one activity and passes its playback events
 * to a caller-supplied Callback. loadAd gets the MAX instance for the REWARD_VIDEO unit and
 * attaches one shared listener. That listener reloads after the ad is hidden or fails to display,
 * retries failed loads with growing delays, and reports revenue to Adjust when the user earns the
 * reward. showAd plays the ad if it is ready, or shows a toast and starts a new load. Callers must
 * call setCallback and loadAd before showAd.
 */
package com.lanmevik.cashout.ad;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanmevik.cashout.util.YLogUtil;

import java.util.concurrent.TimeUnit;

public class RewardedVideoAdHelper  {
    private static final String TAG = "RewardedVideoAdHelper";

    private Activity activity;
    private Callback callback;

    public RewardedVideoAdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * No-op base whose methods callers override as needed, so a subclass only implements the
     * events it cares about.
     */
    public static class Callback {
        public void onLoaded() {
        }

        public void onPlayStart() {
        }

        public void onReward() {
        }

        public void onPlayComplete() {

        }

    }

    private MaxRewardedAd rewardedAd;
    /**
     * Count of load failures since the last successful load, used to grow the retry delay.
     */
    private int retryAttempt;
    private boolean loadSuccess;

    /**
     * Skips the load when an ad is already ready, so repeated calls don't refetch one that is
     * waiting to be shown.
     */
    public void loadAd() {
        if (null != rewardedAd && rewardedAd.isReady()) {
            YLogUtil.d( "激励视频广告加载完毕");
            return;
        }

        rewardedAd = MaxRewardedAd.getInstance(ADID.REWARD_VIDEO, activity);
        rewardedAd.setListener(rewardedAdListener);

        rewardedAd.loadAd();
    }

    /**
     * Calls callback without a null check, so setCallback must run before the ad starts playing.
     */
    MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            YLogUtil.d( "onRewardedVideoStarted");
            callback.onPlayStart();
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            YLogUtil.d( "onRewardedVideoCompleted");
            callback.onPlayComplete();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // Rewarded ad was displayed and user should receive the reward
            callback.onReward();

            // Reports this ad's revenue in USD to Adjust along with the network, unit and
            // placement, once per reward.
            AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
            adRevenue.setRevenue(ad.getRevenue(), "USD");
            adRevenue.setAdRevenueNetwork(ad.getNetworkName());
            adRevenue.setAdRevenueUnit(ad.getAdUnitId());
            adRevenue.setAdRevenuePlacement(ad.getPlacement());
            Adjust.trackAdRevenue(adRevenue);
            YLogUtil.d("onUserRewarded");

        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // A successful load resets the backoff, so the next failure starts again at a 2 s
            // delay.
            retryAttempt = 0;
            YLogUtil.d( "onAdLoaded");
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {

            YLogUtil.d( "onAdDisplayed");
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // rewarded ad is hidden. Pre-load the next ad

            rewardedAd.loadAd();


            YLogUtil.d( "onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            YLogUtil.d( "onAdClicked");
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            YLogUtil.d( "onAdLoadFailed");
            retryAttempt++;
            // Exponential backoff capped at attempt 6, e.g. attempt 1 waits 2 s, attempt 3 waits 8
            // s, and attempt 6 or any later one waits 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            YLogUtil.d( "onAdDisplayFailed");
            // A failed display reloads straight away, without backoff.
            rewardedAd.loadAd();
        }
    };

    public void showAd() {
        YLogUtil.i( "RewardedVideoAdHelper showAd");

        // rewardedAd is assigned only in loadAd, so loadAd must have run before this call.
        if (rewardedAd.isReady()) {

            rewardedAd.showAd();
        } else {
            // Tells the user to retry and starts a load, so a later showAd can succeed.
            Toast.makeText(activity, "The reward ads is not ready,please try again later", Toast.LENGTH_SHORT).show();
            loadAd();
        }
    }

    public void destroy() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
