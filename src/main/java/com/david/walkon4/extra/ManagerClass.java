package com.david.walkon4.extra;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.david.walkon4.Activity_ChooseCategories;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Comparator;

/**
 * Static helpers shared by the screens: storage folder, location and network state, keyboard,
 * e-mail check, image encoding and the sort orders.
 */
public class ManagerClass {

    /** Makes the "Extreme trip" root folder that FileUtils puts its folders in. */
    public static void createDirectory() {
        // Nothing happens when external storage is not mounted, and the folder is then not made.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = new File(Environment.getExternalStorageDirectory(), "Extreme trip");
            if (!root.exists()) {
                root.mkdirs();
            }
        }
    }

    /** [0] GPS provider on, [1] network provider on; a null manager is taken from the context. */
    public static boolean[] check_location_status(LocationManager lm, Context context) {
        // Both entries start false. A provider that throws, and any provider not yet read, stays
        // off.
        boolean[] status = new boolean[2];
        if (lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            status[0] = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            status[1] = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            // no such provider on this device: it counts as off
        }
        return status;
    }

    /** The screen width in pixels, used as the size to decode background images at. */
    public static int getImageSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard still
        // hides.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean emailaddressvalidation(String email) {
        // The address is trimmed before matching, so surrounding spaces pass. A null address is
        // invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Base64 (one line) of the bitmap compressed as JPEG; "" for no bitmap. */
    public static String convert_bitmap_byte(Bitmap bmp) {
        if (bmp == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90 out of 100. JPEG keeps no transparency.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Asks the device whether a network is connected; it sends nothing over the network. */
    public static boolean isNetworkConnected() {
        try {
            // The application comes from ActivityThread, so no context is needed. Any exception
            // counts as not connected.
            ConnectivityManager cm = (ConnectivityManager) ActivityThread.currentApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network gives null, which counts as not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** Categories by name, case-insensitive. */
    public static Comparator<Activity_ChooseCategories.category_items> acesending_sort_meter = new Comparator<Activity_ChooseCategories.category_items>() {
        @Override
        public int compare(Activity_ChooseCategories.category_items a1, Activity_ChooseCategories.category_items a2) {
            // Names that differ only in case compare as equal.
            return a1.name.compareToIgnoreCase(a2.name);
        }
    };

    /**
     * This compares plain names in the same case-insensitive order as acesending_sort_meter.
     */
    public static Comparator<String> acesending_sort_meter_cate_names = new Comparator<String>() {
        @Override
        public int compare(String a1, String a2) {
            return a1.compareToIgnoreCase(a2);
        }
    };
}
