/*
 * Feeds a RecyclerView of place cards, where a null entry in the list stands for a loading row
 * with a spinner. getItemViewType picks the row kind from that null check, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills a card with the place's name, address,
 * a rating cut to three characters and its first thumbnail. A tap on a card opens the place's
 * details screen through the activity for a result.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.david.walkon4.Activity_View_Place_Deatails;
import com.david.walkon4.R;
import com.david.walkon4.extra.OnLoadMoreListener;
import com.david.walkon4.fileUtils.ImageLoader;
import com.david.walkon4.recyclerview.ItemData;

import java.util.ArrayList;

public class Adapter_search_category extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Fragment fragemnt;

    /**
     * Type codes passed from getItemViewType to onCreateViewHolder; any code other than VIEW_ITEM
     * gets the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private int visibleThreshold;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    ArrayList<ItemData> list;
    Activity mConActivity;
    RecyclerView recyclerView;

    public Adapter_search_category(Fragment fragemnt,Activity mConActivity, ArrayList<ItemData> list, RecyclerView recyclerView) {
        this.fragemnt = fragemnt;
        this.mConActivity = mConActivity;
        this.list = list;
        this.recyclerView = recyclerView;
        // Thumbnails are cached under the folder name given here.
        imageLoader = new ImageLoader(mConActivity.getApplicationContext(), "PlacePhotos");

    }

    public ImageLoader imageLoader;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder for a spinner row; every other entry is shown as a place
        // card.
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Progress holders come only from null entries, so they skip the card binding and just
        // show an indeterminate spinner.
        if (holder instanceof MyViewHolder) {
            // Any exception while binding, such as a rating that is not a number, is printed, and
            // the remaining binding steps for this card are skipped.
            try {

                ((MyViewHolder) holder).txtViewPlaceName.setText(list.get(position).getplaceName());
                ((MyViewHolder) holder).txtViewPlaceAddress.setText(list.get(position).getplaceAddress());


                ImageView imageView = ((MyViewHolder) holder).imgViewPlaceImageUrl;
                Log.d("TAG","Position : "+position);
                // The rating arrives as text; the literal string "null" means no rating and is
                // shown as 0.0.
                if (!list.get(position).ratings.equals("null")) {

                    String ratings = list.get(position).ratings;
                    // Cutting to three characters keeps one decimal by truncation, not rounding,
                    // e.g. "4.666" becomes "4.6", which parses and prints as 4.6.
                    if(ratings.length() > 3)
                        ratings = ratings.substring(0,3);
                    float rating = Float.parseFloat(ratings);
                    ((MyViewHolder) holder).cardHomePlaceRating.setText(rating + "");
                } else {
                    ((MyViewHolder) holder).cardHomePlaceRating.setText("0.0");
                }

                // The image field may list several files separated by commas; only the first is
                // used, with a leading t added, e.g. "a.jpg,b.jpg" gives file name "ta.jpg" under
                // the thumbnail path.
                String imageUri = "http://places.example/demo/directory/images/thumbnails/t" + list.get(position).getplaceImageUrl().split(",")[0];
                Log.d("TAG","ImageURi Path : "+ imageUri);
                imageLoader.DisplayImage(imageUri.replaceAll(" ", "%20"), imageView);

                ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e("TAG","Clicked on : "+ position + " : " + list.get(position).getplaceName());

                        // The place id travels as a string extra named placeid, and the row
                        // position is the request code, so the activity's result callback can tell
                        // which row was opened.
                        Intent i = new Intent(mConActivity, Activity_View_Place_Deatails.class);
                        i.putExtra("placeid", String.valueOf(list.get(position).Place_id));
                        mConActivity.startActivityForResult(i, position);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void setLoaded() {
        Log.e("TAG","setLoaded() called");
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_home_place_details, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    class viewholder {
        TextView txtViewPlaceName, txtViewPlaceAddress, cardHomePlaceRating;
        ImageView imgViewPlaceImageUrl;
    }

    /**
     * Looks up the card's child views once per holder, so binding only sets values.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewPlaceName, txtViewPlaceAddress, cardHomePlaceRating;
        public ImageView imgViewPlaceImageUrl;

        public MyViewHolder(View view) {
            super(view);
            imgViewPlaceImageUrl = (ImageView) view.findViewById(R.id.cardHomePlaceImage);
            txtViewPlaceName = (TextView) view.findViewById(R.id.cardHomePlaceName);
            txtViewPlaceAddress = (TextView) view.findViewById(R.id.cardHomePlaceCategoryName);
            cardHomePlaceRating = (TextView) view.findViewById(R.id.cardHomePlaceRating);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The spinner view is found once here and made indeterminate each time the row is
            // bound.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
