/*
 * Backs a list of reviews where each row shows the author's name, the review text and a numeric
 * rating, and loads the author's picture from a remote user-image folder through one shared
 * ImageLoader. The constructor sets up the inflater and the loader, so it must run before getView,
 * and rows reuse their child views through a holder stored in the row's tag.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.david.walkon4.Activity_Read_All_Reviews;
import com.david.walkon4.R;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class Adapter_Read_All_Reviews extends BaseAdapter {

	/**
	 * Held by reference, so the count and the rows always reflect the caller's current list once
	 * the list view refreshes.
	 */
	ArrayList<Activity_Read_All_Reviews.reviews_items> ritems;
	Activity con;
	LayoutInflater mInflater;

	public Adapter_Read_All_Reviews(Activity activity,ArrayList<Activity_Read_All_Reviews.reviews_items> ritems) {
		super();
		this.con = activity;
		this.ritems = ritems;
		mInflater = (LayoutInflater) con
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, which caches images under the folder name given here.
		imageLoader=new ImageLoader(con.getApplicationContext(),"Profile pictures");

	}

	public ImageLoader imageLoader;

	@Override
	public int getCount() {
		return ritems.size();
	}

	@Override
	public Object getItem(int position) {
		return ritems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewholder vh;
		// Child views are looked up only when a row is first inflated; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reviews_listview_row, null);
			vh = new viewholder();
			vh.userimg = (RoundedImageView) convertView.findViewById(R.id.review_image);
			vh.username = (TextView) convertView.findViewById(R.id.reviewName);
			vh.placeRating=(TextView) convertView.findViewById(R.id.txtPlaceRating);
			vh.reviewsdetails=(TextView) convertView.findViewById(R.id.reviewDetails);
			convertView.setTag(vh);
		} else {
			vh=(viewholder) convertView.getTag();
		}

		vh.username.setText(ritems.get(position).username);
		vh.reviewsdetails.setText(ritems.get(position).reviews);
		// Parsing and printing again normalises the rating, e.g. "4" becomes "4.0"; text that is
		// not a number throws NumberFormatException.
		vh.placeRating.setText(String.valueOf(Float.parseFloat(ritems.get(position).placeRating)));
		Random rnd = new Random();
		// A new random colour with alpha 120 of 255 is picked on every bind, so a row's badge
		// changes colour each time it scrolls back into view.
		int color = Color.argb(120, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
		vh.placeRating.setBackgroundColor(color);

		
        // Spaces in the stored file name become %20 so the request path stays valid.
        imageLoader.DisplayImage(("http://places.example/demo/directory/images/user/"+ritems.get(position).userimage).replaceAll(" ", "%20"), vh.userimg);
		
		return convertView;
	}

	class viewholder {
		RoundedImageView userimg;
		TextView username,placeRating,reviewsdetails;
	}
}
