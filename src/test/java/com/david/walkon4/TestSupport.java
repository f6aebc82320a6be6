package com.david.walkon4;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.ItemData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Setup and helpers the Robolectric tests share: the database, the seed user, the server stand-in's answers, polling, views. */
public class TestSupport {
    static final String API = "http://server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/";
    /** The seed places within 25 km of central Lisbon, farthest first. */
    public static final String LISBON = "Belem Tower, Jeronimos Monastery, Sao Jorge Castle, Miradouro de Santa Luzia, LX Factory, Oceanario de Lisboa";

    /** Drops DBModel's singleton (Robolectric keeps statics between tests): the next getInstance opens a fresh copy. */
    public static void dropDb() throws Exception {
        // The field name must match DBModel's static exactly. After a rename this throws
        // NoSuchFieldException, and no test gets a fresh database.
        Field model = DBModel.class.getDeclaredField("_model");
        model.setAccessible(true);
        model.set(null, null);
    }

    /**
     * Each call opens a new copy, so nothing stored by an earlier test is seen.
     */
    public static DBModel freshDb() throws Exception {
        dropDb();
        return DBModel.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The server stand-in's answer to a script, the pairs posted as form fields. */
    public static JSONObject call(String script, String... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The pairs are read as name then value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new JSONParser().makeHttpRequest(API + script, "POST", params);
    }

    /** Stores the user of a login or sign-up answer as the logged-in user, as login does. */
    public static void storeUser(DBModel db, JSONObject answer) throws Exception {
        // Only the first entry of User_info is stored.
        JSONObject user = answer.getJSONArray("User_info").getJSONObject(0);
        ContentValues cv = new ContentValues();
        for (Iterator<String> k = user.keys(); k.hasNext(); ) {
            String key = k.next();
            // getString turns numbers into text, so every column is put as a string.
            cv.put(key, user.getString(key));
        }
        db.addUserData(cv);
    }

    /** The seed user Ana (id 1) logged in, as the server's login answer leaves her. */
    public static void loginAna(DBModel db) throws Exception {
        storeUser(db, call("extreme_trip_user_login.php", "User_email", "ana@example.com", "User_password", "walk1234"));
    }

    /** The server's categories stored, the named ones as favourites, as Activity_ChooseCategories leaves them. */
    public static void storeCategories(DBModel db, String... favourites) throws Exception {
        JSONArray cats = call("extreme_trip_fetch_categories.php").getJSONArray("Categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            db.addAllCategories(c.getInt("Category_id"), c.getString("Category_name"), c.getString("Category_image"));
        }
        favourites(db, favourites);
    }

    /** The stored categories of these names added to the favourites. */
    public static void favourites(DBModel db, String... names) {
        ArrayList<Activity_ChooseCategories.category_items> fav = new ArrayList<>();
        for (Activity_ChooseCategories.category_items c : db.fetch_categories(RuntimeEnvironment.getApplication())) {
            // Names that are not stored are skipped without failing. Favourites keep the order in
            // which fetch_categories lists them.
            if (Arrays.asList(names).contains(c.name)) {
                fav.add(c);
            }
        }
        db.addFavouriteCategories(fav);
    }

    /** The categories fetched and stored by Activity_ChooseCategories itself, as after login. */
    public static void categoriesFromTheApp(DBModel db) throws InterruptedException {
        Robolectric.buildActivity(Activity_ChooseCategories.class).setup();
        // setup returns before the AsyncTask's answer is stored. The count is polled, and the test
        // fails if it is not reached within 10 s.
        waitFor(() -> db.fetch_all_categories_names().size() == 6);
    }

    /** Location allowed, GPS on and its last fix here, now. */
    public static void gpsAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is dated now. Without setTime its time stays 0.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (AsyncTasks run on real threads), at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms gives 10 s of sleep at most. The looper's idle time comes on top of
        // that.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One more idle runs what the last background result posted. The test fails here instead
        // of returning quietly.
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** Whether the map item shows in the menu of this toolbar (the screen's action bar) as last prepared. */
    public static boolean mapItemShown(Activity a, int toolbar) {
        // Running pending main-looper work first makes the menu reflect the latest invalidation.
        // The cast is to the framework Toolbar.
        idle();
        return ((android.widget.Toolbar) a.findViewById(toolbar)).getMenu().findItem(R.id.pin_map).isVisible();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        // Null for a position the layout manager has not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static TextView withText(View v, String text) {
        // The search is depth first and the first exact match of the whole text wins. It returns
        // null if no view matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The insertions the adapter is told of from now on, as start+count. */
    public static List<String> insertions(RecyclerView.Adapter<?> adapter) {
        // Only notifications after registering are recorded. The list keeps filling as the adapter
        // notifies, so it is read after the action.
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add(start + "+" + count);
            }
        });
        return told;
    }

    /** The listed places' names, farthest first. */
    public static String names(Iterable<ItemData> items) {
        String[] s = {""};
        // Each name goes in front of the ones before it, so the result reverses the iteration.
        // Items A, B, C give "C, B, A".
        items.forEach(i -> s[0] = i.placeName + (s[0].isEmpty() ? "" : ", ") + s[0]);
        return s[0];
    }

    /** Builds the map screen from the started intent; a marker's title opens its place, the others nothing. */
    public static Activity map(Class<? extends Activity> type, Intent started, String... titles) throws InterruptedException {
        assertEquals(type.getName(), started.getComponent().getClassName());
        final Activity map = Robolectric.buildActivity(type, started).setup().get();
        View root = map.getWindow().getDecorView();
        // Only the first title is waited for; the others must be there by then. With no titles
        // this throws ArrayIndexOutOfBoundsException.
        waitFor(() -> withText(root, titles[0]) != null);
        for (String title : titles) {
            assertNotNull(title, withText(root, title));
        }
        return map;
    }

    /** The id of the place whose screen a started last. */
    public static String opened(Activity a) {
        // getNextStartedActivity removes the intent it returns. A second call sees the next one
        // started, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_View_Place_Deatails.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("placeid");
    }

    /** The place screen, started as the place lists start it. */
    public static Activity_View_Place_Deatails openPlace(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_View_Place_Deatails.class);
        intent.putExtra("placeid", id);
        Activity_View_Place_Deatails place = Robolectric.buildActivity(Activity_View_Place_Deatails.class, intent).setup().get();
        idle();
        return place;
    }

    /** Activity_Thankyou, started by a, shows its message; back hands its result to a, which finishes. */
    public static void thankYou(Activity a, Intent thanks, int message) {
        assertEquals(Activity_Thankyou.class.getName(), thanks.getComponent().getClassName());
        Activity_Thankyou t = Robolectric.buildActivity(Activity_Thankyou.class, thanks).setup().get();
        assertEquals(a.getString(message), text(t.getWindow().getDecorView(), R.id.thnaku));
        t.onBackPressed();
        // Robolectric does not route results between the two activities, so a's result is handed
        // over here.
        shadowOf(a).receiveResult(thanks, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertTrue(a.isFinishing());
    }

    static void png(OutputStream out, int width, int height) throws Exception {
        // try (out) closes the stream the caller opened, even when compress fails.
        try (out) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A PNG the gallery holds under this name: the media Uri the gallery answers. */
    static Uri galleryPicture(String name, int width, int height) throws Exception {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        png(resolver.openOutputStream(uri), width, height);
        return uri;
    }
}
