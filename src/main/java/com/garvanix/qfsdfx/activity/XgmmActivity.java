/*
 * Changes the user's password. Submit checks that both fields are filled, then sends userId with
 * the old and new password as JSON through XgmmConnection. widgetHandle shows the server's message
 * and closes the screen only on success.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.connection.XgmmConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.Validate;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class XgmmActivity extends BaseActivity {
    @BindView(R.id.xgmm_old_pwd)
    EditText oldPwd;
    @BindView(R.id.xgmm_new_pwd)
    EditText newPwd;

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_xgmm;
    }

    @Override
    public void widgetHandle(Message msg) {
        // The message is shown for every reply, and "" + shows "null" when msg is missing. Only
        // what == 2, success, closes the screen.
        Toast.makeText(cont, "" + msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
        if (msg.what == 2) {
            finish();
        }
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.back, R.id.xgmm_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.xgmm_submit:
                String oldpwd = oldPwd.getText().toString();
                String newpwd = newPwd.getText().toString();
                // Relies on Validate.isNull alone. No other rule, such as length or the new
                // password differing from the old one, is checked here.
                if (Validate.isNull(oldpwd) || Validate.isNull(newpwd)) {
                    Snackbar.make(view, "原密码或新密码不能为空", Snackbar.LENGTH_SHORT).show();
                } else {
                    Map<String, String> bean = new HashMap<>();
                    // The id comes from the global General.userId, set by the login flow.
                    bean.put("userId", General.userId);
                    bean.put("oldpwd", oldpwd);
                    bean.put("newpwd", newpwd);
                    // The reply comes back to widgetHandle through the shared handler.
                    new XgmmConnection(new Gson().toJson(bean), handler, TAG);
                }
                break;
        }
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
