// Plain stand-in for Google Play services' GoogleSignIn (sign-in services cannot be had here).
// It signs nobody in by itself. getSignedInAccountFromIntent gives an account only when the sign-in
// result Intent carries the extra "google.email" (String); "google.display_name" (String) and
// "google.photo_url" (String URL) fill the rest of the account (absent = null). Otherwise the Task
// fails: getResult(ApiException.class) throws ApiException with status 12501 (sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_EMAIL = "google.email";
    public static final String EXTRA_DISPLAY_NAME = "google.display_name";
    public static final String EXTRA_PHOTO_URL = "google.photo_url";
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The options are ignored in this stub, unlike Play services, which builds the client from
     * them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME),
                email, photo == null ? null : Uri.parse(photo)), null);
    }
}
