/*
 * Tests the contact list in the new-conversation screen, an ExpandableListView of departments with
 * people under each one. openDepartment loads the list as wangfang, checks that lxrlist was
 * requested, expands 高一年级 and checks a person row's title and phone. It sets the fields add and
 * list, so each test calls it first. One test taps a person to open a chat, and the other taps the
 * avatar to open the personal-info screen.
 */
package com.garvanix.qfsdfx.fragment;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;
import com.garvanix.qfsdfx.activity.PersonalInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LxrFragmentTest extends AppTest {

    /**
     * Assigned by openDepartment and read by the tests afterwards; the fields are null until it
     * runs.
     */
    private AddXiaoxiActivity add;
    private ExpandableListView list;

    /** wangfang's new-conversation screen with the department 高一年级 opened. */
    private void openDepartment() throws Exception {
        add = addXiaoxi("wangfang", "123456");
        list = add.findViewById(R.id.explistview);
        waitFor("departments", () -> findText(list, "家长委员会") != null);
        assertTrue(backend.asked().contains("/app_rz/api/phonerzpt/lxrlist"));
        tapRow(list, "高一年级");
        waitFor("people of 高一年级", () -> findText(list, "陈静") != null);
        // The title text is matched exactly, including its two leading spaces and full-width
        // parentheses.
        assertTrue(findText(list, "  （高一年级 班主任）") != null && findText(list, "13800000002") != null);
    }

    @Test
    public void tappingPersonOpensChatWithThem() throws Exception {
        openDepartment();
        tapRow(list, "李军");
        // Opens conversation h01 with u002 and isdrdh 0, the same values the search test sees for
        // this one-to-one chat.
        chatOpened(add, "h01", "u002", "李军", 0);
        assertTrue(backend.asked().contains("/app_rz/api/phonerzpt/newchat"));
    }

    @Test
    public void tappingAvatarShowsPersonalInfo() throws Exception {
        openDepartment();
        // findText returns the name TextView, and three getParent calls climb to the row view that
        // holds the img avatar. A change in the row layout's nesting depth changes how many levels
        // are needed.
        click(((android.view.View) findText(list, "李军").getParent().getParent().getParent()).findViewById(R.id.img));
        final PersonalInfoActivity info = next(add, PersonalInfoActivity.class);
        waitFor("personal info", () -> "李军".equals(text(info, R.id.name_tv1)));
        assertEquals("示例实验学校", text(info, R.id.danwei_tv2));
        assertEquals("高一年级", text(info, R.id.bumen_tv3));
        assertEquals("班主任", text(info, R.id.zhiwu_tv4));
        assertEquals("男", text(info, R.id.xingbie_tv5));
        assertEquals("1988-06-12", text(info, R.id.csrq_tv5));
        assertEquals("lijun@school.example", text(info, R.id.youxiang_tv5));
        assertEquals("13800000002", text(info, R.id.phone_tv5));
        // The avatar image is requested after the text fields are filled, so the test polls until
        // the backend's recorded requests include u002.png.
        waitFor("avatar", () -> backend.asked().toString().contains("images/u002.png"));
    }

    /**
     * Reads a TextView's text as a String for exact comparison.
     */
    private static String text(PersonalInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
