/*
 * Lists the chosen photo paths, and each row shows the path as text next to a thumbnail loaded
 * from that path as a local file. The adapter holds the caller's list by reference and treats null
 * as empty. A row tap is passed to OnItemClick with its adapter position, which equals the list
 * index, so getItem(position) returns the tapped path.
 */
package com.garvanix.qfsdfx.utils.takephoto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;

import java.io.File;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter {

    private Context context;


    /**
     * Holds the caller's list, not a copy; the caller must call a notify method after changing it.
     */
    private List<String> photoPathList;

    private OnItemClick onItemClick;


    //构造函数
    public SelectedPhotoAdapter(Context context,  List<String> photoPathList) {
        this.context = context;
        this.photoPathList=photoPathList;

    }

    /**
     * Does no bounds check, so i must be from 0 to size-1.
     */
    public String  getItem(int i) {
        return photoPathList.get(i);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View v = LayoutInflater.from(context).inflate(R.layout.selectedphoto_item, parent, false);
        viewHolder = new PhotoItemViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PhotoItemViewHolder viewHolder = (PhotoItemViewHolder) holder;
        // Shows the full path string exactly as stored.
        viewHolder.selectedphoto_item_path.setText(photoPathList.get(position));

        // Wraps the path in a File so Glide reads it from local storage, fit-centred, with the
        // same drawable used as both placeholder and error image.
        Glide.with(context).load(new File(getItem(position))).apply(new RequestOptions().fitCenter() .placeholder(R.drawable.img_normal) .error(R.drawable.img_normal)).into(viewHolder.selectedphoto_item_img);

            // A listener is attached only if one was set before this row was bound.
            if (onItemClick != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.OnItemClick(v, position);
                    }
                });
            }
        }


    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return photoPathList==null?0:photoPathList.size();
    }

    class PhotoItemViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedphoto_item_img;
        TextView selectedphoto_item_path;

        public PhotoItemViewHolder(View itemView) {
            super(itemView);
            selectedphoto_item_img = itemView.findViewById(R.id.selectedphoto_item_img);
            selectedphoto_item_path=itemView.findViewById(R.id.selectedphoto_item_path);
        }
    }

    /**
     * Rows bound before this call get no listener until they are bound again.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnItemClick(View v, int position);
    }
}
