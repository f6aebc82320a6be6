/*
 * Shows nearby places in a scrolling list, driven by the device location. Each location fix resets
 * paging to page 1. When the network is up, the fix runs GetNearByPlacesData, which posts the
 * position to a server, merges the returned places into the local database and then calls
 * filter_data; offline, filter_data runs straight away. filter_data reads all stored places, keeps
 * the active ones within 25 km of the current position, and then either builds the adapter (page
 * 1) or refreshes it. The page counter, the isLoading flag and itemsData are shared between the
 * scroll listener, the background task and the filters, and the options menu hides its map item
 * whenever the empty-list text is visible.
 */
package com.david.walkon4.drawersfiles;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.Activity_Show_Near_By_Place_Map;
import com.david.walkon4.R;
import com.david.walkon4.adapters.Adapter_Place_ListView;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.EndlessRecyclerViewScrollListener;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.ItemData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own LocationListener in onCreateView and removed in onDestroy, so each fix
 * arrives in onLocationChanged.
 */
public class Fragment_Near_By_Place extends Fragment  implements LocationListener {
    private static final String TAG_SUCCESS = "Success";
    /**
     * Page counter starting at 1: onLocationChanged resets it to 1 and the scroll listener
     * increments it. Page 1 means replace the list, while higher pages append to it or refresh it.
     */
    int page;
    TextView tvListEmpty;
    public RecyclerView listview;
    Adapter_Place_ListView mAdapter;

    DBModel dbModel;
    ArrayList<ContentValues> pval;
    ArrayList<Bitmap> placePhotos;
    ArrayList<ItemData> itemsData;
    FileUtils fileUtils;

    /**
     * Current position. It stays 0.0, 0.0 until the first fix, and both the server query and the
     * 25 km filter use it.
     */
    double mLatitude = 0.0;
    double mLongitude = 0.0;
    /**
     * Scratch coordinates of the place being measured in filter_data.
     */
    double lat2 = 0, long2 = 0;
    /**
     * Minimum time between updates passed to requestLocationUpdates. onLocationChanged sets it to
     * 120000 ms (2 minutes), so the request uses that value only when a last known location was
     * handled before it; otherwise it is 0.
     */
    int miniseconds = 0;
    LocationManager lm = null;
    boolean flag = false;
    Location location;
    /**
     * True until the first server response is handled. Only that first request shows the progress
     * dialog, and onPostExecute clears the flag.
     */
    boolean dialogVisible = true;

    JSONArray JAPlaces = null;
    private String NEAR_BY_PLACES = "http://directory.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_fetch_Places_latitudes&longitude.php";
    JSONParser jsonParser = new JSONParser();
    public LinearLayoutManager linearLayoutManager;
    /**
     * Stops the scroll listener from starting a second page load while one is running; it is set
     * false once rows are attached.
     */
    public boolean isLoading = true;
    //*********** Show gps or network enable or not Alert Dialog ************
    public void show_location_dialog() {
        // Cancel finishes the whole host activity rather than just closing the dialog, while the
        // positive button opens the system location settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set the message
        builder.setMessage(getResources().getString(R.string.gps_network_not_enabled));

        // Set the positive/yes button click listener
        builder.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Call Location Settings
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
        // Set the negative/cancel button click listener
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Close the activity
                getActivity().finish();
            }
        });
        builder.show();
    }

    /**
     * Builds one page of rows from the database alone, without using the position:
     * Fetch_10_Places(page) returns that page's stored places, rows whose active status is not 1
     * are skipped, and distance is set to 0.0. Page 1 replaces itemsData and rebuilds the adapter;
     * any later page is appended through resetAdapter.
     */
    public void FetchPlacesData() {
        Log.e("TAG", "FetchPlaceData() get data on Page : " + page);

        pval = new ArrayList<ContentValues>();
        pval = dbModel.Fetch_10_Places(page);
        ArrayList<ItemData> tmpitemsData= new ArrayList<ItemData>();
        if (pval != null) {
            try {
                for (int i = 0; i < pval.size(); i++) {
                    Log.e("place id status", "" + dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) + "   " + pval.get(i).getAsInteger("Place_id"));
                    if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {
                        // The address is joined as address, city, state, country with ", " between
                        // them, e.g. "1 High St, Springfield, State, Country".
                        tmpitemsData.add(new ItemData(pval.get(i).getAsInteger("Place_id"),
                                        pval.get(i).getAsString("Place_name"),
                                        pval.get(i).getAsString("Place_address") + ", " +
                                                pval.get(i).getAsString("Place_city") + ", " +
                                                pval.get(i).getAsString("Place_state") + ", " +
                                                pval.get(i).getAsString("Place_country"),
                                        pval.get(i).getAsString("Photo_location"),
                                        pval.get(i).getAsString("Place_rating"),
                                        pval.get(i).getAsString("Place_latitude"),
                                        pval.get(i).getAsString("Place_longitude"),
                                        0.0,
                                        pval.get(i).getAsInteger("Business_place")
                                )
                        );
                        Log.e("Add" + i, "" + tmpitemsData.size());
                    }
                }
                Log.e("Add", "" + tmpitemsData.size());
                if (page == 1) {

                    itemsData = tmpitemsData;
                    setAdapter();
                } else {

                    resetAdapter(tmpitemsData);
                }
            } catch (Exception e) {
                // A failure on any row ends the whole page, and the rows built so far are dropped
                // because tmpitemsData is never attached.
                Log.e("TAG", "Exception on FetchPlaceData() in itemData size : " + itemsData.size() + " catch " + e.toString());
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "Data not found on database so cant set data on listview : " + itemsData.size() + " FetchPlaceData() else block");
        }
    }

    /**
     * Attaches itemsData to a new adapter when it has rows, and otherwise shows the empty-list
     * text. Either way the options menu is rebuilt so the map item matches what is on screen.
     */
    protected void setAdapter() {

        Log.e("TAG", "setAdapter() called : " + page);
        if (itemsData != null && itemsData.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            tvListEmpty.setVisibility(View.GONE);
            mAdapter = new Adapter_Place_ListView(this, getActivity(), itemsData, listview);
            listview.setAdapter(mAdapter);
            isLoading = false;
            // Clearing first keeps a single endless-scroll listener, even though setAdapter runs
            // on every page-1 load.
            listview.clearOnScrollListeners();
            listview.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                // The listener's own page argument is ignored and the fragment's counter is
                // advanced instead. This happens only when the network is up and no load is in
                // flight, e.g. page 1 becomes 2 and a server request for page 2 starts.
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    if(ManagerClass.isNetworkConnected() && !isLoading){
                    isLoading = true;
                    Fragment_Near_By_Place.this.page++;
                    new GetNearByPlacesData().execute();
                    }

                }
            });


        } else {
            listview.setVisibility(View.GONE);
            tvListEmpty.setVisibility(View.VISIBLE);
        }
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Appends a later page to itemsData and tells the adapter only about the inserted range: with
     * 10 rows shown and 5 new ones the count is 15, so the range starts at 10 with length 5.
     * setLoaded runs even for an empty page, but isLoading then stays true, so the scroll listener
     * requests no further page.
     */
    protected void resetAdapter( ArrayList<ItemData> tmplistData) {

        Log.e("TAG", "reSetAdapter() called : " + page);
        if (tmplistData != null && tmplistData.size() > 0) {
            itemsData.addAll(tmplistData);
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - tmplistData.size(), tmplistData.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : "+ page+"+1 = "+(page+1));
            isLoading=false;
        }
        mAdapter.setLoaded();

    }

    /**
     * Runs the server query off the main thread and merges its results into the local database
     * before refreshing the list. Each execute uses the page and position values current at that
     * moment.
     */
    public class GetNearByPlacesData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // isLoading is raised here only for the first, dialog-showing request; onLoadMore sets
            // it itself for later ones.
            if (dialogVisible) {
                isLoading=true;
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // getting all places from url
            ArrayList args = new ArrayList<>();

            // The position, a fixed distance of 25 and the page go in the query string, while the
            // POST body is an empty argument list.
            JSONObject json = jsonParser.makeHttpRequest(NEAR_BY_PLACES + "?Place_latitude=" + mLatitude + "&Place_longitude=" + mLongitude + "&distance=25&page=" + page, "POST", args);
            if (json != null) {
                try {
                    int success = 0;
                    success = json.getInt(TAG_SUCCESS);
                    // Only a Success value of 1 yields the Places_Data array. Any other value, a
                    // missing key or a parse error falls through to null, which onPostExecute
                    // treats as no data.
                    if (success == 1) {
                        JAPlaces = json.getJSONArray("Places_Data");
                        return JAPlaces;

                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray JAPlaces) {
            if (JAPlaces != null) {
                try {
                    Log.e("TAG", "Save " + JAPlaces.length() + " data on database");
                    for (int i = 0; i < JAPlaces.length(); i++) {
                        JSONObject c = JAPlaces.getJSONObject(i);
                        Log.d("Active Status", c.getString("active_status"));
                        // Check_Place_Id returns -1 for a place not stored yet, and such a place
                        // gets a full insert.
                        if (dbModel.Check_Place_Id(c.getString("Place_id")) == -1) {
                            save_places_db(c);
                        } else {
                            Log.d("Place already exist", "Place_id" + c.getString("Place_id"));
                            String Date_Updated=c.getString("date_updated");
                            // The place row is rewritten only when the server's date_updated
                            // differs from the stored one. Photos, categories and rating below are
                            // refreshed every time.
                            if (!dbModel.getDate(c.getString("Place_id")).equals(Date_Updated)) {
                                dbModel.updatePlaceData(c.getString("Place_name"), c.getString("Place_latitude"), c.getString("Place_longitude"), c.getString("Place_address"), c.getString("Place_city"), c.getString("Place_state"), c.getString("Place_country"), c.getString("date_added"), c.getString("date_updated"), c.getString("active_status"), c.getString("Place_id"), c.getString("Feature_status"), c.getString("Business_place"), c.getString("Place_link"), c.getString("User_id") , c.getString("Place_desc"));
                            }
                            dbModel.updatePlacePhotos(c.getString("photos_id"), c.getString("photos"), c.getString("Place_id"), c.getString("User_id"));
                            dbModel.updateCategoresID(c.getString("Place_id"), c.getString("categories"));
                            dbModel.updatePlaceRating(c.getString("Place_id"), c.getString("Ratings"));
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException ends the merge at that place, but filter_data still runs
                    // below on whatever is stored.
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
                }
                // The list is rebuilt from the whole database, not from the returned array, so
                // places stored earlier also appear when in range.
                filter_data();
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }
            }else {
                // First request with no data: show the empty-list text and rebuild the menu so the
                // map item is hidden.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    listview.setVisibility(View.GONE);
                    tvListEmpty.setVisibility(View.VISIBLE);
                    getActivity().invalidateOptionsMenu();
                }else if(itemsData.size()>0 ){
                    isLoading = false;
                    for(int i=0;i<itemsData.size();i++)
                    {
                       if(itemsData.get(i)==null){
                           itemsData.remove(i);
                           mAdapter.notifyItemRemoved(itemsData.size());
                       }
                    }
                }


            }
            super.onPostExecute(JAPlaces);
        }

    }

    /**
     * Inserts one server place into four tables: the place row, its rating, one photo row per
     * photo id and one category row per category id.
     */
    public void save_places_db(JSONObject c) {

        try {
            // place data from the server response
            ContentValues p1 = new ContentValues();
            p1.put("Place_id", c.getInt("Place_id"));
            p1.put("Place_name", c.getString("Place_name"));
            p1.put("Place_latitude", c.getString("Place_latitude"));
            p1.put("Place_longitude", c.getString("Place_longitude"));
            p1.put("User_id", c.getInt("User_id"));
            p1.put("Place_address", c.getString("Place_address"));
            p1.put("Place_city", c.getString("Place_city"));
            p1.put("Place_state", c.getString("Place_state"));
            p1.put("Place_country", c.getString("Place_country"));
            p1.put("date_added", c.getString("date_added"));
            p1.put("date_updated", c.getString("date_updated"));
            p1.put("Active_status", c.getInt("active_status"));
            p1.put("Feature_status", c.getString("Feature_status"));
            p1.put("Business_place", c.getInt("Business_place"));
            p1.put("Place_link", c.getString("Place_link"));
            p1.put("Place_desc", c.getString("Place_desc"));
            // add place data
            dbModel.add_Single_place_data(p1);

            //Insert data in Rating Table
            ContentValues pr1 = new ContentValues();
            pr1.put("Place_id", c.getString("Place_id"));
            pr1.put("Place_rating", c.getString("Ratings"));
            dbModel.add_Single_place_rating(pr1);

            //add place_photo data
            ContentValues pp1 = new ContentValues();
            // photos_id and photos are comma lists paired by index, e.g. "3,7" with "a.jpg,b.jpg"
            // gives photo rows (3, a.jpg) and (7, b.jpg). If photos has fewer entries, the index
            // throws, the catch ends the save, and the place and rating rows stay written.
            String Photos_id[] = c.getString("photos_id").split(",");
            String Photos[] = c.getString("photos").split(",");
            // One ContentValues is reused, and put replaces each key, so every insert carries only
            // the current pair.
            for (int j = 0; j < Photos_id.length; j++) {
                pp1.put("Photo_id", Photos_id[j]);
                pp1.put("Place_id", c.getInt("Place_id"));
                pp1.put("Photo_location", Photos[j]);
                pp1.put("User_id", c.getString("User_id"));
                // add place Photo data
                dbModel.add_Single_place_photo(pp1);
            }
            // insert place_category data
            ContentValues pc1 = new ContentValues();
            String categories[] = c.getString("categories").split(",");
            for (int k = 0; k < categories.length; k++) {
                pc1.put("Place_id", c.getInt("Place_id"));
                pc1.put("Category_id", categories[k]);
                dbModel.add_place_CategoryId(pc1);
            }

        } catch (Exception e) {
            // Any failure is only logged, and the rows inserted before it remain.
            e.printStackTrace();
        }
    }

    public Fragment_Near_By_Place() {
    }

    /**
     * Sets up the list and the empty-list text and warns when location sources are off. When
     * Google Play services are present, it then starts location tracking. The first list load
     * comes from onLocationChanged, not from here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_near_by_place, container, false);
        setHasOptionsMenu(true);
        dbModel = DBModel.getInstance(getActivity());

        boolean status_array[] = ManagerClass.check_location_status(lm,getActivity());
        if (!status_array[0] && !status_array[1]) {
            show_location_dialog();
        }

        fileUtils = new FileUtils(getActivity(), "PlacePhotos");

        placePhotos = new ArrayList<Bitmap>();
        placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));
        listview = (RecyclerView) rootView.findViewById(R.id.lvNearByPlace);
        linearLayoutManager =  new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);

        tvListEmpty = (TextView) rootView.findViewById(R.id.tvListEmptyNearBy);
        itemsData = new ArrayList<ItemData>();
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());

        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available

            // The error dialog reports its result under request code 10.
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                    getActivity(), requestCode);
            dialog.show();
        } else {
            // Get LocationManager object from System Service LOCATION_SERVICE
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // Create a criteria object to retrieve provider
            Criteria criteria = new Criteria();

            // Get the name of the best provider
            String provider = locationManager.getBestProvider(criteria, true);

            // Get Current Location
            if (provider!=null) {
                // Without either location permission, the permission request is made and the view
                // is returned at once, so on this pass no last location is read and no updates are
                // registered.
                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return rootView;
                }
                location = locationManager.getLastKnownLocation(provider);
                // set the latitude and longitude

                if (location != null) {
                    // A cached fix triggers the first load at once instead of waiting for the
                    // first update.
                    onLocationChanged(location);
                }
                // A distance threshold of 0 means updates are limited only by the time interval.
                locationManager.requestLocationUpdates(provider, miniseconds, 0f, this);


            } else {
                // No enabled provider: the list stays empty and only this message is set.
                tvListEmpty.setText("Switch on Location services");
            }
        }
        return rootView;
    }

    /**
     * Rebuilds itemsData from every stored place, keeping those whose active status is 1 and whose
     * distance from the current position is under 25 km. For page 1 the adapter is recreated;
     * otherwise the existing adapter is refreshed in full and paging is unlocked.
     */
    public void filter_data() {
        pval = new ArrayList<ContentValues>();
        // Cleared before the query so an empty result never leaves stale rows.
        itemsData.clear();
        pval = dbModel.Fetch_All_Places();
        if (pval != null) {
            double distance = 0.00;
            try {
                for (int i = 0; i < pval.size(); i++) {
                    lat2 = Double.parseDouble(pval.get(i).getAsString("Place_latitude"));
                    long2 = Double.parseDouble(pval.get(i).getAsString("Place_longitude"));
                    Log.d("data", pval.get(i).getAsString("Place_name") + "");
                    Log.d("LatLong", lat2 + "  " + long2);
                    // distance returns statute miles, and multiplying by 1.60934 converts them to
                    // km. One degree of arc is 69.09 miles, about 111.2 km, far outside the 25 km
                    // limit.
                    distance = (distance(mLatitude, mLongitude, lat2, long2) * 1.60934);

                    Log.d("Diatance", distance + "");
                    if (distance < 25 && (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1)) {
                        itemsData.add(new ItemData(pval.get(i).getAsInteger("Place_id"),
                                        pval.get(i).getAsString("Place_name"),
                                        pval.get(i).getAsString("Place_address") + ", " +
                                                pval.get(i).getAsString("Place_city") + ", " +
                                                pval.get(i).getAsString("Place_state") + ", " +
                                                pval.get(i).getAsString("Place_country"),
                                        pval.get(i).getAsString("Photo_location"),
                                        pval.get(i).getAsString("Place_rating"),
                                        pval.get(i).getAsString("Place_latitude"),
                                        pval.get(i).getAsString("Place_longitude"),
                                        distance,
                                        pval.get(i).getAsInteger("Business_place")
                                )
                        );
                        Log.d("Add  " + i, "" + itemsData.size());
                    }
                }
                Log.d("Add", "" + itemsData.size());
                if (page == 1) {
                    setAdapter();
                } else {
                    mAdapter.notifyDataSetChanged();
                    isLoading = false;
                }
            } catch (Exception e) {
                // A bad coordinate string stops the loop; the rows added so far stay in itemsData,
                // but the adapter is not updated.
                Log.d("Add", itemsData.size() + " catch " + e);
                e.printStackTrace();
            }
        } else {
            Log.d("Add", itemsData.size() + " else block");
            // No stored places at all: show the empty state, rebuild the menu and show a toast.
            listview.setVisibility(View.GONE);
            tvListEmpty.setVisibility(View.VISIBLE);
            getActivity().invalidateOptionsMenu();
            Toast.makeText(getActivity(), "No Places Registered", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the host activity, and the call still falls through to the check below.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }

        if (item.getItemId() == R.id.pin_map) {
            Bundle bundle = new Bundle();
            // pass the places and the current position to the map
            bundle.putSerializable("allPlacePin", itemsData);
            bundle.putDouble("latCurrent", mLatitude);
            bundle.putDouble("longCurrent", mLongitude);
            Intent intent = new Intent(getActivity(), Activity_Show_Near_By_Place_Map.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reinflates the menu on every invalidate and shows the first item only while the list, not
     * the empty-list text, is on screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.change_to_mapview, menu);
        if (tvListEmpty.isShown()) {
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses the spherical law of cosines: the central angle in degrees, times 60, gives nautical
     * miles, and times 1.1515 gives statute miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Clamping at 1.0 keeps rounding error on identical points from making acos return NaN, so
        // equal points give 0.
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    // This function converts decimal degrees to radians
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    // This function converts radians to decimal degrees
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Every fix restarts at page 1 and reloads from the server when online, or from the database
     * alone when offline.
     */
    @Override
    public void onLocationChanged(Location location) {

        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // Only affects later requestLocationUpdates calls; a listener that is already registered
        // keeps its interval.
        miniseconds = 120000;
        Log.d("Latitude and longitude", mLatitude + " " + mLongitude);
        // each new location loads the list again, so that it follows the user
        page = 1;
        if (!flag) {
            Log.e("TAG", "******************** " +ManagerClass.isNetworkConnected()+ " ********************" );
            if ( ManagerClass.isNetworkConnected()) {
                new GetNearByPlacesData().execute();
            } else {
                filter_data();
            }
        }
    }

    /**
     * Stops location updates so that onLocationChanged is no longer called after destruction.
     */
    @Override
    public void onDestroy() {
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * The provider and status callbacks are left empty.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


}
