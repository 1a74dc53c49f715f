/*
 * Lists events found on the server, one row per EventObject showing its name, date and photo. Each
 * row has a button that opens RequestAccessCodeDialog for that event's email address. The
 * constructor keeps the caller's list itself, while setFilter swaps in a fresh copy of a filtered
 * list and redraws every row.
 */
package com.Jalbetix.Guestsnaps.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Jalbetix.Guestsnaps.Model.FindEvent.EventObject;
import com.Jalbetix.Guestsnaps.R;
import com.Jalbetix.Guestsnaps.UI.RequestAccessCodeDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FindEventAdapter extends RecyclerView.Adapter<FindEventAdapter.ViewHolder>{

       private List<EventObject> eventModelList;
       Context context;
        public FindEventAdapter(Context context, List<EventObject> eventModelList)
        {
            this.eventModelList = eventModelList;
            this.context = context;
        }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_listitem,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        // The listener set below replaces any from an earlier bind of this recycled holder, so
        // each tap uses the email of the row currently shown.
        final EventObject eventObject = eventModelList.get(i);
        Uri imageUri = Uri.parse(eventObject.getPhoto());
        final String email = eventObject.getRequestCodeEmail();

        holder.Eventname.setText(eventObject.getEvent_name());
        // The photo string is parsed as a URI and loaded asynchronously by Glide into the row's
        // image view.
        Glide.with(context).load(imageUri).into(holder.EventImage);
        holder.Date.setText(eventObject.getEvent_date());

        holder.RequestAccessCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestAccessCodeDialog RequestAccessCodeDialog = new RequestAccessCodeDialog(context,email);
                RequestAccessCodeDialog.show();
                // Runs after show() to make the dialog span the full screen width while its height
                // wraps its content.
                RequestAccessCodeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }


    @Override
    public int getItemCount() {
      //  Used to calculate the number of items in the list
        return eventModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView Eventname,Date;
        public ImageView EventImage;
        public Button RequestAccessCode;

         public ViewHolder(View view) {
            super(view);
            Eventname = view.findViewById(R.id.EventTextDetail);
            Date = view.findViewById(R.id.EventDateView);
            EventImage = view.findViewById(R.id.EventImageView);
             RequestAccessCode = view.findViewById(R.id.RequestAccessCodeButton);

        }
    }


    /**
     * Copies newList into a new ArrayList, so later changes to the caller's list don't reach the
     * adapter, then rebinds all rows; an empty newList leaves no rows.
     */
    public void setFilter(ArrayList<EventObject> newList){
        eventModelList = new ArrayList<>();
        eventModelList.addAll(newList);
        notifyDataSetChanged();
    }

}
