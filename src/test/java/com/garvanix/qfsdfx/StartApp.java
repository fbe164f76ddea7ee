/*
 * Prints the login screen to standard output together with the backend replacement's port, as a
 * way to look at the app without a device. print walks the view tree depth first, skipping any
 * view that is not visible along with all of its children.
 */
package com.garvanix.qfsdfx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvanix.qfsdfx.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: starts the backend replacement, opens the launcher activity under Robolectric and prints its screen. */
public class StartApp extends AppTest {
    @Test
    public void start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== backend replacement on 127.0.0.1:" + backend.port() + ", " + login.getClass().getSimpleName() + " ==");
        print(login.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A resource name only for ids above zero; views without one (View.NO_ID is -1) print an
        // empty id.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        // Text views print their text and, when set, their hint in brackets.
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": \"" + t.getText() + "\""
                    + (t.getHint() != null ? " (" + t.getHint() + ")" : ""));
        } else if (!id.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
