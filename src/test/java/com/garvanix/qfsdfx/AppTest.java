package com.garvanix.qfsdfx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;
import com.garvanix.qfsdfx.activity.LoginActivity;
import com.garvanix.qfsdfx.activity.SessionActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import backend.CampusBackend;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend replacement on 127.0.0.1 (fresh data each test) and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static CampusBackend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            // The first test binds a free port. Later tests restart on that same port to get fresh
            // data at an unchanged address.
            backend = CampusBackend.start(0);
        } else {
            int port = backend.port();
            // Stop comes first, because the new backend binds the port the old one held.
            backend.stop();
            backend = CampusBackend.start(port);
        }
        // each Robolectric sandbox (e.g. one per graphics mode) has its own backend: point the settings at this one
        System.setProperty("qfsdfx.server", "127.0.0.1:" + backend.port());
        System.setProperty("qfsdfx.face.url", "http://127.0.0.1:" + backend.port() + "/face");
        // pictures come from the backend in every test: no image cache kept from an earlier one
        Glide.tearDown();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // butterknife re-enables clicks with a post that a test's end may drop
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the object argument is null; setting it here undoes a lock left
        // by the previous test.
        enabled.set(null, true);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants these up front, so runtime permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Runs the main looper until the condition holds (background connections answer through it). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s. The 20 ms sleep lets background threads progress between looper
        // runs.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main thread, which is where background answers arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until no thread of connection/ or model/face/connection/ is left: each ends once it has handed on its answer. */
    protected static void connectionsEnded() throws Exception {
        waitFor("connection threads to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> {
            // Walks the superclasses too, so subclasses of a connection class count. The
            // ".connection." match covers both connection/ and model/face/connection/.
            for (Class<?> c = t.getClass(); c != null; c = c.getSuperclass()) if (c.getName().contains(".connection.")) return true;
            return false;
        }));
    }

    protected static void click(View v) {
        v.performClick();
        // Runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity as the user would and opens the MainActivity it starts. */
    protected static MainActivity login(String user, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edt_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_edt_pwd)).setText(pwd);
        click(login.findViewById(R.id.login_img_logbtn));
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array. The lambda
        // cannot assign to a local.
        waitFor("MainActivity", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
    }

    /** The activity the given one started last, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View findText(View v, String text) {
        // contentEquals because getText() can return a Spanned, which String.equals would never
        // match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Depth-first search; the first match wins, and null means the text is nowhere below v.
        return null;
    }

    /** After a real login: the Messages tab's "+" and the new-conversation screen it opens. */
    protected static AddXiaoxiActivity addXiaoxi(String user, String pwd) throws Exception {
        MainActivity main = login(user, pwd);
        click(main.findViewById(R.id.tab_radiobutton_1));
        click(main.findViewById(R.id.iv_add));
        return next(main, AddXiaoxiActivity.class);
    }

    /** Waits for the chat the activity opens and checks which conversation and partner it names. */
    protected static void chatOpened(Activity from, String hhid, String lxrid, String lxr, int isdrdh) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("SessionActivity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(SessionActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(hhid, started[0].getStringExtra("id"));
        assertEquals(lxrid, started[0].getStringExtra("lxrid"));
        assertEquals(lxr, started[0].getStringExtra("lxr"));
        // The -1 default means a missing extra fails the check.
        assertEquals(isdrdh, started[0].getIntExtra("isdrdh", -1));
    }

    /** Taps the row of a list (ListView, ExpandableListView or RecyclerView) that shows the text. */
    protected static void tapRow(ViewGroup list, String text) {
        View row = null;
        // Only the list's current children, i.e. rows laid out on screen, are searched. The row is
        // the direct child holding the text.
        for (int i = 0; row == null && i < list.getChildCount(); i++) if (findText(list.getChildAt(i), text) != null) row = list.getChildAt(i);
        assertNotNull(text, row);
        if (list instanceof AbsListView) {
            // AbsListView rows report taps through performItemClick, not through the row's own
            // click listener.
            int position = ((AbsListView) list).getPositionForView(row);
            ((AbsListView) list).performItemClick(row, position, ((AbsListView) list).getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
