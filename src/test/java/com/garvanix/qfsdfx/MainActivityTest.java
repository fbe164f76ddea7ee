package com.garvanix.qfsdfx;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.garvanix.qfsdfx.fragment.Tab1Fragment;
import com.garvanix.qfsdfx.fragment.Tab2Fragment;
import com.garvanix.qfsdfx.fragment.Tab3Fragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /** The one tab fragment shown in main_group. */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_group && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    @Test
    public void switchingTabsShowsEachTab() throws Exception {
        final MainActivity main = login("wangfang", "123456");
        Fragment apps = shown(main);
        assertTrue(apps instanceof Tab2Fragment);
        assertNotNull(findText(apps.getView(), "OA系统"));

        click(main.findViewById(R.id.tab_radiobutton_1));
        assertTrue(shown(main) instanceof Tab1Fragment);
        waitFor("conversations", () -> findText(shown(main).getView(), "李军") != null);

        click(main.findViewById(R.id.tab_radiobutton_3));
        assertTrue(shown(main) instanceof Tab3Fragment);
        assertNotNull(findText(shown(main).getView(), "王芳"));

        click(main.findViewById(R.id.tab_radiobutton_2));
        assertSame(apps, shown(main));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = login("wangfang", "123456");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
