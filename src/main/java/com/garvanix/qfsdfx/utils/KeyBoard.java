/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.garvanix.qfsdfx.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoard {

    public static void openSoftKeyboard(Context context, EditText et) {
        // Focus is requested first because showSoftInput acts on the focused view.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window's decor view token, so context must be an Activity; the keyboard is
        // hidden whichever field has focus.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }
}
