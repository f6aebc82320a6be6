/*
 * Shows the last camera shot upright and lets the user keep or drop it. onCreate decodes the shot
 * file that CameraImpl wrote and turns it to match the camera side. A click on save writes the
 * turned bitmap as a JPEG at quality 90 under the given name. Either button then deletes the shot
 * file and closes the screen.
 */
package com.david.walkon4.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.david.walkon4.R;
import com.david.walkon4.fileUtils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture CameraActivity took, turned upright ("Camera_Side" 0 back, 1 front, mirrored as
 * the preview showed it). Save writes it to the PlacePhotos folder under "ImageName"; discard drops it.
 */
public class ImagePreview extends AppCompatActivity implements View.OnClickListener {

    ImageView previewImage;
    Button save, discard;
    String imageName;
    int camera_side;
    Bitmap bmp;
    File shot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);

        imageName = getIntent().getStringExtra("ImageName");
        // Without the extra, the picture is treated as a front-camera shot.
        camera_side = getIntent().getIntExtra("Camera_Side", 1);

        previewImage = (ImageView) findViewById(R.id.previewImage);
        save = (Button) findViewById(R.id.save);
        discard = (Button) findViewById(R.id.discard);
        save.setOnClickListener(this);
        discard.setOnClickListener(this);

        shot = CameraImpl.getShotFile(this);
        Bitmap taken = BitmapFactory.decodeFile(shot.getPath());
        // A missing or unreadable shot file leaves bmp null; the image stays empty and save writes
        // nothing.
        if (taken != null) {
            Matrix matrix = new Matrix();
            // Back shots are turned 90 degrees. Front shots are turned 270 degrees and then
            // flipped left to right, so they match the mirrored preview.
            if (camera_side == 0) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
            }
            bmp = Bitmap.createBitmap(taken, 0, 0, taken.getWidth(), taken.getHeight(), matrix, true);
            previewImage.setImageBitmap(bmp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save && bmp != null) {
            try {
                FileOutputStream out = new FileOutputStream(new FileUtils(getApplicationContext(), "PlacePhotos").getFile(imageName));
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                Log.e("ImagePreview", "Picture not saved: " + e);
            }
        }
        // The cached shot is removed after both save and discard, so the next picture starts from
        // an empty file.
        shot.delete();
        finish();
    }
}
