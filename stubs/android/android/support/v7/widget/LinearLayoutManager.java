// Stands in for the Android support library class android.support.v7.widget.LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;

/**
 * A vertical list layout. It is android-all's grid layout manager with one span, which lays out
 * exactly as a list does, so that GridLayoutManager can be a LinearLayoutManager as in the library.
 */
public class LinearLayoutManager extends com.android.internal.widget.GridLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context, 1);
    }

    LinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
