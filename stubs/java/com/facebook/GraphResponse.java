/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form): a Graph answer's
 * error, null when it succeeded.
 */
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    /**
     * Gives a FacebookException, while Facebook's getError gives a FacebookRequestError.
     */
    public FacebookException getError() { return error; }
}
