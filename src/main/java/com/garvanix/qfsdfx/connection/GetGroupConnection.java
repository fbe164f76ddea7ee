/*
 * Fetches the group list and reports it to the caller's handler. run posts the data with the
 * "grouplist" action and the caller's handler; when General.IsContectNet is false, it passes a
 * JSON string built into the code to process. process parses that string into a Qz_Bean with Gson
 * and sends a new Message with the msg field in its bundle. The codes are what 2 with the
 * departments list in obj, what 1 for a failed reply, and what 3 when parsing fails.
 */
package com.garvanix.qfsdfx.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.Qz_Bean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.List;

/**
 * 群组列表
 * 
 */
public class GetGroupConnection extends OkHttpUtil {
	String data;
	boolean flag;
	String msg;
	String _rev;
	Bundle bundle;
	Message message;
	Handler handler;
	Qz_Bean info;
	/**
	 * Replaced on each successful parse with the bean's department groups; this list object itself
	 * is sent as message.obj.
	 */
	private List<Qz_Bean.LxrGroup_M> list;
	private String tag;
	private Context mContext;

	public GetGroupConnection(String data, Handler handler, String tag, Context context) {
		this.data = data;
		this.handler = handler;
		this.tag = tag;
		mContext = context;
	}

	@Override
	public void run() {
		Looper.prepare();
		bundle = new Bundle();
		message = new Message();

		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "grouplist";
		Logger.d("path==========?action=" + _path + action + "&key=" + data);
		if (General.IsContectNet) {
			post(_path, action, data, tag, handler);
		} else {
			_rev = "{\"success\":\"true\",\"msg\":\"查询成功!!\",departments:[{departmentname:\"置顶群组\",childnum:\"2\",items:[{name:\"语文教研组群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"1\"},"
					+ "{name:\"财务中心群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"1\"}]},{departmentname:\"我创建的群组\",childnum:\"4\",items:"
					+ "[{name:\"教师发展研究群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"1\"},{name:\"人事中心群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"},"
					+ "{name:\"学生成长群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"},{name:\"后勤部群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"}]},"
					+ "{departmentname:\"我加入的群组\",childnum:\"6\",items:[{name:\"教师发展研究群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"1\"},{name:\"学生成长群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"1\"},"
					+ "{name:\"语文教研组群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"},{name:\"后勤部群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"},{name:\"领导群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"},"
					+ "{name:\"财务中心群\",id:\"13900000000\",\"img\":\"13900000000\",\"iszd\":\"0\"}]}]}";
			process(_rev);
		}
		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
	}

	@Override
	public void process(String _rev) {

		try {
			System.out.println("_rev==========" + _rev);
			info = new Qz_Bean();
			// A fresh Message and Bundle are made per call, so each call sends its own objects.
			// The ones made in run are not the ones sent.
			message = new Message();
			bundle = new Bundle();
			Type listType = new TypeToken<Qz_Bean>() {
			}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);
			flag = info.isSuccess();
			msg = info.getMsg();
			if (flag) {
				list = info.getDepartments();
				message.what = 2;
				message.obj = list;
			} else {
				message.what = 1;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// msg is not reset here. If the failure comes before msg is assigned, the bundle
			// carries the earlier value: null on a first call, or the text from an earlier call on
			// the same object.
			message.what = 3;
		}
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
