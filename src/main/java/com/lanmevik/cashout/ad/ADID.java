/*
 * Constant identifiers the ad code reads: the Adjust app token and the rewarded-video ad unit id.
 */
package com.lanmevik.cashout.ad;

public class ADID {


    public static final String ADJUST_APPTOKEN="YOUR_ADJUST_APP_TOKEN";
    public static final String REWARD_EVENT_COMPLETESHOW_ID= "";
    //看完视频广告id
    public static final String REWARD_VIDEO = "YOUR_MAX_REWARDED_AD_UNIT_ID";

}
