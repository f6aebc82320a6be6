/*
 * Manages one shared camera object for choosing a camera side, setting its flash and taking a
 * picture. getInstance creates it on first use and then overwrites its context, activity and side
 * on every call, so the last caller's values win. openCamera must be called before takePicture,
 * because takePicture uses the opened mCamera. The picture's JPEG bytes go to a fixed file in the
 * cache folder, which ImagePreview reads afterwards.
 */
package com.david.walkon4.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Opens the camera of one side (0 back, 1 front), sets its flash and takes the picture: the JPEG is
 * written to the shot file and then the next screen (ImagePreview) is started to show it.
 */
public class CameraImpl {

    private static CameraImpl cameraImpl;
    Context context;
    Activity activity;
    /**
     * 0 picks the back camera; any other value picks the front one.
     */
    int camera_side;
    Camera mCamera;

    public static CameraImpl getInstance(Context context, Activity activity, int cameraSide) {
        if (cameraImpl == null) {
            cameraImpl = new CameraImpl();
        }
        cameraImpl.context = context;
        cameraImpl.activity = activity;
        cameraImpl.camera_side = cameraSide;
        return cameraImpl;
    }

    /** Where the last picture taken is kept until ImagePreview saves or discards it. */
    static File getShotFile(Context context) {
        return new File(context.getCacheDir(), "camera_shot.jpg");
    }

    public void set_Camera_side(int side) {
        camera_side = side;
    }

    public Camera openCamera() {
        int facing = camera_side == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // If no camera faces the wanted side, id stays 0 and the first camera is opened.
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        mCamera = Camera.open(id);
        return mCamera;
    }

    public void setFlashMode(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            camera.setParameters(parameters);
        }
    }

    /** Swaps the preview to the other side: toggle 0 back, 1 front. */
    public void restartPreview(int toggle, int front, CameraActivity activity, Camera camera, CameraPreview preview, FrameLayout frame) {
        // The old camera must be released before openCamera, since a device camera can be held
        // open by only one client at a time.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        frame.removeView(preview);
        camera_side = toggle;
        // The new preview is built with the newly opened camera, which openCamera also keeps in
        // mCamera for takePicture.
        frame.addView(new CameraPreview(activity, openCamera(), camera_side));
    }

    public void takePicture(final Intent next) {
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    // Each picture overwrites the previous shot file.
                    FileOutputStream out = new FileOutputStream(getShotFile(context));
                    out.write(data);
                    out.close();
                } catch (Exception e) {
                    Log.e("CameraImpl", "Picture not saved: " + e);
                }
                // The next screen starts even when writing failed; ImagePreview then finds no
                // readable file and shows nothing.
                activity.startActivity(next);
            }
        });
    }
}
