/*
 * Drives MainActivity after a real login against the backend replacement: bottom tabs swapping
 * fragments in main_group, back needing two presses to finish, and how Umeng pushes reach the app.
 * Push tests first add a message to the backend's data with newMessage, then hand a notification
 * built by push to the handler PushAgent holds, then poll the conversation list's rows through row
 * until the reload shows up. Where a chat is opened, MainActivity is paused and resumed by hand
 * around it, so the list's return-to-front path runs as on a device.
 */
package com.garvanix.qfsdfx;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.fragment.Tab1Fragment;
import com.garvanix.qfsdfx.fragment.Tab2Fragment;
import com.garvanix.qfsdfx.fragment.Tab3Fragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.test.platform.app.InstrumentationRegistry;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** The one tab fragment shown in main_group. */
    private static Fragment shown(MainActivity main) {
        // Only fragments placed in main_group that are not hidden count; the assertion inside the
        // loop fails as soon as a second visible one turns up, so a tab switch that shows a new
        // fragment without hiding the old one is caught here.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_group && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f;
            }
        }
        // Fails when no tab fragment is visible at all.
        assertNotNull(shown);
        return shown;
    }

    @Test
    public void switchingTabsShowsEachTab() throws Exception {
        final MainActivity main = login("wangfang", "123456");
        Fragment apps = shown(main);
        // The apps tab is the one shown right after login, and its text is checked without
        // waiting, so it must be in place as soon as login returns.
        assertTrue(apps instanceof Tab2Fragment);
        assertNotNull(findText(apps.getView(), "OA系统"));

        click(main.findViewById(R.id.tab_radiobutton_1));
        assertTrue(shown(main) instanceof Tab1Fragment);
        // The conversations come from the backend on a background connection, so this needs
        // waitFor rather than a direct check.
        waitFor("conversations", () -> findText(shown(main).getView(), "李军") != null);

        click(main.findViewById(R.id.tab_radiobutton_3));
        assertTrue(shown(main) instanceof Tab3Fragment);
        // The profile tab's name is checked directly, so it must be there without any later
        // answer.
        assertNotNull(findText(shown(main).getView(), "王芳"));

        click(main.findViewById(R.id.tab_radiobutton_2));
        // Same instance, not just same class: going back to a tab must show the existing fragment
        // again, not create a new one.
        assertSame(apps, shown(main));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = login("wangfang", "123456");
        // The first back only warns with a toast and leaves the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // A second back right after the first one finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }


    /** A notification as Umeng's service hands it to the app: builder_id, and the chat it is about in extra. */
    private static UMessage push(int builderId) throws Exception {
        // builder_id varies by test; extra names the conversation (messId), partner (lxrId, lxr),
        // isdrdh as the string '0' and a relative tximage path, which notificationTapOpensThatChat
        // shows arriving as the int 0 and a full URL. org.json accepts the unquoted keys and
        // single quotes.
        JSONObject json = new JSONObject("{msg_id:'uu01', display_type:'notification', body:{ticker:'新消息', title:'李军',"
                + " text:'今晚开会', after_open:'go_custom', builder_id:" + builderId + "}, extra:{messId:'h01', lxrId:'u002', lxr:'李军',"
                + " isdrdh:'0', tximage:'images/u002.png'}}");
        return new UMessage(json);
    }

    @SuppressWarnings("unchecked")
    private static void newMessage() {
        // Appends a message for conversation h01 from u002 to the backend's live "messages" list,
        // so the app's next list load includes it; the backend restarts with fresh data before
        // each test, so the entry never carries over.
        Map<String, Object> m = new HashMap<>();
        m.put("xxid", "m99");
        m.put("hhid", "h01");
        m.put("userid", "u002");
        m.put("sms_type", "1");
        m.put("stime", "2025-03-09 19:00:00");
        m.put("content", "今晚开会");
        ((List<Map<String, Object>>) backend.data().get("messages")).add(m);
    }

    /** Name and last text of the list's row at position i ("" while there is none). */
    private static String row(MainActivity main, int i) {
        // Reads laid-out RecyclerView children, not the adapter, so i is the i-th visible row;
        // returning "" while fewer rows exist lets waitFor keep polling instead of failing on a
        // missing child.
        RecyclerView rv = main.findViewById(R.id.receive_recycler);
        if (rv.getChildCount() <= i) return "";
        return ((TextView) rv.getChildAt(i).findViewById(R.id.mess_name)).getText() + "|"
                + ((TextView) rv.getChildAt(i).findViewById(R.id.mess_content)).getText();
    }

    @Test
    public void pushWhileTheListShowsReloadsIt() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_1));
        // Row 1 starts as the group conversation; the check at the end proves the list was
        // reloaded, not just redrawn.
        waitFor("list", () -> row(main, 1).equals("语文教研组(3)|课件已上传到文库系统"));
        newMessage();
        PushAgent.getInstance(main).getMessageHandler().handleMessage(main, push(1));
        waitFor("reloaded", () -> row(main, 1).equals("李军|今晚开会"));
        // The push also posts a system notification titled from the push's title; get(0) is the
        // first one posted in this test.
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("李军", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushAfterAChatWasOpenedAndClosedReloadsTheList() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_1));
        waitFor("list", () -> row(main, 0).startsWith("陈静|"));
        RecyclerView rv = main.findViewById(R.id.receive_recycler);
        // Kept to detect the reload on return: a reload sets a new adapter, so comparing by
        // identity tells it apart from a redraw.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        click(rv.getChildAt(0).findViewById(R.id.content));
        // Pausing by hand makes MainActivity see the chat come to the front, as the chat is built
        // separately.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        SessionActivity chat = next(main, SessionActivity.class);
        click(chat.findViewById(R.id.back));
        assertTrue(chat.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Waits for both the new adapter and its first row, so the push below hits the list as it
        // stands after the return.
        waitFor("list reloaded on return", () -> rv.getAdapter() != before && row(main, 0).startsWith("陈静|"));
        newMessage();
        PushAgent.getInstance(main).getMessageHandler().handleMessage(main, push(1));
        waitFor("reloaded", () -> row(main, 1).equals("李军|今晚开会"));
    }

    @Test
    public void pushThroughMainActivityReloadsTheShownList() throws Exception {
        MainActivity main = login("wangfang", "123456");
        // MainActivity's handler, as BaseActivity.onCreate registers it (Tab1Fragment registers its own once it is made)
        UHandler mainHandler = PushAgent.getInstance(main).getMessageHandler();
        // MainActivity's own handler with builder_id 0 before the conversations tab was ever
        // opened.
        mainHandler.handleMessage(main, push(0));
        shadowOf(Looper.getMainLooper()).idle();
        // A negative check can only wait a fixed time: 300 ms gives any background request time to
        // reach the backend before asked() is read.
        Thread.sleep(300);
        assertFalse(backend.asked().contains("/app_rz/api/phonerzpt/xiaoxilist"));
        click(main.findViewById(R.id.tab_radiobutton_1));
        waitFor("list", () -> row(main, 1).equals("语文教研组(3)|课件已上传到文库系统"));
        newMessage();
        // Once the tab exists, the same handler and builder_id do reload the list.
        mainHandler.handleMessage(main, push(0));
        waitFor("reloaded", () -> row(main, 1).equals("李军|今晚开会"));
    }

    @Test
    public void afterAChatIsClosedPushesAreHandledByTheScreenBackInFront() throws Exception {
        MainActivity main = login("wangfang", "123456");
        UMessage tap = push(1);
        // clickOrDismiss marks the message as a tap, which is what the click handler acts on.
        tap.clickOrDismiss = true;
        PushAgent.getInstance(main).getNotificationClickHandler().handleMessage(main, tap);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ActivityController<SessionActivity> chat = Robolectric.buildActivity(SessionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits for a message from the chat's history so the chat has fully loaded before it is
        // closed.
        waitFor("the chat", () -> findText(chat.get().getWindow().getDecorView(), "已经打印好了") != null);
        click(chat.get().findViewById(R.id.back));
        // Destroying the chat's controller ends it, as on a device once back finishes it.
        chat.pause().stop().destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Counts chat requests so far; the push below must add none, since the closed chat may no
        // longer react.
        int reloads = Collections.frequency(backend.asked(), "/app_rz/api/phonerzpt/chat");
        PushAgent.getInstance(main).getMessageHandler().handleMessage(main, push(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Equal counts mean no chat reloaded after it was closed.
        assertEquals("the closed chat reloaded", reloads, Collections.frequency(backend.asked(), "/app_rz/api/phonerzpt/chat"));
        PushAgent.getInstance(main).getNotificationClickHandler().handleMessage(main, tap);
        // A second tap still starts an activity, so the screen back in front now handles it.
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationTapOpensThatChat() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_1));
        UMessage msg = push(1);
        msg.clickOrDismiss = true;
        PushAgent.getInstance(main).getNotificationClickHandler().handleMessage(main, msg);
        // peek leaves the intent queued so next below can still build the chat from it.
        Intent chat = shadowOf(main).peekNextStartedActivity();
        // All extras in one string: the tximage from the push becomes an absolute URL on this
        // test's backend port under /app_rz/.
        assertEquals("h01|u002|李军|0|http://127.0.0.1:" + backend.port() + "/app_rz/images/u002.png", chat.getStringExtra("id") + "|"
                + chat.getStringExtra("lxrid") + "|" + chat.getStringExtra("lxr") + "|" + chat.getIntExtra("isdrdh", -1) + "|"
                + chat.getStringExtra("tximage"));
        SessionActivity session = next(main, SessionActivity.class);
        waitFor("the chat", () -> findText(session.getWindow().getDecorView(), "已经打印好了") != null);
    }
}
