package com.garvanix.qfsdfx.activity;

import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XgmmActivityTest extends AppTest {

    private static XgmmActivity open() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_3));
        click(main.findViewById(R.id.mmxg_layout));
        return next(main, XgmmActivity.class);
    }

    private static void submit(XgmmActivity xgmm, String oldpwd, String newpwd) {
        ((TextView) xgmm.findViewById(R.id.xgmm_old_pwd)).setText(oldpwd);
        ((TextView) xgmm.findViewById(R.id.xgmm_new_pwd)).setText(newpwd);
        click(xgmm.findViewById(R.id.xgmm_submit));
    }

    private static String password() {
        return (String) ((Map<?, ?>) ((List<?>) backend.data().get("users")).get(0)).get("pwd");
    }

    @Test
    public void emptyFieldOrWrongOldPasswordIsRefused() throws Exception {
        XgmmActivity xgmm = open();
        submit(xgmm, "123456", "");
        // An empty field is reported on screen, not by toast, and no request is sent.
        assertNotNull(findText(xgmm.getWindow().getDecorView(), "原密码或新密码不能为空"));
        // This gives a wrongly sent request time to reach the backend.
        Thread.sleep(300);
        assertFalse(backend.asked().contains("/app_rz/api/phonerzpt/xiugaimima"));

        submit(xgmm, "111111", "abc123");
        waitFor("refusal", () -> "原密码错误".equals(toast()));
        // With a wrong old password the screen stays open and the stored password is unchanged.
        assertFalse(xgmm.isFinishing());
        assertEquals("123456", password());
    }

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() throws Exception {
        XgmmActivity xgmm = open();
        submit(xgmm, "123456", "abc123");
        waitFor("changed", () -> "修改成功!!".equals(toast()));
        assertTrue(xgmm.isFinishing());

        // A fresh LoginActivity is used, so the old password is tried against the backend.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) old.findViewById(R.id.login_edt_username)).setText("wangfang");
        ((TextView) old.findViewById(R.id.login_edt_pwd)).setText("123456");
        click(old.findViewById(R.id.login_img_logbtn));
        waitFor("old password refused", () -> "用户名或密码错误".equals(toast()));
        // A refused login starts no activity.
        assertNull(shadowOf(old).getNextStartedActivity());

        login("wangfang", "abc123");
    }
}
