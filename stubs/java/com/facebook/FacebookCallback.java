/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form): a result callback.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
