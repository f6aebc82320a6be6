// Stands in for the Android support library class android.support.v4.widget.DrawerLayout.
package android.support.v4.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout of the content and, over it, drawers: children with a horizontal layout_gravity
 * (e.g. start). A drawer is hidden while closed and shown while open; the listener hears of each
 * change after it (posted, as the library reports it when its slide ends).
 */
public class DrawerLayout extends FrameLayout {

    private DrawerListener drawerListenerOfLayout;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library's listener also has onDrawerSlide and onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0) {
            child.setVisibility(GONE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        drawerListenerOfLayout = listener;
    }

    /** Colours the status bar above this layout. */
    public void setStatusBarBackgroundColor(int color) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawerView) {
        moveDrawerOfLayout(drawerView, true);
    }

    public void closeDrawer(View drawerView) {
        moveDrawerOfLayout(drawerView, false);
    }

    private void moveDrawerOfLayout(final View drawerView, final boolean open) {
        if (isDrawerOpen(drawerView) == open) {
            return;
        }
        // Shown or hidden at once; the library slides it.
        drawerView.setVisibility(open ? VISIBLE : GONE);
        post(() -> {
            if (drawerListenerOfLayout == null) {
                return;
            }
            if (open) {
                drawerListenerOfLayout.onDrawerOpened(drawerView);
            } else {
                drawerListenerOfLayout.onDrawerClosed(drawerView);
            }
        });
    }
}
