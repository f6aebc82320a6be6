// Plain stand-in for Google Play services' Api (sign-in services cannot be had here).
package com.google.android.gms.common.api;

public final class Api {
    public Api(String name) {
    }
}
