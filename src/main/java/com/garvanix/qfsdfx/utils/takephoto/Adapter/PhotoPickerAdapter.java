/*
 * Builds a picker grid over Image_M entries and can show a camera tile at adapter position 0
 * before them. When that tile is shown, positions are one ahead of list indices: getItem,
 * getItemViewType and getItemCount all apply the offset, so position 5 maps to mImages index 4. A
 * tap on either kind of tile goes to one OnItemClick listener with its adapter position, and the
 * caller acts on it, for example by calling select. Selected images are marked with a checkmark
 * and a mask. setData resets the selection, and setDefaultSelected rebuilds it from paths. Every
 * cell is forced square at mItemSize.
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
import com.garvanix.qfsdfx.utils.takephoto.Model.Image_M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片的adapter
 */
public class PhotoPickerAdapter extends RecyclerView.Adapter {

    /**
     * View type for the camera tile, which can only appear at position 0.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    private Context context;

    /**
     * Defaults to true, but the constructor always overwrites it.
     */
    private boolean showCamera = true;
    /**
     * Changing this does not notify the adapter, so it takes effect as rows are rebound.
     */
    private boolean showSelectIndicator = true;

    /**
     * setData either replaces this with the caller's list, held by reference, or clears it in
     * place.
     */
    private List<Image_M> mImages = new ArrayList<>();
    /**
     * Holds references to entries of mImages; membership tests rely on Image_M's equals.
     */
    private List<Image_M> mSelectedImages = new ArrayList<>();

    /**
     * Sets both width and height in pixels for every cell; thumbnails load only when it is above
     * 0.
     */
    private int mItemSize;
    /**
     * One LayoutParams instance is shared by all cells and is rebuilt whenever mItemSize changes.
     */
    private RecyclerView.LayoutParams mItemLayoutParams;
    /**
     * Stays null until setOnItemClick is called; while it is null, binding attaches no click
     * listeners.
     */
    private OnItemClick onItemClick;


    //构造函数
    public PhotoPickerAdapter(Context context, boolean showcamera, int columnWidth) {
        this.context = context;
        this.showCamera = showcamera;

        this.mItemSize = columnWidth;
        this.mItemLayoutParams = new RecyclerView.LayoutParams(mItemSize, mItemSize);
    }

    public void showSelectIndicator(boolean b) {
        showSelectIndicator = b;
    }

    /**
     * Returns early when nothing changes, avoiding a full rebind. A real change shifts every
     * image's position by one.
     */
    public void setShowCamera(boolean b) {
        if (showCamera == b) return;
        showCamera = b;
        notifyDataSetChanged();
    }

    /**
     * For example, going from 180 to 200 builds new 200x200 params; onBindViewHolder then applies
     * them to each cell whose height is still 180.
     */
    public void setItemSize(int columnWidth) {
        if (mItemSize == columnWidth) return;
        this.mItemSize = columnWidth;
        mItemLayoutParams = new RecyclerView.LayoutParams(mItemSize, mItemSize);
        notifyDataSetChanged();
    }

    /**
     * Returns null for the camera tile. With the camera shown, i=3 returns mImages.get(2).
     */
    public Image_M getItem(int i) {
        if (showCamera) {
            if (i == 0) {
                return null;
            }
            return mImages.get(i - 1);
        } else {
            return mImages.get(i);
        }
    }

    public boolean isShowCamera() {

        return showCamera;
    }

    /**
     * 选中一张图片时调用
     *
     * @param image
     */
    public void select(Image_M image) {
        // Toggles the image: a second call with the same image deselects it.
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * The list must not be null. Paths are matched case-insensitively through getImageByPath, and
     * paths with no loaded image are dropped silently.
     */
    public void setDefaultSelected(ArrayList<String> resultList) {

        mSelectedImages.clear();

        for (String path : resultList) {
            Image_M image = getImageByPath(path);
            if (image != null) {
                mSelectedImages.add(image);
            }
        }

        notifyDataSetChanged();
    }
    /**
     * 通过图片路径获取图片Image对象
     * @param path
     * @return
     */
    private Image_M getImageByPath(String path) {
        // Uses a linear scan where the first match wins. If two images share a path ignoring case,
        // only the earlier one is returned.
        if(mImages != null && mImages.size()>0){
            for(Image_M image:mImages){
                if(image.path.equalsIgnoreCase(path)){
                    return image;
                }
            }
        }
        return null;
    }

    public void setData(List<Image_M> images) {
        // Clears the selection first, since the old selected entries may not exist in the new
        // data.
        mSelectedImages.clear();
        if (images != null && images.size() > 0) {
            mImages = images;
        } else {
            // Clears the current list in place, which is the list last passed in, if there was
            // one.
            mImages.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_CAMERA only at position 0, and only while the camera tile is shown.
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // With showCamera false no camera holder is ever built, which matches getItemViewType
        // never returning TYPE_CAMERA in that state.
        if (showCamera) {
            if (viewType == TYPE_CAMERA) {
                View v_camera = LayoutInflater.from(context).inflate(R.layout.photopicker_camera, parent, false);
                viewHolder = new PhotoCameraViewHolder(v_camera);
            } else {
                View v_item = LayoutInflater.from(context).inflate(R.layout.photopicker_item, parent, false);
                viewHolder = new PhotoPickerViewHoler(v_item);
            }
        } else {
            View v_item = LayoutInflater.from(context).inflate(R.layout.photopicker_item, parent, false);
            viewHolder = new PhotoPickerViewHoler(v_item);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            PhotoCameraViewHolder viewHolder = (PhotoCameraViewHolder) holder;
            if (onItemClick != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the camera tile as position 0.
                        onItemClick.OnItemClick(v, position);
                    }
                });
            }
        } else if (type == TYPE_NORMAL) {

            final Image_M data_image = getItem(position);

            // Stops binding the cell when getItem returns null.
            if (data_image == null) return;


            PhotoPickerViewHoler viewHolder = (PhotoPickerViewHoler) holder;
            // Both branches set the indicator image and the mask visibility, so a recycled view
            // does not keep the previous item's selection look.
            if (showSelectIndicator) {
                viewHolder.indicator.setVisibility(View.VISIBLE);
                if (mSelectedImages.contains(data_image)) {
                    viewHolder.indicator.setImageResource(R.mipmap.btn_selected);
                    viewHolder.mask.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.indicator.setImageResource(R.mipmap.btn_unselected);
                    viewHolder.mask.setVisibility(View.GONE);
                }
            } else {
                viewHolder.indicator.setVisibility(View.GONE);
            }

            if (onItemClick != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the adapter position, not the list index; listeners should
                        // resolve it through getItem(position) when the camera tile is shown.
                        onItemClick.OnItemClick(v, position);
                    }
                });
            }

            File imageFile = new File(data_image.path);

            // When mItemSize is 0 or less, no thumbnail request is made for the cell.
            if (mItemSize > 0) {
                //使用RequestOptions 为我们设定一些通用参数
                RequestOptions options =new  RequestOptions().fitCenter() .placeholder(R.drawable.img_normal) .error(R.drawable.img_normal);
                Glide.with(context).load(imageFile) .apply(options).into(viewHolder.image);
            }
        }

        // Applies the shared params only when the height differs, so cells that are already sized
        // are left alone.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp.height != mItemSize) {
            holder.itemView.setLayoutParams(mItemLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 images with the camera shown gives 11 items.
        return showCamera ? mImages.size() + 1 : mImages.size();
    }

    class PhotoPickerViewHoler extends RecyclerView.ViewHolder {
        View mask;
        ImageView image;
        ImageView indicator;

        public PhotoPickerViewHoler(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.photopicker_item_image);
            indicator = itemView.findViewById(R.id.photopicker_item_checkmark);
            mask = itemView.findViewById(R.id.photopicker_item_mask);
        }
    }

    class PhotoCameraViewHolder extends RecyclerView.ViewHolder {


        TextView photopicker_camera_takephoto;

        public PhotoCameraViewHolder(View itemView) {
            super(itemView);
            photopicker_camera_takephoto = itemView.findViewById(R.id.photopicker_camera_takephoto);
        }
    }

    /**
     * Cells bound before this call get no listener until they are bound again.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnItemClick(View v, int position);
    }
}
