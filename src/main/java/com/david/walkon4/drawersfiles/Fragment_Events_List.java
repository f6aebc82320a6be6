/*
 * Shows the current user's events in a RecyclerView, fetched page by page from a server, or shows
 * a message when there is no network or nothing to list. onCreateView sets page to 1 and starts
 * GetEventsData, which reads the user id from DBModel, fetches one page as JSON off the UI thread
 * and passes the array to onPostExecute. Page 1 replaces itemsData and builds a new Adapter_Events
 * through setAdapter, and later pages are appended through resetAdapter. The shared page counter
 * moves on only after a page that adds items, so the adapter's load-more callback asks for the
 * following page. dialogVisible makes the progress dialog appear until the first fetch finishes
 * and never again.
 */
package com.david.walkon4.drawersfiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.walkon4.Activity_Events_List;
import com.david.walkon4.R;
import com.david.walkon4.adapters.Adapter_Events;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.extra.OnLoadMoreListener;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.EventsData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Events_List extends Fragment {
    private static final String TAG_SUCCESS = "Success";
    RecyclerView recyclerViewEvents;
    ImageButton addEvents;
    /**
     * Compared in onActivityResult, where a successful result reloads the list from page 1.
     */
    int ADD_EVENT_REQUEST_CODE = 142;
    Adapter_Events mAdapter;
    ArrayList<EventsData> itemsData = new ArrayList<>();
    RelativeLayout no_event_found_layout;
    TextView tvNoPlaceFound;
    DBModel dbModel;
    String currUserId;
    /**
     * Base address: performGetCall adds User_id and page as query parameters.
     */
    private String URL_EVENTS_DATA = "http://app.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_events_by_userid.php?";
    /**
     * Controls both creating and dismissing pDialog, and is cleared after the first fetch, so
     * refreshes and load-more requests run without a dialog.
     */
    boolean dialogVisible = true;
    /**
     * Holds the array from the most recent successful fetch and is shared by every task run.
     */
    JSONArray JAEvents = null;
    JSONParser jsonParser = new JSONParser();

    /**
     * 1-based page number sent to the server. It is set to 1 for a fresh load and incremented
     * after each page that added items.
     */
    int page;

    public Fragment_Events_List() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_event_list, container, false);

        //initialize top toolbar
        Toolbar topToolbar = (Toolbar) v.findViewById(R.id.my_awesome_toolbar);
        topToolbar.setVisibility(View.GONE);

        no_event_found_layout = (RelativeLayout) v.findViewById(R.id.noplace_found_layout);
        no_event_found_layout.setVisibility(View.GONE);
        tvNoPlaceFound = (TextView) v.findViewById(R.id.noPlaceFound);
        recyclerViewEvents = (RecyclerView) v.findViewById(R.id.recyclerViewEvents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewEvents.setLayoutManager(layoutManager);

        // Without network no request is made, and the empty-state layout shows the no-internet
        // message in place of the list.
        if (ManagerClass.isNetworkConnected()) {
            page = 1;
            new GetEventsData().execute();
        } else {
            recyclerViewEvents.setVisibility(View.GONE);
            tvNoPlaceFound.setText(getString(R.string.msg_internet_not_available));
            no_event_found_layout.setVisibility(View.VISIBLE);
        }
        addEvents = (ImageButton)v.findViewById(R.id.addEvents);
        addEvents.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resetting page to 1 makes onPostExecute rebuild the list through setAdapter. Without
        // network the old list stays as it is.
        if (requestCode == ADD_EVENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (ManagerClass.isNetworkConnected()) {
                    page = 1;
                    new GetEventsData().execute();
                }
            }
        }
        // The host Activity hands on the result of the event screen that Adapter_Events started.
        if (requestCode == Activity_Events_List.VIEW_EVENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The viewed position (0 when the extra is absent) and the involvedUsers string go to
            // the two-argument notifyDataSetChanged of Adapter_Events.
            mAdapter.notifyDataSetChanged(data.getIntExtra("eventViewPosition", 0), data.getStringExtra("involvedUsers"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class GetEventsData extends AsyncTask<String, JSONObject, JSONArray> {

        //for show progress dialog and hide...
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // onPostExecute dismisses the dialog under this same flag, so the two checks must stay
            // in step.
            if (dialogVisible) {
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
            HashMap<String, String> params1 = new HashMap<String, String>();
            // Runs on the worker thread. The user id is read from the local database on each fetch
            // rather than once.
            dbModel = DBModel.getInstance(getActivity());
            currUserId = dbModel.selectCurrentUserId()+"";
            params1.put("User_id", currUserId);
            // page is read here, so after setAdapter moves it from 1 to 2, a load-more request
            // sends page=2.
            params1.put("page", page+"");
            JSONObject jsonObject = jsonParser.performGetCall(URL_EVENTS_DATA, params1);
            if (jsonObject != null) {
                try {
                    // Only Success equal to 1 returns the array. A null response, another value or
                    // any exception returns null, which onPostExecute treats as no data.
                    if (jsonObject.getInt(TAG_SUCCESS) == 1) {
                        JAEvents = jsonObject.getJSONArray("Events_Data");
                        Log.e("TAG","Event Details :- "+JAEvents.toString());
                        return JAEvents;
                    }
                } catch (final Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            Log.e("TAG", (result != null && result.length() > 0) ? "Size of array : " + result.length() : "");
            if (result != null) {
                Log.e("TAG", "Get " + result.length() + " Events from server");
                ArrayList<EventsData> itemsData1 = new ArrayList<>();
                try {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jsonObject = result.getJSONObject(i);
                        // Numeric fields arrive as strings and go through Integer.parseInt. A
                        // missing key or a non-numeric value throws and jumps to the catch, so
                        // none of this page's items reach the list.
                        itemsData1.add(new EventsData(
                                Integer.parseInt(jsonObject.getString("place_id")),
                                Integer.parseInt(jsonObject.getString("event_id")),
                                Integer.parseInt(jsonObject.getString("event_register_userid")),
                                jsonObject.getString("event_name"),
                                jsonObject.getString("event_desc"),
                                jsonObject.getString("event_start_time"),
                                jsonObject.getString("event_end_time"),
                                jsonObject.getString("event_joined_users"),
                                Integer.parseInt(jsonObject.getString("event_is_active")),
                                jsonObject.getString("photos"),
                                jsonObject.getString("photos_id"),
                                Integer.parseInt(jsonObject.getString("User_id")),
                                jsonObject.getString("User_fullname"),
                                jsonObject.getString("User_name"),
                                jsonObject.getString("User_email"),
                                jsonObject.getString("User_imagepath")
                        ));
                    }

                    // Page 1 replaces the whole list and adapter. Any other page is appended to
                    // the current list.
                    if (page == 1) {
                        itemsData = itemsData1;
                        setAdapter();
                    } else {
                        resetAdapter(itemsData1);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Exception on FetchPlaceData() in itemData size : "+itemsData.size()+" catch " + e.toString());
                    e.printStackTrace();
                }
                // The dialog is dismissed after a non-null result even when parsing failed.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }
            } else {
                // On the first load a null result shows the empty layout. On later loads it
                // removes the null placeholder added by onLoadMore, so the bottom progress row
                // goes away.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    recyclerViewEvents.setVisibility(View.GONE);
                    no_event_found_layout.setVisibility(View.VISIBLE);
                } else if (itemsData.size() > 0) {
                    for (int i = 0; i < itemsData.size(); i++) {
                        if (itemsData.get(i) == null) {
                            itemsData.remove(i);
                            mAdapter.notifyItemRemoved(itemsData.size());
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Creates the adapter only when itemsData has items, registers the load-more callback and
     * advances page. When the list is empty it shows the empty layout, and no adapter or listener
     * is set up.
     */
    protected void setAdapter() {
        Log.e("TAG", "setAdapter() called : "+page);
        if (itemsData != null && itemsData.size() > 0) {
            recyclerViewEvents.setVisibility(View.VISIBLE);
            no_event_found_layout.setVisibility(View.GONE);

            mAdapter = new Adapter_Events(getActivity(), itemsData, recyclerViewEvents);
            recyclerViewEvents.setAdapter(mAdapter);

            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    if (itemsData.get(itemsData.size() - 1) != null) {
                        itemsData.add(null);
                        mAdapter.notifyItemInserted(itemsData.size() - 1);
                    }
                    Log.e("TAG", "onLoadMore() Set Adapter List Size : " + itemsData.size());
                    // Without network the placeholder row stays and no request is made.
                    if (ManagerClass.isNetworkConnected()) {
                        new GetEventsData().execute();
                    }

                }
            });
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
            // For a fresh load this turns page 1 into 2 for the next request.
            page++;
        } else {
            recyclerViewEvents.setVisibility(View.GONE);
            no_event_found_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the progress placeholder, appends the new page and tells the adapter loading has
     * ended.
     */
    protected void resetAdapter(ArrayList<EventsData> itemsData1) {
        Log.e("TAG", "reSetAdapter() called : "+page);
        //remove null loading item for progressing bar......
        for (int i = 0; i < itemsData.size(); i++) {
            if (itemsData.get(i) == null) {
                itemsData.remove(i);
                mAdapter.notifyItemRemoved(itemsData.size());
            }
        }
        if (itemsData1 != null && itemsData1.size() > 0) {

            //add all data to main data list, total size increase.
            itemsData.addAll(itemsData1);
            // The range starts at the old size. For example, 10 items plus 5 new gives
            // notifyItemRangeInserted(10, 5).
            mAdapter.notifyItemRangeInserted(itemsData.size() - itemsData1.size(), itemsData1.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
            // page advances only when items were added, so an empty page leaves the number
            // unchanged and the next load asks for it again.
            page++;
        }
        // Called whether or not the page brought items.
        mAdapter.setLoaded();
    }
}
