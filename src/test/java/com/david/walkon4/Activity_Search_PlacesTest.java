package com.david.walkon4;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.recyclerview.ItemData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh database holding the categories, while the server runs once for
 * the whole class.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_Search_PlacesTest {

    DBModel db;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        db = freshDb();
        // the categories come into the database after login, from Activity_ChooseCategories
        categoriesFromTheApp(db);
    }

    /** Started as Home starts it, with the two places the user picked. */
    Activity_Search_Places open(double lat1, double lng1, double lat2, double lng2) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Places.class);
        // The midpoint is the plain average of the two coordinates. For Belem to the Oceanario
        // that gives (38.6916 + 38.7635) / 2 = 38.72755 and (-9.2160 + -9.0937) / 2 = -9.15485.
        i.putExtra("midLat", (lat1 + lat2) / 2).putExtra("midLong", (lng1 + lng2) / 2)
                .putExtra("FirstPlaceLatitude", lat1).putExtra("FirstPlaceLongitude", lng1)
                .putExtra("SecondPlaceLatitude", lat2).putExtra("SecondPlaceLongitude", lng2);
        final Activity_Search_Places a = Robolectric.buildActivity(Activity_Search_Places.class, i).setup().get();
        // the spinner's first selection lists the (empty) cache at once: wait for the server's places,
        // or for the 1000-mile refusal that hides the spinner
        waitFor(() -> !a.itemsData.isEmpty() || a.categorySpin.getVisibility() == View.GONE);
        return a;
    }

    // Belem Tower and the Oceanario, 8.3 miles apart
    Activity_Search_Places openBelemToOceanario() throws InterruptedException {
        return open(38.6916, -9.2160, 38.7635, -9.0937);
    }

    @Test
    public void listsThePlacesAroundTheMidpointFromTheServer() throws Exception {
        Activity_Search_Places a = openBelemToOceanario();
        assertEquals(LISBON, names(a.itemsData));
        assertEquals(6, a.listview.getAdapter().getItemCount());
        for (ItemData d : a.itemsData) {
            // dist1 is the search radius, so every place found must lie strictly inside it.
            assertTrue(d.placeName, d.distance > 0 && d.distance < a.dist1);
        }
        assertEquals("All", a.categorySpin.getSelectedItem());
    }

    @Test
    public void theRadiusIsTheWholeDistanceBetweenTheTwoPlaces() throws Exception {
        // LX Factory to the Oceanario, 9.9 km apart: Belem Tower and Jeronimos lie 8 to 9 km from the midpoint
        Activity_Search_Places a = open(38.7036, -9.1784, 38.7635, -9.0937);
        assertEquals(LISBON, names(a.itemsData));
    }

    @Test
    public void theMapShowsTheTwoPlacesAndTheFoundOnesAndOpensAPlace() throws Exception {
        Activity_Search_Places a = openBelemToOceanario();
        a.showmap.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(a.dist1, started.getDoubleExtra("distance", 0), 0);
        Activity_Search_Places_Map map = (Activity_Search_Places_Map) map(Activity_Search_Places_Map.class, started,
                ("First place, Second place, " + LISBON).split(", "));
        assertNull(withText(map.getWindow().getDecorView(), "You are here"));
        withText(map.getWindow().getDecorView(), "Jeronimos Monastery").performClick();
        assertEquals("2", opened(map));
    }

    @Test
    public void theCategoryFilterKeepsThatCategoryAndAllKeepsEvery() throws Exception {
        Activity_Search_Places a = openBelemToOceanario();
        assertEquals("Museums", a.categorySpin.getItemAtPosition(3));
        a.categorySpin.setSelection(3);
        // The selection reaches the listener through the main looper, so the looper is drained
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jeronimos Monastery, Oceanario de Lisboa", names(a.itemsData));
        assertEquals(2, a.listview.getAdapter().getItemCount());
        assertTrue(mapItemShown(a, R.id.my_awesome_toolbar1));

        a.categorySpin.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LISBON, names(a.itemsData));

        // Miradouro de Santa Luzia to Sao Jorge Castle: no food place between them, and no map item over the empty list
        Activity_Search_Places b = open(38.7118, -9.1302, 38.7139, -9.1335);
        // The position is looked up by name because the spinner's order comes from the stored
        // categories.
        b.categorySpin.setSelection(b.adp.getPosition("Food"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.linNoDataFound.isShown());
        assertFalse(mapItemShown(b, R.id.my_awesome_toolbar1));
    }

    @Test
    public void twoPlacesOver1000MilesApartShowTheMessage() throws Exception {
        // Lisbon to Berlin, 1440 miles
        Activity_Search_Places a = open(38.7139, -9.1335, 52.5200, 13.4050);
        assertEquals(a.getString(R.string.distance_between_two_place_exceeded), a.tvListEmpty.getText().toString());
        assertEquals(View.GONE, a.categorySpin.getVisibility());
        assertNull(a.mAdapter);
        // A refused search stores no places.
        assertTrue(db.Fetch_All_Places().isEmpty());
    }
}
