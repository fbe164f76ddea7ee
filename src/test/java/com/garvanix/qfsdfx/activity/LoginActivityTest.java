package com.garvanix.qfsdfx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.update.FileProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.CampusBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** LoginActivity with user name and password typed and the given roles clicked in order. */
    private static LoginActivity typed(String user, String pwd, int... roles) {
        // Roles are clicked in the given order and the last one clicked ends up selected.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edt_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_edt_pwd)).setText(pwd);
        for (int role : roles) click(login.findViewById(role));
        return login;
    }

    /**
     * Resource id of the drawable in the ImageView. It tells a selected role icon from an
     * unselected one.
     */
    private static int shown(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyUserNameShowsSnackbarAndSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edt_pwd)).setText("123456");
        click(login.findViewById(R.id.login_img_logbtn));
        // Waits so that any request the click started would already be recorded.
        Thread.sleep(300);
        assertNotNull(findText(login.getWindow().getDecorView(), "账号或密码不能为空"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Only the update check sent when the screen opens may appear; no login request.
        for (String path : backend.asked()) assertTrue(path, path.endsWith("appUpdate.txt"));
    }

    @Test
    public void loginShowsModulesOnAppsTabAndUserOnMeTab() throws Exception {
        final MainActivity main = login("wangfang", "123456");
        assertTrue(backend.asked().containsAll(Arrays.asList(
                "/app_rz/api/phonerzpt/getuserpwd", "/app_rz/api/phonerzpt/login")));
        View apps = main.findViewById(R.id.model_recyclerView);
        assertEquals(13, ((RecyclerView) apps).getAdapter().getItemCount());
        assertNotNull(findText(apps, "OA系统"));
        assertNotNull(findText(apps, "人事系统"));
        click(main.findViewById(R.id.tab_radiobutton_3));
        assertEquals("王芳", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.woman, shown(main, R.id.sex));
        // The avatar is fetched after the tab shows, so the test polls for its request.
        waitFor("avatar", () -> backend.asked().contains("/app_rz/images/u001.png"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("upwd")); // the password is not logged
        connectionsEnded();
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = typed("wangfang", "000000");
        click(login.findViewById(R.id.login_img_logbtn));
        waitFor("refusal", () -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginActivity unknown = typed("nobody", "123456"); // refused already at getuserpwd: the screen starts afresh
        click(unknown.findViewById(R.id.login_img_logbtn));
        waitFor("unknown user", () -> "用户不存在".equals(toast()));
        // An unknown user restarts the login screen instead of staying on this one.
        assertTrue(unknown.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rolePickerSendsTheRoleItShows() throws Exception {
        // Student is clicked, then teacher; only teacher stays selected.
        LoginActivity teacher = typed("wangfang", "123456", R.id.xueshneg, R.id.jiaoshi);
        assertEquals(R.drawable.xuanzhong, shown(teacher, R.id.jiaoshi));
        assertEquals(R.drawable.weixuanzhong, shown(teacher, R.id.xueshneg));
        click(teacher.findViewById(R.id.login_img_logbtn));
        waitFor("teacher logged in", () -> shadowOf(teacher).getNextStartedActivity() != null);
        // Teacher is sent as "0"; student is sent as "1" (checked below).
        assertEquals("0", General.roleType);

        LoginActivity parent = typed("zhangmin", "888888", R.id.xueshneg, R.id.jiazhang);
        assertEquals(R.drawable.xuanzhong, shown(parent, R.id.jiazhang));
        assertEquals(R.drawable.weixuanzhong, shown(parent, R.id.xueshneg));
        click(parent.findViewById(R.id.login_img_logbtn));
        waitFor("parent logged in", () -> shadowOf(parent).getNextStartedActivity() != null);

        // With no role clicked the student account is refused, and it logs in only once student is
        // picked.
        LoginActivity student = typed("zhangxiao", "654321");
        click(student.findViewById(R.id.login_img_logbtn));
        waitFor("student refused as teacher", () -> "身份选择错误".equals(toast()));
        click(student.findViewById(R.id.xueshneg));
        click(student.findViewById(R.id.login_img_logbtn));
        waitFor("student logged in", () -> shadowOf(student).getNextStartedActivity() != null);
        assertEquals("1", General.roleType);
    }

    @Test
    public void rememberedNameAndPasswordAreFilledInOnNextStart() throws Exception {
        login("lijun", "123456");
        // A fresh screen must fill in the saved name and password.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("lijun", ((TextView) next.findViewById(R.id.login_edt_username)).getText().toString());
        assertEquals("123456", ((TextView) next.findViewById(R.id.login_edt_pwd)).getText().toString());
    }

    @Test
    public void newerVersionOffersUpgradeAndDownloadsIt() throws Exception {
        // The backend now reports a newer version with release notes, and the dialog must show
        // both.
        backend.setVersion("1.1", "1.修复消息列表刷新问题");
        // Set before the screen starts, so the download finds storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "请升级APP至版本: 1.1"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "1.修复消息列表刷新问题"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Index 1: the upgrade dialog was shown first, the progress dialog second.
        assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof FileProgressDialog);
        final Intent[] install = new Intent[1];
        waitFor("install", () -> (install[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The finished download goes to the installer as ACTION_VIEW with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(backend.asked().contains("/app_rz/app.apk"));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // islast is static. It is reset so the wait below sees this screen's check, not one left
        // over from another test.
        LoginActivity.islast = false;
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor("update check", () -> LoginActivity.islast);
        // Either no new dialog appeared, or the newest one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void intranetLoginAlsoSendsSwrz() throws Exception {
        General.isnw = "yes"; // what ping() sets when the outside address does not answer
        try {
            login("wangfang", "123456");
            waitFor("swrz", () -> backend.data().containsKey("swrz"));
            Map<?, ?> swrz = (Map<?, ?>) ((List<?>) backend.data().get("swrz")).get(0);
            assertEquals("王芳", swrz.get("name"));
            assertEquals("u001", swrz.get("rybh"));
            // The ip sent must be a dotted four-part address.
            assertTrue(String.valueOf(swrz.get("ip")).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        } finally {
            // isnw is static; it is put back so later tests use the outside address.
            General.isnw = "no";
        }
    }

    @Test
    public void backendDownReachesTheScreenAsToast() throws Exception {
        int port = backend.port();
        // The port is kept so the backend can come back at the same address the app uses.
        backend.stop();
        try {
            LoginActivity login = typed("wangfang", "123456");
            click(login.findViewById(R.id.login_img_logbtn));
            waitFor("transport failure", () -> "服务器连接超时".equals(toast()));
        } finally {
            // Restarted in finally so later tests still have a backend when this one fails.
            backend = CampusBackend.start(port);
        }
    }

    @Test
    public void backExitsTheApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back on the login screen finishes it rather than going to another screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }
}
