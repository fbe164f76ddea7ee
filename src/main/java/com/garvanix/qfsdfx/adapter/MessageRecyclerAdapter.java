/*
 * Backs the conversation list, one MessageItemBean per row, and each row sits inside an
 * EasySwipeMenuLayout with pin and delete buttons. A bind fills the avatar, the title with the
 * member count, the last-message preview, the time and the unread badge. isdrdh separates
 * one-to-one chats (0) from multi-person chats (1): multi-person chats get a group avatar or label
 * and no pin button. The swipe buttons confirm through an AlertDialog and then call zhiding or
 * delete on the owning Tab1Fragment, and tapping the row content opens SessionActivity for that
 * conversation. Several values are first copied into adapter fields and read later in the same
 * bind, so those fields only hold the last-bound row's values.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.bean.MessageItemBean;
import com.garvanix.qfsdfx.fragment.Tab1Fragment;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.dialog.AlertDialog;
import com.garvanix.qfsdfx.utils.Validate;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.orhanobut.logger.Logger;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.List;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.ViewHolder> implements View.OnClickListener {


    private String lxr;
    private String iszd;
    private String lxrnum;
    private String lastcontext;
    private int wdts;
    private String lasttime;
    private String mess_img1;
    private Context context;
    private List<MessageItemBean> ItemBeans;
    private View v;
    private ViewHolder vh;
    /**
     * Receives the pin and delete requests raised from the swipe menu.
     */
    private Tab1Fragment fragment;



    public MessageRecyclerAdapter(Context context, List<MessageItemBean> ItemBeans, Tab1Fragment fragment) {
        this.context = context;
        this.ItemBeans = ItemBeans;
        this.fragment=fragment;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v= LayoutInflater.from(context).inflate(R.layout.messageadapter,parent,false);
        vh=new ViewHolder(v);
        // A click on the row root goes to onClick, which forwards the tag position when a listener
        // is set.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MessageItemBean item=ItemBeans. get(position);//把要显示的一条条数据放入操作
        // Copies the item's display values into fields that the rest of this bind reads.
        lxr=item.getLxr();

        lxrnum=item.getLxrcount();
        lastcontext=item.getLastcontent();
        wdts=item.getWdts();
        lasttime=item.getLasttime();
        iszd=item.getIszd();
        mess_img1=item.getTximage();
        int isdrdh=item.getIsdrdh();
        //人员头像
       String url=General.tb_format_img+mess_img1;
        if(Validate.noNull(item.getTximage())){
            holder.mess_img.setVisibility(View.VISIBLE);
            holder.tv_head.setVisibility(View.GONE);
            // One-to-one chats use headimage as placeholder and error image; multi-person chats
            // use icon_peoples2.
            if (item.getIsdrdh() == 0){
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.headimage).error(R.drawable.headimage)).into(holder.mess_img);
            }else {
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.icon_peoples2).error(R.drawable.icon_peoples2)).into(holder.mess_img);
            }
        }
        else {
            holder.mess_img.setVisibility(View.GONE);
            holder.tv_head.setVisibility(View.VISIBLE);
            //如果是单聊
            if(item.getIsdrdh()==0){
                String name="";
            // The text avatar keeps the last two characters of a name longer than two, so "ABC"
            // becomes "BC". A shorter name is used as is, and an empty one leaves the text blank.
            if(Validate.noNull(item.getLxr())) {
                //获取名字最后两个字
                if(item.getLxr().length()>2) {
                    name = item.getLxr().substring( item.getLxr().length()-2, item.getLxr().length());
                }
                else name=item.getLxr();
            }
            holder.tv_head.setText(name);
        } else {
                // A multi-person chat with no image shows a fixed group label.
                holder.tv_head.setText("群组");
            }
        }
        //置顶
        holder.easySwipeMenuLayout.findViewById(R.id.zhiding).setVisibility(View.VISIBLE);
        // Swiping is enabled on every bind, so a recycled row always starts with the swipe menu
        // usable.
        holder.easySwipeMenuLayout.setEnabled(true);
        // An iszd of "1" marks a pinned chat, so the button offers to unpin; any other value,
        // including null, offers to pin.
        if("1".equals(iszd)){
            ((TextView)holder.easySwipeMenuLayout.findViewById(R.id.zhiding)).setText("取消置顶");
        } else {
            ((TextView)holder.easySwipeMenuLayout.findViewById(R.id.zhiding)).setText("置顶");
        }
        // Both branches set visibility explicitly, so a row recycled from a multi-person chat gets
        // its pin button back.
        if(isdrdh==1){//多人对话不显示置顶
            holder.easySwipeMenuLayout.findViewById(R.id.zhiding).setVisibility(View.GONE);
        }else {
            holder.easySwipeMenuLayout.findViewById(R.id.zhiding).setVisibility(View.VISIBLE);

        }
        //弹出管理消息的方法
        holder.easySwipeMenuLayout. findViewById(R.id.zhiding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new confirmation dialog is built on every tap.
                final AlertDialog dialog =  new AlertDialog(context).builder();
                dialog.setMsg("确定要修改置顶吗？");
                dialog.setTitle("提示");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Inverts the stored flag: "1" sends "0", and anything else sends "1".
                        String zd="0";
                        if("1".equals(item.getIszd()))
                        {
                            zd="0";
                        }
                        else zd="1";
                        fragment.zhiding(item.getMessId(),zd);
                        // Closes the swipe menu once the request has been passed on.
                        holder.easySwipeMenuLayout.resetStatus();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        //删除
        holder.easySwipeMenuLayout. findViewById(R.id.shanchu). setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog dialog =  new AlertDialog(context).builder();
                dialog.setMsg("确定要删除吗？");
                dialog.setTitle("提示");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Passes the conversation id, the position captured when this row was
                        // bound, and the chat type.
                        fragment.delete(item.getMessId(),position,item.getIsdrdh());
                        holder.easySwipeMenuLayout.resetStatus();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        if(Validate.noNull(lxr)){
            // A title of 16 or more characters is cut to its first 14 plus "...". For example, a
            // 20-character name becomes 17 characters before lxrnum is appended.
            if(lxr.length()>=16){
                lxr=lxr.substring(0,14)+"...";
            }
            holder.mess_name.setText(lxr+lxrnum);

        }else {
            holder.mess_name.setText("");
        }

        // The raw last message is set first; the type checks below may then replace it.
        holder.mess_content.setText(lastcontext);
      //根据聊天类型（文本，图片，语音）做显示
        if(1 == item.getType()){
        // For a text message containing both '[' and ']', EmojiUtil rewrites the preview in the
        // same TextView, replacing bracketed codes with emoji images.
        if(lastcontext.contains("[") && lastcontext.contains("]")){

            try {
                // 根据特殊字符替换成表情，显示在mess_content中
                EmojiUtil.handlerEmojiText(holder.mess_content, lastcontext, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }}else if(2 == item.getType()) {
            // Voice messages show a fixed voice label instead of their content; type 3 shows a
            // fixed picture label.
            holder.mess_content.setText("[语音]");
        }else if(3 == item.getType()){
            holder.mess_content.setText("[图片]");
        }
        else
            holder.mess_content.setVisibility(View.VISIBLE);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("position===========" + position);
                // Hides the badge and zeroes the bean's unread count, so a later rebind keeps the
                // badge hidden.
                holder.mess_num.setVisibility(View.GONE);
                item.setWdts(0);
                // SessionActivity receives the conversation id, contact id and name, chat type,
                // and the avatar URL built above.
                Intent intent = new Intent(context, SessionActivity.class);
                intent.putExtra("id", item.getMessId());
                intent.putExtra("lxrid", item.getLxrid());
                intent.putExtra("lxr", item.getLxr());
                Log.d("position=========", position + " " + item.getIsdrdh());
                intent.putExtra("isdrdh", item.getIsdrdh());
                intent.putExtra("yemian", 0);
                intent.putExtra("tximage", url);
                context.startActivity(intent);
                }
        });
        holder.mess_time.setText(lasttime);
        // A zero unread count hides and clears the badge; any other count is shown as a number.
        if(wdts==0){
            holder.mess_num.setVisibility(View.GONE);
            holder.mess_num.setText("");
        }
        else {
            holder.mess_num.setVisibility(View.VISIBLE);
            holder.mess_num.setText(""+wdts);
        }
        // Stores the position for onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return ItemBeans==null?0:ItemBeans.size();
    }

    /**
     * mess_rl is the swipe container that holds the pin and delete buttons; content is the
     * tappable area that opens the session.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mess_name,tv_head;
        public TextView mess_content;
        public TextView mess_rs;
        public TextView mess_num;
        public TextView mess_time;
        public ImageView mess_img;
        public EasySwipeMenuLayout easySwipeMenuLayout;
        public RelativeLayout content;

        public ViewHolder(View v) {
            super(v);
            mess_img=v.findViewById(R.id.mess_img);
            mess_name=v.findViewById(R.id.mess_name);
            tv_head=v.findViewById(R.id.tv_head);
            mess_content=v.findViewById(R.id.mess_content);
            mess_time=v.findViewById(R.id.mess_time);
            mess_rs=v.findViewById(R.id.mess_rs);
            mess_num=v.findViewById(R.id.mess_num);
            easySwipeMenuLayout=v.findViewById(R.id.mess_rl);
            content=v.findViewById(R.id.content);
        }
    }
    private MyItemClickListener mOnItemClickListener = null;
    public interface MyItemClickListener {
        void onItemClick(View view,int postion);
    }
    /**
     * Does nothing when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, (int)v.getTag());
    }

    /**
     * Stores the listener that onClick forwards row-root clicks to.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
