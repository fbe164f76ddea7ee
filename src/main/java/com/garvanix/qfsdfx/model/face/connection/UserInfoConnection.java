/*
 * Performs login. When General.IsContectNet is true, run posts data to the login action under
 * Contact.SERVER_ADDRESS through the inherited post; otherwise it passes a fixed reply to process.
 * process parses the reply into LoginBean. On success it copies the user fields into static
 * General fields and the items into the static itemlist, then sends the handler what 2. On failure
 * it sends what 3 with code, userId and msg, and on any exception what 1. getlist exposes itemlist
 * to other classes.
 */
package com.garvanix.qfsdfx.model.face.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.LoginBean;
import com.garvanix.qfsdfx.bean.LoginItemBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.garvanix.qfsdfx.utils.Validate;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UserInfoConnection extends OkHttpUtil{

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

    private String userId = null;
    private String name= null;
    private String departmentName= null;
    private String departmentId= null;


    private Handler handler;
    private Object tag;
    private Message mesg;
    private Bundle bundle;
    private LoginBean info =null;
    /**
     * Because itemlist is static, one list is shared by every instance, and getlist returns
     * whatever the most recent process call on any instance left there, or null before the first
     * call.
     */
    private static List<LoginItemBean> itemlist = null;
    public UserInfoConnection(String json,Handler _handler,Object _tag){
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
        if(General.IsContectNet){
            String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
            String action = "login";
            post(_path,action,data,tag,handler);
        }else{
            _rev =  "{\"success\":true,\"msg\":\"登录成功!!\",\"userId\":\"00000001\",\"name\":\"(0001)张三\",\"saas\":\"0001\",\"sex\":\"男\",\"tximg\":\"头像路径\",\"department\":\"0005*教务处\",\"items\":[{\"splx\":\"1\",\"dspsl\":\"5\"},{\"splx\":\"2\",\"dspsl\":\"0\"},{\"splx\":\"3\",\"dspsl\":\"0\"},{\"splx\":\"4\",\"dspsl\":\"0\"},{\"splx\":\"5\",\"dspsl\":\"0\"},{\"splx\":\"6\",\"dspsl\":\"0\"},{\"splx\":\"7\",\"dspsl\":\"0\"},{\"splx\":\"8\",\"dspsl\":\"0\"},{\"splx\":\"9\",\"dspsl\":\"0\"}]}";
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


        System.out.print("返回的值==="+_rev);
        try{
            info = new LoginBean();

            // The list is replaced with an empty one before parsing, so if parsing then throws,
            // getlist returns an empty list rather than a previous login's items.
            itemlist = new ArrayList<LoginItemBean>();

            Type listType = new TypeToken<LoginBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.isSuccess();
            msg = info.getMsg();
            if(flag){
                userId = info.getUserId();
                name = info.getName();
                if (Validate.noNull(info.getDepartment())) {
                    // The department string is split at its first '*': for "12*Sales" the id is
                    // "12" and the name is "Sales". Without a '*', indexOf gives -1, substring(0,
                    // -1) throws, and the catch reports what 1.
                    departmentId = info.getDepartment().substring(0, info.getDepartment().indexOf("*"));
                    departmentName = info.getDepartment().substring(info.getDepartment().indexOf("*") + 1);
                }

                // These static General fields are written on this background thread before
                // sendMessage, so the handler can read them when it receives what 2. A null
                // department leaves departmentId and departmentName null here.
                General.name = name;
                General.userId = userId;
                General.departmentName = departmentName;
                General.departmentId = departmentId;
				General.saas = info.getSaas();
                General.sex = info.getSex();
                General.tximg = info.getTximg();
                itemlist = info.getItems();
                mesg.what = 2;
                bundle.putString("msg", msg);
                mesg.setData(bundle);
                handler.sendMessage(mesg);

            }else{
                mesg.what =3;
                itemlist = new ArrayList<LoginItemBean>();
                // On failure the bundle also carries the server's code and userId next to msg, so
                // the receiver can tell rejection reasons apart.
                bundle.putString("code", info.getCode());
                bundle.putString("userId", info.getUserId());
                bundle.putString("msg", msg);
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
    public static List<LoginItemBean> getlist(){
        return  itemlist;
    }
}
