// Stands in for the Android support library class android.support.v4.app.FragmentActivity.
package android.support.v4.app;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

/**
 * An Activity whose support fragments live in the platform fragment manager (each one carried by
 * a FragmentManager.Host), so the platform dispatches their lifecycle, menus and results.
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManagerOfActivity;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManagerOfActivity == null) {
            supportFragmentManagerOfActivity = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManagerOfActivity;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            return onPrepareOptionsPanel(view, menu);
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    /** Prepares the options menu: the activity's onPrepareOptionsMenu, then its fragments'. */
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, view, menu);
    }
}
