/*
 * Shows a list of ChooseCy_M_New entries as rows of four text fields inflated from
 * R.layout.no_iteams. When a row view is created, this adapter becomes its click and long-click
 * handler. Binding stores the row's position in the view tag. onClick and onLongClick read that
 * tag back and pass it, with the view, to whichever item listener was set through the two setters.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;

import java.util.List;

public class NoAdapter extends RecyclerView.Adapter<NoAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private final static String TAG = "NoAdapter";
    private Context context;
    private List<ChooseCy_M_New> ItemBeans;
    /**
     * v and vh hold only the most recently created row and holder, because each onCreateViewHolder
     * call overwrites them; they do not identify any particular row.
     */
    View v;
    NoAdapter.ViewHolder vh;


    public NoAdapter(Context context, List<ChooseCy_M_New> xiaoxi_M) {
        this.context = context;
        this.ItemBeans = xiaoxi_M;
    }

    /**
     * 重写的方法一  创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "onCreateViewHolder:1111111 ");

        v = LayoutInflater.from(context).inflate(R.layout.no_iteams, parent, false);
        vh = new NoAdapter.ViewHolder(v);
        // Registering the adapter itself on every row lets one onClick/onLongClick pair serve all
        // rows; the rows are told apart later by their tags.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final NoAdapter.ViewHolder holder, final int position) {
        ChooseCy_M_New p = ItemBeans.get(position);
        holder.name.setText(p.getName());
        // An empty department string is replaced by eight spaces so the field keeps some width
        // instead of collapsing; any other value, null included, goes to the else branch.
        if ("".equals(p.getBm())) {
            holder.bumen.setText("        ");
        } else {
            holder.bumen.setText(p.getBm());
        }

        holder.school.setText(p.getSchool());
        holder.zhiwu.setText(p.getZw());
        // The tag is the position at bind time, and the click handlers cast it back to int, so it
        // must be set on every bind for a click to report the right row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + (ItemBeans == null ? 0 : ItemBeans.size()));
        return ItemBeans == null ? 0 : ItemBeans.size();
    }

    @Override
    public void onClick(View v) {
//点击事件添加 和getTag()判断点击了哪一个
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) mOnItemLongClickListener.onItemLongClick(v, (int) v.getTag());
        // Returning true marks the long press as consumed, even when no long-click listener is
        // set.
        return true;
    }

    /**
     * 重写的方法二  需要继承RecyclerView.ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView name;
        public TextView bumen;
        public TextView school;
        public TextView zhiwu;


        public ViewHolder(View v) {

            super(v);
            name = v.findViewById(R.id.name);
            bumen = v.findViewById(R.id.bumen);
            school = v.findViewById(R.id.school);
            zhiwu =v.findViewById(R.id.zhiwu);


        }
    }


    private MyItemClickListener mOnItemClickListener = null;
    private MyItemLongClickListener mOnItemLongClickListener = null;
    //回调接口


    public void setOnItemClickListener(NoAdapter.MyItemClickListener listener) {
        this.mOnItemClickListener = listener;


    }

    public void setOnItemLongClickListener(NoAdapter.MyItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    //点击
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    //长按
    public interface MyItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
