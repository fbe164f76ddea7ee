/*
 * Runs a message search on its own worker thread and reports the result to the caller's Handler.
 * run builds the API path and URL-encodes the search key. It then either posts through the
 * inherited post helper when General.IsContectNet is set, or passes a built-in sample reply to
 * process. process parses the reply with Gson into a MessageBean and sends one Message: what 2
 * with the item list in obj, or what 3 on a failed or unparsable reply, each with the text under
 * bundle key "msg". process uses the bundle and mesg that run creates, so run must create them
 * first.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.MessageBean;
import com.garvanix.qfsdfx.bean.MessageItemBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *消息搜索
 */
public class XiaoxiSearchConnection extends OkHttpUtil {
    /**
     * Raw search key; it is URL-encoded before sending but logged unencoded.
     */
    private String data = null;

    private Bundle bundle;

    private boolean flag = false;

    private String msg = null;

    private String _rev = null;

    private MessageBean info = null;

    private List<MessageItemBean> itemlist = null;

    private Handler handler;

    private Message mesg;

    private String tag;

    public XiaoxiSearchConnection(String data, Handler handler, String tag) {
        this.data = data;
        this.handler = handler;
        this.tag = tag;
    }


    @Override
    public void run() {

        // Gives this worker thread the Looper that the loop at the end needs; Looper.prepare
        // throws if the thread already has one.
        Looper.prepare();

        bundle = new Bundle();

        mesg = new Message();

        String path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);

        String action = "xiaoxisearch";

        Logger.d("path==========?action="+path+action+"&key="+data);

        String dd=null;
        try {
            // The key is sent as a query value, so spaces and non-ASCII text must be
            // percent-encoded; the catch keeps the raw key if the charset is rejected.
            dd=URLEncoder.encode(data,"utf-8");

        }catch (UnsupportedEncodingException e){
            dd=data;
        }


        if (General.IsContectNet) {
            post(path, action,dd, tag, handler);

        }else {
            // Offline reply in the shape the parser expects: success, msg and an items array of
            // message summaries.
            _rev = "{success:true,msg:数据加载成功!!,items:[{\"lxrcount\":\"\",messId:\"1\",lastcontent:\"您有一条新的催办消息，请及时处理\",lxr:\"联系人甲\",\"tximage\":\"\",lasttime:\"02-01\",wdts:6},{\"lxrcount\":\"\",\"isdrdh\":\"0\",messId:\"001\",lastcontent:\"元旦放假通知\",lxr:\"联系人乙\",\"tximage\":\"\",lasttime:\"2016-05-04 13:29\",wdts:2}]}";

            process(_rev);
        }


        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();


    }

    @Override
    public void process(String _rev) {


        try {

            Log.e("Info================","process: " + _rev );

            info = new MessageBean();

            itemlist=new ArrayList<>();

            Gson gson = new Gson();
            //*******************解析MessageBean*************************
            Type type =new TypeToken<MessageBean>(){}.getType();
            //将json转换成MessageBean
            info=gson.fromJson(_rev, type);

            // flag picks the reply code: true sends what 2 with the items, false sends what 3 with
            // the server's msg.
            flag = info.isSuccess();

            msg = info.getMsg();

            if (flag) {

                itemlist = info.getItems();

                mesg.what=2;

                mesg.obj = itemlist;

                bundle.putString("msg",msg);

                mesg.setData(bundle);

                Log.e("=========","process: "+handler );

                handler.sendMessage(mesg);

            }else{

                mesg.what=3;

                bundle.putString("msg",msg);

                mesg.setData(bundle);

                handler.sendMessage(mesg);
            }

        } catch (Exception e) {
            // Any exception while parsing, such as a null bean from empty input, ends in what 3
            // with an empty msg, so the caller still gets a reply.
            mesg.what=3;

            bundle.putString("msg", "");

            mesg.setData(bundle);

            handler.sendMessage(mesg);
        }


    }
}
