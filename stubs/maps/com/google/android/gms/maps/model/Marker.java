// Plain stand-in for the Google Maps Android API's Marker (com.google.android.gms.maps.model), which cannot be had here.
package com.google.android.gms.maps.model;

/** A marker on the map; the caller may hang any object on it as its tag. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private Object tag;

    /** Made by the stand-in GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
