/*
 * Requests a school list on a worker thread and passes the result to the caller's Handler. Unlike
 * Lxr_Connection, a live reply first reaches an internal Handler bound to this thread's Looper.
 * That Handler turns the reply's code into either an error Message for the caller or a call to
 * process. process parses School_Bean_New and sends one Message: what 2 with the item list, 1 for
 * a reported failure, or 3 when parsing throws. The offline branch skips the internal Handler and
 * calls process directly.
 */
package com.garvanix.qfsdfx.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.ChooseBm_M_New;
import com.garvanix.qfsdfx.bean.School_Bean_New;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人连接
 */
public class Lxr_Connection_New extends OkHttpUtil {

    Bundle bundle;
    Message message;
    String data;
    String msg, _rev;
    boolean flag;
    Handler handler;
    School_Bean_New info;
    private List<ChooseBm_M_New> list = new ArrayList<ChooseBm_M_New>();
    private String tag;
    private Context mContext;
    /**
     * The internal Handler built in run; post replies here instead of to the caller's handler.
     */
    Handler mhandler;
    /**
     * Chooses the action string in run.
     */
    private String lx;
    private String action;

    public Lxr_Connection_New(String data, Handler handler, String tag, Context context, String lx) {
        this.data = data;
        this.handler = handler;
        this.tag = tag;
        this.mContext = context;
        this.lx = lx;
    }

    @Override
    public void run() {
        /** 设置消息循环 */
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        // Created after Looper.prepare because the no-argument Handler constructor binds to the
        // current thread's Looper and throws if none exists.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Inside this method msg is the incoming Message parameter, which hides the String
                // field of the same name; any what value other than 1 or 2 is ignored.
                switch (msg.what) {
                    case 1:
                        //服务器连接异常
                        _rev = msg.obj.toString();
                        // Case 1 reuses the Message and Bundle made in run and forwards what 1 to
                        // the caller; the text depends on whether the payload passes
                        // Validate.noNull.
                        message.what = 1;
                        if (Validate.noNull(msg.obj + "")) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", "服务器连接异常！");
                        } else {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        // A payload that passes the check goes to process, which builds and sends
                        // its own Message; otherwise the caller gets what 1 with a parameter-error
                        // text.
                        if (Validate.noNull(msg.obj + "")) {
                            Log.i("---------", "handleMessage: 5556566" + _rev);
                            _rev = msg.obj.toString();
                            process(_rev);
                        } else {
                            message.what = 1;
                            bundle.putString("msg", "服务器传参异常！");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        };

        String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
        // lx "1" and "2" both select the same action; any other value leaves action null for both
        // the log and the post call.
        if ("1".equals(lx)) {
            action = "lxrlist";
        } else if ("2".equals(lx)) {
            action = "lxrlist";
        }

        Logger.d("path==========?action=" + _path + action + "&key=" + data);

        if (General.IsContectNet) {

            // mhandler is passed instead of the caller's handler, so replies go through the switch
            // above before the caller sees anything.
            this.post(_path, action, data, tag, mhandler);

        } else {
            // 测试数据
            _rev = "{\"success\":true,\"msg\":\"查询成功!!\",\"items\":[{\"schoolname\":\"集团总部\",\"schoolid\":\"001\",\"childnum\":\"6\"},{\"schoolname\":\"潍坊实验中学\",\"schoolid\":\"002\",\"childnum\":\"6\"},{\"schoolname\":\"峡山二中\",\"schoolid\":\"003\",\"childnum\":\"5\"},{\"schoolname\":\"滨州行知中学\",\"schoolid\":\"004\",\"childnum\":\"6\"},{\"schoolname\":\"潍坊市美加实验学校\",\"schoolid\":\"005\",\"childnum\":\"6\"},{\"schoolname\":\"奎文实验初中\",\"schoolid\":\"006\",\"childnum\":\"6\"}]}";
            // Offline, process is called directly and mhandler receives nothing.
            this.process(_rev);
        }
		/** 进入消息循环 */

        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    // 处理返回的结果信息
    @Override
    public void process(String _rev) {
        Logger.d("GetSchoolConnection_rev==============" + _rev);
        try {
            info = new School_Bean_New();
            // A new Message and Bundle are made on each call because a Message can be sent only
            // once.
            message = new Message();
            bundle = new Bundle();
            Type listType = new TypeToken<School_Bean_New>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);

            flag = info.isSuccess();
            msg = info.getMsg();
            if (flag) {
                list = info.getItems();
                message.what = 2;
                message.obj = list;

            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the msg field keeps whatever it last held: the server text if it was
            // already read, otherwise its earlier value.
            message.what = 3;
        }
        // All three outcomes share this single send, so each call to process sends exactly one
        // Message.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);

    }

}
