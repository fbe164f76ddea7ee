/*
 * Runs as a background thread that starts itself when constructed and gets a JSON reply, from
 * FaceAdd.add when General.IsContectNet is true or from a fixed offline reply otherwise. It hands
 * that reply to process, which parses it into ResultBean with Gson and posts exactly one Message
 * to the caller's Handler. run creates the Message and Bundle before calling process, so process
 * relies on run having set them up.
 */
package com.garvanix.qfsdfx.model.face.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.face.bean.ResultBean;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.baiduai.FaceAdd;

public class AddConnection extends Thread{

    /**
     * 请求数据包
     */
    private String userId = null;
    private String token = null;
    private String imagebase = null;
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
     * start() is called here, so building the object begins the request at once; callers only
     * construct it and wait for the Handler message, and calling start() again would throw
     * IllegalThreadStateException.
     */
    public AddConnection(String userId,String token,String imagebase,Handler _handler,Object _tag){
        this.userId = userId;
        this.token = token;
        this.imagebase = imagebase;
        this.handler = _handler;
        this.tag = _tag;
        start();
    }


    /**
     * 在线程创建后开始连接
     */
    @Override
    public void run(){
        // prepare must come first so this thread has a looper for the quitSafely and loop calls
        // that end run.
        Looper.prepare();
        bundle = new Bundle();
        mesg = new Message();
        if (General.IsContectNet) {
            System.err.println("--------");
            String result = FaceAdd.add(userId, token, imagebase);
            process(result);
        }else{
            _rev =  "{\"success\":true,\"msg\":\"修改成功!!\",\"result\":{\"face_token\":\"666\"}}";
            process(_rev);
        }
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    /**
     * 任务处理函数
     */
    public void process(String _rev){
        Log.e((String)tag,"process: "+_rev );
        try{
            ResultBean bean = new Gson().fromJson(_rev,ResultBean.class);
            // A null reply, or one without a result object, makes this chained call throw, so it
            // ends in the catch with what 1 rather than what 3.
            if (Validate.noNull(bean.getResult().getFace_token())){
                mesg.what = 2;
                bundle.putString("msg", "获取成功");
                bundle.putString("token", bean.getResult().getFace_token());
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            }else{
                mesg.what = 3;
                bundle.putString("msg", "获取失败");
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            }
        }catch(Exception e){
            // Every exception from parsing or reading the bean is reported under the same what 1
            // code and message, so the receiver cannot tell the causes apart.
            mesg.what = 1;
            bundle.putString("msg", "服务器连接超时");
            mesg.setData(bundle);
            handler.sendMessage(mesg);
        }
    }
}
