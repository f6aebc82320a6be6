// Plain stand-in for the Google Maps Android API's LatLng (com.google.android.gms.maps.model), which cannot be had here.
package com.google.android.gms.maps.model;

/** A point on the earth, in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given; the real LatLng clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
