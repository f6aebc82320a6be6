// Stands in for the Android support library class android.support.v4.view.PagerAdapter.
package android.support.v4.view;

/**
 * The adapter of android-all's own pager: instantiateItem(ViewGroup, int) and the other
 * ViewGroup forms fall back to the older View forms, as in the library.
 */
public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
