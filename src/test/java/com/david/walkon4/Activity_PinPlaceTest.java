/*
 * Robolectric tests of the place registration screen against a stub server started once for the
 * class. Each test starts from a fresh database with a logged-in user, the server's categories
 * stored, location permission granted and a fixed last known position, then fills the form, picks
 * categories and photos through the screen's own dialogs and presses the check-in menu item. The
 * checks cover what the server then lists, the rows written locally, the order of the form's
 * refusals and a refusal by the server.
 */
package com.david.walkon4;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.david.walkon4.camera.CameraActivity;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.fileUtils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_PinPlaceTest {
    Application app;
    DBModel db;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The pinned places stay out of the other test classes: the next start reloads the seed. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Ana logged in and the server's categories stored, as login and Activity_ChooseCategories leave them; a known position. */
    @Before
    public void loggedInWithCategories() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = freshDb();
        loginAna(db);
        storeCategories(db);
        // Both location permissions are granted so the screen may read the last known position
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7075);
        here.setLongitude(-9.1365);
        // The same position is set for both providers, so whichever one the screen asks yields it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, here);
        }
    }

    /** Started as Fragment_choose_option starts it. */
    Activity_PinPlace open(String purpose) {
        Intent intent = new Intent(app, Activity_PinPlace.class);
        // PURPOSE is "simple" or "business" here; the business test expects Business_place 1 on
        // the server and the plain one 0.
        intent.putExtra("PURPOSE", purpose);
        return Robolectric.buildActivity(Activity_PinPlace.class, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void chooseCategory(Activity_PinPlace a, String name) {
        a.findViewById(R.id.place_categories).performClick();
        idle();
        // The dialog's item index is taken as the name's position in the screen's categoryName
        // list; picking again in the same screen adds a second category, as the business test
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(a.categoryName.indexOf(name));
        idle();
    }

    /** The register grid's "add a photo" from the gallery, which answers the media Uri of a picture it holds. */
    void photoFromGallery(Activity_PinPlace a) throws Exception {
        // A 40 by 30 picture; its Uri is the picked item handed back below.
        Uri uri = galleryPicture("terrace.png", 40, 30);
        a.findViewById(R.id.add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Checks that the gallery choice really launched a pick request before answering it.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Sends the form and goes through Activity_Thankyou; returns the place the server lists newest. */
    JSONObject send(Activity_PinPlace a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.checkin);
        // The progress dialog is only created once sending starts, so waiting until it exists and
        // is no longer shown waits for the send to finish.
        waitFor(() -> a.pDialog != null && !a.pDialog.isShowing());
        // The thank-you screen is the next activity started for a result, carrying the add-place
        // message.
        thankYou(a, shadowOf(a).getNextStartedActivityForResult().intent, R.string.thankuaddplace);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The first entry of page 1 is taken as the newest place.
        return call("extreme_trip_fetch_Places_new.php?page=1").getJSONArray("Places_Data").getJSONObject(0);
    }

    /**
     * Joins each row's columns with "|" in column order, so whole rows compare as plain string
     * lists; the cursor is closed after the last row.
     */
    static List<String> rows(Cursor c) {
        List<String> l = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            l.add(sb.toString());
        }
        c.close();
        return l;
    }

    @Test
    public void plainPlaceIsRegisteredAndListedAsNewestAndUnderTheUsersRegisteredPlaces() throws Exception {
        Activity_PinPlace a = open("simple");
        // The position fields start filled from the last known location set up above.
        assertEquals("38.7075", ((EditText) a.findViewById(R.id.place_latitude)).getText().toString());
        assertEquals("-9.1365", ((EditText) a.findViewById(R.id.place_longitude)).getText().toString());
        type(a, R.id.place_name, "Miradouro da Graca");
        type(a, R.id.place_address, "Largo da Graca");
        type(a, R.id.place_city, "Lisbon");
        type(a, R.id.place_country, "Portugal");
        type(a, R.id.place_description, "A terrace with a wide view over the old town.");
        chooseCategory(a, "Nature");
        assertEquals("Nature", ((TextView) a.findViewById(R.id.place_categories)).getText().toString());
        photoFromGallery(a);
        assertEquals(1, a.gridview.getAdapter().getCount());

        JSONObject newest = send(a);
        assertEquals("Miradouro da Graca", newest.getString("Place_name"));
        assertEquals(0, newest.getInt("Business_place"));
        assertEquals("38.7075", newest.getString("Place_latitude"));
        // Nature's category id as the stub server assigns it, sent back as text.
        assertEquals("2", newest.getString("categories"));
        // The local store keeps the id the server gave the new place.
        assertEquals(newest.getInt("Place_id"), db.selectPlaceId());
        // UserId=1 is the logged-in user, the same id the local rows carry.
        JSONArray registered = call("extreme_trip_fetch_Places_user_registred.php?UserId=1&page=1").getJSONArray("Places_Data");
        assertEquals("Miradouro da Graca", registered.getJSONObject(0).getString("Place_name"));
    }

    /** Also the rows addPlaceDetails writes: the server's ids, categories mapped by name, photos, the activity log. */
    @Test
    public void businessPlaceIsStoredWithTheServersIdsAndTheChosenCategories() throws Exception {
        Activity_PinPlace a = open("business");
        type(a, R.id.place_name, "Cafe A Brasileira");
        type(a, R.id.place_address, "Rua Garrett 120");
        type(a, R.id.place_latitude, "38.7107");
        type(a, R.id.place_longitude, "-9.1424");
        type(a, R.id.place_link, "http://www.brasileira.example");
        chooseCategory(a, "Historic");
        chooseCategory(a, "Museums");
        photoFromGallery(a);
        a.findViewById(R.id.add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(0, camera.intent.getIntExtra("Camera_Side", -1));
        // the camera leaves its shot in PlacePhotos under ImageName and answers RESULT_CANCELED
        png(new FileOutputStream(new FileUtils(app, "PlacePhotos").getFile(camera.intent.getStringExtra("ImageName"))), 40, 30);
        // Even with RESULT_CANCELED the grid grows to two, so the screen goes by the file left
        // under ImageName rather than by the result code.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, a.gridview.getAdapter().getCount());

        JSONObject newest = send(a);
        String id = newest.getString("Place_id");
        assertEquals("Cafe A Brasileira", newest.getString("Place_name"));
        assertEquals(1, newest.getInt("Business_place"));
        // The two chosen categories' ids, joined with commas as the server lists them.
        assertEquals("1,3", newest.getString("categories"));
        // The server's photo ids and photo locations are two comma lists in matching order; the
        // local photo rows are compared with them pair by pair.
        String[] photoIds = newest.getString("photos_id").split(","), photos = newest.getString("photos").split(",");
        assertEquals(2, photoIds.length);

        android.database.sqlite.SQLiteDatabase sql = db.getReadableDatabase();
        // The local place row: user id 1, business flag 1, active status 1 and the link as typed.
        assertEquals(List.of("Cafe A Brasileira|1|1|1|http://www.brasileira.example"), rows(sql.rawQuery(
                "SELECT Place_name, User_id, Business_place, Active_status, Place_link FROM extreme_trip_places WHERE Place_id=?", new String[]{id})));
        assertEquals(List.of("1", "3"), rows(sql.rawQuery(
                "SELECT Category_id FROM extreme_trip_place_category_mapping WHERE Place_id=? ORDER BY Category_id", new String[]{id})));
        assertEquals(List.of(photoIds[0] + "|" + photos[0] + "|1", photoIds[1] + "|" + photos[1] + "|1"), rows(sql.rawQuery(
                "SELECT Photo_id, Photo_location, User_id FROM extreme_trip_places_photos WHERE Place_id=? ORDER BY Photo_id", new String[]{id})));
        // The query has no filter, so the reviews table holds exactly this one row, id 1, for the
        // place and user.
        assertEquals(List.of("1|" + id + "|1"), rows(sql.rawQuery(
                "SELECT Review_id, Place_id, User_id FROM extreme_trip_places_reviews", null)));
        // The activity log holds one row, naming the second photo's id and review 1.
        assertEquals(List.of("1|" + id + "|" + photoIds[1] + "|1"), rows(sql.rawQuery(
                "SELECT User_id, Place_id, Photo_id, Review_id FROM extreme_trip_user_activity_logs", null)));
    }

    @Test
    public void missingNameAddressPositionCategoryOrPhotoIsRefusedBeforeSending() throws Exception {
        Activity_PinPlace a = open("simple");
        // With nothing typed, the name-and-address check refuses first; each later press clears
        // one check and meets the next: position, then category, then photo.
        shadowOf(a).clickMenuItem(R.id.checkin);
        assertEquals(app.getString(R.string.enter_name_address), ShadowToast.getTextOfLatestToast());
        type(a, R.id.place_name, "Nowhere");
        type(a, R.id.place_address, "No street");
        // Latitude is emptied to trip the position check, since the field starts filled.
        type(a, R.id.place_latitude, "");
        shadowOf(a).clickMenuItem(R.id.checkin);
        assertEquals(app.getString(R.string.enter_position), ShadowToast.getTextOfLatestToast());
        type(a, R.id.place_latitude, "38.7");
        shadowOf(a).clickMenuItem(R.id.checkin);
        assertEquals(app.getString(R.string.choose_one_category), ShadowToast.getTextOfLatestToast());
        chooseCategory(a, "Nature");
        shadowOf(a).clickMenuItem(R.id.checkin);
        assertEquals(app.getString(R.string.add_one_photo), ShadowToast.getTextOfLatestToast());
        // No progress dialog was made and no activity started, so nothing was sent.
        assertNull(a.pDialog);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void placeTheServerRefusesIsNotStoredAndTheScreenStays() throws Exception {
        ContentValues stranger = new ContentValues();
        // Switches the current user to id 99, whose place the server refuses in this test.
        stranger.put("Current_id", 99);
        stranger.put("status", "yes");
        db.updateCurentUser(stranger);
        Activity_PinPlace a = open("simple");
        type(a, R.id.place_name, "Nobody's place");
        type(a, R.id.place_address, "Unknown road");
        chooseCategory(a, "Nature");
        photoFromGallery(a);
        shadowOf(a).clickMenuItem(R.id.checkin);
        waitFor(() -> a.pDialog != null && !a.pDialog.isShowing());
        // The server's refusal shows as the photo-saving error toast.
        assertEquals(app.getString(R.string.error_saving_photos), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The screen stays open and started nothing, and no place id is stored locally, so
        // selectPlaceId gives 0.
        assertFalse(a.isFinishing());
        assertEquals(0, db.selectPlaceId());
    }
}
