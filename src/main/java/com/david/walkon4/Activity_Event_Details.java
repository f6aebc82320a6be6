/*
 * Shows one place event's details under a collapsing header image and lets the current user join
 * or leave it. onCreate reads the event id from the launching intent, loads the event row from the
 * local database through DBModel and fills the text views with it. A join/leave button rewrites
 * the event's joined-user list both on the loaded model and in the database. A second button
 * passes the same event id on to the participant list screen. As the scroll view moves,
 * onScrollChanged moves, fades and scales the header views and switches the toolbar between a
 * transparent and an opaque background.
 */
package com.david.walkon4;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.Config;
import com.david.walkon4.fileUtils.ImageLoader;
import com.david.walkon4.network.URLConnector;
import com.david.walkon4.recyclerview.EventsData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_Event_Details extends AppCompatActivity implements ObservableScrollViewCallbacks {


    /**
     * The title grows by at most this fraction above its normal size, so its scale runs from 1.0
     * to 1.3.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    /**
     * With false, the title's downward offset is clamped at 0 and the user-name line is left
     * unclamped, so it scrolls away; true swaps which of the two is clamped.
     */
    private static final boolean TOOLBAR_IS_STICKY = false;

    private View mOverlayView;
    URLConnector urlconn = new URLConnector();

    private ObservableScrollView mScrollView;
    private ImageView mImageView;
    private TextView mTitleView,mTitleUserName,tvEventDiscription,tvEventStartOn,tvEventEndOn;
    Button btnJoinLeaveUser,btnViewAllUsers;
    private int mActionBarSize;
    private int mFlexibleSpaceImageHeight;
    private int mToolbarColor;
    Toolbar toolbar;
    int eventViewPosition;
    DBModel dbModel;
    /**
     * Kept as a string so it can be compared with the entries of the joined-user list, which
     * Config produces from a string.
     */
    String currUserId;

    ImageLoader imageLoader;

    TextView txtmore;
    public ProgressDialog pDialog;
    /**
     * The event loaded in onCreate; the join/leave handler changes its joined-user string and
     * writes it back through dbModel.
     */
    EventsData eventDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        eventViewPosition = getIntent().getIntExtra("eventViewPosition", 0);
        String placeEventId = getIntent().getStringExtra("Place_event_id");
        dbModel = DBModel.getInstance(getApplicationContext());
        // Prefixing with "" turns whatever selectCurrentUserId returns into its string form.
        currUserId = "" + dbModel.selectCurrentUserId();
        imageLoader = new ImageLoader(getApplicationContext(), "PlacePhotos");
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.actionbar_primary_color);
        // Semi-transparent black until the first onScrollChanged call replaces it with a colour
        // derived from mToolbarColor.
        toolbar.setBackgroundColor(Color.parseColor("#55000000"));
        mOverlayView = findViewById(R.id.overlay);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mImageView = (ImageView) findViewById(R.id.img);
        mTitleView = (TextView) findViewById(R.id.eventName);
        mTitleUserName = (TextView) findViewById(R.id.regByUserName);
        tvEventDiscription = (TextView) findViewById(R.id.tvEventDiscription);
        tvEventStartOn = (TextView) findViewById(R.id.tvEventStartOn);
        tvEventEndOn = (TextView) findViewById(R.id.tvEventEndOn);
        btnJoinLeaveUser = (Button) findViewById(R.id.btnJoinLeaveUser);
        btnJoinLeaveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the current user is already in the list they are removed, otherwise
                    // added. Both branches store the re-serialised list on the model and in the
                    // database before relabelling the button, so the label always names the next
                    // action. Any exception is printed and the click has no further effect.
                    ArrayList<String> joinedUsers = Config.convertStringToList(eventDataModel.getEvent_joined_users());
                    if (joinedUsers.contains(currUserId)) {
                        joinedUsers.remove(currUserId);
                        eventDataModel.setEvent_joined_users(Config.convertListToString(joinedUsers));
                        dbModel.update_Join_Leave_Users(eventDataModel.getEvent_id(), eventDataModel.getEvent_joined_users());
                        btnJoinLeaveUser.setText("Join");
                    } else {
                        joinedUsers.add(currUserId);
                        eventDataModel.setEvent_joined_users(Config.convertListToString(joinedUsers));
                        dbModel.update_Join_Leave_Users(eventDataModel.getEvent_id(), eventDataModel.getEvent_joined_users());
                        btnJoinLeaveUser.setText("Leave");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        btnViewAllUsers = (Button) findViewById(R.id.btnViewAllUsers);
        btnViewAllUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Event_Details.this,Activity_Event_user_List.class);
                i.putExtra("Place_event_id", placeEventId);
                startActivity(i);
            }
        });
        // Runs after layout, when view heights are known; before layout they read 0, so calling
        // onScrollChanged(0) here places the header views from real sizes.
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
                onScrollChanged(0, false, false);
            }
        });
        txtmore = (TextView) findViewById(R.id.txtmore);

        // The progress dialog opened here is closed at the end of show_placedata.
        if (urlconn.isNetworkAvailable(Activity_Event_Details.this)) {
            open_dialog(getResources().getString(R.string.fetchingplaceeventsdetails));
            eventDataModel = new EventsData();
            // The database result replaces the fresh EventsData; a null result leaves the views
            // unfilled.
            eventDataModel = dbModel.Check_place_event_data_avail(placeEventId);
            if (eventDataModel != null) {
                show_placedata(eventDataModel);
            }

        } else {
            Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the event's text fields into the views; the header image is always the launcher icon.
     */
    private void show_placedata(EventsData edm) {
        mTitleView.setText(edm.getEvent_name());
        tvEventDiscription.setText(edm.getEvent_desc());
        tvEventStartOn.setText(edm.getEvent_start_time());
        tvEventEndOn.setText(edm.getEvent_end_time());
        mTitleUserName.setText(edm.getUser_fullname());
        mImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_launcher));
      if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Creates a new dialog on every call and keeps it in pDialog. Showing a dialog on a finishing
     * activity can fail with a window-token error, hence the isFinishing check.
     */
    public void open_dialog(String text_msg) {
        pDialog = new ProgressDialog(Activity_Event_Details.this);
        pDialog.setMessage(text_msg);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        if (!isFinishing()) {
            pDialog.show();
        }

    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, returning -1 when the theme does not
     * define it.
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK, whether or not the user changed anything; the
        // toolbar's home button also goes through here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Translate overlay and image
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        // Negative, so the overlay may slide up until only an action-bar-high strip of it remains.
        // With an action bar of 56 and an overlay of 240 the limit is -184. At scrollY 100 the
        // overlay moves -100 and the image -50 (half speed, for parallax). At scrollY 300 both are
        // clamped to -184.
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));

        // Change alpha of overlay
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // Scale title text
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        // Pivot at the top-left, so scaling grows the title to the right and downwards from its
        // left edge. With flexibleRange 184 (240 − 56), scrollY 0 gives scale 1.3, scrollY 150
        // gives about 1.18, and scrollY 184 or more gives 1.0.
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);

        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
        // With an image height of 240 and a title 40 high at scale 1.3, the maximum is 188. At
        // scrollY 100 the title sits at 88; at scrollY 250 the value -62 is clamped to 0, so the
        // title stops at the top.
        int titleTranslationY = maxTitleTranslationY - scrollY;
        if (!TOOLBAR_IS_STICKY) {
            titleTranslationY = Math.max(0, titleTranslationY);
        }
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);

        // Translate mTitleUserName text

        int maxTitleUserNameTranslationY = mFlexibleSpaceImageHeight - mTitleUserName.getHeight();
        // Not clamped while TOOLBAR_IS_STICKY is false, so the user name keeps moving up and
        // leaves the screen.
        int titleUserNameTranslationY = maxTitleUserNameTranslationY - scrollY;
        if (TOOLBAR_IS_STICKY) {
            titleUserNameTranslationY = Math.max(0, titleUserNameTranslationY);
        }
        ViewHelper.setTranslationY(mTitleUserName,titleUserNameTranslationY);

        // Show the toolbar background and title once the image has scrolled under it
        if ((-scrollY) + mFlexibleSpaceImageHeight <= mActionBarSize) {
            // Reached once scrollY is at least the image height minus the action bar height (184
            // in the example above). The toolbar then turns fully opaque, and the title is copied
            // into it only on versions above KitKat.
            toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mToolbarColor));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                toolbar.setTitle(mTitleView.getText());
                toolbar.setTitleTextColor(Color.WHITE);
            }
        } else {
            // Fully transparent and untitled while any of the image still shows below the toolbar.
            toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, mToolbarColor));
            toolbar.setTitle("");
        }
    }

    /**
     * Empty; the scroll callback interface requires this method.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Shows the shared pDialog when it exists and is hidden, returns an empty JSONObject from the
     * background step, and dismisses the dialog afterwards.
     */
    public class GetAllPlaceData extends AsyncTask<String, JSONObject, JSONObject> {
        @Override
        protected void onPreExecute() {
            if (pDialog != null && !pDialog.isShowing()) {
                pDialog.show();
            }
            super.onPreExecute();
        }


        @Override
        protected JSONObject doInBackground(String... params) {
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }
    }
}
