/*
 * Lists the users who joined an event. onCreate reads the event id from the intent. When there is
 * an id and a network connection, it starts GetEventParticipaientData, which POSTs the id through
 * JSONParser. The task turns each entry of the returned "User_info" array into a UsersDataModel
 * and hands the list to Adapter_Event_users on the RecyclerView. A null result hides the list and
 * shows the no-users layout. The dialogVisible flag is shared by the activity and the task, so the
 * progress dialog is shown and dismissed at most once.
 */
package com.david.walkon4;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.david.walkon4.adapters.Adapter_Event_users;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.UsersDataModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Event_user_List extends AppCompatActivity {

    Toolbar toolbar;

    RecyclerView recyclerViewUsers;
    /**
     * Each run appends to this list and nothing clears it.
     */
    ArrayList<UsersDataModel> usersList = new ArrayList<>();
    JSONParser jsonParser=new JSONParser();
     int page ;
     /**
      * Stays true until the first result arrives; after that, onPreExecute creates no dialog and
      * onPostExecute touches none.
      */
     boolean dialogVisible = true;
    private static final String TAG_SUCCESS = "Success";
    /**
     * Holds the last successfully fetched array. doInBackground falls back to it, so a failed
     * request returns the previous array, or null on the first run.
     */
    JSONArray JAUsers=null;
    private String URL_EVENTS_DATA = "https://api.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_fetch_events_get_user_event_id.php";
    RelativeLayout no_users_found_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_user_list);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Users);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        String event_id = getIntent().getStringExtra("Place_event_id");
        no_users_found_layout = (RelativeLayout) findViewById(R.id.no_users_found_layout);
        no_users_found_layout.setVisibility(View.GONE);
        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerViewUsers.setLayoutManager(llm);
        page = 1;
        Log.e("TAG", "******************** " + ManagerClass.isNetworkConnected() + " ********************");
        // Needs both an event id and a connection; otherwise only a toast appears, and the empty
        // list shows with the no-users layout still hidden.
        if (event_id != null && ManagerClass.isNetworkConnected()) {

            new GetEventParticipaientData(event_id).execute();
        } else {
            Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Unlike the details screen, this finishes without setting a result.
        if(id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
* Fetches the users who joined the given event and shows them in the list
* */
    public class GetEventParticipaientData extends AsyncTask<String, JSONObject, JSONArray>
    {
        ProgressDialog pDialog;
        String place_event_id ;
        public GetEventParticipaientData(String place_event_id) {

            this.place_event_id = place_event_id;
        }

        @Override
        protected void onPreExecute()
        {
            if(dialogVisible)
            {
                pDialog = new ProgressDialog(Activity_Event_user_List.this);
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
            nameValuePairs.add(new BasicNameValuePair("event_id", this.place_event_id));
            // Runs on the background thread, sending the id as the single POST field "event_id".
            JSONObject json = jsonParser.makeHttpRequest( URL_EVENTS_DATA, "POST", nameValuePairs);
            if(json != null)
            {
                try
                {
                    // Only a Success value of 1 yields the array. A missing key or a non-array
                    // "User_info" throws, the exception is swallowed, and the code falls through
                    // to the JAUsers fallback.
                    if(json.getInt(TAG_SUCCESS) == 1)
                    {
                        JAUsers = json.getJSONArray("User_info");
                        return JAUsers;
                    }
                }
                catch(Exception e)
                {

                }
            }
            return JAUsers;
        }


        @Override
        protected void onPostExecute(JSONArray result)
        {
            if(result != null)
            {
                try
                {
                    Log.e("TAG","Save "+result.length()+" data on database");

                    // Every key below must be present: getString throws JSONException on a missing
                    // key, which ends the loop with the earlier users already added and no adapter
                    // set.
                    for(int i =0; i < result.length(); i ++)
                    {
                        JSONObject obj = result.getJSONObject(i);

                        UsersDataModel dataObj = new UsersDataModel();
                        // User_id arrives as a JSON string and is parsed to an int.
                        dataObj.setUser_id(Integer.parseInt(obj.getString("User_id")));
                        dataObj.setUser_fullname(obj.getString("User_fullname"));
                        dataObj.setUser_name(obj.getString("User_name"));

                        dataObj.setUser_email(obj.getString("User_email"));
                        dataObj.setUser_imagepath(obj.getString("User_imagepath"));
                        dataObj.setUser_source(obj.getString("User_source"));
                        dataObj.setUser_gender(obj.getString("User_gender"));

                        dataObj.setUser_dob(obj.getString("User_dob"));
                        dataObj.setDate_added(obj.getString("date_added"));
                        dataObj.setDate_updated(obj.getString("date_updated"));
                        dataObj.setPaid(obj.getString("Paid"));
                        dataObj.setDate_paid(obj.getString("date_paid"));

                        usersList.add(dataObj);
                    }
                    // A new adapter over the whole usersList replaces any earlier one.
                    Adapter_Event_users adap = new Adapter_Event_users(Activity_Event_user_List.this, usersList);
                    recyclerViewUsers.setAdapter(adap);
                }
                catch (JSONException je)
                {
                    Log.e("TAG","Error in onPostExecute() in getPlaceData() : "+je.toString());
                }
                // The dialog exists only when dialogVisible was true in onPreExecute, so this
                // check guards the dismiss.
                if(dialogVisible)
                {
                    pDialog.dismiss();
                    dialogVisible = false;

                }
            }
            else
            {
                // Hides the list and shows the no-users layout only while dialogVisible is still
                // true, that is, on the first load.
                if(dialogVisible)
                {
                    pDialog.dismiss();
                    dialogVisible = false;
                    recyclerViewUsers.setVisibility(View.GONE);
                    no_users_found_layout.setVisibility(View.VISIBLE);

                }
            }
            super.onPostExecute(result);
        }
    }
}
