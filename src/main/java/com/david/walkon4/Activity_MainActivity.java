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
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ManagerClass;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.network.URLConnector;
import com.david.walkon4.network.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.tasks.Task;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MainActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
    /**
     * Decodes a drawable in two passes. The first pass only measures it, so outWidth and outHeight
     * are filled without allocating pixels. The second pass decodes with the power-of-two
     * inSampleSize from calculateInSampleSize, so the bitmap stays at least about reqWidth x
     * reqHeight but uses far less memory than the full image. The background cross-fade calls it
     * with a square target taken from ManagerClass.getImageSize.
     */
    public static Bitmap decodeSampledFromResource(int resId, int reqWidth, int reqHeight, Context cntx) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // In bounds-only mode this call returns no bitmap; its only effect is to fill
        // options.outWidth and options.outHeight for the size calculation.
        BitmapFactory.decodeResource( cntx.getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds has to be false again here; otherwise this second call would also
        // return only sizes and the ImageView would get no bitmap.
        return BitmapFactory.decodeResource( cntx.getResources(), resId, options) ;
    }

    /**
     * Returns the largest power of two that still leaves both halved dimensions at or above the
     * request. Example: a 2000x1500 image and a 400x400 request give halves of 1000x750. At 1 both
     * are at least 400, so the size doubles to 2. At 2 the height gives 375, which is below 400,
     * so the loop stops and returns 2, and the image decodes to 1000x750.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Calculate ratios of height and width to requested height and width
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Sets up the window, both Google clients, the Facebook callback, the splash views and the
     * background animation, then checks location, which may move straight on to another screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features and the fullscreen flag are set before any content view exists, because
        // the platform rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Builds the newer Google Sign-In client with email scope. handleSignInResult splits the
        // returned email at '@' to fill in the username, so the email must be requested.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Set true at startup so that a grant from the startup permission request does not open
        // the camera/gallery picker in onRequestPermissionsResult. Only the profile-picture click
        // clears it.
        IsAccountClicked=true;



            // Asks for all four PERMISSIONS as soon as any one is missing. The answer arrives in
            // onRequestPermissionsResult under PERMISSION_ALL.
            if (!hasPermissions(getApplicationContext() ,PERMISSIONS)) {
                ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_ALL);
            }

        setContentView(R.layout.activity_splash);
        // Local store used to find a returning user (favourites, login count) and to save the user
        // row after sign-up or login.
        dbModel=DBModel.getInstance(getApplicationContext());
        ManagerClass.createDirectory();
        // FileUtils built for the "Profile pictures" folder; imageFileFor resolves every profile
        // image name through this instance.
        fileUtils=new FileUtils(getApplicationContext(),"Profile pictures");
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        // bmp starts as the default drawable, so a sign-up without a chosen picture still has an
        // image to send and to save. The gallery, the camera and LoadProfileImage each replace it.
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg);
        // Older GoogleApiClient with the Plus API and login scope. It is connected in onStart and
        // produces the onConnected and onConnectionFailed callbacks, apart from the
        // GoogleSignInClient flow.
        mGoogleApiClient=new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
        // Either shows the location dialog or may start the next screen. startActivity does not
        // interrupt onCreate, so the views below are still bound either way.
        check_location();
        bgimage=(ImageView)findViewById(R.id.bgimage);
        // Starts the endless fade-out, swap, fade-in loop on the background image.
        ImageViewAnimatedChange(getApplicationContext(),bgimage);

        signup=(TextView)findViewById(R.id.sign_up_new_user);
        signup.setOnClickListener(this);
        simple_login=(TextView)findViewById(R.id.loginnow);
        simple_login.setOnClickListener(this);
        sign_in_button=(Button)findViewById(R.id.google_sign_in_button);
        sign_in_button.setOnClickListener(this);

        // Repeats the directory creation done a few lines earlier.
        ManagerClass.createDirectory();

        facebook_sign_in_button=(Button)findViewById(R.id.facebook_sign_in_button);
        facebook_sign_in_button.setOnClickListener(this);
        // onActivityResult forwards every unmatched request code to this manager. That forwarding
        // is what lets the Facebook callback registered below fire.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("TAG","Result : " + loginResult.toString());
                // Asks the Graph API for the logged-in profile with the access token from the
                // login. The callback runs when the response arrives.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object,GraphResponse response) {
                                Log.i("Login",response.toString());
                                // Get facebook data from login
                                try{
                                    String profilePicUrl="";
                                    // Every profile field falls back to an empty string when the
                                    // response lacks it.
                                    String Id = object.has("id") ? object.getString("id") : "";
                                    try
                                    {
                                        URL profile_pic = new URL("http://graph.facebook.com/" + Id + "/picture?type=large");
                                        Log.i("profile_pic", profile_pic + "");
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }

                                    // A missing email gives "" here, and the username on the next
                                    // line is the text before the first '@' of the email.
                                    String emailAddress =  object.has("email") ? object.getString("email") : "";
                                    String userName=emailAddress.substring(0,emailAddress.indexOf('@'));
                                    String dob= object.has("birthday") ? object.getString("birthday") : "";
                                    String gender= object.has("gender") ? object.getString("gender") : "";
                                    String full_name=object.has("name") ? object.getString("name") : "";
                                    // The picture address is built from the profile id;
                                    // LoadProfileImage fetches it with the HTTP client branch
                                    // because the source passed is "facebook".
                                    profilePicUrl="http://graph.facebook.com/" + Id + "/picture?type=large";
                                    String[] splt;
                                    String result="";
                                    // The birthday is split on '/' and reordered as part 2, part
                                    // 1, part 3, so a month/day/year value becomes day-month-year.
                                    // An empty birthday leaves the result as "".
                                    if(dob.length()>0)
                                    {
                                        splt=dob.split("/");
                                        result= splt[1] + "-" +splt[0]+"-"+splt[2];
                                    }
                                    // Opens the prefilled sign-up dialog at once, before the
                                    // picture downloads. LoadProfileImage later sets pro_image and
                                    // bmp.
                                    openDialog("Other",full_name, userName, emailAddress, gender, result);
                                    if(urlconn.isNetworkAvailable(Activity_MainActivity.this))
                                    {
                                        new LoadProfileImage(full_name,userName,emailAddress,result,gender,"facebook").execute(profilePicUrl);
                                    }
                                    else
                                    {
                                        Toast.makeText(getApplicationContext(), "Can't establish a reliable connection to the server", Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // The fields parameter limits the response to these keys, which are the ones read
                // in the callback above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,first_name,email,birthday,gender");
                request.setParameters(parameters);
                request.executeAsync();
                // Logs out of the SDK right after sending the request. The request already holds
                // the token it was built with.
                LoginManager.getInstance().logOut();
            }


            @Override
            public void onCancel() {
                Log.e("TAG","Result : Canceled By User");
            }


            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(Activity_MainActivity.this, "Response : " + exception.toString(), Toast.LENGTH_SHORT).show();

                Log.e("TAG","Result : " + exception.toString());
            }
        });

    }

    /**
     * Acts only when the stored ConnectionResult has a resolution. It launches the resolution UI
     * with RC_SIGN_IN, so the reply returns to onActivityResult on the same branch as the newer
     * Google Sign-In result. mIntentInProgress keeps onConnectionFailed from overwriting
     * mConnectionResult while that UI is open.
     */
    private void resolveSignInError() {
        Log.d("resolveSignInError",mGoogleApiClient.isConnecting()+"   " +mGoogleApiClient.isConnected()+"  "+google_button_click);

        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (Exception e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("onConnectionFailed",mIntentInProgress+" "+result);
        Log.d("onConnectionFailed",mGoogleApiClient.isConnecting()+"   " +mGoogleApiClient.isConnected()+"  "+google_button_click);

        if (!mIntentInProgress) {
            Log.d("onConnectionFailed", result + "");


            // Store the ConnectionResult so that we can use it later when the user clicks
            // 'sign-in'.
            mConnectionResult = result;

            if (mSignInClicked && google_button_click==1) {
                // The user has already clicked 'sign-in' so we attempt to resolve all
                // errors until the user is signed in, or they cancel.
                resolveSignInError();
                Log.d("onConnectionFailed", google_button_click + "");

            }
            else if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Reads LOCATION_PROVIDERS_ALLOWED and sends the broadcast only when that text does not
     * contain "gps".
     */
    private void turnGPSOn(){
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if(!provider.contains("gps")){ //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }
    /**
     * The settings button opens location settings with request code 5, which onActivityResult
     * sends back to check_location so the check runs again after the user returns. Cancel finishes
     * the activity.
     */
    public void show_location_dialog()
    {
        AlertDialog.Builder dialog =
                new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
        dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            // on press Settings button
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(myIntent, 5);

            }
        });
        dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            // on press cancel button
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });
        dialog.show();
    }
    public void check_location()
    {
        // check_location_status returns two flags. The dialog appears only when both are false, so
        // either source being on is enough to go on to checkfor_currentuser.
        boolean[] locationstatus=ManagerClass.check_location_status(lm,getApplicationContext());
        if(!locationstatus[0] && !locationstatus[1] )
        {
            show_location_dialog();

        } else {
            checkfor_currentuser();
        }
    }
    /**
     * Sends the user on: saved favourite categories lead to the first screen. With no favourites
     * and a login count other than 1000 it opens the category chooser. Otherwise it stays here to
     * sign in.
     */
    public void checkfor_currentuser()
    {

        int current_user_id = dbModel.check_already_login_count();

        ArrayList<String> favs=dbModel.fetch_favourite_categories_names();
        if(favs.size()>0)
        {
            Intent intent = new Intent(getApplicationContext(),Activity_FirstScreen.class);
            startActivity(intent);

        } else {
            if(current_user_id!=1000)
            {
                Intent intent = new Intent(getApplicationContext(),Activity_ChooseCategories.class);
                startActivity(intent);
            }

        }
    }
    /**
     * Builds the sign-up dialog and rebinds the form fields read later by UserSignUp and
     * start_next_act. It stores gender and birth date in shared fields. For any source other than
     * "Other", Source stays "Direct" and every field is shown and left blank.
     */
    public void openDialog(String sign_in_source, String full_Name, String username, String email_id, String gender, String d_o_birth)
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_sign_up_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.transparent)));
        pro_image=(ImageView)dialog.findViewById(R.id.profile_pic);
        pro_image.setOnClickListener(this);
        uname=(EditText)dialog.findViewById(R.id.username);
        full_name=(EditText)dialog.findViewById(R.id.full_name);
        entered_pwd=(EditText)dialog.findViewById(R.id.password);
        email=(EditText)dialog.findViewById(R.id.email);
        terms=(TextView)dialog.findViewById(R.id.terms);
        terms.setText(Html.fromHtml(getString(R.string.terms_condition)));
        terms.setOnClickListener(this);
        entered_pwd.setVisibility(View.VISIBLE);
        email.setVisibility(View.VISIBLE);
        Source="Direct";
        final_gender=gender;
        DOB=d_o_birth;

        // Social sign-in hides email and password but fills them in. The password becomes the
        // literal "Other", so check_all_inputs passes and the sign-up still validates the hidden
        // email.
        if(sign_in_source.equals("Other"))
        {
            entered_pwd.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            email.setText(email_id);
            full_name.setText(full_Name);
            uname.setText(username);
            entered_pwd.setText("Other");
            // Shows whatever bmp holds now, the default or an earlier image. LoadProfileImage
            // replaces it once the download finishes.
            pro_image.setImageBitmap(bmp);
            Source="Other";

        }

        sign_up_dialog=(Button)dialog.findViewById(R.id.sign_up_button);
        sign_up_dialog.setOnClickListener(this);
        dialog.setCancelable(true);

        // A window must not be shown for an activity that is already finishing, and a dialog that
        // is already visible is not shown again.
        if (!this.isFinishing()) {
            if(dialog!=null && !dialog.isShowing())
            {
                dialog.show();
            }

        }

        // The legacy client is dropped whenever this dialog opens; onStart connects it again next
        // time.
        if(mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }

        // Cancelling resets google_button_click from 1 to 0, so a later onConnected will not
        // reopen this dialog. The Google account is cleared and bmp goes back to the default only
        // when the legacy client is connected.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(google_button_click==1)
                {
                    google_button_click--;
                }

                if (mGoogleApiClient.isConnected())
                {
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg);

                }


            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        //if user is already logged in with google then clear default account and make signout
        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected() )
        {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();

            mGoogleApiClient.connect();

        }


        super.onResume();
    }




    /**
     * Toggles image_index between 0 and 1 to pick one of the two image_ids. The first call returns
     * 1, so the first swap shows the second drawable.
     */
    public int nextImageIndex() {

        if(image_index==0)
        {
            image_index=1;

        } else
        {
            image_index=0;

        }

        return image_index;
    }




    /**
     * Runs a loop with no end: fade out, then decode and set the next image, then fade in, then
     * fade out again. Each swap decodes a new sampled bitmap instead of keeping both images in
     * memory.
     */
    public void ImageViewAnimatedChange(Context c, final ImageView v) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(decodeSampledFromResource(image_ids[nextImageIndex()],ManagerClass.getImageSize(getApplicationContext()),ManagerClass.getImageSize(getApplicationContext()),getApplicationContext()));
                // Setting the listener again on the same anim_in each cycle replaces the old one,
                // so only one listener is active at a time.
                anim_in.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        v.startAnimation(anim_out);
                    }
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Picker dialog for the profile picture. Its two rows are handled in onClick and start
     * requests 2 (camera) and 1 (gallery); onActivityResult closes dialog1 after a successful
     * choice.
     */
    public void openDialog2()
    {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_camera_option);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.white)));
        dialog1.setCancelable(true);
        rlv=(RelativeLayout)dialog1.findViewById(R.id.open_camera);
        rlv.setOnClickListener(this);
        rlv1=(RelativeLayout)dialog1.findViewById(R.id.choose_from_gallery);
        rlv1.setOnClickListener(this);
        dialog1.show();

    }

    /**
     * Login dialog. UserAttemptLogin reads login_uemail and pwd from it, and closes dialog2 when
     * the server returns a user.
     */
    public void openDialog1()
    {
        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.popup_sign_in_dialog);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.white)));
        dialog2.setCancelable(true);
        login_uemail=(EditText)dialog2.findViewById(R.id.signin_useremail);
        pwd=(EditText)dialog2.findViewById(R.id.signin_password);
        sign_in_dialog=(Button)dialog2.findViewById(R.id.signin_button);
        sign_in_dialog.setOnClickListener(this);
        dialog2.show();

    }
    /**
     * Returns false at the first permission not granted. Below Android M, or with a null context
     * or array, it returns true without checking, since runtime grants apply only from M on.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions)
            {
                Log.e("TAG",permission + " Permission is : " + ContextCompat.checkSelfPermission(this,permission));
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("TAG","Permission is taked. : " + permission);
                    return false;
                }

            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG","onRequest Permission Result called");
        switch (requestCode) {

            case PERMISSION_ALL:

                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results

                for (int i = 0; i < permissions.length; i++)
                {
                    perms.put(permissions[i], grantResults[i]);
                }

                // A permission that is not in this request's arrays keeps its preset granted value
                // and does not block the check.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    if(!IsAccountClicked)
                    {
                        openDialog2();
                    }

                } else {

                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);



        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.choose_from_gallery:
                // Gallery pick uses request code 1; onActivityResult reads the file path from
                // MediaStore.
                Intent i = new Intent( Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, 1);

                break;
            case R.id.terms:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://server.example/terms.php")));
                break;

            case R.id.facebook_sign_in_button:


            // Starts Facebook login with profile, email and birthday read permissions. The result
            // comes back through callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile","email", "user_birthday"));

                break;
            case R.id.google_sign_in_button:

                IsAccountClicked=true;
                // Google sign-in starts only when every permission in PERMISSIONS is already
                // granted; otherwise it only asks for them.
                if (!hasPermissions(this ,PERMISSIONS))
                {
                    ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_ALL);
                }else {
                    doGoogleSignin();

                }

                break;
            case R.id.open_camera:

                // Without an output file the camera returns a thumbnail in the "data" extra, which
                // onActivityResult reads under request code 2.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 2);

                break;
            case R.id.loginnow:

                openDialog1();
                break;
            case R.id.signin_button:
                ManagerClass.hideKeyboard(this);
                // Login runs only with a network; otherwise the dialog stays open and a toast
                // explains why.
                if(urlconn.isNetworkAvailable(this))
                {
                    new UserAttemptLogin().execute();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Can't establish a reliable connection to the server", Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.sign_up_button:
                ManagerClass.hideKeyboard(this);

                // Sign-up checks, in order, the email format, then that the four fields are not
                // empty, then the network. Each failure shows its own toast and starts no request.
                if(ManagerClass.emailaddressvalidation(email.getText().toString()))
                {
                    if(check_all_inputs())
                    {
                        if(urlconn.isNetworkAvailable(this))
                        {
                            new UserSignUp().execute();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.Missing_inputs, Toast.LENGTH_SHORT).show();
                    }

                }

                else
                {
                    Toast.makeText(getApplicationContext(), R.string.email_not_valid, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.profile_pic:
                if (!hasPermissions(this ,PERMISSIONS)) {
                    Log.e("TAG","Permission is denied so take permission");

                    ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_ALL);
                } else {
                    IsAccountClicked=false;
                    // Clearing the flag marks the profile-picture path, the only one that
                    // onRequestPermissionsResult continues to the picker.
                    openDialog2();
                }

                break;

            case R.id.sign_up_new_user:
                // "Simple" is not "Other", so the dialog opens as a blank direct form with Source
                // "Direct".
                openDialog("Simple", "", "", "", "","");
                break;

        }
    }
    /**
     * Opens the Google Sign-In UI. The result returns to onActivityResult under RC_SIGN_IN and
     * goes to handleSignInResult.
     */
    private void doGoogleSignin() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Copies the login server's user object into a local row key by key, then opens the category
     * chooser. Any missing key throws JSONException, which is swallowed, so nothing is saved and
     * the screen does not change.
     */
    public void start_next_act_jobj(JSONObject obj)
    {
        try
        {
            ContentValues cv=new ContentValues();
            cv.put("User_id",obj.getString("User_id"));
            cv.put("User_fullname",obj.getString("User_fullname"));
            cv.put("User_name",obj.getString("User_name"));
            cv.put("User_email",obj.getString("User_email"));
            cv.put("User_password",obj.getString("User_password"));
            cv.put("User_imagepath",obj.getString("User_imagepath"));
            cv.put("User_source",obj.getString("User_source"));
            cv.put("User_gender",obj.getString("User_gender"));
            cv.put("User_dob",obj.getString("User_dob"));
            cv.put("date_added",obj.getString("date_added"));
            cv.put("date_updated",obj.getString("date_updated"));
            cv.put("Paid",obj.getInt("Paid"));
            cv.put("date_paid",obj.getString("date_paid"));
            dbModel.addUserData(cv);
            Intent intent = new Intent(getApplicationContext(),Activity_ChooseCategories.class);
            startActivity(intent);
        }

        catch(Exception oe)
        {

        }
    }

    /**
     * Builds the local row after sign-up. Id, image path, dates and paid state come from the
     * server; name, username, email and password come from the dialog fields; source, gender and
     * birth date come from the shared fields. It cancels the sign-up dialog before opening the
     * category chooser.
     */
    public void start_next_act(JSONObject obj)
    {
        try
        {
            ContentValues cv=new ContentValues();
            cv.put("User_id",obj.getInt("User_id"));
            Log.d("User Id string",""+obj.getInt("User_id"));
            cv.put("User_fullname",full_name.getText().toString());
            cv.put("User_name",uname.getText().toString());
            cv.put("User_email",email.getText().toString());
            cv.put("User_password",entered_pwd.getText().toString());
            cv.put("User_imagepath",obj.getString("User_imagepath"));
            cv.put("User_source",Source);
            cv.put("User_gender",final_gender);
            cv.put("User_dob",DOB);
            cv.put("date_added",obj.getString("date_added"));
            cv.put("date_updated",obj.getString("date_updated"));
            cv.put("Paid",obj.getInt("Paid"));
            cv.put("date_paid",obj.getString("date_paid"));
            Log.d("values",final_gender +" "+DOB);
            dbModel.addUserData(cv);
            dialog.cancel();
            Intent intent = new Intent(getApplicationContext(),Activity_ChooseCategories.class);
            startActivity(intent);
        }

        catch(Exception oe)
        {

        }
    }



    /**
     * Writes the current bmp to the file named by the server's User_imagepath, resolved through
     * imageFileFor, and returns that file. It returns null on any exception, including a name that
     * imageFileFor rejects.
     */
    public File save_image_to_Sd(JSONObject obj)
    {

        try
        {
            ManagerClass.createDirectory();
            File imagefile =imageFileFor(obj.getString("User_imagepath"));
            Log.d("Bmp",""+bmp);
            FileUtils.writeFile(this,bmp,imagefile, R.drawable.defaultimg);
            return imagefile;

        }
        catch(Exception o)
        {
            return null;

        }
    }

    /**
     * Rejects a null name, an absolute path, a leading forward or back slash, and any ".." segment
     * split on either slash before resolving through fileUtils. For example "a/../b.jpg" throws,
     * while "u12.jpg" is passed on.
     */
    private File imageFileFor(String name)
    {
        if (name == null || name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute())
        {
            throw new IllegalArgumentException("Invalid image name");
        }
        for (String part : name.split("[/\\\\]"))
        {
            if (part.equals(".."))
            {
                throw new IllegalArgumentException("Invalid image name");
            }
        }
        return fileUtils.getFile(name);
    }


    /**
     * getResult throws ApiException when sign-in fails or is cancelled, which leads to the retry
     * toast. On success it opens the "Other" dialog with the name, the email and the text before
     * '@' as username, gender and birth date empty, and loads the photo through the URL-stream
     * branch of LoadProfileImage.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            //        google signin data
            Log.d("onConnected", "called");

            String full_name = account.getDisplayName();
            String emailAddress = account.getEmail();
            String profile_pic =account.getPhotoUrl().toString();


            String userName=emailAddress.substring(0,emailAddress.indexOf('@'));
            openDialog("Other",full_name, userName, emailAddress, "", "");
            new LoadProfileImage(full_name,userName,emailAddress,"","","google").execute(profile_pic);



            // Signed in successfully, show authenticated UI.

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OnActivity Result","called");

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else{
            // Gallery and camera results count only when they are RESULT_OK and carry data. A
            // cancelled pick is neither 5 nor handled here, so it falls through to
            // callbackManager.
            if (resultCode==RESULT_OK && data!=null && (requestCode==1 || requestCode==2))
            {
                if(requestCode==1)
                {
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    // Looks up the file path of the picked image through the MediaStore DATA
                    // column of the returned content URI.
                    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes the picked file downsampled, keeping the bitmap small before it is
                    // shown and later encoded for sign-up.
                    options.inSampleSize=3;
                    bmp = BitmapFactory.decodeFile(picturePath,options);
                }

                if(requestCode==2)
                {
                    // The camera thumbnail comes from the "data" extra as a Bitmap.
                    bmp = (Bitmap) data.getExtras().get("data");
                }
                pro_image.setImageBitmap(bmp);
                // Shows the new picture in the sign-up dialog and closes the picker.
                dialog1.cancel();
            }
            else if(requestCode==5)
            {
                // Runs the location check again after the user comes back from the settings screen
                // opened by show_location_dialog.
                check_location();
            }
            else
            {
                // Hands the result to the Facebook SDK so the callback registered in onCreate
                // runs.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }




    }

    /**
     * True only when all four sign-up fields are non-empty. Whitespace counts as content, and in
     * "Other" mode the hidden password already holds "Other".
     */
    public boolean check_all_inputs()
    {
        return !TextUtils.equals(uname.getText().toString(),"")
                && !TextUtils.equals(entered_pwd.getText().toString(),"")
                && !TextUtils.equals(full_name.getText().toString(),"")
                && !TextUtils.equals(email.getText().toString(),"");
    }

    /**
     * True only when the database lookup returns exactly 1; any other count, including 0 or
     * several matches, is false.
     */
    public boolean checkdb_entries(String user_email, String user_password)
    {
        return dbModel.getUserData_fromIDPWD(user_email,user_password)==1;
    }

    /**
     * True only when both login fields contain text.
     */
    public boolean checkID_PWD()
    {
        return !TextUtils.equals(login_uemail.getText().toString(),"")
                && !TextUtils.equals(pwd.getText().toString(),"");
    }

    //Http Request Part AsyncTask
    //User Sign Up Part
    JSONParser jsonParser = new JSONParser();

    //User Login Part
    private ProgressDialog pDialog;
    /**
     * Used for the network checks before sign-up, login, profile downloads and the stored-image
     * fetch.
     */
    URLConnector urlconn=new URLConnector();
    /**
     * Keys read from every server JSON reply: an integer status under "success" and text under
     * "message".
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    Bitmap bmp=null;
    /**
     * The two backgrounds alternated by nextImageIndex; indexes above 1 never occur.
     */
    int[] image_ids={R.drawable.image2,R.drawable.image3};
    int image_index=0;
    /**
     * Endpoint that receives the sign-up POST built in UserSignUp.
     */
    private String URL_USER_INSERT="https://server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_user_table_insert.php";
    /**
     * Endpoint that receives the email/password POST from UserAttemptLogin.
     */
    private String URL_USER_LOGIN="https://server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_user_login.php";


    /**
     * Sign-up request. onPreExecute reads the dialog fields on the UI thread and shows a progress
     * dialog that cannot be cancelled. doInBackground posts them with the shared Source, gender,
     * DOB and bmp. onPostExecute saves the image and the local row when the reply reports success
     * 1.
     */
    class UserSignUp extends AsyncTask<String, String, JSONObject> {
        String userFullName;
        String userName;
        String userEmail;
        String userPassword;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The field values are copied here on the main thread, since views must not be read
            // from doInBackground.
            userFullName = full_name.getText().toString();
            userName = uname.getText().toString();
            userEmail= email.getText().toString();
            userPassword= entered_pwd.getText().toString();
            pDialog = new ProgressDialog(Activity_MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.ValidatingUser));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            if (!Activity_MainActivity.this.isFinishing()) {
                if(pDialog!=null && !pDialog.isShowing())
                {
                    pDialog.show();
                }
            }
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            // Building Parameters

            List<NameValuePair> params_new = new ArrayList<NameValuePair>();
            params_new.add(new BasicNameValuePair("User_fullname", userFullName));
            params_new.add(new BasicNameValuePair("User_name", userName));
            params_new.add(new BasicNameValuePair("User_email", userEmail));

            params_new.add(new BasicNameValuePair("User_password", userPassword));
            // Source, final_gender and DOB are read from the activity at send time; openDialog
            // sets them.
            params_new.add(new BasicNameValuePair("User_source", Source));
            params_new.add(new BasicNameValuePair("User_gender", final_gender));
            params_new.add(new BasicNameValuePair("User_dob", DOB));
            // bmp, whether default, picked, photographed or downloaded, is sent as text produced
            // by ManagerClass.convert_bitmap_byte.
            String encoded_img_String=ManagerClass.convert_bitmap_byte(bmp);
            params_new.add(new BasicNameValuePair("User_image", encoded_img_String));
            try {
                // Also writes the same encoded image text to a file named "file" from a FileUtils
                // instance for "dataa". Any failure here is ignored and does not stop the request.
                File imagefile = new FileUtils(Activity_MainActivity.this,"dataa").downloadgetFile("file");
                FileWriter fw = new FileWriter(imagefile.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write( ManagerClass.convert_bitmap_byte(bmp));
                bw.close();

            }
            catch(Exception ex)
            {

            }

            Log.d("Open dialog details", userFullName + " " + userName + " " + userEmail + " " + Source+" "+URL_USER_INSERT);
            JSONObject json = jsonParser.makeHttpRequest(URL_USER_INSERT, "POST", params_new);
            Log.d("Create Response", json.toString());
            return json;
        }
        /**
         * The progress dialog is dismissed first. A null reply shows an error toast; any status
         * other than 1 shows a toast only for the exact message "User already exist..!". JSON
         * errors are logged.
         */
        protected void onPostExecute(JSONObject result) {
            pDialog.dismiss();
            int success;
            try
            {
                if(result!=null)
                {
                    success = result.getInt(TAG_SUCCESS);
                    if (success == 1)
                    {
                        JSONArray datapoints = result.getJSONArray("User_info");
                        // The image is saved from the first User_info entry before start_next_act,
                        // which closes the dialog and leaves this screen.
                        save_image_to_Sd(datapoints.getJSONObject(0));
                        start_next_act(datapoints.getJSONObject(0));
                    }
                    else
                    {
                        String msg = result.getString(TAG_MESSAGE);
                        if(msg.equals("User already exist..!"))
                        {
                            Toast.makeText(getApplicationContext(), "User already exist", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(Activity_MainActivity.this, R.string.error_saving_photos, Toast.LENGTH_SHORT).show();

                }
            }
            catch(Exception ex)
            {
                Log.d("errro",""+ex);
            }
        }
    }
    ImageView pro_image;
    ImageView bgimage;

    Button facebook_sign_in_button;
    Button sign_up_dialog;
    TextView signup;
    TextView simple_login;
    TextView terms;

    /**
     * Sign-up dialog; openDialog creates it again each time, and start_next_act cancels it.
     */
    Dialog dialog;
    /**
     * Camera/gallery picker dialog, closed by onActivityResult after a successful pick.
     */
    Dialog dialog1;
    /**
     * Login dialog, closed by UserAttemptLogin when a user is returned.
     */
    Dialog dialog2;
    RelativeLayout rlv;
    RelativeLayout rlv1;

    Button sign_in_dialog;
    Button sign_in_button;
    CallbackManager callbackManager;
    /**
     * Sign-up form fields, rebound every time openDialog runs; UserSignUp and start_next_act read
     * the most recent dialog's fields.
     */
    EditText uname,email,full_name,entered_pwd;
    EditText  login_uemail,pwd;
    DBModel dbModel;
    FileUtils fileUtils;
    ProgressBar progressBar;
    /**
     * Set by openDialog and read by UserSignUp and start_next_act. Source is either "Direct" or
     * "Other".
     */
    String Source,final_gender,DOB;
    LocationManager lm;
    /**
     * Request code that ties requestPermissions calls to the PERMISSION_ALL case in
     * onRequestPermissionsResult.
     */
    final int PERMISSION_ALL = 1;

    /**
     * The same four permissions that onRequestPermissionsResult checks one by one.
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA,Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Tells the profile-picture path (false) apart from the startup and Google-button paths (true)
     * when the permission result arrives.
     */
    boolean IsAccountClicked=false;











    /**
     * Request code shared by the newer sign-in intent and the legacy resolution intent; both
     * return to the same branch of onActivityResult.
     */
    private static final int RC_SIGN_IN = 100;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution intent is open, so onConnectionFailed leaves mConnectionResult
     * alone.
     */
    private boolean mIntentInProgress;
    /**
     * Set by GoogleSignInButton before resolving and cleared on every onConnected.
     */
    private boolean mSignInClicked;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Static, so it outlives a single activity instance. It only ever moves from 0 to 1
     * (GoogleSignInButton) or from 1 to 0 (dialog cancel), and 1 gates onConnected and
     * onConnectionSuspended.
     */
    static int google_button_click=0;
    /**
     * Last failure saved by onConnectionFailed and used by resolveSignInError.
     */
    private ConnectionResult mConnectionResult;


    /**
     * Login request. doInBackground posts email and password, then returns the first User_info
     * object when success is 1. It returns null for any other status or a JSON error.
     */
    class UserAttemptLogin extends AsyncTask<String, String, JSONObject> {
        String userEmail;
        String userPassword;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userEmail = login_uemail.getText().toString();
            userPassword = pwd.getText().toString();
            pDialog = new ProgressDialog(Activity_MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.LogginginUser));
            pDialog.setIndeterminate(false);
            // Unlike sign-up, this progress dialog can be cancelled by the user.
            pDialog.setCancelable(true);
            if (!Activity_MainActivity.this.isFinishing()) {
                pDialog.show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("User_email", userEmail));
            params.add(new BasicNameValuePair("User_password", userPassword));

            Log.d("request!", "starting");
            JSONObject json = jsonParser.makeHttpRequest(URL_USER_LOGIN, "POST", params);
            Log.d("Login attempt", json.toString());
            try {
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {

                    JSONArray datapoints = json.getJSONArray("User_info");
                    return datapoints.getJSONObject(0);

                } else {
                    // failed to log in
                    json.getString(TAG_MESSAGE);
                    return null;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(JSONObject data) {
            pDialog.dismiss();
            if(data!=null)
            {
                try
                {

                    String imagename=data.getString("User_imagepath");
                    // The image address is a fixed server base plus the file name stored for the
                    // user.
                    imagename="http://server.example/demo/directory/images/user/"+imagename;
                    if(urlconn.isNetworkAvailable(Activity_MainActivity.this))
                    {
                        // The stored image is downloaded first; getImageFromURL then saves the
                        // user row and moves on. Without a network only a toast appears and
                        // neither the image nor the user is saved.
                        new getImageFromURL(data).execute(imagename);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),R.string.cantestablish,Toast.LENGTH_SHORT).show();
                    }

                }
                catch(Exception ex)
                {

                }

                // The login dialog closes once a user is returned, whether or not the download
                // started.
                dialog2.cancel();
            } else {
                Toast.makeText(Activity_MainActivity.this, R.string.error_logging, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Downloads one URL into the local file named by the user's User_imagepath, with the name
     * checked by imageFileFor. onPostExecute always calls start_next_act_jobj, because
     * doInBackground catches every exception and returns null, so a failed download still saves
     * the user and moves on.
     */
    public class getImageFromURL extends AsyncTask<String, String, String>
    {

        HttpURLConnection conn;
        OutputStream os;
        JSONObject jobj;
        public getImageFromURL(JSONObject data) {
            jobj=data;
            ManagerClass.createDirectory();
        }

        @Override
        protected String doInBackground(String... paths) {

            try {

                conn =  (HttpURLConnection)new URL(paths[0]).openConnection();
                conn.setConnectTimeout(20000);

                String Filename = jobj.getString("User_imagepath");
                conn.setInstanceFollowRedirects(true);
                Log.d("Path", paths[0]);
                InputStream   inputStream = conn.getInputStream();
                // The name is checked before the output stream opens, so a rejected name throws
                // inside the try and no file is written.
                File imagefile=imageFileFor(Filename);

                os=new FileOutputStream(imagefile);
                // Copies the whole response body into the file, which is then closed before the
                // connection is released.
                Utils.fastCopy(inputStream, os);
                os.close();
                conn.disconnect();


            } catch (Exception e) {
                Log.d("error", "" + e);

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            start_next_act_jobj(jobj);
            super.onPostExecute(result);
        }


    }





    /**
     * Fetches a profile picture for the social sign-in dialog. The constructor runs on the calling
     * UI thread and shows the progress bar; onPostExecute hides it. The result is stored in the
     * shared bmp, which UserSignUp later sends.
     */
    private class LoadProfileImage extends AsyncTask<String, Void,Bitmap> {


        String name;
        String userName;
        String email;
        String dob;
        String gender;


        String source;
        public LoadProfileImage(String full_name, String uname, String email_address, String d_o_b, String gender_of_user, String source) {
            this.name=full_name;
            this.userName=uname;
            this.email=email_address;
            this.source=source;
            this.dob=d_o_b;
            gender=gender_of_user;
            progressBar.setVisibility(View.VISIBLE);

        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            Log.d("onBackground", "called");
            Bitmap profileBitmap=null;

            // Source "google" reads the URL stream directly; any other source, "facebook" here,
            // goes through the Apache HTTP client.
            if(source.equals("google"))
            {
                try {
                    InputStream    in = new java.net.URL(urldisplay).openStream();

                    profileBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }

            else
            {
                try {
                    HttpGet httpRequest = new HttpGet(URI.create(urldisplay) );

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(httpRequest);

                    HttpEntity entity = response.getEntity();
                    // Buffering loads the whole body into memory, so decodeStream reads from a
                    // complete, repeatable stream.
                    BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
                    InputStream input = b_entity.getContent();

                    profileBitmap = BitmapFactory.decodeStream(input);
                    // Aborting the request after decoding releases the client's connection.
                    httpRequest.abort();

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }


            // Assigned in the background thread; a failed fetch leaves bmp null, since
            // profileBitmap stays null.
            bmp=profileBitmap;
            return profileBitmap;
        }

        protected void onPostExecute(Bitmap result) {
            progressBar.setVisibility(View.GONE);
            Log.d("onPostExecute", "called");

            // pro_image exists only after openDialog has run, so the check avoids touching a view
            // that was never bound.
            if(pro_image!=null)
            {
                pro_image.setImageBitmap(result);
            }


            super.onPostExecute(result);

        }
    }




    /**
     * Legacy Google sign-in trigger. It sets google_button_click from 0 to 1. If the client is
     * connected, it clears the account and reconnects it. When no connection is in progress, it
     * marks sign-in as started and resolves the stored failure. The progress dialog spans only
     * this work.
     */
    class GoogleSignInButton extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_MainActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMessage(getResources().getString(R.string.siginingin));
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if(google_button_click==0)
            {
                google_button_click++;
            }

            if (mGoogleApiClient!=null && mGoogleApiClient.isConnected())
            {
                Log.d("Signed in","");
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                mGoogleApiClient.disconnect();
                mGoogleApiClient.connect();
            }
            if (!mGoogleApiClient.isConnecting())
            {
                if(google_button_click==1)
                {
                    mSignInClicked = true;
                    Log.d("Onclick google ", "called");
                    resolveSignInError();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mSignInClicked = false;

        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null && google_button_click==1) {



            Log.d("onConnected","called");

            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            String full_name = currentPerson.getDisplayName();

            String emailAddress = Plus.AccountApi.getAccountName(mGoogleApiClient);
            // The image URL is taken to end with a two-character size value; for example an
            // address ending in "sz=50" becomes "sz=100" on the next line.
            String profile_pic =currentPerson.getImage().getUrl();
            // Replace the trailing size parameter to request a 100px image
            profile_pic= profile_pic.substring(0, profile_pic.length() - 2) + 100;

            String userName=emailAddress.substring(0,emailAddress.indexOf('@'));
            String dob= currentPerson.getBirthday();
            // A missing birthday becomes "", which is the same empty value the other sign-in paths
            // pass to openDialog.
            if(dob==null)
            {
                dob="";
            }
            openDialog("Other",full_name, userName, emailAddress, "", dob);
            new LoadProfileImage(full_name,userName,emailAddress,dob,"","google").execute(profile_pic);

        }}

    @Override
    public void onConnectionSuspended(int arg0) {
        Log.d("onConnectionSuspended",mGoogleApiClient.isConnecting()+"   " +mGoogleApiClient.isConnected()+"  "+google_button_click);

        if(google_button_click==1)
        {
            mGoogleApiClient.connect();
        }

    }


}
