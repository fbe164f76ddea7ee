/*
 * Shows one image full screen from the URL in the "imagurl" extra, and closes when the image is
 * tapped or Back is pressed.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;

/**
 * 查看大图，点击关闭
 */
public class ShowBigActivity extends BaseActivity {
    @BindView(R.id.show_big_image)
    ImageView image;
    private String imagurl;

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_show_big;
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public void initParms(Bundle bundle) {
        imagurl = getIntent().getStringExtra("imagurl");
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // The default_error drawable shows both while loading and when loading fails. Glide also
        // falls back to it when the extra is missing and the URL is null.
        Glide.with(this).load(imagurl).apply(new RequestOptions()
                .placeholder(R.drawable.default_error)
                .error(R.drawable.default_error)).into(image);
    }

    @OnClick(R.id.show_big_image)
    public void onClick() {
        // The whole image is the close target, so any tap on it finishes the screen.
        finish();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back closes the screen. True is returned for every key, so none pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
