package com.lanmevik.cashout.adh5.parse;

import android.content.Context;

import com.lanmevik.cashout.adh5.AdGlobalData;
import com.lanmevik.cashout.adh5.AdHelperFactory;

import org.json.JSONObject;

/**
 * Maps one {"staticKey","staticValue"} entry onto AdGlobalData; unknown keys are ignored.
 */
public class WebParseExtendDefault implements IWebParseExtend {

    @Override
    public void parseDetail(Context context, JSONObject data)
    {
        // A missing or mistyped field skips only this entry; later entries are still parsed.
        try {
            String staticKey = data.getString("staticKey");
            switch (staticKey)
            {
                case "ControlAdsfloat":
                    // Only exactly 1 enables the float ad; any other number disables it.
                    int staticValue = data.getInt("staticValue");
                    AdGlobalData.setAdflyFloatEnable(staticValue == 1);
                    break;
                case "ControlAdsfloatReplay":
                    double staticValue02 = data.getDouble("staticValue");
                    // Seconds to milliseconds, truncated: 2.5 gives 2500.
                    AdGlobalData.setFloatAdReplayTimeMillis((long)(staticValue02 * 1000));//秒
                    break;
                case "ControlAdfloatReshowTime":
                    double staticValue03 = data.getDouble("staticValue");
                    AdGlobalData.setFloatAdRefreshTimeMillis((long)(staticValue03 * 1000));//秒
                    break;
                case "ControlAdflyWebAdUrl":
                    String staticValue05 = data.getString("staticValue");
                    AdGlobalData.setCustomH5AdUrl(staticValue05);
                    break;
                case "ControlAdflyWebAdTime":
                    double staticValue04 = data.getDouble("staticValue");
                    // Minutes to milliseconds: 1.5 gives 90000.
                    AdGlobalData.setLoopH5AdTimeMillis((long)(staticValue04 * 60 * 1000));//分钟
                    break;
                case "transferMaxAdRate01":
                    double staticValue06 = data.getDouble("staticValue");
                    // The cast drops the fraction: 2.9 gives 2.
                    AdGlobalData.setMaxRewardRate((int) staticValue06);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onParseEnd(Context context) {
        AdHelperFactory.checkAndDelayRunH5Ad();
    }
}
