/*
 * Feeds place photo thumbnails to an AdapterView as square cells, loading each from the server's
 * thumbnail folder by file name. The txtmore string chosen by the caller switches the layout. The
 * exact text less than five shows every photo, while any other text shows photos in the first four
 * cells and puts that text over a blank fifth cell.
 */
package com.david.walkon4.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.walkon4.R;
import com.david.walkon4.fileUtils.ImageLoader;

import java.util.ArrayList;

public class Adapter_Place_Photo_fordisplay extends BaseAdapter {
    LayoutInflater mInflater;
    ArrayList<String> imagList;
    String txtmore;
    private Context mContext;
    ImageLoader imageLoader;

    public Adapter_Place_Photo_fordisplay(Context c, ArrayList<String> imageList, String txt) {
        mContext = c;
        imagList = imageList;
        txtmore = txt;
        imageLoader = new ImageLoader(mContext, "PlacePhotos");

    }


    @Override
    public int getCount() {
        return imagList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagList.get(position);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Cells are recycled through a holder kept in the view's tag, so each branch below sets
        // the label's visibility that an earlier use may have changed.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.items_square_image_place_display, null);
            holder.imageView = (ImageView) view.findViewById(R.id.squareImage);
            holder.txtmore = (TextView) view.findViewById(R.id.txtmore);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageView imageView;
        imageView = holder.imageView;
        // Thumbnails are named with t before the photo name; spaces are replaced with %20 before
        // loading.
        String url = "http://app-server.example/demo/directory/images/thumbnails/t" + imagList.get(position);

        // Only this exact, case-sensitive text selects the show-all mode.
        if (!txtmore.equals("less than five")) {

            if (position < 4) {
                holder.imageView.setBackgroundColor(Color.TRANSPARENT);
                holder.txtmore.setVisibility(View.GONE);
                imageLoader.DisplayImage(url.replace(" ", "%20"), imageView);
            }

            // Position 4 is the fifth cell: its image is cleared and the caller's text is shown in
            // its place.
            if (position == 4) {
                holder.imageView.setImageResource(0);
                holder.txtmore.setVisibility(View.VISIBLE);
                holder.txtmore.setText(txtmore);
            }
        } else {
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            holder.txtmore.setVisibility(View.GONE);
            imageLoader.DisplayImage(url.replace(" ", "%20"), imageView);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView txtmore;
    }

    @Override
    public long getItemId(int position){ return position; }


}
