/*
 * Stand-in for Facebook's login SDK (sign-in; not served here in a usable form): the "me" request,
 * answered on the main looper from the signed-in account: its id and the fields asked for, or
 * with no account signed in, an error and no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Answers locally from the sign-in screen's extras, with no Graph API call as Facebook's
        // SDK makes, so only fields present there come back.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject object = new JSONObject();
            if (token == null || token.isExpired()) {
                callback.onCompleted(null, new GraphResponse(new FacebookException("No user is signed in")));
                return;
            }
            try {
                object.put("id", token.getUserId());
                for (String field : parameters.getString("fields", "").split(",")) {
                    if (token.account.containsKey(field.trim())) {
                        object.put(field.trim(), token.account.getString(field.trim()));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.toString());
            }
            callback.onCompleted(object, new GraphResponse(null));
        });
    }
}
