/*
 * Logs a user in by face: it takes a photo, then runs three server calls in a row, each answering
 * through the shared handler into widgetHandle. The step field records which reply is expected
 * next. imageBase carries the encoded photo from onActivityResult to the search call, and _rev
 * carries the raw login reply on to MainActivity. Any failure, cancel or Back sends the user to
 * LoginActivity and finishes this screen.
 */
package com.garvanix.qfsdfx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.base.FaceDB;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.face.bean.SearchSBean;
import com.garvanix.qfsdfx.model.face.connection.SearchConnection;
import com.garvanix.qfsdfx.model.face.connection.TokenConnection;
import com.garvanix.qfsdfx.model.face.connection.UserInfoConnection;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脸登录：拍照 → token → 人脸搜索 → 以找到的用户登录 → 主界面
 */
public class FaceLoginActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;
    /**
     * 相似度达到此分数才算同一人
     */
    private static final double MATCH_SCORE = 80;
    @BindView(R.id.face_image)
    ImageView faceImage;
    @BindView(R.id.face_state)
    TextView faceState;
    private ImageCaptureManager captureManager;
    /**
     * Camera-facing value passed into the capture intent, read from the "Camera" extra with
     * default 1.
     */
    private int camera;
    /**
     * Encoded photo from FaceDB.imageBase64, kept until the token arrives and then sent with the
     * face search.
     */
    private String imageBase;
    private int step;//0 取token，1 人脸搜索，2 登录
    /**
     * Raw login reply, caught by the UserInfoConnection override before its normal processing.
     */
    private String _rev;

    /**
     * 人脸登录/注册不经过 LoginActivity.ping()，在这里取服务器地址
     */
    public static void initServerAddress() {
        String serverAddress = Contact.SERVER_ADDRESS != null ? Contact.SERVER_ADDRESS : Contact.WWDZ;//没走 ping()：用设置 qfsdfx.server（Contact 读入），没有时用外网地址
        // The plain and H5 addresses end up identical, overwriting any different H5 address set
        // before.
        Contact.SERVER_ADDRESS = serverAddress;
        Contact.H5_SERVER_ADDRESS = serverAddress;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_face_login;
    }

    @Override
    public void initParms(Bundle bundle) {
        camera = getIntent().getIntExtra("Camera", 1);
        initServerAddress();
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        captureManager = new ImageCaptureManager(this);
        // Opens the camera at once. This screen has no retake button, so the user either shoots or
        // is sent back to login.
        takePhoto();
    }

    private void takePhoto() {
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            intent.putExtra("android.intent.extras.CAMERA_FACING", camera);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // Any exception while building or starting the capture intent sends the user back to
            // login with a message.
            backToLogin(getString(R.string.msg_no_camera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are ignored. A cancelled shot counts as failure and leaves
        // the screen.
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode != Activity.RESULT_OK) {
            backToLogin("已取消人脸登录");
            return;
        }
        String path = captureManager.getCurrentPhotoPath();
        try {
            imageBase = FaceDB.imageBase64(path);
        } catch (Exception e) {
            // If the photo cannot be read or encoded, the flow stops here, before any network
            // call.
            backToLogin("照片读取失败");
            return;
        }
        Glide.with(this).load(new File(path)).into(faceImage);
        faceState.setText("正在识别，请稍候...");
        // Set before the request so that its reply is read as the token.
        step = 0;
        new TokenConnection("{}", handler, TAG);
    }

    @Override
    public void widgetHandle(Message msg) {
        Bundle data = msg.getData();
        // what == 2 marks a successful reply. Any other value ends the flow with the server's
        // message at whatever step it happens.
        if (msg.what != 2) {
            backToLogin(data.getString("msg"));
            return;
        }
        switch (step) {
            case 0:
                // Advanced before sending, so the next reply is read as the search result; the
                // token from step 0 and the photo go to the search.
                step = 1;
                new SearchConnection(data.getString("token"), imageBase, handler, TAG);
                break;
            case 1:
                SearchSBean found = (SearchSBean) data.getSerializable("bean");
                List<SearchSBean.User> users = found.getUser_list();
                // Only the first user in the list is checked, and login goes ahead when its score
                // is at least 80. For example, 79.5 fails and 80 passes. A null or empty list also
                // fails.
                if (users == null || users.isEmpty() || users.get(0).getScore() < MATCH_SCORE) {
                    backToLogin("未识别到已注册的人脸");
                    return;
                }
                step = 2;
                Map<String, String> login = new HashMap<>();//登录接口的 uname，凭人脸服务给的 face_token 登录
                login.put("uname", users.get(0).getUser_id());
                login.put("face_token", found.getFace_token());
                String json = new Gson().toJson(login);
                // Anonymous subclass that stores the raw reply in _rev and then hands it to the
                // parent's process.
                new UserInfoConnection(json, handler, TAG) {
                    @Override
                    public void process(String rev) {
                        _rev = rev;//登录返回的全文，主界面要用
                        super.process(rev);
                    }
                };
                break;
            case 2:
                // Sets role type "0" for the session before the main screen opens.
                General.roleType = "0";
                Intent intent = new Intent(cont, MainActivity.class);
                intent.putExtra("_rev", _rev);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void backToLogin(String msg) {
        // A null message skips the toast. The login screen is still started and this one finished
        // in every case.
        if (msg != null) Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(cont, LoginActivity.class));
        finish();
    }

    @OnClick(R.id.back)
    public void onClick() {
        backToLogin(null);
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLogin(null);
        }
        // Returns true for every key, so no key event passes on.
        return true;
    }
}
