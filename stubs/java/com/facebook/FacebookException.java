/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form): its error.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
