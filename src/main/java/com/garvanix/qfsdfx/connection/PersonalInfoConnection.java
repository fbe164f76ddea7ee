/*
 * Fetches a personal profile record (action personalinfo) on a worker thread and reports it to the
 * caller's Handler. run either posts with the caller's handler or passes a built-in sample to
 * process, which reuses the Message and Bundle made in run. Success sends what 2 with the whole
 * PersonalInfo in obj. A failure reported by the server sends what 3 with the server text, and a
 * parse error sends what 3 with an empty text.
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
import com.garvanix.qfsdfx.bean.PersonalInfo;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Map;

public class PersonalInfoConnection extends OkHttpUtil {
	private static final String TAG = "GrxxConnection";
	public Map<String, String> map1;
	Context context;
	Handler mhandler;
	private Bundle bundle;
	private Message mesg = null;
	private PersonalInfo info = null;
	private boolean nostop = true;
	private boolean flag = false;
	private String msg = null, _rev = null, data = null;
	private String _json = null;
	Handler handler;
	String tag;

	/**
	 * Only stores the arguments; the request is made in run.
	 */
	public PersonalInfoConnection(String json, Handler handler, String tag) {
		this.data = json;
		this.handler = handler;
		this.tag = tag;
	}

	@Override
	public void run() {
		/** 设置消息循环 */

		Looper.prepare();
		bundle = new Bundle();
		// process sends this one Message, so it relies on run having created it and Bundle first.
		mesg = new Message();
		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "personalinfo";
		Logger.d("path==========?action=" + _path + action + "&key=" + data);

		if (General.IsContectNet) {

			// On this path run never calls process itself; the caller's handler is handed straight
			// to post.
			this.post(_path, action, data, tag, handler);

		} else {
			// 测试数据
			_rev = "{\"success\":\"true\",\"msg\":\"列表数据加载成功！\",\"name\":\"测试员\",\"department\":\"教务处\",\"unit\":\"271教育集团\",\"job\":\"教导员\",\"phone\":\"13000000000\",\"sex\":\"女\",\"email\":\"user@mail.example\",\"birthday\":\"1985/2/3\",\"tximage\":\"http://img4.imgtn.bdimg.com/it/u=2770691011,100164542&fm=214&gp=0.jpg\",\"gh\":\"00001\"}";
			// The sample reply follows the same process path, so the caller sees the same codes as
			// for a live reply.
			this.process(_rev);

		}
		/** 进入消息循环 */
		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
	}

	// 处理返回的结果信息
	@Override
	public void process(String _rev) {
		try {
			Log.e("Info================", "process: " + _rev);
			info = new PersonalInfo();
			Type listType = new TypeToken<PersonalInfo>() {
			}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);

			flag = info.isSuccess();
			msg = info.getMsg();
			if (flag) {
				mesg.what = 2;
				// The whole parsed bean is sent instead of a list, so receivers must cast obj to
				// PersonalInfo.
				mesg.obj = info;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				Log.e("=========", "process: " + handler );
				handler.sendMessage(mesg);
			} else {
				mesg.what = 3;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			}
		} catch (Exception e) {
			// The catch sends an empty text instead of msg, and both failure kinds share code 3.
			mesg.what = 3;
			bundle.putString("msg", "");
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}
	}
}
