// Plain stand-in for Google Play services' GoogleSignInClient (sign-in services cannot be had here).
// getSignInIntent is a plain Intent with ACTION_SIGN_IN; nothing here answers it (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
