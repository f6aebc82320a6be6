/*
 * Shows an image fitted and centred in the view and lets a pinch scale it about the fingers'
 * midpoint, with the total zoom held between 1 and 4 times the fitted size. One matrix holds the
 * whole transform: fitImage resets it when the image or view size changes, and each scale step
 * multiplies a further factor into it.
 */
package com.david.walkon4.extra;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and zooms it with two fingers, between 1x and 4x,
 * about the point between the fingers.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private Matrix matrix;
    private float zoom = 1f;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the wanted zoom first, then applies only the ratio from the old zoom: at
                // zoom 3 a factor of 1.5 asks for 4.5, is held to 4, and the matrix scales by 4/3.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        // The view has no width yet inside a constructor, so this returns early; onSizeChanged
        // makes the first fit.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always true, so the view keeps receiving a gesture's later events after the first touch.
        return true;
    }

    /** Centres the whole image in the view at zoom 1; the superclass constructor calls in before init. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // A 40 by 30 image in a 200 by 200 view is scaled by 5 to 200 by 150 and moved down 25
        // pixels.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }
}
