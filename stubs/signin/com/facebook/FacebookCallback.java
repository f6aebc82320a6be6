// Plain stand-in for the Facebook SDK's FacebookCallback (sign-in services cannot be had here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
