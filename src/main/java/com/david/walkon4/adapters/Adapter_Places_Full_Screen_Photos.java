/*
 * Pages through place photos full screen in a ViewPager, one zoomable TouchImageView per page,
 * loaded from the thumbnail folder. Each page's root view is both added to the pager and returned
 * as its key object. That is why isViewFromObject compares by identity and destroyItem removes
 * that same view. No page state is saved.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.walkon4.R;
import com.david.walkon4.extra.TouchImageView;
import com.david.walkon4.fileUtils.ImageLoader;

import java.util.ArrayList;

public class Adapter_Places_Full_Screen_Photos extends PagerAdapter {
    Activity activity;
    ArrayList<String> imageArray;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public Adapter_Places_Full_Screen_Photos(Activity activity, ArrayList<String> imageArray) {
        this.activity = activity;
        this.imageArray = imageArray;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity,"PlacePhotos");
    }

    @Override
    public int getCount() {
        return imageArray.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Uses the instantiateItem overload that takes a View and casts it to ViewPager; a fresh
        // layout is inflated for every page, with no reuse.
        View itemView = inflater.inflate(R.layout.row_full_screen_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.imageview = (TouchImageView) itemView.findViewById(R.id.fullscreenimage);

        TouchImageView imageview;
        imageview = holder.imageview;
        // Same t-prefixed thumbnail URL as the list adapters, with spaces encoded as %20.
        String url = "http://app-server.example/demo/directory/images/thumbnails/t" + imageArray.get(position);
        imageLoader.DisplayImage(url.replace(" ", "%20"), imageview);

        ((ViewPager) container).addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state for the pager to restore.
        return null;
    }

    public class ViewHolder {
        TouchImageView imageview;
    }


}
