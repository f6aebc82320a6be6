/*
 * Binds a list of places to cards showing name, address, a rating and the first photo's thumbnail,
 * with null entries shown as an indeterminate progress row. Cards are filled in onBindViewHolder.
 * There each card also gets a click listener that opens the place detail screen for a result, with
 * the row position as the request code. The fragment and RecyclerView passed in are only stored.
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
import com.david.walkon4.fileUtils.ImageLoader;
import com.david.walkon4.recyclerview.ItemData;

import java.util.ArrayList;

public class Adapter_Place_ListView extends RecyclerView.Adapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private boolean loading;
    public ImageLoader imageLoader;
    Fragment fragemnt;
    Activity mConActivity;
    ArrayList<ItemData> list;

    private int lastVisibleItem, totalItemCount;
    RecyclerView recyclerView;
    private int visibleThreshold;

    public Adapter_Place_ListView(Fragment fragemnt, Activity c, ArrayList<ItemData> list, RecyclerView recyclerView) {
        this.fragemnt = fragemnt;
        this.mConActivity = c;
        this.list = list;
        this.recyclerView = recyclerView;
        imageLoader = new ImageLoader(mConActivity, "PlacePhotos");

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the loading footer row; all others use the place card layout.
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            try {
                ((MyViewHolder) holder).txtViewPlaceName.setText(list.get(position).getplaceName());
                ((MyViewHolder) holder).txtViewPlaceAddress.setText(list.get(position).getplaceAddress());
                ImageView image = ((MyViewHolder) holder).imgViewPlaceImageUrl;

                Log.d("TAG","Position : "+position);

                // The rating arrives as a string in which the text null means no rating and shows
                // 0.0. Other values are parsed after the cut below, so 4.567 shows as 4.5 and 4 as
                // 4.0.
                if(!list.get(position).ratings.equals("null")){
                    String ratings = list.get(position).ratings;
                    // Ratings longer than 3 characters are cut to their first 3 characters.
                    if(ratings.length() > 3) {
                        ratings = ratings.substring(0,3);
                    }
                    ((MyViewHolder) holder).cardHomePlaceRating.setText("" + Float.parseFloat(ratings));
                }else{
                    ((MyViewHolder) holder).cardHomePlaceRating.setText("0.0");
                }
                // Only the text before the first comma of the photo list is used, untrimmed, with
                // t prefixed to name the thumbnail; spaces become %20 before loading.
                String url = "http://app-server.example/demo/directory/images/thumbnails/t" + list.get(position).getplaceImageUrl().split(",")[0];
                Log.d("TAG", "ImageURi Path : " + url);
                imageLoader.DisplayImage(url.replaceAll(" ", "%20"), image);

                ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "Clicked on : " + position+" : "+list.get(position).getplaceName());
                        Intent i = new Intent(mConActivity, Activity_View_Place_Deatails.class);
                        // The place id is passed as a string extra named placeid.
                        i.putExtra("placeid", list.get(position).Place_id + "");
                        mConActivity.startActivityForResult(i, position);
                    }
                });
            } catch (Exception e) {
                // Exceptions are only printed; a non-numeric rating, for example, stops the bind
                // before the thumbnail and click listener are set.
                e.printStackTrace();
            }
        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }



    public void setLoaded() {
            Log.e("TAG", "setLoaded() called");
            loading = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View card_home_place_details = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_home_place_details, parent, false);
            vh = new MyViewHolder(card_home_place_details);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(view);
        }


        return vh;
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Static because it only looks up the card's views; all data is set in onBindViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgViewPlaceImageUrl;
        public TextView txtViewPlaceName, txtViewPlaceAddress,cardHomePlaceRating;


        public MyViewHolder(View card_home_place_details) {
            super(card_home_place_details);

            imgViewPlaceImageUrl = (ImageView) card_home_place_details.findViewById(R.id.cardHomePlaceImage);
            txtViewPlaceName = (TextView) card_home_place_details.findViewById(R.id.cardHomePlaceName);
            txtViewPlaceAddress = (TextView) card_home_place_details.findViewById(R.id.cardHomePlaceCategoryName);
            cardHomePlaceRating = (TextView) card_home_place_details.findViewById(R.id.cardHomePlaceRating);
        }
    }

}
