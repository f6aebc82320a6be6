// Plain stand-in for Google Play services' Scope (sign-in services cannot be had here).
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
