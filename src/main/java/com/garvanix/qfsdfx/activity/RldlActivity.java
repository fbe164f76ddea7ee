/*
 * Registers the current user's face: it takes a photo, gets a token, and sends the photo to the
 * face service under the user id. On success it records the face in the app's local FaceDB.
 * Replies arrive in widgetHandle through the shared handler, and step tells whether a reply is the
 * token (0) or the registration (1). Unlike face login, failures keep the screen open so the user
 * can take another photo.
 */
package com.garvanix.qfsdfx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.base.BaseApplication;
import com.garvanix.qfsdfx.base.FaceDB;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.face.connection.AddConnection;
import com.garvanix.qfsdfx.model.face.connection.TokenConnection;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;

import java.io.File;

/**
 * 人脸注册：拍照 → token → 注册到人脸服务 → 记入本机人脸库
 */
public class RldlActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;
    @BindView(R.id.face_image)
    ImageView faceImage;
    @BindView(R.id.face_state)
    TextView faceState;
    private ImageCaptureManager captureManager;
    private String userId;
    private String imageBase;
    private int step;//0 取token，1 注册人脸

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_rldl;
    }

    @Override
    public void initParms(Bundle bundle) {
        // Prefers General.rlzcId when it is set and otherwise uses the logged-in General.userId.
        userId = Validate.noNull(General.rlzcId) ? General.rlzcId : General.userId;
        FaceLoginActivity.initServerAddress();
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        captureManager = new ImageCaptureManager(this);
        // With no id from either source there is nothing to register under, so the screen closes
        // before the camera opens.
        if (Validate.isNull(userId)) {
            Toast.makeText(cont, "请先用账号登录，再注册人脸", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        takePhoto();
    }

    private void takePhoto() {
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            // Always asks for facing value 1 here, whereas face login reads it from the intent.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(cont, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot is ignored silently. The screen stays open and the take-photo button
        // can retry.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) return;
        String path = captureManager.getCurrentPhotoPath();
        try {
            imageBase = FaceDB.imageBase64(path);
        } catch (Exception e) {
            Toast.makeText(cont, "照片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Glide.with(this).load(new File(path)).into(faceImage);
        faceState.setText("正在注册，请稍候...");
        step = 0;
        new TokenConnection("{}", handler, TAG);
    }

    @Override
    public void widgetHandle(Message msg) {
        Bundle data = msg.getData();
        if (msg.what != 2) {
            // On any failure the message is shown, and "" + turns a missing msg into the text
            // "null". The user is then asked to retake; a new photo resets step to 0.
            Toast.makeText(cont, "" + data.getString("msg"), Toast.LENGTH_SHORT).show();
            faceState.setText("注册失败，请重新拍照");
            return;
        }
        if (step == 0) {
            // The step 0 reply carries the token, which is sent with the user id and photo. step
            // becomes 1 first, so the next reply is read as the registration.
            step = 1;
            new AddConnection(userId, data.getString("token"), imageBase, handler, TAG);
        } else {
            // Any later successful reply is taken as the registration result. Its "token" value is
            // stored with the user id and General.name in the local face store.
            BaseApplication.getInstance().mFaceDB.addFace(userId, General.name, data.getString("token"));
            Toast.makeText(cont, "人脸注册成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @OnClick({R.id.back, R.id.face_take_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.face_take_photo:
                // Lets the user retake after a cancel or failure; a new result restarts the
                // request chain at step 0.
                takePhoto();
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
