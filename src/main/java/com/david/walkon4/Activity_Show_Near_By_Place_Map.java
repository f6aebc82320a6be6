/*
 * Shows places on a Google map and opens a place's details screen when its marker or the marker's
 * title is tapped. onCreate reads the place list and the centre from the intent extras and asks
 * the map fragment for its map. onMapReady then adds a marker per non-null place, tagged with its
 * Place_id, adds the markers of add_own_markers, and sets the zoom from radius_km. Subclasses
 * override those two hooks to change the extra markers and the width of the view.
 */
package com.david.walkon4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.david.walkon4.recyclerview.ItemData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The near-by places on a map ("allPlacePin", centred on "latCurrent"/"longCurrent", the current
 * position, which gets its own marker). A place's marker or its title opens the place.
 */
public class Activity_Show_Near_By_Place_Map extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    ArrayList<ItemData> allPlacePin;
    double latCurrent, longCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_map);

        Bundle b = getIntent().getExtras();
        // Each row needs latitude and longitude strings that parse as numbers, because onMapReady
        // turns them into doubles.
        allPlacePin = (ArrayList<ItemData>) b.getSerializable("allPlacePin");
        latCurrent = b.getDouble("latCurrent");
        longCurrent = b.getDouble("longCurrent");

        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        for (ItemData item : allPlacePin) {
            // null rows are the list's progress rows
            if (item != null) {
                // The tag is the only link from a marker back to its place, and open_place reads
                // it as a String.
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(item.latitude), Double.parseDouble(item.longitude)))
                        .title(item.getplaceName())).setTag(item.Place_id + "");
            }
        }
        // Own markers get no tag, so tapping them opens nothing. The zoom is log2(28000 /
        // radius_km()): with the default 25 km, 28000 / 25 = 1120, and log2(1120) is about 10.1.
        add_own_markers(googleMap);
        // about twice the radius across the screen
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latCurrent, longCurrent),
                (float) (Math.log(28000 / radius_km()) / Math.log(2))));
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
    }

    protected void add_own_markers(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latCurrent, longCurrent)).title(getString(R.string.current_position)));
    }

    // the near-by places are those within 25 km
    protected double radius_km() {
        return 25;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true for a place consumes the tap, so the map skips its own title pop-up and
        // camera move and the place opens at once; untagged markers return false and keep the
        // map's default handling.
        return open_place(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        open_place(marker);
    }

    // the places' markers carry their Place_id; the others open nothing
    boolean open_place(Marker marker) {
        if (marker.getTag() == null) {
            return false;
        }
        Intent i = new Intent(this, Activity_View_Place_Deatails.class);
        i.putExtra("placeid", (String) marker.getTag());
        startActivity(i);
        return true;
    }
}
