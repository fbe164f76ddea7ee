/*
 * Asks the server to create a group and reports back to the caller's handler with one Message
 * whose bundle holds a "msg" text. run posts the URL-encoded JSON with a local handler as the
 * reply target; when General.IsContectNet is false, it feeds a fixed success reply to process
 * instead. The local handler and process share mesg and bundle. what 2 means success, 1 a failed
 * reply, and 3 a reply that cannot be parsed.
 */
package com.garvanix.qfsdfx.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.KL;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 群组创建的接口
 *
 */
public class CreateGroupConnection extends OkHttpUtil{
	private Handler handler;
	private String data = null;
	private Bundle bundle;
	private Message mesg;
	private boolean flag = false;
	private String msg = null;
	private String _rev = null;
	private Handler mhandler;
	private String tag;
	private Context context;
	
	public CreateGroupConnection(String json, Handler _handler, Context context, String tag) {
		data = json;
		handler = _handler;
		this.context = context;
		this.tag = tag;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		// Created before the handler and the request, because the local handler and process both
		// write into these same objects.
		bundle = new Bundle();
		mesg = new Message();
		// Made after Looper.prepare, so it is bound to this thread's looper. what 1 forwards the
		// reply text as a failure, and what 2 hands a non-empty reply to process.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						_rev = msg.obj.toString();
						
						mesg.what = 1;
						if(Validate.noNull(msg.obj+"")){
							_rev=msg.obj.toString();
							bundle.putString("msg",_rev);
						}else{
							bundle.putString("msg", "建立连接失败！");
						}
						mesg.setData(bundle);
						handler.sendMessage(mesg);
						
						break;
					case 2:
						if(Validate.noNull(msg.obj+"")){
							_rev=msg.obj.toString();
							process(_rev);
						}else{
							mesg.what = 1;
							bundle.putString("msg", "服务器传参异常！");
							mesg.setData(bundle);
							handler.sendMessage(mesg);
						}
						break;
				}
			}
		};
		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "creatgroup";
		Logger.d("path==========?action="+_path+action+"&key="+data);
		String dd;
		try {
			// Only the posted value is encoded; the log line above shows the raw data. If encoding
			// throws, the unencoded text is sent.
			dd = URLEncoder.encode(data,"utf-8");
		} catch (UnsupportedEncodingException e) {
			dd = data;
		}
		
		if(General.IsContectNet){
			post(_path, action, dd, tag, mhandler);
		}else{
			_rev = "{\"success\":true,\"msg\":\"群组创建成功\"}";
			process(_rev);
		}
		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
	}

	@Override
	public void process(String _rev) {
		KL.json("group=========", _rev);
		try {
			JSONObject jo = new JSONObject(_rev);
			flag = jo.getBoolean("success");
			msg = jo.getString("msg"); 
			// For example, {"success":false,"msg":"x"} gives what 1 with msg x. A reply missing
			// either key throws and gives what 3 instead.
			if (flag)
			{
				mesg.what = 2;
			} else
			{
				mesg.what = 1;
				
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			mesg.what = 3;
			msg = "服务器异常！";
		}
		bundle.putString("msg", msg);
		mesg.setData(bundle);
		handler.sendMessage(mesg);
	}
}
