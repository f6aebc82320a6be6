/*
 * Robolectric tests of the main screen that a login leads to, and of the screens its drawer opens.
 * Before each test the database is rebuilt with a logged-in user, that user's profile picture
 * downloaded into the profile-pictures folder, the categories and two favourite categories; the
 * stub server is started once per class. start() builds the main screen and waits for the home
 * list, tap() clicks a drawer row by flat position and drains the main looper, and shown() unwraps
 * the support fragment in the container. Most tests therefore tap, then check the shown screen.
 * The default locale is restored after each test because the language tests change it.
 */
package com.david.walkon4.drawersfiles;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.david.walkon4.Activity_Events_List;
import com.david.walkon4.Activity_FirstScreen;
import com.david.walkon4.Activity_MainActivity;
import com.david.walkon4.Activity_PinPlace;
import com.david.walkon4.Activity_Search_Places;
import com.david.walkon4.Activity_View_Place_Deatails;
import com.david.walkon4.R;
import com.david.walkon4.TestSupport;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.fileUtils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, started as after a login, and the screens reached through its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Read when the class loads, before any test can change the default locale.
     */
    static final Locale LOCALE = Locale.getDefault();
    Application app;
    DBModel db;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Logged in as the launcher leaves it: Ana (id 1) and her picture stored, the categories loaded, two favourites. */
    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = freshDb();
        loginAna(db);
        // Copied from the stub server into the profile-pictures folder so the drawer has a file to
        // show; REPLACE_EXISTING lets the copy succeed when an earlier test already left the file.
        try (InputStream in = new URL("http://server.example/demo/directory/images/user/user_1.png").openStream()) {
            Files.copy(in, new FileUtils(app, "Profile pictures").getFile("user_1.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        categoriesFromTheApp(db);
        // With Search place expanded, flat row 2 is Historic and row 3 is Nature, as the tests
        // below rely on.
        favourites(db, "Nature", "Historic");
    }

    @After
    public void locale() {
        // Runs even after a failed test, so a language test cannot change the locale of the tests
        // that follow.
        Locale.setDefault(LOCALE);
    }

    static Activity_FirstScreen start() throws InterruptedException {
        // Waiting for the home list's adapter means the first page from the server has arrived
        // before the test continues.
        Activity_FirstScreen a = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.home_list)).getAdapter() != null);
        return a;
    }

    /** Taps the drawer's row at this flat position (groups, and the open group's children). */
    static void tap(Activity_FirstScreen a, int flat) {
        // Flat positions count every visible row, so while a group is expanded the rows below it
        // move down by its child count; getChildAt needs the index relative to the first visible
        // row, and idling the looper runs the transaction or activity start the click posts.
        ExpandableListView list = a.findViewById(R.id.expandableListview);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, flat);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The support fragment the container shows (its platform carrier's owner). */
    static <T> T shown(Activity a, Class<T> type) throws Exception {
        // The container holds a platform fragment that carries the support fragment in a private
        // field named owner; if another screen is shown the cast throws, so calls that ignore the
        // result still check which screen is shown.
        Object host = a.getFragmentManager().findFragmentById(R.id.container);
        Field owner = host.getClass().getDeclaredField("owner");
        owner.setAccessible(true);
        return type.cast(owner.get(host));
    }

    static boolean marked(View v, int id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; these tests treat a non-null
        // one as the row being ticked.
        return ((TextView) v.findViewById(id)).getCompoundDrawables()[2] != null;
    }

    static void drag(View list, int dy) {
        // A down and an up at the same x with the scroll between them, the up dy pixels higher;
        // idling 500 ms then lets posted work, such as hiding the toolbar, finish.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.scrollBy(0, dy);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 - dy, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The toolbar, the drawer with Ana and its ten rows, open by itself the first time only, back twice to leave, permissions asked. */
    @Test
    public void mainScreenAndItsDrawer() throws Exception {
        // The toolbar title, the drawer with the user's name and picture, the ten group labels and
        // the permission request are all checked on the first start.
        Activity_FirstScreen a = start();
        assertEquals("Walkon4", ((Toolbar) a.findViewById(R.id.my_awesome_toolbar)).getTitle().toString());
        View drawer = a.findViewById(R.id.fragment_drawer);
        assertTrue(drawer.isShown());
        assertEquals("Ana Sousa", text(drawer, R.id.user_name));
        assertEquals(64, ((BitmapDrawable) ((ImageView) drawer.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());
        ExpandableListView list = a.findViewById(R.id.expandableListview);
        String rows = "";
        // Joining the group labels with a trailing bar checks all ten rows and their order in one
        // comparison.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            rows += list.getExpandableListAdapter().getGroup(i) + "|";
        }
        assertEquals("Home|Search place|Pin place|Recently added|Events|Change language|Invite friends|"
                + "Rate us on the Play Store|Send feedback|Logout|", rows);
        // Asked on the first start: coarse location, then both storage permissions, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // With no group expanded, flat row 3 is Recently added; choosing it also closes the
        // drawer.
        tap(a, 3);
        assertFalse(drawer.isShown());
        shown(a, Fragment_recently_added.class);

        // A second main screen in the same test finds the drawer closed, so its first-time opening
        // is not repeated.
        Activity_FirstScreen again = start();
        assertFalse(again.findViewById(R.id.fragment_drawer).isShown());
        // Two backs more than three seconds apart each show the toast again, so the window for the
        // second back lasts no longer than three seconds.
        again.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowToast.reset();
        again.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        SecurityManager sm = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException carrying the status, so the
        // third back, inside the window, can be seen to exit with 0 without ending the test JVM;
        // the empty checkPermission lets the old manager be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.onBackPressed();
            fail("stayed");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests never run under the exit-blocking manager.
            System.setSecurityManager(sm);
        }
    }

    /** Home lists the newest places from the server, caches them, and the toolbar hides as the list scrolls up. */
    @Test
    public void homeListsTheNewestPlaces() throws Exception {
        Activity_FirstScreen a = start();
        shown(a, Fragment_home1.class);
        RecyclerView list = a.findViewById(R.id.home_list);
        // page 1 holds places 12 to 3; 12 (Quinta das Lagrimas) is inactive and not listed
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("University of Coimbra", text(row(list, 0), R.id.cardHomePlaceName));
        // Rows are laid out only when scrolled into view, so the test scrolls and waits for row 4
        // to exist.
        list.scrollToPosition(4);
        waitFor(() -> row(list, 4) != null);
        assertEquals("Ribeira", text(row(list, 4), R.id.cardHomePlaceName));
        assertEquals("Porto, Portugal", text(row(list, 4), R.id.cardHomePlaceCategoryName));
        ImageView photo = row(list, 4).findViewById(R.id.cardHomePlaceImage);
        // The photo loads in the background; the wait ends only once a bitmap 96 pixels wide is
        // set.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96);
        // Ten places are stored while nine are listed, so the inactive place is cached even though
        // it is not shown.
        assertEquals(10, db.Fetch_All_Places().size());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        View toolbar = a.findViewById(R.id.my_awesome_toolbar);
        // Dragging 300 pixels up must hide the toolbar fully, a translation of minus its height;
        // dragging back must return it to 0.
        drag(list, 300);
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0);
        drag(list, -300);
        assertEquals(0, toolbar.getTranslationY(), 0);
    }

    /** Home starts the places near by and the search between two chosen places. */
    @Test
    public void homeOpensNearByAndBetweenTwoPlaces() throws Exception {
        // The fix is set before the screen starts so that near by later lists the six LISBON
        // places.
        gpsAt(38.7110, -9.1390);
        Activity_FirstScreen a = start();

        Spinner first = a.findViewById(R.id.first_place), second = a.findViewById(R.id.second_place);
        // Places are chosen by name, so the test does not depend on the order of the spinner
        // entries.
        first.setSelection(Arrays.asList(names(first)).indexOf("Sao Jorge Castle"));
        second.setSelection(Arrays.asList(names(second)).indexOf("Oceanario de Lisboa"));
        a.findViewById(R.id.search_between).performClick();
        Intent between = shadowOf(a).getNextStartedActivity();
        // The search intent carries each chosen place's coordinates as double extras; the first
        // latitude and the second longitude are compared exactly.
        assertEquals(38.7139, between.getDoubleExtra("FirstPlaceLatitude", 0), 0);
        assertEquals(-9.0937, between.getDoubleExtra("SecondPlaceLongitude", 0), 0);
        Activity_Search_Places s = Robolectric.buildActivity(Activity_Search_Places.class, between).setup().get();
        RecyclerView found = s.findViewById(R.id.lvSearchPlaces);
        waitFor(() -> found.getAdapter() != null);
        // Three places are found between the two chosen places.
        assertEquals(3, found.getAdapter().getItemCount());

        a.findViewById(R.id.near_by).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment_Near_By_Place near = shown(a, Fragment_Near_By_Place.class);
        waitFor(() -> near.mAdapter != null);
        assertEquals(LISBON, TestSupport.names(near.itemsData));
        assertTrue(mapItemShown(a, R.id.my_awesome_toolbar));

        // the server out of reach: no places found, and no map item over the empty list
        StubServer.stop();
        tap(a, 0);
        a.findViewById(R.id.near_by).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment_Near_By_Place none = shown(a, Fragment_Near_By_Place.class);
        // dialogVisible turning false marks the end of the failed request.
        waitFor(() -> !none.dialogVisible);
        StubServer.start();
        assertTrue(none.tvListEmpty.isShown());
        assertFalse(mapItemShown(a, R.id.my_awesome_toolbar));
    }

    /**
     * Copies the spinner's items in adapter order so indexOf can find a place's position; every
     * item must be a String or the cast throws.
     */
    static String[] names(Spinner s) {
        String[] n = new String[s.getAdapter().getCount()];
        for (int i = 0; i < n.length; i++) {
            n[i] = (String) s.getAdapter().getItem(i);
        }
        return n;
    }

    /** A favourite category under "Search place" lists its places, opens one, asks for more on scroll; an empty one shows its empty view. */
    @Test
    public void favouriteCategoryListsItsPlaces() throws Exception {
        Activity_FirstScreen a = start();
        // Row 1 expands Search place, and its first child at flat row 2 is Historic.
        tap(a, 1);
        tap(a, 2);
        Fragment_category f = shown(a, Fragment_category.class);
        waitFor(() -> f.listview.getAdapter() != null);
        View root = a.findViewById(R.id.container);
        assertEquals("Historic", text(root, R.id.category));
        assertEquals(6, f.listview.getAdapter().getItemCount());
        assertEquals("University of Coimbra", text(row(f.listview, 0), R.id.cardHomePlaceName));
        row(f.listview, 0).performClick();
        Intent place = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_View_Place_Deatails.class.getName(), place.getComponent().getClassName());
        // placeid travels as a string extra, 11 for the first row.
        assertEquals("11", place.getStringExtra("placeid"));
        // Jeronimos Monastery, first stored by this list, opens whole
        f.listview.scrollToPosition(4);
        waitFor(() -> row(f.listview, 4) != null);
        row(f.listview, 4).performClick();
        Activity_View_Place_Deatails jeronimos = Robolectric.buildActivity(Activity_View_Place_Deatails.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        View screen = jeronimos.getWindow().getDecorView();
        assertEquals("Jeronimos Monastery", text(screen, R.id.place_name));
        assertTrue(text(screen, R.id.placeDescription).startsWith("A large monastery"));
        assertEquals("http://www.mosteirojeronimos.example", text(screen, R.id.placeLink));
        assertEquals("5.0", text(screen, R.id.placeRating));
        assertEquals("Historic,Museums", text(screen, R.id.placeCategories));
        // Scrolling far past the end asks for page 2; the count stays at 6, so that page adds no
        // rows here.
        f.listview.scrollBy(0, 5000);
        waitFor(() -> f.page == 2);
        assertEquals(6, f.listview.getAdapter().getItemCount());

        // a favourite the server has no places for
        db.addAllCategories(7, "Beaches", "cat_beaches.png");
        // A new main screen reads the favourites again, so flat row 2 under Search place is now
        // Beaches.
        favourites(db, "Beaches");
        Activity_FirstScreen b = start();
        tap(b, 1);
        tap(b, 2);
        waitFor(() -> b.findViewById(R.id.noplace_found_layout).isShown());
        assertEquals("Beaches", text(b.findViewById(R.id.container), R.id.category));
    }

    /** A category's later page is appended after its first ten places, the adapter told of the rows added. */
    @Test
    public void aCategorysLaterPageIsAppended() throws Exception {
        try {
            // Six extra places in category 1, the one shown as Historic, bring it to twelve: ten
            // on the first page and two on page 2; success must be 1 for each post.
            for (int i = 1; i <= 6; i++) {
                assertEquals(1, call("extreme_trip_add_new_place.php", "User_id", "1", "Place_name", "Old gate " + i, "Place_address", "Rua " + i,
                        "categories", "1", "Place_latitude", "38.71", "Place_longitude", "-9.13", "image1", "AAAA").getInt("success"));
            }
            Activity_FirstScreen a = start();
            tap(a, 1);
            tap(a, 2);
            Fragment_category f = shown(a, Fragment_category.class);
            waitFor(() -> f.listview.getAdapter() != null);
            assertEquals(10, f.listview.getAdapter().getItemCount());
            // told records what the adapter is notified of; a single 10+2 entry means two rows
            // were inserted at position 10, and nothing else was reported.
            List<String> told = insertions(f.listview.getAdapter());
            f.listview.scrollBy(0, 5000);
            waitFor(() -> f.listview.getAdapter().getItemCount() == 12);
            assertEquals(Arrays.asList("10+2"), told);
            f.listview.scrollToPosition(11);
            waitFor(() -> row(f.listview, 11) != null);
            // The last row, at position 11, is Belem Tower.
            assertEquals("Belem Tower", text(row(f.listview, 11), R.id.cardHomePlaceName));
        } finally {
            // the seed again for the other tests
            StubServer.stop();
            StubServer.start();
        }
    }

    /** Recently added, newest first from the https URL, cached, more on scroll; its empty view leads to pinning a place. */
    @Test
    public void recentlyAddedPagesNewestFirst() throws Exception {
        Activity_FirstScreen a = start();
        tap(a, 3);
        Fragment_recently_added f = shown(a, Fragment_recently_added.class);
        waitFor(() -> f.listview.getAdapter() != null);
        // Nine rows, as on Home, since the inactive place is not listed.
        assertEquals(9, f.listview.getAdapter().getItemCount());
        assertEquals("University of Coimbra", text(row(f.listview, 0), R.id.cardHomePlaceName));
        List<String> told = insertions(f.listview.getAdapter());
        f.listview.scrollBy(0, 5000);
        // Page 2 adds two rows as one insertion at position 9, and the cache grows from the ten
        // places of page 1 to twelve.
        waitFor(() -> f.listview.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList("9+2"), told);
        assertEquals(12, db.Fetch_All_Places().size());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, with the places table emptied, opening the row again can only show the empty
        // view.
        shadowOf(cm).setActiveNetworkInfo(null);
        db.getWritableDatabase().delete("extreme_trip_places", null, null);
        tap(a, 3);
        assertTrue(a.findViewById(R.id.noplace_found_layout).isShown());
        // The empty view's button opens the option chooser, and the drawer's checked row moves to
        // 2, Pin place.
        a.findViewById(R.id.showmap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(a, Fragment_choose_option.class);
        assertEquals(2, ((ExpandableListView) a.findViewById(R.id.expandableListview)).getCheckedItemPosition());
    }

    /** French ticked and saved, the app restarted and back in French. */
    @Test
    public void changeLanguageToFrench() throws Exception {
        Activity_FirstScreen a = start();
        // Flat row 5 is Change language; English is ticked before any change.
        tap(a, 5);
        View root = a.findViewById(R.id.container);
        assertTrue(marked(root, R.id.English));
        root.findViewById(R.id.french).performClick();
        assertTrue(marked(root, R.id.french));
        assertFalse(marked(root, R.id.English));
        // The menu item asks for a restart; confirming starts the launcher activity.
        shadowOf(a).clickMenuItem(R.id.checkin);
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_MainActivity.class.getName(), launch.getComponent().getClassName());

        // The main screen after the restart shows Home in French, both through the resource and as
        // the literal word, so the new locale reached the application's resources.
        Activity_FirstScreen back = start();
        ExpandableListView list = back.findViewById(R.id.expandableListview);
        assertEquals(app.getString(R.string.Home), list.getExpandableListAdapter().getGroup(0));
        assertEquals("Accueil", list.getExpandableListAdapter().getGroup(0));
        tap(back, 5);
        assertTrue(marked(back.findViewById(R.id.container), R.id.french));
    }

    /** Invite friends, rate us (the store, or the web page without one), send feedback. */
    @Test
    public void inviteRateAndFeedback() throws Exception {
        Activity_FirstScreen a = start();
        // Flat row 6 is Invite friends, which starts a text share.
        tap(a, 6);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Walkon4 - Social network of walkon4 places"));
        // Row 7 first starts the store link unchanged, because intents are not yet checked for a
        // handler.
        tap(a, 7);
        assertEquals("market://details?id=com.david.walkon4", shadowOf(a).getNextStartedActivity().getDataString());
        // From here Robolectric throws when no activity handles a started intent, so the store
        // link fails and the row falls back to the web page, for which a browser is registered.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.david.walkon4"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(a, 7);
        assertEquals(web.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
        // Turned off again so later starts in this test are not checked for a handler.
        shadowOf(app).checkActivities(false);

        // The send item shows only while the feedback text is non-empty; sending starts a mail
        // share with that text, and clearing hides the item again.
        tap(a, 8);
        shown(a, Fragment_Send_Feedback.class);
        Menu menu = ((Toolbar) a.findViewById(R.id.my_awesome_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.send_feedback).isVisible());
        ((TextView) a.findViewById(R.id.txtfeedback)).setText("Lovely walks");
        assertTrue(menu.findItem(R.id.send_feedback).isVisible());
        shadowOf(a).clickMenuItem(R.id.send_feedback);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Lovely walks", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"support@feedback.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        shadowOf(a).clickMenuItem(R.id.clear_feedback);
        assertFalse(menu.findItem(R.id.send_feedback).isVisible());
    }

    /** Logout resets the language, clears every user table (so the launcher offers signing up again) and starts the launcher. */
    @Test
    public void logoutClearsTheUserAndRestartsTheLauncher() throws Exception {
        // Language 3 is saved first, so the reset to 1 after logout can be seen.
        new FileUtils().savelanpreference(3, app);
        Activity_FirstScreen a = start();
        tap(a, 9);
        assertEquals(1, app.getSharedPreferences("Walkon4", Context.MODE_PRIVATE).getInt("language_new", 0));
        for (String table : new String[]{"extreme_trip_user_table", "extreme_trip_current_user",
                "extreme_trip_favourite_categories", "extreme_trip_categories"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table));
        }
        assertEquals(1000, db.check_already_login_count());
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_MainActivity.class.getName(), launch.getComponent().getClassName());
        // CLEAR_TOP on the launcher intent is checked so that signing in again does not return to
        // this main screen.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Pinning a business place through the drawer: the business mark, the notice, the pin screen, and Home again after RESULT_OK. */
    @Test
    public void pinABusinessPlaceAndComeBackHome() throws Exception {
        Activity_FirstScreen a = start();
        // With no group expanded, flat row 2 is Pin place, where the spot option is ticked before
        // any change.
        tap(a, 2);
        View root = a.findViewById(R.id.container);
        assertTrue(marked(root, R.id.spot_place));
        root.findViewById(R.id.businessplace).performClick();
        assertTrue(marked(root, R.id.businessplace));
        assertFalse(marked(root, R.id.spot_place));
        // The check item opens a notice dialog; confirming starts the pin screen for a result,
        // with PURPOSE set to business.
        shadowOf(a).clickMenuItem(R.id.checkin);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        ShadowActivity.IntentForResult pin = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity_PinPlace.class.getName(), pin.intent.getComponent().getClassName());
        assertEquals("business", pin.intent.getStringExtra("PURPOSE"));
        // A RESULT_OK from the pin screen sends the container back to Home and makes drawer row 0
        // the checked one.
        shadowOf(a).receiveResult(pin.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        shown(a, Fragment_home1.class);
        assertEquals(0, ((ExpandableListView) a.findViewById(R.id.expandableListview)).getCheckedItemPosition());
    }

    /** Through the drawer, the event screen's result comes back through the main screen into the list. */
    @Test
    public void eventsRowTakesTheEventScreensResult() throws Exception {
        Activity_FirstScreen a = start();
        tap(a, 4);
        RecyclerView list = a.findViewById(R.id.recyclerViewEvents);
        waitFor(() -> list.getAdapter() != null && row(list, 0) != null);
        assertEquals("leave", text(row(list, 0), R.id.btnJoinLeave));
        row(list, 0).findViewById(R.id.homeEventsDetails).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The request code must be the event list's own, so the result that comes back through the
        // main screen is passed on to the list.
        assertEquals(Activity_Events_List.VIEW_EVENT_REQUEST_CODE, started.requestCode);
        // The result names row 0, and the button on that row changes from leave to join.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("involvedUsers", "2").putExtra("eventViewPosition", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("join", text(row(list, 0), R.id.btnJoinLeave));
    }

    /** The drawer's routing: "Search place" only opens and closes its favourites, the rows below move down
     * while it is open, a favourite opens its category; the profile picture, pin place and events open their screens. */
    @Test
    public void drawerRoutesGroupsAndChildren() throws Exception {
        Activity_FirstScreen a = start();
        ExpandableListView list = a.findViewById(R.id.expandableListview);
        // Expanding Search place opens no screen, so Home stays shown.
        tap(a, 1);
        assertTrue(list.isGroupExpanded(1));
        shown(a, Fragment_home1.class);
        // With two favourites shown, flat row 3 is Nature, and it becomes the checked row.
        tap(a, 3);
        assertEquals("Nature", text(a.findViewById(R.id.container), R.id.category));
        assertEquals(3, list.getCheckedItemPosition());
        // Pin place has moved from row 2 to row 4, two rows down.
        tap(a, 4);
        shown(a, Fragment_choose_option.class);
        // Events has likewise moved from row 4 to row 6.
        tap(a, 6);
        shown(a, Fragment_Events_List.class);
        // Collapsing the group puts the rows back, so row 3 is Recently added again.
        tap(a, 1);
        assertFalse(list.isGroupExpanded(1));
        tap(a, 3);
        shown(a, Fragment_recently_added.class);
        a.findViewById(R.id.fragment_drawer).findViewById(R.id.profile_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(a, Fragment_profile.class);
        tap(a, 0);
        shown(a, Fragment_home1.class);
    }

    /** A user with no favourite categories: the main screen opens on Home, and a row that runs an action still runs it. */
    @Test
    public void drawerWithoutFavourites() throws Exception {
        // Without favourites Search place has no children, so row 6 is still Invite friends and
        // still starts the share.
        db.clear_fav_categories();
        Activity_FirstScreen a = start();
        shown(a, Fragment_home1.class);
        tap(a, 6);
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** The language table: the option ticked is the locale applied and its strings are shown. */
    @Test
    public void eachLanguageTickedIsTheLocaleApplied() throws Exception {
        Activity_FirstScreen a = start();
        tap(a, 5);
        Fragment_language f = shown(a, Fragment_language.class);
        View root = a.findViewById(R.id.container);
        // These three arrays are parallel: index i gives an option, its language code and the Home
        // label expected in it.
        int[] ids = {R.id.English, R.id.spanish, R.id.french, R.id.german, R.id.roman, R.id.hebrew};
        String[] languages = {"en", "es", "fr", "de", "ro", "iw"};
        String[] home = {"Home", "Inicio", "Accueil", "Startseite", "Acasă", "בית"};
        int[] codes = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            assertTrue(marked(root, ids[i]));
            // Each option's code is collected as it is ticked and applied afterwards, so a wrong
            // code shows up as the wrong locale.
            codes[i] = Integer.parseInt(f.lan_change);
        }
        for (int i = 0; i < ids.length; i++) {
            new FileUtils().changelanguage(codes[i], app);
            // Passing the expected code through Locale normalises it the same way as the
            // configuration's locale, so iw and the runtime's form of Hebrew compare equal.
            assertEquals(new Locale(languages[i]).getLanguage(), app.getResources().getConfiguration().locale.getLanguage());
            assertEquals(home[i], app.getString(R.string.Home));
        }
    }
}
