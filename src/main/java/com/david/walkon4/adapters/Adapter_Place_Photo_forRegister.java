/*
 * Feeds a list of in-memory bitmaps to an AdapterView, one square image cell per bitmap, reusing
 * cells through a holder kept in each view's tag. The list is held by reference, so changes the
 * caller makes show once the view is refreshed.
 */
package com.david.walkon4.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.david.walkon4.R;

import java.util.ArrayList;

public class Adapter_Place_Photo_forRegister extends BaseAdapter {
    ArrayList<Bitmap> data;
    Context con;
    LayoutInflater mInflater;

    public Adapter_Place_Photo_forRegister(ArrayList<Bitmap> photos, Context mcon) {
        this.data = photos;
        this.con = mcon;
         mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public View getView(int pos, View v, ViewGroup parent) {

        viewholder holder;
        // A new cell is inflated and its image view looked up once; recycled cells reuse the
        // holder from their tag.
        if (v == null) {
            v = mInflater.inflate(R.layout.items_square_image_place_registration, null);
            holder = new viewholder();
            holder.imageView = (ImageView) v.findViewById(R.id.squareImage);

            v.setTag(holder);

        } else {
            holder = (viewholder) v.getTag();

        }
        holder.imageView.setImageBitmap(data.get(pos));
        return v;


    }


    class viewholder {
        ImageView imageView;

    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the item id.
        return i;
    }


}
