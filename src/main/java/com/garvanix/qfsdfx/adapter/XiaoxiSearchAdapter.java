/*
 * Shows conversation rows, one per MessageItemBean, each with an avatar, contact name and count, a
 * preview of the last content, the time and an unread badge. onBindViewHolder copies several bean
 * values into adapter fields before using them, so those fields hold only the row bound last.
 * Tapping a row's content area clears its unread count and opens SessionActivity with the
 * conversation's ids, name, group flag and avatar URL. Other clicks on the row go through its tag
 * to the listener from setOnItemClickListener, when one is set.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.bean.MessageItemBean;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.Validate;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.orhanobut.logger.Logger;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.List;

public class XiaoxiSearchAdapter extends RecyclerView.Adapter<XiaoxiSearchAdapter.ViewHolder> implements View.OnClickListener{
    private final static String TAG = "XiaoxiSearchAdapter";
    private Context context;
    private List<MessageItemBean> ItemBeans;
    View v;
    XiaoxiSearchAdapter.ViewHolder vh;
    /**
     * These are scratch copies of the bean being bound and are overwritten on each bind; the click
     * handler uses the captured bean p and url instead of them.
     */
    private int wdts;
    private String lxrnum;
    private String lxr;
    private String lastcontext;
    private String lasttime;
    private String mess_img1;
    private String time = "";


    public XiaoxiSearchAdapter(Context context, List<MessageItemBean> xiaoxi_M) {
        this.context = context;
        this.ItemBeans = xiaoxi_M;
    }

    /**
     * 重写的方法一  创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "onCreateViewHolder:1111111 ");

        v = LayoutInflater.from(context).inflate(R.layout.messageadapter, parent, false);
        vh = new XiaoxiSearchAdapter.ViewHolder(v);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final XiaoxiSearchAdapter.ViewHolder holder, final int position) {
        Log.e(TAG, "onBindViewHolder:22222222 ");
        final MessageItemBean p = ItemBeans.get(position);
        lxr = p.getLxr();
        lxrnum = p.getLxrcount();
        lastcontext = p.getLastcontent();
        wdts = p.getWdts();
        lasttime = p.getLasttime();

        mess_img1 = p.getTximage();
        // The URL is built before the image check, so it is passed to SessionActivity even for
        // rows shown with a text head.
        String url = General.tb_format_img + mess_img1;
        if (Validate.noNull(p.getTximage())) {
            holder.mess_img.setVisibility(View.VISIBLE);
            holder.tv_head.setVisibility(View.GONE);
            // getIsdrdh() picks the placeholder and error drawable, headimage for 0 and
            // icon_peoples2 for any other value; the same flag picks the text head when there is
            // no image.
            if (p.getIsdrdh() == 0) {
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.headimage).error(R.drawable.headimage)).into(holder.mess_img);
            } else {
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.icon_peoples2).error(R.drawable.icon_peoples2)).into(holder.mess_img);
            }
        } else {
            holder.mess_img.setVisibility(View.GONE);
            holder.tv_head.setVisibility(View.VISIBLE);
            // For isdrdh 0, the text head shows the last two characters of the contact name when
            // it is longer than two characters ("abc" gives "bc"), the whole name when shorter,
            // and an empty string when Validate.noNull rejects it. Other isdrdh values show a
            // fixed label.
            if (p.getIsdrdh() == 0) {
                String name = "";
                if (Validate.noNull(p.getLxr())) {
                    if (p.getLxr().length() > 2) {
                        name = p.getLxr().substring(p.getLxr().length() - 2, p.getLxr().length());
                    } else {
                        name = p.getLxr();
                    }

                }
                holder.tv_head.setText(name);
            } else {
                holder.tv_head.setText("群组");
            }

        }
        Logger.d("mess_img1=============" + mess_img1);
        // Both action views inside the swipe menu layout are hidden on every bind, so these rows
        // show neither action.
        holder.easySwipeMenuLayout.findViewById(R.id.zhiding).setVisibility(View.GONE);
        holder.easySwipeMenuLayout.findViewById(R.id.shanchu).setVisibility(View.GONE);

        // Names of 16 or more characters are cut at a comma. With "aaaa,bbbb,cccc,dddd,eeee" (24
        // characters), the first comma at or after index 14 is at 14, giving "aaaa,bbbb,cccc...".
        // A long name with no comma from index 14 on is kept whole, and the count text is then
        // appended directly.
        if (Validate.noNull(lxr)) {
            if (lxr.length() >= 16) {
                // 名字较长时截到第14个字符后的第一个逗号
                int cut = lxr.indexOf(",", 14);
                if (cut >= 0) {
                    lxr = lxr.substring(0, cut) + "...";
                }
            }
            holder.mess_name.setText(lxr + lxrnum);
        } else {
            holder.mess_name.setText("");
        }

        holder.mess_content.setVisibility(View.VISIBLE);
        // For type 1, text containing both "[" and "]" is handed to EmojiUtil to render into the
        // view; other text is set as plain text. An IOException from EmojiUtil is only printed,
        // and binding continues.
        if (1 == p.getType()) {
            if (lastcontext.contains("[") && lastcontext.contains("]")) {

                try {
                    EmojiUtil.handlerEmojiText(holder.mess_content, lastcontext, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {

                holder.mess_content.setText(lastcontext);
            }
        } else if (2 == p.getType()) {
            holder.mess_content.setText("[语音]");
        } else if (3 == p.getType()) {
            holder.mess_content.setText("[图片]");
        }else {
            // Any type other than 1 to 3 hides the preview. It was made visible above so that
            // reused holders show it again for the known types.
            holder.mess_content.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind and captures this bind's bean, position and url.
        // It hides the badge and zeroes the bean's unread count before starting SessionActivity,
        // so the badge stays hidden when the row is rebound. The yemian extra is always 0 from
        // here.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.d("position===========" + position);
                holder.mess_num.setVisibility(View.GONE);
                p.setWdts(0);
                Intent intent = new Intent(context, SessionActivity.class);
                intent.putExtra("id", p.getMessId());
                intent.putExtra("lxrid", p.getLxrid());
                intent.putExtra("lxr", p.getLxr());
                Log.d("position=========", position + " " + p.getIsdrdh());
                intent.putExtra("isdrdh", p.getIsdrdh());
                intent.putExtra("yemian", 0);
                intent.putExtra("tximage", url);
                context.startActivity(intent);
            }
        });


        holder.mess_time.setText(lasttime);
        // An unread count of 0 hides the badge and clears its text; any other value, negative
        // included, is shown as a number.
        if (wdts == 0) {
            holder.mess_num.setVisibility(View.GONE);
            holder.mess_num.setText("");
        } else {
            holder.mess_num.setVisibility(View.VISIBLE);
            holder.mess_num.setText(wdts + "");
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + (ItemBeans == null ? 0 : ItemBeans.size()));
        return ItemBeans == null ? 0 : ItemBeans.size();
    }

    /**
     * Row clicks reach here with the position from the tag; taps on the content area are taken by
     * its own listener, and clicks are ignored while no listener is set.
     */
    @Override
    public void onClick(View v) {
//点击事件添加 和getTag()判断点击了哪一个
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }


    /**
     * 重写的方法二  需要继承RecyclerView.ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mess_name;
        public TextView tv_head;
        public ImageView mess_img;
        public TextView mess_content;
        public TextView mess_time;
        public TextView mess_rs;
        public TextView mess_num;
        EasySwipeMenuLayout easySwipeMenuLayout;
        private LinearLayout right;
        public RelativeLayout content;


        public ViewHolder(View v) {

            super(v);
            mess_img = v.findViewById(R.id.mess_img);
            mess_name = v.findViewById(R.id.mess_name);
            tv_head = v.findViewById(R.id.tv_head);
            mess_content = v.findViewById(R.id.mess_content);
            mess_time = v.findViewById(R.id.mess_time);
            mess_rs = v.findViewById(R.id.mess_rs);
            mess_num = v.findViewById(R.id.mess_num);
            easySwipeMenuLayout = v.findViewById(R.id.mess_rl);
            right = v.findViewById(R.id.right);
            content = v.findViewById(R.id.content);


        }
    }


    private MyItemClickListener mOnItemClickListener = null;
    //回调接口


    public void setOnItemClickListener(XiaoxiSearchAdapter.MyItemClickListener listener) {
        this.mOnItemClickListener = listener;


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
