package com.garvanix.qfsdfx.activity;

import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyUserNameShowsSnackbarAndSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edt_pwd)).setText("123456");
        click(login.findViewById(R.id.login_img_logbtn));
        Thread.sleep(300);
        assertNotNull(findText(login.getWindow().getDecorView(), "账号或密码不能为空"));
        assertNull(shadowOf(login).getNextStartedActivity());
        for (String path : backend.asked()) assertTrue(path, path.endsWith("appUpdate.txt"));
    }
}
