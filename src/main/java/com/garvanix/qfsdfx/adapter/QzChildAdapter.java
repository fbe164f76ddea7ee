/*
 * Shows a list of Qz_M groups, each row with a name and a round avatar that is either a loaded
 * image or a short text badge. Rows are inflated from R.layout.qun_zu_child_item and all share
 * this adapter as their click handler. The bound position is kept in each row's tag and passed to
 * the listener set by setOnItemClickListener. The QunZuFragment given to the constructor is only
 * stored.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.Qz_M;
import com.garvanix.qfsdfx.fragment.QunZuFragment;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.GlideCircleTransform;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.util.List;

public class QzChildAdapter extends RecyclerView.Adapter<QzChildAdapter.ViewHolder> implements View.OnClickListener {
    private final static String TAG = "Adapter1";
    private Context context;
    private List<Qz_M> ItemBeans;
    View v;
    QzChildAdapter.ViewHolder vh;
    QunZuFragment fragment;

    public QzChildAdapter(Context context, List<Qz_M> qz_ms, QunZuFragment fragment) {
        this.context = context;
        this.ItemBeans = qz_ms;
        this.fragment = fragment;
    }

    /**
     * 重写的方法一  创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "onCreateViewHolder:1111111 ");

        v = LayoutInflater.from(context).inflate(R.layout.qun_zu_child_item, parent, false);
        vh = new ViewHolder(v);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(QzChildAdapter.ViewHolder holder, int position) {

        Qz_M p = ItemBeans.get(position);
        holder.mChildName.setText(p.getName());
        // With no image, the badge shows the last two characters of names of three or more
        // characters, so "abcde" becomes "de", while "ab" stays "ab". The name must not be null
        // here, since length() is called on it.
        if (Validate.isNull(p.getImg())) {
            String name = p.getName();
            if (name.length() >= 3) {
                name = name.substring(name.length() - 2, name.length());
            }
            holder.mycircle.setText(name);
            holder.mycircle.setTextSize(12);
            holder.mycircle.setTextColor(Color.WHITE);
            // Visibility is set in both branches because holders are reused: a holder last bound
            // with an image must hide it when rebound with a text badge, and the reverse.
            holder.mycircle.setVisibility(View.VISIBLE);
            holder.mIcon.setVisibility(View.GONE);
        } else {
            holder.mycircle.setVisibility(View.GONE);
            holder.mIcon.setVisibility(View.VISIBLE);
            // The stored image value is appended to General.tb_format_img to form the URL that is
            // loaded.
            String url = General.tb_format_img + p.getImg();
            Logger.d("url==========" + url);
            // Glide fits the image to the view, crops it to a circle with GlideCircleTransform,
            // and shows R.drawable.forman both while loading and when loading fails.
            Glide.with(context).load(url).apply(new RequestOptions().fitCenter().transform(new GlideCircleTransform(context)).placeholder(R.drawable.forman).error(R.drawable.forman)).into(holder.mIcon);
        }
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + (ItemBeans == null ? 0 : ItemBeans.size()));
        return ItemBeans == null ? 0 : ItemBeans.size();
    }

    /**
     * The listener is called without a null check, so setOnItemClickListener must be called before
     * any row can be clicked; the cast unboxes the Integer position stored at bind time.
     */
    @Override
    public void onClick(View v) {
//点击事件添加 和getTag()判断点击了哪一个
        mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }


    /**
     * 重写的方法二  需要继承RecyclerView.ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout easySwipeMenuLayout;


        TextView mycircle;//文字圆点
        TextView mChildName;
        ImageView mIcon;
        private LinearLayout right;


        public ViewHolder(View v) {

            super(v);
            mIcon = v.findViewById(R.id.img);
            mycircle = v.findViewById(R.id.img_text);
            mChildName = v.findViewById(R.id.item_name);
            easySwipeMenuLayout = v.findViewById(R.id.mess_rl);
            right = v.findViewById(R.id.right);

        }
    }


    private MyItemClickListener mOnItemClickListener = null;
    //回调接口

    public void setOnItemClickListener(QzChildAdapter.MyItemClickListener listener) {
        this.mOnItemClickListener = listener;


    }

    //点击
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
