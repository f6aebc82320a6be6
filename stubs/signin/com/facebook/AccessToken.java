// Plain stand-in for the Facebook SDK's AccessToken (sign-in services cannot be had here).
// It holds the token and the user fields JSON that the sign-in result Intent carried (see CallbackManager).
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userJson;

    AccessToken(String token, String userJson) {
        this.token = token;
        this.userJson = userJson;
    }

    public String getToken() {
        return token;
    }

    String getUserJson() {
        return userJson;
    }
}
