/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form). The sign-in
 * screen is opened with ACTION_SIGN_IN for REQUEST_CODE; its answer comes back through the
 * activity's onActivityResult into the CallbackManager: RESULT_OK with EXTRA_USER_ID (and
 * EXTRA_NAME, EXTRA_EMAIL) signs that account in, RESULT_CANCELED cancels, EXTRA_ERROR fails.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 0x4642;
    public static final String EXTRA_USER_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() { return INSTANCE; }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * Opens whatever activity handles ACTION_SIGN_IN, while Facebook's LoginManager opens the
     * Facebook app or a web dialog instead.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            // The account comes from the returned intent's extras, while Facebook's SDK gets a
            // token and profile from its servers.
            Bundle account = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            String userId = account.getString(EXTRA_USER_ID);
            if (account.containsKey(EXTRA_ERROR)) {
                callback.onError(new FacebookException(account.getString(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK && userId != null) {
                AccessToken token = new AccessToken(userId, account);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(userId, account.getString(EXTRA_NAME)));
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("No account came back from the sign-in screen"));
            }
        });
    }
}
