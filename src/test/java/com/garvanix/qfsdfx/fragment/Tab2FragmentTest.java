/*
 * Robolectric tests of the Apps tab after login: the banner that pages by itself at the top, and
 * the module grid beneath it. Each test logs in against a local backend. The tests read that
 * backend's data and its request log through backend.data() and backend.asked(), and some change
 * the data before login. The banner test moves the main looper's clock forward to drive paging.
 * The grid tests reorder or add module entries, check the labels and order the grid shows, then
 * tap modules and inspect the intent each tap starts.
 */
package com.garvanix.qfsdfx.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.h5.TencentWebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets the RecyclerView lay out all thirteen module items at once, which the grid
 * test relies on when it compares getChildCount with the module count, since a RecyclerView only
 * holds children for the area it shows.
 */
@Config(qualifiers = "h1200dp")
public class Tab2FragmentTest extends AppTest {

    /** Taps the Apps tab's module shown under that name, as the user would. */
    public static void tapModule(MainActivity main, String name) {
        // findText returns the label. Climbing until the parent is the RecyclerView reaches the
        // item's root view, so the click lands on the whole item and not just on its text.
        View v = findText(main.findViewById(R.id.model_recyclerView), name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        click(v);
    }

    @Test
    public void bannerPagesThroughTheLoginPicturesWhileShownAndStopsOnPause() throws Exception {
        MainActivity main = login("wangfang", "123456");
        // The banner's first child is its ViewPager, and a count of 3 means one page per banner
        // picture.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each 4000 ms of looper time turns one page, from 0 to 1, then to 2, and the third period
        // wraps back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(2, pager.getCurrentItem());
        // The pictures load off the main thread, so this polls the backend log until all three
        // image paths have been requested.
        waitFor("the three pictures", () -> backend.asked().containsAll(Arrays.asList(
                "/app_rz/images/b1.png", "/app_rz/images/b2.png", "/app_rz/images/b3.png")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, pager.getCurrentItem());
        // After onPause, 12000 ms (three paging periods) pass with the page still at 0, which
        // shows the timer stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void moduleGridListsTheModulesSortedBySplxAndTapOpensTheirPage() throws Exception {
        // Reversing the server's list before login shows that the grid orders modules by splx
        // itself rather than keeping the order the backend returns.
        Collections.reverse((List<?>) backend.data().get("modules"));
        MainActivity main = login("wangfang", "123456");
        RecyclerView grid = main.findViewById(R.id.model_recyclerView);
        String[] names = {"OA系统", "人事系统", "教务系统", "招生系统", "教学设计", "财务系统", "缴费系统", "低值易耗系统", "宿舍管理",
                "校园文库", "教学辅助系统", "资产管理系统", "课题研究"};
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        waitFor("the logos", () -> backend.asked().containsAll(Arrays.asList("/app_rz/images/m01.png", "/app_rz/images/m13.png")));

        // The base of every in-app H5 URL, built from the local backend's port.
        String h5 = "http://127.0.0.1:" + backend.port() + "/app_phone/";
        tapModule(main, "教务系统");
        // getNextStartedActivity removes the intent it returns, so each tap is checked against its
        // own intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TencentWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(h5 + "main/jwSystem/goYingyongJiaowu?userId=u001&saas=00000001&roleType=0", started.getStringExtra("url"));
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion. In-app modules hide the title bar and hand back to the page's script, while
        // 课题研究 opens an outside URL with the title shown and no script back.
        assertFalse(started.getBooleanExtra("show_title", true));
        assertTrue(started.getBooleanExtra("call_js_back_page", false));
        tapModule(main, "校园文库");
        assertEquals(h5 + "doclibSystem/goDoclibMainPage?userId=u001&saas=00000001",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        tapModule(main, "课题研究");
        started = shadowOf(main).getNextStartedActivity();
        assertEquals("http://school.example/LSYJ/account/login", started.getStringExtra("url"));
        assertTrue(started.getBooleanExtra("show_title", false));
        assertFalse(started.getBooleanExtra("call_js_back_page", true));
    }

    @Test
    public void moduleTheSwitchDoesNotKnowShowsItsPosition() throws Exception {
        // There are thirteen modules at positions 0 to 12, so splx 14 sorts last even though it is
        // inserted first. An unknown module's tap therefore reports position 13.
        Map<String, Object> module = new HashMap<>();
        module.put("splx", "14");
        module.put("mkName", "新模块");
        module.put("logoPath", "images/m01.png");
        ((List<Object>) backend.data().get("modules")).add(0, module);
        MainActivity main = login("wangfang", "123456");
        tapModule(main, "新模块");
        assertEquals("点击了13", toast());
        // Only the toast appears; no activity is started for an unknown module.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
