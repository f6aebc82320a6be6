/*
 * Exercises the event screens against the stub server, which is started once for the class: the
 * drawer's user-events fragment inside a bare host activity, a place's events list opened from the
 * place screen, two event detail screens and the joined-users list. Each test starts from a fresh
 * database whose logged-in user is the seed user with id 1. Screens load in the background, so
 * each helper or test polls with waitFor until a row, or the empty layout, is bound before
 * asserting. Join and leave change the shared server's joined lists, so the tests that change them
 * join or leave again, or undo in a finally block, leaving the seed as the other tests expect;
 * serverJoined reads a list straight from the server to compare with the row and the local cache.
 */
package com.david.walkon4;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.drawersfiles.Fragment_Events_List;

import org.json.JSONArray;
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

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests to the stub server run on real background threads while their results land on
 * Robolectric's main looper, which is why every check on loaded data sits behind a waitFor or an
 * explicit idle of the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /** Hosts the drawer's events fragment and hands activity results on to it, as Activity_FirstScreen must. */
    public static class Host extends AppCompatActivity {
        /**
         * Kept as a field so that onActivityResult forwards to the very instance the transaction
         * attached, not to a new one.
         */
        Fragment_Events_List fragment = new Fragment_Events_List();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // No layout file is used: the container is built in code and given the id the fragment
            // transaction targets, so the fragment has somewhere to attach its views.
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment starts the event screen through this activity, so the result arrives
            // here first; without this forwarding the row would never learn the joined users
            // handed back, and eventScreenHandsTheJoinedUsersBack would fail.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    DBModel db;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A fresh database with the seed user Ana (id 1) logged in, stored as the app does after login. */
    @Before
    public void login() throws Exception {
        // freshDb comes from TestSupport; storing user 1 afterwards is what makes the screens
        // treat that user as logged in.
        db = freshDb();
        db.addUserData(user(1));
    }

    /**
     * Builds the same profile row for any id; only User_id changes. The id is stored as text,
     * while Paid is stored as an integer.
     */
    static ContentValues user(int id) {
        ContentValues cv = new ContentValues();
        cv.put("User_id", "" + id);
        cv.put("User_fullname", "Ana Sousa");
        cv.put("User_name", "ana.sousa");
        cv.put("User_email", "ana@example.com");
        cv.put("User_password", "walk1234");
        cv.put("User_imagepath", "user_1.png");
        cv.put("User_source", "Direct");
        cv.put("User_gender", "female");
        cv.put("User_dob", "14-3-1990");
        cv.put("date_added", "2016-03-02 09:12:40");
        cv.put("date_updated", "2016-05-12 10:16:01");
        cv.put("Paid", 1);
        cv.put("date_paid", "2016-05-12");
        return cv;
    }

    /** A place's events, started from the place screen's events button. */
    static Activity_Events_List placeEvents(String placeid) throws InterruptedException {
        // openPlace is a TestSupport helper; the events screen is then built from the very intent
        // the place screen's button started, so its extras are the ones the app sends.
        Activity_View_Place_Deatails p = openPlace(placeid);
        p.findViewById(R.id.btnEvents).performClick();
        Intent intent = shadowOf(p).getNextStartedActivity();
        Activity_Events_List a = Robolectric.buildActivity(Activity_Events_List.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerViewEvents);
        // The wait ends in either outcome, a first bound row or the visible empty layout, so
        // callers must check for themselves which one they got. The adapter alone is not enough,
        // because it is set before its rows are laid out.
        waitFor(() -> list.getAdapter() != null && row(list, 0) != null
                || a.findViewById(R.id.noplace_found_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The stored event's joined users, as the server sends them. */
    static String serverJoined(String placeId, int eventId) throws Exception {
        // Asks the server directly for the place's events and scans them for the event id; it
        // returns null when the place has no event with that id.
        JSONArray events = call("extreme_trip_fetch_events_by_placeid.php", "Place_id", placeId).getJSONArray("Events_Data");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getInt("event_id") == eventId) {
                return events.getJSONObject(i).getString("event_joined_users");
            }
        }
        return null;
    }

    /** The user's events, page by page: more on scroll, one request a page, none past the end. */
    @Test
    public void userEventsArePagedToTheEnd() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerViewEvents);
        waitFor(() -> list.getAdapter() != null && row(list, 0) != null);
        View first = row(list, 0);
        assertEquals("Evening at the tower", text(first, R.id.eventName));
        assertEquals("2016-09-10 19:00:00", text(first, R.id.eventDate));
        assertEquals("leave", text(first, R.id.btnJoinLeave));
        ImageView photo = first.findViewById(R.id.eventImg);
        // The picture is fetched in the background, so the wait checks the bitmap's width to tell
        // the downloaded picture from the placeholder.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96); // event_1_1.png, not the 48 px loading image

        // scrolls while page 2 is on its way ask for it once: its one event is added once
        for (int i = 0; i < 5; i++) {
            // Five scrolls with no idling in between all reach the list while the page 2 request
            // is still pending; the count check that follows proves only one request was made,
            // because page 2 adds exactly one event to the ten already shown (10 + 1 = 11).
            list.scrollBy(0, 5000);
        }
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Here the looper is idled and the test sleeps between scrolls, giving any request for
        // page 3 the time to come back; the count must still be 11.
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 5000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // page 3 is past the end: its footer is gone and no further page is asked for
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling up and then down again brings the list back to its end, which would trigger
        // another page load if the end had not been recorded.
        list.scrollBy(0, -200);
        list.scrollBy(0, 5000);
        assertEquals(11, list.getAdapter().getItemCount());
        // The only event on page 2 sits right after the first page's ten rows, at position 10.
        assertEquals("Sunset walk at Belem", text(row(list, 10), R.id.eventName));
    }

    /** A further page of several events (Ana joins two more): the list is told of all three, after the first ten. */
    @Test
    public void aFurtherPageOfSeveralEventsIsAddedWhole() throws Exception {
        String join = "extreme_trip_fetch_events_by_add_remove_user.php";
        // Action 1 joins and action 0 leaves, as the finally block shows. Joining events 3 and 4
        // on the server gives page 2 three of the user's events instead of one.
        call(join, "event_id", "3", "user_id", "1", "action", "1");
        call(join, "event_id", "4", "user_id", "1", "action", "1");
        try {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            RecyclerView list = host.findViewById(R.id.recyclerViewEvents);
            waitFor(() -> list.getAdapter() != null && row(list, 0) != null);
            // insertions records the adapter's insert notices as position+count strings, and the
            // expected list is written in that same form.
            List<String> inserted = insertions(list.getAdapter());
            list.scrollBy(0, 5000);
            // 13 is the first page's ten rows plus the page's three events.
            waitFor(() -> list.getAdapter().getItemCount() == 13);
            assertEquals(Arrays.asList("10+1", "10+3"), inserted); // the loading row, then the page's three events
            list.scrollBy(0, 5000);
            idle();
            assertEquals("Picnic in Serralves", text(row(list, 10), R.id.eventName));
        } finally {
            // Runs even when an assertion fails, so the other tests in the class still see the
            // seeded joined lists.
            call(join, "event_id", "3", "user_id", "1", "action", "0");
            call(join, "event_id", "4", "user_id", "1", "action", "0");
        }
    }

    @Test
    public void aUserWithoutEventsSeesTheEmptyView() throws Exception {
        // The test relies on this second user row being the one the fragment reads; user 99 has no
        // events on the server.
        db.addUserData(user(99));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitFor(() -> host.findViewById(R.id.noplace_found_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.recyclerViewEvents).getVisibility());
    }

    /** Leaving and joining from a row, the joined users kept as comma text in the row, the database and the server. */
    @Test
    public void leaveAndJoinFromARow() throws Exception {
        Activity_Events_List a = placeEvents("1");
        RecyclerView list = a.findViewById(R.id.recyclerViewEvents);
        View sunset = row(list, 1);
        assertEquals("leave", text(sunset, R.id.btnJoinLeave));

        // Leaving the event removes the user from it on the server and in the cached row, leaving
        // only user 2, and the button label turns to join.
        sunset.findViewById(R.id.btnJoinLeave).performClick();
        waitFor(() -> text(row(list, 1), R.id.btnJoinLeave).equals("join"));
        assertEquals("You are Leaved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", serverJoined("1", 1));
        assertEquals("2", db.Fetch_10_Events("1", 1).get(1).getAsString("event_joined_users"));

        // a stale cached list follows the server when the event's date_updated differs
        db.update_Join_Leave_Users(1, "2,1");
        RecyclerView again = placeEvents("1").findViewById(R.id.recyclerViewEvents);
        assertEquals("join", text(row(again, 1), R.id.btnJoinLeave));
        assertEquals("2", db.Fetch_10_Events("1", 1).get(1).getAsString("event_joined_users"));

        // Joining again puts user 1 back at the end of the list, restoring the joined list the
        // test started from.
        row(again, 1).findViewById(R.id.btnJoinLeave).performClick();
        waitFor(() -> text(row(again, 1), R.id.btnJoinLeave).equals("leave"));
        assertEquals("2,1", serverJoined("1", 1));
        assertEquals("2,1", db.Fetch_10_Events("1", 1).get(1).getAsString("event_joined_users"));

        // Ana registered "Morning run by the river": she cannot leave it
        row(again, 0).findViewById(R.id.btnJoinLeave).performClick();
        // Refusing to leave an event the user created involves no request that needs waiting for,
        // so idling the main looper is enough before reading the toast; the server list shows it
        // stayed unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This event created by you so can't leaved this event.", ShadowToast.getTextOfLatestToast());
        assertEquals("1,2", serverJoined("1", 6));
    }

    /** A leave the server does not answer: the row says so, closes its dialog and stays as it was. */
    @Test
    public void aLeaveWithoutAnAnswer() throws Exception {
        RecyclerView list = placeEvents("1").findViewById(R.id.recyclerViewEvents);
        // Stopping the server makes the leave request fail. The finally block restarts it because
        // the server is started only once for the class, and later tests need it.
        StubServer.stop();
        try {
            row(list, 1).findViewById(R.id.btnJoinLeave).performClick();
            waitFor(() -> "Error in registering Event, Please try again".equals(ShadowToast.getTextOfLatestToast()));
            // On failure the progress dialog must be dismissed and the row must keep its old
            // label.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("leave", text(row(list, 1), R.id.btnJoinLeave));
        } finally {
            StubServer.start();
        }
    }

    /** The event's screen from a drawer row, its photos, leaving there, and back to the row. */
    @Test
    public void eventScreenHandsTheJoinedUsersBack() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerViewEvents);
        waitFor(() -> list.getAdapter() != null && row(list, 0) != null);
        // The list only binds rows near the screen, so the test scrolls to the row and then waits
        // for it to be bound before clicking.
        int pos = 8; // Castle history tour, registered by Marta
        list.scrollToPosition(pos);
        waitFor(() -> row(list, pos) != null);
        row(list, pos).findViewById(R.id.homeEventsDetails).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The detail screen is started for a result through the host activity, which is what makes
        // Host.onActivityResult and its forwarding necessary.
        assertEquals(Activity_Events_List.VIEW_EVENT_REQUEST_CODE, started.requestCode);

        // The screen is built from the intent the row produced, so all the details below come from
        // the extras the row sends.
        Activity_View_event_Deatails details = Robolectric.buildActivity(Activity_View_event_Deatails.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View d = details.getWindow().getDecorView();
        assertEquals("Castle history tour", text(d, R.id.place_name));
        assertEquals("Registerd by : Marta Lima", text(d, R.id.regByUserName));
        assertEquals("2016-07-23 10:00:00", text(d, R.id.tvEventStartOn));
        assertEquals("2016-07-23 12:30:00", text(d, R.id.tvEventEndOn));
        assertEquals("A guided tour of the walls and the archaeological site.", text(d, R.id.tvEventDiscription));
        GridView grid = details.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // The grid holds a single photo; clicking it opens the full-screen viewer, which receives
        // the photo names as a string array.
        grid.performItemClick(null, 0, 0);
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(Activity_Place_ImagesFullScreen.class.getName(), full.getComponent().getClassName());
        assertArrayEquals(new String[]{"event_5_1.png"}, full.getStringArrayExtra("id"));

        Button joinLeave = details.findViewById(R.id.btnJoinLeaveUser);
        assertEquals("Leave", joinLeave.getText().toString());
        // Leaving on this screen removes user 1 from event 5 on the server, leaving the list of
        // users 3 and 2.
        joinLeave.performClick();
        waitFor(() -> joinLeave.getText().toString().equals("Join"));
        assertEquals("3,2", serverJoined("3", 5));

        // Going back sets RESULT_OK with the joined users. Handing that intent to the host runs
        // Host.onActivityResult, which forwards it to the fragment, and the fragment relabels the
        // row at the same position.
        details.onBackPressed();
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("join", text(row(list, pos), R.id.btnJoinLeave));

        row(list, pos).findViewById(R.id.btnJoinLeave).performClick(); // join again: as seeded
        waitFor(() -> text(row(list, pos), R.id.btnJoinLeave).equals("leave"));
        assertEquals("3,2,1", serverJoined("3", 5));
    }

    /** Who joined an event, and an event nobody joined. */
    @Test
    public void usersOfAnEvent() throws Exception {
        // The list is keyed by the event id passed in the intent; rows follow the server's order,
        // and a user's password field stays null on the device.
        Activity_Event_user_List a = Robolectric.buildActivity(Activity_Event_user_List.class,
                new Intent().putExtra("Place_event_id", "1")).setup().get();
        RecyclerView users = a.findViewById(R.id.recyclerViewUsers);
        waitFor(() -> users.getAdapter() != null && row(users, 1) != null);
        assertEquals("Rui Costa", text(row(users, 0), R.id.userName));
        assertEquals("Ana Sousa", text(row(users, 1), R.id.userName));
        assertNull(a.usersList.get(1).getUser_password()); // no one's password reaches the device

        Activity_Event_user_List none = Robolectric.buildActivity(Activity_Event_user_List.class,
                new Intent().putExtra("Place_event_id", "12")).setup().get();
        waitFor(() -> none.findViewById(R.id.no_users_found_layout).getVisibility() == View.VISIBLE);
    }

    /** Who joined, from the other event screen: its button lists the users of its own event. */
    @Test
    public void eventDetailsListTheUsersOfTheirEvent() throws Exception {
        placeEvents("1"); // caches the place's events
        // This screen looks the event up by id in the cache that placeEvents just filled, and its
        // users button passes the same id on.
        Activity_Event_Details d = Robolectric.buildActivity(Activity_Event_Details.class,
                new Intent().putExtra("Place_event_id", "1")).setup().get();
        assertEquals("Sunset walk at Belem", d.eventDataModel.getEvent_name());
        d.findViewById(R.id.btnViewAllUsers).performClick();
        assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("Place_event_id"));
    }

    /** A place's active events, cached, with the event screen's result taken into the row; offline from the cache. */
    @Test
    public void placeEventsAreCachedAndTakeTheResult() throws Exception {
        Activity_Events_List a = placeEvents("1");
        // Opened from a place, the screen shows its own toolbar with the title Events and hides
        // the add button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_awesome_toolbar).getVisibility());
        assertEquals("Events", a.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, a.findViewById(R.id.addEvents).getVisibility());
        RecyclerView list = a.findViewById(R.id.recyclerViewEvents);
        assertEquals(2, list.getAdapter().getItemCount()); // "Evening at the tower" is called off
        assertEquals("Morning run by the river", text(row(list, 0), R.id.eventName));
        assertEquals("Sunset walk at Belem", text(row(list, 1), R.id.eventName));
        // The cached row keeps the event's photos as one comma-joined string and the place id as
        // an integer.
        List<ContentValues> cached = db.Fetch_10_Events("1", 1);
        assertEquals("event_1_1.png,event_1_2.png", cached.get(1).getAsString("photos"));
        assertEquals(1, (int) cached.get(1).getAsInteger("place_id"));

        row(list, 1).findViewById(R.id.homeEventsDetails).performClick();
        // The result carries the new joined list together with the row position it belongs to; the
        // screen applies it to that row, which now offers join.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("involvedUsers", "2").putExtra("eventViewPosition", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("join", text(row(list, 1), R.id.btnJoinLeave));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the list must come from the cache filled by the first visit,
        // showing the same two events in the same order.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView offline = placeEvents("1").findViewById(R.id.recyclerViewEvents);
        assertEquals(2, offline.getAdapter().getItemCount());
        assertEquals("Sunset walk at Belem", text(row(offline, 1), R.id.eventName));
    }
}
