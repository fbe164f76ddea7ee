/*
 * Tests the conversation list on the main activity's first tab. The backend data is seeded before
 * login with extra groups, conversations and messages, and the list is then driven through
 * synthetic touch gestures: a sideways swipe opens a row's pin or delete menu, an upward drag at
 * the bottom loads the next page, and a downward drag at the top reloads the first page. openList
 * sets the shared fields main and rv, so it must run before row, names, pullUp or menu. row
 * scrolls a position into view and idles the main looper so the item is laid out before it is
 * read. The tests check ordering, labels, paging, pin and delete results, the chat intent and a
 * refresh layout built in code.
 */
package com.garvanix.qfsdfx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.utils.swipyrefresh.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Tab1FragmentTest extends AppTest {
    /**
     * Both fields are set by openList and used by every helper below.
     */
    private MainActivity main;
    private RecyclerView rv;

    private void openList(String user, String pwd) throws Exception {
        main = login(user, pwd);
        click(main.findViewById(R.id.tab_radiobutton_1));
        rv = main.findViewById(R.id.receive_recycler);
        // Waits for the adapter and at least one laid-out child, since the adapter can be attached
        // while the list is still empty.
        waitFor("the list", () -> rv.getAdapter() != null && rv.getChildCount() > 0);
    }

    /**
     * Scrolls the position to the top with offset 0 and idles the main looper so that layout runs;
     * only laid-out positions have a holder.
     */
    private View row(int position) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView; // null while the list is being laid out anew
    }

    private static String text(View row, int id) {
        // A missing row gives "?" so that name lists mismatch and waitFor polls again; a hidden
        // view such as an absent unread count gives "-".
        if (row == null) return "?";
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    /** The names of all rows, top to bottom. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Calls row for each position, so the list is scrolled through every item and is left at
        // the last one.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) names.add(text(row(i), R.id.mess_name));
        return names;
    }

    private void waitForNames(List<String> expected) throws Exception {
        // Polls because a row can be null mid-layout, which puts "?" into the names.
        waitFor("rows " + expected, () -> expected.equals(names()));
    }

    /**
     * Sends down, a 30-pixel move along each axis's direction, the move to the end point and up,
     * 10 ms apart. For example, drag(row, 300, 30, 50, 30) moves x from 300 to 270 and then to 50,
     * while y stays at 30 because signum(0) is 0.
     */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x0 + Math.signum(x1 - x0) * 30, y0 + Math.signum(y1 - y0) * 30, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Slides the row open, taps the menu item and confirms the dialog. */
    private void menu(int position, int item) {
        View row = row(position);
        // A right-to-left drag reveals the menu, and an open menu leaves the row with a positive
        // scrollX.
        drag(row, 300, 30, 50, 30);
        assertTrue("menu open", row.getScrollX() > 0);
        click(row.findViewById(item));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog is the latest one shown, and it is confirmed through its 确定
        // button.
        click(findText(dialog.getWindow().getDecorView(), "确定"));
        assertFalse(dialog.isShowing());
    }

    private void pullUp() {
        // Scrolls to the last row first so the list is at its bottom when the layout is dragged
        // 280 pixels upward, from height minus 20 to height minus 300.
        row(rv.getAdapter().getItemCount() - 1);
        View layout = main.findViewById(R.id.refresh_layout_receive);
        drag(layout, 100, layout.getHeight() - 20, 100, layout.getHeight() - 300);
    }

    /** 12 more groups of wangfang with a conversation each, older than hers: 第01组 newest. */
    private static void moreConversations() {
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> g = new HashMap<>(), c = new HashMap<>();
            g.put("id", "gx" + i);
            g.put("name", String.format("第%02d组", i));
            g.put("members", new ArrayList<>(Arrays.asList("u001", "u002")));
            c.put("hhid", "hx" + i);
            c.put("isdrhh", "1");
            c.put("group", "gx" + i);
            // The day is 28 minus i, so 第01组 gets 2025-02-27 and 第12组 gets 2025-02-16, which makes
            // 第01组 the newest. Two members give each name the suffix (2).
            c.put("ctime", String.format("2025-02-%02d 08:00:00", 28 - i));
            list("groups").add(g);
            list("conversations").add(c);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        // Backend data is a map of lists keyed by table name; the cast is unchecked.
        return (List<Map<String, Object>>) backend.data().get(key);
    }

    private static Map<String, Object> message(String hhid, String type, String stime, String content) {
        Map<String, Object> m = new HashMap<>();
        // The message id is derived from stime, so two messages with the same stime share an id.
        m.put("xxid", "mx" + stime);
        m.put("hhid", hhid);
        m.put("userid", "u002");
        m.put("sms_type", type);
        m.put("stime", stime);
        m.put("content", content);
        return m;
    }

    @Test
    public void listShowsRowsPinnedFirst() throws Exception {
        // Type 1 is text with an emoji token, and type 2 is a voice file path that the row shows
        // as [语音].
        list("messages").add(message("h01", "1", "2025-03-08 10:00:00", "[微笑]好的"));
        list("messages").add(message("h03", "2", "2025-03-07 10:00:00", "voice/v01.amr"));
        openList("wangfang", "123456");
        // With these messages, 李军's newer message puts him above the group; without them, as in
        // later tests, the group comes before 李军.
        assertEquals(Arrays.asList("陈静", "李军", "语文教研组(3)"), names());
        View chen = row(0), li = row(1), group = row(2);
        // For the pinned row, the menu label offers the opposite action (取消置顶), the unread count
        // is hidden and the avatar circle shows the name.
        assertEquals("[图片]|2025-03-05 14:10|-|陈静|取消置顶", text(chen, R.id.mess_content) + "|" + text(chen, R.id.mess_time) + "|"
                + text(chen, R.id.mess_num) + "|" + text(chen, R.id.tv_head) + "|" + text(chen, R.id.zhiding));
        CharSequence emoji = ((TextView) li.findViewById(R.id.mess_content)).getText();
        assertEquals("[微笑]好的", emoji.toString());
        // The text keeps the [微笑] token while one ImageSpan draws it.
        assertEquals(1, ((Spanned) emoji).getSpans(0, emoji.length(), ImageSpan.class).length);
        assertEquals("2025-03-08 10:00|1|置顶", text(li, R.id.mess_time) + "|" + text(li, R.id.mess_num) + "|" + text(li, R.id.zhiding));
        assertEquals("[语音]|2|-", text(group, R.id.mess_content) + "|" + text(group, R.id.mess_num) + "|" + text(group, R.id.zhiding));
    }

    @Test
    public void pullUpLoadsNextPagePullDownReloadsFirst() throws Exception {
        moreConversations();
        openList("wangfang", "123456");
        // The first page holds ten rows, and the second page adds the remaining five for fifteen
        // in all.
        List<String> first = Arrays.asList("陈静", "语文教研组(3)", "李军", "第01组(2)", "第02组(2)", "第03组(2)", "第04组(2)",
                "第05组(2)", "第06组(2)", "第07组(2)");
        assertEquals(first, names());
        pullUp();
        List<String> both = new ArrayList<>(first);
        both.addAll(Arrays.asList("第08组(2)", "第09组(2)", "第10组(2)", "第11组(2)", "第12组(2)"));
        waitForNames(both);
        row(0);
        // After scrolling to the top, a downward drag reloads; the list then goes back to the
        // first page only, not the first page appended to the second.
        drag(main.findViewById(R.id.refresh_layout_receive), 100, 20, 100, 300);
        assertEquals("已经是最新数据", toast());
        waitForNames(first);
    }

    @Test
    public void pinAndUnpinReloadTheList() throws Exception {
        openList("wangfang", "123456");
        // Row 0 is the pinned 陈静, so the pin item here unpins it.
        menu(0, R.id.zhiding);
        waitFor("unpinned", () -> "取消置顶成功!".equals(toast()));
        waitForNames(Arrays.asList("语文教研组(3)", "陈静", "李军"));
        assertEquals("置顶", text(row(1), R.id.zhiding));
        menu(2, R.id.zhiding);
        waitFor("pinned", () -> "置顶成功!".equals(toast()));
        waitForNames(Arrays.asList("李军", "语文教研组(3)", "陈静"));
        // The backend keeps, per conversation, the users who pinned it: h01 now lists u001 and h02
        // lists no one.
        Map<String, Object> h01 = list("conversations").get(0), h02 = list("conversations").get(1);
        assertEquals("[u001]|[]", h01.get("pinned") + "|" + h02.get("pinned"));
    }

    @Test
    public void rowViewsReusedWhileScrollingShowTheirOwnPinLabel() throws Exception {
        moreConversations();
        // Two one-to-one conversations with the oldest ctime fall on page 2, giving 10 + 5 + 2 =
        // 17 rows.
        for (String partner : new String[]{"u004", "u005"}) {
            Map<String, Object> c = new HashMap<>();
            c.put("hhid", "hp" + partner);
            c.put("isdrhh", "0");
            c.put("members", new ArrayList<>(Arrays.asList("u001", partner)));
            c.put("ctime", "2025-01-01 08:00:00");
            list("conversations").add(c);
        }
        openList("wangfang", "123456");
        pullUp();
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 17);
        List<String> labels = new ArrayList<>();
        // Scrolling through all rows reuses holders. Only one-to-one rows show a pin label, so
        // group rows drop out and each person row must show its own state.
        for (int i = 0; i < 17; i++) {
            View row = row(i);
            if (!"-".equals(text(row, R.id.zhiding))) labels.add(text(row, R.id.mess_name) + "|" + text(row, R.id.zhiding));
        }
        assertEquals(Arrays.asList("陈静|取消置顶", "李军|置顶", "张晓|置顶", "张敏|置顶"), labels);
    }

    @Test
    public void reloadAfterNextPageShowsFirstPageOnce() throws Exception {
        moreConversations();
        openList("wangfang", "123456");
        pullUp();
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 15);
        // Pinning 李军 at row 2 while two pages are loaded must reload to the first ten rows, not
        // add them to the fifteen already shown.
        menu(2, R.id.zhiding);
        waitFor("pinned", () -> "置顶成功!".equals(toast()));
        waitForNames(Arrays.asList("陈静", "李军", "语文教研组(3)", "第01组(2)", "第02组(2)", "第03组(2)", "第04组(2)",
                "第05组(2)", "第06组(2)", "第07组(2)"));
        pullUp();
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 15);
        // Deletes 第01组 at row 3; the reloaded first page fills the slot with 第08组.
        menu(3, R.id.shanchu);
        waitForNames(Arrays.asList("陈静", "李军", "语文教研组(3)", "第02组(2)", "第03组(2)", "第04组(2)",
                "第05组(2)", "第06组(2)", "第07组(2)", "第08组(2)"));
    }

    @Test
    public void deletingTheLastConversationEmptiesTheList() throws Exception {
        openList("zhangmin", "888888");
        assertEquals(Arrays.asList("高一(1)班家校群(4)"), names());
        menu(0, R.id.shanchu);
        waitFor("deleted", () -> "删除成功!".equals(toast()));
        // Both the adapter count and the children must reach zero, so no stale row stays drawn.
        waitFor("empty list", () -> rv.getAdapter().getItemCount() == 0 && rv.getChildCount() == 0);
        // The conversation stays in the backend at index 3 with u005 listed under deleted.
        assertEquals("[u005]", String.valueOf(list("conversations").get(3).get("deleted")));
    }

    @Test
    public void refusedDeleteKeepsTheRow() throws Exception {
        openList("wangfang", "123456");
        // Removing backend entry 0 (h01, shown as 李军 in row 2) after loading makes the delete
        // below refused, and the row list must stay unchanged.
        list("conversations").remove(0);
        menu(2, R.id.shanchu);
        waitFor("refused", () -> "会话不存在".equals(toast()));
        assertEquals(Arrays.asList("陈静", "语文教研组(3)", "李军"), names());
    }

    @Test
    public void rowTapOpensChatAndPlusOpensNewConversation() throws Exception {
        openList("wangfang", "123456");
        // A tap on the whole row starts nothing; the content view inside it opens the chat.
        click(row(2));
        assertNull(shadowOf(main).getNextStartedActivity());
        click(row(2).findViewById(R.id.content));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("h01|u002|李军|0|" + General.tb_format_img + "images/u002.png", chat.getStringExtra("id") + "|" + chat.getStringExtra("lxrid") + "|"
                + chat.getStringExtra("lxr") + "|" + chat.getIntExtra("isdrdh", -1) + "|" + chat.getStringExtra("tximage"));
        click(main.findViewById(R.id.iv_add));
        assertEquals(AddXiaoxiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshLayoutMadeInCodeShowsItsSpinner() {
        // Built in code with no XML attributes; setRefreshing(true) must still make the child at
        // index 1 visible.
        SwipyRefreshLayout layout = new SwipyRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new RecyclerView(layout.getContext()));
        layout.setRefreshing(true);
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
    }
}
