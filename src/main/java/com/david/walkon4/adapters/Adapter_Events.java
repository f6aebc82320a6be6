/*
 * Shows a paged list of events in a RecyclerView and lets the current user join or leave each one.
 * Null entries in the shared list render as a spinner row. A scroll listener installed in the
 * constructor calls the OnLoadMoreListener when the end is reached, and the caller must call
 * setLoaded() before another page can be asked for. Tapping a card opens the event detail screen
 * for a result. The join/leave label starts an InsertEventInvolverment task that posts to the
 * server and, on success, updates the in-memory list, the local database and that row.
 */
package com.david.walkon4.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.david.walkon4.Activity_Events_List;
import com.david.walkon4.Activity_View_event_Deatails;
import com.david.walkon4.R;
import com.david.walkon4.db.DBModel;
import com.david.walkon4.extra.Config;
import com.david.walkon4.extra.OnLoadMoreListener;
import com.david.walkon4.extra.RoundedImageView;
import com.david.walkon4.fileUtils.ImageLoader;
import com.david.walkon4.network.JSONParser;
import com.david.walkon4.recyclerview.EventsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Events extends RecyclerView.Adapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * The scroll listener only asks for more items while this is false; it is set when more are
     * asked for, and setLoaded() clears it.
     */
    private boolean loading;
    public ImageLoader imageLoader;
    Context mConActivity;
    Activity mActivity;
    ArrayList<EventsData> list;
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    RecyclerView recyclerView;
    private int visibleThreshold;
    private ProgressDialog pDialog;
    JSONParser jsonParser;
    String currUserId;
    /**
     * Server endpoint the join/leave task posts to; its action parameter tells the server which of
     * the two to do.
     */
    private String URL_EVENT_JOIN_DATA = "http://app-server.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_events_by_add_remove_user.php";
    //Response TAGS
    private static final String TAG_SUCCESS = "Success";
    DBModel dbModel;

    public Adapter_Events(Context c, ArrayList<EventsData> list, RecyclerView recyclerView) {
        jsonParser = new JSONParser();

        this.mConActivity = c;
        this.mActivity = (Activity) c;
        this.list = list;
        this.recyclerView = recyclerView;

        dbModel = DBModel.getInstance(c);
        imageLoader = new ImageLoader(mConActivity.getApplicationContext(), "PlacePhotos");
        // The user id is kept as a string so it can be compared with entries of the joined-users
        // list; the creator check in the click handler parses it back to an int.
        currUserId = "" + dbModel.selectCurrentUserId();

        // Endless loading is wired only for a LinearLayoutManager; with any other layout manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            // Read on every scroll event. With 12 items, first visible position 8
                            // and 4 children on screen, 12 <= 8 + 4 holds and, as 12 >= 10, a page
                            // is requested; a list of fewer than 10 items never asks for more.
                            visibleThreshold = linearLayoutManager.getChildCount();
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findFirstVisibleItemPosition();

                            // Request the next page once the end is reached and at least 10 items are loaded
                            if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null && totalItemCount >= 10)
                                {
                                    // Set before calling out so the many scroll events that follow
                                    // do not fire duplicate requests while the page is still
                                    // loading.
                                    loading = true;
                                    onLoadMoreListener.onLoadMore();
                                }
                            }


                        }
                    });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer: for [e1, e2, null], positions 0 and 1 get event
        // cards and position 2 gets a progress row.
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Replaces one event's joined-users string and rebinds only that row, so its join/leave label
     * is recomputed from the new value; pos must be a valid index into list.
     */
    public void notifyDataSetChanged(int pos, String joinedusers) {

        list.get(pos).setEvent_joined_users(joinedusers);
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            try {
                ((MyViewHolder) holder).eventsName.setText(list.get(position).getEvent_name());
                ((MyViewHolder) holder).eventsDate.setText(list.get(position).getEvent_start_time());

                // The label reflects membership: leave if the current user id appears in the
                // event's joined-users list, join otherwise.
                if (Config.convertStringToList(list.get(position).getEvent_joined_users()).contains(currUserId)) {
                    ((MyViewHolder) holder).btnJoinLeave.setTextColor(ContextCompat.getColor(mConActivity, R.color.leaveColor));
                    ((MyViewHolder) holder).btnJoinLeave.setText("leave");
                } else {
                    ((MyViewHolder) holder).btnJoinLeave.setTextColor(ContextCompat.getColor(mConActivity, R.color.joinColor));
                    ((MyViewHolder) holder).btnJoinLeave.setText("join");
                }

                ImageView imageView = ((MyViewHolder) holder).eventsImg;
                // Only the first of the comma-separated photo names is shown, trimmed and prefixed
                // with t to form its thumbnail URL, and spaces are encoded as %20 before loading;
                // the launcher icon is used when the split gives no parts.
                String[] photosArry = list.get(position).getPhotos().split(",");
                if (photosArry.length > 0) {
                    String url = "http://app-server.example/demo/directory/images/thumbnails/t" + photosArry[0].trim();
                    Log.d("TAG", "ImageURi Path : " + url);
                    imageLoader.DisplayImage(url.replaceAll(" ", "%20"), imageView);
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mConActivity, R.drawable.ic_launcher));
                }
            } catch (Exception e) {
                // Any exception while binding, for example from a missing photos string, is only
                // printed, so the row keeps the fields already set.
                e.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The load-more handler must call this once its page is added, otherwise the scroll listener
     * never requests another page.
     */
    public void setLoaded() {
        Log.e("TAG", "setLoaded() called");
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType comes from getItemViewType, so null list entries get the progress layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_events, parent, false);
            vh = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(view);
        }


        return vh;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Not static because its click handlers read the adapter's list, activity and current user id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView eventsImg;
        public TextView eventsName, eventsDate, btnJoinLeave;
        public LinearLayout homeEventsDetails;


        public MyViewHolder(View view) {
            super(view);
            eventsImg = (RoundedImageView) view.findViewById(R.id.eventImg);
            eventsName = (TextView) view.findViewById(R.id.eventName);
            eventsDate = (TextView) view.findViewById(R.id.eventDate);


            homeEventsDetails = (LinearLayout) view.findViewById(R.id.homeEventsDetails);
            homeEventsDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time so it matches the row's current place in the
                    // list after inserts or removals.
                    final int position = getAdapterPosition();

                    Intent intent = new Intent(mConActivity, Activity_View_event_Deatails.class);
                    intent.putExtra("eventDetail", list.get(position));
                    // The position travels with the event so a result from the detail screen can
                    // be matched back to this row.
                    intent.putExtra("eventViewPosition", position);
                    mActivity.startActivityForResult(intent, Activity_Events_List.VIEW_EVENT_REQUEST_CODE);
                }
            });

            btnJoinLeave = (TextView) view.findViewById(R.id.btnJoinLeave);
            btnJoinLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InsertEventInvolverment ajtask = null;
                    try {
                        final int position = getAdapterPosition();

                        // The event's creator cannot leave: when the creator id equals the current
                        // user id only a toast is shown. A non-numeric currUserId makes parseInt
                        // throw, and the catch below absorbs it, so nothing happens.
                        if (list.get(position).getEvent_register_userid() != Integer.parseInt(currUserId)) {


                            // Membership decides the request: a member sends a leave (isJoin
                            // false), anyone else a join.
                            if (Config.convertStringToList(list.get(position).getEvent_joined_users()).contains(currUserId)) {
                                ajtask = new InsertEventInvolverment(position, false);   // if available then leave the event
                            } else {
                                ajtask = new InsertEventInvolverment(position, true);    // Not available then join the event
                            }
                            ajtask.execute();
                        } else {

                            Toast.makeText(mConActivity, "This event created by you so can't leaved this event.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Runs one join or leave request off the main thread for the event at pos, showing a blocking
     * progress dialog meanwhile.
     */
    class InsertEventInvolverment extends AsyncTask<String, Object, JSONObject> {
        int pos;
        boolean isJoin;

        public InsertEventInvolverment(int pos, boolean isJoin) {
            this.pos = pos;
            this.isJoin = isJoin;
        }

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            // The dialog is kept in the adapter's pDialog field, shared by all tasks; the user
            // cannot cancel it, so every branch of onPostExecute dismisses it.
            pDialog = new ProgressDialog(mConActivity);
            pDialog.setMessage(mConActivity.getResources().getString(R.string.Joiningevent));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        /**
         * Sends the join or leave request for the event
         */
        protected JSONObject doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("event_id", "" + list.get(pos).getEvent_id()));
            params.add(new BasicNameValuePair("user_id", "" + currUserId));
            // action is sent as 1 for a join and 0 for a leave.
            int isJoinTemp = isJoin ? 1 : 0;
            params.add(new BasicNameValuePair("action", "" + isJoinTemp));


            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(URL_EVENT_JOIN_DATA,
                    "POST", params);
            Log.d("Create Response", "" + json);
            // A null result is reported in onPostExecute as a generic error toast.
            return json;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt(TAG_SUCCESS);

                    // Only Success == 1 counts as done; any other value shows the server's message
                    // field.
                    if (success == 1) {
                        ArrayList<String> joinedUsersList = Config.convertStringToList(list.get(pos).getEvent_joined_users());

                        // The toggle is computed from the list as it is when the response arrives:
                        // the current user is removed if present and added otherwise, and isLeaved
                        // records which happened for the toast. For example, joined users [3, 7]
                        // with current user 7 become [3].
                        boolean isLeaved = true;
                        if (joinedUsersList.contains(currUserId)) {
                            joinedUsersList.remove(currUserId);
                        } else {
                            joinedUsersList.add(currUserId);
                            isLeaved = false;
                        }

                        // The new string is written to the in-memory event, then to the local
                        // database, and the row is rebound so its label flips.
                        list.get(pos).setEvent_joined_users(Config.convertListToString(joinedUsersList));

                        dbModel.update_Join_Leave_Users(list.get(pos).getEvent_id(), list.get(pos).getEvent_joined_users());
                        notifyItemChanged(pos);
                        pDialog.dismiss();
                        if (!isLeaved) {
                            Toast.makeText(mConActivity, "You are Joined Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mConActivity, "You are Leaved Successfully", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        pDialog.dismiss();
                        Toast.makeText(mConActivity, json.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    // Reached when Success or message is absent from the response; the exception
                    // text is shown as a toast.
                    pDialog.dismiss();
                    Toast.makeText(mConActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                pDialog.dismiss();
                Toast.makeText(mConActivity, "Error in registering Event, Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
