// Plain stand-in for the Facebook SDK's GraphRequest (sign-in services cannot be had here).
// No network: a "me" request answers, on the main thread, with the user fields JSON that the
// sign-in result Intent carried (see CallbackManager), or with null and an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * This stub ignores the parameters, unlike the SDK, where a "fields" parameter picks the user
     * fields returned.
     */
    public void setParameters(Bundle parameters) {
        // the answer is whatever user fields the sign-in result carried
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String json = accessToken == null ? null : accessToken.getUserJson();
                JSONObject object = null;
                String error = json == null ? "no user fields for this access token" : null;
                try {
                    object = json == null ? null : new JSONObject(json);
                } catch (JSONException e) {
                    error = e.toString();
                }
                callback.onCompleted(object, new GraphResponse(object, error));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
