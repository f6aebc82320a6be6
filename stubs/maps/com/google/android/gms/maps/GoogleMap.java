// Plain stand-in for the Google Maps Android API's GoogleMap, which cannot be had here. It draws no map: its view
// places each marker (a pin under its title) by Web Mercator projection around the camera's target at the camera's
// zoom. Tapping a pin calls the marker-click listener; the titles are always shown and stand for the info windows,
// so tapping a title calls the info-window-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final Surface view;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        view = new Surface(context);
    }

    /**
     * No thread check here; the real map throws when called off the main thread.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        Context context = view.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        item.setTag(marker);
        if (marker.getTitle() != null) {
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            title.setPadding((int) (4 * dp), (int) (2 * dp), (int) (4 * dp), (int) (2 * dp));
            title.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View pin = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(234, 67, 53));
        pin.setBackground(dot);
        pin.setOnClickListener(v -> {
            if (markerClickListener != null) {
                // The listener's boolean is ignored; on false the real map also centres the camera
                // on the marker and opens its info window.
                markerClickListener.onMarkerClick(marker);
            }
        });
        item.addView(pin, new LinearLayout.LayoutParams((int) (14 * dp), (int) (14 * dp)));
        view.addView(item);
        return marker;
    }

    /** Zoom is kept within 2 to 21, as on the real map. */
    public void moveCamera(CameraUpdate update) {
        view.target = update.target;
        view.zoom = Math.max(2f, Math.min(21f, update.zoom));
        view.requestLayout();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** The map's view: each child is one marker, its pin's centre on the marker's point. */
    static final class Surface extends ViewGroup {
        LatLng target = new LatLng(0, 0);
        float zoom = 2f;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 228, 218));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // world width in pixels at this zoom: 256 dp at zoom 0
            double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup item = (ViewGroup) getChildAt(i);
                LatLng p = ((Marker) item.getTag()).getPosition();
                View pin = item.getChildAt(item.getChildCount() - 1);
                int x = (int) Math.round((r - l) / 2.0 + (x(p.longitude) - x(target.longitude)) * world);
                int y = (int) Math.round((b - t) / 2.0 + (y(p.latitude) - y(target.latitude)) * world);
                int left = x - item.getMeasuredWidth() / 2;
                int top = y - item.getMeasuredHeight() + pin.getMeasuredHeight() / 2;
                item.layout(left, top, left + item.getMeasuredWidth(), top + item.getMeasuredHeight());
            }
        }

        // Web Mercator, as fractions of the world's width
        static double x(double longitude) {
            return (longitude + 180) / 360;
        }

        static double y(double latitude) {
            double s = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }
    }
}
