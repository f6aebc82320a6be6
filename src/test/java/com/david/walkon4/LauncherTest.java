/*
 * Drives the launch activity from the package's launch intent through sign-up, login, Google and
 * Facebook sign-in, the location prompt, the permission request and the background animation, and
 * then the category chooser, against the stub server for the whole class. Before each test the
 * Choreographer is paused, so frames, animations and queued main-looper work move only when
 * frames() advances the looper clock. until() polls a condition by advancing the looper clock and
 * sleeping real time in turn, so background requests can end and post their results. Each test
 * begins with a fresh database and the permissions granted, and returning() stores a logged-in
 * user with categories for the start-up routing tests.
 */
package com.david.walkon4;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.david.walkon4.db.DBModel;
import com.david.walkon4.fileUtils.FileUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static com.david.walkon4.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: sign-up, login and the Google and Facebook accounts, each from the package's launch intent to its result, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * These four permissions are granted before each test so that no prompt appears. The
     * permission test denies them and expects exactly this array, in this order, as the request
     * made.
     */
    static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application app;
    DBModel db;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The users signed up here stay out of the other test classes: the next start reloads the seed. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The background cross-fade never ends, so frames come only as a test moves the clock. */
    @Before
    public void freshApp() throws Exception {
        // The test resets the database, pauses the Choreographer, and grants the permissions
        // before any activity is built, because launch() reads all three during setup.
        app = RuntimeEnvironment.getApplication();
        db = freshDb();
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(ASKED);
    }

    Activity_MainActivity launch() {
        // The launch intent is checked first so that the tests follow the manifest's real entry
        // point rather than naming the activity directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity_MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity_MainActivity a = Robolectric.buildActivity(Activity_MainActivity.class, launch).setup().get();
        // One 20 ms frame lets the work that start-up posted to the main looper run before a test
        // looks at dialogs or started intents.
        frames(20);
        return a;
    }

    static void frames(long ms) {
        // idleFor advances the main looper's clock and runs every message that falls due,
        // including the frames that the paused Choreographer schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Background work ends on the main looper, whose messages wait behind the next frame. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each round advances 20 ms of looper time and sleeps 20 ms of real time; after 500
        // rounds, about 10 s of real sleeping, the assertion fails instead of hanging.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            frames(20);
            Thread.sleep(20);
        }
    }

    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Each call takes the next started intent off the queue. It returns null when nothing was
        // started or when the intent names no component, as with implicit intents such as a
        // browser or a picker.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Waits for the screen a test goes on to (past the pickers and pages started on the way). */
    static void awaitStart(Activity a, Class<?> next) throws InterruptedException {
        // Because started() consumes an intent on every poll, the intents started before the
        // target screen are discarded on the way, and the matching one is consumed too.
        until(() -> next.getName().equals(started(a)));
    }

    static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static String text(Dialog d, int id) {
        return ((EditText) d.findViewById(id)).getText().toString();
    }

    /** Runs the background animation until the picture changes. */
    static Drawable fadeUntil(Activity_MainActivity a, Drawable shown) throws InterruptedException {
        // Looks at most 60 times 100 ms, so 6 s of looper time; assertNotSame then fails if the
        // picture never changed.
        for (int i = 0; i < 60 && a.bgimage.getDrawable() == shown; i++) {
            frames(100);
        }
        assertNotSame(shown, a.bgimage.getDrawable());
        return a.bgimage.getDrawable();
    }

    /** Ana logged in, the categories stored, with her favourites when given. */
    void returning(String... favourites) throws Exception {
        // loginAna and storeCategories are TestSupport helpers. With no favourites passed, the
        // categories are stored but none is marked as a favourite.
        loginAna(db);
        storeCategories(db, favourites);
    }

    @Test
    public void signUpByEmailWithAPictureStoresTheUserAndGoesOnToChooseCategories() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.sign_up_new_user).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The terms link opens a web page through an intent that carries its address as data.
        d.findViewById(R.id.terms).performClick();
        assertEquals("http://server.example/terms.php", shadowOf(a).getNextStartedActivity().getDataString());

        d.findViewById(R.id.profile_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A camera result hands over the bitmap in the data extra, and the activity keeps that
        // same object, not a copy.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertSame(shot, a.bmp);

        Uri uri = galleryPicture("me.png", 40, 30);
        d.findViewById(R.id.profile_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A gallery result hands over only a URI, which the activity decodes itself; afterwards
        // the picker dialog must be closed.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(13, a.bmp.getWidth());
        assertFalse(a.dialog1.isShowing());

        fill(d, R.id.username, "joao.m");
        fill(d, R.id.full_name, "Joao Matos");
        fill(d, R.id.password, "secret99");
        fill(d, R.id.email, "joao@example.com");
        // A successful sign-up closes the dialog, stores the user as logged in with source Direct,
        // and saves the picture under Profile pictures.
        d.findViewById(R.id.sign_up_button).performClick();
        awaitStart(a, Activity_ChooseCategories.class);
        assertFalse(d.isShowing());
        ContentValues me = db.check_already_login();
        assertEquals("joao@example.com", me.getAsString("User_email"));
        assertEquals("Direct", me.getAsString("User_source"));
        assertTrue(new FileUtils(app, "Profile pictures").getFile(me.getAsString("User_imagepath")).exists());
        // Logging in to the server with the new credentials proves the account was created on the
        // server and not only stored on the device.
        assertEquals(1, call("extreme_trip_user_login.php", "User_email", "joao@example.com", "User_password", "secret99").getInt("success"));
    }

    @Test
    public void signUpRefusesAMalformedEmailAnEmptyFieldAndAKnownEmailStoringNothing() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.sign_up_new_user).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        fill(d, R.id.full_name, "Ana Again");
        fill(d, R.id.password, "x1");
        fill(d, R.id.email, "ana-at-example.com");
        // The email is checked before the empty fields: while the user name is still empty, the
        // malformed email is what gets reported.
        d.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        fill(d, R.id.email, "ana@example.com");
        d.findViewById(R.id.sign_up_button).performClick();
        assertEquals(app.getString(R.string.Missing_inputs), ShadowToast.getTextOfLatestToast());
        fill(d, R.id.username, "ana2");
        d.findViewById(R.id.sign_up_button).performClick();
        // The server refuses a known email. The dialog stays open, the stored-login count is
        // unchanged, and no screen is started.
        until(() -> "User already exist".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        assertEquals(1000, db.check_already_login_count());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheUserWithHerPictureAndGoesOnToChooseCategories() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.loginnow).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        fill(d, R.id.signin_useremail, "ana@example.com");
        fill(d, R.id.signin_password, "walk1234");
        // A successful login stores the server's profile and downloads the user's picture into
        // Profile pictures before the chooser is started.
        d.findViewById(R.id.signin_button).performClick();
        awaitStart(a, Activity_ChooseCategories.class);
        ContentValues me = db.check_already_login();
        assertEquals("Ana Sousa", me.getAsString("User_fullname"));
        assertTrue(new FileUtils(app, "Profile pictures").getFile("user_1.png").length() > 0);
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.loginnow).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        fill(d, R.id.signin_useremail, "ana@example.com");
        fill(d, R.id.signin_password, "walk12345");
        d.findViewById(R.id.signin_button).performClick();
        // A refused login stores nothing and starts nothing; only the error toast appears.
        until(() -> app.getString(R.string.error_logging).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, db.check_already_login_count());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void googleAccountFillsTheSignUpDialogAndFetchesTheAvatar() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.google_sign_in_button).performClick();
        IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        // The sign-in result prefills the sign-up dialog: the user name is the part of the email
        // before the @, and the email field is hidden because the account supplies it.
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "marta@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Marta Lima")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "http://media.example/demo/directory/images/user/user_3.png"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Marta Lima", text(d, R.id.full_name));
        assertEquals("marta", text(d, R.id.username));
        assertEquals("marta@example.com", text(d, R.id.email));
        assertEquals(View.GONE, d.findViewById(R.id.email).getVisibility());
        // The avatar is downloaded in the background, and the progress bar hides once the download
        // ends.
        until(() -> a.progressBar.getVisibility() == View.GONE);
        assertEquals(64, ((BitmapDrawable) a.pro_image.getDrawable()).getBitmap().getWidth());

        a.findViewById(R.id.google_sign_in_button).performClick();
        // A cancelled result only asks the user to try again.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAccountSignsUpWithGenderAndBirthday() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.facebook_sign_in_button).performClick();
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CallbackManager.LOGIN_REQUEST_CODE, login.requestCode);
        // The request code and extras use the CallbackManager constants, so the activity's result
        // handling passes them on to the login callback.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "t1")
                .putExtra(CallbackManager.EXTRA_USER, "{\"id\":\"1001\",\"name\":\"Rita Alves\",\"email\":\"rita@example.com\","
                        + "\"birthday\":\"07/25/1992\",\"gender\":\"female\"}"));
        // The dialog appears only after the main looper runs once more, which is why a frame is
        // advanced before it is looked up.
        frames(20);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Rita Alves", text(d, R.id.full_name));
        assertEquals("rita", text(d, R.id.username));
        until(() -> a.progressBar.getVisibility() == View.GONE);
        assertNotNull(a.bmp);
        // A Facebook sign-up is stored with source Other and the account's gender, and its
        // month/day/year birthday is reordered into the day-month-year form with two-digit fields.
        d.findViewById(R.id.sign_up_button).performClick();
        awaitStart(a, Activity_ChooseCategories.class);
        ContentValues me = db.check_already_login();
        assertEquals("rita@example.com", me.getAsString("User_email"));
        assertEquals("Other", me.getAsString("User_source"));
        assertEquals("female", me.getAsString("User_gender"));
        assertEquals("25-07-1992", me.getAsString("User_dob"));
    }

    @Test
    public void facebookErrorToastsAndCancelOpensNothing() throws Exception {
        Activity_MainActivity a = launch();
        a.findViewById(R.id.facebook_sign_in_button).performClick();
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled login shows no dialog and no toast.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        frames(20);
        assertNull(ShadowDialog.getLatestDialog());
        // An error extra shows a toast beginning with Response : and still opens no dialog.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Response : "));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void returningUserGoesToHerPlacesOrToChooseCategoriesWithoutFavourites() throws Exception {
        // Start-up routing depends on the stored favourites: with none, the chooser is started;
        // once one is stored, the next launch goes to the main screen.
        returning();
        assertEquals(Activity_ChooseCategories.class.getName(), started(launch()));
        returning("Nature");
        assertEquals(Activity_FirstScreen.class.getName(), started(launch()));
    }

    @Test
    public void withLocationOffTheDialogOpensTheSettingsAndGoesOnWhenItIsBack() throws Exception {
        returning("Nature");
        LocationManager lm = app.getSystemService(LocationManager.class);
        // With location off, start-up shows the alert and starts nothing until the user answers
        // it.
        shadowOf(lm).setLocationEnabled(false);
        Activity_MainActivity a = launch();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_network_not_enabled), shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(a).peekNextStartedActivity());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(20);
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Location is switched back on before the settings screen returns. Even a cancelled result
        // lets start-up go on to the main screen, because the result code is not what it checks.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity_FirstScreen.class.getName(), started(a));
    }

    @Test
    public void permissionsAreAskedAndTheBackgroundCrossFades() throws Exception {
        // Denying the permissions makes the activity ask for them. With a 100 ms frame delay,
        // fadeUntil's 100 ms steps each advance about one frame of the animation.
        shadowOf(app).denyPermissions(ASKED);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        Activity_MainActivity a = launch();
        assertArrayEquals(ASKED, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        Animation fadeOut = a.bgimage.getAnimation();
        Drawable first = a.bgimage.getDrawable();
        Drawable second = fadeUntil(a, first);
        Animation fadeIn = a.bgimage.getAnimation();
        // The fade-in is a different Animation object from the fade-out, but after the next change
        // of picture the same fade-in object is in place again, so the two animation objects are
        // reused, not rebuilt.
        assertNotSame(fadeOut, fadeIn);
        fadeUntil(a, second);
        assertSame(fadeIn, a.bgimage.getAnimation());
    }

    @Test
    public void chooseCategoriesLoadsThemRefusesAnEmptyChoiceAndStoresTheTickedOnes() throws Exception {
        loginAna(db);
        Activity_ChooseCategories c = Robolectric.buildActivity(Activity_ChooseCategories.class,
                new Intent(app, Activity_ChooseCategories.class)).setup().get();
        // The chooser fetches the categories from the server and stores them; the six stored rows
        // signal that the load has ended.
        until(() -> db.fetch_categories(app).size() == 6);
        frames(20);
        ListView list = c.cat_list;
        assertEquals("Food", ((TextView) list.getChildAt(0).findViewById(R.id.title2)).getText().toString());
        String icon = "http://media.example/demo/directory/images/category/cat_food.png";
        // Category icons are cached in the Categories folder under the hash code of their address.
        until(() -> new FileUtils(app, "Categories").getFile(String.valueOf(icon.hashCode())).exists());

        assertTrue(c.next_activity.isShown());
        // Pressing next with nothing ticked only shows the toast and starts nothing.
        c.next_activity.performClick();
        assertEquals(app.getString(R.string.choose_one_category), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());

        // Row 0 is clicked twice, so it ends up unticked, and only rows 1 and 3 stay selected; the
        // ten frames that follow let the tick animations finish.
        for (int row : new int[]{1, 3, 0, 0}) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        for (int i = 0; i < 10; i++) {
            frames(20);
        }
        assertEquals("2 " + app.getString(R.string.selected), c.toolbar.getTitle().toString());
        // A ticked row shows the tick and hides its picture.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.selcted_right).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.contactimage).getVisibility());
        c.next_activity.performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        // Next relaunches the main activity with ACTION_MAIN rather than going on to another
        // screen directly; the ticked names are stored as favourites, so the launch that follows
        // routes to the main screen.
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals(Activity_MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("Historic", "Nature"), db.fetch_favourite_categories_names());
        assertEquals(Activity_FirstScreen.class.getName(), started(launch()));
    }
}
