/*
 * Backs a RecyclerView of contact search results, one ChooseCy_M per row. Each row shows a
 * circular avatar (or the last two characters of the name), the name, the phone or a no-contact
 * message, and the school in brackets, falling back to the department. Clicks take a fixed path:
 * onCreateViewHolder registers the adapter as each row's click listener, onBindViewHolder stores
 * the position as the row's tag, and onClick reads that tag and passes it to the listener set with
 * setOnItemClickListener. That listener therefore has to be set before rows can be tapped.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.ChooseCy_M;
import com.garvanix.qfsdfx.utils.GlideCircleTransform;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.util.List;

public class LxrSearchAdapter extends RecyclerView.Adapter<LxrSearchAdapter.ViewHolder> implements View.OnClickListener {


    private String lxr;
    private String lxrnum;
    private String lastcontext;
    private int lx=0;
    private int wdts;
    private String lasttime;
    private String mess_img1;
    private String time="";
    private Context context;
    /**
     * Held by reference; getItemCount treats null as an empty list.
     */
    private List<ChooseCy_M> ItemBeans;
    private static final String TAG = "LxrSearchAdapter";
    View v;
    LxrSearchAdapter.ViewHolder vh;
    private RequestManager glideRequest;


    public LxrSearchAdapter(Context context, List<ChooseCy_M> ItemBeans) {
        this.context = context;
        this.ItemBeans = ItemBeans;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "onCreateViewHolder:1111111 ");
        // v and vh are reassigned for every new holder, so they only point at the most recently
        // created row.
        v= LayoutInflater.from(context).inflate(R.layout.lxr_search_item,parent,false);
        vh=new ViewHolder(v);
        // The adapter itself handles every row's click through onClick below.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.e(TAG, "onBindViewHolder:22222222qqq "+ItemBeans.get(position).getName());
        // The item at this position supplies every value bound into the row.
        final ChooseCy_M item=ItemBeans. get(position);//把要显示的一条条数据放入操作
        //用户头像
        String url=item.getImg();
        Logger.d( "url===========" + url);
        //如果图片为空的话
        if(Validate.isNull(item.getImg())){
            // With no image, the avatar shows text built from the name.
            String name=item.getName();
            // Null-safe. Names of three or more characters keep their last two, so "ABCD" becomes
            // "CD"; spaces are kept, and shorter names are shown whole.
            if(name!=null && name.length()>=3){
                name=name.substring( name.length()-2, name.length());
            }
            holder.img_text.setText(name);
            holder.img_text.setTextSize(12);
            holder.img_text.setTextColor(Color.WHITE);
            holder.img_text.setVisibility(View.VISIBLE);
            holder.name_img.setVisibility(View.GONE);
        }
        else {
            // With an image, the text circle is hidden and Glide loads a circle-cropped picture,
            // using forman as placeholder and error image.
            holder.img_text.setVisibility(View.GONE);
            holder.name_img.setVisibility(View.VISIBLE);
            glideRequest = Glide.with(context);
            glideRequest.load(url) .apply(new RequestOptions().fitCenter().transform(new GlideCircleTransform(context)).placeholder(R.drawable.forman).error(R.drawable.forman))
                    .into(holder.name_img);

        }
        //设置姓名
        holder.tv.setText(item.getName());
        // An empty phone is replaced by a fixed no-contact message.
        if(Validate.isNull(item.getPhone() )){

            holder.phone.setText("暂无联系方式");}
        else
            holder.phone.setText(item.getPhone()) ;
//设置部门
        if(Validate.isNull(item.getSchool() )&&Validate.isNull(item.getBumen()))
            holder.bumen.setText("");
        else
        if(Validate.noNull(item.getSchool() ))
            holder.bumen.setText("（"+item.getSchool() +"）");
        else holder.bumen.setText("（"+item.getBumen()+"）");

        // The position is set on every bind, so a recycled row reports its current position to
        // onClick.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: "+(ItemBeans==null?0:ItemBeans.size()));
        // A null list counts as zero rows.
        return ItemBeans==null?0:ItemBeans.size();
    }
    /**
     * Looks up the row's views once, so binding avoids repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv,img_text;
        public ImageView name_img;
        TextView phone;
        TextView bumen;
        TextView zhiwu;
        public ViewHolder(View v) {
            super(v);

            name_img=v.findViewById(R.id.name_img);
            tv=v.findViewById(R.id.tvChild);
            img_text=v.findViewById(R.id.img_text);
            bumen=v.findViewById(R.id.bumen);
            zhiwu=v.findViewById(R.id.zhiwu);
            phone=v.findViewById(R.id.phone);

        }

    }
    private MyItemClickListener mOnItemClickListener = null;
    private MyItemLongClickListener mOnItemLongClickListener = null;

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface MyItemClickListener {
        void onItemClick(View view,int postion);
    }
    public interface MyItemLongClickListener {
        void onItemLongClick(View view,int postion);
    }
    @Override
    public void onClick(View v) {

        // Reads back the Integer position stored as the tag in onBindViewHolder.
        mOnItemClickListener.onItemClick(v, (int)v.getTag());
    }

    /**
     * Stores the listener that onClick forwards row clicks to.
     */
    public void setOnItemClickListener(LxrSearchAdapter.MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public void setOnItemLongClickListener(LxrSearchAdapter.MyItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

}
