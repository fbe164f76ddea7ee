/*
 * Requests a token through the inherited OkHttpUtil machinery: run builds the server URL and
 * action and, when General.IsContectNet is true, hands them with the request data, tag and handler
 * to the inherited post. Offline, run passes a fixed reply straight to process. process reads the
 * reply as a generic Map and sends the handler what 2, 3 or 1. mesg and bundle are created at the
 * start of run, so process needs run to have started first.
 */
package com.garvanix.qfsdfx.model.face.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;

import java.text.MessageFormat;
import java.util.Map;

public class TokenConnection extends OkHttpUtil{

    /**
     * 请求数据包
     */
    private String data = null;

    /**
     * 请求结果
     */
    private boolean flag = false;
    private String msg = null;
    private String _rev = null;

    private Handler handler;
    private Object tag;
    private Message mesg;
    private Bundle bundle;

    /**
     * start() here is the inherited one, so the constructor starts the work and the caller only
     * waits for a message.
     */
    public TokenConnection(String json,Handler _handler,Object _tag){
        this.data = json;
        this.handler = _handler;
        this.tag = _tag;
        start();
    }


    /**
     * 在线程创建后开始连接
     */
    @Override
    public void run(){
        Looper.prepare();
        bundle = new Bundle();
        mesg = new Message();
        String _path = MessageFormat.format("http://{0}/app_phone", Contact.H5_SERVER_ADDRESS);
        String action = "/main/gettoken";
        Log.d("Token", "path==========?action="+_path+action+"&key="+data);
        if(General.IsContectNet){
            post(_path,action,data,tag,handler);
        }else{
            _rev =  "{\"success\":true,\"msg\":\"修改成功!!\",\"flag\":true,\"token\":\"666\"}";
            process(_rev);
        }
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    /**
     * 任务处理函数
     */
    @Override
    public void process(String _rev){
        Log.e((String)tag,"process: "+_rev );
        try{
            Map<String,Object> map = new Gson().fromJson(_rev,Map.class);
            // Gson turns JSON booleans into Boolean inside a Map, so a missing flag gives null and
            // unboxing throws; a numeric or string flag throws ClassCastException. Either way the
            // catch reports what 1.
            boolean flag = (boolean)map.get("flag");
            if(flag){
                mesg.what = 2;
                bundle.putString("msg", "获取成功");
                bundle.putString("token", (String)map.get("token"));
                // This branch runs only when flag is true, so "face" is always stored as true
                // here.
                bundle.putBoolean("face",(boolean) map.get("flag"));
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            }else{
                mesg.what =3;
                bundle.putString("msg", "获取失败");
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            }
        }catch(Exception e){
            mesg.what = 1;
            bundle.putString("msg", "服务器连接超时");
            mesg.setData(bundle);
            handler.sendMessage(mesg);
        }
    }
}
