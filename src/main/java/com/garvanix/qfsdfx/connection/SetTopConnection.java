/*
 * Pins a message to the top: posts action xiaoxizhiding with the JSON text in data to the
 * phonerzpt API at Contact.SERVER_ADDRESS through OkHttpUtil.post. When General.IsContectNet is
 * false, it passes a canned reply to process instead. process overrides OkHttpUtil's method and
 * maps the reply's success field to what 0, or to 1 when false. A reply that cannot be read gives
 * what 3. The server's msg is put under "msg" in the data Bundle.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 置顶
 *
 */
public class SetTopConnection extends OkHttpUtil {

    private String data = null;
    private android.os.Handler handler;
    private Bundle bundle;
    private Message message;
    private String msg = null;
    private String _rev = null;
    private boolean flag = false;
    private String tag;

    public SetTopConnection(String json, android.os.Handler _handler,
                            String _tag) {
        data = json;
        handler = _handler;
        tag = _tag;
    }

    @Override
    public void run() {
        Looper.prepare();
        bundle = new Bundle();
        message = new Message();
        // Only the server address is formatted into the path; action and data go to post
        // separately.
        String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/",
                Contact.SERVER_ADDRESS);
        String action = "xiaoxizhiding";
        Logger.d("path==========?action=" + _path + action + "&key=" + data);

        if (General.IsContectNet) {
            // 上传session数据
            post(_path, action, data, tag, handler);
        } else {
            // 模拟数据
            _rev = "{success:true,msg:置顶成功!}";
            // Unquoted keys and values in this canned text are accepted by org.json, so it yields
            // success true.
            process(_rev);
        }

        // quitSafely first, then loop: loop() drains what is already due and returns, so the
        // thread ends.
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    @Override
    public void process(String _rev) {
        Log.e("------------", "==============" + _rev);
        try {
            System.out.println("_rev===========" + _rev);
            JSONObject jo = new JSONObject(_rev);

            flag = jo.getBoolean("success");
            // Missing msg throws after flag is set; msg then keeps whatever it held before, null
            // on a first call.
            msg = jo.getString("msg");

            if (flag) {
                message.what = 0;
            } else {
                message.what = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // msg is not cleared, so what 3 can arrive with a null or stale text.
            message.what = 3;
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
