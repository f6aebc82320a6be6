package com.david.walkon4;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The places between two places on a map: as the near-by map, centred on the midpoint
 * ("latCurrent"/"longCurrent"), with a marker for each of the two places instead of the current
 * position, and as wide as the search ("distance", the list's radius).
 */
public class Activity_Search_Places_Map extends Activity_Show_Near_By_Place_Map {

    @Override
    protected void add_own_markers(GoogleMap googleMap) {
        // Each missing coordinate extra falls back to 0, so a place passed without coordinates is
        // marked at latitude 0, longitude 0.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(getIntent().getDoubleExtra("FirstPlaceLatitude", 0),
                getIntent().getDoubleExtra("FirstPlaceLongitude", 0))).title(getString(R.string.first_place)));
        googleMap.addMarker(new MarkerOptions().position(new LatLng(getIntent().getDoubleExtra("SecondPlaceLatitude", 0),
                getIntent().getDoubleExtra("SecondPlaceLongitude", 0))).title(getString(R.string.second_place)));
    }

    @Override
    protected double radius_km() {
        // Without a "distance" extra the map is zoomed for the near-by radius of 25 km.
        return getIntent().getDoubleExtra("distance", 25);
    }
}
