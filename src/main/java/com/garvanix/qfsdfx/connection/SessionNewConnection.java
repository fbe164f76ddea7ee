/*
 * Asks the phonerzpt API at Contact.SERVER_ADDRESS to create a conversation with action newchat
 * and the JSON text in data. It goes through OkHttpUtil.post, or uses a canned reply when
 * General.IsContectNet is false. process reads success and msg. On success it stores the returned
 * hhid in the static field and sends what 2. A server refusal sends what 1 with a fixed text, and
 * an unreadable reply sends what 3. The text is always under "msg" in the Bundle.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 创建新会话
 */
public class SessionNewConnection extends OkHttpUtil {

    /**
     * Shared by every instance and readable from any class; each successful reply overwrites it.
     * It is set before the message is sent, so the receiver of what 2 sees the new value.
     */
    public static String hhid;
    private String data = null;
    private android.os.Handler handler;
    private Bundle bundle;
    private Message mesg;
    private String msg;
    private String _rev;
    private boolean flag;

    private String tag;

    public SessionNewConnection(String json, android.os.Handler _handler,
                                String _tag) {
        data = json;
        handler = _handler;
        tag = _tag;
    }

    @Override
    public void run() {
        Looper.prepare();
        bundle = new Bundle();
        mesg = new Message();
        String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/",
                Contact.SERVER_ADDRESS);
        String action = "newchat";

        Logger.d("path==========" + "?action=" + _path + action + "&key="
                + data);
        if (General.IsContectNet) {
            // 上传session数据
            post(_path, action, data, tag, handler);
        } else {
            // 模拟数据
            _rev = "{\"success\":true,\"msg\":\"数据上传成功!!\",\"hhid\":\"666\"}";
            // The offline reply includes an hhid, so it takes the success branch and sets the
            // static field.
            process(_rev);
        }

        // Without quitSafely before it, loop() would never return and this thread would stay
        // alive.
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    @Override
    public void process(String _rev) {
        try {
            System.out.println("_rev==========" + _rev);
            // New Message and Bundle per call, so a Message already handed to sendMessage is never
            // sent twice.
            mesg = new Message();
            bundle = new Bundle();
            JSONObject jo = new JSONObject(_rev);
            flag = jo.getBoolean("success");
            msg = jo.getString("msg");
            if (flag) {
                // A success reply without hhid throws here; it is reported as what 3 and hhid
                // keeps its old value.
                hhid = jo.getString("hhid");
                mesg.what = 2;
            } else {
                mesg.what = 1;
                // The server's own msg is discarded on refusal in favour of a fixed text.
                msg = "解析异常！";
            }

        } catch (Exception e) {
            e.printStackTrace();
            mesg.what = 3;
            msg = "网络异常！";
        }
        bundle.putString("msg", msg);
        mesg.setData(bundle);
        handler.sendMessage(mesg);
    }

}
