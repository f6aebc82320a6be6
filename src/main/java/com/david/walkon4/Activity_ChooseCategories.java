/*
 * Runs the category picker of the favourite-categories screen it extends, reusing its list,
 * favourite set, adapter fields and database model, but fills the list from the server first.
 * onCreate lets the parent build the screen, swaps the Continue handler, then starts
 * GetCategories. Its background half posts the request and keeps the Categories array. Its UI half
 * replaces the cached category table with it and rebuilds the adapter from the database, sorted.
 * Continue refuses an empty selection, rewrites the stored favourites and restarts the app at its
 * launch activity.
 */
package com.david.walkon4;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.david.walkon4.adapters.Adapter_Category_List;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.network.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Follows every sign-up and login: loads the categories from the server into the database, lists them
 * as Activity_Change_Favorite_Categories does, and "Continue" stores the ticked ones as favourites.
 */
public class Activity_ChooseCategories extends Activity_Change_Favorite_Categories {

	/**
	 * Plain holder for one category row: server id, display name and icon image string.
	 */
	public static class category_items {
		public int cat_id;
		public String name;
		public String image_icon;

		public category_items(int cat_id, String name, String image_icon) {
			this.cat_id = cat_id;
			this.name = name;
			this.image_icon = image_icon;
		}
	}

	JSONParser jsonParser = new JSONParser();
	private static final String TAG_SUCCESS = "Success";
	private String URL_CATEGORIES = "http://server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_categories.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so this handler is the one the button keeps.
		next_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favitems.size() == 0) {
					Toast.makeText(getApplicationContext(), R.string.choose_one_category, Toast.LENGTH_SHORT).show();
					return;
				}
				// Clearing first makes the stored favourites match the ticks exactly instead of
				// adding to the old set.
				dbModel.clear_fav_categories();
				dbModel.addFavouriteCategories(favitems);
				// Starts the app's launch activity again; CLEAR_TOP drops activities above it if
				// it is already in the back stack.
				Intent ii = getPackageManager().getLaunchIntentForPackage(getPackageName());
				ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ii);
			}
		});
		new GetCategories().execute();
	}

	/** "Continue" stays shown with nothing ticked (the bar hides then on the other screen), so the refusal above is met. */
	@Override
	public void changeActionBarTitle() {
		super.changeActionBarTitle();
		bottomView.clearAnimation();
		bottomView.setVisibility(View.VISIBLE);
	}

	class GetCategories extends AsyncTask<String, String, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... args) {
			// A null answer or a missing Success field throws inside the try and ends as null,
			// which onPostExecute turns into the connection toast.
			JSONObject json = jsonParser.makeHttpRequest(URL_CATEGORIES, "POST", new ArrayList<NameValuePair>());
			try {
				if (json.getInt(TAG_SUCCESS) == 1) {
					return json.getJSONArray("Categories");
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The old table is cleared before inserting; if one row fails to parse, rows
				// stored so far stay and the list is still read back below.
				dbModel.clear_all_categories();
				for (int i = 0; i < result.length(); i++) {
					JSONObject obj = result.getJSONObject(i);
					dbModel.addAllCategories(obj.getInt("Category_id"), obj.getString("Category_name"), obj.getString("Category_image"));
				}
			} catch (Exception e) {
			}
			catitems = dbModel.fetch_categories(getApplicationContext());
			Collections.sort(catitems, ManagerClass.acesending_sort_meter);
			adapter = new Adapter_Category_List(Activity_ChooseCategories.this, catitems, marked_ids);
			cat_list.setAdapter(adapter);
		}
	}
}
