/*
 * Exercises contact search: text goes into lxr_search, tv_search starts the query, and matches
 * appear in a RecyclerView. When the search is opened from the new-conversation screen, tapping a
 * result opens the chat at once. When it is opened directly after login, tapping a result shows an
 * action sheet whose choices start a chat, a call or an SMS, or write a contact to the phone.
 * Empty and unmatched queries are checked against the number of lxrsearch requests the backend
 * saw.
 */
package com.garvanix.qfsdfx.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LxrSearchActivityTest extends AppTest {

    private static RecyclerView search(final LxrSearchActivity s, String text, final String expect) throws Exception {
        final RecyclerView results = s.findViewById(R.id.recycler);
        ((TextView) s.findViewById(R.id.lxr_search)).setText(text);
        click(s.findViewById(R.id.tv_search));
        // Results come from the backend, so this waits for the expected text; the caller gets the
        // same RecyclerView for later taps and checks.
        waitFor(expect, () -> findText(results, expect) != null);
        return results;
    }

    @Test
    public void fromNewConversationResultOpensChat() throws Exception {
        AddXiaoxiActivity add = addXiaoxi("wangfang", "123456");
        click(add.findViewById(R.id.add_xiaoxi_search));
        LxrSearchActivity s = next(add, LxrSearchActivity.class);
        RecyclerView results = search(s, "李", "李军");
        assertTrue(findText(results, "（示例实验学校）") != null && findText(results, "13800000002") != null);
        tapRow(results, "李军");
        chatOpened(s, "h01", "u002", "李军", 0);
        // No action sheet appears: on this path the row opens the chat directly.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActionSheetDialog);
    }

    /** Taps the result, then the choice in the action sheet it offers; the sheet closes. */
    private static void choose(LxrSearchActivity s, RecyclerView results, String choice) throws Exception {
        // Always taps the same row text, so callers must have searched for that contact first.
        tapRow(results, "陈静");
        final Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheetDialog && sheet.isShowing());
        // The sheet's ListView is found as the parent of its first choice's text view. The wanted
        // choice is then awaited, because its row can bind after the sheet shows.
        final ListView items = (ListView) findText(sheet.getWindow().getDecorView(), "发送消息").getParent();
        waitFor(choice, () -> findText(items, choice) != null);
        tapRow(items, choice);
        // The sheet closes after each choice, so the next choose call taps the row again and gets
        // a new sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void openedOtherwiseResultOffersChatCallSmsAndContacts() throws Exception {
        login("wangfang", "123456");
        LxrSearchActivity s = Robolectric.buildActivity(LxrSearchActivity.class).setup().get();
        RecyclerView results = search(s, "陈静", "陈静");

        choose(s, results, "发送消息");
        chatOpened(s, "h02", "u003", "陈静", 0);

        choose(s, results, "拨号呼叫");
        // Calling asks for confirmation first; only the positive button starts the ACTION_CALL
        // intent.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        choose(s, results, "发送短信");
        Intent sms = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003", sms.getDataString());

        choose(s, results, "添加至通讯录");
        assertEquals("联系人已添加至手机通讯录！", toast());
        List<ShadowContentResolver.InsertStatement> inserts = new ArrayList<>();
        // Only inserts under the contacts authority are kept, so writes to other providers cannot
        // shift the indexes below.
        for (ShadowContentResolver.InsertStatement i : shadowOf(s.getContentResolver()).getInsertStatements())
            if (ContactsContract.AUTHORITY.equals(i.getUri().getAuthority())) inserts.add(i);
        // There are three inserts in order: the raw contact, then the name row, then the phone
        // row. Both data rows carry the same raw contact id.
        assertEquals(3, inserts.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, inserts.get(0).getUri());
        ContentValues name = inserts.get(1).getContentValues(), phone = inserts.get(2).getContentValues();
        assertEquals("陈静", name.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        assertEquals("13800000003", phone.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals(name.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
    }

    @Test
    public void sendMessageFromTheSheetGivesTheChatThePartnersPhone() throws Exception {
        login("wangfang", "123456");
        LxrSearchActivity s = Robolectric.buildActivity(LxrSearchActivity.class).setup().get();
        choose(s, search(s, "陈静", "陈静"), "发送消息");
        // An array holder is used for the lambda; the intent is taken once because
        // getNextStartedActivity removes it.
        Intent[] chat = {null};
        waitFor("chat", () -> (chat[0] = shadowOf(s).getNextStartedActivity()) != null);
        assertEquals("13800000003", chat[0].getStringExtra("phone"));
    }

    @Test
    public void emptySearchClearsResultsAndNoMatchSaysSo() throws Exception {
        login("wangfang", "123456");
        LxrSearchActivity s = Robolectric.buildActivity(LxrSearchActivity.class).setup().get();
        // A phone prefix also matches. The request count is taken after this search so the test
        // can show that the empty query asks for nothing.
        final RecyclerView results = search(s, "1380000", "张敏");
        int asked = searches();
        ((TextView) s.findViewById(R.id.lxr_search)).setText("");
        click(s.findViewById(R.id.tv_search));
        // An empty box clears the rows without a request, so the count stays the same.
        waitFor("results cleared", () -> results.getChildCount() == 0);
        assertEquals(asked, searches());

        ((TextView) s.findViewById(R.id.lxr_search)).setText("赵六");
        click(s.findViewById(R.id.tv_search));
        waitFor("no-match toast", () -> "暂无相关数据".equals(toast()));
    }

    @Test
    public void noMatchAfterResultsAndAnEmptyBoxAfterItShowNoEarlierRows() throws Exception {
        login("wangfang", "123456");
        LxrSearchActivity s = Robolectric.buildActivity(LxrSearchActivity.class).setup().get();
        RecyclerView results = search(s, "张", "张晓");
        assertEquals(2, results.getChildCount());
        ((TextView) s.findViewById(R.id.lxr_search)).setText("刘");
        click(s.findViewById(R.id.tv_search));
        waitFor("no-match toast", () -> "暂无相关数据".equals(toast()));
        // A query with no match also removes the rows of the previous search.
        assertEquals(0, results.getChildCount());
        ((TextView) s.findViewById(R.id.lxr_search)).setText("");
        click(s.findViewById(R.id.tv_search));
        // This is checked right after the click, with no wait, because an empty box sends no
        // request.
        assertEquals(0, results.getChildCount());
    }

    private static int searches() {
        return java.util.Collections.frequency(backend.asked(), "/app_rz/api/phonerzpt/lxrsearch");
    }
}
