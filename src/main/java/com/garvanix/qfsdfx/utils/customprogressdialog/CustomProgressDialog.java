/*
 * A title-less dialog whose content is built in code: a spinner beside one line of text on a white
 * rounded card. createDialog is a plain factory, and setMessage returns the dialog so text can be
 * set and show() chained in one expression.
 */
package com.garvanix.qfsdfx.utils.customprogressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的等待框
 */
public class CustomProgressDialog extends Dialog {

    private TextView message;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels, used for the padding and, halved, for the corner radius; at
        // density 2.0 that is 32 px of padding and a 16 px radius.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        message.setTextColor(Color.DKGRAY);
        layout.addView(message);
        setContentView(layout);
        // Clears the default window frame so only the rounded white card is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public CustomProgressDialog setMessage(String strMessage) {
        message.setText(strMessage);
        return this;
    }
}
