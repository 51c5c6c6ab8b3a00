/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form): how to sign in.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
