/*
 * Receives each parsed data entry, and has a hook for when parsing ends.
 */
package com.lanmevik.cashout.adh5.parse;

import android.content.Context;

import org.json.JSONObject;

public interface IWebParseExtend {
    void parseDetail(Context context, JSONObject data);
    void onParseEnd(Context context);
}
