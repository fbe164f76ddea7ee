// Stand-in for com.tb.emoji's Emoji, which no registry serves here: only the members qfsdfx calls.
package com.tb.emoji;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 一个表情：文字形式 "[名字]" 和它的图（占位图：一种颜色的圆）
 */
public class Emoji {

    private final String content;
    private final int color;

    Emoji(String content, int color) {
        this.content = content;
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    /**
     * 表情图，边长 size 像素
     */
    Drawable getDrawable(int size) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
