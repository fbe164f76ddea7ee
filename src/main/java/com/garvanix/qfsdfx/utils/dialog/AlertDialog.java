/*
 * A confirmation dialog assembled in code around an android.app.Dialog. builder() must run first,
 * because it creates the dialog and every view that the setters, show, close and dismiss use;
 * before it those fields are null. The title, the message and both buttons start hidden and become
 * visible only when their setter is called, so unused parts take no space. Each button runs the
 * caller's listener and then dismisses the dialog.
 */
package com.garvanix.qfsdfx.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 * 按钮先执行监听再关闭对话框
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The card is at least 80% of the screen width, so a 1080 px wide screen gives a minimum
        // of 864 px.
        layout.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextSize(18);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setPadding(pad, pad, pad, 0);
        txt_title.setVisibility(View.GONE);
        layout.addView(txt_title);

        txt_msg = new TextView(context);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setTextSize(16);
        txt_msg.setTextColor(Color.DKGRAY);
        txt_msg.setPadding(pad, pad, pad, pad);
        txt_msg.setVisibility(View.GONE);
        layout.addView(txt_msg);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btn_neg = new Button(context);
        btn_neg.setVisibility(View.GONE);
        // A width of 0 with weight 1 splits the row equally between visible buttons; a GONE button
        // takes no space, so a single shown button fills the whole row.
        buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btn_pos = new Button(context);
        btn_pos.setVisibility(View.GONE);
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Calling this again for the same button replaces its text and its earlier listener. The
     * listener must not be null, because the click handler calls it without checking.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The dismiss runs only after the listener returns, so if the listener throws, the
                // dialog stays open.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Does exactly what dismiss() does.
     */
    public void close() {
        dialog.dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
