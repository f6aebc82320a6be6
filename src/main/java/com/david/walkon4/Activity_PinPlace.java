/*
 * Collects a new place from a form and uploads it. onCreate loads the sorted category names with a
 * matching checked array, wires the photo grid to placePhotos and pre-fills the position from the
 * last known location. Photos come from the camera or gallery through onActivityResult, up to six.
 * The toolbar check runs check_fields, turns the ticked category names into ids and starts
 * AddPlace, which posts the form fields and each photo converted by
 * ManagerClass.convert_bitmap_byte. On success, save_place_db writes the place locally from the
 * form values and the server's ids, and OK from the thank-you screen closes this one with
 * RESULT_OK.
 */
package com.david.walkon4;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.adapters.Adapter_Place_Photo_forRegister;
import com.david.walkon4.camera.CameraActivity;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ExpandableHeightGridView;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new place, plain ("PURPOSE" "simple") or business ("business"): the server stores it
 * with its photos and answers with the new ids, the place is stored in the database, and after
 * Activity_Thankyou the screen returns RESULT_OK.
 */
public class Activity_PinPlace extends AppCompatActivity implements View.OnClickListener {

	EditText name, address, city, state, country, latitude, longitude, description, link;
	TextView categories, add_photo;
	ExpandableHeightGridView gridview;
	Adapter_Place_Photo_forRegister adapter;
	RelativeLayout rlv,rlv1;
	Dialog dialog;
	Toolbar toolbar;
	Bitmap bmp;
	ArrayList<Bitmap> placePhotos;
	ArrayList<String> categoryName;
	/**
	 * Parallel to categoryName: checkedCategories[i] says whether categoryName.get(i) is ticked;
	 * both are set together in onCreate and must keep the same length and order.
	 */
	boolean[] checkedCategories;
	/**
	 * Filled just before AddPlace runs, from the ticked names; the upload and save_place_db both
	 * read it.
	 */
	ArrayList<Integer> category_ids;
	FileUtils fileUtils;
	/**
	 * Time-based name for the camera shot, kept between starting CameraActivity and reading the
	 * file back in onActivityResult.
	 */
	String ImageName;
	/**
	 * "business" marks a business place; any other value, including none, is a plain place.
	 */
	String purpose;
	int userid;
	DBModel dbModel;
	// the register grid holds two rows of three photos
	private static final int MAX_PHOTOS = 6;
	/**
	 * Lowercase key, the one this upload's answer is checked under.
	 */
	private static final String TAG_SUCCESS = "success";
	ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();

	private String URL_ADD_PLACE = "http://server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_add_new_place.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_place);

		purpose = getIntent().getStringExtra("PURPOSE");

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		// A null extra gives the plain-place title because equals is called on the literal.
		getSupportActionBar().setTitle("business".equals(purpose) ? R.string.business_place : R.string.Pinplace);
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

		dbModel = DBModel.getInstance(getApplicationContext());
		userid = dbModel.selectCurrentUserId();
		// onActivityResult resolves the camera file by ImageName through this object.
		fileUtils = new FileUtils(getApplicationContext(), "PlacePhotos");

		categoryName = dbModel.fetch_all_categories_names();
		Collections.sort(categoryName, ManagerClass.acesending_sort_meter_cate_names);
		// One flag per name, all false at start, so the dialog first opens with nothing ticked.
		checkedCategories = new boolean[categoryName.size()];

		name = (EditText) findViewById(R.id.place_name);
		address = (EditText) findViewById(R.id.place_address);
		city = (EditText) findViewById(R.id.place_city);
		state = (EditText) findViewById(R.id.place_state);
		country = (EditText) findViewById(R.id.place_country);
		latitude = (EditText) findViewById(R.id.place_latitude);
		longitude = (EditText) findViewById(R.id.place_longitude);
		description = (EditText) findViewById(R.id.place_description);
		link = (EditText) findViewById(R.id.place_link);
		categories = (TextView) findViewById(R.id.place_categories);
		add_photo = (TextView) findViewById(R.id.add_photo);
		gridview = (ExpandableHeightGridView) findViewById(R.id.place_photos_grid);

		placePhotos = new ArrayList<>();
		adapter = new Adapter_Place_Photo_forRegister(placePhotos, this);
		gridview.setAdapter(adapter);

		categories.setOnClickListener(this);
		add_photo.setOnClickListener(this);

		// May only request permission here; the fields are then filled from
		// onRequestPermissionsResult.
		get_location();
	}

	/** Puts the device's last known position in the latitude and longitude fields; they can be typed too. */
	public void get_location() {
		// Asks for both location permissions only when neither is granted; with either one it
		// carries on.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Picks the best enabled provider; with none enabled, or no stored fix, the fields are
		// left as they are.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		if (location != null) {
			latitude.setText(String.valueOf(location.getLatitude()));
			longitude.setText(String.valueOf(location.getLongitude()));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 is the location request from get_location; only a grant of the first
		// listed permission retries.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			get_location();
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves the form's category and add-photo views and the two rows of the
		// photo-source dialog.
		switch (v.getId()) {
			case R.id.place_categories:
				// The dialog edits checkedCategories in place, so ticks survive between openings,
				// and the summary text is rebuilt on every tick.
				new AlertDialog.Builder(this)
						.setTitle(R.string.choose_cate)
						.setMultiChoiceItems(categoryName.toArray(new String[0]), checkedCategories,
								new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface d, int which, boolean isChecked) {
										checkedCategories[which] = isChecked;
										categories.setText(TextUtils.join(", ", chosen_categories()));
									}
								})
						.setPositiveButton(android.R.string.ok, null)
						.show();
				break;

			case R.id.add_photo:
				openDialog();
				break;

			case R.id.open_camera:
				// A fresh millisecond name per shot keeps an older file from being read as the new
				// photo.
				ImageName = String.valueOf(System.currentTimeMillis());
				Intent intent2 = new Intent(getApplicationContext(), CameraActivity.class);
				intent2.putExtra("Camera_Side",0);
				intent2.putExtra("ImageName", ImageName);
				// Request code 2 marks the camera and 1 the gallery; 10 is used for the thank-you
				// screen.
				startActivityForResult(intent2, 2);
				break;

			case R.id.choose_from_gallery:
				Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent1, 1);
				break;
		}
	}

	public void openDialog(){
		// A new dialog each time; the latest is kept in dialog so onActivityResult can close it.
		dialog= new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_camera_option);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.setCancelable(true);

		rlv=(RelativeLayout)dialog.findViewById(R.id.open_camera);
		rlv.setOnClickListener(this);

		rlv1=(RelativeLayout)dialog.findViewById(R.id.choose_from_gallery);
		rlv1.setOnClickListener(this);

		dialog.show();
	}

	/**
	 * Names come out in list order, which is the sorted order from onCreate.
	 */
	public ArrayList<String> chosen_categories() {
		ArrayList<String> chosen = new ArrayList<>();
		for (int i = 0; i < checkedCategories.length; i++) {
			if (checkedCategories[i]) {
				chosen.add(categoryName.get(i));
			}
		}
		return chosen;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 10 is the thank-you screen; OK from it passes RESULT_OK to this screen's caller and
		// closes the form.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}

		if (requestCode == 1 || requestCode == 2) {
			// Reset so a failed pick or a missing camera file adds nothing.
			bmp = null;
			// Image picked from the gallery: resolve its file path
			if (resultCode == RESULT_OK && requestCode == 1 && null != data) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// The path comes from the DATA column of the first row of the picked item.
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				bmp = decodeFile(picturePath);
			}

			// The camera answers RESULT_CANCELED; the shot, if saved, is in the file
			if (requestCode == 2) {
				File imageFile = fileUtils.getFile(ImageName);
				if (imageFile.exists()) {
					bmp = FileUtils.readFromFile(this, imageFile, R.drawable.ic_launcher);
				}
			}

			// Photos beyond six are dropped; add_photo is hidden at exactly six so no more can be
			// requested.
			if (bmp != null && placePhotos.size() < MAX_PHOTOS) {
				placePhotos.add(bmp);
				adapter.notifyDataSetChanged();
				if (placePhotos.size() == MAX_PHOTOS) {
					add_photo.setVisibility(View.GONE);
				}
			}
			// Closes the source dialog opened by openDialog after either result, whether a photo
			// was kept or not.
			dialog.cancel();
		}
	}

	/** Decodes the file, halving it while both sides stay at 600 pixels or more. */
	private Bitmap decodeFile(String sourceFilePath) {
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, so the sample factor can be chosen without
			// loading pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourceFilePath, options);

			int sample = 1;
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			// Example: 4000 x 3000 halves to 2000 x 1500 (sample 2) and 1000 x 750 (sample 4),
			// then stops because 500 is under 600, so the picture decodes at about 1000 x 750. If
			// the size can't be read, the loop is skipped and sample stays 1.
			while ((srcWidth / 2) >= 600 && (srcHeight / 2) >= 600) {
				srcWidth /= 2;
				srcHeight /= 2;
				sample *= 2;
			}

			BitmapFactory.Options toreturn = new BitmapFactory.Options();
			toreturn.inSampleSize = sample;
			return BitmapFactory.decodeFile(sourceFilePath, toreturn);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Null from here leaves bmp null, so nothing is added.
		return null;
	}

	/**
	 * Trimmed text, used for the checks as well as for what is sent and stored.
	 */
	static String text(EditText e) {
		return e.getText().toString().trim();
	}

	/**
	 * Any text Double.parseDouble accepts counts, so "12.5" passes and an empty field fails.
	 */
	static boolean is_number(EditText e) {
		try {
			Double.parseDouble(text(e));
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/** The toast that refuses the form, or 0 when it may be sent. */
	public int check_fields() {
		// Checks run in order and the first failure wins: name and address, then position, then
		// categories, then at least one photo.
		if (text(name).length() == 0 || text(address).length() == 0) {
			return R.string.enter_name_address;
		}
		if (!is_number(latitude) || !is_number(longitude)) {
			return R.string.enter_position;
		}
		if (chosen_categories().size() == 0) {
			return R.string.choose_one_category;
		}
		if (placePhotos.size() == 0) {
			return R.string.add_one_photo;
		}
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.checkin:
				ManagerClass.hideKeyboard(this);
				int refused = check_fields();
				if (refused != 0) {
					Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
				} else {
					// categories are sent and stored by their ids
					category_ids = new ArrayList<>();
					for (String c : chosen_categories()) {
						// Name-to-id lookup in the database, in the same order as the ticked
						// names.
						category_ids.add(dbModel.selectCategoryId(c));
					}
					new AddPlace().execute();
				}
				// Returning true marks the item handled whether or not the upload started.
				return true;
			case android.R.id.home:
				ManagerClass.hideKeyboard(this);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		// Cleared and re-inflated each time so the menu holds only check_review's items.
		menu.clear();
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.check_review, menu);
		return true;
	}

	/** Stores the place the server answered for, with its rating, category and photo rows. */
	public void save_place_db(JSONObject json) throws JSONException {
		// The Place_id from the server answer keys every row written below.
		int place_id = json.getInt("Place_id");

		ContentValues values = new ContentValues();
		values.put("Place_id", place_id);
		values.put("Place_name", text(name));
		values.put("Place_latitude", text(latitude));
		values.put("Place_longitude", text(longitude));
		values.put("User_id", userid);
		values.put("Place_address", text(address));
		values.put("Place_city", text(city));
		values.put("Place_state", text(state));
		values.put("Place_country", text(country));
		// A new place's update date is its add date, both taken from the server.
		values.put("date_added", json.getString("date_added"));
		values.put("date_updated", json.getString("date_added"));
		values.put("Active_status", 1);
		values.put("Feature_status", "0");
		values.put("Business_place", "business".equals(purpose) ? 1 : 0);
		values.put("Place_link", text(link));
		values.put("Place_desc", text(description));

		// a new place has no rating yet
		ContentValues rating_values = new ContentValues();
		rating_values.put("Place_id", place_id);
		rating_values.put("User_id", userid);
		rating_values.put("Place_rating", "0");

		ArrayList<ContentValues> category_mappings = new ArrayList<>();
		for (int cat_id : category_ids) {
			ContentValues cat = new ContentValues();
			cat.put("Place_id", place_id);
			cat.put("Category_id", cat_id);
			category_mappings.add(cat);
		}

		ArrayList<ContentValues> photos = new ArrayList<>();
		// photos_id and photos are parallel comma lists from the server; "11,12" with
		// "p.jpg,q.jpg" gives rows (11, p.jpg) and (12, q.jpg). An id that is not a number throws,
		// and nothing is stored.
		String[] photo_ids = json.getString("photos_id").split(",");
		String[] photo_names = json.getString("photos").split(",");
		for (int i = 0; i < photo_ids.length; i++) {
			ContentValues photo = new ContentValues();
			photo.put("Photo_id", Integer.parseInt(photo_ids[i]));
			photo.put("Photo_location", photo_names[i]);
			photos.add(photo);
		}

		// All four parts go to the database in one call, after every value has been built.
		dbModel.addPlaceDetails(values, rating_values, category_mappings, photos);
	}

	class AddPlace extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(Activity_PinPlace.this);
			pDialog.setMessage(getResources().getString(R.string.upload_image));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			if (!isFinishing()) {
				pDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("User_id", String.valueOf(userid)));
			params.add(new BasicNameValuePair("Place_name", text(name)));
			params.add(new BasicNameValuePair("Place_address", text(address)));
			params.add(new BasicNameValuePair("Place_city", text(city)));
			params.add(new BasicNameValuePair("Place_state", text(state)));
			params.add(new BasicNameValuePair("Place_country", text(country)));
			params.add(new BasicNameValuePair("Place_latitude", text(latitude)));
			params.add(new BasicNameValuePair("Place_longitude", text(longitude)));
			params.add(new BasicNameValuePair("Place_desc", text(description)));
			params.add(new BasicNameValuePair("Place_link", text(link)));
			params.add(new BasicNameValuePair("Business_place", "business".equals(purpose) ? "1" : "0"));
			// Category ids as one comma string, so [3, 8] becomes "3,8".
			params.add(new BasicNameValuePair("categories", TextUtils.join(",", category_ids)));
			// Photos are numbered from 1: image1, image2 and so on, up to six.
			for (int i = 0; i < placePhotos.size(); i++) {
				params.add(new BasicNameValuePair("image" + (i + 1), ManagerClass.convert_bitmap_byte(placePhotos.get(i))));
			}

			try {
				JSONObject json = jsonParser.makeHttpRequest(URL_ADD_PLACE, "POST", params);
				// A null answer or a success other than 1 ends as null; a missing success key
				// throws, is printed and also ends as null.
				if (json != null && json.getInt(TAG_SUCCESS) == 1) {
					return json;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			try {
				if (json != null) {
					// Stored locally only after the server accepted the place, since the rows need
					// its ids.
					save_place_db(json);
					Intent intent3 = new Intent(getApplicationContext(), Activity_Thankyou.class);
					intent3.putExtra("purpose",1);
					// Its result arrives in onActivityResult with code 10.
					startActivityForResult(intent3, 10);
					return;
				}
			} catch (JSONException e) {
				Log.e("Pin place", e.toString());
			}
			// Reached on a null answer or on a JSON error while storing.
			Toast.makeText(Activity_PinPlace.this,R.string.error_saving_photos,Toast.LENGTH_SHORT).show();
		}
	}
}
