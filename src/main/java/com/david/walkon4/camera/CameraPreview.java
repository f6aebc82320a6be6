package com.david.walkon4.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the live picture of the camera, turned for the portrait screen, while its surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    int camera_side;

    public CameraPreview(Context context, Camera camera, int cameraSide) {
        super(context);
        mCamera = camera;
        camera_side = cameraSide;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // There is nothing to restart without a camera or a surface.
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the surface is set again.
            mCamera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // CameraActivity stops the preview and releases the camera when it finishes.
    }

    private void startPreview(SurfaceHolder holder) {
        // Null camera: the surface stays blank.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // both sensors lie sideways: 90 degrees turns the picture upright on a portrait screen
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("CameraPreview", "Preview not started: " + e);
        }
    }
}
