// Plain stand-in for the Facebook SDK's FacebookException (sign-in services cannot be had here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
