/*
 * Uploads the audio file at filePath to the address in General.sclj through OkHttpHelper and
 * reports the outcome to the caller's handler. When General.IsContectNet is false, it parses a
 * canned reply instead. The thread prepares its own Looper so that mhandler can receive
 * OkHttpHelper's replies on this thread: what 17 carries a reply body, which goes through process,
 * and what 1 carries an error. The caller gets what 2 with the first returned newname in obj, what
 * 1 on failure, or what 3 when the reply cannot be parsed, each with a "msg" text in the data
 * Bundle.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.YuYinBean;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.YuYinModel;
import com.garvanix.qfsdfx.utils.OkHttpHelper;
import com.garvanix.qfsdfx.utils.Validate;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class SendVoice_Connection extends Thread {

    /**
     * Caller's handler, which receives the outcome; OkHttpHelper only ever talks to mhandler.
     */
    private Handler handler;
    private String filePath;
    private Message mesg;
    private Bundle bundle;
    private Handler mhandler;// 给OkHttpHelper用的
    private String msg;
    private boolean flag;
    private List<YuYinModel> names;
    private String _rev;


    public SendVoice_Connection(String filePath, Handler handler) {
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        bundle = new Bundle();
        mesg = new Message();
        // Created after Looper.prepare, because a no-argument Handler binds to the current
        // thread's Looper and fails without one, so these callbacks run on this worker thread.
        mhandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // Codes other than 1 and 17 fall through the switch, so the caller gets no message
                // for them.
                switch (msg.what) {
                    case 1:// 返回错误信息
                        // msg.obj + "" turns a null obj into the text null, so the check is always
                        // given a string.
                        if (Validate.noNull(msg.obj + "")) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        } else {
                            bundle.putString("msg", "网络异常！");
                        }
                        System.out.println("11111111" + _rev);
                        mesg.what = 1;
                        mesg.setData(bundle);
                        handler.sendMessage(mesg);
                        break;
                    case 17:// 返回正确数据
                        if (Validate.noNull(msg.obj + "")) {
                            _rev = msg.obj.toString();
                            System.out.println("11111111" + _rev);
                            process(_rev);
                        } else {
                            mesg.what = 1;
                            bundle.putString("msg", "服务器传参异常！");
                            mesg.setData(bundle);
                            handler.sendMessage(mesg);
                        }

                        break;
                }

            }
        };

        if (General.IsContectNet) {
            String uploadUrl = General.sclj;
            System.out.print("path===" + uploadUrl);// 可不要

            // 上传文件
            File take_srcfile = new File(filePath);
            OkHttpHelper.getInstance().upload_one_file(uploadUrl, take_srcfile, mhandler);

        } else {
            // 模拟数据
            _rev = "{\"success\":true,\"msg\":\"数据加载成功!!\",\"name\":\"192.168.10.81:8080/file/upload/fsdafasf.jpg\"}";
            process(_rev);
        }

        // quitSafely has to come before loop: loop() then delivers the messages already due and
        // returns, whereas loop() alone would block this thread forever.
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    public void process(String _rev) {// 解析返回过来的参数
        System.out.println("_rev==" + _rev);
        // A fresh Message and Bundle on each call, because case 1 sends the Message made in run,
        // and a Message already passed to sendMessage must not be sent again.
        mesg = new Message();
        bundle = new Bundle();
        try {
            YuYinBean m = new YuYinBean();
            Type listType = new TypeToken<YuYinBean>() {
            }.getType();
            Gson gson = new Gson();
            // Gson returns null for an empty reply, so isSuccess below then throws and the catch
            // reports what 3.
            m = gson.fromJson(_rev, listType);
            flag = m.isSuccess();
            msg = m.getMsg();

            if (flag) {// 调用成功的语音的
                mesg.what = 2;

                names = m.getNames();
                // Only the first entry is used; a success reply with a missing or empty names list
                // throws here and ends as what 3.
                YuYinModel yModel = names.get(0);
                String newname = yModel.getNewname();
                mesg.obj = newname;
            } else {
                mesg.what = 1;
                // On failure the server's msg is replaced by a fixed text.
                msg = "建立连接失败！";
            }

        } catch (Exception e) {
            e.printStackTrace();
            mesg.what = 3;
            msg = "服务器传参异常！";
        }

        // msg goes into the Bundle in all three outcomes; on success it is the server's own msg.
        bundle.putString("msg", msg);
        mesg.setData(bundle);
        handler.sendMessage(mesg);

    }

}
