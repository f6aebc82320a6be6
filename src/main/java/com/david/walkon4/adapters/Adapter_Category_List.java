/*
 * Shows a filterable list of categories, each row with an icon, a name and a checkbox. Each
 * category's checked state is kept in a map keyed by cat_id. The constructor copies the incoming
 * list into allCategories and seeds the map from marked_ids through initialize. getView reads the
 * map to set each checkbox. A checkbox change writes back to the map and plays a flip animation
 * between the category icon and a check-mark image. filter rebuilds the visible list from
 * allCategories, then reruns initialize, which rewrites the visible items' states from marked_ids.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.walkon4.Activity_ChooseCategories;
import com.david.walkon4.R;
import com.david.walkon4.extra.DisplayNextView;
import com.david.walkon4.extra.Flip3dAnimation;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * List of categories with a checkbox each; checking flips the icon to a check mark and records the
 * choice in checkedStates.
 */
public class Adapter_Category_List extends BaseAdapter {
    Activity con;
    /**
     * The caller's own list object, so the clear and refill in filter change the caller's list as
     * well.
     */
    ArrayList<Activity_ChooseCategories.category_items> ei;
    LayoutInflater mInflater;
    public ImageLoader imageLoader;
    String[] CatImages;
    /**
     * A full copy taken once; filter always draws from it, so it is never narrowed.
     */
    ArrayList<Activity_ChooseCategories.category_items> allCategories;
    /**
     * Keyed by cat_id rather than row position, so a state stays with its category when filtering
     * moves rows around.
     */
    HashMap<Integer, Boolean> checkedStates;
    /**
     * Category ids stored as strings; initialize compares them with String.valueOf(cat_id).
     */
    ArrayList<String> marked_ids;

    public Adapter_Category_List(Activity con, ArrayList<Activity_ChooseCategories.category_items> ei, ArrayList<String> marked_ids) {
        this.con = con;
        this.ei = ei;
        this.mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(con.getApplicationContext(),"Categories");

        allCategories = new ArrayList<Activity_ChooseCategories.category_items>();
        allCategories.addAll(ei);
        this.marked_ids = marked_ids;
        checkedStates = new HashMap<Integer, Boolean>();
        // Must run before any getView call, because getView unboxes the map value into setChecked
        // and a missing entry would throw a NullPointerException.
        initialize();
    }

    public int getCount() {
        return ei.size();
    }

    public Object getItem(int position) {
        return ei.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewholder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_list_row, null);
            vh = new viewholder();
            vh.contactphoto = (RoundedImageView) convertView.findViewById(R.id.contactimage);
            vh.rlv = (RelativeLayout) convertView.findViewById(R.id.contactrow);
            vh.marknutton = (CheckBox) convertView.findViewById(R.id.markasadd);
            vh.txtTitle1 = (TextView) convertView.findViewById(R.id.title2);
            vh.view = convertView.findViewById(R.id.deviderline);
            vh.checkmark_right = (RoundedImageView) convertView.findViewById(R.id.selcted_right);

            vh.marknutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The position comes from the tag rather than the getView argument, because
                    // the listener is created once per inflated row while the tag is reset on
                    // every bind.
                    int getPosition = (Integer) buttonView.getTag();
                    checkedStates.put(ei.get(getPosition).cat_id, buttonView.isChecked());
                    Log.d("Map values", checkedStates.get(ei.get(getPosition).cat_id) + "  " + ei.get(getPosition).cat_id + "  " + getPosition);

                    boolean markcontact = buttonView.isChecked();
                    // The animated view and the direction depend on the new state: checking turns
                    // 0 to 90 degrees and unchecking turns 0 to -90.
                    if(markcontact){
                        applyRotation(ei.get(getPosition).cat_id,0,90,vh.contactphoto,vh.checkmark_right,markcontact);
                    }else if(!markcontact){
                        applyRotation(ei.get(getPosition).cat_id,0,-90,vh.contactphoto,vh.checkmark_right,markcontact);
                    }
                }
            });
            convertView.setTag(vh);
        } else {
            vh = (viewholder) convertView.getTag();
        }
        // The tag is set before setChecked because setChecked on a recycled row can fire the
        // listener, and the listener must record the change against this item, not the row's
        // previous one.
        vh.marknutton.setTag(position);
        vh.marknutton.setChecked(checkedStates.get(ei.get(position).cat_id));

        // Only the first row hides its divider line.
        if (position == 0) {
            vh.view.setVisibility(View.GONE);
        } else {
            vh.view.setVisibility(View.VISIBLE);
        }
        vh.txtTitle1.setText(ei.get(position).name);

        // The icon file name is appended to a fixed category image base, and its spaces are
        // escaped as %20.
        String imageUrl = "http://media.example/demo/directory/images/category/" + ei.get(position).image_icon;
        imageUrl = imageUrl.replaceAll(" ", "%20");
        imageLoader.DisplayImage(imageUrl, vh.contactphoto);
        return convertView;
    }

    class viewholder {
        RoundedImageView contactphoto,checkmark_right;
        RelativeLayout rlv;
        TextView txtTitle1;
        CheckBox marknutton;
        View view,space;
    }

    public void filter(String charText) {
        // Lower-cased with the default locale, the same way the item names are lower-cased below,
        // so the match ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // ei is cleared and refilled from allCategories, the full copy taken in the constructor;
        // clearing never loses items.
        ei.clear();
        if (charText.length() == 0) {
            ei.addAll(allCategories);
        } else {
            for (Activity_ChooseCategories.category_items wp : allCategories) {
                String s = wp.name;
                // A name matches when any of its space-separated words starts with the query:
                // "Coffee Shops" gives "coffee" and "shops", so "sho" matches but "ops" does not;
                // the break keeps an item from being added twice.
                String[] places = s.toLowerCase(Locale.getDefault()).split(" ");
                for (int i = 0; i < places.length; i++) {
                    if (places[i].startsWith(charText)) {
                        ei.add(wp);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
        // Runs after the refill, so every visible category's entry is reset to whether its id is
        // in marked_ids.
        initialize();
    }


    public void applyRotation(final int position, float start, float end, final RoundedImageView front, final RoundedImageView back, final boolean markcontact) {
        // Find the center of the container
        final float centerX = front.getWidth() / 2.0f;
        // The pivot is taken from the front view's size and is used whichever view gets animated.
        final float centerY = front.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(2);
        // Keeps the final rotated pose after the animation ends instead of snapping back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        rotation.setAnimationListener(new DisplayNextView(markcontact, front, back));
        // Checking starts the animation on the category icon, and unchecking starts it on the
        // check-mark view.
        if (markcontact) {
            front.startAnimation(rotation);
        } else {
            back.startAnimation(rotation);
        }
    }

    /**
     * Puts an entry in checkedStates for every item in ei: true when its id, as a string, is in marked_ids,
     * otherwise false.
     */
    public void initialize() {
        // An empty list skips the loop and leaves the map unchanged; entries written by earlier
        // calls are never removed.
        if (ei.size() > 0) {
            for (int i = 0; i < ei.size(); i++) {
                int catId =  ei.get(i).cat_id;
                if (!marked_ids.contains(String.valueOf(catId))) {
                    checkedStates.put(catId, false);
                } else {
                   checkedStates.put(catId, true);
                }
            }

        }

    }
}
