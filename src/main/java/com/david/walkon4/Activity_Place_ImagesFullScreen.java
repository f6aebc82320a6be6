/*
 * Shows the photo names passed in the "id" extra in a swipeable pager, opened at the "position"
 * extra (0 by default).
 */
package com.david.walkon4;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.david.walkon4.adapters.Adapter_Places_Full_Screen_Photos;

import java.util.ArrayList;
import java.util.Arrays;

public class Activity_Place_ImagesFullScreen extends AppCompatActivity {

    ViewPager pager;
    ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_images_fullscreen);

        String[] photoNames = getIntent().getStringArrayExtra("id");
        int position = getIntent().getIntExtra("position", 0);
        // An absent extra gives an empty pager rather than a null list.
        photos = photoNames == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(photoNames));

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new Adapter_Places_Full_Screen_Photos(this, photos));
        pager.setCurrentItem(position);
    }
}
