// Stands in for the Android support library class android.support.v4.view.ViewPager.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android-all's own pager (paging, page transformer, OnPageChangeListener and PageTransformer,
 * which are inherited as ViewPager.OnPageChangeListener and ViewPager.PageTransformer).
 */
public class ViewPager extends com.android.internal.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
