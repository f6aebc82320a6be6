// Plain stand-in for Google Play services' ConnectionResult (sign-in services cannot be had here).
// The stand-in GoogleApiClient never connects nor reports a failure, so no result carries a resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
