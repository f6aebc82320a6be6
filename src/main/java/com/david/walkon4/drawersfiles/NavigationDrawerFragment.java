/*
 * Builds and drives the app's navigation drawer. onCreateView fills an expandable list with ten
 * fixed rows, puts the sorted favourite category names from the database under group 1, and wires
 * click listeners that record positions and checked flat rows in shared fields. selectItem then
 * sends those fields to the host activity. setup connects the DrawerLayout and toggle, shows the
 * logged-in user's name and picture, and opens the drawer until it has been opened once, a flag
 * kept in shared preferences. The activity must implement NavigationDrawerCallbacks, and setup
 * must follow onCreateView because it uses the profile views.
 */
package com.david.walkon4.drawersfiles;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.walkon4.R;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.AnimatedExpandableListView;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks,View.OnClickListener {
	List<String> Categories;
    /**
     * Compares names case-insensitively by upper-casing both. For example, "beach" sorts before
     * "Cafe" because "BEACH" is less than "CAFE".
     */
    public static Comparator<String> acesending_sort_meter = new Comparator<String>(){

        @Override
        public int compare(String a1, String a2) {
         return a1.toUpperCase().compareTo(a2.toUpperCase());
         }
     };
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The flag is stored as the string "true" or "false" under this key in PREFERENCES_FILE.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private static final String PREFERENCES_FILE = "my_app_settings";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Written to the saved-state bundle in onSaveInstanceState and read back in onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set when the fragment is recreated from saved state, which stops setup from opening the
     * drawer automatically.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    AnimatedExpandableListView expandableListView;
    
    NavigationDrawerAdapter exampleAdapter;
    
    HashMap<String, ArrayList<String>> childdata;
    
    TextView profile_name,view_profile;
    
    RoundedImageView roundedImageView;	
	FileUtils fileUtils;
	DBModel dbModel;
	ContentValues val;
	Bitmap bmp;	
	
	/**
	 * Flat list rows of the checked group or child, where -1 means none. A child click sets
	 * group_check_row to -1, and selectItem relies on that to tell a category pick from a group
	 * pick.
	 */
	int group_check_row = 0;
	int child_check_row = -1;
	
	/**
	 * Adapter positions of the last clicked group and child, passed unchanged to the callbacks.
	 */
	int group_position = 0;
	int child_position = 0;
	
	ArrayList<String> toprows;
	ArrayList<String> bottomrows;
	ArrayList<String> emptyrows;
	ImageView img;
	
	/**
	 * Icons for groups 0 to 5, where groups 3 and 4 share the same drawable.
	 */
	int nav_images[] = {R.drawable.navi_drawer_item1,R.drawable.navi_drawer_item2,R.drawable.navi_drawer_item3,
			R.drawable.navi_drawer_item4,R.drawable.navi_drawer_item4,R.drawable.navi_drawer_item5};
	
    public NavigationDrawerFragment() {
    }
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.navigation_layout,container,false);
        
		roundedImageView = (RoundedImageView)root.findViewById(R.id.profile_image);
        roundedImageView.setOnClickListener(this);
	   
        view_profile = (TextView)root.findViewById(R.id.view_profile);
        view_profile.setOnClickListener(this);
	   
	    img = (ImageView)root.findViewById(R.id.image_icon_view);
	    
	    dbModel = DBModel.getInstance(getActivity().getApplicationContext());
		
		profile_name = (TextView)root.findViewById(R.id.user_name);
		profile_name.setOnClickListener(this);
		
		expandableListView = (AnimatedExpandableListView)root.findViewById(R.id.expandableListview);
		
		childdata = new HashMap<String, ArrayList<String>>();
			
		toprows = new ArrayList<String>();
		bottomrows = new ArrayList<String>();
		emptyrows = new ArrayList<String>();
			
		// The order of these rows fixes the positions the listeners test. Group 1 (Searchplace)
		// expands into categories, groups 6 and 7 are InviteFriends and Rat_us_on_the_PlayStore,
		// and groups 8 and 9 are SendFeedback and Logout.
		toprows.add(getResources().getString(R.string.Home));
		toprows.add(getResources().getString(R.string.Searchplace));
		toprows.add(getResources().getString(R.string.Pinplace));
		toprows.add(getResources().getString(R.string.RecentlyAdded));
		toprows.add(getResources().getString(R.string.txtEvents));
		toprows.add(getResources().getString(R.string.changelan));
		toprows.add(getResources().getString(R.string.InviteFriends));
		toprows.add(getResources().getString(R.string.Rat_us_on_the_PlayStore));
		toprows.add(getResources().getString(R.string.SendFeedback));
		toprows.add(getResources().getString(R.string.Logout));
		
		Categories = new ArrayList<String>();
		// The names are copied and then sorted, so the order the database returns does not matter.
		ArrayList<String> mycategories = dbModel.fetch_favourite_categories_names();
		for(int i=0;i<mycategories.size();i++){
			Categories.add(mycategories.get(i));
		}
	    Collections.sort(Categories, acesending_sort_meter);
		
		// The children of group 1. selectItem reads bottomrows.get(child_position), so this list
		// must keep the same order the drawer shows.
		bottomrows.addAll(Categories);
				
		// Only the first seven titles get map entries. All except Searchplace share the one
		// emptyrows list.
		childdata.put(toprows.get(0), emptyrows);
		childdata.put(toprows.get(1), bottomrows);
		childdata.put(toprows.get(2), emptyrows);
		childdata.put(toprows.get(3), emptyrows);
		childdata.put(toprows.get(4), emptyrows);
		childdata.put(toprows.get(5), emptyrows);
		childdata.put(toprows.get(6), emptyrows);

		exampleAdapter = new NavigationDrawerAdapter(getActivity().getApplicationContext(), toprows, childdata, nav_images);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(exampleAdapter);
		
		LayoutInflater inflater1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater1.inflate(R.layout.footer_layout, null,false);
		expandableListView.addFooterView(footerView);

		// Row 0 (Home) starts checked, matching the selectItem call at the end of this method.
		expandableListView.setItemChecked(0, true);
	    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {

            	 group_position = groupPosition;
            	 // Turns the group index into its row in the flattened list. For example, with
            	 // group 1 expanded to three categories, group 2 is flat row 5: Home is 0,
            	 // Searchplace 1, the categories 2 to 4, then Pinplace.
            	 int  group_r = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
            	 

				// Groups 6 and 7 never take the checked highlight, so the previous selection stays
				// highlighted.
				if (groupPosition < 6 || groupPosition > 7) {
					expandableListView.setItemChecked(group_r, true);
				}
				
				// Any expanded group collapses on click, but only group 1 expands. When it does,
				// the previously chosen category row is checked again.
				if (expandableListView.isGroupExpanded(groupPosition)) {
                expandableListView.collapseGroupWithAnimation(groupPosition);
               
				} else if (groupPosition == 1) {
					
                expandableListView.expandGroupWithAnimation(groupPosition);
                
                if (child_check_row!=-1) {
                	expandableListView.setItemChecked(child_check_row, true);
                }
				
				}
					
				// Group 1 is always flat row 1, because group 0 has no children. So only a click
				// on Searchplace keeps the remembered category row.
				group_check_row = group_r;
				if (group_r != 1) {
					child_check_row = -1;
				}
				
            	Log.d("index",groupPosition+"  "+group_r+" "+group_check_row+" "+child_check_row);

				// Group 1 only toggles; groups 6 and 7 reach the callback directly, without closing
				// the drawer.
				if (groupPosition == 0 || groupPosition == 2 || groupPosition == 3 || groupPosition == 4 
						|| groupPosition == 5 || groupPosition > 7) {
					selectItem();
				}
				
				if ((groupPosition == 7 || groupPosition == 6) && mCallbacks != null) {
					// No category goes with a group row.
					mCallbacks.onNavigationDrawerItemSelected(group_position,child_position,group_check_row,child_check_row,null);
				}
				// Returning true consumes the click, so the list does not expand or collapse the
				// group itself. The animated calls above do that instead.
				return true;
            }
         });
		 
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// For example, with group 1 expanded, its first category is flat row 2.
				int  child_r = 	parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
				
				parent.setItemChecked(child_r, true);
				 child_check_row = child_r;
				 // -1 marks this as a category pick. Only group 1 has children, so childPosition
				 // indexes bottomrows.
				 group_check_row = -1;
				 child_position = childPosition;
				Log.d("index",child_r+" "+group_check_row+" "+child_check_row);
				selectItem();
			// Returning false leaves the child click unconsumed.
			return false;
			
			}
		});
			
		// Reports Home at startup. mDrawerLayout is still null here unless setDrawerLayout ran
		// earlier, so selectItem attempts no close.
		selectItem();
		
		return root;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        this.mUserLearnedDrawer = Boolean.valueOf(readSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "false"));

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails the attach with a clearer message when the host activity does not implement
            // the callbacks.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
		return mActionBarDrawerToggle;
	}

    public void setActionBarDrawerToggle(ActionBarDrawerToggle mActionBarDrawerToggle) {
		this.mActionBarDrawerToggle = mActionBarDrawerToggle;
	}

    /**
     * mFragmentContainerView is set only here, so openDrawer, closeDrawer and isDrawerOpen act on
     * the drawer view only after setup. The user's picture path and full name are read from the
     * login record.
     */
    public void setup(int fragmentId,DrawerLayout drawerLayout,Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.actionbar_primary_dark_color));

        dbModel = DBModel.getInstance(getActivity().getApplicationContext());		
        fileUtils = new FileUtils(getActivity().getApplicationContext(),"Profile pictures");
		val = new ContentValues();
		val = dbModel.check_already_login();

	    File file = fileUtils.getFile(val.getAsString("User_imagepath"));
	    bmp =	FileUtils.readFromFile(getActivity(), file, R.drawable.defaultimg);
		roundedImageView.setImageBitmap(bmp);
		 
		profile_name.setText(val.getAsString("User_fullname"));

        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
		R.string.drawer_open, R.string.drawer_close) {
       
        	@Override
        	public void onDrawerClosed(View drawerView) {
        		super.onDrawerClosed(drawerView);
        		// A close can arrive after the fragment is detached, when getActivity would no
        		// longer return the activity.
        		if (!isAdded()) {
					return;
				}
        		
        		getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
          }

          @Override
          public void onDrawerOpened(View drawerView) {
          	super.onDrawerOpened(drawerView);
          	mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.actionbar_primary_dark_color));
              
          	// Reloads the name and picture on every open, so changes made elsewhere show in the
          	// drawer.
          	val = dbModel.check_already_login();

      	    File file = fileUtils.getFile(val.getAsString("User_imagepath"));
      	    bmp =	FileUtils.readFromFile(getActivity(), file, R.drawable.defaultimg);
      		roundedImageView.setImageBitmap(bmp);
      		 
      		profile_name.setText(val.getAsString("User_fullname"));
              if (!isAdded()) {
					return;
				}
              // The first open persists the learned flag, which stops setup from opening the
              // drawer again on later launches.
              if (!mUserLearnedDrawer) {
                  mUserLearnedDrawer = true;
                  saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
              }
			}
      };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
           	 mActionBarDrawerToggle.syncState();
            }
        });

        // Registering the toggle as the listener lets its onDrawerOpened and onDrawerClosed
        // overrides run.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }
    
    public void openDrawer(){
    	mDrawerLayout.openDrawer(mFragmentContainerView);
    }
    
    public void closeDrawer(){
    	mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
    
    /**
     * Sets only the layout, not mFragmentContainerView, which still comes from setup.
     */
    public void setDrawerLayout(DrawerLayout drawerlayout){
    	
    	mDrawerLayout = drawerlayout;		
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the callbacks cleared, selectItem and onProfileClick skip notifying after detach.
        mCallbacks = null;
    }
   
    void selectItem() {
        // The drawer closes first, then the activity is told the selection.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        
        // For example, picking the third category gives child_position 2, so bottomrows.get(2) is
        // sent. A group pick sends null.
        if (mCallbacks != null) {
            // Passes the category at child_position only for a child selection, so no favourites
            // are needed for the group rows.
            mCallbacks.onNavigationDrawerItemSelected(group_position,child_position,group_check_row,child_check_row,group_check_row == -1 ? bottomrows.get(child_position) : null);
            
        }
    }

    public boolean isDrawerOpen() {
   	 // Returns false before a layout is set.
   	 return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mCurrentSelectedPosition, which onCreate restores into the same field.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	/**
     * Saves a setting to Sharedpreferences.
     *
     * @param context used to put the the value into shared preferences
     * @param settingName the key of the value
     * @param settingValue the value that should be saved
     */
    public static void saveSharedSetting(Context context, String settingName, String settingValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        // apply writes the change in the background without returning a result.
        editor.apply();
    }

    /**
     * Reads a setting from the Sharedpreferences.
     *
     * @param context used to get the the value from shared preferences
     * @param settingName the key of the value
     * @param defaultValue the value that should be returned if the setting wasn't found
     * @return the parameter corresponding to the givem key, or the default string, if the setting couldn't be found
     */
    public static String readSharedSetting(Context context, String settingName, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been saved.
        return sharedPref.getString(settingName, defaultValue);
    }

	@Override
	public void onNavigationDrawerItemSelected(int group_position,int child_position,
			int group_check_row, int child_check_row, String maincategory) {
		
		
		// Ignores its arguments and resends the fragment's own current fields through selectItem.
		selectItem();
		
	}

	@Override
	public void onClick(View v) {
		// The picture, the name and the view-profile link all lead to the same profile action.
		switch (v.getId()) {
		case R.id.profile_image:
		case R.id.user_name:
		case R.id.view_profile:
			onProfileClick();
			
			break;

		}
	
	}

	@Override
	public void onProfileClick() {
		
		// Closes the drawer before handing the profile action to the activity.
		if (mDrawerLayout != null) 
	           mDrawerLayout.closeDrawer(mFragmentContainerView);
	        
	        if (mCallbacks != null) 
	            mCallbacks.onProfileClick();
	}


	/**
	 * Selects Home from code. It resets every field to group 0 with no child, checks flat row 0
	 * and notifies the activity.
	 */
	public void load_first_tab(){
		
		int  group_r 	 = 0;
		group_check_row   =	group_r;
		child_check_row   =	-1;
		group_position = 	group_r;
		child_position 	= 	0;
		expandableListView.setItemChecked(group_check_row, true);  
		
		 selectItem();

	}
	public void load_pin_place_tab(){
		
		// Collapsing Searchplace first makes Pinplace, group 2, sit at flat row 2. Otherwise row 2
		// would be the first category.
		expandableListView.collapseGroup(1);
		
		int  group_r 	 = 2;		
		group_check_row   =	group_r;		
		child_check_row   =	-1;	
		group_position = 	group_r;
		child_position 	= 	0;	
		expandableListView.setItemChecked(group_check_row, true);  
		 selectItem();
	}

}
