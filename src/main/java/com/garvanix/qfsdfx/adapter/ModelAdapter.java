/*
 * Backs a RecyclerView of function modules, one LoginItemBean per row, showing a title and a logo.
 * The title comes from the item's splx code: three codes map to fixed titles, and any other value
 * uses the module name. The logo is loaded by Glide from General.tb_format_img followed by the
 * item's logo path, with img_normal as placeholder and error image. Row clicks go through the
 * adapter: each row's position is stored as its tag on bind, and onClick passes it to the
 * GnItemClickListener set with setOnItemClickListener, so that listener has to be set before rows
 * can be tapped.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.LoginItemBean;
import com.garvanix.qfsdfx.general.General;

import java.util.List;

public class ModelAdapter extends   RecyclerView.Adapter<ModelAdapter.ViewHolder> implements  View.OnClickListener  {
    private Context mContext;
    private LayoutInflater inflater;
    private List<LoginItemBean> moduleInfoList;

      public  ModelAdapter(Context context, List<LoginItemBean> moduleInfoList) {
            this.mContext = context;
            this.moduleInfoList = moduleInfoList;
            // Built once from the given context and reused for every row.
            inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.model_item, parent, false);
        ModelAdapter.ViewHolder vh = new ModelAdapter.ViewHolder(v);
        //将创建的View注册点击事件
        v.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(ModelAdapter.ViewHolder holder, int position) {

      LoginItemBean item = moduleInfoList.get(position);//把要显示的一条条数据放入操作
        // TextUtils.equals is null-safe. For example, splx "05" gives its fixed title, while null
        // or an unlisted code falls through to getMkName().
        if (TextUtils.equals(item.getSplx(), "10")) {
            holder.name.setText("校园文库");
        }else if (TextUtils.equals(item.getSplx(), "05")) {
            holder.name.setText("教学设计");

        } else if (TextUtils.equals(item.getSplx(), "08")) {
            holder.name.setText("低值易耗系统");
        } else {
            holder.name.setText(item.getMkName());
        }
        // The logo URL is the shared image prefix with the item's relative logo path appended.
        String path = General.tb_format_img,
                mPath = path + item.getLogoPath();
        Glide.with(mContext).load(mPath).apply(new RequestOptions().fitCenter().placeholder(R.drawable.img_normal).error(R.drawable.img_normal)).into(holder.icon);

        // The position is stored on every bind so a recycled row reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero modules.
        return moduleInfoList ==null?0: moduleInfoList.size();
    }
    /**
     * Looks up the row's views once, so binding avoids repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView xmgl_num;
        public ImageView icon;

        public ViewHolder(View itemView) {

            super(itemView);
            name =  itemView.findViewById(R.id.item_name);
            xmgl_num =  itemView.findViewById(R.id.item_num);
            icon = itemView.findViewById(R.id.item_icon);
        }
    }
    private ModelAdapter.GnItemClickListener mOnItemClickListener = null;
    public static interface GnItemClickListener {
        void onItemClick(View view ,int postion);
    }
    /**
     * Reads back the Integer position stored as the tag in onBindViewHolder and forwards it with
     * the clicked view.
     */
    public void onClick(View v) {
        //注意这里使用getTag方法获取position
        mOnItemClickListener.onItemClick(v, (int)v.getTag());
    }
    /**
     * Stores the listener that onClick forwards row clicks to.
     */
    public void setOnItemClickListener(ModelAdapter.GnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
