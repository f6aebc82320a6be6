/*
 * Lists active places one page at a time, always reading the list from the local database. Online,
 * GetPlacesData fetches a page from the server, inserts unknown places through save_places_db or
 * updates known ones, and then calls FetchPlacesData; offline, FetchPlacesData reads the page
 * straight from DBModel. Page 1 builds the adapter and an endless scroll listener, and each later
 * page is appended through resetAdapter. The fields page, isLoading, dialogVisible and itemsData
 * are shared by the scroll callback and the task's onPreExecute and onPostExecute, all of which
 * run on the main thread.
 */
package com.david.walkon4.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.david.walkon4.Activity_FirstScreen;
import com.david.walkon4.R;
import com.david.walkon4.adapters.Adapter_Place_ListView;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.EndlessRecyclerViewScrollListener;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.ItemData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_recently_added extends Fragment{

	/**
	 * Response key whose integer must be 1 for Places_Data to be read.
	 */
	private static final String TAG_SUCCESS = "Success";
	
	TextView categoryName,tvListEmpty;
	RelativeLayout no_place_found_layout;
	Button showmap;
	
	public RecyclerView listview; 
	ArrayList<Bitmap> placePhotos;
	
	ArrayList<ContentValues> pval;
	DBModel dbModel;
	ArrayList<ItemData> itemsData=new ArrayList<ItemData>();
	Adapter_Place_ListView mAdapter;
	boolean flag=false;
	FileUtils fileUtils;
	
	/**
	 * True until the first task result has been handled: only that load shows the progress dialog,
	 * and only its failure shows the empty layout.
	 */
	boolean dialogVisible = true;
	
	JSONArray JAPlaces=null;
	JSONParser jsonParser=new JSONParser();
	private String URL_PLACES_DATA = "https://places.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Places_new.php?page=";
	/**
	 * One-based page number used both in the request URL and by Fetch_10_Places; onCreateView
	 * resets it to 1.
	 */
	int page;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Keeps onLoadMore from starting a second network load while one is pending.
	 */
	public boolean isLoading = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.e("TAG", "onCreateView() called.");
		
		dbModel = DBModel.getInstance(getActivity());
		fileUtils = new FileUtils(getActivity(), "PlacePhotos");
		placePhotos = new ArrayList<Bitmap>();
		placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));
		
		View root = inflater.inflate(R.layout.fragment_recently_added_backup, container, false);
		
		listview = (RecyclerView) root.findViewById(R.id.list_recentlyPlace);
		
		mLayoutManager = new LinearLayoutManager(getActivity());
		listview.setLayoutManager(mLayoutManager);
		
		categoryName = (TextView) root.findViewById(R.id.category);
		tvListEmpty = (TextView) root.findViewById(R.id.tvListEmpty);
		tvListEmpty.setText(R.string.No_Places_Registered);
		
		no_place_found_layout=(RelativeLayout) root.findViewById(R.id.noplace_found_layout);
		// Hidden until a load ends with no places to show.
		no_place_found_layout.setVisibility(View.GONE);
		showmap = (Button) root.findViewById(R.id.showmap);
		showmap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Needs the host activity to be Activity_FirstScreen; any other host throws
				// ClassCastException on click.
				Activity_FirstScreen home = (Activity_FirstScreen)getActivity();
				home.load_pin_tab();
			}
		});
		
		categoryName.setText(R.string.RecentlyAdded);
		page = 1;
		
		if(!flag)
		{
			Log.e("TAG", "******************** "+ManagerClass.isNetworkConnected()+" ********************");
			// Online, the server page is merged into the database first; offline, the list shows
			// only what earlier runs stored.
			if(ManagerClass.isNetworkConnected())
			{
				 new GetPlacesData().execute();
			}
			else
			{
				FetchPlacesData();
			}
		}
		
		return root;
	}
	
	/**
	 * Copies one server place into the database: the place row, its rating, one photo row per id
	 * and one category row per id. A missing key or a JSONException jumps to the catch at the end,
	 * and the rows already inserted stay.
	 */
	public void save_places_db(JSONObject jsonOrgObject)
	{
		try 
		{
			ContentValues val1,values,cat,rate;
			
			values = new ContentValues();
			values.put("Place_id", jsonOrgObject.getInt("Place_id"));
			values.put("Place_name", jsonOrgObject.getString("Place_name"));
			values.put("Place_latitude", jsonOrgObject.getString("Place_latitude"));
			values.put("Place_longitude", jsonOrgObject.getString("Place_longitude"));
			values.put("User_id", jsonOrgObject.getInt("User_id"));
			values.put("Place_address", jsonOrgObject.getString("Place_address"));
			values.put("Place_city", jsonOrgObject.getString("Place_city"));
			values.put("Place_state", jsonOrgObject.getString("Place_state"));
			values.put("Place_country", jsonOrgObject.getString("Place_country"));
			values.put("date_added", jsonOrgObject.getString("date_added"));
			values.put("date_updated", jsonOrgObject.getString("date_updated"));
			values.put("Active_status", jsonOrgObject.getInt("active_status"));
			values.put("Feature_status", jsonOrgObject.getString("Feature_status"));
			values.put("Business_place", jsonOrgObject.getInt("Business_place"));
			values.put("Place_link", jsonOrgObject.getString("Place_link"));
			values.put("Place_desc", jsonOrgObject.getString("Place_desc"));
			
			//Insert PlaceData into Database
			dbModel.add_Single_place_data(values);
			
			
			rate = new ContentValues();
			rate.put("Place_id", jsonOrgObject.getString("Place_id"));
			rate.put("Place_rating", jsonOrgObject.getString("Ratings"));
			
			//Insert PlaceRatingData into Database
			dbModel.add_Single_place_rating(rate);
			
			// photos_id and photos are comma lists paired by index, so 4,7 with a.jpg,b.jpg gives
			// rows (4, a.jpg) and (7, b.jpg). If photos has fewer entries, the out-of-bounds index
			// is caught below, and the remaining photos and all categories are not saved.
			val1 = new ContentValues();
			String cat_photo_id = jsonOrgObject.getString("photos_id");
			String[] str_cat_photo_id = cat_photo_id.split(",");
			String photo_path = jsonOrgObject.getString("photos");
			String[] str_photo_path = photo_path.split(",");
			
			for(int iii=0; iii<str_cat_photo_id.length; iii++)
			{
				// val1 is reused, and each put replaces the same four keys, so every insert
				// carries only the current pair.
				val1.put("Photo_id", str_cat_photo_id[iii]);
				val1.put("Place_id", jsonOrgObject.getInt("Place_id"));
				val1.put("Photo_location", str_photo_path[iii]);
				val1.put("User_id", jsonOrgObject.getString("User_id"));
				
				//Insert PlacePhotoData into Database
				dbModel.add_Single_place_photo(val1);
			}
			
			cat = new ContentValues();
			String categories = jsonOrgObject.getString("categories");
			String[] c = categories.split(",");
			for(int cc=0;cc<c.length;cc++)
			{
				cat.put("Place_id", jsonOrgObject.getInt("Place_id"));
				cat.put("Category_id", c[cc]);
				
				//Insert PlaceCategoryData into Database
				dbModel.add_place_CategoryId(cat);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Reads the current page from the database, keeps rows whose active status is 1 and turns each
	 * into an ItemData with address, city, state and country joined by commas. Page 1 replaces the
	 * list and rebuilds the adapter; later pages are appended. A null result leaves the list and
	 * adapter untouched.
	 */
	public void FetchPlacesData()
	{
		Log.e("TAG", "FetchPlaceData() get data on Page : "+page);
		pval = new ArrayList<ContentValues>();
		pval = dbModel.Fetch_10_Places(page);
		
		ArrayList<ItemData> itemsDataTemp = new ArrayList<ItemData>();
		if(pval != null)
		{
			try {
				
				for(int i=0; i<pval.size(); i++)
				{
					Log.e("place id status", dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString())+"   "+pval.get(i).getAsInteger("Place_id"));
					// Inactive places stay in the database but are dropped here, so a page may
					// show fewer items than it read.
					if(dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1)
					{
						itemsDataTemp.add(new ItemData(pval.get(i).getAsInteger("Place_id"), pval.get(i).getAsString("Place_name"), pval.get(i).getAsString("Place_address")+", "+pval.get(i).getAsString("Place_city")+", "+pval.get(i).getAsString("Place_state")+", "+pval.get(i).getAsString("Place_country"), pval.get(i).getAsString("Photo_location"), pval.get(i).getAsString("Place_rating"), pval.get(i).getAsString("Place_latitude"), pval.get(i).getAsString("Place_longitude"), 0, pval.get(i).getAsInteger("Business_place")));
						Log.e("Add"+i, ""+itemsDataTemp.size());
					}
				}
				Log.e("Add", ""+itemsDataTemp.size());
				
				// A page 1 result replaces the list even when it is empty, and setAdapter then
				// shows the empty layout.
				if(page == 1)
				{
					itemsData = itemsDataTemp;
					setAdapter();
				}
				else
				{
					resetAdapter(itemsDataTemp);
				}
				
			} catch (Exception e) {
				Log.e("TAG", "Exception on FetchPlaceData() in itemData size : "+itemsData.size()+" catch "+e.toString());
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("TAG", "Data not found on database so cant set data on listview : "+itemsData.size()+" FetchPlaceData() else block");
		}
	}
	
	protected void setAdapter() {
		Log.e("TAG", "setAdapter() called : "+page);
		// The scroll listener is attached only when there is something to scroll; an empty first
		// page shows the no-place layout instead.
		if(itemsData != null && itemsData.size() > 0)
		{
			listview.setVisibility(View.VISIBLE);
			no_place_found_layout.setVisibility(View.GONE);
			mAdapter = new Adapter_Place_ListView(this, getActivity(), itemsData, listview);
			listview.setAdapter(mAdapter);
			
			isLoading = false;
			listview.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
				@Override
				public void onLoadMore(int currentPage, int totalItemsCount) {
					
					// Triggered only when new data needs to be appended to the list
					if(ManagerClass.isNetworkConnected() && !isLoading){
						page = page+1;
						isLoading = true;
						new GetPlacesData().execute();
					}
					else
					{
						isLoading = true;
						page = page+1;
						FetchPlacesData();
					}
				}
			});
		}
		else
		{
			listview.setVisibility(View.GONE);
			no_place_found_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Appends a later page and tells the adapter the new range; isLoading and the adapter's
	 * loading state are cleared even when the page was empty.
	 */
	protected void resetAdapter(ArrayList<ItemData> itemsDataTemp) {
		Log.e("TAG", "reSetAdapter() called : "+page);
		
		if(itemsDataTemp != null && itemsDataTemp.size() > 0)
		{
			itemsData.addAll(itemsDataTemp);
			// The range starts at the count before addAll.
			mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - itemsDataTemp.size(), itemsDataTemp.size());
		}
		isLoading = false;
        mAdapter.setLoaded();
	}
	
	/**
	 * Downloads the current page on a background thread and merges it into the database on the
	 * main thread; the String arguments are unused.
	 */
	public class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			// Only the first load shows the dialog and sets isLoading here; later loads set it in
			// onLoadMore before execute.
			if(dialogVisible)
			{
				isLoading = true;
				 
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
			// No POST parameters are sent; the page number travels in the URL query.
			ArrayList params = new ArrayList();
			
			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(URL_PLACES_DATA+page,"POST", params);
			if(json!=null)
			{
				try {

					int success = json.getInt(TAG_SUCCESS);
					
					// Any other Success value, a missing key or a parse error ends in the null
					// return, which onPostExecute treats as a failed load.
					if (success == 1) 
					{
						JAPlaces = json.getJSONArray("Places_Data");
						return JAPlaces;
					}

				} catch (Exception e) {

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray json) {
			
			if(json != null)
			{
				try 
				{
					
					Log.e("TAG", "Save "+json.length()+" data on database");
					
					for(int i=0; i<json.length(); i++)
					{
						JSONObject json_obj = json.getJSONObject(i);
						Log.d("Active Status", ""+json_obj.getString("active_status"));
						
						// Check_Place_Id returns -1 for a place not yet stored, which is saved
						// whole. A stored place has its row rewritten only when date_updated
						// differs, but its photos, categories and rating are updated every time.
						if(dbModel.Check_Place_Id(json_obj.getString("Place_id")) == -1)
						{
							save_places_db(json_obj);
						}
						else
						{
							Log.d("Place already exist", "Place_id"+json_obj.getString("Place_id"));
							
							String date_updated = json_obj.getString("date_updated");
							
							if(!dbModel.getDate(json_obj.getString("Place_id")).equals(date_updated))
							{
								dbModel.updatePlaceData(json_obj.getString("Place_name"),
										json_obj.getString("Place_latitude"),
										json_obj.getString("Place_longitude"),
										json_obj.getString("Place_address"),
										json_obj.getString("Place_city"),
										json_obj.getString("Place_state"),
										json_obj.getString("Place_country"),
										json_obj.getString("date_added"),
										json_obj.getString("date_updated"), 
										json_obj.getString("active_status"),
										json_obj.getString("Place_id"),
										json_obj.getString("Feature_status"), 
										json_obj.getString("Business_place"),
										json_obj.getString("Place_link"),
										json_obj.getString("User_id"),
										json_obj.getString("Place_desc"));
							}
							dbModel.updatePlacePhotos(json_obj.getString("photos_id"), 
									json_obj.getString("photos"),
									json_obj.getString("Place_id"), 
									json_obj.getString("User_id"));
							dbModel.updateCategoresID(json_obj.getString("Place_id"), 
									json_obj.getString("categories"));
							dbModel.updatePlaceRating(json_obj.getString("Place_id"),
									json_obj.getString("Ratings"));
						}
					}
				} 
				catch (JSONException e)
				{
					Log.e("TAG", "Error in onPostExecute() in getPlaceData() : "+e.toString());
				}
				
				// The list is always built from the database, not from the JSON, so it gets the
				// same active-status filtering as an offline load.
				FetchPlacesData();
				
				if(dialogVisible)
				{
					pDialog.dismiss();
					dialogVisible = false;
				}
			}
			else
			{
				// A first load that fails shows the empty layout, even if earlier runs stored
				// places.
				if(dialogVisible)
				{
					pDialog.dismiss();
					dialogVisible = false;
					
					listview.setVisibility(View.GONE);
					no_place_found_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					// On a failed later page, isLoading is cleared and null entries are removed from
					// the list. After each removal the next element moves to the same index, which
					// the loop then skips.
					isLoading = false;
					if(itemsData.size() > 0)
					{
						for(int i=0; i<itemsData.size(); i++)
						{
							if(itemsData.get(i) == null){
								
								itemsData.remove(i) ;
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
