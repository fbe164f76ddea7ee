/*
 * Tests the group tab of the new-conversation screen as lijun. qz_recycler lists one section per
 * category, and each section holds its own nested lxr_recycler_child list of groups. The first
 * test opens two sections, taps a group inside the first one, checks the group chat that opens,
 * then collapses the second section. The second test seeds a group with no picture ahead of one
 * that has a picture, and binds a single ViewHolder to both to check that a reused row resets its
 * views.
 */
package com.garvanix.qfsdfx.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QunZuFragmentTest extends AppTest {

    @Test
    public void tappingGroupInFirstOfTwoOpenSectionsOpensThatGroup() throws Exception {
        AddXiaoxiActivity add = addXiaoxi("lijun", "123456");
        click(add.findViewById(R.id.add_xiaoxi_qz));
        final RecyclerView sections = add.findViewById(R.id.qz_recycler);
        waitFor("group sections", () -> findText(sections, "班级群") != null);
        assertTrue(backend.asked().contains("/app_rz/api/phonerzpt/grouplist"));
        // Both sections are opened so that the tap below must reach the nested list of the first
        // section, not the other open one.
        tapRow(sections, "教研组");
        tapRow(sections, "班级群");
        waitFor("groups of both sections", () -> findText(sections, "语文教研组") != null && findText(sections, "高一(1)班家校群") != null);
        // The first laid-out section, whose nested list is expected to contain 语文教研组.
        View first = sections.getChildAt(0);
        tapRow((RecyclerView) first.findViewById(R.id.lxr_recycler_child), "语文教研组");
        // Group chats open with isdrdh 1, unlike the 0 seen for one-to-one chats in the contact
        // tests.
        chatOpened(add, "h03", "g01", "语文教研组", 1);
        tapRow(sections, "班级群");
        // A second tap on an open header collapses it, leaving its nested list GONE rather than
        // emptied.
        assertEquals(View.GONE, sections.getChildAt(1).findViewById(R.id.lxr_recycler_child).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowReusedForGroupWithPictureShowsThePicture() throws Exception {
        Map<String, Object> g = new HashMap<>();
        g.put("id", "g03");
        g.put("name", "数学教研组");
        // An empty img is the no-picture case, in which the row shows the name in a circle instead
        // of the image.
        g.put("img", "");
        g.put("category", "教研组");
        g.put("members", new ArrayList<>(Arrays.asList("u002")));
        ((List<Map<String, Object>>) backend.data().get("groups")).add(0, g);
        AddXiaoxiActivity add = addXiaoxi("lijun", "123456");
        click(add.findViewById(R.id.add_xiaoxi_qz));
        final RecyclerView sections = add.findViewById(R.id.qz_recycler);
        waitFor("group sections", () -> findText(sections, "教研组") != null);
        tapRow(sections, "教研组");
        RecyclerView groups = sections.getChildAt(0).findViewById(R.id.lxr_recycler_child);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) groups.getAdapter();
        // A single holder of view type 0 is created by hand so that it can be bound twice, as
        // recycling would do.
        RecyclerView.ViewHolder row = adapter.createViewHolder(groups, 0);
        adapter.bindViewHolder(row, 0); // 数学教研组: no picture, the name in a circle
        adapter.bindViewHolder(row, 1); // the row reused for 语文教研组
        // After rebinding to a group with a picture, img must be VISIBLE and img_text GONE, so
        // each bind has to set both visibilities and not only those of the no-picture case.
        assertEquals(View.VISIBLE + "|" + View.GONE, row.itemView.findViewById(R.id.img).getVisibility() + "|"
                + row.itemView.findViewById(R.id.img_text).getVisibility());
    }
}
