/*
 * Changes the password: posts action xiugaimima with data sent as is, not URL-encoded as in the
 * personal-information request. It goes to the phonerzpt API at Contact.SERVER_ADDRESS via
 * OkHttpUtil.post, and the constructor starts the work itself. Offline, a canned reply is parsed
 * instead. Gson reads the reply into a LoginBean. The caller's handler gets what 2 on success and
 * 3 on refusal, both with the server's msg, or what 1 with a fixed text when the reply cannot be
 * read.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.LoginBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;

/**
 * 修改密码
 *
 */
public class XgmmConnection extends OkHttpUtil {

    private String data = null;
    private android.os.Handler handler;
    private Bundle bundle;
    private Message mesg;
    private boolean flag = false;
    private String msg = null;
    private String _rev = null;
    private LoginBean info = null;

    /**
     * Handed to post unchanged and not read anywhere else in this class.
     */
    private Object tag;

    public XgmmConnection(String json, android.os.Handler _handler, Object _tag) {
        data = json;
        handler = _handler;
        tag = _tag;

        // Called after every field is assigned, so run sees them set; callers do not start the
        // object themselves.
        start();
    }

    @Override
    public void run() {
        Looper.prepare();
        bundle = new Bundle();
        mesg = new Message();
        String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/",
                Contact.SERVER_ADDRESS);
        String action = "xiugaimima";

        // 请求数据含密码，不写入日志
        Logger.d("path==========?action=" + _path + action);

        if (General.IsContectNet) {
            post(_path, action, data, tag, handler);
        } else {
            // 模拟数据
            _rev = "{\"success\":true,\"msg\":\"修改成功!!\"}";

            // The canned reply has success true, so offline runs always report what 2.
            process(_rev);
        }

        // Requesting quit before loop() lets it deliver what is already due and then return.
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    @Override
    public void process(String _rev) {
        System.out.print("返回的值===" + _rev);
        try {

            info = new LoginBean();
            Type listType = new TypeToken<LoginBean>() {
            }.getType();
            Gson gson = new Gson();
            // An empty reply makes Gson return null, so isSuccess throws and the catch sends what
            // 1.
            info = gson.fromJson(_rev, listType);
            flag = info.isSuccess();
            msg = info.getMsg();
            if (flag) {
                // Success and refusal both forward the server's msg; only the code, 2 or 3, tells
                // them apart.
                mesg.what = 2;
                bundle.putString("msg", msg);
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            } else {
                mesg.what = 3;
                bundle.putString("msg", msg);
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            }

        } catch (Exception e) {

            // Any exception becomes what 1 with one fixed text, so the receiver cannot tell causes
            // apart.
            mesg.what = 1;
            bundle.putString("msg", "服务器连接超时");
            mesg.setData(bundle);
            handler.sendMessage(mesg);
        }

    }

}
