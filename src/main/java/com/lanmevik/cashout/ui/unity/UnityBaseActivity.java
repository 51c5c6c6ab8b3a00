/*
 * Bridges a Unity game to native Android services: Facebook login and profile lookup, Umeng
 * analytics, AppLovin rewarded video, Adjust session tracking, sharing, store links, the clipboard
 * and a version check. onCreate starts the SDKs, and the rewarded-video helper is created only in
 * AppLovin's initialization callback. Each result goes back to Unity through androidCallUnity as
 * one "state|value" string, where the state is a CallUnityState name. When isTestPackage is true,
 * login, user info, rewards and IsOpen return fixed results without calling the SDKs.
 */
package com.lanmevik.cashout.ui.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lanmevik.cashout.ad.InitHelper;
import com.lanmevik.cashout.ad.RewardedVideoAdHelper;
import com.lanmevik.cashout.adh5.AdHelperFactory;
import com.lanmevik.cashout.ui.PopupMoreGame;
import com.lanmevik.cashout.util.LocationUtil;
import com.lanmevik.cashout.util.SpUtil;
import com.lanmevik.cashout.util.VersionChecker;
import com.lanmevik.cashout.util.YLogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class UnityBaseActivity extends UnityPlayerActivity {

    /**
     * Created in onCreate and fed by onActivityResult, so the Facebook login result reaches the
     * callback registered in FBLogin.
     */
    CallbackManager callbackManager;
    /**
     * Null until AppLovin finishes initializing and loadRewardVideo runs, which is why onDestroy
     * checks it before destroying.
     */
    private RewardedVideoAdHelper rewardedVideoAdHelper;
    /**
     * Holds the type from the latest showRewardVideo call and is read again when the reward
     * arrives.
     */
    private int rewardType = 0;
    private boolean isTestPackage = false;
    /**
     * Starts empty. The OAID callback fills it only while it is still empty, and GetGuestID falls
     * back to the Umeng ZID.
     */
    private String GuestID = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        InitHelper.initPlantSDK(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                "FB", UMConfigure.DEVICE_TYPE_PHONE, null);

        UMConfigure.setLogEnabled(false);
        // The OAID arrives asynchronously. If GetGuestID has already stored a ZID, the OAID is
        // ignored because GuestID is no longer empty.
        UMConfigure.getOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                YLogUtil.i("onGetOaid:" + oaid);
                if (oaid != null ) {
                    if(GuestID.equals(""))
                    {
                        GuestID = oaid;
                    }
                }
            }
        });

        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
        // Ad loading waits for this callback, so showRewardVideo depends on initialization having
        // finished.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                initAD();
            }
        });

        callbackManager = CallbackManager.Factory.create();

        // AdHelperFactory is initialized only when LocationUtil reports the country code "US".
        // Every other result, including null, skips it.
        if("US".equals(LocationUtil.getCountryZipCode(this)))
        {
            AdHelperFactory.init(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to the Facebook callback manager lets the login callback registered in
        // FBLogin fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void FBLogin() {
        YLogUtil.d("FBLogin");
        UMEventTrack("online_user_click_signin_btn", null);
        // Sends a fixed success value to Unity without contacting Facebook.
        if (isTestPackage) {
            androidCallUnity(CallUnityState.OnFBLoginSuccess.name(), "test_sucai|sucai");
            return;
        }
        // With a valid token, login is skipped and only the user info is fetched again.
        if (!isFBLogin()) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            // The callback fires later, when onActivityResult hands the login result to
            // callbackManager.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    YLogUtil.d("FBLoginSuccess:" + loginResult.getAccessToken().getUserId());
                    // Unity first receives just the user id. FBGetUserInfo then sends a second
                    // message with the full profile.
                    androidCallUnity(CallUnityState.OnFBLoginSuccess.name(), loginResult.getAccessToken().getUserId());
                    FBGetUserInfo();
                    Toast.makeText(UnityBaseActivity.this, "Login Success!", Toast.LENGTH_SHORT).show();
                    MobclickAgent.onProfileSignIn("FB", loginResult.getAccessToken().getUserId());
                    UMEventTrack("online_user_signin_success", null);
                }

                @Override
                public void onCancel() {
                    YLogUtil.d("onCancel");
                    androidCallUnity(CallUnityState.OnFBLoginCancle.name(), "");
                    Toast.makeText(UnityBaseActivity.this, "Login Cancel!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException e) {
                    androidCallUnity(CallUnityState.OnFBLoginError.name(), e.toString());
                    YLogUtil.d("onError：" + e.toString());
                    Toast.makeText(UnityBaseActivity.this, "Login Error:" + e.toString(), Toast.LENGTH_SHORT).show();
                    // Clearing and expiring the token makes isFBLogin return false, so the next
                    // FBLogin starts a fresh login.
                    AccessToken.setCurrentAccessToken(null);
                    AccessToken.expireCurrentAccessToken();
                    MobclickAgent.onProfileSignOff();
                }
            });

        } else {
            FBGetUserInfo();
        }
    }

    public boolean isFBLogin() {
        if (isTestPackage) {
            return true;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out.
        boolean isLogin = accessToken != null && !accessToken.isExpired();
        YLogUtil.d("isFBLogin：" + isLogin);
        return isLogin;
    }


    public void FBLogout() {
        YLogUtil.d("FBLogout");
        // Clears the token only locally and ends the Umeng profile session, so isFBLogin reports
        // false afterwards.
        AccessToken.setCurrentAccessToken(null);
        AccessToken.expireCurrentAccessToken();
        MobclickAgent.onProfileSignOff();
        UMEventTrack("online_user_logout", null);
    }

    public void FBGetUserInfo() {
        if (isTestPackage) {

            androidCallUnity(CallUnityState.OnGetUserInfoSuccess.name(), "test_sucai|sucai|");
            return;
        }
        Profile.getCurrentProfile();

        // The Graph request supplies only the email, because fields is set to "email" below. The
        // id and name come from the cached Profile.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // object is null when the request failed.
                        YLogUtil.i("FBGetUserInfo object: " + object);
                        String email = "";
                        // On error the email stays "", but the profile check still runs, so Unity
                        // can receive a success message with an empty email, for example
                        // "OnGetUserInfoSuccess|<id>|<name>|".
                        if (response.getError() != null) {
                            // handle error
                            System.out.print("ERROR");
                        } else {
                            email = object.optString("email");
                            YLogUtil.i("FBGetUserInfo GraphRequest: " + email + "  " + object.optString("id"));
                            YLogUtil.i("FBGetUserInfo object: " + object.toString());
                        }

                        Profile profile = Profile.getCurrentProfile();
                        // Without a cached Profile, Unity gets OnGetUserInfoFail with an empty
                        // value, even if the Graph request succeeded.
                        if (profile != null) {
                            YLogUtil.i(profile.getId());
                            androidCallUnity(CallUnityState.OnGetUserInfoSuccess.name(), profile.getId() + "|" + profile.getName() + "|" + email);
                        } else {
                            androidCallUnity(CallUnityState.OnGetUserInfoFail.name(), "");
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * name() of each constant is the state text Unity receives, so renaming a constant changes the
     * protocol.
     */
    public enum CallUnityState {
        OnFBLoginSuccess,
        OnFBLoginCancle,
        OnFBLoginError,
        OnGetUserInfoSuccess,
        OnGetUserInfoFail,
        OnReward,
        OnNewVersion,
    }


    public void UMEventTrack(String eventName, HashMap<String, Object> map) {
        YLogUtil.i("UMEventTrack:" + eventName);
        // A null map is replaced with {"event": 1}. A supplied map is sent unchanged.
        if (map == null) {
            map = new HashMap<>();
            map.put("event", 1);
        }
        MobclickAgent.onEventObject(getApplicationContext(), eventName, map);
    }

    /**
     * Always sends {"event": 1}, the same as the other overload with a null map.
     */
    public void UMEventTrack(String eventName) {
        YLogUtil.i("UMEventTrack2:" + eventName);
        Map<String, Object> map = new HashMap<>();
        map.put("event", 1);
        MobclickAgent.onEventObject(getApplicationContext(), eventName, map);
    }

    public void UMEventCurLevel(String eventName, int level) {
        YLogUtil.i("UMEventCurLevel:" + eventName + "   " + level);
        Map<String, Object> map = new HashMap<>();
        map.put("level", level);
        MobclickAgent.onEventObject(getApplicationContext(), eventName, map);
    }

    private void initAD() {
        loadRewardVideo();
    }

    public void showRewardVideo(int type, String placementId) {
        UMEventTrack("online_video_ad_btn_clickt", null);
        // The type is stored before the ad is shown, because the reward callback reports it
        // asynchronously.
        this.rewardType = type;
        if (isTestPackage) {
            androidCallUnity(CallUnityState.OnReward.name(), "" + rewardType);
        } else {
            // Requires loadRewardVideo to have run. Before AppLovin initializes, this helper is
            // still null.
            rewardedVideoAdHelper.showAd();
        }
    }

    private void loadRewardVideo() {
        // Runs once, from the AppLovin initialization callback. The ad starts loading as soon as
        // the callback is set.
        rewardedVideoAdHelper = new RewardedVideoAdHelper(this);

        rewardedVideoAdHelper.setCallback(new RewardedVideoAdHelper.Callback() {
            @Override
            public void onReward() {
                // Reads the field when the reward fires. If showRewardVideo is called again before
                // then, the later type is reported.
                androidCallUnity(CallUnityState.OnReward.name(), "" + rewardType);
            }

            @Override
            public void onPlayStart() {
                super.onPlayStart();
                UMEventTrack("online_video_ad_impress", null);
            }

            @Override
            public void onPlayComplete() {
                UMEventTrack("online_video_ad_complete", null);
                super.onPlayComplete();
            }
        });
        rewardedVideoAdHelper.loadAd();
    }

    public void androidCallUnity(String state, String value) {
        YLogUtil.i("androidCallUnity:" + state + "|" + value);
        try {
            // Targets the Unity object "AndroidCallUnity", method "AndroidSdkResult". The first
            // '|' ends the state, and any later '|' belongs to the value, as in user info
            // "id|name|email". Exceptions are only printed.
            UnityPlayer.UnitySendMessage("AndroidCallUnity", "AndroidSdkResult", state + "|" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardedVideoAdHelper != null) {
            rewardedVideoAdHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        YLogUtil.d("onPause");
        // Adjust is told about each pause and resume so it can track sessions.
        Adjust.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        YLogUtil.d("onResume");
        Adjust.onResume();
        super.onResume();
    }



    public String GetADJustID() {
        return InitHelper.GetADJustID();
    }

    public String GetGuestID() {
        // An empty string or "null" in any of three casings counts as unset. The Umeng ZID is then
        // fetched and cached, which also stops a later OAID from replacing it.
        if(GuestID.equals("") || GuestID.equals("null") || GuestID.equals("Null") || GuestID.equals("NULL"))
        {
            GuestID = UMConfigure.getUmengZID(UnityPlayer.currentActivity);
        }

        return GuestID;
    }

    public void ShowWebFloat(String eventName) {
        PopupMoreGame popupMoreGame = new PopupMoreGame(this, new PopupMoreGame.Callback() {
            @Override
            public void onCancel() { }
        }, eventName);

        popupMoreGame.showPopupWindow();
    }

    public void Share(String inviteCode) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text embeds the invite code in brackets and a store link built from this
        // app's package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Play games and get bitcoins. Invitation code ["+inviteCode+"]."+"Download link:https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, "Share");
        startActivity(shareIntent);
    }

    public void ShowToast(String info) {
        Toast.makeText(UnityBaseActivity.this, info, Toast.LENGTH_SHORT).show();
    }

    public void ShowToast(String info, int time) {
        Toast.makeText(UnityBaseActivity.this, info, time).show();
    }

    public void GoUpdate() {
        YLogUtil.i("GoUpdate 0");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Tries the market: URI first. If no activity can handle it, the same intent is reused
        // with the web store address.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));

        // Try Google play
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            YLogUtil.i("GoUpdate 1");
        } else {
            // Market (Google play) app seems not installed, let's try to open a webbrowser
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
            YLogUtil.i("GoUpdate 2");
        }
    }

    public void CopyTextToClipboard(String text) {
        // Works on UnityPlayer.currentActivity rather than this and posts to that activity's UI
        // thread, so it can be called from the Unity thread.
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                       ClipData clip = ClipData.newPlainText("data", text);
                                       clipboard.setPrimaryClip(clip);

                                       YLogUtil.i("CopyTextToClipboard text: " + text);
                                   }
                               });

    }

    private String mLatestVersionName;

    public void CheckVersion() {
        // The installed version is fixed in code and must be kept in step with the build's
        // version.
        final String nowVersion = "1.0.3";
        VersionChecker versionChecker = new VersionChecker();
        try {
            // get() makes the calling thread wait for the checker's result. Any failure is printed
            // and no message is sent.
            mLatestVersionName = versionChecker.execute().get();
            // Unity gets OnNewVersion with the latest name only when compareVersion returns -1 for
            // this pair. Any other result sends nothing.
            if (VersionChecker.compareVersion(nowVersion, mLatestVersionName) == -1) {
                androidCallUnity(UnityBaseActivity.CallUnityState.OnNewVersion.name(), mLatestVersionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean IsOpen() {
        if (isTestPackage) {
            return true;
        }

        // Reads the stored Adjust network name in lower case. Empty or "organic" gives false, and
        // any other name gives true, for example "Facebook Installs" becomes "facebook installs".
        String network = SpUtil.getStr(getApplicationContext(), "KEY_ADJUST_NETWORK", "").toLowerCase();
        YLogUtil.i(network);

        if (TextUtils.isEmpty(network) || TextUtils.equals(network, "organic")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean IsTestServer() {
        // Always reports the non-test server.
        return false;
    }
}
