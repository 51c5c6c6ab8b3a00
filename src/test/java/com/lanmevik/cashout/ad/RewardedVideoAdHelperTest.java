/*
 * Checks the rewarded helper's load, show and retry by counting onAdLoaded lines logged under the
 * CashOut tag. The main looper clock is advanced by hand to time the retry.
 */
package com.lanmevik.cashout.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdHelperTest {

    /**
     * Counts every onAdLoaded line logged so far under CashOut, the tag that YLogUtil writes with.
     */
    private static long loads() {
        return ShadowLog.getLogsForTag("CashOut").stream().filter(item -> item.msg.equals("onAdLoaded")).count();
    }

    @Test
    public void showBeforeReadyToastsAndLoadsAndAFailedLoadIsRetriedAfterTwoSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAdHelper helper = new RewardedVideoAdHelper(activity);
        helper.setCallback(new RewardedVideoAdHelper.Callback());
        helper.loadAd();
        helper.showAd();
        assertEquals("The reward ads is not ready,please try again later", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Two loads: the explicit loadAd call, and the one that showAd starts when no ad is ready.
        assertEquals(2, loads());

        helper.rewardedAdListener.onAdLoadFailed(ADID.REWARD_VIDEO, new MaxError());
        // 1999 ms is one short of the two-second retry delay, so the count must stay at 2; the
        // next millisecond triggers the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(2, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, loads());
    }
}
