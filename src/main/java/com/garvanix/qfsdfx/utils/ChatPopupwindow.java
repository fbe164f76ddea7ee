/*
 * Builds and at once shows a horizontal popup menu. The Builder collects the parent view, a touch
 * point and QQTipItem entries, and create() runs the private constructor, which lays out one white
 * TextView per item on a rounded dark background and shows the window. The window's left edge is
 * placed half its measured width left of x, so x is the horizontal center and y the top. Clicking
 * an item reports its title and index to the listener, then dismisses; every dismissal, by item or
 * by a touch outside, then calls the listener's dismiss().
 */
package com.garvanix.qfsdfx.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvanix.qfsdfx.bean.QQTipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天长按弹出的横排菜单，显示在 (x, y) 处（x 为菜单中心）
 */
public class ChatPopupwindow {

    public interface OnItemClickListener {
        void onItemClick(String title, int position);

        void dismiss();
    }

    private PopupWindow popupWindow;

    private ChatPopupwindow(final Builder builder) {
        Context context = builder.context;
        // 10dp in pixels, e.g. density 3 gives 30px: corners of 15px and text padding of 60px at
        // the sides and 30px top and bottom.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEE333333);
        bg.setCornerRadius(pad / 2);
        layout.setBackground(bg);
        // The final true makes the window focusable, which with outside touches enabled lets a tap
        // elsewhere close it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < builder.items.size(); i++) {
            // Copied into finals so each item's listener reports its own title and index.
            final int position = i;
            final String title = builder.items.get(i).getTitle();
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.listener != null) {
                        builder.listener.onItemClick(title, position);
                    }
                    // Dismissing after the callback fires the dismiss listener below, so the
                    // listener sees onItemClick first and then dismiss.
                    popupWindow.dismiss();
                }
            });
            layout.addView(tv);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.listener != null) {
                    builder.listener.dismiss();
                }
            }
        });
        // Measured before showing so its width is known for centering, e.g. x = 500 and width 300
        // put the left edge at 350.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.showAtLocation(builder.parent, Gravity.NO_GRAVITY,
                builder.x - layout.getMeasuredWidth() / 2, builder.y);
    }

    public static class Builder {
        private Context context;
        private ViewGroup parent;
        private int x;
        private int y;
        /**
         * Kept in the order added, which is the order shown left to right.
         */
        private List<QQTipItem> items = new ArrayList<QQTipItem>();
        private OnItemClickListener listener;

        public Builder(Context context, ViewGroup parent, int x, int y) {
            this.context = context;
            this.parent = parent;
            this.x = x;
            this.y = y;
        }

        public Builder addItem(QQTipItem item) {
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creating also shows the popup; there is no separate show call.
         */
        public ChatPopupwindow create() {
            return new ChatPopupwindow(this);
        }
    }
}
