// Stands in for the Android support library class android.support.v4.app.ActivityCompat.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/** Static Activity helpers; checkSelfPermission comes from ContextCompat, as in the library. */
public class ActivityCompat extends ContextCompat {

    /** The answer arrives in the activity's own onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
