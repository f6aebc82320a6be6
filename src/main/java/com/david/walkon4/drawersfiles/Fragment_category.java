/*
 * Shows the places of one category in a list, fetched from the server one page at a time.
 * onCreateView reads the category name from the arguments, resets page to 1 and starts a
 * GetPlacesData task when the network is up. That task posts to the server with page and
 * Category_id in the query string. Back on the main thread it builds ItemData for active places
 * and passes each place not yet stored to the hosting activity's save_places_db. The first page
 * goes to setAdapter, which also adds an endless-scroll listener, and each later page goes to
 * resetAdapter. The page, isLoading and dialogVisible fields are shared between the fragment and
 * the task.
 */
package com.david.walkon4.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.Activity_FirstScreen;
import com.david.walkon4.R;
import com.david.walkon4.adapters.Adapter_search_category;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.EndlessRecyclerViewScrollListener;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.network.URLConnector;
import com.david.walkon4.recyclerview.ItemData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_category extends Fragment {
    public RecyclerView listview;
    private static final String TAG_SUCCESS = "Success";
    /**
     * Places shown by the adapter; the first page's list replaces it wholesale, and later pages
     * are appended to it.
     */
    ArrayList<ItemData> itemsData = new ArrayList<>();
    JSONParser jsonParser = new JSONParser();
    DBModel dbModel;
    String categoryText;
    TextView categoryName;
    TextView tvListEmpty;
    Button showmap;
    URLConnector urlconn = new URLConnector();
    RelativeLayout no_place_found_layout;
    boolean flag = false;
    Adapter_search_category mAdapter;
    ArrayList<Bitmap> placePhotos;
    ArrayList<ContentValues> pval;
    FileUtils fileUtils;
    /**
     * True until the first response has been handled; while it is true onPreExecute shows the
     * progress dialog and onPostExecute dismisses it, so only the first request shows one.
     */
    boolean dialogVisible = true;
    /**
     * Holds the last successful page array, written from the background thread.
     */
    JSONArray JAPlaces = null;
    private String URL_CATEGORY_PLACES_DATA = "http://places.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Places_CategoryFilter_new.php";
    private LinearLayoutManager mLayoutManager;
    /**
     * Number of the page to request next, starting at 1; a value of 1 in onPostExecute means the
     * response replaces the list rather than extending it.
     */
    int page;
    /**
     * Guards against starting a second page request while one is in flight. It is cleared once the
     * adapter is built or a later page has been answered.
     */
    public boolean isLoading = false;
    View mHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dbModel = DBModel.getInstance(getActivity());
        fileUtils = new FileUtils(getActivity(), "PlacePhotos");
        placePhotos = new ArrayList<>();
        // The photo list starts with a single bitmap, the loading image.
        placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));

        View view = inflater.inflate(R.layout.fragment_category,
                container, false);
        // The arguments must contain the key "editext", and a missing arguments Bundle makes this
        // line throw. Its value is both the title shown and the name used to look up the category
        // id.
        categoryText = getArguments().getString("editext");
        listview = (RecyclerView) view.findViewById(R.id.list_categoryWisePlace);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(mLayoutManager);
        categoryName = (TextView) view.findViewById(R.id.category);
        tvListEmpty = (TextView) view.findViewById(R.id.tvListEmpty);
        tvListEmpty.setText(R.string.No_Places_Registered);

        no_place_found_layout = (RelativeLayout) view.findViewById(R.id.noplace_found_layout);
        no_place_found_layout.setVisibility(View.GONE);

        showmap = (Button) view.findViewById(R.id.showmap);
        showmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity_FirstScreen) getActivity()).load_pin_tab();
            }
        });
        categoryName.setText(categoryText);

        // Resetting to 1 each time the view is created makes the first response rebuild the
        // adapter through setAdapter.
        page = 1;
        if (!flag) {
            Log.e("TAG","******************** "+isNetworkConnected()+" ********************");
            if (isNetworkConnected()) {
                // Offline, no page is requested and no retry is scheduled here, so the list stays
                // empty.
                new GetPlacesData().execute();
            } else {
                Toast.makeText(getActivity(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    /**
     * Reports whether the active network is connected. Any exception, such as the one raised when
     * there is no active network and the lookup returns null, is logged and yields false.
     */
    private boolean isNetworkConnected() {
        boolean isConnected = false;
        try{
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            isConnected = cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e){
            Log.e("TAG","Error in checking network connection : "+e.toString());
        }
        return isConnected;
    }

    /**
     * Builds the adapter from the first page and wires endless scrolling, or shows the empty-state
     * layout and a toast when that page had no active places. Clearing isLoading lets the first
     * scroll past the end ask for page 2.
     */
    public void setAdapter() {
        Log.e("TAG","setAdapter() called : "+page);
        if (itemsData != null && itemsData.size()>0) {
            listview.setVisibility(View.VISIBLE);
            no_place_found_layout.setVisibility(View.GONE);
            mAdapter = new Adapter_search_category(this, getActivity(), itemsData, listview);
            listview.setAdapter(mAdapter);
            isLoading = false;

            // Each call adds a new scroll listener. The callback ignores its own page argument and
            // advances the fragment's counter, so after page 1 the first trigger requests page 2,
            // then 3, and so on.
            listview.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // isLoading stays true until resetAdapter or a failed response clears it, so
                    // extra scroll events during a request start nothing.
                    if(isNetworkConnected() && !isLoading) {
                        isLoading = true;
                        Fragment_category.this.page += 1;

                        new GetPlacesData().execute();
                    }
                    else {
                        // Offline nothing is requested, so the page counter and isLoading stay.
                        Toast.makeText(getActivity(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            listview.setVisibility(View.GONE);
            no_place_found_layout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(),"No Places Registered",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a later page to the existing adapter. An empty or null page leaves the list
     * unchanged. isLoading is cleared and setLoaded() is called either way.
     */
    protected void resetAdapter(ArrayList<ItemData> itemsTocome) {
        if(itemsTocome != null && itemsTocome.size()>0) {
            this.itemsData.addAll(itemsTocome);
            // The insert range starts at the old size: with 10 items and 5 new ones, positions 10
            // to 14 are announced.
            mAdapter.notifyItemRangeInserted(itemsData.size() - itemsTocome.size(), itemsTocome.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
        }
        isLoading = false;
        mAdapter.setLoaded();
    }

    /**
     * Copies one place object into the places table and each of its photos into the photo table.
     * photos_id and photos are comma-separated lists paired by index, and one ContentValues is
     * reused, so each photo insert overwrites the same four keys. Any exception, such as a missing
     * key, is printed and stops the inserts that would follow it.
     */
    public void save_places_db(JSONObject c) {
        try {

            ContentValues values = new ContentValues();
            int Place_id = c.getInt("Place_id");

            String Place_name = c.getString("Place_name");
            String Place_lat = c.getString("Place_latitude");
            String Place_lon = c.getString("Place_longitude");
            String User_id = c.getString("User_id");
            String Place_address = c.getString("Place_address");
            String Place_city = c.getString("Place_city");
            String Place_state = c.getString("Place_state");
            String Place_country = c.getString("Place_country");
            String Date_added = c.getString("date_added");
            String Date_updated = c.getString("date_updated");
            int active_status = c.getInt("active_status");

            values.put("Place_id", Place_id);
            values.put("Place_name", Place_name);
            values.put("Place_latitude", Place_lat);
            values.put("Place_longitude", Place_lon);
            values.put("User_id", User_id);
            values.put("Place_address", Place_address);
            values.put("Place_city", Place_city);
            values.put("Place_state", Place_state);
            values.put("Place_country", Place_country);
            values.put("date_added", Date_added);
            values.put("date_updated", Date_updated);
            values.put("Active_status", active_status);
            // Inserting Row
            dbModel.add_Single_place_data(values);
            ContentValues photo = new ContentValues();
            String photos_id[] = c.getString("photos_id").split(",");
            String photos_location[] = c
                    .getString("photos").split(",");

            for (int i = 0; i < photos_id.length; i++) {

                photo.put("Photo_id", photos_id[i]);
                photo.put("Place_id", c.getInt("Place_id"));
                photo.put("Photo_location", photos_location[i]);
                photo.put("User_id", c.getString("User_id"));
                // Inserting Row
                dbModel.add_Single_place_photo(photo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Background Async Task that loads one page of places of the selected category from the server
     * and stores the places not yet known in the local database
     * */
    class GetPlacesData extends
            AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;
        int catid;
        public GetPlacesData() {
            // The category id is looked up on the calling thread when the task is created, so each
            // request uses the category name current at construction.
            catid = dbModel.selectCategoryId(categoryText);
        }

        @Override
        protected void onPreExecute() {
            // Only the first request shows the dialog and sets isLoading here; for later pages the
            // scroll callback sets isLoading before execute.
            if(dialogVisible) {
                isLoading = true;
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... args) {
            // getting JSON string from URL

            String final_URL = URL_CATEGORY_PLACES_DATA + "?page="+ page + "&Category_id="+String.valueOf(catid);

            // No POST parameters; page and category go in the query string
            ArrayList params = new ArrayList<>();
            // Page and category travel in the query string; for example page 2 of category 7 adds
            // ?page=2&Category_id=7 to the base URL.
            JSONObject json = jsonParser.makeHttpRequest(final_URL,
                    "POST", params);
            // A null response, a Success value other than 1, or any exception while reading it
            // makes the task return null, which onPostExecute treats as a failure.
            if (json != null) {
                try {
                    int Success = json.getInt(TAG_SUCCESS);
                    if (Success == 1) {
                        JAPlaces = json.getJSONArray("Places_Data");
                        Log.e("TAG", "json Array size : " + JAPlaces.length());
                        return JAPlaces;
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            // Collects only places whose active_status is 1; every place in the array, active or
            // not, is still checked against the local database below.
            ArrayList<ItemData> pageItems = new ArrayList<>();
            if (json != null) {
                try {
                    for (int i = 0; i < json.length(); i++) {

                        JSONObject c = json.getJSONObject(i);
                        Log.d("Active Status", "" + c.getString("active_status"));
                        // active_status is read with getString and then parsed, so both a number
                        // and a numeric string are accepted.
                        if (Integer.parseInt(c.getString("active_status")) == 1) {
                            int Place_id = c.getInt("Place_id");
                            String Place_name = c.getString("Place_name");
                            String place_location = c.getString("Place_city") + ", "
                                    + c.getString("Place_country");
                            String Ratings = c.getString("Ratings");
                            String Place_Latitude = c.getString("Place_latitude");
                            String Place_Longitude = c.getString("Place_longitude");
                            String id_photos = c.getString("photos");
                            // Distance is not computed here and is passed as 0.
                            double distance = 0;
                            int business_place = c.getInt("Business_place");
                            ItemData item = new ItemData(Place_id, Place_name, place_location, id_photos, Ratings, Place_Latitude, Place_Longitude, distance, business_place);
                            pageItems.add(item);
                        }
                        String p_id = c
                                .getString("Place_id");


                        // A result of -1 from Check_Place_Id is taken to mean the place is not
                        // stored yet. The save goes through the hosting activity, which must be an
                        // Activity_FirstScreen.
                        if (dbModel.Check_Place_Id(p_id) == -1) {
                            // Storing data into SQLite Database
                            ((Activity_FirstScreen) getActivity()).save_places_db(c);
                        } else {
                            Log.d("Place already exist", "Place_id" + c
                                    .getString("Place_id"));
                        }
                    }
                    // Page 1 replaces the list and builds the adapter, and any later page is
                    // appended; for example a first page with 3 places, 2 of them active, shows 2
                    // rows.
                    if(page == 1) {
                        itemsData = pageItems;
                        setAdapter();
                    } else {
                        resetAdapter(pageItems);
                    }
                    // Dismissed only on the first response, since only the first request showed
                    // the dialog.
                    if (dialogVisible) {
                        pDialog.dismiss();
                        dialogVisible = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialogVisible) {
                        pDialog.dismiss();
                        dialogVisible = false;
                    }
                }
            } else {
                // When the first request fails, the list is hidden and the no-places layout is
                // shown.
                if(dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    listview.setVisibility(View.GONE);
                    no_place_found_layout.setVisibility(View.VISIBLE);
                } else {
                    // A failed later page strips null entries from the list and clears isLoading.
                    isLoading = false;
                    if(itemsData.size() > 0){
                        for(int i = 0; i < itemsData.size(); i++){
                            if(itemsData.get(i) == null){
                                itemsData.remove(i);
                                mAdapter.notifyItemRemoved(itemsData.size());
                            }
                        }
                    }
                }
            }

            super.onPostExecute(json);
        }
    }

}
