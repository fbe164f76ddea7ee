/*
 * Feeds an expandable list in which each group is a School_M and its children are the Renyuan_M
 * entries returned by that school's getItems(). A group row shows the school name, the child
 * count, and an arrow that points down when expanded and right when collapsed. A child row shows
 * an avatar, the person's name, a bracketed department and post, and a phone line. The avatar is a
 * circular Glide image when the person has an image URL; otherwise it is the last two characters
 * of the name drawn as text. Tapping a child's avatar passes that person's id and phone to the
 * Click set through setClick, so setClick has to be called before rows can be tapped.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.Renyuan_M;
import com.garvanix.qfsdfx.bean.School_M;
import com.garvanix.qfsdfx.utils.GlideCircleTransform;
import com.garvanix.qfsdfx.utils.PinnedHeaderExpandableListView;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.util.List;

public class DataAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so group and child positions always index the caller's current list.
     */
    private List<School_M> mDatas;

    private Context context;
    private LayoutInflater inflater;
    private RequestManager glideRequest;
    private String name;
    private PinnedHeaderExpandableListView listView;
    //定义一个构造函数用来传入数据
    public DataAdapter(List<School_M> datas, Context context){
        this.mDatas=datas;
        this.context=context;
        // Built once from the given context and reused for every group and child row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // One group per School_M entry, in list order.
        return mDatas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group reports id 0, and hasStableIds is false, so the list cannot use ids to tell
        // groups apart.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A negative position returns zero children instead of reaching mDatas.get, which would
        // throw IndexOutOfBoundsException.
        if (groupPosition < 0) {

            return 0;
        }
        // The child count is the size of the school's item list, the same list that getChild and
        // getChildView index into.
        return mDatas.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to deliver child clicks.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // A recycled view is reused only when it carries tag 0, the marker set below when a group
        // layout is inflated; any other view gets a fresh group layout.
        if (convertView != null &&
            (int) convertView.getTag() == 0) {
            view = convertView;
        }
        else {
            // Inflated without a parent, then tagged 0 so the check above recognises it when it is
            // recycled.
            view = this.inflater.inflate(R.layout.group, null);
            view.setTag(0);
        }
            TextView text = view.findViewById(R.id.school_name);


            TextView text_num = view.findViewById(R.id.child_num);

            ImageView iv_arrow = view.findViewById(R.id.arrow);
            Logger.d("school========" + mDatas.get(groupPosition).getSchoolname());
            // Both branches set the same name and count; only the arrow drawable depends on
            // whether the group is expanded.
            if (isExpanded) {
                text.setText(mDatas.get(groupPosition).getSchoolname());
                text_num.setText(mDatas.get(groupPosition).getChildnum());
                iv_arrow.setImageResource(R.drawable.arrow_down);
            } else {
                text.setText(mDatas.get(groupPosition).getSchoolname());
                text_num.setText(mDatas.get(groupPosition).getChildnum());
                iv_arrow.setImageResource(R.drawable.arrow_right);
            }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // Every child row uses the same layout, so any non-null recycled view can be reused as is.
        if( convertView !=null){
            view=convertView;
        }else{
            view = inflater.inflate(R.layout.child, parent, false);
        }
        TextView myCircle = view.findViewById(R.id.img_text);
        ImageView mIcon = view.findViewById(R.id.img);
        TextView mChildName = view.findViewById(R.id.item_name);
        final TextView mBumen = view.findViewById(R.id.item_bumen);
        final TextView mZhiwu = view.findViewById(R.id.item_zhiwu);
        Renyuan_M person = mDatas.get(groupPosition).getItems().get(childPosition);

        Logger.d("groupPosition===" + groupPosition + ",childPosition===" + childPosition + ",name===" + person.getName()+",img==="+person.getTximage());

        //人员头像
        if(Validate.isNull(person.getTximage())){
        // With no image URL the avatar falls back to text from the name. This local variable hides
        // the field of the same name.
        String  name= person.getName() ;
        if(Validate.noNull(name)) {
            // Spaces are removed first, then a name of three or more characters keeps only its
            // last two. For example, "A BCD" becomes "ABCD" and then "CD"; "AB" stays "AB".
            name=name.replace(" ", "");
            if (name.length() >= 3) {
                name = name.substring(name.length() - 2, name.length());
            }

            Logger.d("groupPosition===" + person.getName());
            myCircle.setText(name);
            myCircle.setTextSize(12);
            myCircle.setTextColor(Color.WHITE);
            myCircle.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.GONE);
        } else {
            // With neither an image nor a name, the row shows the default person drawable.
            myCircle.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            // Clearing the view's Glide request stops an earlier load from another row landing on
            // this recycled ImageView after the default drawable is set.
            Glide.with(context).clear(mIcon);
            mIcon.setImageResource(R.drawable.forman);
        }}
        else {

            // With a URL, the text circle is hidden and the image view shows the loaded picture.
            myCircle.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);

            //头像的地址
            String url= person.getTximage();
            Logger.d("url===========" + url);

            //加载头像
            glideRequest = Glide.with(context);
            // GlideCircleTransform crops the picture to a circle; forman is shown while it loads
            // and if it fails.
            glideRequest.load(url) .apply(new RequestOptions().fitCenter().transform(new GlideCircleTransform(context)).placeholder(R.drawable.forman).error(R.drawable.forman))
                    .into(mIcon);

        }


        //人员姓名
        mChildName.setText(person.getName() );

        //部门
        if(Validate.isNull(person.getBm() )&&Validate.isNull(person.getZw()))
            mBumen.setText("");
        else
            mBumen.setText("  （"+person.getBm() +" "+person.getZw() +"）");


            //电话
         if(Validate.isNull(person.getPhone())){

            // mZhiwu carries the phone line; when no phone is set, a fixed no-contact message is
            // shown.
            mZhiwu.setText("暂无联系方式");}
            else
             mZhiwu.setText(person.getPhone()) ;

       // Captured as final for the listener. A new listener is attached on every bind, so a
       // recycled view always reports the person it currently shows.
       final Renyuan_M clickedPerson = mDatas.get(groupPosition).getItems().get(childPosition);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Hands the tapped person's id and phone to the registered callback.
                    click.click(clickedPerson.getId(),clickedPerson.getPhone());
            }
        });
        return view;
    }


    //在adapter的内部接口中公开回调的方法
    private Click click;
    /**
     * Callback for avatar taps; it receives the person's id and phone.
     */
    public interface Click{
        public void click(String id, String phone);
    }
    /**
     * Stores the receiver that getChildView's avatar listeners call.
     */
    public void setClick(DataAdapter.Click click)
    {
        this.click=click;
    }

}
