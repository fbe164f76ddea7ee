/*
 * Shows a grid of photos from a list of path strings, loading each one with Glide, and reports
 * taps on a cell's delete button to the supplied Handler. The adapter never changes the list
 * itself; removing the item and refreshing the grid are left to whoever handles the message. The
 * leixing value, fixed at construction, decides whether a path goes to Glide as a plain string or
 * as a File.
 */
package com.garvanix.qfsdfx.utils.takephoto.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;

import java.io.File;
import java.util.List;

/**
 * 照片网格的RecyclerView Adapter
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy, so the caller must call a notify method after
     * changing it.
     */
    private List<String> ItemBeans;
    /**
     * Holds the position sent with the latest delete message; it is written only by the click
     * listener.
     */
    private int deleteposition=0;
    private Handler handler;
    /**
     * A new Message is created on each click and stored here before it is sent, so no sent message
     * is reused.
     */
    Message mesg;
    /**
     * Stays 0 when the three-argument constructor is used; only the value 1 changes how paths are
     * loaded.
     */
    private int leixing=0;
    public PhotoGridAdapter(Context context, List<String> data, Handler handler) {

        this.mContext = context;
        this.ItemBeans = data;
        this.handler=handler;
        inflater = LayoutInflater.from(context);
    }
    public PhotoGridAdapter(Context context, List<String> data, Handler handler,int leixing) {

        this.mContext = context;
        this.ItemBeans = data;
        this.handler=handler;
        this.leixing=leixing;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = inflater.inflate(R.layout.photo_item, parent, false);
        final ViewHolder vh = new ViewHolder(v);
         // The listener is attached once per holder, not on each bind, so it reads the holder's
         // current adapter position at click time instead of a position captured during binding.
         vh.delete_photo.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 deleteposition=vh.getAdapterPosition();
                 mesg=new Message();
                 // what=2 marks the message as a delete request, and obj carries the position
                 // autoboxed as an Integer.
                 mesg.what=2;
                 mesg.obj=deleteposition;
                 handler.sendMessage(mesg);

             }
         });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is never reached for a null list, because getItemCount then reports 0.
        final String path = ItemBeans.get(position);

         // With leixing 1 the string goes to Glide unchanged; any other value wraps it in a File
         // so it loads from local storage. Both paths use the same placeholder and error drawable.
         if(leixing==1) {
             Glide.with(mContext).load(path).apply(new RequestOptions().placeholder(R.drawable.img_normal).error(R.drawable.img_normal)).into(holder.photo);
         }else{

             Glide.with(mContext).load(new File(path)).apply(new RequestOptions().placeholder(R.drawable.img_normal).error(R.drawable.img_normal)).into(holder.photo);
         }
         // Tags the view with the position it was bound to; nothing in this adapter reads the tag.
         holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return ItemBeans == null ? 0 : ItemBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo,delete_photo;

        public ViewHolder(View v) {
            super(v);
            photo = v.findViewById(R.id.photo);
             delete_photo = v.findViewById(R.id.delete_photo);
        }
    }
}
