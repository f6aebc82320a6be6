/*
 * Robolectric tests of the profile page shown in the main screen's container, the edit-profile
 * screen, the password dialog and the favourite-category screen. Each test starts from a fresh
 * database. login stores the user returned by a stub-server call, plus the favourite categories
 * Historic and Nature. openProfile builds the main screen and taps the drawer's profile picture.
 * page moves the pager to a tab and polls until that tab's list has loaded. names binds every
 * adapter position into a new holder, so place names are read whether or not their rows are laid
 * out. The server is stopped after the class because profile edits change its stored user.
 */
package com.david.walkon4;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.fileUtils.FileUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile, reached from the drawer's profile picture after a login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Ana's login call. The edit test sends this same query again to read back what the server
     * stored.
     */
    static final String ANA = "extreme_trip_user_login.php?User_email=ana@example.com&User_password=walk1234";
    DBModel db;
    /**
     * The main screen built by the latest openProfile. openEdit reads its started activities, and
     * results are handed back to it.
     */
    Activity_FirstScreen first;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    // The profile update changes the stored user: the next class starts from the seed again.
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void reset() throws Exception {
        db = freshDb();
    }

    /** Stores the user, the categories and two favourites (Historic, Nature) as login and the category screen do. */
    void login(String script) throws Exception {
        // The script may be a login or a registration, since storeUser just stores whatever user
        // the server answers. The tab test registers a new user this way.
        storeUser(db, call(script));
        storeCategories(db, "Historic", "Nature");
    }

    /** The main screen after login, then the drawer's profile picture. */
    View openProfile() {
        // The main looper is idled after the tap so the profile is in the container before it is
        // returned.
        first = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        first.findViewById(R.id.fragment_drawer).findViewById(R.id.profile_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return first.findViewById(R.id.container);
    }

    /** The pager's page at position k, shown, with its list loaded. */
    RecyclerView page(View profile, int k) throws InterruptedException {
        // The move is made without smooth scrolling, so page k's position is final at once.
        ViewPager pager = profile.findViewById(R.id.pager);
        pager.setCurrentItem(k, false);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                // The pager also keeps neighbouring pages as children, so page k is recognised by
                // its left edge at k times the pager width. For example, k = 2 on a 480-pixel
                // pager looks for the child at 960.
                if (v.getLeft() == k * pager.getWidth() && v.findViewById(R.id.gridviewFragmentTabHost) != null) {
                    list[0] = v.findViewById(R.id.gridviewFragmentTabHost);
                }
            }
            // A tab is loaded when its list has items or has been hidden. An empty tab hides the
            // list and shows its empty view instead.
            return list[0] != null && (list[0].getAdapter().getItemCount() > 0 || list[0].getVisibility() == View.GONE);
        });
        return list[0];
    }

    /**
     * Uses view type 0 for every position and reads the bound place name. The order is the
     * adapter's own order.
     */
    static List<String> names(RecyclerView list) {
        List<String> l = new ArrayList<>();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.onCreateViewHolder(list, 0);
            a.onBindViewHolder(h, i);
            l.add(((TextView) h.itemView.findViewById(R.id.cardPlaceName)).getText().toString());
        }
        return l;
    }

    /**
     * Sorts the given list in place by natural order, using the null comparator, and returns that
     * same list.
     */
    static List<String> sorted(List<String> l) {
        l.sort(null);
        return l;
    }

    /**
     * Idling first lets a dialog opened by a click be created before the latest dialog is read.
     */
    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileListsRegisteredViewedAndFavouritePlacesAndACardOpensThePlace() throws Exception {
        login(ANA);
        View profile = openProfile();
        assertEquals("Ana Sousa", text(profile, R.id.user_name));
        // Tabs 0, 1 and 2 hold the registered, viewed and favourite places, in the order the
        // adapters give.
        assertEquals(Arrays.asList("Quinta das Lagrimas", "Livraria Lello", "LX Factory", "Belem Tower"), names(page(profile, 0)));
        assertEquals(Arrays.asList("Jeronimos Monastery", "Sao Jorge Castle", "Ribeira", "Dom Luis I Bridge", "Serralves Park", "University of Coimbra"), names(page(profile, 1)));
        assertEquals(Arrays.asList("Sao Jorge Castle", "Ribeira", "Serralves Park"), names(page(profile, 2)));
        RecyclerView registered = page(profile, 0);
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) registered.getLayoutManager()).getSpanCount());
        // Adapter position 3 on the registered tab is Belem Tower.
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would fail
        // here.
        registered.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(Activity_View_Place_Deatails.class.getName(), intent.getComponent().getClassName());
        Activity place = Robolectric.buildActivity(Activity_View_Place_Deatails.class, intent).setup().get();
        assertEquals("Belem Tower", text(place.getWindow().getDecorView(), R.id.place_name));
    }

    @Test
    public void tabBarAndPagerKeptInStepAndEmptyTabsShowTheirEmptyView() throws Exception {
        // nanoTime makes the email unique, so each run registers a new user with no places on any
        // tab.
        login("extreme_trip_user_table_insert.php?User_fullname=Nuno&User_email=nuno" + System.nanoTime() + "@example.com&User_password=nuno1234");
        View profile = openProfile();
        ViewPager pager = profile.findViewById(R.id.pager);
        TabHost tabs = profile.findViewById(android.R.id.tabhost);
        for (int k = 0; k < 3; k++) {
            RecyclerView list = page(profile, k);
            // Moving the pager must also move the tab bar, and clicking a tab, below, must move
            // the pager.
            assertEquals(k, tabs.getCurrentTab());
            assertTrue(tabs.getTabWidget().getChildTabViewAt(k).isSelected());
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tvListEmptyTabHost).getVisibility());
        }
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Viewed", text(tabs.getTabWidget().getChildTabViewAt(1), R.id.icon_title));
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    /** The profile's "Edit profile" button, then the screen it starts. */
    Activity_EditProfile openEdit(View profile) {
        profile.findViewById(R.id.edit_profile).performClick();
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        // Request code 1 is the one the profile expects when the edit screen returns its result.
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(Activity_EditProfile.class, started.intent).setup().get();
    }

    @Test
    public void editProfileStoresNameGenderBirthDateAndPictureAndTheProfileAndDrawerShowThem() throws Exception {
        login(ANA);
        View profile = openProfile();
        Activity_EditProfile edit = openEdit(profile);
        assertEquals("Email: ana@example.com", text(edit.getWindow().getDecorView(), R.id.email_id));
        ((EditText) edit.findViewById(R.id.fullname)).setText("Ana Maria Sousa");
        edit.findViewById(R.id.gender).performClick();
        dialog().findViewById(R.id.male).performClick();
        edit.findViewById(R.id.tvdob).performClick();
        Dialog date = dialog();
        assertEquals(1990, ((DatePicker) date.findViewById(R.id.datePicker1)).getYear());
        ((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(1991, 4, 20);
        date.findViewById(R.id.savedate).performClick();
        assertEquals("20-5-1991", text(edit.getWindow().getDecorView(), R.id.tvdob));
        // Camera and storage permissions are granted before the picture is tapped, so the chooser
        // goes straight to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.profile_image).performClick();
        dialog().findViewById(R.id.open_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The camera answers with a thumbnail in the data extra. Its width of 30 is checked later
        // in the profile and the drawer to show the same picture reached both.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        edit.findViewById(R.id.change).performClick();
        // Saving talks to the server, so the test waits until the edit screen finishes.
        waitFor(edit::isFinishing);
        // The server's copy is read back by logging in again, and the local user row must match
        // it.
        JSONObject stored = call("extreme_trip_user_login.php?User_email=ana@example.com&User_password=walk1234").getJSONArray("User_info").getJSONObject(0);
        assertEquals("Ana Maria Sousa|Male|20-5-1991", stored.getString("User_fullname") + "|" + stored.getString("User_gender") + "|" + stored.getString("User_dob"));
        ContentValues user = db.check_already_login();
        assertEquals("Ana Maria Sousa|Male|20-5-1991", user.getAsString("User_fullname") + "|" + user.getAsString("User_gender") + "|" + user.getAsString("User_dob"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result is handed to the main screen, as the system would, so the
        // profile shows the new name and picture.
        shadowOf(first).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Ana Maria Sousa", text(profile, R.id.user_name));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        View drawer = first.findViewById(R.id.fragment_drawer);
        ((android.support.v4.widget.DrawerLayout) first.findViewById(R.id.drawer)).openDrawer(drawer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana Maria Sousa", text(drawer, R.id.user_name));
        assertEquals(30, ((BitmapDrawable) ((ImageView) drawer.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());
    }

    /** The picture folder gone (storage not writable): the profile is saved all the same. */
    @Test
    public void editProfileWithoutThePictureFolder() throws Exception {
        login(ANA);
        Activity_EditProfile edit = openEdit(openProfile());
        FileUtils pictures = new FileUtils(RuntimeEnvironment.getApplication(), "Profile pictures");
        // The folder is emptied before it is deleted, and assertTrue confirms it is really gone
        // before the save is tried.
        pictures.clear();
        assertTrue(pictures.getFolderPath().delete());
        edit.findViewById(R.id.change).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /** The gallery answers a media Uri; the screen reads its file at a third of the size. */
    @Test
    public void pictureFromTheGallery() throws Exception {
        login(ANA);
        Activity_EditProfile edit = openEdit(openProfile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.profile_image).performClick();
        dialog().findViewById(R.id.choose_from_gallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 90x60 gallery file must appear 30 pixels wide, a third of its width.
        Uri photo = galleryPicture("beach.png", 90, 60);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(30, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());
    }

    /** The password dialog of the edit screen, filled in and saved. */
    static Dialog changePassword(Activity_EditProfile edit, String old, String typed) {
        edit.findViewById(R.id.chagepass).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.oldpass)).setText(old);
        ((EditText) d.findViewById(R.id.newpass)).setText(typed);
        d.findViewById(R.id.save_data).performClick();
        // Idling after save lets the dialog's checks run, showing a toast or error or dismissing
        // the dialog, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void changePasswordStoresTheNewOne() throws Exception {
        login(ANA);
        // A valid change dismisses the dialog and writes the new password to the stored user.
        Dialog d = changePassword(openEdit(openProfile()), "walk1234", "seaside2016");
        assertFalse(d.isShowing());
        assertEquals("seaside2016", db.check_already_login().getAsString("User_password"));
    }

    @Test
    public void passwordChecksTheNewLengthAndTheOldOne() throws Exception {
        login(ANA);
        Activity_EditProfile edit = openEdit(openProfile());
        // The five-character "short" is refused with the error view while the dialog stays open,
        // whereas eleven-character "seaside2016" is accepted elsewhere.
        Dialog d = changePassword(edit, "walk1234", "short");
        assertEquals(View.VISIBLE, d.findViewById(R.id.error).getVisibility());
        assertTrue(d.isShowing());
        // A wrong old password only raises a toast, and the stored password stays walk1234.
        changePassword(edit, "wrong123", "seaside2016");
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("walk1234", db.check_already_login().getAsString("User_password"));
    }

    @Test
    public void socialAccountLeavesTheOldPasswordEmpty() throws Exception {
        // For this account, any non-empty old password is refused with a toast, and an empty one
        // lets the change through.
        login("extreme_trip_user_login.php?User_email=marta@example.com&User_password=Other");
        Activity_EditProfile edit = openEdit(openProfile());
        changePassword(edit, "anything", "seaside2016");
        assertEquals("Leave the old password empty", ShadowToast.getTextOfLatestToast());
        assertFalse(changePassword(edit, "", "seaside2016").isShowing());
        assertEquals("seaside2016", db.check_already_login().getAsString("User_password"));
    }

    @Test
    public void changeFavouriteCategoriesStoresTheTicksAndTheDrawerListsThem() throws Exception {
        login(ANA);
        Activity_EditProfile edit = openEdit(openProfile());
        edit.findViewById(R.id.changefavoritecategories).performClick();
        Activity change = Robolectric.buildActivity(Activity_Change_Favorite_Categories.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ListView list = change.findViewById(R.id.categorylistview);
        // Populating the list lays out its rows, so getChildAt below returns real row views.
        shadowOf(list).populateItems();
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a checkbox are skipped, such as the blank row the test taps at the end
            // of the list.
            if (row.findViewById(R.id.markasadd) != null && ((CheckBox) row.findViewById(R.id.markasadd)).isChecked()) {
                ticked.add(text(row, R.id.title2));
            }
        }
        assertEquals(Arrays.asList("Historic", "Nature"), ticked);
        Toolbar toolbar = change.findViewById(R.id.my_awesome_toolbar);
        assertEquals("2 selected", toolbar.getTitle().toString());
        for (int pos : new int[]{1, 2, 5}) { // Historic off, Museums and Viewpoints on
            list.performItemClick(list.getChildAt(pos), pos, pos);
        }
        // From two ticks, Historic off and Museums and Viewpoints on give 2 - 1 + 2 = 3.
        assertEquals("3 selected", toolbar.getTitle().toString());
        // a tap on the blank row at the end of the list, as a finger makes it, changes nothing
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the end brings the blank last row on screen. The child index is its adapter
        // position minus the first visible position, and y lies one pixel inside its top.
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        float y = list.getChildAt(list.getAdapter().getCount() - 1 - list.getFirstVisiblePosition()).getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Down and up 50 ms apart make a tap. Idling for a second lets any delayed click handling
        // run before the title is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3 selected", toolbar.getTitle().toString());
        // Next relaunches the main activity with CLEAR_TOP, after the three ticked categories have
        // been stored.
        change.findViewById(R.id.next_activity).performClick();
        Intent relaunch = shadowOf(change).getNextStartedActivity();
        assertEquals(Activity_MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(Arrays.asList("Museums", "Nature", "Viewpoints"), sorted(db.fetch_favourite_categories_names()));
        // A new main screen is built so its drawer is read from the updated database. Group 1
        // lists the favourites in stored order.
        first = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        ExpandableListAdapter drawer = ((ExpandableListView) first.findViewById(R.id.expandableListview)).getExpandableListAdapter();
        assertEquals("Search place", drawer.getGroup(1).toString());
        List<String> children = new ArrayList<>();
        for (int i = 0; i < drawer.getChildrenCount(1); i++) {
            children.add(drawer.getChild(1, i).toString());
        }
        assertEquals(Arrays.asList("Museums", "Nature", "Viewpoints"), children);
    }

    @Test
    public void cancellingTheChoiceKeepsTheStoredFavourites() throws Exception {
        login(ANA);
        // The screen is built directly, and its home button leaves without saving, so the
        // favourites stored by login stay.
        Activity change = Robolectric.buildActivity(Activity_Change_Favorite_Categories.class).setup().get();
        shadowOf(change).clickMenuItem(android.R.id.home);
        assertEquals(Arrays.asList("Historic", "Nature"), sorted(db.fetch_favourite_categories_names()));
    }
}
