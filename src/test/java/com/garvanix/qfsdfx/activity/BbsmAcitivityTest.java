/*
 * Opens the version notes from the profile tab after a real login and checks the screen's title
 * and the opening of its notes text.
 */
package com.garvanix.qfsdfx.activity;

import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BbsmAcitivityTest extends AppTest {

    @Test
    public void versionNotesOpenWithTheirText() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_3));
        click(main.findViewById(R.id.bbsm_layout));
        BbsmAcitivity bbsm = next(main, BbsmAcitivity.class);
        assertNotNull(findText(bbsm.getWindow().getDecorView(), "版本说明"));
        String notes = ((TextView) bbsm.findViewById(R.id.bbsm_text)).getText().toString();
        // Only the start is fixed, so further entries after the first one don't break the check.
        assertTrue(notes, notes.startsWith("V1.0\n1. 账号密码登录"));
    }
}
