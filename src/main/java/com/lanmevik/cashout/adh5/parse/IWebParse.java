/*
 * Contract for parsing a server JSON string and handing its entries to extensions.
 */
package com.lanmevik.cashout.adh5.parse;

import android.content.Context;

import java.util.List;

public interface IWebParse {
    void parse(Context context, String jsonStr, List<IWebParseExtend> extendList);
}
