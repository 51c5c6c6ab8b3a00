/*
 * Applies one server config entry to AdGlobalData by matching its staticKey and converting
 * staticValue to the unit each setter takes. When parsing ends, it asks the factory to check and
 * schedule the H5 ad.
 */
package com.lanmevik.cashout.adh5.parse;

import android.content.Context;

import com.lanmevik.cashout.adh5.AdGlobalData;
import com.lanmevik.cashout.adh5.AdHelperFactory;

import org.json.JSONObject;

public class WebParseExtendDefault implements IWebParseExtend {

    @Override
    public void parseDetail(Context context, JSONObject data)
    {
        try {
            String staticKey = data.getString("staticKey");
            // Keys not listed here fall through and are ignored.
            switch (staticKey)
            {
                case "ControlAdsfloat":
                    int staticValue = data.getInt("staticValue");
                    // Only a value of exactly 1 enables it; 0 or any other number disables it.
                    AdGlobalData.setAdflyFloatEnable(staticValue == 1);
                    break;
                case "ControlAdsfloatReplay":
                    double replaySeconds = data.getDouble("staticValue");
                    // Seconds become milliseconds, truncated: 1.5 becomes 1500.
                    AdGlobalData.setFloatAdReplayTimeMillis((long)(replaySeconds * 1000));//秒
                    break;
                case "ControlAdfloatReshowTime":
                    double reshowSeconds = data.getDouble("staticValue");
                    AdGlobalData.setFloatAdRefreshTimeMillis((long)(reshowSeconds * 1000));//秒
                    break;
                case "ControlAdflyWebAdUrl":
                    String webAdUrl = data.getString("staticValue");
                    AdGlobalData.setCustomH5AdUrl(webAdUrl);
                    break;
                case "ControlAdflyWebAdTime":
                    double webAdMinutes = data.getDouble("staticValue");
                    // Minutes become milliseconds: 2.5 becomes 150000.
                    AdGlobalData.setLoopH5AdTimeMillis((long)(webAdMinutes * 60 * 1000));//分钟
                    break;
                case "transferMaxAdRate01":
                    double maxAdRate = data.getDouble("staticValue");
                    // The cast truncates toward zero, so 12.9 becomes 12.
                    AdGlobalData.setMaxRewardRate((int) maxAdRate);
                    break;
            }

        } catch (Exception e) {
            // Exceptions are caught per entry, so a missing or mistyped value skips only this
            // entry and the caller's loop goes on.
            e.printStackTrace();
        }
    }

    @Override
    public void onParseEnd(Context context) {
        AdHelperFactory.checkAndDelayRunH5Ad();
    }
}
