/*
 * Lets a user fill up to three photo slots for a place review, each from the camera or the
 * gallery, and then upload them. Tapping a card picks a slot, filling slots in order, and opens a
 * chooser dialog whose two rows come back through the same onClick. The chosen source returns
 * through onActivityResult with request code 1 (gallery) or 2 (camera), and the decoded bitmap is
 * stored in placePhotos at index photoSlot - 1 and shown in the matching ImageView. The check-in
 * menu item closes the screen if every slot is empty; otherwise AddReviewPhotos posts the place
 * id, the user id and three image fields. A successful upload opens a thank-you screen with
 * request code 10, and an OK result from it closes this screen too.
 */
package com.david.walkon4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.david.walkon4.camera.CameraActivity;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Add_Review_Photos extends AppCompatActivity implements View.OnClickListener {

	CardView card1,card2,card3;
	ImageView img1,img2,img3;
	int userid;
	String placeid;
	RelativeLayout rlv,rlv1;
	Dialog dialog;
	/**
	 * One-based slot (1 to 3) that the next photo goes into; onClick sets it before the dialog
	 * opens and onActivityResult reads it when the photo arrives.
	 */
	int photoSlot;
	/* activity data*/
	Toolbar toolbar;
	Bitmap bmp;
	/**
	 * Always holds exactly three entries, where null means an empty slot.
	 */
	ArrayList<Bitmap> placePhotos;
	FileUtils fileUtils;
	/**
	 * Kept between starting the camera and its result, because onActivityResult reads the captured
	 * file back under this same name.
	 */
	String ImageName;
	ArrayList<String> images_data;
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();

	private String URL_REVIEW_PHOTO_INSERT = "http://photos-api.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_add_new_photo.php";
	boolean add_loading_image = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_review_photos);

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.WriteReview);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

		// The launching intent must carry these extras; getInt gives 0 when Userid is absent.
		placeid= this.getIntent().getExtras().getString("Placeid");
		userid=this.getIntent().getExtras().getInt("Userid");
		Log.d("User id && Place ID ", "Value is "+userid +"    "+placeid);

        //initialize fileUtils
        fileUtils = new FileUtils(getApplicationContext(),"PlacePhotos");

        placePhotos = new ArrayList<>();

        // Pre-filling three nulls lets set(0..2) and get(0..2) work before any photo is chosen.
        for (int i =0; i < 3; i++)
            placePhotos.add(null);

        card1 = (CardView) findViewById(R.id.carddetail1);
        card2 = (CardView) findViewById(R.id.carddetail2);
        card3 = (CardView) findViewById(R.id.carddetail3);

        img1=(ImageView)findViewById(R.id.cardImage1);
        img2=(ImageView)findViewById(R.id.cardImage2);
        img3=(ImageView)findViewById(R.id.cardImage3);

        // The three cards and the two dialog rows all share this activity as their listener, so
        // one switch handles every tap.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id=v.getId();

		switch (id){
			case R.id.cardImage1:
				photoSlot=1;
				openDialog();
				break;

			case R.id.cardImage2:
				// Slots fill in order: if slot 1 is still empty, tapping card 2 fills slot 1 and
				// img1 instead.
				if (placePhotos.get(0) == null) {
					photoSlot = 1;
				} else {
					photoSlot = 2;
				}
				openDialog();
				break;

			case R.id.cardImage3:
				// Same ordering rule, e.g. slot 1 filled and slot 2 empty means tapping card 3
				// fills slot 2.
				if (placePhotos.get(0) == null) {
					photoSlot = 1;
				} else if (placePhotos.get(1) == null)
				{
					photoSlot = 2;
				} else {
					photoSlot = 3;
				}
				openDialog();
				break;

			case R.id.open_camera:
				// The current time in milliseconds serves as a unique file name for the capture.
				ImageName = String.valueOf(System.currentTimeMillis());
				Intent intent2 = new Intent(getApplicationContext(), CameraActivity.class);
				intent2.putExtra("Camera_Side",0);
				intent2.putExtra("ImageName", ImageName);
				// Request code 2 marks a camera result in onActivityResult.
				startActivityForResult(intent2, 2);
				// open camera for capturing photo and add to cardview
				break;
			case R.id.choose_from_gallery:

				Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 marks a gallery result in onActivityResult.
				startActivityForResult(intent1, 1);
				break;


		}

	}

	/**
	 * A new dialog replaces the field on every call, and onActivityResult cancels whichever one is
	 * current.
	 */
	public void openDialog(){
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("OnActivity Result", "called");

		// Code 10 is the thank-you screen; its OK result closes this screen as well.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
				case 10:
					onBackPressed();
					break;
			}
		}

        // Only codes 1 and 2 carry a photo.
        if(requestCode == 1 || requestCode == 2) {
			// A cancelled pick or shot leaves bmp null, and the slot keeps what it had
			bmp = null;
			// Image picked from the gallery: resolve its file path
			if(resultCode == RESULT_OK && requestCode == 1 && null != data) {

				Uri selectedImage = data.getData();
				// Asks the media store for the picked image's file path column.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				//decode file path to bitmap
				bmp = decodeFile(picturePath);
			}

			// The camera file is looked up by ImageName whatever the resultCode, and is read only
			// if that file exists.
			if (requestCode == 2) {
                File imageFile = fileUtils.getFile(ImageName);
                Log.d("ImageName ::", "Value is : " + ImageName);
                if (imageFile.exists()) {
                    bmp = FileUtils.readFromFile(this, imageFile, R.drawable.ic_launcher);
                }
            }

            // Every branch cancels the dialog; any photoSlot other than 1 or 2 lands in slot 3.
            if(bmp == null) {
				dialog.cancel();
            } else if(photoSlot == 1) {
                placePhotos.set(0,bmp);
				img1.setImageBitmap(bmp);
				dialog.cancel();
            } else if(photoSlot == 2) {
                placePhotos.set(1,bmp);
				img2.setImageBitmap(bmp);
				dialog.cancel();
			}
			else {
				placePhotos.set(2,bmp);
				img3.setImageBitmap(bmp);
				dialog.cancel();
			}
        }
	}

	/**
	 * Decodes in two passes: first reads only the image size, then decodes a copy shrunk by a
	 * power-of-two sample so large photos use less memory; returns null on any exception.
	 */
	private Bitmap decodeFile(String
									  sourceFilePath) {

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourceFilePath, options);

			// Shrink bitmap using inSampleSize resizing parameter

			int sample = 1;
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			// Halves only while both halves stay at least 600. E.g. 4000x3000 gives 2000x1500
			// (sample 2), then 1000x750 (sample 4), then stops because 500 < 600, so a 4000x3000
			// image decodes at about 1000x750.
			while ((srcWidth / 2) >= 600 && (srcHeight / 2) >= 600) {
				srcWidth /= 2;
				srcHeight /= 2;
				sample *= 2;
			}

			Log.d("Scaletyoe", "" + sample);

			// Decode bitmap with inSampleSize set
			BitmapFactory.Options toreturn = new BitmapFactory.Options();
			toreturn.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath, toreturn);


			return bitmap;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 1 if any of the slots holds a bitmap and 0 if all are empty; the loop scans every
	 * slot with no early exit.
	 */
	public int change_photo(){
		int result = 0;
		for (int i = 0; i < placePhotos.size(); i++) {
			if (placePhotos.get(i)!=null)
			{
				result=1;
			}


		}



        return result;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.checkin:
				ManagerClass.hideKeyboard(this);
				Log.d("Check In", "Checkin Performed");
				// With nothing chosen, the screen closes without uploading.
				if (change_photo() == 0) {
					finish();
				}
					else
                 {
                     // execute async task
                     new AddReviewPhotos().execute();
                 }

				return true;
			case android.R.id.home:
				ManagerClass.hideKeyboard(this);
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		// Clearing before inflating stops menu items from repeating each time the panel is
		// prepared.
		menu.clear();
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.check_review, menu);
		return true;
	}


	@Override
	public void onBackPressed() {
		// The caller receives RESULT_OK with an empty intent when this screen closes.
		setResult(RESULT_OK, new Intent());
		finish();
		super.onBackPressed();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the network
	 * post on a worker thread.
	 */
	class AddReviewPhotos extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(Activity_Add_Review_Photos.this);
			pDialog.setMessage(getResources().getString(R.string.upload_image));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// Avoids showing the progress dialog on an activity that is already closing.
			if (!isFinishing()) {
				pDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			List<NameValuePair> params;
			params = new ArrayList<>();
			params.add(new BasicNameValuePair("Place_id", placeid));
			params.add(new BasicNameValuePair("User_id", String.valueOf(userid)));
			Log.d("Place id", placeid);
			Log.d("User id", String.valueOf(userid));
			// Must run before the three gets below, because it rebuilds images_data with exactly
			// three entries.
			add_images_data();
			// The field order image1 to image3 follows the slot order; an empty slot is sent as
			// "NO".
			params.add(new BasicNameValuePair("image1", images_data.get(0)));
			params.add(new BasicNameValuePair("image2", images_data.get(1)));
			params.add(new BasicNameValuePair("image3", images_data.get(2)));

			try {
				JSONObject json = jsonParser.makeHttpRequest(URL_REVIEW_PHOTO_INSERT, "POST",
						params);
				Log.d("Create Response", json.toString());
				// Only success == 1 returns the response. Any other value, or a JSONException such
				// as a missing key, gives null, which leads to the error toast.
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					return json;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		public void add_images_data() {

			images_data = new ArrayList<>();

			for (int i = 0; i < 3; i++) {

				if (placePhotos.get(i) != null) {
					// The bitmap is turned into a string by ManagerClass so it can be sent as a
					// form value.
					images_data.add(ManagerClass.convert_bitmap_byte(placePhotos.get(i)));

				} else
					images_data.add("NO");


			}

		}
		@Override
		protected void onPostExecute(JSONObject json) {
			// The progress dialog is dismissed on both paths.
			if (json!=null)
			{
				pDialog.dismiss();
				Intent intent3 = new Intent(getApplicationContext(), Activity_Thankyou.class);
				intent3.putExtra("purpose",0);
				// Request code 10 lets onActivityResult close this screen when the thank-you
				// screen returns OK with data.
				startActivityForResult(intent3, 10);

			}
			else
			{
				pDialog.dismiss();
			//show toast
				Toast.makeText(Activity_Add_Review_Photos.this,R.string.error_saving_photos,Toast.LENGTH_SHORT).show();

			}



		}
	}
}
