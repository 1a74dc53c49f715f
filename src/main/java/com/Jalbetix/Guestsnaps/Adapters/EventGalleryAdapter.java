/*
 * Shows an event's media in a RecyclerView, one row per entry of two parallel string lists.
 * mediaThumbnail holds what is drawn in the row, and mediaOriginal holds what opens on tap.
 * getItemViewType picks photo (0) or video (1) from the text of the original entry, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then loads the thumbnail with
 * Glide and wires a tap to an image or video dialog. Both lists are read at the same position, so
 * mediaThumbnail needs at least as many entries as mediaOriginal, whose size is the item count.
 */
package com.Jalbetix.Guestsnaps.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Jalbetix.Guestsnaps.R;
import com.Jalbetix.Guestsnaps.UI.ImageDisplayDialog;
import com.Jalbetix.Guestsnaps.UI.VideoDisplayDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EventGalleryAdapter extends RecyclerView.Adapter<EventGalleryAdapter.ViewHolder>
{
    /**
     * Used for the Glide loads and as the owner of the dialogs opened on tap.
     */
    private Context context;
    List<String> mediaThumbnail = new ArrayList<>();
    List<String> mediaOriginal = new ArrayList<>();

    //Constructor
    public EventGalleryAdapter(Context context, List<String> mediaThumbnail,List<String> mediaOriginal){
        // Keeps the caller's lists themselves rather than copies, so the adapter reads whatever
        // those lists hold at bind time.
        this.context = context;
        this.mediaThumbnail = mediaThumbnail;
        this.mediaOriginal = mediaOriginal;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View view = new View(context);
        // layout based on the view type
        switch (viewType)
        {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_gallery_imageitem_layout,parent, false);
                break;

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_gallery_videoitem_layout,parent, false);
                break;

        }
        // One holder looks up all three image views; those not present in the inflated layout come
        // back null and are only touched by the matching case in onBindViewHolder.
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both URIs are parsed up front and held as final locals so the click listeners can still
        // use them after this method returns.
        final Uri mediaUriThumbnail = Uri.parse(mediaThumbnail.get(position));
        final Uri mediaUriOriginal = Uri.parse(mediaOriginal.get(position));

        switch (holder.getItemViewType())
        {
            // Photo row: an empty thumbnail string falls back to the app logo, and a tap opens the
            // original entry, not the thumbnail, in ImageDisplayDialog.
            case 0:
                // photo
                if(mediaUriThumbnail.toString().contentEquals("")){
                    Glide.with(context).load(R.drawable.guestsnaps_logo).into(holder.itemImageView);
                }else{
                    Glide.with(context).load(mediaUriThumbnail).into(holder.itemImageView);
                }
                holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ImageDisplayDialog ImageDisplayDialog = new ImageDisplayDialog(context, mediaUriOriginal);
                        ImageDisplayDialog.show();
                    }
                });
                break;
            // Video row: same logo fallback for an empty thumbnail, plus a play icon drawn into
            // notifyPlay; only the thumbnail view takes the tap that opens VideoDisplayDialog with
            // the original entry.
            case 1:
                // video
                if(mediaUriThumbnail.toString().contentEquals("")){
                    Glide.with(context).load(R.drawable.guestsnaps_logo).into(holder.thumbnail);
                }else{
                    Glide.with(context).load(mediaUriThumbnail).into(holder.thumbnail);
                }
                Glide.with(context).load(R.drawable.play_video).into(holder.notifyPlay);

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final VideoDisplayDialog VideoDisplayDialog = new VideoDisplayDialog(context, mediaUriOriginal);
                        VideoDisplayDialog.show();
                    }
                });
                break;

        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Distinguish the view type based on the data type
        int viewType = -1;

        // Matching is by substring anywhere in the original entry, and image extensions are tested
        // first. For example "a.JPG" gives 0, "b.mov" gives 1, and a string containing both "png"
        // and "mp4" gives 0. An entry with none of the listed extensions keeps -1. The single |
        // evaluates every contains check rather than stopping at the first match.
        if (mediaOriginal.get(position).contains("jpg")|
                mediaOriginal.get(position).contains("png")|
                mediaOriginal.get(position).contains("jpeg")|
                mediaOriginal.get(position).contains("JPEG")|
                mediaOriginal.get(position).contains("JPG")|
                mediaOriginal.get(position).contains("PNG") )
        {
            viewType = 0;
        }else if(mediaOriginal.get(position).contains("mp4")|
                mediaOriginal.get(position).contains("mov")|
                mediaOriginal.get(position).contains("MOV")|
                mediaOriginal.get(position).contains("MP4"))
        { viewType = 1;}

        return viewType;
    }

    @Override
    public int getItemCount()
    {
        // the number of items is equal to the number of items in mediaOriginal.
        return mediaOriginal.size();
    }

    /**
     * Serves both layouts: itemImageView is found in photo rows, while thumbnail and notifyPlay
     * are found in video rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImageView;

        //video
        ImageView thumbnail,notifyPlay;


        public ViewHolder(View itemView) {
            super(itemView);

            // get references to the views of the item layout
            itemImageView = itemView.findViewById(R.id.eventGalleryItem);
            thumbnail = itemView.findViewById(R.id.list_itemThumbnailView);
            notifyPlay = itemView.findViewById(R.id.list_itemImageView);
        }
    }

}
