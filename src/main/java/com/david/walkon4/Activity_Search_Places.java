/*
 * Lists places that lie within a radius around the midpoint of two places handed in through the
 * intent, and can open a map of the same results. onCreate derives the radius from the two
 * endpoints, then either asks the server for nearby places through GetNearByPlacesData, whose
 * reply is inserted into or updated in the local store via DBModel, or reads the local store
 * directly when offline. A successful reply and the offline path both end in filter_data, which
 * rebuilds itemsData by category, distance and active status and hands it to the RecyclerView. The
 * fields page, dialogVisible, itemsData and mAdapter carry state between these steps.
 */
package com.david.walkon4;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.david.walkon4.adapters.Adapter_Place_ListView;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.ItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Search_Places extends AppCompatActivity {

    public RecyclerView listview;
    /**
     * Coordinates of the two chosen places, read from the intent extras in onCreate and used to
     * derive the search radius.
     */
    double firstPlaceLat, SecondPlaceLat, firstPlaceLong, SecondPlaceLong;
    ArrayList<ItemData> itemsData;
    LinearLayout linNoDataFound;
    TextView tvListEmpty;
    DBModel dbModel;
    ArrayList<ContentValues> pval;
    Spinner categorySpin;
    ArrayList<String> categoryName;
    ArrayAdapter<String> adp;
    Button showmap;
    /**
     * Search radius in kilometres, equal to the distance between the two chosen places. It is sent
     * to the server, used as the cut-off in filter_data and passed on to the map.
     */
    double dist1;
    Location location;
    /**
     * Midpoint of the two places, used as the search centre; lati2 and long2 hold the coordinates
     * of the place filter_data is checking at the moment.
     */
    double mLatitude = 0.0, mLongitude = 0.0, lati2, long2;
    boolean flag = false;
    /**
     * Page number sent to the server and to Fetch_10_Places. It starts at 1 and is raised only in
     * resetAdapter when a non-empty list is appended; while it is 1, results replace the list
     * through setAdapter, above 1 they go through resetAdapter.
     */
    int page = 1;
    /**
     * True until the first server reply is handled, so only that first request shows and later
     * dismisses the progress dialog; onPreExecute and onPostExecute both read it.
     */
    boolean dialogVisible = true;
    /**
     * Holds the last successful Places_Data array, written on the background thread.
     */
    JSONArray JAPlaces = null;
    // JSON parser class
    JSONParser jsonParser = new JSONParser();
    /**
     * Created in setAdapter and used afterwards by resetAdapter and by the null removal in
     * onPostExecute.
     */
    Adapter_Place_ListView mAdapter;
    // url to get the places near a point
    private String NEAR_BY_PLACES = "http://placesdirectory.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_fetch_Places_latitudes&longitude.php";
    // Photos Local File Utills
    FileUtils fileUtils;
    /**
     * Starts with one placeholder bitmap decoded from loading_image in onCreate.
     */
    ArrayList<Bitmap> placePhotos;
    /**
     * JSON key whose integer value must be 1 for a server reply to count as a success.
     */
    private static final String TAG_SUCCESS = "Success";
    Toolbar toolbar; // Declaring the Toolbar Object

    /**
     * function to save Place Data into Database
     **/
    public void save_places_db(JSONObject c) {

        // Fills four tables in turn: the place row, its rating, its photos and its categories. A
        // missing key or wrong type throws, is caught below and stops the remaining inserts, so a
        // place row can end up stored without its rating, photos or categories.
        try {
            ContentValues p_val = new ContentValues();
            p_val.put("Place_id", c.getInt("Place_id"));
            p_val.put("Place_name", c.getString("Place_name"));
            p_val.put("Place_latitude", c.getString("Place_latitude"));
            p_val.put("Place_longitude", c.getString("Place_longitude"));
            p_val.put("User_id", c.getInt("User_id"));
            p_val.put("Place_address", c.getString("Place_address"));
            p_val.put("Place_city", c.getString("Place_city"));
            p_val.put("Place_state", c.getString("Place_state"));

            p_val.put("Place_country", c.getString("Place_country"));
            p_val.put("date_added", c.getString("date_added"));
            p_val.put("date_updated", c.getString("date_updated"));

            // The server may send the literal text null for active_status; that case is stored as
            // 1, otherwise the value is read as an integer.
            p_val.put("Active_status", (c.getString("active_status").equals("null")) ? 1 : c.getInt("active_status"));

            p_val.put("Feature_status", c.getString("Feature_status"));
            p_val.put("Business_place", c.getInt("Business_place"));
            p_val.put("Place_link", c.getString("Place_link"));
            p_val.put("Place_desc", c.getString("Place_desc"));

            dbModel.add_Single_place_data(p_val);


            // A fresh ContentValues for each table keeps the place row's keys out of the rating,
            // photo and category inserts.
            p_val = new ContentValues();
            p_val.put("Place_id", c.getString("Place_id"));
            p_val.put("Place_rating", c.getString("Ratings"));
            dbModel.add_Single_place_rating(p_val);


            // adding place_photo to sqlite DB

            p_val = new ContentValues();
            // photos_id and photos are parallel comma lists: the k-th id pairs with the k-th
            // location. Ids past the end of a shorter photos list are skipped, so the categories
            // below are still saved.
            String d = c.getString("photos_id");
            // Splitting an empty string yields one empty element, so a place with no photos still
            // runs the loop once with an empty id and location; trailing empty fields are dropped,
            // so 5,7, gives two ids.
            String[] p_id = d.split(",");

            d = c.getString("photos");
            String[] photo = d.split(",");

            // The same ContentValues is refilled on each pass and each put replaces the key's
            // previous value, so every insert carries only the current pair. Example: ids 5,7 with
            // photos a.jpg,b.jpg give rows (5, a.jpg) and (7, b.jpg).
            for (int k = 0; k < p_id.length && k < photo.length; k++) {
                p_val.put("Photo_id", p_id[k]);
                p_val.put("Place_id", c.getInt("Place_id"));
                p_val.put("Photo_location", photo[k]);
                p_val.put("User_id", c.getString("User_id"));
                dbModel.add_Single_place_photo(p_val);

            }

            p_val = new ContentValues();
            d = c.getString("categories");
            String[] cat = d.split(",");

            // One row per listed category id links the place to that category; an empty categories
            // string still inserts one row with an empty id.
            for (int l = 0; l < cat.length; l++) {
                p_val.put("Place_id", c.getInt("Place_id"));
                p_val.put("Category_id", cat[l]);
                dbModel.add_place_CategoryId(p_val);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads one page of stored places for the current page number and turns each active one into
     * an ItemData with distance 0.0, as no distance is computed here. On page 1 the result
     * replaces itemsData and a new adapter is built; on later pages it is appended through
     * resetAdapter.
     */
    public void FetchPlacesData() {

        Log.e("TAG", "FetchPlaceData() get data on Page : " + page);

        pval = new ArrayList<ContentValues>();
        pval = dbModel.Fetch_10_Places(page);

        ArrayList<ItemData> singleData = new ArrayList<ItemData>();

        if (pval != null) {
            try {
                for (int i = 0; i < pval.size(); i++) {

                    Log.e("place id status", dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) + "   " + pval.get(i).getAsInteger("Place_id"));
                    // Only places whose stored active status is exactly 1 are listed; any other
                    // value is skipped.
                    if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {
                        // The address line joins address, city, state and country, each separated
                        // by a comma and a space.
                        singleData.add(new ItemData(pval.get(i).getAsInteger("Place_id"),
                                pval.get(i).getAsString("Place_name"), pval.get(i).getAsString("Place_address") + ", "
                                + pval.get(i).getAsString("Place_city") + ", "
                                + pval.get(i).getAsString("Place_state") + ", "
                                + pval.get(i).getAsString("Place_country"),
                                pval.get(i).getAsString("Photo_location"), pval.get(i).getAsString("Place_rating"),
                                pval.get(i).getAsString("Place_latitude"), pval.get(i).getAsString("Place_longitude"),
                                0.0, pval.get(i).getAsInteger("Business_place")));
                        Log.e("Add" + i, "" + singleData.size());
                    }
                }
                Log.e("Add", "" + singleData.size());

                if (page == 1) {
                    itemsData = singleData;
                    setAdapter();
                } else {
                    resetAdapter(singleData);
                }


            } catch (Exception e) {
                Log.e("TAG", "Exception on FetchPlaceData() in itemData size : " + itemsData.size() + " catch " + e.toString());
                e.printStackTrace();
            }


        } else {
            Log.e("TAG", "Data not found on database so cant set data on listview : " + itemsData.size() + " FetchPlaceData() else block");
        }


    }

    /**
     * Builds a new adapter over itemsData and shows the list when it has entries; for null or
     * empty data it hides the list and shows the no-data panel instead.
     */
    protected void setAdapter() {
        Log.e("TAG", "setAdapter() called : " + page);

        if (itemsData != null && itemsData.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            linNoDataFound.setVisibility(View.GONE);

            mAdapter = new Adapter_Place_ListView(null, this, itemsData, listview);
            listview.setAdapter(mAdapter);

            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));

        } else {

            listview.setVisibility(View.GONE);
            linNoDataFound.setVisibility(View.VISIBLE);


        }
        // Makes onPrepareOptionsMenu run again, so the map menu item follows the panel just
        // chosen.
        invalidateOptionsMenu();


    }

    /**
     * Appends a further page to the existing list. mAdapter must already exist, so setAdapter has
     * to have run with data first; otherwise the calls on mAdapter throw.
     */
    protected void resetAdapter(ArrayList<ItemData> list) {

        Log.e("TAG", "reSetAdapter() called : " + page);

        // Null entries are taken out of itemsData before the new page is appended.
        for (int i = 0; i < itemsData.size(); i++) {
            if (itemsData.get(i) == null) {
                itemsData.remove(i);
                mAdapter.notifyItemRemoved(itemsData.size());
            }
        }

        if (list != null && list.size() > 0) {
            itemsData.addAll(list);
            mAdapter.notifyItemInserted(itemsData.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));

            // The page number advances only when the appended list has entries, so an empty page
            // leaves the next request on the same page.
            page++;
        }

        // Runs whether or not anything was appended.
        mAdapter.setLoaded();

    }


    /**
     * Background Async Task to load the nearby places by making HTTP Request
     */
    public class GetNearByPlacesData extends AsyncTask<String, JSONObject, JSONArray> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */


        ProgressDialog pDialog = null;

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled by the user,
         * so it stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            if (dialogVisible) {
                pDialog = new ProgressDialog(Activity_Search_Places.this);
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();

            }
            super.onPreExecute();
        }

        /**
         * Sends the midpoint, the radius in km, the page and a fixed limit of 100 as query
         * parameters on a POST with an empty parameter list. Returns the Places_Data array only
         * when a reply arrives and Success is 1; a null reply, any other Success value or any
         * exception gives null, which onPostExecute treats as no data.
         */
        @Override
        protected JSONArray doInBackground(String... params) {
            ArrayList param = new ArrayList();

            // getting JSON string from URL

            JSONObject json = jsonParser.makeHttpRequest(
                    NEAR_BY_PLACES + "?Place_latitude=" + mLatitude + "&Place_longitude=" + mLongitude + "&distance=" + dist1 + "&page=" + page + "&limit=100", "POST", param);
            if (json != null) {
                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        // places found
                        // Getting Array of Places
                        JAPlaces = json.getJSONArray("Places_Data");

                        return JAPlaces;
                    }

                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(JSONArray JAPlaces) {

            // A non-null array is merged into the store place by place before the list is rebuilt
            // from the store.
            if (JAPlaces != null) {
                try {
                    Log.e("TAG", "Save " + JAPlaces.length() + " data on database");
                    // looping through All Places
                    for (int i = 0; i < JAPlaces.length(); i++) {
                        JSONObject c = JAPlaces.getJSONObject(i);

                        // Check_Place_Id returning -1 marks a place not yet stored, which gets a
                        // full insert; any other value means it exists and is updated instead.
                        if (dbModel.Check_Place_Id(c.getString("Place_id")) == -1) {

                            save_places_db(c);
                        } else {
                            Log.d("Place already exist", "Place_id" + c.getString("Place_id"));
                            String d = c.getString("date_updated");
                            // The main row is rewritten only when the server's date_updated text
                            // differs from the stored one; photos, categories and rating below are
                            // updated on every reply regardless.
                            if (!(dbModel.getDate(c.getString("Place_id")).equals(d))) {

                                // Active status gets the same mapping as on insert, the text null
                                // becoming 1, passed here as a string.
                                dbModel.updatePlaceData(c.getString("Place_name"), c.getString("Place_latitude"), c.getString("Place_longitude"), c.getString("Place_address"),
                                        c.getString("Place_city"), c.getString("Place_state"), c.getString("Place_country"), c.getString("date_added"), c.getString("date_updated"),
                                        (c.getString("active_status").equals("null")) ? "1" : c.getString("active_status"), c.getString("Place_id"), c.getString("Feature_status"),
                                        c.getString("Business_place"), c.getString("Place_link"), c.getString("User_id"), c.getString("Place_desc"));

                            }
                            dbModel.updatePlacePhotos(c.getString("photos_id"), c.getString("photos"), c.getString("Place_id"), c.getString("User_id"));

                            dbModel.updateCategoresID(c.getString("Place_id"), c.getString("categories"));
                            dbModel.updatePlaceRating(c.getString("Place_id"), c.getString("Ratings"));


                        }// else block

                    }// for loop

                } catch (JSONException e) {
                    // A JSON error stops the loop at that place; places merged before it stay
                    // stored and filter_data still runs.
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
                }

                // The list is rebuilt from the whole store, not from the reply alone, so places
                // stored earlier that fit the current filter appear too.
                filter_data();

                // pDialog was created only when dialogVisible was true in onPreExecute, and only
                // this method clears the flag, so the check guards the dismiss call.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }


            } else {

                // With no data on the first request the dialog closes and the no-data panel
                // replaces the list; on later requests only null entries are removed from the
                // existing list.
                if (dialogVisible) {

                    pDialog.dismiss();
                    dialogVisible = false;

                    listview.setVisibility(View.GONE);
                    linNoDataFound.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();
                } else {
                    if (itemsData.size() > 0) {
                        for (int i = 0; i < itemsData.size(); i++) {
                            if (itemsData.get(i) == null) {
                                itemsData.remove(i);
                                mAdapter.notifyItemRemoved(itemsData.size());
                            }
                        }

                    }
                }
            }
            super.onPostExecute(JAPlaces);

        }
    }

    /**
     * Wires the views, loads category names, reads the midpoint and endpoints from the intent, and
     * then decides from the radius and network state how the list is first filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_places);

        // Shared store used by every database step in this activity.
        dbModel = DBModel.getInstance(getApplicationContext());

        //Action bar code
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar1);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);



        // Photos Local File Utills
        fileUtils = new FileUtils(Activity_Search_Places.this, "PlacePhotos");
        placePhotos = new ArrayList<Bitmap>();
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.loading_image);
        placePhotos.add(temp);

        categoryName = dbModel.fetch_all_categories_names();
        // Sorted before All is inserted at index 0, so All stays first and is the spinner's
        // starting selection.
        Collections.sort(categoryName, ManagerClass.acesending_sort_meter_cate_names);
        categoryName.add(0, "All");

        categorySpin = (Spinner) findViewById(R.id.spinnerCategories);

        // Each category choice rebuilds the list from the store through filter_data; no server
        // request is made.
        categorySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filter_data();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, categoryName);
        categorySpin.setAdapter(adp);

        //initializing list view --
        listview = (RecyclerView) findViewById(R.id.lvSearchPlaces);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        listview.setLayoutManager(llm);


        linNoDataFound = (LinearLayout) findViewById(R.id.linNoDataFound);

        linNoDataFound.setVisibility(View.GONE);

        tvListEmpty = (TextView) findViewById(R.id.tvListEmptySearchPlaces);

        showmap = (Button) findViewById(R.id.showmap);

        // Starts empty so size checks on itemsData before the first filter do not meet null.
        itemsData = new ArrayList<ItemData>();


        showmap.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                start_naext_activity();

            }
        });


        /**
         * Getting Midpoint from previous Activity
         */
        Bundle b = getIntent().getExtras();
        // midLat and midLong give the search centre; the four other values are the endpoints that
        // set the radius.
        if (b != null) {
            mLatitude = b.getDouble("midLat");
            mLongitude = b.getDouble("midLong");
            firstPlaceLat = b.getDouble("FirstPlaceLatitude");
            firstPlaceLong = b.getDouble("FirstPlaceLongitude");
            SecondPlaceLat = b.getDouble("SecondPlaceLatitude");
            SecondPlaceLong = b.getDouble("SecondPlaceLongitude");

        }

        // Both endpoints default to 0.0 when the intent has no extras, so dist1 is 0 and no place
        // can pass the dist2 < dist1 filter. dist1 is in kilometres, as dist2, the server's
        // distance and the map's radius.
        dist1 = distance(firstPlaceLat, firstPlaceLong, SecondPlaceLat, SecondPlaceLong) * 1.60934;
        Log.d("dist b/w 1 to 2 place", "" + dist1);
        // 1000 miles in kilometres, about 1609.3 km, is the largest allowed radius. Example:
        // endpoints 500 miles apart give dist1 = 804.67 km, which passes; 1200 miles gives 1931.21
        // km, which shows the exceeded message instead.
        if (dist1 < 1000.0 * 1.60934) {


            // Online, the server reply is merged into the store before filter_data runs; offline,
            // filter_data works on whatever the store already holds.
            if (ManagerClass.isNetworkConnected()) {
                new GetNearByPlacesData().execute();
            } else {
                filter_data();
            }

        } else {

            // Over the limit no request or filter runs; the spinner and list are hidden and the
            // no-data panel explains why.
            categorySpin.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
            linNoDataFound.setVisibility(View.VISIBLE);
            tvListEmpty.setText(R.string.distance_between_two_place_exceeded);

        }

    }


    /**
     * Replaces pval with every stored place; filter_data calls it first so each pass sees the
     * current store.
     */
    public void fetch_data() {

        pval = new ArrayList<ContentValues>();

        pval = dbModel.Fetch_All_Places();
    }


    /**
     * Rebuilds itemsData from all stored places, keeping a place only when its category matches
     * the spinner or All is selected, its distance from the midpoint is under dist1 and its active
     * status is 1. Unparsable coordinates throw, and the catch below ends the whole pass without
     * updating the view.
     */
    public void filter_data() {

        fetch_data();

        // Each pass starts from a new empty list.
        itemsData = new ArrayList<ItemData>();

        if (pval != null) {
            try {
                for (int i = 0; i < pval.size(); i++) {
                    // Coordinates are stored as text and parsed here; a non-numeric value throws
                    // NumberFormatException.
                    lati2 = Double.parseDouble(pval.get(i).getAsString("Place_latitude"));
                    long2 = Double.parseDouble(pval.get(i).getAsString("Place_longitude"));
                    Log.d("data", pval.get(i).getAsString("Place_id") + "   " + pval.get(i).getAsInteger("Business_place"));

                    Log.d("LatLongMidPoint", mLatitude + "  " + mLongitude);
                    Log.d("LatLong", lati2 + "  " + long2);

                    String categoryName = dbModel.getCategoryName(pval.get(i).getAsString("Place_id"));
                    // categoryName may hold several category names, comma-separated; the selection
                    // must equal one of them. "All" skips the category check but still needs a
                    // non-null result.
                    if (categoryName != null && (Arrays.asList(categoryName.split(",")).contains(categorySpin.getSelectedItem().toString()) || categorySpin.getSelectedItem().toString().equals("All"))) {


                        Double dist2;
                        // distance() returns miles, so multiplying by 1.60934 gives kilometres,
                        // as dist1.
                        dist2 = distance(mLatitude, mLongitude, lati2, long2) * 1.60934;
                        Log.d("Dist from mid to every place", "" + dist2);

                        // The radius is the full distance between the two chosen places, measured
                        // from their midpoint, so the circle reaches past both endpoints.
                        if (dist2 < dist1)
                        {

                            //Place Active status checked
                            if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {

                                // Unlike FetchPlacesData, each item here carries dist2, its
                                // distance from the midpoint in kilometres.
                                itemsData.add(new ItemData(pval.get(i).getAsInteger("Place_id"),
                                        pval.get(i).getAsString("Place_name"), pval.get(i).getAsString("Place_address") + ", "
                                        + pval.get(i).getAsString("Place_city") + ", "
                                        + pval.get(i).getAsString("Place_state") + ", "
                                        + pval.get(i).getAsString("Place_country"),
                                        pval.get(i).getAsString("Photo_location"), pval.get(i).getAsString("Place_rating"),
                                        pval.get(i).getAsString("Place_latitude"), pval.get(i).getAsString("Place_longitude"),
                                        dist2, pval.get(i).getAsInteger("Business_place")));
                                Log.d("Add  " + i, "" + itemsData.size());

                            }
                        }

                    }

                }

                Log.d("Add", "" + itemsData.size());
                // With page at 1 the adapter is rebuilt over the new list; above 1 the list goes
                // through resetAdapter.
                if (page == 1) {
                    setAdapter();
                } else {
                    resetAdapter(itemsData);
                }

            } catch (Exception e) {
                Log.d("Add", itemsData.size() + " catch " + e);
                e.printStackTrace();
            }
        } else {
            Log.d("Add", itemsData.size() + " else block");
            listview.setVisibility(View.GONE);
            linNoDataFound.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();

        }


    }

    /**
     * Opens the map activity with the current itemsData as a serializable extra, so ItemData must
     * be serializable for the bundle to be written, plus the midpoint under latCurrent and
     * longCurrent, the radius in km and both endpoints.
     */
    public void start_naext_activity() {


        Bundle in = new Bundle();
        in.putSerializable("allPlacePin", itemsData);
        in.putDouble("latCurrent", mLatitude);
        in.putDouble("longCurrent", mLongitude);
        in.putDouble("distance", dist1);

        in.putDouble("FirstPlaceLatitude", firstPlaceLat);
        in.putDouble("FirstPlaceLongitude", firstPlaceLong);
        in.putDouble("SecondPlaceLatitude", SecondPlaceLat);
        in.putDouble("SecondPlaceLongitude", SecondPlaceLong);

        Intent it = new Intent(getApplicationContext(), Activity_Search_Places_Map.class);
        it.putExtras(in);

        startActivity(it);

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Neither menu branch returns early; both fall through to the superclass call.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        if (item.getItemId() == R.id.pin_map) {
            start_naext_activity();
        }

        return super.onOptionsItemSelected(item);
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on each call, so item 0 is the first item of
        // change_to_mapview; it is hidden while the no-data panel is on screen and shown
        // otherwise.
        menu.clear();
        getMenuInflater().inflate(R.menu.change_to_mapview, menu);

        if (linNoDataFound.isShown())
            menu.getItem(0).setVisible(false);
        else
            menu.getItem(0).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Spherical law of cosines: the angle between the two points in degrees, times 60 nautical
     * miles per degree, times 1.1515 to give statute miles. Example: two points one degree of
     * latitude apart give 60 * 1.1515 = 69.09 miles. Identical points can push the cosine sum a
     * hair above 1, so it is held at 1 before acos, which would give NaN.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // theta is the longitude difference in degrees; swapping the two points only flips its
        // sign, and cosine ignores the sign, so the result does not depend on argument order.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }


    /* :: This function converts decimal degrees to radians :: */
    private double deg2rad(double deg) {
        // Example: 180 degrees gives PI radians.
        return (deg * Math.PI / 180.0);

    }

    /* :: This function converts radians to decimal degrees :: */
    private double rad2deg(double rad) {
        // Example: PI/2 radians gives 90 degrees; distance() uses this to turn the arc angle into
        // degrees before scaling it to miles.
        return (rad * 180.0 / Math.PI);
    }
}
