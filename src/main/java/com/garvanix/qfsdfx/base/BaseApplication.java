/*
 * Application class that, on start, sets up logging, Fresco, Universal Image Loader, the local
 * face store and Umeng push. It exposes itself and the face store to the rest of the app through a
 * static instance.
 */
package com.garvanix.qfsdfx.base;

import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class BaseApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before that runs.
     */
    private static BaseApplication instance;
    public final String APP_NAME = "qfsdfx";
    /**
     * 本机注册过的人脸
     */
    public FaceDB mFaceDB;
    public static PushAgent mPushAgent;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code run by the later setup steps can already reach getInstance().
        instance = this;
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Created once per process. RldlActivity adds registered faces to it through
        // getInstance().mFaceDB.
        mFaceDB = new FaceDB(this);

        //友盟推送：注册设备，消息和点击的处理类在BaseActivity里设置
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // Registration is asynchronous. Success only logs the device token, failure logs both
        // error values, and nothing is retried.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(APP_NAME, "推送注册成功 deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(APP_NAME, "推送注册失败 " + s + " " + s1);
            }
        });
    }
}
