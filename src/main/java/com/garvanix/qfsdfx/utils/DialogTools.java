/*
 * Shows a simple dialog with a fixed title, the given message and one button that only closes it.
 */
package com.garvanix.qfsdfx.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogTools {

    public static void dialog_alertString(Context context, String msg) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }
}
