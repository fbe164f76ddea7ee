/*
 * Loads chat data for the caller; run prepares a looper for the thread it runs on. run either
 * posts the data with the "chat" action, giving the caller's handler to post as the reply target,
 * or, when General.IsContectNet is false, passes a JSON string built into the code to process.
 * process turns the JSON into a HuiHuaBean with Gson and sends one Message: what 2 with the bean
 * in obj, what 1 with the server's msg in the bundle, or what 3 when parsing or reading fails.
 * mesg and bundle are created in run and filled in process, so run must come first.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.HuiHuaBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;

public class FirstGetDataConnection extends OkHttpUtil {
	
	private String data = null;
	private Handler handler;
	/**
	 * Copied from the bean's success value on each parse; it picks between what 2 and what 1.
	 */
	private boolean flag;
	private String msg = null;
	private String _rev = null;
	private Bundle bundle;
	private Message mesg;
	/**
	 * Holds the last parsed bean. On success this same object is sent as mesg.obj, so the receiver
	 * gets this instance.
	 */
	private HuiHuaBean info;
	private String tag;

	public FirstGetDataConnection(String data, Handler handler, String tag) {
		this.data = data;
		this.handler = handler;
		this.tag = tag;
	}

	@Override
	public void run() {
		// Must come before the looper calls at the end of run, since Looper.myLooper() returns
		// null on a thread where prepare was never called.
		Looper.prepare();
		bundle = new Bundle();
		mesg = new Message();

		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "chat";
		Logger.d("path==========?action=" + _path + action + "&key=" + data);
		// Unlike CreateGroupConnection, no local handler sits between post and the caller here:
		// post gets the caller's handler itself. The offline branch below reaches the caller only
		// through process.
		if(General.IsContectNet) {
			post(_path, action, data, tag, handler);
		} else{
			//模拟假数据
			_rev = "{\"success\":true,\"msg\":\"数据加载成功!\",\"hhrs\":\"1\",\"isdrhh\":\"0\",\"dhrxm\":\"李明\","
					+ "\"xxts\":\"16\",\"itemlist\":[{\"content\":\"测试测试\",\"sms_type\":\"1\",\"stime\":\"2018-06-02 15:08:02\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\","
					+ "\"xxid\":\"6937326bf02e42e3bc811ea71a29c8b6\",\"recordtime\":\"\",\"url\":\"\"},"
					+ "{\"content\":\"测试环境咯莫\",\"sms_type\":\"1\",\"stime\":\"2018-06-02 15:13:45\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"6b7f410935a54d8b862d141aecf75d6b\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"本努力\",\"sms_type\":\"1\",\"stime\":\"2018-06-02 15:13:49\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"e6e84f641b2a4eea87ca177887229177\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"测试个人\",\"sms_type\":\"1\",\"stime\":\"2018-06-02 15:23:27\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"1bf2d9a5f0434f4db8414b06587e813b\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"测试个人\",\"sms_type\":\"1\",\"stime\":\"2018-06-02 15:23:58\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"963fcb6a7b58419c9abbfd3415469984\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"测试个人\",\"sms_type\":\"1\",\"stime\":\"2018-06-02 16:19:20\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"7ae34d1a52a947ca8fb18d4210e1d34d\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"111\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 09:53:29\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"32fcae846b9449d684147211d528bd5b\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"333\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 09:54:14\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"566b9d2e6dcf415b9c8959e228de10b4\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"Ddd\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:19:32\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"b6d5a27e1db94d429a517a04cb8d5a9f\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"515151\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:20:39\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"ee3fe80e09b2408492f2504b29283b76\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"6666\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:34:43\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"76102ffd0c3949e0b5f10f0adc128c10\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"[拜拜]\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:38:09\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"d621c7c66e0c45768465e8f911c32463\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"[馋嘴]\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:39:00\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"776bc9144dc64b41b792c79adfe9642e\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"9999\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:57:40\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"2773cd5373a7402aac1be1fe992bc75a\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"bgyugbuo\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 10:58:02\","
					+ "\"isComMsg\":0,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"b4e4e2c619274d50946dcc7952a6367d\","
					+ "\"recordtime\":\"\",\"url\":\"\"},{\"content\":\"[挖鼻]\",\"sms_type\":\"1\",\"stime\":\"2018-06-13 11:03:50\","
					+ "\"isComMsg\":1,\"hhid\":\"fd7c87c6b2b849c8b318720a08eeeb26\",\"xxid\":\"05b83393f3fd4511aab08a46420c7307\","
					+ "\"recordtime\":\"\",\"url\":\"\"}],\"tximage\":\"\\\\downLoad/tximage\\\\36823d3f10c84b889e50468fdccb75d5.jpeg\","
					+ "\"mytximage\":\"\\\\downLoad/tximage\\\\988ecccb350844f4bcd711bf07092b07.jpg\",\"lxrid\":\"343dd447f613474dbba2ffcd0f6d1ee9\","
					+ "\"lxrphone\":\"13800000000\",\"dzs\":0,\"gwdbsl\":0}";
			// Runs synchronously on this thread, so the caller's handler is sent its message
			// before this thread's looper is even started.
			process(_rev);
		}
		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();

	}

	@Override
	public void process(String _rev) {
		try {
			System.out.println("聊天查询_rev==========" + _rev);
			info = new HuiHuaBean();
			// The TypeToken gives Gson the full target type; for this non-generic class it
			// resolves to HuiHuaBean itself.
			Type listType = new TypeToken<HuiHuaBean>(){}.getType();
			Gson gson = new Gson();
			// Gson returns null for a null input, so a null _rev makes the isSuccess call below
			// throw and ends in the catch branch.
			info = gson.fromJson(_rev, listType);
			flag = info.isSuccess();
			msg = info.getMsg();
			// On success only obj is filled, and the bundle goes out without a msg key, so
			// receivers read the data from the bean. A failure carries the server's msg text.
			if (flag) {
				mesg.what = 2;
				mesg.obj = info;
				mesg.setData(bundle);
			} else {
				mesg.what = 1;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
			}
			handler.sendMessage(mesg);
		} catch (Exception e) {
			// Any exception lands here, including a null bean or malformed JSON. A null _rev is
			// reported as a network error; any other text is reported as a server error.
			mesg.what = 3;
			if(_rev == null){
				bundle.putString("msg", "网络异常！");
			}else{
				bundle.putString("msg", "服务器异常！");
			}
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}
	}
}
