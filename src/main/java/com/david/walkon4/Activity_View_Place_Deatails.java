/*
 * Shows one place's stored details under a large header image that shrinks as the page scrolls up.
 * onCreate wires the views and buttons, shows a wait dialog and looks the place up in DBModel by
 * the "placeid" extra. show_placedata fills the texts and photo grid, and ImageList picks the
 * header photo and at most four grid photos. onScrollChanged moves and fades the header, title and
 * toolbar for every scroll position. The buttons open the photo, review and event screens with the
 * same place id.
 */
package com.david.walkon4;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.walkon4.adapters.Adapter_Place_Photo_fordisplay;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.ExpandableHeightGridView;
import com.david.walkon4.fileUtils.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class Activity_View_Place_Deatails extends AppCompatActivity implements View.OnClickListener,ObservableScrollViewCallbacks {

    /**
     * The title is drawn up to 30% larger while the header is fully open, shrinking to normal size
     * as it closes.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    private ImageView mImageView;
    private View mOverlayView;
    private ObservableScrollView mScrollView;
    private TextView mTitleView,mTitleRating;
    private int mFlexibleSpaceImageHeight;

    ImageLoader imageLoader;
    String placeid;
    String PLACE_NAME;

    /**
     * Photo names split from the stored comma list; null when the place has none. The grid passes
     * the full array to the full-screen viewer.
     */
    String[] photos_array;

    ArrayList<String> imgList;
    ExpandableHeightGridView gridview;
    /**
     * Label for the grid's extra slot, either "less than five" or a count such as "3+", set by
     * ImageList.
     */
    String data;
    TextView tvPlaceAddress,tvPlaceCategories,tvPlaceDescription,tvPlaceLink,tvBusinessPlace;
    Button btnAddPhotos,btnReadReviews,btnEvents;
    Toolbar toolbar;
    DBModel dbModel;

    public ProgressDialog pDialog;

    private int mActionBarSize;

    private int mToolbarColor;

    // True if the toolbar should have a solid background at the top of the scroll.
    private static final boolean TOOLBAR_IS_STICKY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);
        dbModel = DBModel.getInstance(getApplicationContext());

        placeid = getIntent().getStringExtra("placeid");
        imageLoader=new ImageLoader(getApplicationContext(),"PlacePhotos");
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        // The header's full height and the toolbar height together give the scroll range used in
        // onScrollChanged.
        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.actionbar_primary_color);

        if (!TOOLBAR_IS_STICKY) {
            // Fixed translucent background for the toolbar over the header image.
            toolbar.setBackgroundColor(Color.parseColor("#55000000"));
        }

        mImageView = (ImageView) findViewById(R.id.img);
        mOverlayView = findViewById(R.id.overlay);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mTitleView = (TextView) findViewById(R.id.place_name);
        mTitleRating = (TextView) findViewById(R.id.placeRating);
        tvBusinessPlace = (TextView) findViewById(R.id.businessPlace);
        tvPlaceAddress = (TextView) findViewById(R.id.placeAddress);
        tvPlaceCategories = (TextView) findViewById(R.id.placeCategories);
        tvPlaceDescription = (TextView) findViewById(R.id.placeDescription);
        tvPlaceLink = (TextView) findViewById(R.id.placeLink);

        // Runs once the views are laid out, so onScrollChanged can read real view heights and set
        // the header to its top position from the start.
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
                onScrollChanged(0, false, false);
            }
        });

        gridview = (ExpandableHeightGridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(Activity_View_Place_Deatails.this,Activity_Place_ImagesFullScreen.class);
                // The viewer gets every photo name, not only the four in the grid, with the tapped
                // grid position.
                intent.putExtra("id",photos_array );
                intent.putExtra("position",position);
                startActivity(intent);

            }
        });

        btnAddPhotos = (Button) findViewById(R.id.btnAddPhotos);
        btnReadReviews = (Button) findViewById(R.id.btnReadReviews);
        btnEvents = (Button) findViewById(R.id.btnEvents);
        btnAddPhotos.setOnClickListener(this);
        btnReadReviews.setOnClickListener(this);
        btnEvents.setOnClickListener(this);

        // The dialog must be created here before close_dialog runs, because close_dialog uses
        // pDialog without a null check. Both branches close it.
        open_dialog(getResources().getString(R.string.pleasewait));
        ContentValues placeDetails = dbModel.Check_place_data_avail(placeid);
        if(placeDetails!=null){
            show_placedata(placeDetails);
        }else close_dialog();
    }

    public void show_placedata(ContentValues placeDetails){
        invalidateOptionsMenu();
        setTitle(null);
        Log.d("Data of Place list",""+placeDetails.toString());
        // Shown in the title view and put into the toolbar once the header is scrolled away.
        PLACE_NAME = placeDetails.getAsString("Place_name");

        mTitleView.setText(PLACE_NAME);
        String rating = dbModel.getPlaceRating(placeid);
        // A missing rating, or one stored as the text "null", is shown as "0.0".
        mTitleRating.setText(rating==null||rating.equals("null") ? "0.0" : rating);
        // Address, city, state and country are joined with ", ", so a missing part shows as the
        // text null between commas.
        tvPlaceAddress.setText(placeDetails.getAsString("Place_address")+", "+placeDetails.getAsString("Place_city")+", "
                +placeDetails.getAsString("Place_state")+", "+placeDetails.getAsString("Place_country"));
        tvPlaceCategories.setText(dbModel.getCategoryName(placeid));
        tvPlaceDescription.setText(placeDetails.getAsString("Place_desc"));
        tvPlaceLink.setText(placeDetails.getAsString("Place_link"));
        Integer business = placeDetails.getAsInteger("Business_place");
        // Only a stored value of exactly 1 shows the business label; null or any other value hides
        // it and frees its space.
        tvBusinessPlace.setVisibility(business!=null&&business==1 ? View.VISIBLE : View.GONE);

        String photos = placeDetails.getAsString("Photo_location");
        // A place cached without photos holds one empty photo name.
        photos_array = photos==null||photos.equals("") ? null : photos.split(",");
        // ImageList must run before the adapter is built, since it fills imgList and data and sets
        // the header photo.
        ImageList(photos_array);
        Adapter_Place_Photo_fordisplay adapter = new Adapter_Place_Photo_fordisplay(this, imgList, data);
        gridview.setAdapter(adapter);

        close_dialog();

    }
    public void open_dialog(String message){
        pDialog = new ProgressDialog(Activity_View_Place_Deatails.this);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // A dialog cannot be shown once the activity is finishing, so it is then created but left
        // hidden.
        if(!isFinishing())
            pDialog.show();

    }

    public void close_dialog(){
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    /**
     * Reads the theme's actionBarSize in pixels, or -1 when the theme does not set it. The
     * TypedArray is recycled once the value has been read.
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
        // The toolbar's up arrow acts like the back key; the item is still passed to the base
        // class afterwards.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void ImageList(String[] images){
        String image;
        // The list and label are reset on each call, so a place without photos leaves an empty
        // grid and "less than five".
        imgList=new ArrayList<String>();
        data="less than five";
        if(images==null)
            return;
        String path="http://appserver.example/demo/directory/images/thumbnails/t";
        // The header shows the thumbnail of the first photo; spaces in the name are replaced by
        // %20 so it can be loaded as a URL.
        path = path + images[0];
        Log.d("ImagePath",""+path);
        imageLoader.DisplayImage(path.replaceAll(" ", "%20"), mImageView);
        int counter = images.length;
        Log.d("count of photos",""+counter);

        // With more than four photos the grid holds the first four and then a null slot, labelled
        // with the rest. For 7 photos it gets four names, a null and the label "3+"; with 3 photos
        // it holds just those 3.
        if(counter>4){
            for(int i=0;i<4;i++){
                image=images[i];
                imgList.add(image);
            }
            imgList.add(null);
            data=String.valueOf(images.length-4)+"+";
        }else{
            for(int i=0;i<images.length;i++){
                image=images[i];
                imgList.add(image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnAddPhotos:
                Intent photos = new Intent(Activity_View_Place_Deatails.this, Activity_Add_Review_Photos.class);
                // The photo screen is sent capitalised "Placeid" and "Userid" keys, unlike the
                // "placeid" key of the review and event screens.
                photos.putExtra("Placeid", placeid);
                photos.putExtra("Userid", dbModel.selectCurrentUserId());
                startActivity(photos);
                break;
            case R.id.btnReadReviews:
                Intent reviews = new Intent(Activity_View_Place_Deatails.this, Activity_Read_All_Reviews.class);
                reviews.putExtra("placeid", placeid);
                startActivity(reviews);
                break;
            case R.id.btnEvents:
                Intent events = new Intent(Activity_View_Place_Deatails.this, Activity_Events_List.class);
                events.putExtra("placeid", placeid);
                startActivity(events);
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll distance over which the header closes down to the toolbar's height.
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        // The overlay moves up one pixel per pixel scrolled and the image half as far, giving a
        // parallax. Both stop once only a toolbar's height of overlay remains.
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));

        // Change alpha of overlay
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // With a range of 200 px the scale is 1.3 at scrollY 0, stays 1.3 until 140, is 1.15 at
        // 170 and 1.0 from 200 on.
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);

        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
        int titleTranslationY = maxTitleTranslationY - scrollY;
        // Unlike the title, the rating is not held at 0 and scrolls off with the header.
        int titleRatingTranslationY = mFlexibleSpaceImageHeight - mTitleRating.getHeight()- scrollY;

        // Holding the title at 0 keeps it at the top of the screen once the header has scrolled
        // past.
        titleTranslationY = Math.max(0, titleTranslationY);
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);
        ViewHelper.setTranslationY(mTitleRating, titleRatingTranslationY);

        // True once the visible part of the header is no taller than the toolbar; only then is the
        // toolbar made solid and given the place name.
        if ((-scrollY + mFlexibleSpaceImageHeight) <= mActionBarSize) {
            // Show toolbar
            toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mToolbarColor));
            // The title text is only set on versions above KitKat; older ones get just the solid
            // colour.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                toolbar.setTitle(PLACE_NAME);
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
}
