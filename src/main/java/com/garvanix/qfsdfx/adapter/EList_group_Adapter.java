/*
 * Drives an expandable checklist in which each group row and each child row has a checkbox, and
 * both read and write the checked flags kept on the ChooseBm_M_New and ChooseCy_M_New objects in
 * the list. Ticking a group's box toggles the group and copies its new state to every child.
 * Clicking a child toggles that child, then marks the group checked only when all its children are
 * checked. Both paths end with notifyDataSetChanged, so rows are redrawn from the model flags
 * rather than from the views. Child clicks only arrive if this adapter is also registered as the
 * list's OnChildClickListener.
 */
package com.garvanix.qfsdfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.ChooseBm_M_New;
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;
import com.garvanix.qfsdfx.utils.Validate;

import java.util.List;

/**
 * 选择群组成员：部门（组）和人员（子项）都可勾选，勾选部门即选中部门下所有人员
 */
public class EList_group_Adapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private Context context;
    /**
     * Held by reference as passed in, so changes the caller makes to the list show after the next
     * notifyDataSetChanged.
     */
    private List<ChooseBm_M_New> groups;
    private LayoutInflater inflater;

    public EList_group_Adapter(Context context, List<ChooseBm_M_New> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when the list changes; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every text, image, check state and listener below is set
        // again on each call and no row keeps an earlier group's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.elist_group_item, parent, false);
        }
        final ChooseBm_M_New group = groups.get(groupPosition);
        CheckBox check = convertView.findViewById(R.id.elist_group_check);
        TextView name = convertView.findViewById(R.id.elist_group_name);
        TextView num = convertView.findViewById(R.id.elist_group_num);
        ImageView arrow = convertView.findViewById(R.id.elist_group_arrow);
        name.setText(group.getSchoolname());
        num.setText(group.getChildnum());
        arrow.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        check.setChecked(group.isChecked());
        // A new listener is attached on each bind and replaces the one left by whatever group this
        // recycled view showed before; it captures this call's group.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group flips first and its new state is then pushed to all children, e.g. a
                // checked group of 3 with one child unchecked becomes unchecked and all 3 children
                // end unchecked.
                group.toggle();
                for (int i = 0; i < group.getChildrenCount(); i++) {
                    group.getChildItem(i).setChecked(group.isChecked());
                }
                // Redraws every row, so the child checkboxes show the copied state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.elist_child_item, parent, false);
        }
        ChooseCy_M_New person = groups.get(groupPosition).getChildItem(childPosition);
        CheckBox check = convertView.findViewById(R.id.elist_child_check);
        TextView name = convertView.findViewById(R.id.elist_child_name);
        TextView bumen = convertView.findViewById(R.id.elist_child_bumen);
        check.setChecked(person.isChecked());
        name.setText(person.getName());
        // The bracket text is blanked only when Validate reports both department and position
        // empty; with just one present the other becomes "", e.g. a department alone shows as that
        // department plus a space inside the full-width brackets.
        if (Validate.isNull(person.getBm()) && Validate.isNull(person.getZw())) {
            bumen.setText("");
        } else {
            bumen.setText("（" + Validate.isNullTodefault(person.getBm(), "") + " " + Validate.isNullTodefault(person.getZw(), "") + "）");
        }
        return convertView;
    }

    /**
     * 点击人员切换勾选，部门的勾选跟着是否全部人员都选中
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ChooseBm_M_New group = groups.get(groupPosition);
        group.getChildItem(childPosition).toggle();
        // Starts true and can only turn false, so a group with no children ends up checked.
        boolean all = true;
        for (int i = 0; i < group.getChildrenCount(); i++) {
            if (!group.getChildItem(i).isChecked()) {
                all = false;
            }
        }
        group.setChecked(all);
        notifyDataSetChanged();
        // Returning true tells the list the click is handled.
        return true;
    }
}
