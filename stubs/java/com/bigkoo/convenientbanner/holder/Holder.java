// Stand-in for com.bigkoo.convenientbanner's Holder (ConvenientBanner), which no registry serves here: only the members qfsdfx calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 一页轮播图：createView 造出这一页的控件，UpdateUI 把数据填进去
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
