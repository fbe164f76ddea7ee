/*
 * Lists ChooseCy_M_New entries as selectable rows. Each row shows an avatar (an image or a
 * two-character text badge), the name, the department in full-width parentheses, a position text
 * or fixed placeholder, and a checkbox image. Tapping the checkbox runs handleClick with the
 * position captured at bind time. handleClick flips the entry's checked flag and rebinds the rows,
 * so the checkbox image always follows isChecked().
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;
import com.garvanix.qfsdfx.utils.GlideCircleTransform;
import com.garvanix.qfsdfx.utils.RoundImageView;
import com.garvanix.qfsdfx.utils.Validate;

import java.util.List;

/**
 * 群组搜索适配器
 */
public class SearchgroupAdapter extends RecyclerView.Adapter<SearchgroupAdapter.ViewHolder> implements View.OnClickListener {
    private final static String TAG = "LxrSearchAdapter";
    private Context context;
    private List<ChooseCy_M_New> ItemBeans;
    View v;
    SearchgroupAdapter.ViewHolder vh;


    public SearchgroupAdapter(Context context, List<ChooseCy_M_New> xiaoxi_M) {
        this.context = context;
        this.ItemBeans = xiaoxi_M;
    }

    /**
     * 重写的方法一  创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // No row-level click listener is registered here; selection goes only through the checkbox
        // listener set in onBindViewHolder.
        v = LayoutInflater.from(context).inflate(R.layout.group_search_item, parent, false);
        vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(SearchgroupAdapter.ViewHolder holder, int position) {
        final ChooseCy_M_New p = ItemBeans.get(position);
        // Names of three or more characters keep only their last two for the badge, so "abcd"
        // gives "cd"; the name must not be null. The image branch loads getImg() as the whole URL,
        // with no prefix added.
        if (Validate.isNull(p.getImg())) {

            String name = p.getName();
            if (name.length() >= 3) {
                name = name.substring(name.length() - 2, name.length());
            }
            holder.img_text.setText(name);
            holder.img_text.setTextSize(12);
            holder.img_text.setTextColor(Color.WHITE);
            holder.img_text.setVisibility(View.VISIBLE);
            // Both branches set both visibilities, so a reused holder never shows a stale image
            // and badge together.
            holder.name_img.setVisibility(View.GONE);
        } else {
            holder.img_text.setVisibility(View.GONE);
            holder.name_img.setVisibility(View.VISIBLE);
            String url = p.getImg();
            Glide.with(context).load(url).apply(new RequestOptions().fitCenter().transform(new GlideCircleTransform(context)).placeholder(R.drawable.forman).error(R.drawable.forman)).into(holder.name_img);
        }

        holder.tv.setText(p.getName());
        // The department is wrapped in full-width parentheses; by string concatenation a null
        // value would appear as the text null between them.
        holder.bumen.setText("（" + p.getBumen() + "）");
        if (Validate.noNull(p.getZhiwu())) {
            holder.zhiwu.setText(p.getZhiwu());
        } else {
            holder.zhiwu.setText("暂无职务");
        }
        // The checkbox image is taken from the bean's flag on every bind, so after a toggle and
        // rebind it shows the new state.
        if (p.isChecked()) {
            holder.cheak.setImageResource(R.drawable.checkbox_yes);
        } else {
            holder.cheak.setImageResource(R.drawable.checkbox_no);
        }
        // A new CheckBox_Click holding this bind's position is made on each bind; rebinding after
        // a data change replaces it, so the stored position stays current.
        holder.cheak.setOnClickListener(new CheckBox_Click(position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return ItemBeans == null ? 0 : ItemBeans.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Carries the row position into the checkbox handler, since the click callback itself only
     * receives the view.
     */
    class CheckBox_Click implements View.OnClickListener {

        private int position;

        CheckBox_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleClick(position);

        }
    }

    /**
     * Toggles the entry at the given position, which must be inside the list, then calls
     * notifyDataSetChanged. That rebinds every visible row, not just this one, redrawing each
     * checkbox from isChecked().
     */
    public void handleClick(int position) {
        ItemBeans.get(position).toggle();
        if (ItemBeans.get(position).isChecked()) {

        }
        notifyDataSetChanged();
    }


    /**
     * 重写的方法二  需要继承RecyclerView.ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView name_img;
        TextView tv;
        ImageView cheak;
        TextView img_text;//文字圆点
        TextView bumen;
        TextView zhiwu;

        public ViewHolder(View v) {
            super(v);
            name_img = v.findViewById(R.id.name_img);
            img_text = v.findViewById(R.id.img_text);
            tv = v.findViewById(R.id.tvChild);
            bumen = v.findViewById(R.id.bumen);
            zhiwu = v.findViewById(R.id.zhiwu);
            cheak = v.findViewById(R.id.cheak);
        }
    }

}
