/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form): the signed-in
 * account's token, holding what the sign-in screen answered of the account.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    final Bundle account;
    private boolean expired;

    public AccessToken(String userId, Bundle account) {
        this.userId = userId;
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public static void expireCurrentAccessToken() {
        if (current != null) current.expired = true;
    }

    /**
     * Only expireCurrentAccessToken sets this here, while Facebook tokens also expire by date.
     */
    public boolean isExpired() { return expired; }

    public String getUserId() { return userId; }
}
