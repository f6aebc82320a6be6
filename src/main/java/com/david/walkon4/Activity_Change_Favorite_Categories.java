/*
 * Lets the user change which categories are favorites. All categories load from DBModel, sorted
 * with a ManagerClass comparator, and the stored favorites become the initial selection. Two lists
 * change together as rows are tapped: marked_ids (category ids as strings, which the adapter reads
 * to draw checkmarks) and favitems (the category objects). The toolbar title and a bottom bar show
 * how many are selected. Continue replaces the stored favorites with favitems and relaunches the
 * app's launch activity. Home clears the selection, or leaves when nothing is selected.
 */
package com.david.walkon4;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.david.walkon4.adapters.Adapter_Category_List;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ManagerClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_Change_Favorite_Categories extends AppCompatActivity {
	Toolbar toolbar;
	DBModel dbModel;
	Animation bottom_top,top_bottom;
	TypedArray categories_img;
	List<String> categories;
	ArrayList<Activity_ChooseCategories.category_items> catitems;
	ArrayList<Activity_ChooseCategories.category_items> favitems;
	/**
	 * Kept parallel to favitems: index i in both refers to the same category, which the removal in
	 * the item listener depends on.
	 */
	ArrayList<String> marked_ids;
	Adapter_Category_List adapter;
	TextView totalMarked,next_activity;
	CheckBox checkBox;
	ListView cat_list;
	MenuItem clear;
	View bottomView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_category);

		dbModel=DBModel.getInstance(getApplicationContext());


		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.choose_cate);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

		bottom_top = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_top);
		top_bottom= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_bottom);

		bottomView=findViewById(R.id.view123);
		cat_list = (ListView) findViewById(R.id.categorylistview);

		catitems = new ArrayList<>();
		favitems=new ArrayList<>();

		catitems=dbModel.fetch_categories(getApplicationContext());

		Collections.sort(catitems, ManagerClass.acesending_sort_meter);

		View header = LayoutInflater.from(this)
				.inflate(R.layout.recycler_header, null);

		// Added as a non-selectable footer, so taps on it never reach the item click listener.
		cat_list.addFooterView(header, null, false);
			marked_ids = new ArrayList<>();
			next_activity=(TextView)findViewById(R.id.next_activity);
			next_activity.setText(R.string.Continue);

			next_activity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first makes the stored favorites equal favitems exactly rather than
					// adding to them.
					dbModel.clear_fav_categories();
					dbModel.addFavouriteCategories(favitems);
					// CLEAR_TOP removes the activities above the launch activity if it is already
					// in the task.
					Intent ii=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ii);
				}
			});

			// marked_ids is built from favitems in the same order, which sets up the index
			// pairing.
			favitems= dbModel.fetch_favourite_categories_items();
			for(int i=0;i<favitems.size();i++){
				marked_ids.add(String.valueOf(favitems.get(i).cat_id));
				Log.d("name",""+catitems.get(i).cat_id);
			}

			adapter = new Adapter_Category_List(this, catitems, marked_ids);
			cat_list.setAdapter(adapter);
			cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					checkBox = ((CheckBox)view.findViewById(R.id.markasadd));
					// performClick toggles the box first, so isChecked below reads the new state.
					checkBox.performClick();

					if(!checkBox.isChecked()) {
						if (marked_ids.contains(String.valueOf(catitems.get(position).cat_id))) {
							Log.d("name",""+catitems.get(position).cat_id);
							// The index must be found while the id is still in marked_ids, so
							// favitems is trimmed before marked_ids.
							favitems.remove(marked_ids.indexOf(String.valueOf(catitems.get(position).cat_id)));
							marked_ids.remove(String.valueOf(catitems.get(position).cat_id));

						}
					}
					else {
						Log.d("name",""+catitems.get(position).name);
						// The contains check keeps an id from being added twice.
						if(!marked_ids.contains(String.valueOf(catitems.get(position).cat_id))) {

							marked_ids.add(String.valueOf(catitems.get(position).cat_id));
							favitems.add(catitems.get(position));
						}
					}
					changeActionBarTitle();
				}
			});

		changeActionBarTitle();
	}
	public void changeActionBarTitle() {
		// With nothing selected the bottom bar hides; otherwise it animates in only when not
		// already visible, so the animation doesn't replay on every tap.
		if (marked_ids.size() == 0) {
			toolbar.setTitle(R.string.choose_cate);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
			bottomView.setVisibility(View.GONE);
			bottomView.startAnimation(top_bottom);
		} else {
			// E.g. three marked rows give "3 " followed by the selected string.
			toolbar.setTitle(marked_ids.size() + " " + getResources().getString(R.string.selected));
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			if (bottomView.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
				bottomView.startAnimation(bottom_top);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// With a selection, home acts as cancel: it empties both lists and rebuilds the
				// adapter so every checkbox resets; stored favorites change only through Continue.
				if (marked_ids.size() > 0) {
					marked_ids.clear();
					favitems.clear();
					changeActionBarTitle();
					adapter = new Adapter_Category_List(this, catitems, marked_ids);
					cat_list.setAdapter(adapter);
				} else {
					onBackPressed();
				}

				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The caller receives RESULT_OK with an empty intent.
		setResult(RESULT_OK, new Intent());
		finish();
		super.onBackPressed();
	}
}
