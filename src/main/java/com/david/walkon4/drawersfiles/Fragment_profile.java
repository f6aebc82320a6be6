/*
 * Shows the logged-in user's name and picture above three list pages, which can be reached through
 * both a FragmentTabHost header and a swipeable ViewPager kept on the same index. onCreateView
 * builds both widgets, then reads the login record from DBModel and loads the picture file through
 * FileUtils, passing the default drawable's id as the fallback. The tab listener moves the pager
 * and the page listener moves the tabs, both passing through current_tab. The edit button opens
 * Activity_EditProfile with request code 1, and an OK result makes onActivityResult read the
 * record and picture again.
 */
package com.david.walkon4.drawersfiles;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.david.walkon4.Activity_EditProfile;
import com.david.walkon4.R;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.FileUtils;

import java.io.File;

public class Fragment_profile extends Fragment implements View.OnClickListener{
	
	/**
	 * Page count shared by the adapter and the offscreen limit; it must match the three tabs and
	 * the three cases in getItem.
	 */
	private static final int NUM_PAGES = 3;
	ViewPager mPager;
	FragmentTabHost mtabhost;
	public ScreenSlidePagerAdapter mPagerAdapter;
	
	
	/**
	 * Index shared by the tabs and the pager; 0 opens on the first tab.
	 */
	int current_tab=0;
	
	
	Bitmap bmp;
	ImageView img;
	RoundedImageView roundedImageView;
	TextView profile_name;
	FileUtils fileUtils;
	ContentValues val;
	DBModel dbModel;
	Button editprofile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_profile, container, false);
		   
		// Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) root.findViewById(R.id.pager);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // all pages kept: a page made again would ask for its next page, not the first
        mPager.setOffscreenPageLimit(NUM_PAGES - 1);
		
		
        mtabhost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
		mtabhost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		
		// Tab order must match getItem, so that index 0 is FragmentTabhost1, 1 is FragmentTabhost2
		// and 2 is FragmentTabhost3, because the listeners pass indexes, not tags.
		addTab(getResources().getString(R.string.Registered),getResources().getString(R.string.Registered), FragmentTabhost1.class);
		addTab(getResources().getString(R.string.Viewed),getResources().getString(R.string.Viewed), FragmentTabhost2.class);
		addTab(getResources().getString(R.string.favorites),getResources().getString(R.string.favorites), FragmentTabhost3.class);
		
		mtabhost.setCurrentTab(current_tab);
		
		bmp=BitmapFactory.decodeResource(this.getResources(), R.drawable.defaultimg);
		
		roundedImageView = (RoundedImageView) root.findViewById(R.id.profile_image);
		
		profile_name = (TextView) root.findViewById(R.id.user_name);
		
		editprofile = (Button) root.findViewById(R.id.edit_profile);
		
		dbModel = DBModel.getInstance(getActivity().getApplicationContext());
		fileUtils = new FileUtils(getActivity().getApplicationContext(), "Profile pictures");
		
		val=new ContentValues();
		val=dbModel.check_already_login();
		profile_name.setText(val.getAsString("User_fullname"));
		
		File fil=fileUtils.getFile(val.getAsString("User_imagepath"));
		bmp=FileUtils.readFromFile(getActivity(), fil, R.drawable.defaultimg);
		roundedImageView.setImageBitmap(bmp);
			
		editprofile.setOnClickListener(this);
		
		mtabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				
				// Moving the pager fires onPageSelected, which sets the tab back to the same
				// index; TabHost and ViewPager both ignore a request for the index they already
				// show, so the exchange stops after one round.
				current_tab=mtabhost.getCurrentTab();
				mPager.setCurrentItem(current_tab);
			}
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				current_tab=position;
				mtabhost.setCurrentTab(current_tab);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		return root;
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	private void addTab(String labelId, String tabId, Class<?> c) {
	    
	    // Runs the same setup as onCreateView again before every tab is added.
	    mtabhost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
	    TabHost.TabSpec tabSpec = mtabhost.newTabSpec(tabId);
	    
	    TabWidget tabWidget = mtabhost.getTabWidget();
		// The tab widget is given as parent only for layout parameters; attachToRoot is false
		// because addTab attaches the indicator itself.
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmenttabhost_tabwidget, tabWidget, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.icon_title);
		txtTitle.setText(labelId);
		tabSpec.setIndicator(view);
		
		// The tab host creates its own instance of c in the tabcontent area, apart from the
		// pager's instances made in getItem; no arguments are passed.
		mtabhost.addTab(tabSpec, c, null);
	}
	
	@Override
	public void onClick(View v) {
		
		Intent i=new Intent(getActivity(), Activity_EditProfile.class);
		// Request code 1 is the only case onActivityResult handles.
		startActivityForResult(i, 1);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
	    super.onActivityResult(requestCode, resultCode, data);
	 
	    switch(requestCode) {
	    case 1:
	      if (resultCode == Activity.RESULT_OK) {

	        if(val!=null)
	        	val.clear();
	        else
	        	val=new ContentValues();
	        	
			// Reads the record again so that a name or picture changed in the edit screen shows at
			// once; a cancelled edit leaves the view as it was.
			val=dbModel.check_already_login();
			profile_name.setText(val.getAsString("User_fullname"));
			
			File fil=fileUtils.getFile(val.getAsString("User_imagepath"));
			bmp=FileUtils.readFromFile(getActivity(), fil, R.drawable.defaultimg);
			roundedImageView.setImageBitmap(bmp);

	      }
	      break;
	    }
	}
	
	
	private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	
        	// Positions 0 to 2 match NUM_PAGES; ViewPager asks only for positions below getCount,
        	// so the null return is not reached.
        	switch(position)
        	{
        	case 0:return new FragmentTabhost1();
        	case 1:return new FragmentTabhost2();
        	case 2:return new FragmentTabhost3();
        	}
        	
        	return null;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
        
    }
	
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.85f;
	    private static final float MIN_ALPHA = 0.5f;

	    /**
	     * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
	     * page left and 1 is one page right. Within [-1,1] the scale falls linearly to MIN_SCALE
	     * at a distance of 0.15 and stays there. For example, at position 0.1 on a 600 by 1000
	     * page, the scale is 0.9, the margins are 30 and 50, translationX is -30 + 25 = -5, and
	     * alpha is 0.5 + (0.05 / 0.15) * 0.5, about 0.67.
	     */
	    @Override
	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	        int pageHeight = view.getHeight();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        } else if (position <= 1) { // [-1,1]
	            // Modify the default slide transition to shrink the page as well
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	            // Pages left of centre shift right and pages right of centre shift left, pulling a
	            // shrunk page back toward the centre; at scale 0.85 on 600 by 1000, horzMargin 45
	            // and vertMargin 75 give a shift of 7.5.
	            if (position < 0) {
	                view.setTranslationX(horzMargin - vertMargin / 2);
	            } else {
	                view.setTranslationX(-horzMargin + vertMargin / 2);
	            }

	            // Scale the page down (between MIN_SCALE and 1)
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	            // Fade the page relative to its size.
	            view.setAlpha(MIN_ALPHA +
	                    (scaleFactor - MIN_SCALE) /
	                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}

}
