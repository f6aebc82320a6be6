/*
 * Runs a full-screen camera screen: it opens the camera through CameraImpl for the side named in
 * the launching intent, shows a live preview, and runs an autofocus pass with a crosshair
 * animation on start and on each touch. The capture button focuses, then hands CameraImpl an
 * intent aimed at ImagePreview that carries the image name and camera side. Leaving the foreground
 * ends the screen, since onPause calls finish, and finish stops the preview and releases the
 * camera.
 */
package com.david.walkon4.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.david.walkon4.R;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    Button capture, save, discard, flip;
    Button flashbtn;
    private Camera mCamera;
    private CameraPreview mPreview;

    FrameLayout preview;

    String imageName;

    protected static final String TAG = null;
    CameraImpl cameraInit;
    boolean flash;
    int orientation, cam, front;
    int toggle = 1;
    boolean checkorientation = true;
    /**
     * Stays 1 when the intent has no extras; if extras exist but lack Camera_Side, getInt returns
     * 0 and side 0 is used.
     */
    int camera_side = 1;
    Animation anim;
    Animation anim1;
    ImageView autofocusCrosshair;

    /**
     * Runs when a crosshair-started focus pass ends, whatever its outcome: it shows the focused
     * crosshair and starts a 50 ms fade-out delayed by 800 ms, whose end hides the crosshair.
     */
    private android.hardware.Camera.AutoFocusCallback _pfnAutoFocusCallback = new Camera.AutoFocusCallback()
    {
        public void onAutoFocus(boolean success, android.hardware.Camera camera)
        {
            autofocusCrosshair.setImageResource(R.drawable.crosshairnew);
            anim1.setDuration(50);
            anim1.setStartOffset(800);
            anim1.setFillAfter(true);
            autofocusCrosshair.startAnimation(anim1);
        }
    } ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both window requests come before setContentView because requestWindowFeature throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.picture_frame);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            camera_side = extra.getInt("Camera_Side");
            imageName = extra.getString("ImageName");
        }
        Log.d("Camera Side", "" + camera_side);

        // The side is set on CameraImpl before openCamera so the right camera opens, and the
        // preview is built only after it, since it needs the opened camera.
        cameraInit = CameraImpl.getInstance(CameraActivity.this, this, camera_side);
        cameraInit.set_Camera_side(camera_side);
        mCamera = cameraInit.openCamera();

        // Flash mode is set up only for side 0.
        if (camera_side == 0) {
            cameraInit.setFlashMode(mCamera);
        }

        mPreview = new CameraPreview(this, mCamera, camera_side);
        preview = (FrameLayout) findViewById(R.id.preview);
        preview.addView(mPreview);


        capture = (Button) findViewById(R.id.click);
        flip = (Button) findViewById(R.id.flip);

        if (front != 1) {
            flip.setVisibility(View.GONE);
            toggle = 0;
        }

        flip.setVisibility(View.GONE);

        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips toggle between 1 and 0 and restarts the preview with the new
                // value.
                if (toggle == 1) {
                    toggle = 0;
                    cameraInit.restartPreview(toggle, front, CameraActivity.this, mCamera, mPreview, preview);
                } else if (toggle == 0) {
                    toggle = 1;
                    cameraInit.restartPreview(toggle, front, CameraActivity.this, mCamera, mPreview, preview);
                }
            }
        });

        anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        anim.setDuration(50);
        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);

        autofocusCrosshair = (ImageView) findViewById(R.id.af_crosshair);
        autofocusCrosshair.setImageResource(R.drawable.crosshair);
        autofocusCrosshair.startAnimation(anim);

        // Focus runs as a chain: the fade-in's end starts autofocus, its callback starts the
        // fade-out, and the fade-out's end hides the crosshair; autoFocus errors, such as after
        // the camera is released, are ignored.
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                try
                {
                    mCamera.autoFocus(_pfnAutoFocusCallback);
                }
                catch(Exception e) { };
            }
        });

        anim1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                autofocusCrosshair.setVisibility(View.GONE);
            }
        });

        // Each touch restarts the crosshair cycle and so a new focus pass; returning false leaves
        // the touch unconsumed.
        preview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                autofocusCrosshair.setImageResource(R.drawable.crosshair);
                autofocusCrosshair.setVisibility(View.VISIBLE);
                autofocusCrosshair.startAnimation(anim);
                return false;
            }
        });

        capture.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always finishes the activity, which is where the camera gets released.
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // The field is nulled after release so a second finish call skips this block; errors while
        // stopping or releasing are ignored.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.click) {
            Log.e("Clicked", "clicked");

            // Disabled so a second tap cannot start another capture while focus and capture are
            // running; nothing here enables it again.
            capture.setEnabled(false);
            final Intent intent = new Intent(CameraActivity.this, ImagePreview.class);
            intent.putExtra("ImageName", imageName);
            intent.putExtra("Camera_Side", camera_side);
            // Capture waits for the focus result but goes ahead whether focus succeeded or not.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                    Log.i(TAG, "Autofocus success=" + b);
                    cameraInit.takePicture(intent);

                }
            });


        }
    }

}
