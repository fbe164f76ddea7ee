/*
 * Fetches a contact list grouped by school on a worker thread and reports the result to the
 * caller's Handler. run builds the request URL, then does one of two things: it posts the request
 * with the caller's handler, or, when General.IsContectNet is false, it passes a built-in sample
 * reply to process. process parses the reply into School_Bean and sends one Message: what 2 with
 * the school list in obj, 1 when the server reports failure, or 3 when parsing throws, each with
 * the server text under "msg".
 */
package com.garvanix.qfsdfx.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.School_Bean;
import com.garvanix.qfsdfx.bean.School_M;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人连接
 */
public class Lxr_Connection extends OkHttpUtil {
	
	Bundle bundle;
	Message message;
	String data;
	String msg, _rev;
	boolean flag;
	Handler handler;
	School_Bean info;
	private   List<School_M> list = new ArrayList<School_M>();
	private String tag;
	private Context mContext;

	/**
	 * Only stores the arguments; no request is made here, the work happens in run.
	 */
	public Lxr_Connection(String data, Handler handler, String tag, Context context) {
		this.data = data;
		this.handler = handler;
		this.tag = tag;
		this.mContext = context;
	}

	@Override
	public void run() {
		/** 设置消息循环 */
		Looper.prepare();
		// process replaces both objects with fresh instances, so the result path does not depend
		// on these.
		bundle = new Bundle();
		message = new Message();
		// All connections in this package use this same endpoint path and pass the action name to
		// post as a separate argument.
		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "lxrlist";
		// This is a debug log only; the request itself goes through post with path, action and
		// data as separate arguments.
		Logger.d("path==========?action=" + _path + action + "&key=" + data);

		if (General.IsContectNet) {

			// On this path run never calls process itself; the caller's handler is handed straight
			// to post.
			this.post(_path, action, data, tag, handler);

		} else {
			// 测试数据
			_rev = "{\"success\":true,\"msg\":\"获取数据成功!\",\"dq\":\"集团总部*10\",\"items\":[{\"schoolid\":\"10\",\"schoolname\":\"集团总部\",\"items\":[{\"zw\":\"总校长\",\"id\":\"50b359c6205843418de73b7239ad0ebe\",\"phone\":\"13000000001\",\"name\":\"测试员一\",\"bm\":\"总校长办公室\",\"tximage\":\"/downLoad/tximage/2f3a554a055b4a5f834754947f5b84b9.png\"},{\"zw\":\"执行校长\",\"id\":\"c030aadd-6fe2-423b-8eee-073b49338a53\",\"phone\":\"13000000002\",\"name\":\"测试员二\",\"bm\":\"总校长办公室\",\"tximage\":\"\"},{\"zw\":\"普通职工\",\"id\":\"54cd5eee-d58b-4892-ac62-cb0cb2fe33f8\",\"phone\":\"13000000003\",\"name\":\"测试员三\",\"bm\":\"培训中心\",\"tximage\":\"\"}],\"childnum\":\"3\"},{\"schoolid\":\"11\",\"schoolname\":\"山东省昌乐二中\",\"items\":[{\"zw\":\"执行校长\",\"id\":\"3cd4b4d21dd64006848a93f235c48ea2\",\"phone\":\"13000000004\",\"name\":\"测试员四\",\"bm\":\"执行校长\",\"tximage\":\"/downLoad/tximage/70b7086900144a7d81421d22096b3caa.jpg\"},{\"zw\":\"普通职工\",\"id\":\"550af371078041dd80af77a308c75c18\",\"phone\":\"13000000005\",\"name\":\"测试员五\",\"bm\":\"高二年级\",\"tximage\":\"\"},{\"zw\":\"普通职工\",\"id\":\"229736117067403db352490902369d7b\",\"phone\":\"13000000006\",\"name\":\"测试员六\",\"bm\":\"高二年级\",\"tximage\":\"\"},{\"zw\":\"普通职工\",\"id\":\"e3e2a02042344998ae71c45c93765dad\",\"phone\":\"13000000007\",\"name\":\"测试员七\",\"bm\":\"高二年级\",\"tximage\":\"\"},{\"zw\":\"副主任\",\"id\":\"d757b27c66a44f27b61f7dda0e3a8804\",\"phone\":\"13000000008\",\"name\":\"测试员八\",\"bm\":\"初一年级\",\"tximage\":\"\"},{\"zw\":\"普通职工\",\"id\":\"8b79f0d4d4ac4e8ba1ae3952767f479a\",\"phone\":\"13000000009\",\"name\":\"测试员九\",\"bm\":\"行政中心\",\"tximage\":\"\"},{\"zw\":\"普通职工\",\"id\":\"5aad9343dd9f4ff292e3ac2d966d0877\",\"phone\":\"13000000010\",\"name\":\"测试员十\",\"bm\":\"餐厅\",\"tximage\":\"\"},{\"zw\":\"普通职工\",\"id\":\"bc44e6e243f44a7187c28ba55ce658a3\",\"phone\":\"13000000011\",\"name\":\"测试员十一\",\"bm\":\"高一年级\",\"tximage\":\"/downLoad/tximage/742db79e62ed489aa63a4b7ff881c6f2.jpg\"},{\"zw\":\"普通职工\",\"id\":\"19774079121541809b6fd2fc68853e0d\",\"phone\":\"13000000012\",\"name\":\"测试员十二\",\"bm\":\"高三年级\",\"tximage\":\"\"}],\"childnum\":\"9\"}]}";
			// The sample reply goes through the same parsing and message codes as a live one, so
			// the caller gets what 2 with two school groups.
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
			Logger.d("_rev=========" + _rev);
			// A fresh Message and Bundle are made on each call because an Android Message can be
			// sent only once.
			info = new School_Bean();
			message = new Message();
			bundle = new Bundle();
			Type listType = new TypeToken<School_Bean>() {
			}.getType();
			Gson gson = new Gson();
			// Malformed JSON, or a null bean from Gson, makes the following lines throw and ends
			// in the catch with what 3.
			info = gson.fromJson(_rev, listType);

			flag = info.isSuccess();
			msg = info.getMsg();
			if (flag) {
				// The list is sent as the bean holds it, so the receiver gets that same object in
				// message.obj.
				list = info.getItems();
				message.what = 2;
				message.obj = list;
				bundle.putString("msg", msg);
				message.setData(bundle);
				handler.sendMessage(message);

			} else {
				message.what = 1;
				bundle.putString("msg", msg);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// msg may still be null here if parsing failed before it was read; putString accepts a
			// null value.
			message.what = 3;
			bundle.putString("msg", msg);
			message.setData(bundle);
			handler.sendMessage(message);

		}
	}

}
