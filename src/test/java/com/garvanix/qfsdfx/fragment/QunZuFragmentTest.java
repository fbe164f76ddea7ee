package com.garvanix.qfsdfx.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;

import org.junit.Test;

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
        tapRow(sections, "教研组");
        tapRow(sections, "班级群");
        waitFor("groups of both sections", () -> findText(sections, "语文教研组") != null && findText(sections, "高一(1)班家校群") != null);
        View first = sections.getChildAt(0);
        tapRow((RecyclerView) first.findViewById(R.id.lxr_recycler_child), "语文教研组");
        chatOpened(add, "h03", "g01", "语文教研组", 1);
        tapRow(sections, "班级群");
        assertEquals(View.GONE, sections.getChildAt(1).findViewById(R.id.lxr_recycler_child).getVisibility());
    }
}
