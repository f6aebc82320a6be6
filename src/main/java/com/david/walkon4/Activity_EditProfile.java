/*
 * Lets the logged-in user edit their profile: full name, gender, date of birth, picture and
 * password, with a link to a screen for favorite categories. onCreate loads the stored user row
 * from DBModel into val and fills the views. Click handlers open small dialogs that write back
 * into the screen's text views or into the bitmap field bmp. The change button writes bmp to the
 * local image file, copies the fields into fname, dd, gend, uid and uimage, and starts
 * UpdateUserProfile, which posts them off the main thread and, if the server reports success,
 * saves them locally and closes the screen. Password changes are checked against the stored user
 * row and saved only through DBModel.
 */
package com.david.walkon4;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.network.URLConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One listener serves the main views and every dialog button, and onClick picks the action by view
 * id. Dialog views such as male, notsay, newpass and dob are assigned only when their dialog is
 * built, so their click cases rely on that dialog having been opened first.
 */
public class Activity_EditProfile extends AppCompatActivity implements OnClickListener {
	DBModel dbModel;
	/**
	 * Holds the logged-in user's row from check_already_login; later reads of User_imagepath and
	 * User_id depend on onCreate having set it.
	 */
	ContentValues val;
	RelativeLayout rlv, rlv1;
	Dialog dialog1, dialog2, dialog3,dialog4;

	RoundedImageView roundedImageView;
	TextView email,tvdob;
	Button change,savepass,savedate;
	TextView chagepass,male,female,notsay,changefavoritecategories;
	EditText fullname,newpass,oldpass;
	TextView error;
	TextView gender;
	String fname,uid,uimage,gend,source;

	FileUtils fileUtils;
	/**
	 * Picture currently shown, and the one the change button writes and uploads: first the default
	 * drawable, then the stored file, then any camera or gallery result.
	 */
	Bitmap bmp;
	String final_gender;
	String current_dob;
	ImageView img;
	/**
	 * Date text in day-month-year form with a one-based month, for example "5-3-1990"; an empty
	 * string means no date when sending.
	 */
	String dd;
	DatePicker dob;
	Toolbar toolbar;


	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	URLConnector urlconn = new URLConnector();
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	/**
	 * Endpoint that receives the profile update POST from UpdateUserProfile.
	 */
	private String URL_USER_DETAILS_UPDATE = "https://app-server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_user_details_update.php";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK
				&& (null != data)) {
			if (requestCode == 1 || requestCode == 2) {
				if (requestCode == 1) {
				Uri selectedImage = data.getData();
				// Turns the picked content URI into a file path through the DATA column so the
				// file can be decoded directly.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				Options opts = new Options();
				// The decoder rounds the sample size down to a power of two, so 3 acts as 2: a
				// 4000x3000 photo decodes to 2000x1500.
				opts.inSampleSize = 3;
				bmp = BitmapFactory.decodeFile(picturePath, opts);
				}
				if(requestCode == 2) {
					// With no output URI on the capture intent, the camera returns only a small
					// thumbnail in the "data" extra.
					bmp = (Bitmap) data.getExtras().get("data");
				}
			roundedImageView.setImageBitmap(bmp);
			// dialog1 is the camera/gallery chooser from openDialog2; its buttons only start the
			// picker, so it is still open here.
			dialog1.cancel();
		}
		}
	}

	 /**
	  * Request code shared by the picture click and onRequestPermissionsResult.
	  */
	 final int PERMISSION_ALL = 1;
	String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		bmp=BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg);
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);

		toolbar.setTitle(R.string.Editprofile);
		toolbar.setTitleTextColor(Color.WHITE);

		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

		roundedImageView = (RoundedImageView) findViewById(R.id.profile_image);
		email = (TextView) findViewById(R.id.email_id);
		changefavoritecategories = (TextView) findViewById(R.id.changefavoritecategories);

		chagepass = (TextView) findViewById(R.id.chagepass);
		change = (Button) findViewById(R.id.change);
		gender = (TextView) findViewById(R.id.gender);
		tvdob = (TextView) findViewById(R.id.tvdob);

		fullname = (EditText) findViewById(R.id.fullname);

		dbModel = DBModel.getInstance(getApplicationContext());
		fileUtils = new FileUtils(getApplicationContext(), "Profile pictures");
		val = new ContentValues();
		// Replaces the empty ContentValues made on the line above with the stored user row.
		val = dbModel.check_already_login();

		//Show the logged-in user's email
		String emailLabel=getResources().getString(R.string.Email);
		email.setText(emailLabel + " " + val.getAsString("User_email"));


		final_gender = val.getAsString("User_gender");
		current_dob = val.getAsString("User_dob");
		fname = val.getAsString("User_fullname");
		Log.d("FullName",""+fname);
		fullname.setText(fname);
		// An empty stored date is shown as "-", which the save and date-dialog code both read as
		// no date.
		if (current_dob.equals("")) {
			tvdob.setText("-");
		} else {
			tvdob.setText(current_dob);

		}


		// An empty stored gender shows the Notdefined text, which the save code turns back into
		// "".
		if (final_gender.equals("")) {
			gender.setText(R.string.Notdefined);
		} else {
			gender.setText(final_gender);

		}

		// Reads the saved picture named by User_imagepath, with defaultimg passed as the fallback
		// resource.
		bmp = FileUtils.readFromFile(Activity_EditProfile.this,
				fileUtils.getFile(val.getAsString("User_imagepath")),R.drawable.defaultimg);


		roundedImageView.setImageBitmap(bmp);

	roundedImageView.setOnClickListener(this);

		change.setOnClickListener(this);
		chagepass.setOnClickListener(this);
		gender.setOnClickListener(this);
		tvdob.setOnClickListener(this);
		changefavoritecategories.setOnClickListener(this);
	}

	/**
	 * Stops at the first permission not granted and returns false; below API 23, or with a null
	 * context or array, it returns true.
	 */
	public boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				Log.e("TAG",permission+" Permission is : "+ContextCompat.checkSelfPermission(this, permission));
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					Log.e("TAG","Permission is taked. : " + permission);
					return false;
				}
			}
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.e("TAG", "onRequest Permission Result called");

		switch (requestCode) {
			case PERMISSION_ALL:

				// All three start as granted and are then overwritten by the real results, so a
				// permission missing from the result arrays counts as granted.
				Map<String, Integer> perms = new HashMap<>();
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

					// The chooser opens only when camera and both storage permissions are granted.
					openDialog2();

				} else {
					Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.profile_image:
			// Asks for all three permissions when any is missing; the chooser then opens from
			// onRequestPermissionsResult.
			if(!hasPermissions(Activity_EditProfile.this,PERMISSIONS)){
				Log.e("TAG","Permission is denied so take permission");
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);

			}else {
				openDialog2();
			}




			break;

		case R.id.change:

            // The picture is written to the local file before the name is checked or the network
            // tested, so it is already updated even if the upload never starts.
            uimage = val.getAsString("User_imagepath");
            File f=fileUtils.getFile(uimage);
			Log.d("Bmp",""+bmp);
            fileUtils.writeFile(Activity_EditProfile.this,bmp, f, R.drawable.defaultimg);

            uid = val.getAsString("User_id");

				fname = fullname.getText().toString();
				// An empty name stops the upload with a toast.
				if(!(fname.equals(""))) {

					// Turns the display placeholders "-" and Notdefined back into empty strings so
					// the server and database get "" for unset values.
					dd = tvdob.getText().toString();
					if (dd.equals("-")) {
						dd = "";
					}
					gend = gender.getText().toString();
					if (gend.equals(getResources().getString(R.string.Notdefined))) {
						gend = "";
					}
					Log.d("Gender", gend);

					if (urlconn.isNetworkAvailable(this)) {
						// The task reads fname, dd, gend, uid and uimage when it runs, so they
						// must be assigned before execute.
						new UpdateUserProfile(f).execute();

					} else {
						Toast.makeText(
								getApplicationContext(),
								"Can't establish a reliable connection to the server",
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "Enter FullName", Toast.LENGTH_SHORT).show();
				}

		break;


			case R.id.open_camera:


				// No output URI is given, so the result comes back as a thumbnail under request
				// code 2.
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// start the image capture Intent
				startActivityForResult(cameraIntent, 2);


				break;
			case R.id.choose_from_gallery:

				Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


				startActivityForResult(galleryIntent, 1);

				break;

		case R.id.chagepass:
			changepassDialog();
			break;

	case R.id.gender:
		// changeGender must run first because it creates the male, female and notsay views; the
		// current text picks which option gets the tick, and any text other than male or female
		// ticks notsay.
		changeGender();
		 gend = gender.getText().toString();
		if(gend.equals(getResources().getString(R.string.male))) {
			male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gender_select, 0);
			male.setCompoundDrawablePadding(15);
		}else if(gend.equals(getResources().getString(R.string.female))) {
			female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gender_select, 0);
			female.setCompoundDrawablePadding(15);
		}else
		{
			notsay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gender_select, 0);
			notsay.setCompoundDrawablePadding(15);
		}

	break;

			case R.id.notsay:
		// Gender dialog options only change the shown text and close the dialog; nothing is saved
		// until the change button is pressed.
		notsay.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.gender_select, 0);

		gender.setText(getResources().getString(R.string.Notdefined));
		dialog3.cancel();
	break;

			case R.id.male:
		male.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.gender_select, 0);
		gender.setText(getResources().getString(R.string.male));
		dialog3.cancel();



	break;


			case R.id.female:
		female.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.gender_select, 0);
		gender.setText(getResources().getString(R.string.female));
		dialog3.cancel();




	break;


case R.id.savedate:
	// dob is the picker from changeDOB; a picker set to 5 March 1990 gives month 2 and the text
	// "5-3-1990".
	month = dob.getMonth();
	day = dob.getDayOfMonth();
	year = dob.getYear();
	// DatePicker months are zero-based; the text shows them one-based
	 dd = day + "-" + (month + 1) + "-" + year;


	tvdob.setText(dd);

	dialog4.cancel();


	break;

		case R.id.save_data:

			// The user row is read again here so the password check uses the latest stored values.
			String newPassword=newpass.getText().toString();

			ContentValues values=dbModel.check_already_login();
			error.setVisibility(View.GONE);
			uid=values.getAsString("User_id");
			source=values.getAsString("User_source");
			ManagerClass.hideKeyboard(Activity_EditProfile.this);

			Log.d("values", uid +" "+source);
			// A new password of six characters or fewer only shows the error label: "abcdef" is
			// rejected, "abcdefg" goes on to the old-password check.
			if(newpass.getText().toString().length()<=6)
			{
				Log.d("less than 6","called "+newpass.getText().toString().length());
				error.setVisibility(View.VISIBLE);



			}
			else if (source.equals("Other")) {
				// For source "Other", a stored password equal to the literal "Other" needs the
				// old-password field left empty; any other stored password must match the typed
				// one exactly.
				String oldpassword = values.getAsString("User_password");

				if (oldpassword.equals("Other")) {

					String pass = oldpass.getText().toString();
					if (pass.equals("")) {
						dbModel.updatePassword(newPassword, uid);
						error.setVisibility(View.GONE);
						dialog2.cancel();
						ManagerClass.hideKeyboard(Activity_EditProfile.this);

					}
					else
					{
						Toast.makeText(this, R.string.warning_pass, Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					String pass = oldpass.getText().toString();
					if (pass.equals(oldpassword)) {
						dbModel.updatePassword(newPassword, uid);
						error.setVisibility(View.GONE);
						dialog2.cancel();
						ManagerClass.hideKeyboard(Activity_EditProfile.this);

					}
					else
					{
						Toast.makeText(this, R.string.errorpass, Toast.LENGTH_SHORT).show();
					}
				}
			}
		else {
				// For every other source, the typed old password must equal the stored
				// User_password before the new one is saved.
				String oldpassword = values.getAsString("User_password");

				String pass = oldpass.getText().toString();
				if (pass.equals(oldpassword)) {
					dbModel.updatePassword(newPassword, uid);
					error.setVisibility(View.GONE);
					dialog2.cancel();
					ManagerClass.hideKeyboard(Activity_EditProfile.this);

				} else {
					Toast.makeText(this, R.string.errorpass, Toast.LENGTH_SHORT).show();
				}

			}



	break;

			case R.id.tvdob:
				changeDOB();

			break;

			case R.id.changefavoritecategories:
				// Opens the favorite categories screen on top of this one; this screen stays open.
				Intent i=new Intent(getApplicationContext(),Activity_Change_Favorite_Categories.class);
				 startActivity(i);
			break;



		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Hides the keyboard before leaving so it does not stay open over the previous
				// screen.
				ManagerClass.hideKeyboard(Activity_EditProfile.this);
				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with an empty intent whenever the screen closes by back, the toolbar
		// home button, or a successful save.
		setResult(RESULT_OK,  new  Intent());
		finish();//finishing activity
		super.onBackPressed();

	}

	/**
	 * Each call builds a new dialog; dialog1 points to the newest one, which onActivityResult
	 * cancels after a pick.
	 */
	public void openDialog2() {

		dialog1 = new Dialog(Activity_EditProfile.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.popup_camera_option);
		dialog1.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));

		dialog1.setCancelable(true);

		rlv = (RelativeLayout) dialog1.findViewById(R.id.open_camera);
		rlv.setOnClickListener(this);
		rlv1 = (RelativeLayout) dialog1.findViewById(R.id.choose_from_gallery);
		rlv1.setOnClickListener(this);
		dialog1.show();
	}

	/**
	 * Assigns newpass, oldpass and error, which the save_data case in onClick reads.
	 */
	public void changepassDialog() {
		dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.popup_change_password);
		dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		newpass=(EditText) dialog2.findViewById(R.id.newpass);
		oldpass=(EditText) dialog2.findViewById(R.id.oldpass);
		error=(TextView) dialog2.findViewById(R.id.error);
		error.setVisibility(View.GONE);

		
		savepass=(Button) dialog2.findViewById(R.id.save_data);
		savepass.setOnClickListener(this);
		dialog2.show();
		
		
		
	}
	/**
	 * Assigns notsay, male and female, which the gender cases in onClick use for the tick marks.
	 */
	public void changeGender(){
		dialog3 = new Dialog(this);
		dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog3.setContentView(R.layout.popup_gender_dialog);
		dialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		notsay=(TextView) dialog3.findViewById(R.id.notsay);
		male=(TextView) dialog3.findViewById(R.id.male);
		female=(TextView) dialog3.findViewById(R.id.female);

		notsay.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);


		dialog3.show();
		
	}

	public void changeDOB() {
		dialog4 = new Dialog(this);
		dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog4.setContentView(R.layout.popup_dateofbirth_dialog);
		dialog4.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));


		dob = (DatePicker) dialog4.findViewById(R.id.datePicker1);

		// Presets the picker from text in day-month-year form with three numeric parts, as
		// savedate writes it: "5-3-1990" becomes updateDate(1990, 2, 5).
		if(!(tvdob.getText().toString().equals("-")))
		{
			String[] dateParts= tvdob.getText().toString().split("-");

			int day= Integer.valueOf(dateParts[0]);
			int month= Integer.valueOf(dateParts[1]);
			int year= Integer.valueOf(dateParts[2]);

			// stored month is one-based, DatePicker expects zero-based
			dob.updateDate(year, month-1, day);

		}




		savedate = (Button) dialog4.findViewById(R.id.savedate);
		savedate.setOnClickListener(this);



		dialog4.show();

	}

	/**
	 * Written only by the savedate case to build dd.
	 */
	int year,month,day;

	/**
	 * Sends the profile to the server; the result is the server's date_updated on success and null
	 * in every other case.
	 */
	class UpdateUserProfile extends AsyncTask<String, String, String> {

		File f;
		public UpdateUserProfile(File f) {
			this.f=f;

		}

		@Override
		protected void onPreExecute() {
			String m=getResources().getString(R.string.UpdatingProfile);

			pDialog = new ProgressDialog(Activity_EditProfile.this);
			pDialog.setMessage(m);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			// The progress dialog is not shown if the activity is already finishing.
			if (!isFinishing()) {
				pDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {



				// Copies the fields the change case set just before execute.
				String Full_name = fname;
				String u_id = uid;
				String gender = gend;
				String dob = dd;
			String imagename = uimage;


			Log.d("Open dialog details", Full_name + gender + dob);
				String updatedDate=null;

				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("User_id", u_id));
				params.add(new BasicNameValuePair("User_fullname", Full_name));
				params.add(new BasicNameValuePair("User_gender", gender));
				params.add(new BasicNameValuePair("User_dob", dob));
			params.add(new BasicNameValuePair("User_imagepath", imagename));
			// The picture is sent as the string that convert_bitmap_byte makes from the current
			// bmp, next to its file name.
			params.add(new BasicNameValuePair("User_image", ManagerClass.convert_bitmap_byte(bmp)));

			JSONObject json = jsonParser.makeHttpRequest(
						URL_USER_DETAILS_UPDATE, "POST", params);

				// No response, a success value other than 1, a missing date_updated or any parse
				// error all leave updatedDate null and are handled alike.
				if (json != null) {

					try {
						int success = json.getInt(TAG_SUCCESS);

						if (success == 1) {

						updatedDate = json.getString("date_updated");
					}

					} catch (Exception e) {


					}
				}
				return updatedDate;


		}

		@Override
		protected void onPostExecute(String updatedDate) {



			// On success the local row gets the same values plus the server's date, and
			// onBackPressed closes the screen with RESULT_OK; on failure the screen stays open
			// with a toast.
			if (updatedDate!=null) {


				dbModel.updateUserProfile(fname, gend, dd, uid,updatedDate);
				pDialog.dismiss();
				onBackPressed();


			} else {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
			}



		}

		}

	
}
