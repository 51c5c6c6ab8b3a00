/*
 * Wraps three base-activity entry points so each one runs on the UI thread, whichever thread calls
 * it, and any exception it throws is printed instead of escaping.
 */
package com.lanmevik.cashout.ui.unity;

public class UnityActivity extends UnityBaseActivity {

    @Override
    public void showRewardVideo(int rewardType, String placementId) {
        // When called from another thread, runOnUiThread returns before the work runs, so the
        // caller never sees the outcome and failures only reach the stack trace.
        runOnUiThread(() -> {
            try {
                super.showRewardVideo(rewardType, placementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void ShowWebFloat(String eventName) {
        runOnUiThread(() -> {
            try {
                super.ShowWebFloat(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void Share(String inviteCode) {
        runOnUiThread(() -> {
            try {
                super.Share(inviteCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
