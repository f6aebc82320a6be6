/*
 * Lists event attendees in a RecyclerView, and each card shows a user's full name and photo from a
 * UsersDataModel list. The constructor needs a Context that is actually an Activity, because it
 * casts it. The constructor also reads the current user id through the DBModel singleton.
 * onCreateViewHolder inflates the user card, and onBindViewHolder either loads the photo through
 * an ImageLoader or shows the launcher icon. The class also declares item and progress view-type
 * codes, a ProgressViewHolder and setLoaded, which clears a loading flag.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.david.walkon4.R;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.OnLoadMoreListener;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.ImageLoader;
import com.david.walkon4.recyclerview.UsersDataModel;

import java.util.ArrayList;

public class Adapter_Event_users extends RecyclerView.Adapter {

    ArrayList<UsersDataModel> list;
    Context mConActivity;
    Activity mActivity;
    public ImageLoader imageLoader;
    DBModel dbModel;
    String currUserId;
    /**
     * View-type codes; getItemViewType returns VIEW_ITEM for every position.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private int visibleThreshold;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    RecyclerView recyclerView;

    public Adapter_Event_users(Context cont,ArrayList<UsersDataModel> list){
        mConActivity = cont;
        // Throws ClassCastException when the Context passed in is not an Activity.
        mActivity = (Activity) mConActivity;
        this.list = list;
        dbModel = DBModel.getInstance(cont);
        imageLoader = new ImageLoader(mConActivity.getApplicationContext(),"PlacePhotos");
        // Turned into a string by appending an empty string to the value selectCurrentUserId
        // returns.
        currUserId = dbModel.selectCurrentUserId()+"";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The user card layout is inflated whatever viewType is passed, so every holder created
        // here is a MyViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_event_users,parent,false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView userImg;
        public TextView userName;

        public MyViewHolder(final View itemView) {
            super(itemView);

            userImg = (RoundedImageView) itemView.findViewById(R.id.userImg);
            userName = (TextView) itemView.findViewById(R.id.userName);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MyViewHolder){
            try {

                UsersDataModel user = list.get(position);
                ((MyViewHolder) holder).userName.setText(user.getUser_fullname());

                ImageView userImg = ((MyViewHolder) holder).userImg;

                String imgPath = list.get(position).getUser_imagepath();
                // A missing or null path shows the launcher icon instead.
                if(imgPath != null && imgPath.length()>0){
                    // The stored relative path is joined to the user image base and its spaces are
                    // escaped, so "a b.png" ends as "a%20b.png".
                    imgPath = "http://media.example/demo/directory/images/user/" + imgPath;
                    Log.d("TAG", "ImageURi Path : " + imgPath);
                    imgPath = imgPath.replaceAll(" ", "%20");
                    imageLoader.DisplayImage(imgPath,userImg);

                }else {
                    Drawable leftIcon = ContextCompat.getDrawable(mConActivity,R.drawable.ic_launcher);
                    userImg.setImageDrawable(leftIcon);
                }

            } catch (Exception e){
                // A failure is only printed, and the recycled card keeps its previous name or
                // image.
                e.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

    /**
     * Static, so it can be built without an adapter instance; it looks up progressBar1 in the view
     * it is given.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Only resets the loading flag; it changes no list data and asks for no redraw.
     */
    public void setLoaded() {
        Log.e("TAG", "setLoaded() called");
        loading = false;
    }
}
