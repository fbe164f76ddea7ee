/*
 * Robolectric tests of the Me tab: the profile header, the push-subscription switch with its
 * confirm dialogs, and logging out. meTab logs in and selects the third tab. answer finds the
 * latest dialog, checks its message and clicks a button by its text. The push test reads
 * BaseApplication.mPushAgent.getCallback() after each step; a new callback object shows that a
 * confirmed change reached the push agent, and the same one shows that a cancelled one did not.
 */
package com.garvanix.qfsdfx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.LoginActivity;
import com.garvanix.qfsdfx.base.BaseApplication;
import com.umeng.message.IUmengCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Tab3FragmentTest extends AppTest {

    private static MainActivity meTab(String user, String pwd) throws Exception {
        MainActivity main = login(user, pwd);
        click(main.findViewById(R.id.tab_radiobutton_3));
        return main;
    }

    /** Clicks the button of the shown confirm dialog (utils.dialog.AlertDialog) after checking its message. */
    private static void answer(String message, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The most recent dialog must still be showing, so a stale or already closed dialog fails
        // here instead of being clicked.
        assertTrue(dialog.isShowing());
        // The message is checked before clicking, so a dialog asking a different question fails
        // the test.
        assertNotNull(findText(dialog.getWindow().getDecorView(), message));
        click(findText(dialog.getWindow().getDecorView(), button));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void headerShowsMaleUserWithManIcon() throws Exception {
        MainActivity main = meTab("lijun", "123456");
        assertEquals("李军", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // getCreatedFromResId shows which drawable resource the sex icon was built from.
        assertEquals(R.drawable.man, shadowOf(((ImageView) main.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
        waitFor("avatar", () -> backend.asked().contains("/app_rz/images/u002.png"));
    }

    @Test
    public void pushSwitchAsksAndTurnsPushOffAndOn() throws Exception {
        MainActivity main = meTab("wangfang", "123456");
        Switch push = main.findViewById(R.id.tsSwitch);
        assertTrue(push.isChecked());
        // This callback is the reference point for telling whether disable or enable was later
        // called.
        IUmengCallback before = BaseApplication.mPushAgent.getCallback();

        click(push);
        answer("您确定要取消订阅吗？", "取消");
        // After cancelling, the switch stays on and the callback is unchanged, so nothing reached
        // the push agent.
        assertTrue(push.isChecked());
        assertSame(before, BaseApplication.mPushAgent.getCallback());

        click(push);
        answer("您确定要取消订阅吗？", "确定");
        assertEquals("取消订阅！", toast());
        assertFalse(push.isChecked());
        IUmengCallback disabled = BaseApplication.mPushAgent.getCallback();
        assertNotSame(before, disabled); // handed to PushAgent.disable

        click(push);
        // Turning push back on waits for confirmation: the switch stays off until the user
        // confirms.
        assertFalse(push.isChecked());
        answer("您确定要订阅推送吗？", "确定");
        assertEquals("订阅成功！", toast());
        assertTrue(push.isChecked());
        assertNotSame(disabled, BaseApplication.mPushAgent.getCallback()); // handed to PushAgent.enable
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        MainActivity main = meTab("wangfang", "123456");
        View logout = main.findViewById(R.id.botten_bottem);
        click(logout);
        answer("您确定要退出当前账号吗？", "取消");
        // Cancelling the logout question leaves the main screen open.
        assertFalse(main.isFinishing());
        click(logout);
        answer("您确定要退出当前账号吗？", "确定");
        assertTrue(main.isFinishing());
        // peekNextStartedActivity leaves the intent in place, so next() can still build the login
        // screen from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("iszhuxiao", false));
        LoginActivity login = next(main, LoginActivity.class);
        // The login screen comes back with the logged-out username already filled in.
        assertEquals("wangfang", ((TextView) login.findViewById(R.id.login_edt_username)).getText().toString());
    }
}
