// Stands in for the Android support library class android.support.v7.widget.RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android-all's own RecyclerView. Its Adapter, ViewHolder and LayoutManager are inherited as
 * RecyclerView.Adapter and so on; OnScrollListener is redeclared so that onScrolled takes this type.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {

    /**
     * The support class also has a Context-only constructor.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public final void onScrolled(com.android.internal.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }
    }
}
