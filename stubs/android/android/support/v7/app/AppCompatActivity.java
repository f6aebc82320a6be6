// Stands in for the Android support library class android.support.v7.app.AppCompatActivity.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * A FragmentActivity whose action bar is a Toolbar: the platform's own Toolbar action bar
 * (so the home-as-up button arrives as android.R.id.home in onOptionsItemSelected).
 */
public class AppCompatActivity extends FragmentActivity {

    /** The theme must have no window action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Gives the platform ActionBar, not the library's.
        return getActionBar();
    }
}
