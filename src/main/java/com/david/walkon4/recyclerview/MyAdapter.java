/*
 * Shows a JSON array of places as cards in a RecyclerView, with an optional header view in the
 * first row. getItemCount adds one row when a header is present, and onBindViewHolder takes one
 * away from the position to index the array. For each card, the name and "state, country" text are
 * set, a .jpg image URL is built from the first photo name, and the URL and image view are passed
 * to imageLoader.
 */
package com.david.walkon4.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.walkon4.R;
import com.david.walkon4.fileUtils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private JSONArray itemsData;
    public ImageLoader imageLoader;
    Context con;
    /**
     * itemLayoutView is overwritten by each inflate and only refers to the latest card.
     */
    View itemLayoutView, mHeaderView;

    // Provide a suitable constructor (depends on the kind of dataset)
    public MyAdapter(JSONArray exploredata, View mHeaderView, Context context) {
        this.itemsData = exploredata;
        this.mHeaderView = mHeaderView;
        imageLoader = new ImageLoader(context, "PlacePhotos");
        con = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == VIEW_TYPE_HEADER && mHeaderView != null) {
            // The supplied header view is reused as is. Position 0 reports the header type even
            // with no header, and then falls through to a normal card.
            return new HeaderViewHolder(mHeaderView);
        }
        itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_place_details, parent, false);
        // create ViewHolder
        return new ItemViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            try {
                JSONObject exploredata;
                if (mHeaderView != null) {
                    // Example: with a header, adapter position 3 reads array index 2. Without a
                    // header, position 0 is array index 0.
                    exploredata = itemsData.getJSONObject(position - 1);

                } else {
                    exploredata = itemsData.getJSONObject(position);

                }
                ((ItemViewHolder) holder).txtViewPlaceName.setText(exploredata.getString("Place_name"));
                ((ItemViewHolder) holder).txtViewPlaceCategory.setText(
                        exploredata.getString("Place_state") + ", " + exploredata.getString("Place_country"));
                // Example: photos "sea view.png,b.jpg" gives "sea view". That becomes "sea
                // view.jpg" and then "sea%20view.jpg" appended to the base URL. A name without one
                // of these extensions is kept whole and ".jpg" is added.
                String photoname[] = exploredata.getString("photos").split(",");
                // strip the extension of the first photo, the server serves it as .jpg
                if (photoname[0].contains(".jpg") || photoname[0].contains(".png"))
                    photoname[0] = photoname[0].substring(0, photoname[0].length() - 4);
                // ".jpeg" does not contain ".jpg", so this check is the only one that fires for
                // it, and it cuts five characters.
                if (photoname[0].contains(".jpeg"))
                    photoname[0] = photoname[0].substring(0, photoname[0].length() - 5);
                String placeImageUrl = "http://placeimages.example/demo/directory/images/place/" + photoname[0] + ".jpg";
                placeImageUrl = placeImageUrl.replaceAll(" ", "%20");
                // Any missing key, bad index or other exception in the steps above leads to the
                // catch. There the launcher icon is shown, and the text views keep whatever they
                // last displayed.
                imageLoader.DisplayImage(placeImageUrl, ((ItemViewHolder) holder).imgViewPlaceImageUrl);
            } catch (Exception e) {
                ((ItemViewHolder) holder).imgViewPlaceImageUrl.setImageResource(R.drawable.ic_launcher);
            }
        }
    }

    // holds references to the views of one item of the RecyclerView
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewPlaceName, txtViewPlaceCategory;
        ImageView imgViewPlaceImageUrl;

        public ItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewPlaceName = (TextView) itemLayoutView.findViewById(R.id.cardHomePlaceName);
            txtViewPlaceCategory = (TextView) itemLayoutView.findViewById(R.id.cardHomePlaceCategoryName);
            imgViewPlaceImageUrl = (ImageView) itemLayoutView.findViewById(R.id.cardHomePlaceImage);
        }
    }
    // Return the size of your dataset (invoked by the layout manager)

    @Override
    public int getItemCount() {
        // With a header, the count is the array length plus one, matching the index shift in
        // onBindViewHolder.
        if (mHeaderView == null)
            return itemsData.length();
        else
            return itemsData.length() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
