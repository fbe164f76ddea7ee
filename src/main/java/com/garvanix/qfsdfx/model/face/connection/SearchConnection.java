/*
 * Runs as a self-starting background thread that sends a token and image data to FaceSearch.search
 * when General.IsContectNet is true, or uses a fixed offline reply otherwise. process parses the
 * reply into SearchRBean and sends one Message to the caller's Handler: what 2 with the result
 * bean, what 3 for a nonzero error code, or what 1 when parsing throws. mesg and bundle are built
 * in run before process runs, so process depends on that order.
 */
package com.garvanix.qfsdfx.model.face.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.face.bean.SearchRBean;
import com.garvanix.qfsdfx.model.face.bean.SearchSBean;
import com.garvanix.qfsdfx.utils.baiduai.FaceSearch;

public class SearchConnection extends Thread{

    /**
     * 请求数据包
     */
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
     * Construction starts the thread immediately, so the caller must have its Handler ready before
     * creating this object.
     */
    public SearchConnection(String token,String imagebase,Handler _handler,Object _tag){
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
        Looper.prepare();
        bundle = new Bundle();
        mesg = new Message();
        if (General.IsContectNet) {
            System.err.println("--------");
            String result = FaceSearch.search(token, imagebase);
            process(result);
        }else{
            _rev =  "{\"success\":true,\"msg\":\"修改成功!!\",\"result\":{\"face_token\":\"666\",\"user_list\":[{\"user_id\":\"00000001\",\"score\":100}]}}";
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
            SearchRBean bean = new Gson().fromJson(_rev,SearchRBean.class);
            // Success is decided only by getError_code() equal to 0, not by the contents of the
            // result, so a successful reply with an empty result still takes the what 2 path.
            if (bean.getError_code() == 0){
                mesg.what = 2;
                SearchSBean sBean = bean.getResult();
                bundle.putString("msg", "获取成功");
                // putSerializable stores the result object itself under the key "bean"; the
                // receiver reads it back with getSerializable and casts it to SearchSBean.
                bundle.putSerializable("bean", sBean);
                mesg.setData(bundle);
                handler.sendMessage(mesg);
            }else{
                mesg.what = 3;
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
