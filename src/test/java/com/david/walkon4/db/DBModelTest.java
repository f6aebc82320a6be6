/*
 * Exercises DBModel on a local database reopened before every test: user rows and which one is the
 * current login, places paged with their photos, ratings and category links, events that appear
 * only once they have a photo, and the category and favourite lists that logout empties. Each test
 * seeds rows through the model's own add methods and checks them only through its fetch methods.
 */
package com.david.walkon4.db;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.david.walkon4.Activity_ChooseCategories;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.david.walkon4.TestSupport.freshDb;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DBModelTest {
    DBModel db;

    /**
     * Robolectric keeps statics between tests, so without dropping the singleton one test's rows
     * would leak into the next.
     */
    @Before
    public void openFreshCopy() throws Exception {
        db = freshDb();
    }

    /**
     * A full user row in which only the id and email vary; the password secret is what
     * addCurentUser must match in the second test.
     */
    static ContentValues user(int id, String email) {
        ContentValues cv = new ContentValues();
        cv.put("User_id", id);
        cv.put("User_fullname", "Ann Walker");
        cv.put("User_name", "ann");
        cv.put("User_email", email);
        cv.put("User_password", "secret");
        cv.put("User_imagepath", "ann.jpg");
        cv.put("User_source", "Direct");
        cv.put("User_gender", "Female");
        cv.put("User_dob", "1990-01-01");
        cv.put("Paid", 0);
        return cv;
    }

    @Test
    public void userIsSavedFoundAndLoggedOut() {
        // On an empty table the count and the register check answer 1000 and 5000 instead of an
        // id, and there is no current user.
        assertEquals(1000, db.check_already_login_count());
        assertNull(db.check_already_login());
        assertEquals(5000, db.check_already_register(user(7, "ann@example.com")));

        db.addUserData(user(7, "ann@example.com"));
        // Adding the same user twice must still leave a user whose id 7 both lookups return.
        db.addUserData(user(7, "ann@example.com"));

        assertEquals(7, db.check_already_register(user(7, "ann@example.com")));
        assertEquals(7, db.check_already_login_count());
        ContentValues current = db.check_already_login();
        assertEquals("ann@example.com", current.getAsString("User_email"));
        assertEquals("Female", current.getAsString("User_gender"));
        assertEquals("ann@example.com", db.get_current_email());

        // After logout every lookup is back to its empty answer.
        db.logout();
        assertEquals(1000, db.check_already_login_count());
        assertNull(db.check_already_login());
        assertEquals(5000, db.check_already_register(user(7, "ann@example.com")));
    }

    @Test
    public void onlyAMatchingEmailAndPasswordMakeTheCurrentUser() {
        db.updateUserData(user(7, "ann@example.com"));
        // A wrong password for a stored email leaves no current user.
        db.addCurentUser("ann@example.com", "wrong");
        assertNull(db.check_already_login());
        db.addCurentUser("ann@example.com", "secret");
        assertEquals("ann@example.com", db.check_already_login().getAsString("User_email"));
    }

    /**
     * Inserts one place and its rows: photo ids are id*10+k, so place 12 gets photos 120 and 121;
     * Business_place is id%2; a 4.5 rating is added only when rated; and there is one category
     * link per comma-separated id.
     */
    void place(int id, boolean rated, String categories, String... photos) {
        ContentValues p = new ContentValues();
        p.put("Place_id", id);
        p.put("Place_name", "Place " + id);
        p.put("Place_latitude", "45.0");
        p.put("Place_longitude", "7.0");
        p.put("User_id", 7);
        p.put("Place_city", "Turin");
        p.put("Active_status", 1);
        p.put("Business_place", id % 2);
        db.add_Single_place_data(p);
        for (int k = 0; k < photos.length; k++) {
            ContentValues ph = new ContentValues();
            ph.put("Photo_id", String.valueOf(id * 10 + k));
            ph.put("Place_id", id);
            ph.put("Photo_location", photos[k]);
            ph.put("User_id", "7");
            db.add_Single_place_photo(ph);
        }
        if (rated) {
            ContentValues r = new ContentValues();
            r.put("Place_id", String.valueOf(id));
            r.put("Place_rating", "4.5");
            db.add_Single_place_rating(r);
        }
        for (String cat : categories.split(",")) {
            ContentValues m = new ContentValues();
            m.put("Place_id", id);
            m.put("Category_id", cat);
            db.add_place_CategoryId(m);
        }
    }

    @Test
    public void placesArePagedNewestFirstWithPhotosRatingsAndCategories() {
        db.addAllCategories(1, "Parks", "parks.png");
        db.addAllCategories(2, "Museums", "museums.png");
        for (int id = 1; id <= 12; id++) {
            place(id, true, "1", "p" + id + "a.jpg", "p" + id + "b.jpg");
        }
        place(13, false, "2", "p13.jpg");
        place(14, true, "1,2", "p14.jpg");

        // Pages hold 10 places, highest id first; the place added without a rating (13) is
        // expected on no page and not in the full list, so the 13 remaining places give pages of
        // 10, 3 and 0.
        ArrayList<ContentValues> first = db.Fetch_10_Places(1);
        assertEquals(10, first.size());
        assertEquals("14", first.get(0).getAsString("Place_id"));
        assertEquals("12", first.get(1).getAsString("Place_id"));
        // A place's photos come back joined by commas in insertion order; place 12 is even, so its
        // Business_place is 0.
        assertEquals("p12a.jpg,p12b.jpg", first.get(1).getAsString("Photo_location"));
        assertEquals("4.5", first.get(1).getAsString("Place_rating"));
        assertEquals(Integer.valueOf(0), first.get(1).getAsInteger("Business_place"));
        assertEquals(3, db.Fetch_10_Places(2).size());
        assertEquals(0, db.Fetch_10_Places(3).size());
        assertEquals(13, db.Fetch_All_Places().size());

        // Category names are joined in the order their links were added.
        assertEquals("Parks,Museums", db.getCategoryName("14"));
        assertEquals("Parks", db.getCategoryName("3"));
    }

    /** Dates of a place or event not stored are null; an event is found once it has a photo. */
    @Test
    public void placesAndEventsNotStoredOrWithoutPhotos() {
        assertNull(db.getDate("99"));
        assertNull(db.getEventsDate("99"));
        ContentValues e = new ContentValues();
        // Every id is 1, so the lookups by "1" below match this event whichever id they key on.
        for (String key : new String[]{"event_id", "place_id", "event_register_userid", "event_is_active", "User_id"}) {
            e.put(key, 1);
        }
        e.put("event_name", "Picnic");
        db.add_Single_place_event_data(e);
        // Until a photo is stored for the event, the lookup answers an object whose name is null
        // rather than null itself.
        assertNull(db.Check_place_event_data_avail("1").getEvent_name());
        db.updateEventPhoto("1", "11", "picnic.png");
        assertEquals("Picnic", db.Check_place_event_data_avail("1").getEvent_name());
    }

    @Test
    public void favouriteCategoriesAreStoredAndCleared() {
        db.addAllCategories(1, "Parks", "parks.png");
        db.addAllCategories(2, "Museums", "museums.png");
        assertEquals(Arrays.asList("Parks", "Museums"), db.fetch_all_categories_names());
        assertEquals(2, db.selectCategoryId("Museums"));

        ArrayList<Activity_ChooseCategories.category_items> favs = new ArrayList<>();
        // fetch_categories keeps insertion order, so index 1 is Museums.
        favs.add(db.fetch_categories(RuntimeEnvironment.getApplication()).get(1));
        db.addFavouriteCategories(favs);
        assertEquals(Arrays.asList("Museums"), db.fetch_favourite_categories_names());
        assertEquals("museums.png", db.fetch_favourite_categories_items().get(0).image_icon);

        db.clear_fav_categories();
        assertTrue(db.fetch_favourite_categories_names().isEmpty());
        db.addFavouriteCategories(favs);
        // Logout empties the favourites and also every stored category.
        db.logout();
        assertTrue(db.fetch_favourite_categories_names().isEmpty());
        assertTrue(db.fetch_all_categories_names().isEmpty());
    }
}
