/*
 * Shows a list of Qz_Bean.LxrGroup_M entries, each row holding a department name, a count text and
 * a nested RecyclerView. Rows come from R.layout.qz_father_item and use this adapter as their
 * click handler. Binding tags each row with its position, which onClick passes to the listener set
 * through setOnItemClickListener.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.Qz_Bean;

import java.util.List;

public class QzFatherListAdapter extends RecyclerView.Adapter<QzFatherListAdapter.ViewHolder> implements View.OnClickListener {
    private final static String TAG = "QzFatherListAdapter";
    private Context context;
    private List<Qz_Bean.LxrGroup_M> ItemBeans;
    View v;
    QzFatherListAdapter.ViewHolder vh;



    public QzFatherListAdapter(Context context, List<Qz_Bean.LxrGroup_M> qz_ms) {
        this.context = context;
        this.ItemBeans = qz_ms;
    }

    /**
     * 重写的方法一  创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "onCreateViewHolder:1111111 ");

        v = LayoutInflater.from(context).inflate(R.layout.qz_father_item, parent, false);
        vh = new ViewHolder(v);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(QzFatherListAdapter.ViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder:22222222 ");
        Qz_Bean.LxrGroup_M p = ItemBeans.get(position);
        holder.school_name.setText(p.getDepartmentname());

        holder.child_num.setText(p.getChildnum());
        // Each bind gives the nested list a new vertical LinearLayoutManager, replacing the one
        // set by the holder's previous bind.
        holder.lxr_recycler_child.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the inner list does not take scroll gestures from the
        // outer list and instead moves with its parent row.
        holder.lxr_recycler_child.setNestedScrollingEnabled(false);
        // The position tag is what onClick reads back, so it has to be refreshed on every bind of
        // a reused holder.
        holder.itemView.setTag(position);
        
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + (ItemBeans == null ? 0 : ItemBeans.size()));
        return ItemBeans == null ? 0 : ItemBeans.size();
    }

    /**
     * The listener is called without a null check, so it must be set before rows are clicked; the
     * cast unboxes the Integer position stored by onBindViewHolder.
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


        public TextView school_name;
        public TextView child_num;
        public ImageView arrow;
        public RecyclerView lxr_recycler_child;
        public LinearLayout item1;

        public ViewHolder(View v) {

            super(v);
            school_name = v.findViewById(R.id.quzu_name);
            child_num = v.findViewById(R.id.child_num);
            arrow = v.findViewById(R.id.arrow);
            lxr_recycler_child = v.findViewById(R.id.lxr_recycler_child);
            item1 = v.findViewById(R.id.item1);


        }
    }


    private MyItemClickListener mOnItemClickListener = null;
    //回调接口

    public void setOnItemClickListener(QzFatherListAdapter.MyItemClickListener listener) {
        this.mOnItemClickListener = listener;


    }

    //点击
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
