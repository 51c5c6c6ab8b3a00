/*
 * Parses a server config response and passes each entry to the given extensions. A positive
 * err_code only logs err_msg. Otherwise the array under result.data, keyed by the game_code string
 * resource, is walked, and each element goes to every extension in list order. The factory's web
 * parse is reset to null afterwards, whatever the outcome.
 */
package com.lanmevik.cashout.adh5.parse;

import android.content.Context;

import com.lanmevik.cashout.R;
import com.lanmevik.cashout.adh5.AdHelperFactory;
import com.lanmevik.cashout.util.YLogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebParseDefault implements IWebParse {

    @Override
    public void parse(Context context, String jsonStr, List<IWebParseExtend> extendList)
    {
        YLogUtil.i("initServerData get: " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int err_code = jsonObject.getInt("err_code");
            // Zero or a negative value counts as success.
            if(err_code > 0)
            {
                String err_msg = jsonObject.getString("err_msg");
                YLogUtil.e("parse server data error: " + err_msg);
            }
            else
            {
                JSONObject result = jsonObject.getJSONObject("result");
                Object obj = result.get("data");
                // A null or empty extension list, or a data value that is not an object, skips the
                // walk without an error.
                if(null != extendList && extendList.size() > 0)
                {
                    if(obj instanceof JSONObject)
                    {
                        JSONObject dataObj = (JSONObject) obj;
                        //解析厂商Gamecode下具体数据
                        JSONArray widgetList = dataObj.getJSONArray(context.getString(R.string.game_code));
                        for(int i = 0; i < widgetList.length(); i++)
                        {
                            JSONObject widgetObj = widgetList.getJSONObject(i);
                            for (IWebParseExtend extend : extendList)
                            {
                                extend.parseDetail(context, widgetObj);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A missing key or malformed JSON stops the remaining entries, while entries already
            // handed out keep their effect.
            e.printStackTrace();
        }finally {
            AdHelperFactory.setWebParse(null);
        }
    }
}
