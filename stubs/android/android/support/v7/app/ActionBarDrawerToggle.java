// Stands in for the Android support library class android.support.v7.app.ActionBarDrawerToggle.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Ties a DrawerLayout to a Toolbar: the toolbar's navigation button shows the drawer icon and
 * opens or closes the drawer, and its description says what a tap does. All state is private:
 * the app's anonymous subclass names its own fields and methods unqualified.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout toggleDrawerLayout;
    private final Toolbar toggleToolbar;
    private final int toggleOpenDescription;
    private final int toggleCloseDescription;
    private final Drawable toggleIcon;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        toggleDrawerLayout = drawerLayout;
        toggleToolbar = toolbar;
        toggleOpenDescription = openDrawerContentDescRes;
        toggleCloseDescription = closeDrawerContentDescRes;
        TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorControlNormal});
        // This stub's icon is a fixed three-bar drawing, while the library's toggle draws a
        // DrawerArrowDrawable that turns into an arrow as the drawer opens.
        toggleIcon = new DrawerIcon(a.getColor(0, Color.WHITE), activity.getResources().getDisplayMetrics().density);
        a.recycle();
        toolbar.setNavigationOnClickListener(v -> {
            View drawer = toggleDrawer();
            if (drawer == null) {
                return;
            }
            if (toggleDrawerLayout.isDrawerOpen(drawer)) {
                toggleDrawerLayout.closeDrawer(drawer);
            } else {
                toggleDrawerLayout.openDrawer(drawer);
            }
        });
    }

    /** Puts the drawer icon and the description matching the drawer's state on the toolbar. */
    public void syncState() {
        toggleToolbar.setNavigationIcon(toggleIcon);
        View drawer = toggleDrawer();
        boolean open = drawer != null && toggleDrawerLayout.isDrawerOpen(drawer);
        toggleToolbar.setNavigationContentDescription(open ? toggleCloseDescription : toggleOpenDescription);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Here only the description changes, while the library also moves its icon to the arrow.
        toggleToolbar.setNavigationContentDescription(toggleCloseDescription);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toggleToolbar.setNavigationContentDescription(toggleOpenDescription);
    }

    /** The drawer layout's child with a horizontal layout_gravity, or null. */
    private View toggleDrawer() {
        // This stub acts on the first child with any horizontal gravity, while the library's
        // toggle acts on the drawer at GravityCompat.START.
        for (int i = 0; i < toggleDrawerLayout.getChildCount(); i++) {
            View child = toggleDrawerLayout.getChildAt(i);
            int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
            if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0) {
                return child;
            }
        }
        return null;
    }

    /** Three bars, 24dp square. */
    private static final class DrawerIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        DrawerIcon(int color, float density) {
            paint.setColor(color);
            size = Math.round(24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = b.height() / 24f;
            for (int i = 0; i < 3; i++) {
                float top = b.top + (6 + 5 * i) * unit;
                canvas.drawRect(b.left + 3 * unit, top, b.right - 3 * unit, top + 2 * unit, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
