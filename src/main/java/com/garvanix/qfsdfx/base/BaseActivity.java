/*
 * Abstract base screen that runs a fixed startup sequence and leaves layout, intent extras, data
 * loading, handler messages, key presses and EventBus events to subclass hooks. onCreate inflates
 * the layout from initLayout, applies the window switches, passes the intent extras to initParms,
 * binds views, wires the main-thread handler to widgetHandle, calls initQtData, installs the push
 * handlers and finally calls doBusiness. The push handlers read cont, which is this instance, to
 * decide which concrete screen to notify. EventBus registration happens only through
 * registerEventBus and is undone in onDestroy.
 */
package com.garvanix.qfsdfx.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.general.General;
import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * onCreate reads the window switches right after super.onCreate and before initParms, so their
     * setters must run earlier to have any effect. allowQuickClick is read only by fastClick, and
     * allowRegister by eventBusPost and onDestroy.
     */
    private boolean isSetStatusBar = false;
    private boolean allowFullScreen = false;
    private boolean allowScreenLandSpace = false;
    private boolean allowQuickClick = false;
    private boolean allowRegister = false;

    /**
     * Inflated from initLayout with no parent, then passed to setContentView.
     */
    private View mContextView = null;

    /**
     * Runtime subclass name, so each screen logs under its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Bound to the main looper; messages it handles before onCreate installs the delegate reach no
     * subclass code.
     */
    public UIHandler handler = new UIHandler(Looper.getMainLooper());
    /**
     * Self reference read by both push handlers and used as the OkHttpUtils tag cancelled in
     * onDestroy.
     */
    public Activity cont = this;

//--------------------------------推送信息------------------------------------
    public PushAgent mPushAgent;
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        //获取自动展示后的消息
        @Override
        public Notification getNotification(Context context, UMessage msg) {
            Logger.json(String.valueOf(msg));
            Logger.d("getNotification==============================" + msg.builder_id);
            // builder_id 1 and 2 run the same steps: if this screen is SessionActivity, it loads
            // data for the messId and lxrId extras, then a notification is built from the message
            // text, title and ticker with default sound, vibration and lights that clears on tap.
            // Any other id refreshes the message fragment when this screen is MainActivity, then
            // falls back to the library's default notification.
            switch (msg.builder_id) {
                case 1:
                    Logger.d("getNotification==============================" + cont.getClass().getSimpleName());

                    // The match goes by simple class name, and only then is cont cast.
                    if (cont.getClass().getSimpleName().equals("SessionActivity")){
                        Logger.d("getNotification==============================" + new Gson().toJson(msg.extra));
                        Map<String, String> extra = msg.extra;
                        ((SessionActivity)cont).getAllData(extra.get("messId"), extra.get("lxrId"));
                    }else{
                        Logger.d("getNotification==============================");
                    }
                    Notification.Builder builder = new Notification.Builder(context);
                    builder.setSmallIcon(getSmallIconId(context, msg))
                            .setContentText(msg.text)
                            .setContentTitle(msg.title)
                            .setTicker(msg.ticker)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);
                    return builder.getNotification();
                case 2:
                    Logger.d("getNotification==============================" + cont.getClass().getSimpleName());
                    if (cont.getClass().getSimpleName().equals("SessionActivity")){
                        Logger.d("getNotification==============================" + new Gson().toJson(msg.extra));
                        Map<String, String> extra = msg.extra;
                        ((SessionActivity)cont).getAllData(extra.get("messId"), extra.get("lxrId"));
                    }else{
                        Logger.d("getNotification==============================");
                    }
                    Notification.Builder bb = new Notification.Builder(context);
                    bb.setSmallIcon(getSmallIconId(context, msg))
                            .setContentText(msg.text)
                            .setContentTitle(msg.title)
                            .setTicker(msg.ticker)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);
                    return bb.getNotification();
                default:
                    // Only refreshes when the current screen is MainActivity; otherwise it goes
                    // straight to the default notification.
                    if(cont.getClass().getSimpleName().equals("MainActivity")){
                        Log.e(TAG, "getNotification:000 " );
                        ((MainActivity)cont).refreshMessageFragmrnt();
                    }
                    return super.getNotification(context, msg);
            }
        }
    };
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            Logger.json(String.valueOf(msg));
            Logger.d("dealWithCustomAction=============================" + msg.builder_id);


            // The extra map supplies every value put into the intent below.
            Map<String, String> extra = msg.extra;
            Logger.d("getNotification=================================" + extra.get("url"));
            // 点击消间后的动作
            switch (msg.builder_id) {
                /**
                 * case后的判断数值需要和后台在页面选择的消息样式的的builder id对应
                 */
                case 1:
                    //自定义
                    Intent intent = new Intent(cont,SessionActivity.class);
                    intent.putExtra("id", extra.get("messId"));
                    intent.putExtra("lxrid", extra.get("lxrId"));
                    intent.putExtra("lxr", extra.get("lxr"));
                    // isdrdh must be a decimal integer string; a missing or non-numeric value
                    // makes Integer.valueOf throw, so startActivity is never reached.
                    intent.putExtra("isdrdh", Integer.valueOf(extra.get("isdrdh")));
                    intent.putExtra("yemian", 0);
                    // The tximage extra is appended to General.tb_format_img before being passed
                    // on.
                    intent.putExtra("tximage", General.tb_format_img + extra.get("tximage"));
                    startActivity(intent);
                    break;
            }
        }
    };
//=================================================================

    public abstract void initParms(Bundle parms);

    /**
     * 初始化View
     */
    public abstract int initLayout();

    /**
     * Runs after views are bound and the handler is wired, but before the push handlers are
     * installed.
     */
    public abstract void initQtData();

    /**
     * The last step of onCreate; it receives this activity as its Context.
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 初始化控制事件
     */
    public abstract void widgetHandle(Message msg);

    /**
     * onKeyDown returns this result without calling super, so the superclass's default key
     * handling runs only if the subclass invokes it.
     */
    public abstract boolean widgetOnKey(int keyCode, KeyEvent event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $Log(TAG + "        ------------------> Activity:onCreat <------------------");
        // This is null when the intent has no extras, and it is passed to initParms as is.
        Bundle _parms = getIntent().getExtras();
        // initLayout runs before initParms, so it cannot depend on state that initParms sets.
        mContextView = LayoutInflater.from(this).inflate(initLayout(), null);
        if (allowFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // supportRequestWindowFeature must be called before setContentView, which is why
            // window setup comes first.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (isSetStatusBar) { //沉浸式状态栏
            steepStatusBar();
        }
        // Orientation is always fixed: landscape when allowScreenLandSpace is set, portrait
        // otherwise.
        if (allowScreenLandSpace) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initParms(_parms);
        setContentView(mContextView);
        BaseActivityManager.getAppManager().addActivity(this);
        // Binding comes after setContentView so the annotated views exist in the hierarchy.
        ButterKnife.bind(this);
        // Wired before initQtData and doBusiness so messages they send reach widgetHandle.
        setHandler();
        initQtData();

//--------------------------------推送信息------------------------------------
        mPushAgent = PushAgent.getInstance(this);
        //应用程序启动统计
        mPushAgent.onAppStart();
        //设置消息的处理类，这里使用自定义的Handler，完成客户自定义行为
        mPushAgent.setMessageHandler(messageHandler);
        //设置点击消息事件的处理类，这里使用自定义的Handler，完成客户自定义行为
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Runs after the push handlers are installed, so pushes arriving during business setup
        // already see this screen's handlers.
        doBusiness(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        $Log(TAG + "        ------------------> Activity:onStart <------------------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        $Log(TAG + "        ------------------> Activity:onResume <------------------");
        //推送处理跟着前台的界面走，关掉的界面不留在推送里
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        $Log(TAG + "        ------------------> Activity:onPause <------------------");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        $Log(TAG + "        ------------------> Activity:onRestart <------------------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        $Log(TAG + "        ------------------> Activity:onStop<------------------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        $Log(TAG + "        ------------------> Activity:onDestroy()<------------------");
        // Unregisters only when registerEventBus(true) was called, matching the register call.
        if (allowRegister) EventBus.getDefault().unregister(this);
        // Cancels OkHttpUtils requests tagged with this activity, so their callbacks do not run
        // after it is destroyed.
        OkHttpUtils.getInstance().cancelTag(cont);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void steepStatusBar() {
        // The translucent flags exist from KITKAT (API 19) on; on older devices nothing is
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            );
        }
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    /**
     * 带参数跳转
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        // With a null bundle, the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 带参数跳转
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }
    /**
     * 是否全屏开关
     */
    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    /**
     * 是否沉浸式状态栏开关
     */
    public void setSteepStatusBar(boolean isSetStatusBar) {
        this.isSetStatusBar = isSetStatusBar;
    }

    /**
     * 设置是否横屏
     *
     */
    public void setScreenRoate(boolean allowScreenLandSpace) {
        this.allowScreenLandSpace = allowScreenLandSpace;
    }

    /**
     * 是否允许快速点击(默认不允许)
     */
    public void setAllowQuickClick(boolean allowQuickClick) {
        // Defaults to false, so fastClick debounces unless a subclass turns this on.
        this.allowQuickClick = allowQuickClick;
    }

    protected void $Log(String msg) {
        // Logs under the application's APP_NAME; the screen's TAG is already part of msg.
        Log.i(BaseApplication.getInstance().APP_NAME, msg);
    }

    /**
     * Time in milliseconds of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClick = 0;

    /**
     * Returns true when a click should proceed. Example: a click at 5000 ms is accepted and
     * lastClick becomes 5000; a click at 5800 gives 800, which is not over 1000, so it returns
     * false and lastClick stays the same; a click at 6001 gives 1001 and is accepted. Rejected
     * clicks do not extend the window.
     */
    public boolean fastClick() {
        if (allowQuickClick) return true;
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return widgetOnKey(keyCode, event);
    }


    private void setHandler() {
        // The delegate hands every message to the subclass's widgetHandle.
        handler.setHandler(new IHandler() {
            public void handleMessage(Message msg) {
                widgetHandle(msg);
            }
        });
    }

    public interface IHandler {
        void handleMessage(Message msg);
    }

    /**
     * Calls the base handling first, then the delegate if one is set; with no delegate, a message
     * gets only the base handling.
     */
    public class UIHandler extends Handler {
        private IHandler handler;

        public UIHandler(Looper looper) {
            super(looper);
        }

        public UIHandler(Looper looper, IHandler handler) {
            super(looper);
            this.handler = handler;
        }

        public void setHandler(IHandler handler) {
            this.handler = handler;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }

    /**
     * true registers this screen with the default EventBus, and onDestroy later unregisters it.
     * EventBus throws if the same subscriber is registered twice, so this should be called with
     * true at most once.
     */
    public void registerEventBus(boolean _allowRegister){
        allowRegister = _allowRegister;
        if(allowRegister) EventBus.getDefault().register(this);
    }

    public void eventBusPost(int msg, Object event){
        // Posts only when this screen registered itself. The event is sticky, so subscribers that
        // register later still receive the latest AppEvent.
        if(allowRegister) AppEvent.post(msg, event);
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread, so the hook runs on the
     * main thread only when the post came from there.
     */
    @Subscribe
    public void onEventMainThread(AppEvent bean) {
        _onEventMainThread(bean);
    }

    public abstract void _onEventMainThread(AppEvent bean);
}
