/*
 * Screen for starting a chat, switching between a contacts tab and a groups tab. doBusiness adds
 * both fragments to one container once and hides the group one. Later tab clicks only flip which
 * fragment is hidden and recolor the two labels, so each fragment keeps its state across switches.
 * The search button opens LxrSearchActivity with a "from" extra naming this screen.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.fragment.LxrFragment;
import com.garvanix.qfsdfx.fragment.QunZuFragment;

/**
 * 发起聊天：联系人 / 群组
 */
public class AddXiaoxiActivity extends BaseActivity {
    @BindView(R.id.add_xiaoxi_lxr)
    TextView tabLxr;
    @BindView(R.id.add_xiaoxi_qz)
    TextView tabQz;
    private LxrFragment lxrFragment;
    private QunZuFragment qunZuFragment;

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_add_xiaoxi;
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        lxrFragment = new LxrFragment();
        qunZuFragment = new QunZuFragment();
        // Both fragments share the add_xiaoxi_group container. Hiding the group fragment in the
        // same transaction leaves contacts showing first, which matches setTabColor(true) below.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.add_xiaoxi_group, lxrFragment)
                .add(R.id.add_xiaoxi_group, qunZuFragment)
                .hide(qunZuFragment)
                .commit();
        setTabColor(true);
    }

    /**
     * 切换联系人 / 群组
     */
    private void showTab(boolean lxr) {
        // Uses hide/show rather than replace, so fragments are never recreated. It needs
        // doBusiness to have run first, because the fragment fields are null until then.
        if (lxr) {
            getSupportFragmentManager().beginTransaction().hide(qunZuFragment).show(lxrFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(lxrFragment).show(qunZuFragment).commit();
        }
        setTabColor(lxr);
    }

    /**
     * The chosen tab gets the theme's primary color and the other gets gray. For example,
     * lxr=false colors the group tab and grays the contacts tab.
     */
    private void setTabColor(boolean lxr) {
        int selected = ContextCompat.getColor(cont, R.color.colorPrimary);
        tabLxr.setTextColor(lxr ? selected : Color.GRAY);
        tabQz.setTextColor(lxr ? Color.GRAY : selected);
    }

    @OnClick({R.id.back, R.id.add_xiaoxi_search, R.id.add_xiaoxi_lxr, R.id.add_xiaoxi_qz})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_xiaoxi_search:
                Intent intent = new Intent(cont, LxrSearchActivity.class);
                intent.putExtra("from", "addxiaoxi");
                startActivity(intent);
                break;
            case R.id.add_xiaoxi_lxr:
                showTab(true);
                break;
            case R.id.add_xiaoxi_qz:
                showTab(false);
                break;
        }
    }

    /**
     * Closes on Back but returns true for every key, so all key events stop here whether or not
     * they were handled.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
