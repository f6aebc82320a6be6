/*
 * Robolectric tests for the place details screen and the screens it starts, run against a stub
 * server started once for the class, so all tests share one server state. Before each test,
 * loginAndCache gives a fresh database, logs in, stores the categories and caches the first two
 * pages of the newest places, the way the place lists store them. Each test then opens a place,
 * checks its views, takes the intent a click recorded and builds that activity by hand. The
 * started helper empties the record of started activities, so each check sees only what its own
 * last action started. ShadowShotCamera gives the add-photo path a camera that really delivers
 * JPEG bytes.
 */
package com.david.walkon4;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.david.walkon4.camera.CameraActivity;
import com.david.walkon4.camera.ImagePreview;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.TouchImageView;
import com.david.walkon4.fileUtils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The place screen: details, photos full screen, reviews, adding photos with the camera. */
@RunWith(RobolectricTestRunner.class)
public class PlaceScreenTest {
    /**
     * The database recreated before every test: cachePlace writes into it and the opened screens
     * read from it.
     */
    DBModel db;

    /** A camera that focuses at once and takes a real JPEG (Robolectric's own camera gives no bytes). */
    @Implements(Camera.class)
    public static class ShadowShotCamera extends ShadowCamera {
        /**
         * Focus is reported as successful at once, inside the same call, so a click that waits for
         * focus goes on to take the picture without any looper time.
         */
        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, null);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks are never called. Only the JPEG callback gets bytes: a
            // blank 40x30 bitmap compressed at quality 90, passed with a null camera argument.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void loginAndCache() throws Exception {
        // A fresh database each time, so places stored by cachePlace in one test, such as ids 50
        // and 51, are absent in the next.
        db = freshDb();
        // what login and the category and place lists store
        loginAna(db);
        storeCategories(db);
        cachePlaces();
    }

    /** The newest places, stored or refreshed the way the place lists do it. */
    void cachePlaces() throws Exception {
        // Two pages are fetched. A place for which Check_Place_Id returns -1 goes in whole through
        // cachePlace. For a stored one, only its photo ids and names are rewritten. That second
        // branch lets the camera test see its upload: on the second cachePlaces call, place 9
        // already exists, so only its photo columns change, and its grid goes from one tile to
        // two.
        for (int page = 1; page <= 2; page++) {
            JSONArray places = call("extreme_trip_fetch_Places_new.php?page=" + page).getJSONArray("Places_Data");
            for (int i = 0; i < places.length(); i++) {
                JSONObject d = places.getJSONObject(i);
                if (db.Check_Place_Id(d.getString("Place_id")) == -1) {
                    cachePlace(d);
                } else {
                    db.updatePlacePhotos(d.getString("photos_id"), d.getString("photos"), d.getString("Place_id"), d.getString("User_id"));
                }
            }
        }
    }

    void cachePlace(JSONObject d) throws Exception {
        ContentValues v = new ContentValues();
        // These fifteen keys are copied under the same name. The JSON's lower-case active_status
        // is renamed to Active_status on the next line. getString throws if any key is absent,
        // which fails the test at once.
        for (String k : new String[]{"Place_id", "Place_name", "Place_latitude", "Place_longitude", "User_id", "Place_address", "Place_city",
                "Place_state", "Place_country", "date_added", "date_updated", "Feature_status", "Business_place", "Place_link", "Place_desc"}) {
            v.put(k, d.getString(k));
        }
        v.put("Active_status", d.getString("active_status"));
        db.add_Single_place_data(v);
        v = new ContentValues();
        v.put("Place_id", d.getString("Place_id"));
        // The rating is stored in its own row, keyed by place, with the JSON key Ratings becoming
        // Place_rating.
        v.put("Place_rating", d.getString("Ratings"));
        db.add_Single_place_rating(v);
        // Ids and names are paired by index and the id list drives the loop, so the name list
        // needs at least as many entries. An empty photos_id still splits into one empty string,
        // so a place without photos gets one photo row with an empty id and location.
        String[] ids = d.getString("photos_id").split(","), names = d.getString("photos").split(",");
        for (int g = 0; g < ids.length; g++) {
            v = new ContentValues();
            v.put("Photo_id", ids[g]);
            v.put("Place_id", d.getString("Place_id"));
            v.put("Photo_location", names[g]);
            v.put("User_id", d.getString("User_id"));
            db.add_Single_place_photo(v);
        }
        // Each comma-separated category id gets its own row. Category id '2' is the one place 51
        // shows as Nature.
        for (String c : d.getString("categories").split(",")) {
            v = new ContentValues();
            v.put("Place_id", d.getString("Place_id"));
            v.put("Category_id", c);
            db.add_place_CategoryId(v);
        }
    }

    /**
     * Reads the current text of a view by id. The cast fails if that id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity started last; the record of started activities is emptied. */
    static ShadowActivity.IntentForResult started(Activity a) {
        // Clearing the record after reading it means the next call sees only activities started
        // after this one. When nothing was started, the result is null, which the last test relies
        // on.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        return next;
    }

    /**
     * If the click starts nothing, started returns null and reading its intent throws, so callers
     * use this only where a start is expected.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return started(a).intent;
    }

    @Test
    public void placeShowsWhatTheDatabaseHolds() {
        // Place 5 comes from the server pages cached before the test. Its three photos, rating and
        // business flag are checked below.
        Activity_View_Place_Deatails place = openPlace("5");
        assertEquals("LX Factory", text(place, R.id.place_name));
        assertEquals("4.0", text(place, R.id.placeRating));
        assertEquals("Rua Rodrigues de Faria 103, Lisbon, Lisboa, Portugal", text(place, R.id.placeAddress));
        assertEquals("Shopping,Food", text(place, R.id.placeCategories));
        assertTrue(text(place, R.id.placeDescription).startsWith("Old textile mills"));
        assertEquals("http://www.lxfactory.example", text(place, R.id.placeLink));
        assertEquals(View.VISIBLE, place.findViewById(R.id.businessPlace).getVisibility());
        assertNotNull(((ImageView) place.findViewById(R.id.img)).getDrawable());
        GridView grid = place.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("place_5_2.png", grid.getAdapter().getItem(1));

        // Back on this screen finishes it rather than starting anything.
        place.onBackPressed();
        assertTrue(place.isFinishing());
    }

    @Test
    public void gridTileOpensThePhotoFullScreen() {
        Activity_View_Place_Deatails place = openPlace("1");
        GridView grid = place.findViewById(R.id.gridview);
        // Position 1 and id 1 are passed with no tile view. The full-screen pager must open on
        // that same position out of place 1's two photos.
        grid.performItemClick(null, 1, 1);
        Intent full = started(place).intent;
        assertEquals(Activity_Place_ImagesFullScreen.class.getName(), full.getComponent().getClassName());

        Activity_Place_ImagesFullScreen photos = Robolectric.buildActivity(Activity_Place_ImagesFullScreen.class, full).setup().get();
        ViewPager pager = photos.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager's first child is whatever page it created first. Only the type of its image
        // view is checked, not which photo it shows.
        assertTrue(pager.getChildAt(0).findViewById(R.id.fullscreenimage) instanceof TouchImageView);
    }

    @Test
    public void reviewsComeFromTheServer() throws Exception {
        // The reviews screen gets the place under the extra key placeid, while the add-photo
        // screen uses Placeid. The case differs between the two screens.
        Intent intent = click(openPlace("1"), R.id.btnReadReviews);
        assertEquals("1", intent.getStringExtra("placeid"));
        final Activity_Read_All_Reviews reviews = Robolectric.buildActivity(Activity_Read_All_Reviews.class, intent).setup().get();
        final ListView list = reviews.findViewById(R.id.reviewslist);
        // Reviews come from the server after the activity is set up, so the test polls until the
        // list has an adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rui Costa", ((TextView) row.findViewById(R.id.reviewName)).getText().toString());
        assertEquals("Beautiful at sunset, come early to avoid the queue.", ((TextView) row.findViewById(R.id.reviewDetails)).getText().toString());
        // The rating is shown with one decimal, so 5 becomes 5.0.
        assertEquals("5.0", ((TextView) row.findViewById(R.id.txtPlaceRating)).getText().toString());
        assertEquals(View.GONE, reviews.findViewById(R.id.tvListEmpty).getVisibility());
    }

    @Test
    @Config(shadows = ShadowShotCamera.class)
    public void photoFromTheCameraIsUploadedAndShownNextTime() throws Exception {
        Activity_View_Place_Deatails place = openPlace("9");
        assertEquals(1, ((GridView) place.findViewById(R.id.gridview)).getAdapter().getCount());
        Intent intent = click(place, R.id.btnAddPhotos);
        assertEquals("9", intent.getStringExtra("Placeid"));
        // getIntExtra defaults to 0, so a missing Userid extra fails this check instead of passing
        // silently.
        assertEquals(1, intent.getIntExtra("Userid", 0));
        Activity_Add_Review_Photos add = Robolectric.buildActivity(Activity_Add_Review_Photos.class, intent).setup().get();

        // camera: shoot, preview, save under the name the screen gave
        add.findViewById(R.id.cardImage1).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.open_camera).performClick();
        // Request code 2 is the one the add screen uses for its own camera.
        ShadowActivity.IntentForResult camera = started(add);
        assertEquals(2, camera.requestCode);
        CameraActivity shooting = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        // With the shadow camera, the shot button focuses, takes the picture and starts
        // ImagePreview within the click.
        Intent preview = click(shooting, R.id.click);
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        ImagePreview shot = Robolectric.buildActivity(ImagePreview.class, preview).setup().get();
        shot.findViewById(R.id.save).performClick();
        // The file name comes from the ImageName extra the add screen put in the camera intent,
        // under the PlacePhotos folder. The preview's save must have written that exact file.
        assertTrue(new FileUtils(add, "PlacePhotos").getFile(camera.intent.getStringExtra("ImageName")).exists());
        shooting.finish();
        // The result is delivered as cancelled with no data, yet the slot fills. The add screen
        // picks up the saved file, not the returned result.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(add.placePhotos.get(0));
        assertFalse(chooser.isShowing());

        // upload, thank you, back to the place
        add.onOptionsItemSelected(new RoboMenuItem(R.id.checkin));
        waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        thankYou(add, started(add).intent, R.string.thankuaddphoto);

        // A second fetch, this time through the updatePlacePhotos branch, brings the uploaded
        // photo into the stored place.
        cachePlaces();
        assertEquals(2, ((GridView) openPlace("9").findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void gridShowsFourPhotosAndTheCountOfTheRest() throws Exception {
        // org.json accepts unquoted keys and single-quoted values. Seven photos and a null rating
        // are the cases tested here.
        cachePlace(new JSONObject("{Place_id:50,Place_name:Many,Place_latitude:'38.7',Place_longitude:'-9.1',User_id:1,Place_address:a,"
                + "Place_city:c,Place_state:s,Place_country:p,date_added:d,date_updated:d,Feature_status:0,Business_place:0,Place_link:'',"
                + "Place_desc:'',active_status:1,Ratings:null,photos_id:'91,92,93,94,95,96,97',"
                + "photos:'m1.png,m2.png,m3.png,m4.png,m5.png,m6.png,m7.png',categories:'2'}"));
        Activity_View_Place_Deatails place = openPlace("50");
        // A place stored with a null rating shows 0.0, and Business_place 0 hides the business
        // badge.
        assertEquals("0.0", text(place, R.id.placeRating));
        assertEquals(View.GONE, place.findViewById(R.id.businessPlace).getVisibility());
        GridView grid = place.findViewById(R.id.gridview);
        // The grid stops at five tiles: four photos, then one tile whose item is null. That tile
        // shows the count of the rest: 7 - 4 = 3, shown as "3+". Photo tiles keep the count
        // hidden.
        assertEquals(5, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(4));
        TextView more = grid.getAdapter().getView(4, null, grid).findViewById(R.id.txtmore);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("3+", more.getText().toString());
        assertEquals(View.GONE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.txtmore).getVisibility());

        // the "3+" tile opens the fifth of all seven photos
        grid.performItemClick(null, 4, 4);
        Intent full = started(place).intent;
        assertEquals(7, full.getStringArrayExtra("id").length);
        assertEquals(4, full.getIntExtra("position", 0));
    }

    @Test
    public void placeWithoutPhotosShowsItsDataAndAnEmptyGrid() throws Exception {
        cachePlace(new JSONObject("{Place_id:51,Place_name:Bare,Place_latitude:'38.7',Place_longitude:'-9.1',User_id:1,Place_address:a,"
                + "Place_city:c,Place_state:s,Place_country:p,date_added:d,date_updated:d,Feature_status:0,Business_place:1,Place_link:'',"
                + "Place_desc:'',active_status:1,Ratings:'3.5',photos_id:'',photos:'',categories:'2'}"));
        Activity_View_Place_Deatails place = openPlace("51");
        assertEquals("Bare", text(place, R.id.place_name));
        assertEquals("3.5", text(place, R.id.placeRating));
        assertEquals("Nature", text(place, R.id.placeCategories));
        // The single empty photo row that cachePlace stores for an empty photos_id gives no tile,
        // and the header image stays empty.
        assertEquals(0, ((GridView) place.findViewById(R.id.gridview)).getAdapter().getCount());
        assertNull(((ImageView) place.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void placeWithoutReviewsSaysSo() throws Exception {
        // Place 9 has no reviews on the stub server, so the list loads empty and the empty-text
        // view shows instead.
        Activity_Read_All_Reviews reviews = Robolectric.buildActivity(Activity_Read_All_Reviews.class, click(openPlace("9"), R.id.btnReadReviews)).setup().get();
        final ListView list = reviews.findViewById(R.id.reviewslist);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.tvListEmpty).getVisibility());
        assertEquals(reviews.getString(R.string.no_reviews), text(reviews, R.id.tvListEmpty));
    }

    /** The slot tapped is filled only after the ones before it; with no photo, the tick just closes. */
    @Test
    @Config(shadows = ShadowShotCamera.class)
    public void uploadSlotsFillInOrder() throws Exception {
        Intent intent = click(openPlace("5"), R.id.btnAddPhotos);
        Activity_Add_Review_Photos add = Robolectric.buildActivity(Activity_Add_Review_Photos.class, intent).setup().get();
        // Each round taps the third slot, yet the photo lands in the first empty slot. After round
        // n, slots 0 to n hold a bitmap: round 0 fills slot 0 only, and round 2 fills all three.
        for (int n = 0; n < 3; n++) {
            add.findViewById(R.id.cardImage3).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
            ShadowActivity.IntentForResult camera = started(add);
            // what ImagePreview saves
            FileOutputStream out = new FileOutputStream(new FileUtils(add, "PlacePhotos").getFile(camera.intent.getStringExtra("ImageName")));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
            for (int c = 0; c < 3; c++) {
                assertEquals(c <= n, add.placePhotos.get(c) != null);
            }
        }
        // the first slot again, then the camera or the gallery left without a photo: the slot keeps its own
        Bitmap kept = add.placePhotos.get(0);
        // The same check runs once for the camera choice and once for the gallery choice.
        // assertSame proves the stored bitmap object was not replaced, and each chooser dialog is
        // closed after the result.
        for (int chooser : new int[]{R.id.open_camera, R.id.choose_from_gallery}) {
            add.findViewById(R.id.cardImage1).performClick();
            ShadowDialog.getLatestDialog().findViewById(chooser).performClick();
            shadowOf(add).receiveResult(started(add).intent, Activity.RESULT_CANCELED, null);
            assertSame(kept, add.placePhotos.get(0));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // A second add screen built from the same intent starts with no photos. Its tick finishes
        // the screen and starts nothing, so started returns null.
        Activity_Add_Review_Photos empty = Robolectric.buildActivity(Activity_Add_Review_Photos.class, intent).setup().get();
        empty.onOptionsItemSelected(new RoboMenuItem(R.id.checkin));
        assertTrue(empty.isFinishing());
        assertNull(started(empty));
    }
}
