/*
 * Shows a screen titled with version notes text. It only sets that title, and leaves through
 * finish() when back is pressed or the back image is tapped.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;

public class BbsmAcitivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_bbsm_acitivity;
    }

    @Override
    public void widgetHandle(Message message) {

    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title.setText("版本说明");
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Returns true for every key code, so only back has any effect here.
        return true;
    }
    /**
     * Butter Knife routes taps on the back view here, doing the same as the hardware back key.
     */
    @OnClick(R.id.back)
    public void OnClick(View view){
        finish();
    }
}
