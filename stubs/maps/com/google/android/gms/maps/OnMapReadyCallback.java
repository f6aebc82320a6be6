// Plain stand-in for the Google Maps Android API's OnMapReadyCallback, which cannot be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
