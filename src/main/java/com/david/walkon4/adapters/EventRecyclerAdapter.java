/*
 * Shows a list of events as cards, each with the event's name and its start time text exactly as
 * the data model returns it. The caller's list is held by reference, so the item count and the
 * bound text follow that list's current contents.
 */
package com.david.walkon4.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.walkon4.R;
import com.david.walkon4.db.DataModelEvent;

import java.util.ArrayList;

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<DataModelEvent> dataList;
    Context mContext;

    public EventRecyclerAdapter(Context mContext, ArrayList<DataModelEvent> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_events, parent, false);

        // Every row uses the same card layout, so the view type is ignored.
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        holder.eventName.setText(dataList.get(position).getEvent_name());
        holder.eventDate.setText(dataList.get(position).getEvent_start_time());

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView eventName, eventDate;

        /**
         * Both text views are looked up once when the card is inflated, so onBindViewHolder only
         * sets their text.
         */
        public RecyclerViewHolder(View itemView) {
            super(itemView);

            eventName = (TextView) itemView.findViewById(R.id.eventName);
            eventDate = (TextView) itemView.findViewById(R.id.eventDate);

        }



    }
}
