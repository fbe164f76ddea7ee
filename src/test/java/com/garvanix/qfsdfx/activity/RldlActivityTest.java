/*
 * Covers face registration on RldlActivity. register logs in, opens the face item from the third
 * tab and answers the camera with a one-colour picture from face; both helpers are shared with
 * FaceLoginActivityTest. A successful registration asks for a token and then adds the face,
 * keeping it both in storage and in the application's FaceDB. Without a logged-in user the screen
 * refuses and finishes; a token the restarted backend does not know leaves the screen open with a
 * failure message.
 */
package com.garvanix.qfsdfx.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.BaseApplication;
import com.garvanix.qfsdfx.base.FaceDB;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.takephoto.Pictures;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.CampusBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RldlActivityTest extends AppTest {
    static final String TOKEN = "/app_phone/main/gettoken", ADD = "/face/faceset/user/add";

    /** A face picture the camera hands back: a small JPEG of one colour. */
    static File face(int color) throws Exception {
        // Both colour arguments are the same, so different colours give pictures that face login
        // tells apart.
        return Pictures.jpeg(File.createTempFile("face", ".jpg"), 16, 16, color, color);
    }

    /** lijun logs in, opens 我的 → 人脸识别 (rlsb_layout) and answers the camera with the picture. */
    static RldlActivity register(File picture) throws Exception {
        // Installs the camera stub before the screen that will ask for it is opened.
        Pictures.install();
        MainActivity main = login("lijun", "123456");
        click(main.findViewById(R.id.tab_radiobutton_3));
        click(main.findViewById(R.id.rlsb_layout));
        RldlActivity rldl = next(main, RldlActivity.class);
        Pictures.camera(rldl, picture);
        return rldl;
    }

    @Test
    public void faceButtonWithNoFaceRegisteredLeadsToRegistration() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.rldl));
        assertEquals("没有注册人脸，请先注册！", toast());
        // userId is static and may still hold a value from an earlier test, so it is cleared
        // before the registration screen is created from the next intent.
        General.userId = null; // a fresh start: nobody has logged in yet
        RldlActivity rldl = next(login, RldlActivity.class);
        assertEquals("请先用账号登录，再注册人脸", toast());
        assertTrue(rldl.isFinishing());
        // When it refuses, the screen finishes without starting anything.
        assertNull(shadowOf(rldl).getNextStartedActivity());
    }

    @Test
    public void registersTheFaceOfTheUserAndKeepsIt() throws Exception {
        final RldlActivity rldl = register(face(Color.RED));
        waitFor("registration", rldl::isFinishing);
        assertEquals("人脸注册成功", toast());
        assertTrue(backend.asked().toString(), backend.asked().indexOf(TOKEN) < backend.asked().indexOf(ADD));
        // A new FaceDB reads what was stored, so one entry here shows the face survives a restart;
        // the application's own instance is checked separately.
        FaceDB kept = new FaceDB(RuntimeEnvironment.getApplication()); // as the next start reads it
        assertEquals(1, kept.mRegister.size());
        assertEquals("u002", kept.mRegister.get(0).userId);
        assertEquals(1, BaseApplication.getInstance().mFaceDB.mRegister.size());
        connectionsEnded();
    }

    @Test
    public void offlineTheCannedRepliesRegisterTheFace() throws Exception {
        Pictures.install();
        // Offline, nobody logs in, so a user id is set directly.
        General.userId = "00000001";
        General.IsContectNet = false;
        try {
            RldlActivity rldl = Robolectric.buildActivity(RldlActivity.class).setup().get();
            Pictures.camera(rldl, face(Color.RED));
            waitFor("registration", rldl::isFinishing);
            assertEquals("人脸注册成功", toast());
            assertTrue(backend.asked().toString(), backend.asked().isEmpty());
        } finally {
            General.IsContectNet = true;
        }
    }

    @Test
    public void aTokenTheFaceServiceDidNotIssueIsRefused() throws Exception {
        RldlActivity rldl = register(face(Color.RED));
        // the token is issued; before the app uses it the face service restarts and knows no token
        for (int i = 0; i < 1000 && !backend.asked().contains(TOKEN); i++) Thread.sleep(10);
        int port = backend.port();
        backend.stop();
        // The backend restarts on the same port, so the app's next request reaches a fresh backend
        // that never issued the token.
        backend = CampusBackend.start(port);
        final TextView state = rldl.findViewById(R.id.face_state);
        waitFor("refusal", () -> "注册失败，请重新拍照".equals(state.getText().toString()));
        assertTrue(backend.asked().toString(), backend.asked().contains(ADD));
        assertTrue(BaseApplication.getInstance().mFaceDB.mRegister.isEmpty());
        // The refused screen stays open, showing the failure message in face_state.
        assertTrue(!rldl.isFinishing());
    }
}
