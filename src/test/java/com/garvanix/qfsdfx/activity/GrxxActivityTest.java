/*
 * Checks the profile screen reached from the main screen's third tab. Its fields load from the
 * backend, and btn2 toggles between edit and save. Saved values come back on the next open, and
 * bad input is refused without a request. meTab logs in and switches tabs, then open taps the
 * profile row and waits for data, so every test calls them in that order. Reopening from the same
 * MainActivity builds a new GrxxActivity, which proves the server kept the change.
 */
package com.garvanix.qfsdfx.activity;

import android.app.AlertDialog;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GrxxActivityTest extends AppTest {

    private static GrxxActivity open(MainActivity main) throws Exception {
        click(main.findViewById(R.id.grxx_layout));
        GrxxActivity grxx = next(main, GrxxActivity.class);
        // The profile arrives asynchronously; reading the fields before the name is filled would
        // see empty text.
        waitFor("profile", () -> text(grxx, R.id.grxx_name).length() > 0);
        return grxx;
    }

    private static String text(GrxxActivity grxx, int id) {
        return ((TextView) grxx.findViewById(id)).getText().toString();
    }

    private static void type(GrxxActivity grxx, String phone, String jtzz, String email) {
        ((TextView) grxx.findViewById(R.id.grxx_phone)).setText(phone);
        ((TextView) grxx.findViewById(R.id.grxx_jtzz)).setText(jtzz);
        ((TextView) grxx.findViewById(R.id.grxx_email)).setText(email);
    }

    private static MainActivity meTab() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_3));
        return main;
    }

    @Test
    public void showsOwnProfile() throws Exception {
        GrxxActivity grxx = open(meTab());
        assertEquals("个人信息", text(grxx, R.id.title));
        assertEquals("王芳", text(grxx, R.id.grxx_name));
        assertEquals("女", text(grxx, R.id.grxx_sex));
        assertEquals("10001", text(grxx, R.id.grxx_gonghao));
        assertEquals("教务处", text(grxx, R.id.grxx_department));
        assertEquals("汉族", text(grxx, R.id.grxx_minzu));
        assertEquals("370700198502030021", text(grxx, R.id.grxx_sfzhm));
        assertEquals("13800000001", text(grxx, R.id.grxx_phone));
        assertEquals("学府路1号", text(grxx, R.id.grxx_jtzz));
        assertEquals("wangfang@school.example", text(grxx, R.id.grxx_email));
    }

    @Test
    public void editedPhoneAddressAndEmailAreSavedAndShownNextTime() throws Exception {
        MainActivity main = meTab();
        GrxxActivity grxx = open(main);
        // The first click switches to editing, shown by the save label; the second click submits.
        click(grxx.findViewById(R.id.btn2));
        assertEquals("保存", text(grxx, R.id.btn2));
        type(grxx, "13912345678", "学府路2号", "wf@mail.example");
        click(grxx.findViewById(R.id.btn2));
        // The save answer comes back asynchronously, so the test waits for the success toast
        // before checking that the label went back.
        waitFor("server's answer", () -> "修改成功!!".equals(toast()));
        assertEquals("修改", text(grxx, R.id.btn2));

        GrxxActivity again = open(main);
        assertEquals("13912345678", text(again, R.id.grxx_phone));
        assertEquals("学府路2号", text(again, R.id.grxx_jtzz));
        assertEquals("wf@mail.example", text(again, R.id.grxx_email));
    }

    @Test
    public void sexPickedInTheDialogIsSavedWithTheProfile() throws Exception {
        MainActivity main = meTab();
        GrxxActivity grxx = open(main);
        click(grxx.findViewById(R.id.btn2));
        click(grxx.findViewById(R.id.grxx_sex));
        // Tapping the sex field in edit mode shows an AlertDialog list; its rows may appear after
        // it opens, hence the wait.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor("choices", () -> findText(pick.getListView(), "男") != null);
        tapRow(pick.getListView(), "男");
        click(grxx.findViewById(R.id.btn2));
        waitFor("server's answer", () -> "修改成功!!".equals(toast()));
        assertEquals("男", text(open(main), R.id.grxx_sex));
    }

    @Test
    public void malformedMobileOrEmptyFieldIsRefusedAndNothingSent() throws Exception {
        GrxxActivity grxx = open(meTab());
        click(grxx.findViewById(R.id.btn2));
        // Each case holds a phone, an address, an email and the expected toast: a seven-digit
        // phone, an empty address, and an empty email.
        String[][] cases = {{"1390000", "学府路1号", "a@b.example", "手机号码输入错误"},
                {"13800000001", "", "a@b.example", "家庭住址不能为空"}, {"13800000001", "学府路1号", "", "邮箱不能为空"}};
        for (String[] c : cases) {
            type(grxx, c[0], c[1], c[2]);
            click(grxx.findViewById(R.id.btn2));
            assertEquals(c[3], toast());
            // The label staying on save shows the screen remained in edit mode after each refusal.
            assertEquals("保存", text(grxx, R.id.btn2));
        }
        // The pause gives any request already sent time to reach the backend, so its absence below
        // means none was sent.
        Thread.sleep(300);
        assertFalse(backend.asked().contains("/app_rz/api/phonerzpt/xiugaigrxx"));
        // The first seeded user in the backend's data still has the original phone.
        Map<?, ?> user = (Map<?, ?>) ((List<?>) backend.data().get("users")).get(0);
        assertEquals("13800000001", user.get("phone"));
    }
}
