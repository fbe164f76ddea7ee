/*
 * Drives face login end to end: faceLogin registers a face through RldlActivityTest.register and
 * waits for that screen to finish. It then taps the face button on a fresh LoginActivity and
 * builds FaceLoginActivity from the intent that tap started. Each test answers the camera with a
 * picture and checks which activity starts next and which paths the backend was asked for. The
 * offline test turns off General.IsContectNet, a static flag every later test sees, and restores
 * it in a finally block.
 */
package com.garvanix.qfsdfx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.takephoto.Pictures;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Collections;

import static com.garvanix.qfsdfx.utils.takephoto.Pictures.camera;
import static com.garvanix.qfsdfx.activity.RldlActivityTest.face;
import static com.garvanix.qfsdfx.activity.RldlActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FaceLoginActivityTest extends AppTest {
    /**
     * Counting this path in backend.asked() shows how many logins reached the server; the password
     * login made during registration is already one of them.
     */
    private static final String LOGIN = "/app_rz/api/phonerzpt/login";

    /** lijun's face registered, then LoginActivity's face button: the face login screen asking the camera. */
    private static FaceLoginActivity faceLogin(File registered) throws Exception {
        RldlActivity rldl = register(registered);
        // Registration must finish first, because with no face registered the face button leads to
        // registration instead of face login.
        waitFor("registration", rldl::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.rldl));
        assertTrue(login.isFinishing());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(FaceLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes this fail when the extra is absent, so the login screen must ask
        // for camera 1.
        assertEquals(1, intent.getIntExtra("Camera", 0));
        return Robolectric.buildActivity(FaceLoginActivity.class, intent).setup().get();
    }

    @Test
    public void theRegisteredFaceLogsThatUserIn() throws Exception {
        File me = face(Color.RED);
        final FaceLoginActivity f = faceLogin(me);
        camera(f, me);
        // A one-element array is used because the lambda cannot assign a local;
        // getNextStartedActivity removes the intent it returns, so the intent is kept here instead
        // of being read twice.
        final Intent[] started = new Intent[1];
        waitFor("MainActivity", () -> (started[0] = shadowOf(f).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(2, Collections.frequency(backend.asked(), LOGIN)); // the password login, then the face login

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        RecyclerView apps = main.findViewById(R.id.model_recyclerView);
        assertEquals(13, apps.getAdapter().getItemCount());
        assertNotNull(findText(apps, "OA系统"));
        click(main.findViewById(R.id.tab_radiobutton_3));
        assertEquals("李军", ((TextView) main.findViewById(R.id.name)).getText().toString());
        connectionsEnded();
    }

    @Test
    public void offlineTheCannedRepliesLogIn() throws Exception {
        // register() installs the picture stub itself; this test skips register, so it installs
        // the stub before the activity asks for the camera.
        Pictures.install();
        General.IsContectNet = false;
        try {
            final FaceLoginActivity f = Robolectric.buildActivity(FaceLoginActivity.class, new Intent().putExtra("Camera", 1)).setup().get();
            camera(f, face(Color.RED));
            final Intent[] started = new Intent[1];
            waitFor("MainActivity", () -> (started[0] = shadowOf(f).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            // An empty request log shows the canned replies handled the whole login; if the check
            // fails, the message lists what was asked.
            assertTrue(backend.asked().toString(), backend.asked().isEmpty());
        } finally {
            General.IsContectNet = true;
        }
    }

    @Test
    public void aDifferentPictureIsRefused() throws Exception {
        final FaceLoginActivity f = faceLogin(face(Color.RED));
        // A blue picture against the registered red one should find no match in the face search.
        camera(f, face(Color.BLUE));
        waitFor("refusal", f::isFinishing);
        assertEquals("获取失败", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.asked().contains("/face/search"));
        // Only the password login from registration was counted: the refused face never reaches
        // the login endpoint.
        assertEquals(1, Collections.frequency(backend.asked(), LOGIN));
    }

    @Test
    public void cancellingTheCameraGoesBackToLogin() throws Exception {
        Pictures.install();
        FaceLoginActivity f = Robolectric.buildActivity(FaceLoginActivity.class, new Intent().putExtra("Camera", 1)).setup().get();
        Intent capture = shadowOf(f).getNextStartedActivity();
        // The first started intent is the capture request; answering it with RESULT_CANCELED and
        // no data acts like backing out of the camera.
        shadowOf(f).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("已取消人脸登录", toast());
        assertTrue(f.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.asked().toString(), !backend.asked().contains(RldlActivityTest.TOKEN));
    }
}
