// Plain stand-in for the Google Maps Android API's MarkerOptions (com.google.android.gms.maps.model), which cannot be had here.
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker puts on the map: a position and a title. */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
