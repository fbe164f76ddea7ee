/*
 * Tests the message search screen, which is opened from the first tab of the main activity after
 * logging in as wangfang. Each test types a query into lxr_search and submits it by tapping the
 * view with id cancel, then waits for the recycler to change, because results arrive
 * asynchronously. The first test checks the single match and the extras of the chat it opens. The
 * second runs a search that has results and then one with none, and checks that the list empties.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.general.General;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class XiaoxiSearchActivityTest extends AppTest {

    /**
     * Every test starts here: it switches to tab 1, taps the search icon and returns the activity
     * that main started, so the login and navigation steps are shared.
     */
    private XiaoxiSearchActivity openSearch() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_1));
        click(main.findViewById(R.id.xiaoxi_search));
        return next(main, XiaoxiSearchActivity.class);
    }

    @Test
    public void resultsListedAndTappingOneOpensItsChat() throws Exception {
        XiaoxiSearchActivity search = openSearch();
        ((TextView) search.findViewById(R.id.lxr_search)).setText("李");
        // Setting the text is followed by a tap on cancel, which is what this flow uses to submit
        // the query.
        click(search.findViewById(R.id.cancel));
        RecyclerView rv = search.findViewById(R.id.recycler);
        // Polls until the recycler has laid out at least one child; reading row 0 before that
        // would give null.
        waitFor("results", () -> rv.getChildCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("李军|已经打印好了", ((TextView) row.findViewById(R.id.mess_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.mess_content)).getText());
        // A tap on the whole row must start nothing (the next line checks this); only the inner
        // content view opens the chat.
        click(row);
        assertNull(shadowOf(search).getNextStartedActivity());
        click(row.findViewById(R.id.content));
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The default of -1 makes a missing isdrdh extra show up as -1 instead of passing as 0.
        assertEquals("h01|u002|0", chat.getStringExtra("id") + "|" + chat.getStringExtra("lxrid") + "|" + chat.getIntExtra("isdrdh", -1));
        // The avatar extra is the General.tb_format_img prefix followed by the relative image
        // path.
        assertEquals(General.tb_format_img + "images/u002.png", chat.getStringExtra("tximage"));
    }

    @Test
    public void emptyResultShowsNone() throws Exception {
        XiaoxiSearchActivity search = openSearch();
        RecyclerView rv = search.findViewById(R.id.recycler);
        ((TextView) search.findViewById(R.id.lxr_search)).setText("教研");
        click(search.findViewById(R.id.cancel));
        // Waits for the first search's single row so that the second search is seen clearing a
        // list that was not already empty.
        waitFor("results", () -> rv.getChildCount() == 1);
        ((TextView) search.findViewById(R.id.lxr_search)).setText("没有这样的消息");
        click(search.findViewById(R.id.cancel));
        // The empty search still answers with the success toast, so waiting on it ensures the
        // response was handled before the emptiness checks.
        waitFor("answer", () -> "数据加载成功!!".equals(toast()));
        // Both the laid-out children and the adapter count must be zero, so old rows are not
        // merely hidden.
        assertEquals(0, rv.getChildCount());
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
