/*
 * Binds a list of ContentValues rows to place cards in a RecyclerView, and each card shows a
 * thumbnail and a place name. Tapping a card opens the place detail screen. The adapter keeps the
 * Activity and the list it was given. onCreateViewHolder inflates card_place_detail, the holder
 * attaches the click handler, and onBindViewHolder fills the image and text from the row at that
 * position. All thumbnails go through one ImageLoader, which is created with the "PlacePhotos" key
 * and lasts as long as the adapter.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.walkon4.Activity_View_Place_Deatails;
import com.david.walkon4.R;
import com.david.walkon4.fileUtils.ImageLoader;

import java.util.ArrayList;

public class Adapter_Card_Place_Detail extends RecyclerView.Adapter {

    /**
     * Kept as an Activity rather than a plain Context because the click handler calls
     * startActivityForResult on it.
     */
    private Activity mContext;
    /**
     * Held by reference, so the caller's later changes appear only after the adapter is notified.
     */
    private ArrayList<ContentValues> mItems;
    ImageLoader imageloader;

    public Adapter_Card_Place_Detail(Activity mContext, ArrayList<ContentValues> mItems){
        this.mContext = mContext;
        this.mItems = mItems;
        imageloader = new ImageLoader(mContext, "PlacePhotos");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_place_detail,parent,false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cardPlaceImage;
        TextView cardPlaceName;

        public MyViewHolder(final View itemView) {
            super(itemView);

            cardPlaceImage = (ImageView) itemView.findViewById(R.id.cardPlaceImage);
            cardPlaceName = (TextView) itemView.findViewById(R.id.cardPlaceName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext.getApplicationContext(),Activity_View_Place_Deatails.class);
                    // The position is read at click time, so the tap maps to the item currently in
                    // that slot; its "Place_id" value is sent as the "placeid" extra.
                    intent.putExtra("placeid",mItems.get(getLayoutPosition()).getAsString("Place_id"));
                    // The card's position doubles as the request code, so the result returned to
                    // the Activity carries it.
                    mContext.startActivityForResult(intent, getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MyViewHolder){
            try {
                ContentValues item = mItems.get(position);
                ImageView cardPlaceImage = ((MyViewHolder) holder).cardPlaceImage;

                //Place Image
                String imgPath = "http://media.example/demo/directory/images/thumbnails/t" + item.getAsString("Photo_location");
                // The thumbnail name is the stored location with a "t" prefix; spaces are then
                // escaped, so "a b.jpg" becomes "ta%20b.jpg".
                imgPath = imgPath.replaceAll(" ", "%20");
                imageloader.DisplayImage(imgPath,cardPlaceImage);

                //Place Name
                ((MyViewHolder) holder).cardPlaceName.setText((CharSequence) item.get("Place_name"));

            } catch (Exception e){
                // An exception while binding is only printed, and the recycled card keeps whatever
                // it showed before.
                e.printStackTrace();
            }
        }
    }


}
