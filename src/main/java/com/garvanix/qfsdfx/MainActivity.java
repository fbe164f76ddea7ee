/*
 * Hosts three tab fragments under a RadioGroup and registers the user with the push service.
 * initParms reads the starting tab from the "which" extra, defaulting to 2. doBusiness binds the
 * user id as an alias, adds a tag, and checks the matching radio button. That check fires
 * onCheckedChanged, which hides every created fragment and then adds or shows the chosen one. The
 * static sActivity and isOne fields expose this instance and whether tab 1 is showing. A second
 * back press within two seconds removes the alias and finishes all activities.
 */
package com.garvanix.qfsdfx;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.base.BaseActivityManager;
import com.garvanix.qfsdfx.fragment.Tab1Fragment;
import com.garvanix.qfsdfx.fragment.Tab2Fragment;
import com.garvanix.qfsdfx.fragment.Tab3Fragment;
import com.garvanix.qfsdfx.general.General;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set by showFragment; refreshMessageFragmrnt only reloads tab 1 while this is true.
     */
    public static boolean isOne = false;//是否在主界面第一个界面
    @BindView(R.id.main_radiogroup)
    RadioGroup mainRadiogroup;
    private Tab1Fragment fragment1;
    private Tab2Fragment fragment2;
    private Tab3Fragment fragment3;
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long firstTime = 0;
    public static MainActivity sActivity;
    /**
     * Starting tab number; initView checks no button for values other than 1, 2 or 3.
     */
    private int which = 2;

    /**
     * Holds the single Tab1Fragment: showFragment adds this same instance as fragment1, and
     * mFragmentList refers to it, so refreshMessageFragmrnt reaches the shown tab.
     */
    private Fragment[] mFragment = {new Tab1Fragment()};
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void widgetHandle(Message message) {

    }

    @Override
    public void initParms(Bundle bundle) {
        which = getIntent().getIntExtra("which", 2);
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        sActivity = this;
        //绑定别名
        setAlias(General.userId);
        //设置标签
        setTags("271OA");
        initView();
    }

    /**
     * Asks tab 1 to reload with startConn(1), but only while it is the visible tab.
     */
    public void refreshMessageFragmrnt() {
        if (isOne) {
            ((Tab1Fragment) mFragmentList.get(0)).startConn(1);
        }
    }

    private void initView() {
        fm = getSupportFragmentManager();
        mainRadiogroup.setOnCheckedChangeListener(this);
        switch (which) {
            case 1:
                mainRadiogroup.check(R.id.tab_radiobutton_1);
                break;
            case 2:
                mainRadiogroup.check(R.id.tab_radiobutton_2);
                break;
            case 3:
                mainRadiogroup.check(R.id.tab_radiobutton_3);
                break;
        }
    }

    private void showFragment(int id) {
        isOne = id == R.id.tab_radiobutton_1;
        // Hiding runs as its own committed transaction before this one, so every created fragment
        // is hidden first and only the chosen one is then added or shown.
        hideFragment();
        ft = fm.beginTransaction();
        // 切换时的动画（只作用于其后加入的 add、show）
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);

        switch (id) {
            case R.id.tab_radiobutton_1:
                // The first visit adds the fragment to main_group; later visits only show it, so
                // it keeps its state.
                if (fragment1 == null) {
                    fragment1 = (Tab1Fragment) mFragment[0];
                    ft.add(R.id.main_group, fragment1);
                } else {
                    ft.show(fragment1);
                }
                break;
            case R.id.tab_radiobutton_2:
                if (fragment2 == null) {
                    fragment2 = new Tab2Fragment();
                    ft.add(R.id.main_group, fragment2);
                } else {
                    ft.show(fragment2);
                }
                break;
            case R.id.tab_radiobutton_3:
                if (fragment3 == null) {
                    fragment3 = new Tab3Fragment();
                    ft.add(R.id.main_group, fragment3);
                } else {
                    ft.show(fragment3);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change not being kept on restore.
        ft.commitAllowingStateLoss();

        // 用mFragment重新填充mFragmentList
        for (int i = 0; i < mFragment.length; i++) {
            if (mFragmentList != null) {
                mFragmentList.clear();
            }
            mFragmentList.add(mFragment[i]);
        }
    }

    private void hideFragment() {
        ft = fm.beginTransaction();
        if (fragment2 != null) {
            ft.hide(fragment2);
        }
        if (fragment1 != null) {
            ft.hide(fragment1);
        }
        if (fragment3 != null) {
            ft.hide(fragment3);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // All three tab ids take the same path; any other id is ignored.
        switch (id) {
            case R.id.tab_radiobutton_1:
                showFragment(id);
                break;
            case R.id.tab_radiobutton_2:
                showFragment(id);
                break;
            case R.id.tab_radiobutton_3:
                showFragment(id);
                break;
        }
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: presses at 10000 ms and 11500 ms differ by 1500, under 2000, so the
                // second one exits; a gap over 2000 only shows the toast again and restarts the
                // window.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {

                    // Undoes the alias bound in doBusiness before every activity is closed.
                    deleteAlias(General.userId);
                    BaseActivityManager.getAppManager().finishAllActivity();

                }
                break;
        }
        // Returns true for every key code, not only back.
        return true;
    }

    /*
    设置标签
    * */
    private void setTags(final String tags) {

        // mPushAgent comes from BaseActivity; the callback only logs the outcome and the tag.
        mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                Log.e(TAG, "是否注册成功？" + isSuccess);
                Log.e(TAG, "设置标签" + tags);
            }
        }, tags);
    }

    /*
    设置别名
    * */
    public void setAlias(final String Alias) {
        // Binds Alias under the alias type "userId"; deleteAlias removes it using the same type
        // string.
        mPushAgent.addAlias(Alias, "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

                Log.e("设置别名", "是否成功！" + isSuccess);
                Log.e("设置别名", "打印的信息" + message);
                Log.e("设置别名", "设置别名" + Alias);
            }
        });

    }

    //删除别名
    public void deleteAlias(final String Alias) {
        mPushAgent.deleteAlias(Alias, "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.e("设置别名", "是否成功！" + isSuccess);
                Log.e("设置别名", "打印的信息" + message);
                Log.e("设置别名", "设置别名" + Alias);
            }
        });
    }
}
