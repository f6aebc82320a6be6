/*
 * Fetches a place's reviews from the server once on open and lists them. onCreate reads placeid
 * and starts GetReviews. Its background half posts the place id, and its UI half fills reviewitems
 * from Reviews_Data and sets the adapter and the empty-text view.
 */
package com.david.walkon4;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.adapters.Adapter_Read_All_Reviews;
import com.david.walkon4.network.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Read_All_Reviews extends AppCompatActivity {

    ListView reviewslist;
    TextView tvListEmpty;
    Toolbar toolbar;
    String placeid;
    ArrayList<reviews_items> reviewitems;

    private static final String TAG_SUCCESS = "Success";
    private String URL_REVIEWS_DATA = "http://places.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_reviews.php";

    JSONParser jsonParser = new JSONParser();
    public ProgressDialog pDialog;

    /**
     * One row of the list: reviewer's full name, review text, rating and image path, all kept as
     * the server's strings.
     */
    public static class reviews_items {
        public String username, reviews, placeRating, userimage;

        public reviews_items(String username, String reviews, String placeRating, String userimage) {
            this.username = username;
            this.reviews = reviews;
            this.placeRating = placeRating;
            this.userimage = userimage;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_all_reviews);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.reviews);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        placeid = getIntent().getStringExtra("placeid");
        reviewslist = (ListView) findViewById(R.id.reviewslist);
        tvListEmpty = (TextView) findViewById(R.id.tvListEmpty);
        reviewitems = new ArrayList<>();

        // Runs once per creation; nothing reloads the list later.
        new GetReviews().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    class GetReviews extends AsyncTask<String, Object, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Activity_Read_All_Reviews.this);
            pDialog.setMessage(getResources().getString(R.string.pleasewait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            if (!isFinishing())
                pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("Place_id", placeid));
            // Returns the parsed answer as it is, null included; all checks happen on the UI
            // thread.
            return jsonParser.makeHttpRequest(URL_REVIEWS_DATA, "POST", params1);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed before any check so a null answer doesn't leave it showing.
            pDialog.dismiss();
            // With no answer, the list and the empty view are left untouched.
            if (json == null) {
                Toast.makeText(Activity_Read_All_Reviews.this, R.string.cantestablish, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // A Success other than 1 adds no rows, so the empty text shows.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    JSONArray reviews = json.getJSONArray("Reviews_Data");
                    // A bad row stops the loop; rows added before it are kept and shown.
                    for (int i = 0; i < reviews.length(); i++) {
                        JSONObject review = reviews.getJSONObject(i);
                        reviewitems.add(new reviews_items(review.getString("User_fullname"), review.getString("Review"),
                                review.getString("Rating"), review.getString("User_imagepath")));
                    }
                }
            } catch (JSONException e) {
                Log.e("Reviews", e.toString());
            }
            // The empty text and list adapter are set together after parsing, whatever the
            // outcome.
            tvListEmpty.setVisibility(reviewitems.isEmpty() ? View.VISIBLE : View.GONE);
            reviewslist.setAdapter(new Adapter_Read_All_Reviews(Activity_Read_All_Reviews.this, reviewitems));
        }
    }
}
