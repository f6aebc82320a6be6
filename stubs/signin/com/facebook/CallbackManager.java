// Plain stand-in for the Facebook SDK's CallbackManager (sign-in services cannot be had here).
// It signs nobody in by itself. When onActivityResult gets LOGIN_REQUEST_CODE (the code
// LoginManager.logInWithReadPermissions starts its sign-in activity with), the result Intent decides:
//   extra "facebook.error" (String message)   -> the registered callback's onError
//   RESULT_OK with extra "facebook.access_token" (String) -> onSuccess(LoginResult); the optional extra
//       "facebook.user" (String, a JSON object of user fields such as id, name, email, birthday,
//       gender) is what GraphRequest.newMeRequest's callback then receives
//   anything else (no Intent, cancelled, no token) -> onCancel
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ERROR = "facebook.error";
    public static final String EXTRA_ACCESS_TOKEN = "facebook.access_token";
    public static final String EXTRA_USER = "facebook.user";

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Used by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (error != null) {
            loginCallback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            loginCallback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra(EXTRA_USER))));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
