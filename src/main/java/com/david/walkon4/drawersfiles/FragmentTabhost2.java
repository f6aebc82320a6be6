/*
 * Shows places for the locally stored user id in a two-column grid, fetched ten per request from a
 * paged endpoint, with the same flow as FragmentTabhost1. onCreateView builds the adapter over
 * pval and starts the first GetPlaceData task, and the scroll listener starts later pages. Each
 * task fetches in the background, then caches unknown places and appends one card row per entry.
 * Unlike the first tab, the wait dialog and the empty-list text are gated by dialogVisible, which
 * starts true and is cleared after the first reply, so only the first request shows them.
 * startloading and stopLoading keep one request in flight and end paging.
 */
package com.david.walkon4.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.david.walkon4.Activity_FirstScreen;
import com.david.walkon4.R;
import com.david.walkon4.adapters.Adapter_Card_Place_Detail;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.EndlessRecyclerViewScrollListener;
import com.david.walkon4.network.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabhost2 extends Fragment implements AdapterView.OnItemClickListener {
    JSONArray JAPlaces = null;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    JSONParser jsonParser = new JSONParser();
    ContentValues val,placeid;
    ArrayList<ContentValues> pval;
    DBModel dbModel;
    String pid,uid;

    private Adapter_Card_Place_Detail mAdapter;
    private String URL_PLACES_DATA = "http://places.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Places_user_viewed.php?";
    TextView tvListEmptyTabHost;
    /**
     * True only until the first reply is handled; it gates both showing and dismissing the dialog,
     * and later requests cannot start before that reply, so pDialog exists whenever it is
     * dismissed.
     */
    public boolean dialogVisible = true;
    /**
     * True while a task runs; blocks a second page request until onPostExecute finishes.
     */
    public boolean startloading = false;
    /**
     * Once set by a null, empty or unmappable reply, nothing resets it and no further page is
     * requested.
     */
    public boolean stopLoading = false;
    /**
     * Sent as the page parameter: 1 for the first load, raised before each later request.
     */
    public int page=1;
    private static final String TAG_SUCCESS = "Success";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbModel = DBModel.getInstance(getActivity().getApplicationContext());
        val= new ContentValues();
        // The User_id of the returned login row is sent as UserId with every page.
        val = dbModel.check_already_login();
        uid = val.getAsString("User_id");
        Log.d("User ID Tab1", " User id of fragment tabhost 1 : "+uid);
        pval = new ArrayList<ContentValues>();
        View rootView = inflater.inflate(R.layout.fragmenttabhost,container, false);
        // onPostExecute appends to this same pval and then reports the inserted range to the
        // adapter.
        mAdapter = new Adapter_Card_Place_Detail(getActivity(), pval);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gridviewFragmentTabHost);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        tvListEmptyTabHost = (TextView) rootView.findViewById(R.id.tvListEmptyTabHost);
        recyclerView.setAdapter(mAdapter);
        // First load; dialogVisible is still true, so the wait dialog is shown.
        new GetPlaceData().execute();


        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // Skips the request when paging has ended or a task is still running; page is
                // raised first so the task asks for the next page.
                if (!stopLoading) {
                    if (!startloading) {
                        page++;
                        startloading = true;
                        new GetPlaceData().execute();
                    }
                }
            }
        });


        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }
    public class GetPlaceData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            if (dialogVisible) {
                // The first task does not come from the listener, so the in-flight flag is set
                // here.
                startloading = true;
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            super.onPreExecute();
        }
        @Override
        protected JSONArray doInBackground(String... arg0) {


            // The list stays empty; all parameters travel in the query string.
            ArrayList params = new ArrayList();

            // For example, page 3 and user id 7 append page=3&limit=10&UserId=7 to the base
            // address.
            String final_URL = URL_PLACES_DATA+"page=" + String.valueOf(page) +"&limit=10&UserId="+ uid;

            JSONObject json = jsonParser.makeHttpRequest(final_URL,
                    "POST", params);

            // No parsed reply; null makes onPostExecute end paging.
            if (json == null) {
                return null;

            } else {
                try {
                    // A missing Success key or Places_Data array throws, the exception is
                    // swallowed and null is returned.
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        JAPlaces = json.getJSONArray("Places_Data");
                        // an empty array ends the list as a failed request does
                        return JAPlaces.length() > 0 ? JAPlaces : null;
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        protected void onPostExecute(JSONArray JAData) {
            if (JAData != null) {
                try {
                    if (JAData.length() != 0) {
                        Log.e("TAG", "Save " + JAData.length() + " data on database");
                        ArrayList<ContentValues> TempList = new ArrayList<ContentValues>();
                        for (int i = 0; i < JAData.length(); i++) {
                            JSONObject json_data = JAData.getJSONObject(i);
                            // cached as the other place lists do, so a card opens the place
                            if (getActivity() instanceof Activity_FirstScreen && dbModel.Check_Place_Id(json_data.getString("Place_id")) == -1) ((Activity_FirstScreen) getActivity()).save_places_db(json_data);
                            ContentValues cv = new ContentValues();
                            // the first of the comma-separated photos is used for the card
                            String[] ph=json_data.getString("photos").length()>0? json_data.getString("photos").split(","):new String[]{""};


                            // A missing key throws JSONException, and the catch below drops the
                            // whole batch and ends paging.
                            cv.put("Place_name", json_data.getString("Place_name"));
                            cv.put("Place_id", json_data.getString("Place_id"));
                            // For example, photos "a.jpg,b.jpg" gives a.jpg; an empty photos value
                            // gives an empty path.
                            cv.put("Photo_location", ph.length>0?ph[0]:"");

                            TempList.add(cv);
                        }
                        if (TempList.size() > 0) {
                            pval.addAll(TempList);
                            // Start index is the count after appending minus the batch size: 20
                            // items after a second batch of 10 gives position 10.
                            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - TempList.size(), TempList.size());
                        } else {
                            stopLoading = true;
                        }
                    }

                } catch (JSONException e) {
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
                    stopLoading = true;
                }
                // Only the first reply dismisses the dialog; clearing the flag keeps later replies
                // from touching it.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }


            } else {
                // On the first reply a null result hides the grid and shows the empty-list text;
                // on later replies the loaded cards stay and only paging stops.
                stopLoading = true;
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    recyclerView.setVisibility(View.GONE);
                    tvListEmptyTabHost.setVisibility(View.VISIBLE);

                }

            }

            // Lets the listener start the next page unless stopLoading was set above.
            startloading = false;

            super.onPostExecute(JAData);
        }
    }


}
