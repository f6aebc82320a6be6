/*
 * Builds the home page: a list of active places fetched by Activity_FirstScreen.GetPlacesData, a
 * button to the near-by page, and two spinners for a search between two stored places. Both
 * spinners are filled from DBModel at creation, and again after each fetch that returns data.
 * Spinner positions index pval directly, because both spinners are built from pval in the same
 * order. The search passes both places and their midpoint to Activity_Search_Places.
 */
package com.david.walkon4.drawersfiles;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.david.walkon4.Activity_FirstScreen;
import com.david.walkon4.Activity_Search_Places;
import com.david.walkon4.R;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.recyclerview.MyAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Home: the newest places (Activity_FirstScreen.GetPlacesData), the way to the places near by, and the
 * search between two stored places.
 */
public class Fragment_home1 extends Fragment {

	ObservableRecyclerView listview;
	Spinner firstPlace, secondPlace;
	/**
	 * Stored places in spinner order; replaced by each call to fill_places.
	 */
	ArrayList<ContentValues> pval = new ArrayList<ContentValues>();
	DBModel dbModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_home1, container, false);
		final Activity_FirstScreen home = (Activity_FirstScreen) getActivity();
		dbModel = DBModel.getInstance(home);

		listview = (ObservableRecyclerView) root.findViewById(R.id.home_list);
		listview.setLayoutManager(new LinearLayoutManager(home));
		listview.setScrollViewCallbacks(home);
		// The host activity gets the list's scroll callbacks and moves its header with the list.
		home.setheaderview(home.getToolbar(), listview);

		firstPlace = (Spinner) root.findViewById(R.id.first_place);
		secondPlace = (Spinner) root.findViewById(R.id.second_place);
		fill_places();

		((Button) root.findViewById(R.id.near_by)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment_Near_By_Place()).commit();
			}
		});
		((Button) root.findViewById(R.id.search_between)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without stored places the spinners are empty and there is nothing to search
				// between.
				if (pval.isEmpty()) {
					return;
				}
				// The same place may be picked in both spinners; the search is still started.
				ContentValues first = pval.get(firstPlace.getSelectedItemPosition());
				ContentValues second = pval.get(secondPlace.getSelectedItemPosition());
				double lat1 = Double.parseDouble(first.getAsString("Place_latitude"));
				double long1 = Double.parseDouble(first.getAsString("Place_longitude"));
				double lat2 = Double.parseDouble(second.getAsString("Place_latitude"));
				double long2 = Double.parseDouble(second.getAsString("Place_longitude"));
				Intent intent = new Intent(home, Activity_Search_Places.class);
				// The midpoint is the plain average of the coordinates: latitudes 10 and 12 give
				// 11.
				intent.putExtra("midLat", (lat1 + lat2) / 2);
				intent.putExtra("midLong", (long1 + long2) / 2);
				intent.putExtra("FirstPlaceLatitude", lat1);
				intent.putExtra("FirstPlaceLongitude", long1);
				intent.putExtra("SecondPlaceLatitude", lat2);
				intent.putExtra("SecondPlaceLongitude", long2);
				startActivity(intent);
			}
		});

		home.new GetPlacesData() {
			@Override
			protected void onPostExecute(JSONArray result) {
				super.onPostExecute(result);
				if (result != null) {
					// only active places are listed, as in the other place lists
					JSONArray active = new JSONArray();
					for (int i = 0; i < result.length(); i++) {
						// Rows without an active_status of exactly 1 are left out.
						if (result.optJSONObject(i).optInt("active_status") == 1) {
							active.put(result.optJSONObject(i));
						}
					}
					listview.setAdapter(new MyAdapter(active, null, home));
					// The spinners are refilled after the fetch, so they use the database as it is
					// after the fetch.
					fill_places();
				}
			}
		}.execute();
		return root;
	}

	// The two places to search between are picked among the stored ones.
	void fill_places() {
		pval = dbModel.Fetch_All_Places();
		ArrayList<String> names = new ArrayList<String>();
		for (ContentValues place : pval) {
			names.add(place.getAsString("Place_name"));
		}
		firstPlace.setAdapter(new ArrayAdapter<String>(listview.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
		secondPlace.setAdapter(new ArrayAdapter<String>(listview.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
		// With two or more places, the second spinner starts on a different place than the first.
		if (names.size() > 1) {
			secondPlace.setSelection(1);
		}
	}
}
