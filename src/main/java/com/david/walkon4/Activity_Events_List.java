/*
 * Lists a place's events with load-on-scroll paging, and the list is always built from the
 * database. Online, GetEventsData posts the place id and current page, and save_events_db inserts
 * or refreshes each returned event. FetchEventsData then reads that page from the database;
 * offline, FetchEventsData is called directly. The page counter is shared state: it starts at 1,
 * setAdapter advances it after showing the first page, and resetAdapter advances it after each
 * non-empty later page. A null item at the end of the list marks a page in flight, and
 * removeFooter takes it out again.
 */
package com.david.walkon4;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.david.walkon4.adapters.Adapter_Events;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.Config;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.extra.OnLoadMoreListener;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.EventsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The events of one place ("placeid"): fetched page by page from the server, cached in the
 * database and listed from there, so the cached events show when offline.
 */
public class Activity_Events_List extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult for results coming back from the event screen.
     */
    public static final int VIEW_EVENT_REQUEST_CODE = 141;
    private static final String TAG_SUCCESS = "Success";
    private String URL_EVENTS_DATA = "http://app.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_events_by_placeid.php";

    Toolbar toolbar;
    RecyclerView recyclerViewEvents;
    ImageButton addEvents;
    RelativeLayout no_event_found_layout;
    Adapter_Events mAdapter;
    ArrayList<EventsData> itemsData = new ArrayList<>();
    DBModel dbModel;
    JSONParser jsonParser = new JSONParser();
    String placeid;
    /**
     * Next page to request or read; setAdapter and resetAdapter are the only places that move it.
     */
    int page;
    /**
     * True until the first server answer arrives, so only the opening load shows a blocking
     * progress dialog; later pages rely on the list footer.
     */
    boolean dialogVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.txtEvents);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        dbModel = DBModel.getInstance(getApplicationContext());
        placeid = getIntent().getStringExtra("placeid");
        no_event_found_layout = (RelativeLayout) findViewById(R.id.noplace_found_layout);
        no_event_found_layout.setVisibility(View.GONE);
        recyclerViewEvents = (RecyclerView) findViewById(R.id.recyclerViewEvents);
        recyclerViewEvents.setLayoutManager(new LinearLayoutManager(this));
        // No screen to add events exists.
        addEvents = (ImageButton) findViewById(R.id.addEvents);
        addEvents.setVisibility(View.GONE);

        // Page 1 goes through setAdapter, which builds the adapter; later pages are appended by
        // resetAdapter.
        page = 1;
        if (ManagerClass.isNetworkConnected()) {
            new GetEventsData().execute();
        } else {
            FetchEventsData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** The event screen that Adapter_Events started hands back the joined users of its row. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIEW_EVENT_REQUEST_CODE && resultCode == RESULT_OK) {
            // Passes the returned position (0 if the extra is absent) and joined-users string to
            // the adapter's two-argument notify method for that row.
            mAdapter.notifyDataSetChanged(data.getIntExtra("eventViewPosition", 0), data.getStringExtra("involvedUsers"));
        }
    }

    /** Inserts an event not cached yet; updates a cached one whose date_updated differs. */
    public void save_events_db(JSONObject obj) throws Exception {
        // photos_id and photos are parallel comma lists: "4,9" with "a.jpg,b.jpg" gives the pairs
        // (4, a.jpg) and (9, b.jpg), matched by the same index below.
        String event_id = obj.getString("event_id");
        String[] photos_id = obj.getString("photos_id").split(",");
        String[] photos = obj.getString("photos").split(",");
        // -1 from the id lookup is treated as not cached yet.
        if (dbModel.Check_Place_event_Id(event_id) == -1) {
            ContentValues values = new ContentValues();
            // Integer columns and string columns are copied under the same names as their JSON
            // keys; a missing key throws and aborts the save of this event.
            for (String key : new String[]{"event_id", "place_id", "event_register_userid", "event_is_active", "User_id"}) {
                values.put(key, obj.getInt(key));
            }
            for (String key : new String[]{"event_name", "event_desc", "event_start_time", "event_end_time", "event_joined_users",
                    "User_fullname", "User_name", "User_email", "User_imagepath", "date_updated"}) {
                values.put(key, obj.getString(key));
            }
            dbModel.add_Single_place_event_data(values);
            // One photo row per id, each tagged with the event and place ids.
            for (int i = 0; i < photos_id.length; i++) {
                ContentValues photo = new ContentValues();
                photo.put("event_id", obj.getInt("event_id"));
                photo.put("place_id", obj.getInt("place_id"));
                photo.put("photos_id", photos_id[i]);
                photo.put("photos", photos[i]);
                dbModel.add_Single_place_events_photo(photo);
            }
        } else if (!obj.getString("date_updated").equals(dbModel.getEventsDate(event_id))) {
            // Only the joined users and active flag are refreshed; name, description and times
            // stay as first cached.
            dbModel.updateEventData(event_id, obj.getString("event_joined_users"), obj.getInt("event_is_active"));
            // Photos are only added here: each server id absent from the cached id list is
            // written, and cached ids the server no longer sends stay.
            ArrayList<String> cached = Config.convertStringToList(dbModel.Check_place_event_data_avail(event_id).getPhoto_id());
            for (int i = 0; i < photos_id.length; i++) {
                if (!cached.contains(photos_id[i])) {
                    dbModel.updateEventPhoto(event_id, photos_id[i], photos[i]);
                }
            }
        }
    }

    /** Lists the current page of the place's active events from the database. */
    public void FetchEventsData() {
        ArrayList<EventsData> itemsData1 = new ArrayList<>();
        // Rows come from the database for placeid and the current page, so the online and offline
        // paths share this code.
        for (ContentValues cv : dbModel.Fetch_10_Events(placeid, page)) {
            itemsData1.add(new EventsData(cv.getAsInteger("place_id"), cv.getAsInteger("event_id"),
                    cv.getAsInteger("event_register_userid"), cv.getAsString("event_name"), cv.getAsString("event_desc"),
                    cv.getAsString("event_start_time"), cv.getAsString("event_end_time"), cv.getAsString("event_joined_users"),
                    cv.getAsInteger("event_is_active"), cv.getAsString("photos"), cv.getAsString("photos_id"),
                    cv.getAsInteger("User_id"), cv.getAsString("User_fullname"), cv.getAsString("User_name"),
                    cv.getAsString("User_email"), cv.getAsString("User_imagepath")));
        }
        // The first page replaces the list and builds a fresh adapter; later pages go to
        // resetAdapter, which also removes the loading footer.
        if (page == 1) {
            itemsData = itemsData1;
            setAdapter();
        } else {
            resetAdapter(itemsData1);
        }
    }

    /**
     * With no rows it shows the empty layout and leaves page at 1 with no load-more listener, so
     * no further page is asked for.
     */
    protected void setAdapter() {
        if (itemsData.size() > 0) {
            recyclerViewEvents.setVisibility(View.VISIBLE);
            no_event_found_layout.setVisibility(View.GONE);
            mAdapter = new Adapter_Events(this, itemsData, recyclerViewEvents);
            recyclerViewEvents.setAdapter(mAdapter);
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    itemsData.add(null);
                    mAdapter.notifyItemInserted(itemsData.size() - 1);
                    // The same online/offline choice as onCreate, now for the page after the one
                    // shown.
                    if (ManagerClass.isNetworkConnected()) {
                        new GetEventsData().execute();
                    } else {
                        FetchEventsData();
                    }
                }
            });
            // After the first page is shown, page points at the second.
            page++;
        } else {
            recyclerViewEvents.setVisibility(View.GONE);
            no_event_found_layout.setVisibility(View.VISIBLE);
        }
    }

    /** Appends a later page; an empty one leaves the adapter loading, so paging stops there. */
    protected void resetAdapter(ArrayList<EventsData> itemsData1) {
        removeFooter();
        if (itemsData1.size() > 0) {
            itemsData.addAll(itemsData1);
            // The insert range starts at the old size: with 10 items and 5 new ones the list
            // reaches 15 and rows 10 to 14 are announced.
            mAdapter.notifyItemRangeInserted(itemsData.size() - itemsData1.size(), itemsData1.size());
            page++;
            // Lets the adapter fire onLoadMore again once it scrolls to the end.
            mAdapter.setLoaded();
        }
    }

    /**
     * Only removes a trailing null, so a call with no footer present does nothing.
     */
    void removeFooter() {
        if (itemsData.size() > 0 && itemsData.get(itemsData.size() - 1) == null) {
            itemsData.remove(itemsData.size() - 1);
            // After removing, the size equals the footer's old index, which is the position
            // announced.
            mAdapter.notifyItemRemoved(itemsData.size());
        }
    }

    public class GetEventsData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // pDialog is only created when dialogVisible is set, and onPostExecute checks the same
            // flag before dismissing it.
            if (dialogVisible) {
                pDialog = new ProgressDialog(Activity_Events_List.this);
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Place_id", placeid));
            // The page number is sent as its decimal string, read on the background thread when
            // the task runs.
            nameValuePairs.add(new BasicNameValuePair("page", "" + page));
            JSONObject json = jsonParser.makeHttpRequest(URL_EVENTS_DATA, "POST", nameValuePairs);
            try {
                // A null answer, a Success other than 1 or a missing Events_Data array all end as
                // null.
                if (json != null && json.getInt(TAG_SUCCESS) == 1) {
                    return json.getJSONArray("Events_Data");
                }
            } catch (Exception e) {
                Log.e("TAG", "Error in GetEventsData : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (dialogVisible) {
                pDialog.dismiss();
                // Cleared after the first answer so later page loads never show the dialog.
                dialogVisible = false;
            }
            if (result != null) {
                try {
                    // An event that fails to save stops the loop; events saved before it stay, and
                    // the page is still read from the database.
                    for (int i = 0; i < result.length(); i++) {
                        save_events_db(result.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Error in saving events : " + e.toString());
                }
                // Lists the current page from the database, which now holds the fresh server rows.
                FetchEventsData();
            } else if (page == 1) {
                // nothing from the server: the events cached before, if any
                FetchEventsData();
            } else {
                // A failed later page only drops the footer; the rows already loaded stay.
                removeFooter();
            }
            super.onPostExecute(result);
        }
    }
}
