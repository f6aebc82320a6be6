// Stands in for the Android support library class android.support.v7.widget.Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The platform Toolbar, usable as the activity's action bar. */
public class Toolbar extends android.widget.Toolbar {

    /**
     * The support Toolbar also has a Context-only constructor.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
