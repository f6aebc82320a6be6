/*
 * Shows one event passed in as the "eventDetail" serializable extra: name, registering user, start
 * and end times, description, a header photo and a grid of photo thumbnails. Scrolling drives a
 * collapsing header: onScrollChanged moves the image and overlay, scales the title, moves the FAB
 * and makes the toolbar opaque once the header has collapsed. The Join/Leave button runs
 * InsertEventInvolverment, which posts to the server and, on success, toggles the current user in
 * the event's comma-joined user string, stores it in the local database and relabels the button.
 * Going back returns that user string and the list position to the caller.
 */
package com.david.walkon4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.adapters.Adapter_Place_Photo_fordisplay;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.Config;
import com.david.walkon4.extra.ExpandableHeightGridView;
import com.david.walkon4.fileUtils.FileUtils;
import com.david.walkon4.fileUtils.ImageLoader;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.EventsData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_View_event_Deatails extends AppCompatActivity implements View.OnClickListener,ObservableScrollViewCallbacks {

    /**
     * Upper bound of the extra title scale, so the title ranges from 1.0x when collapsed to 1.3x
     * when the header is fully open.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    int i=0;
    private ImageView mImageView;
    private View mOverlayView;
    private ObservableScrollView mScrollView;
    private TextView mTitleView,mTitleUserName;
    private TextView mFab;
    private int mFabMargin;
    /**
     * Header image height in pixels; together with mActionBarSize it defines how far the header
     * can collapse.
     */
    private int mFlexibleSpaceImageHeight;
    /**
     * The FAB and user name are hidden while the FAB's Y translation is below this many pixels.
     */
    private int mFlexibleSpaceShowFabOffset;
    /**
     * Remembers the current FAB state so showFab and hideFab only start an animation when the
     * state actually changes, not on every scroll event.
     */
    private boolean mFabIsShown;

    ArrayList<Activity_Read_All_Reviews.reviews_items> reviewitems;
    ImageLoader imageLoader;
    String placeid;

    Button btnJoinLeaveUser, btnViewAllUsers;
    String EVENT_NAME;

    /**
     * Every photo name from the event, passed whole to the full-screen viewer together with the
     * clicked grid position.
     */
    String[] photos_array;

    Bitmap bmp;
    Dialog dialog1;
    int colorrnd;
    Random rnd;
    int colorrnd1;
    Random rnd1;

    /**
     * Grid contents built by ImageList: at most four photo names, plus a null cell when there are
     * more.
     */
    ArrayList<String> imgList;
    ExpandableHeightGridView gridview;
    /**
     * Extra label for the grid adapter: the count of photos not shown followed by "+", or "less
     * than five".
     */
    String data;
    FileUtils fileUtils;
    TextView tvEventDiscription,tvEventStartOn,tvEventEndOn;
    Toolbar toolbar;
    /**
     * Row position of this event in the calling list, returned unchanged on back so the caller
     * knows which row to refresh.
     */
    int eventViewPosition;
    EventsData eventDataModel;
    DBModel dbModel;
    /**
     * Kept as a string because the joined-user list is a list of strings and membership is tested
     * with contains.
     */
    String currUserId;

    private static final String TAG_SUCCESS = "Success";
    /**
     * Join/leave endpoint; the task sends event_id, user_id and action (1 to join, 0 to leave).
     */
    private String URL_EVENT_JOIN_DATA = "http://appserver.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_events_by_add_remove_user.php";

    JSONParser jsonParser = new JSONParser();
    /**
     * Shared by open_dialog and the join task, each of which replaces it with a new dialog;
     * close_dialog dismisses whichever was created last.
     */
    public ProgressDialog pDialog;

    private int mActionBarSize;

    private int mToolbarColor;

    // True if the toolbar should have a solid background at the top of the scroll.
    private static final boolean TOOLBAR_IS_STICKY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details_new);
        dbModel = DBModel.getInstance(getApplicationContext());
        currUserId =""+ dbModel.selectCurrentUserId();

        eventViewPosition = getIntent().getIntExtra("eventViewPosition",0);
        eventDataModel = (EventsData) (getIntent().getSerializableExtra("eventDetail"));
        reviewitems=new ArrayList<>();
        imageLoader=new ImageLoader(getApplicationContext(),"PlacePhotos");
        fileUtils=new FileUtils(getApplicationContext(),"PlacePhotos");
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.actionbar_primary_color);


       // Gives the toolbar a translucent black background until onScrollChanged sets its colour.
       if (!TOOLBAR_IS_STICKY) {
           toolbar.setBackgroundColor(Color.parseColor("#55000000"));
       }

        mImageView = (ImageView) findViewById(R.id.img);
        mOverlayView = findViewById(R.id.overlay);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mTitleView = (TextView) findViewById(R.id.place_name);
        mTitleUserName=(TextView) findViewById(R.id.regByUserName);
        tvEventStartOn =(TextView)findViewById(R.id.tvEventStartOn);
        tvEventEndOn =(TextView)findViewById(R.id.tvEventEndOn);
        tvEventDiscription = (TextView)findViewById(R.id.tvEventDiscription);
        mFab =(TextView)findViewById(R.id.fab);
        // The FAB starts scaled to zero so that showFab's 200 ms animation grows it from nothing.
        mFab.setVisibility(View.GONE);
        mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
        //For preLolipop
        ViewHelper.setScaleX(mFab, 0);
        ViewHelper.setScaleY(mFab, 0);


        // Runs once the layout is measured, so view heights are known; it forces scroll position 0
        // and applies the header layout for that position.
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
                onScrollChanged(0, false, false);
            }
        });

        rnd = new Random();
        colorrnd = Color.argb(130, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        rnd1 = new Random();
        colorrnd1 = Color.argb(130, rnd1.nextInt(256), rnd1.nextInt(256), rnd1.nextInt(256));
        gridview = (ExpandableHeightGridView) findViewById(R.id.gridview);
        // Opens the full-screen viewer at the tapped position; the grid shows the first names of
        // photos_array in order, so position 4 (the overflow cell) opens the fifth photo.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getApplicationContext(),Activity_Place_ImagesFullScreen.class);
                intent.putExtra("id",photos_array );
                intent.putExtra("position",position);
                startActivity(intent);

            }
        });

        btnJoinLeaveUser = (Button)findViewById(R.id.btnJoinLeaveUser);
        btnJoinLeaveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator cannot join or leave; other users leave when their id is already in
                // the joined list and join otherwise. The catch also covers Integer.parseInt
                // failing on currUserId.
                try{
                    if(eventDataModel.getEvent_register_userid() != Integer.parseInt(currUserId)) {
                        if (Config.convertStringToList(eventDataModel.getEvent_joined_users()).contains(currUserId)) {
                            new InsertEventInvolverment(false).execute();
                        } else {
                            new InsertEventInvolverment(true).execute();
                        }
                    }else Toast.makeText(Activity_View_event_Deatails.this, "This event created by you so can't leaved this event.", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        btnViewAllUsers = (Button)findViewById(R.id.btnViewAllUsers);
        btnViewAllUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Activity_View_event_Deatails.this, Activity_Event_user_List.class);
                // The user-list screen takes the event id as a string extra.
                intent.putExtra("Place_event_id", String.valueOf(eventDataModel.getEvent_id()));
                startActivity(intent);

            }
        });

        // The dialog is opened first; show_placedata closes it, and the else branch closes it when
        // the event has no positive id or no name, leaving the fields empty.
        open_dialog(getResources().getString(R.string.fetchingplaceeventsdetails));
        if(eventDataModel.getEvent_id()>0&&eventDataModel.getEvent_name()!=null){
            show_placedata(eventDataModel);
        }else close_dialog();
    }

    /**
     * Fills the detail views from the event; photos come as one comma-separated string, which
     * ImageList turns into the header image and the grid contents before the adapter is built. The
     * button label comes from whether currUserId is in eventDataModel's joined users.
     */
    public void show_placedata(EventsData eventDetails){
        invalidateOptionsMenu();
        // Keeps the toolbar title empty; onScrollChanged sets EVENT_NAME only once the header has
        // collapsed.
        setTitle(null);
        Log.d("Data of Place list",""+eventDetails.toString());
        EVENT_NAME = eventDetails.getEvent_name();

        tvEventDiscription.setText(eventDetails.getEvent_desc());
        tvEventStartOn.setText(eventDetails.getEvent_start_time());
        tvEventEndOn.setText(eventDetails.getEvent_end_time());
        mTitleView.setText(eventDetails.getEvent_name());
        mTitleUserName.setText("Registerd by : "+ eventDetails.getUser_fullname());

        if(eventDetails.getPhotos()!=null) {
            photos_array = eventDetails.getPhotos().split(",");
            ImageList(photos_array);
            Adapter_Place_Photo_fordisplay adapter = new Adapter_Place_Photo_fordisplay(this, imgList, data);
            gridview.setAdapter(adapter);
        }

        if(Config.convertStringToList(eventDataModel.getEvent_joined_users()).contains(currUserId)){
            btnJoinLeaveUser.setText("Leave");
        } else btnJoinLeaveUser.setText("Join");

        close_dialog();

    }
    /**
     * Creates a new non-cancelable dialog on each call and skips showing it while the activity is
     * finishing.
     */
    public void open_dialog(String message){
        pDialog = new ProgressDialog(Activity_View_event_Deatails.this);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        if(!isFinishing())
            pDialog.show();

    }

    /**
     * Requires open_dialog or the join task to have run first, since pDialog is only assigned
     * there.
     */
    public void close_dialog(){
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, returning -1 when the theme does not
     * define it; the TypedArray is recycled after reading.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button goes through onBackPressed so it returns the same result as the hardware
        // back key.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Carries the joined-user string, which a Join or Leave in this screen may have changed.
        returnIntent.putExtra("involvedUsers", eventDataModel.getEvent_joined_users());
        returnIntent.putExtra("eventViewPosition", eventViewPosition);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Loads the header image from the thumbnail folder, using the first photo name prefixed with
     * "t", and builds imgList and data for the grid. Example: 6 names give the first four plus a
     * null cell and data "2+"; 3 names give all three and data "less than five".
     */
    public void ImageList(String[] images){
        String image;
        String path="http://appserver.example/demo/directory/images/thumbnails/t";
        path = path + images[0];
        // Spaces in the photo name are encoded as %20 for this request.
        imageLoader.DisplayImage(path.replaceAll(" ", "%20"), mImageView);

        Log.d("ImagePath",""+path);
        imageLoader.DisplayImage(path, mImageView);
        imgList=new ArrayList<String>();
        int counter = images.length;
        Log.d("count of photos",""+counter+"   "+images);

        // Above four photos only the first four are listed and a null entry is added for the
        // overflow cell.
        if(counter>4){
            Log.d("less than 4", "false");
            for(int i=0;i<4;i++){
                image=images[i];
                imgList.add(image);
            }
            imgList.add(null);
            data=String.valueOf(images.length-4)+"+";
        }else if(counter<=4){
            Log.d("less than 4","true");
            for(int i=0;i<images.length;i++){
                image=images[i];
                imgList.add(image);
            }
            data="less than five";
        }
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OnActivity Result", "called");

        if (resultCode == RESULT_OK&&data!=null&&(requestCode==1||requestCode==2)) {

            Uri selectedImage;
            String imagePath;
            String[] filePathColumn;
            if(requestCode==1) {
                selectedImage = data.getData();
                filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor =getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 3 decodes at one third of the width and height, so about one
                // ninth of the pixels.
                options.inSampleSize = 3;
                bmp = BitmapFactory.decodeFile(imagePath,options);
            }
            else if(requestCode==2){
                bmp = (Bitmap)data.getExtras().get("data");
            }

            dialog1.cancel();


        }
    }
    @Override
    public void onClick(View v) {
        // Request codes 1 and 2 here must match the ones checked in onActivityResult.
        switch (v.getId())
        {
            case R.id.choose_from_gallery:
                Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery, 1);
                break;
            case R.id.open_camera:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, 2);
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Example: a 240 px header with a 56 px action bar gives a range of 184 px that the header
        // can collapse.
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        // The overlay and image never move up further than this, so their bottom edge stays level
        // with the toolbar's bottom.
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        // The image moves at half the scroll speed (integer division), which gives the parallax
        // effect, with the same upper limit as the overlay.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));

        // Change alpha of overlay
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // The title stays at 1.3x until (range - scrollY) / range drops below 0.3, then shrinks to
        // 1.0x; with a 184 px range it starts shrinking after about 129 px and reaches 1.0 at 184.
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        // Pivot at the top left so scaling grows the title to the right and downward instead of
        // around its centre.
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);

        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
        int titleTranslationY = maxTitleTranslationY - scrollY;
        // The user name follows the scroll with no clamp, so it can move past the top.
        int titleUserTranslationY = mFlexibleSpaceImageHeight - mTitleUserName.getHeight()- scrollY;

        titleTranslationY = Math.max(0, titleTranslationY);
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);
        ViewHelper.setTranslationY(mTitleUserName, titleUserTranslationY);

        // Translate FAB
        int maxFabTranslationY = mFlexibleSpaceImageHeight - mFab.getHeight() / 2;
        float fabTranslationY = ScrollUtils.getFloat(
                -scrollY + mFlexibleSpaceImageHeight - mFab.getHeight() / 2,
                mActionBarSize - mFab.getHeight() / 2,
                maxFabTranslationY);
        // Below API 11 the FAB is placed with layout margins and a new layout pass instead of
        // translation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFab.getLayoutParams();
            lp.leftMargin = mOverlayView.getWidth() - mFabMargin - mFab.getWidth();
            lp.topMargin = (int) fabTranslationY;
            mFab.requestLayout();
        } else {
            ViewHelper.setTranslationX(mFab, mOverlayView.getWidth() - mFabMargin - mFab.getWidth());
            ViewHelper.setTranslationY(mFab, fabTranslationY);
        }

        // Show/hide FAB
        if (fabTranslationY < mFlexibleSpaceShowFabOffset) {
            hideFab();
        } else {
            showFab();
        }

        // True when the visible part of the header is no taller than the action bar, that is,
        // fully collapsed; then the toolbar becomes opaque and, above KitKat, shows the event
        // name.
        if ((-scrollY + mFlexibleSpaceImageHeight) <= mActionBarSize) {
            // Show toolbar
            toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mToolbarColor));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                toolbar.setTitle(EVENT_NAME);
                toolbar.setTitleTextColor(Color.WHITE);
            }
        } else {
            // Hide toolbar
            toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, mToolbarColor));
            toolbar.setTitle("");
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    private void showFab() {
        if (!mFabIsShown) {
            // Cancelling first stops a running hide animation from finishing after this show
            // starts; the user name is animated together with the FAB.
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(1).scaleY(1).setDuration(200).start();
            ViewPropertyAnimator.animate(mTitleUserName).cancel();
            ViewPropertyAnimator.animate(mTitleUserName).scaleX(1).scaleY(1).setDuration(200).start();
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            // Cancelling first stops a running show animation from finishing after this hide
            // starts.
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(0).scaleY(0).setDuration(200).start();
            ViewPropertyAnimator.animate(mTitleUserName).cancel();
            ViewPropertyAnimator.animate(mTitleUserName).scaleX(0).scaleY(0).setDuration(200).start();
            mFabIsShown = false;
        }
    }


    /**
     * Sends the join or leave request off the UI thread and applies the result on the UI thread;
     * isJoin only picks the action value sent to the server.
     */
    class InsertEventInvolverment extends AsyncTask<String, Object, JSONObject> {
        boolean isJoin;

        public InsertEventInvolverment(boolean isJoin) {
            this.isJoin = isJoin;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared pDialog, so the dismissals in onPostExecute close this dialog.
            pDialog = new ProgressDialog(Activity_View_event_Deatails.this);
            pDialog.setMessage(getResources().getString(R.string.Joiningevent));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("event_id", ""+eventDataModel.getEvent_id()));
            params1.add(new BasicNameValuePair("user_id",currUserId));
            // action is "1" for join and "0" for leave.
            params1.add(new BasicNameValuePair("action",""+(isJoin?1:0)));

            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(URL_EVENT_JOIN_DATA,"POST", params1);

            Log.d("Create Response", json.toString());
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (null != json) {
                try {
                    // A Success value of 1 means the server applied the change; any other value
                    // shows the server's message.
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        ArrayList<String> usersInvolved = Config.convertStringToList(eventDataModel.getEvent_joined_users());
                        // alreadyUserAdded ends true when the user was just added (joined) and
                        // false when removed (left), and this flag picks the label and toast.
                        boolean alreadyUserAdded = true;

                        // The local list is toggled by membership, not by isJoin, so it matches
                        // the same test the button handler used.
                        if (usersInvolved.contains(currUserId)) {
                            usersInvolved.remove(currUserId);
                            alreadyUserAdded = false;
                        } else usersInvolved.add(currUserId);

                        // The model, the database row for this event id and, on back, the result
                        // intent all get the updated user string.
                        eventDataModel.setEvent_joined_users(Config.convertListToString(usersInvolved));
                        /*
                        Update new the event in db!!
                         */
                        dbModel.update_Join_Leave_Users(eventDataModel.getEvent_id(), eventDataModel.getEvent_joined_users());
                        /*
                            Update event in db end here
                        */
                        pDialog.dismiss();
                        if(alreadyUserAdded) {
                            btnJoinLeaveUser.setText("Leave");
                            Toast.makeText(Activity_View_event_Deatails.this, "You are Joined Successfully", Toast.LENGTH_SHORT).show();
                        }else {
                            btnJoinLeaveUser.setText("Join");
                            Toast.makeText(Activity_View_event_Deatails.this,"You are Leaved Successfully",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pDialog.dismiss();
                        // getString throws when "message" is missing, which ends in the catch
                        // below.
                        Toast.makeText(Activity_View_event_Deatails.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response closes the dialog and shows the exception text.
                    pDialog.dismiss();
                    Toast.makeText(Activity_View_event_Deatails.this, e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                // A null response from the request closes the dialog and shows a generic retry
                // message.
                pDialog.dismiss();
                Toast.makeText(Activity_View_event_Deatails.this, "Error in registering Event, Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
