/*
 * Robolectric tests of the nearby-places fragment, shown by a minimal host activity instead of the
 * main screen. A stub server started once for the class supplies the places. Each test drops the
 * local database, sets a simulated GPS fix and builds the host. It then waits until the fragment
 * has either set its adapter or shown its empty view, and only then checks the list, the cached
 * rows, the options menu and the map screen the fragment starts.
 */
package com.david.walkon4.drawersfiles;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.david.walkon4.Activity_Show_Near_By_Place_Map;
import com.david.walkon4.R;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.recyclerview.ItemData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_Near_By_PlaceTest {

    /** Stands in for Home here: a plain activity showing the fragment through the support FragmentManager. */
    public static class Host extends AppCompatActivity {
        /**
         * Created by a field initializer with the activity, so tests reach the very instance that
         * the transaction in onCreate shows.
         */
        Fragment_Near_By_Place fragment = new Fragment_Near_By_Place();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // android.R.id.content is the activity's content frame, so the fragment fills the
            // window; commit only schedules the transaction, which is why callers wait before
            // reading the fragment's views.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Both are read again in every setUp, so shadow changes such as disabled providers or denied
     * permissions apply only to the current test.
     */
    Application app;
    LocationManager lm;

    @BeforeClass
    public static void server() {
        // Started once per class; every place request the fragment makes in these tests goes to
        // it.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Dropping the database first means any cached row counted or read offline later comes
        // only from loads made within the same test.
        dropDb();
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The fix is set before the host is built so the fragment's first location request sees it;
     * the wait accepts either outcome, so each caller must check whether a list or the empty view
     * appeared.
     */
    Host open(double lat, double lng) throws InterruptedException {
        gpsAt(lat, lng);
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitFor(() -> host.fragment.mAdapter != null || host.fragment.tvListEmpty.isShown());
        return host;
    }

    /**
     * Prepares a fresh menu through onPreparePanel, the path the options menu takes, so the map
     * item's visibility reflects the fragment's current list.
     */
    static boolean mapItemVisible(Activity a) {
        Menu menu = new RoboMenu(a);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.pin_map).isVisible();
    }

    @Test
    public void listsThePlacesWithin25KmFromTheServer() throws Exception {
        // At this fix the expected list is the six names in LISBON; each listed distance must lie
        // strictly between 0 and 25.
        Host host = open(38.7110, -9.1390);
        Fragment_Near_By_Place f = host.fragment;
        assertEquals(LISBON, names(f.itemsData));
        assertEquals(6, f.listview.getAdapter().getItemCount());
        for (ItemData d : f.itemsData) {
            assertTrue(d.placeName, d.distance > 0 && d.distance < 25);
        }
        // Six rows after a single load, with the database dropped in setUp, show that each listed
        // place was written to the cache as it loaded.
        assertEquals(6, DBModel.getInstance(app).Fetch_All_Places().size());
        assertTrue(mapItemVisible(host));
    }

    /** Each new location loads the list again, so a move to Porto lists Porto's places; a destroyed screen gets no more. */
    @Test
    public void aMoveListsThePlacesNearTheNewLocationAndUpdatesStopWithTheScreen() throws Exception {
        gpsAt(38.7110, -9.1390);
        // Built through a controller rather than open() so the same screen can be destroyed at the
        // end.
        ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
        Fragment_Near_By_Place f = screen.get().fragment;
        waitFor(() -> f.mAdapter != null);
        // The activity's own LocationManager, whose shadow holds the listener the fragment
        // registered, so the simulated fix reaches the fragment.
        LocationManager its = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(41.1450);
        moved.setLongitude(-8.6110);
        shadowOf(its).simulateLocation(moved);
        // The reload runs in the background, so the test waits for a Porto name before comparing
        // the whole list.
        waitFor(() -> names(f.itemsData).contains("Ribeira"));
        assertEquals("Ribeira, Livraria Lello, Dom Luis I Bridge, Serralves Park", names(f.itemsData));
        assertEquals(4, f.listview.getAdapter().getItemCount());
        // After destroy the fragment must be gone from the listeners; otherwise a later fix would
        // reload a fragment with no screen.
        screen.destroy();
        assertFalse(shadowOf(its).getLocationUpdateListeners().contains(f));
    }

    @Test
    public void theMapShowsThePlacesAndTheCurrentPositionAndOpensAPlace() throws Exception {
        Host host = open(38.7110, -9.1390);
        shadowOf(host).clickMenuItem(R.id.pin_map);
        // The markers expected are the current position first, then the same six names the list
        // shows.
        Activity map = map(Activity_Show_Near_By_Place_Map.class, shadowOf(host).getNextStartedActivity(),
                ("You are here, " + LISBON).split(", "));
        View root = map.getWindow().getDecorView();
        View here = (View) withText(root, "You are here").getParent(), mapView = (View) here.getParent();
        // The current-position marker must sit in the horizontal centre of the map view, within
        // one pixel.
        assertEquals(mapView.getWidth() / 2, here.getLeft() + here.getWidth() / 2, 1);
        // the Oceanario lies east of the current position
        assertTrue(((View) withText(root, "Oceanario de Lisboa").getParent()).getLeft() > here.getLeft());

        withText(root, "Sao Jorge Castle").performClick();
        // Tapping a place's name opens that place; the opened id comes back as a string.
        assertEquals("3", opened(map));
        ((ViewGroup) withText(root, "Belem Tower").getParent()).getChildAt(1).performClick();
        // The second child of a place marker opens its place as well.
        assertEquals("1", opened(map));
        ((ViewGroup) here).getChildAt(1).performClick();
        // Neither the current-position marker nor its second child starts any activity.
        withText(root, "You are here").performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void keepsTheCachedPlacesWithin25KmOnlineAndOffline() throws Exception {
        // Loading at Porto first caches Porto's places; the Lisbon list afterwards must still hold
        // only the six places within 25 km, so the cached rows from further away are filtered out.
        open(41.1450, -8.6110);
        assertEquals(LISBON, names(open(38.7110, -9.1390).fragment.itemsData));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the third load can only come from the cache, and it must still
        // give the same six places.
        shadowOf(cm).setActiveNetworkInfo(null);
        Fragment_Near_By_Place f = open(38.7110, -9.1390).fragment;
        assertEquals(LISBON, names(f.itemsData));
        assertEquals(6, f.listview.getAdapter().getItemCount());
    }

    @Test
    public void noPlaceNearNoLocationOrNoPermissionShowNoPlace() throws Exception {
        // A fix with no place in range: the empty view shows and the map item is hidden.
        Host host = open(40.4168, -3.7038);
        assertTrue(host.fragment.tvListEmpty.isShown());
        assertFalse(mapItemVisible(host));

        // With both providers off, building a host shows a dialog carrying the
        // providers-not-enabled string.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(Host.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gps_network_not_enabled), shadowOf(dialog).getMessage().toString());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With location permission denied, the fragment asks for fine location and never sets an
        // adapter.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = Robolectric.buildActivity(Host.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(host.fragment.mAdapter);
    }
}
