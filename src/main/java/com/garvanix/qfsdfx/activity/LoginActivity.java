/*
 * Runs a login screen. It fills the username and password fields from SharedPreferences and keeps
 * at most one of three role toggles selected. The login button starts a two-step sign-in. First a
 * background thread pings an outside host to choose external or internal server addresses,
 * recorded in General.isnw. It then asks LoginConnection for a value that arrives on mHandler, and
 * on what 2 mHandler sends the real login to handler. Separately, widgetHandle's what 2 saves the
 * fields, may post an SWRZ record and opens MainActivity with _rev, while an update check on its
 * own thread can raise blocking upgrade dialogs.
 */
package com.garvanix.qfsdfx.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.base.BaseActivityManager;
import com.garvanix.qfsdfx.base.BaseApplication;
import com.garvanix.qfsdfx.bean.LoginUpBean;
import com.garvanix.qfsdfx.bean.SWRZUPBean;
import com.garvanix.qfsdfx.connection.LoginConnection;
import com.garvanix.qfsdfx.connection.SWRZConnection;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.update.FileProgressDialog;
import com.garvanix.qfsdfx.update.UpdateInfo;
import com.garvanix.qfsdfx.update.UpdateInfoService;
import com.garvanix.qfsdfx.utils.ClearEditText;
import com.garvanix.qfsdfx.utils.NetWorkUtils;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;
import com.orhanobut.logger.Logger;

import java.io.IOException;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.icon_eye_open)           ImageView icon_eye_open;
    @BindView(R.id.icon_eye_close)          ImageView icon_eye_close;
    @BindView(R.id.login_edt_username)      ClearEditText loginEdtUsername;
    @BindView(R.id.login_edt_pwd)           ClearEditText loginEdtPwd;
    @BindView(R.id.jiaoshi)                 ImageView jiaoshi;
    @BindView(R.id.xueshneg)                ImageView xuesheng;
    @BindView(R.id.jiazhang)                ImageView jiazhang;
    @BindView(R.id.login_version)           TextView login_version;
    /**
     * Null until doBusiness opens the SETTING_INFO preferences, so widgetHandle's what 2 branch
     * relies on doBusiness having run first.
     */
    private SharedPreferences sp=null;
    private static final String SETTING_INFO ="SETTING_INFO";
    private static final String LOGIN_USN = "LOGIN_USN";
    private static final String LOGIN_PWD = "LOGIN_PWD";
    private String login_usn;
    private String login_pwd;
    private String _rev="";
    private boolean iszhuxiao =false;
    private  static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All four permissions are requested together, but doBusiness only tests the first two before
     * asking. So a missing CAMERA or WRITE_EXTERNAL_STORAGE grant alone does not trigger the
     * request.
     */
    private  static String[] PERMISSIONS_STORAGE = {     Manifest.permission.READ_EXTERNAL_STORAGE,
                                                     Manifest.permission.RECORD_AUDIO,
                                                      Manifest.permission.CAMERA,
                                          Manifest.permission.WRITE_EXTERNAL_STORAGE};
     /*************************************检查app是否有最新版****************************************/
    private UpdateInfoService updateInfoService;
    private UpdateInfo info;
    private Handler checkUpdateHandler;
    private Handler bbhandler;
    /**
     * Public static flag set by both update handlers: false once an update is found to be needed,
     * true otherwise.
     */
    public static boolean islast =true;
    private FileProgressDialog updateprogressDialog;
    /**
     * Shared by the login button, startProgress and widgetHandle; each new startProgress dismisses
     * the previous dialog before replacing it.
     */
    private CustomProgressDialog progressDialog = null;//获取个人信息等待dialog
    @Override
    public void _onEventMainThread(AppEvent appEvent) {    }
    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void widgetHandle(Message msg) {
        // Any incoming message closes the wait dialog first, so success and error codes alike end
        // the spinner started by the login button.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (msg.what) {
            case 2:
                //取子线程中信息更新主线程数据UI
                sp.edit().putString(LOGIN_USN,loginEdtUsername.getText().toString()).putString(LOGIN_PWD,loginEdtPwd.getText().toString()).apply();
                _rev = (String)msg.obj;
                // The SWRZ record is only sent when ping chose the internal addresses ("yes"). It
                // carries General.name, General.userId and the device's Wi-Fi address from getIp.
                if (General.isnw.equals("yes")){
                    SWRZUPBean swrzupBean = new SWRZUPBean();
                    swrzupBean.setName(General.name);
                    swrzupBean.setRybh(General.userId);
                    swrzupBean.setIp(getIp());
                    new SWRZConnection(new Gson().toJson(swrzupBean), handler, TAG);
                }
                // MainActivity is opened, and this screen finished, only when _rev passes
                // Validate.noNull. Otherwise the user stays here with the dialog already
                // dismissed.
                if (Validate.noNull(_rev)){
                    Intent intent = new Intent();
                   intent.setClass(cont, MainActivity.class);
                    intent.putExtra("_rev",_rev);
                    startActivity(intent);
                    finish();
                }
                break;
            // Codes 1 and 3 both show the "msg" string from the message's Bundle. The "" + prefix
            // turns a missing entry into the text "null" instead of throwing.
            case 1:
                Toast.makeText(cont, "" + msg.getData().get("msg"), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(cont, "" + msg.getData().get("msg"), Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Override
    public void initParms(Bundle parms) {
        iszhuxiao = getIntent().getBooleanExtra("iszhuxiao",false);
    }
    @Override
    public void initQtData() {

    }
    /**
     * Reused by mHandler's what 1 and what 3 branches to restart this same activity.
     */
    private Intent intent;
    /**
     * Role toggles: at most one is true at a time. The teacher-named toggle starts selected, and
     * tapping the selected one clears it, leaving none selected.
     */
    private boolean boojiaoshi = true;
    private boolean booxuesheng = false;
    private boolean boojiazhang = false;
    @Override
    public void doBusiness(Context mContext) {
        /******* android 6.0 动态权限适配  *********/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        int per_read_sd = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
         int per_record_audio = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
         if (per_read_sd != PackageManager.PERMISSION_GRANTED || per_record_audio != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(LoginActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
         }
        }
        try {
            PackageManager pm = cont.getPackageManager();
            PackageInfo pinnfo = pm.getPackageInfo(cont.getPackageName(), 0);
            // The "" + prefix keeps a null versionName from throwing; it shows as "null" in the
            // label.
            String now_version = "" + pinnfo.versionName;
            login_version.setText("版本号: V" +now_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /***
         * 保存用户登录信息 未加密
         */
        sp =cont.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        login_usn = sp.getString(LOGIN_USN,"");
        login_pwd = sp.getString(LOGIN_PWD,"");
        loginEdtUsername.setText(login_usn);
        loginEdtPwd.setText(login_pwd);
        // Created on the main thread inside doBusiness, so its handleMessage runs on the main
        // thread even though getUserEnpwd posts to it from a worker. what 2 continues to the real
        // login with General.pwd; what 1 and 3 toast and restart this activity from scratch.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        startLoginConn(General.pwd);
                        break;
                    case 1:
                        Toast.makeText(LoginActivity.this, "" + msg.getData().get("msg"), Toast.LENGTH_SHORT).show();
                        intent = new Intent();
                        intent.setClass(LoginActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        Toast.makeText(LoginActivity.this, "" + msg.getData().get("msg"), Toast.LENGTH_SHORT).show();
                        intent = new Intent();
                        intent.setClass(LoginActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        };
        // allhandler must run before checkUpdate, because the update thread sends to
        // checkUpdateHandler and would hit a null handler otherwise.
        allhandler();//版本更新处理
       checkUpdate();//检查app版本是否最新
    }

    private Handler mHandler;

    /**
     * Blocks on waitFor for up to the ping timeout, so it is only called from the worker thread in
     * getUserEnpwd. Exit status 0 chooses the external addresses and isnw "no"; any other status
     * chooses Contact.NWDZ and Contact.H5_NWDZ and isnw "yes".
     */
    public void ping() {
        String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
        try {
            Process p = Runtime.getRuntime().exec(
                    "ping -c 2 -w 100 " + ip);// ping网址2次
            // ping的状态
            int status = p.waitFor();
            if (status == 0) {//外网
                Log.d("morse", "ping onSuccess");
                // If the system property qfsdfx.server is set, it overrides both server and H5
                // addresses in either branch.
                Contact.SERVER_ADDRESS =System.getProperty("qfsdfx.server", "school.example");
                Contact.H5_SERVER_ADDRESS =System.getProperty("qfsdfx.server", "school.example");
                General.isnw ="no";
            } else {//内网
                Log.d("morse", "ping onFailure");
                Contact.SERVER_ADDRESS =System.getProperty("qfsdfx.server", Contact.NWDZ);
                Contact.H5_SERVER_ADDRESS =System.getProperty("qfsdfx.server", Contact.H5_NWDZ);
                General.isnw ="yes";
            }
        } catch (IOException e) {
            Log.d("morse", "ping onFailure");
        } catch (InterruptedException e) {
            Log.d("morse", "ping onFailure");
        }
    }

    public static boolean isgx = false;
    @OnClick({R.id.icon_eye_open, R.id.icon_eye_close, R.id.login_img_logbtn,R.id.rldl,R.id.jiaoshi,R.id.xueshneg,R.id.jiazhang})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the closed-eye icon reveals the password as plain text and swaps which icon
            // is visible; the open-eye case reverses both.
            case R.id.icon_eye_close:
                icon_eye_close.setVisibility(View.GONE);
                icon_eye_open.setVisibility(View.VISIBLE);
                loginEdtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.icon_eye_open:
                icon_eye_close.setVisibility(View.VISIBLE);
                icon_eye_open.setVisibility(View.GONE);
                loginEdtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            // The three role cases mirror each other. Selecting one marks it and resets the other
            // two images and flags, and tapping an already selected one only unmarks itself. For
            // example, tapping xuesheng twice ends with all three flags false.
            case R.id.jiaoshi:
                if (boojiaoshi){
                jiaoshi.setImageResource(R.drawable.weixuanzhong);
                boojiaoshi = false;
                }else {
                    jiaoshi.setImageResource(R.drawable.xuanzhong);
                    xuesheng.setImageResource(R.drawable.weixuanzhong);
                    jiazhang.setImageResource(R.drawable.weixuanzhong);
                    boojiaoshi = true;
                    booxuesheng = boojiazhang = false;
                }
                break;
            case R.id.xueshneg:
                if (booxuesheng){
                   xuesheng.setImageResource(R.drawable.weixuanzhong);
                    booxuesheng = false;
                }else {
                    xuesheng.setImageResource(R.drawable.xuanzhong);
                    jiaoshi.setImageResource(R.drawable.weixuanzhong);
                    jiazhang.setImageResource(R.drawable.weixuanzhong);
                    booxuesheng = true;
                    boojiaoshi = boojiazhang = false;
                }
                break;
            case R.id.jiazhang:
                if (boojiazhang){
                    jiazhang.setImageResource(R.drawable.weixuanzhong);
                    boojiazhang = false;
                }else {
                    jiazhang.setImageResource(R.drawable.xuanzhong);
                    jiaoshi.setImageResource(R.drawable.weixuanzhong);
                    xuesheng.setImageResource(R.drawable.weixuanzhong);
                    boojiazhang = true;
                    boojiaoshi = booxuesheng = false;
                }
                break;
            case R.id.login_img_logbtn:
                // The dialog is shown before validation, so every exit from this branch below must
                // dismiss it; the empty-field and no-network paths do so explicitly.
                startProgress("请稍后....");
                user_name = loginEdtUsername.getText().toString();
                user_pwd = loginEdtPwd.getText().toString();
                //检测否为空 否则输出提示语句
                if (Validate.isNull(user_name) || Validate.isNull(user_pwd)) {
                    Snackbar.make(view, "账号或密码不能为空", Snackbar.LENGTH_SHORT).show();
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                } else {
                    //调用网络检测方法 是否检测到网络
                    boolean isconn = NetWorkUtils.isNetworkConnected(cont);
                    if (isconn) {
                        // Credentials are persisted before the network call, so they are kept even
                        // if the login later fails.
                        sp.edit().putString(LOGIN_USN,loginEdtUsername.getText().toString()).putString(LOGIN_PWD,loginEdtPwd.getText().toString()).apply();
                        new Thread() {
                            @Override
                            public void run() {
                                getUserEnpwd();
                            }
                        }.start();
                    } else {
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                          Snackbar bar  = Snackbar.make(view, "网络未连接", Snackbar.LENGTH_LONG)
                                .setAction("打开网络", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NetWorkUtils.openSetting(cont);
                                    }
                                });
                        bar.setActionTextColor(android.graphics.Color.WHITE);
                        bar.show();
                    }
                }
                break;
            case R.id.rldl:
                //判断人脸list是否为空
                if (((BaseApplication) getApplicationContext()).mFaceDB.mRegister.isEmpty()) {
                    Toast.makeText(this, "没有注册人脸，请先注册！", Toast.LENGTH_SHORT).show();
                    Logger.d("走的哪？？？**");
                    startActivity(new Intent(this,RldlActivity.class));
                }else {
                    Intent intent = new Intent(this, FaceLoginActivity.class);
                    intent.putExtra("Camera", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * isStu is "1" only when the xuesheng toggle is selected. The jiazhang toggle, the jiaoshi
     * toggle and no selection all send "0". The chosen value is also copied to General.roleType
     * before the request goes out on handler.
     */
    private void startLoginConn(String pwd) {
        LoginUpBean loginUpBeanupload = new LoginUpBean();
        loginUpBeanupload.setUname(user_name);
        loginUpBeanupload.setUpwd(user_pwd);
        if (boojiazhang){
            loginUpBeanupload.setIsStu("0");
        }else if (booxuesheng){
            loginUpBeanupload.setIsStu("1");
        }else {
            loginUpBeanupload.setIsStu("0");
        }
        General.roleType = loginUpBeanupload.getIsStu();
        new LoginConnection(new Gson().toJson(loginUpBeanupload), handler, TAG, user_name,pwd);

    }
    /**
     * Runs on the worker thread started by the login button. ping has to finish first so that the
     * server addresses are set before LoginConnection is built; the reply arrives on mHandler,
     * tagged "getuserpwd".
     */
    private  void getUserEnpwd(){
        ping();
        LoginUpBean loginUpBeanupload = new LoginUpBean();
        loginUpBeanupload.setUname(user_name);
        new LoginConnection(new Gson().toJson(loginUpBeanupload), mHandler, TAG, "getuserpwd");
    }
    private String user_name;
    private String user_pwd;
    private void startProgress(String message){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new CustomProgressDialog(cont);
        progressDialog = CustomProgressDialog.createDialog(cont);
        progressDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key while the dialog is up. Back dismisses it but does not
        // cancel any request already in flight.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    progressDialog.dismiss();
                }
                return true;
            }
        });
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back on this screen exits the whole app through BaseActivityManager rather than just
        // closing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseActivityManager.getAppManager().AppExit(cont);
        }
        return false;
    }

    /**************************************版本更新处理****************************************/
    private void allhandler() {
        // Both handlers apply the same test: checkUpdateHandler runs after the initial check, and
        // bbhandler is passed to downLoadFile in downFile.
        checkUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (updateInfoService.isNeedUpdate()) {
                    islast = false;
                    showUpdateDialog();
                } else {
                    islast = true;
                }
            }
        };
        bbhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (updateInfoService.isNeedUpdate()) {
                    islast = false;
                    showUpdateDialog();
                }else {
                    islast = true;
                }
            }
        };
    }

    private void checkUpdate() {
        new Thread() {
            public void run() {
                try {
                    // The service and info are assigned before the signal is sent, so
                    // showUpdateDialog can read info. If anything throws, no message is sent and
                    // no dialog appears.
                    updateInfoService = new UpdateInfoService(cont);
                    info = updateInfoService.getUpDateInfo();
                    checkUpdateHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至版本: " + info.getVersion());
        builder.setMessage(info.getDescription());
        // Not cancelable, so the user must pick a button. Cancel leads to showDialog, whose own
        // cancel finishes this activity.
        builder.setCancelable(false);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The download only starts when external storage is mounted; otherwise a toast is
                // shown and the dialog is already gone.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());
                } else {
                    Toast.makeText(cont, "SD卡不可用，请插入SD卡",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showDialog();
            }
        });
        builder.create().show();
    }

    void downFile(final String url) {
        updateprogressDialog = new FileProgressDialog(cont);
        updateprogressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateprogressDialog.setTitle("正在下载");
        updateprogressDialog.setMessage("请稍候...");
        updateprogressDialog.setProgress(0);
        updateprogressDialog.show();
        // Created here if the download is reached before the update thread assigned the service.
        if (updateInfoService == null)
            updateInfoService = new UpdateInfoService(cont);
        updateInfoService.downLoadFile(url, updateprogressDialog,
                bbhandler);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setMessage("不更新的话，将不能在继续使用旧版本哟,请您更新");
        builder.setCancelable(false);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());
                } else {
                    Toast.makeText(cont, "SD卡不可用，请插入SD卡",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    private String  getIp(){
        // Turns Wi-Fi on if it is off, then reads the current connection address. With no address
        // assigned the int is 0, which intToIp renders as 0.0.0.0.
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiInfo wi = wm.getConnectionInfo();
        return intToIp(wi.getIpAddress());
    }
    /**
     * Reads the int lowest byte first, so 0x0101A8C0 becomes 192.168.1.1. The final & 0xFF is
     * needed because >> sign-extends. An address ending in 200 has top byte 0xC8, which makes i
     * negative, so i >> 24 gives -56 and the mask turns it back into 200.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

}
