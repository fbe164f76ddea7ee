/*
 * Fetches a list of GrxxModel records for the caller, and the constructor starts the work itself.
 * run posts the data with the "grxx" action and the caller's handler; when General.IsContectNet is
 * false, it passes a JSON string built into the code to process. process parses a FanHuiGrxxBean
 * with Gson and sends one Message with a "msg" text. Its codes differ from the other connection
 * classes: 2 is success with the list in obj, 3 a failed reply, and 1 any exception.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.FanHuiGrxxBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.GrxxModel;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.List;

/**
 * 人员基本信息
 * 
 */
public class GrxxConnection extends OkHttpUtil {
	private Handler handler;
	private String data = null;
	private Bundle bundle;
	private Message mesg;
	private boolean flag = false;
	private String msg = null;
	private List<GrxxModel> list;
	private FanHuiGrxxBean info = null;
	private String _rev = null;
	private Object tag;

	public GrxxConnection(String json, Handler _handler, Object _tag) {
		data = json;
		handler = _handler;
		tag = _tag;
		// Called last so that data, handler and tag are set before run can read them. Building the
		// object is enough to begin the request.
		start();
	}

	@Override
	public void run() {
		Looper.prepare();
		bundle = new Bundle();
		mesg = new Message();
		
		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "grxx";
		Logger.d("path==========?action="+_path+action+"&key="+data);
		 if(General.IsContectNet) {
			post(_path, action, data, tag, handler);
		} else{
			_rev = "{\"success\":true,\"msg\":\"数据加载成功!!\",\"items\":[{\"name\":\"王芳\",\"sex\":\"女\",\"gonghao\":\"10001\",\"department\":\"教务处\","
					+ "\"minzu\":\"汉\",\"sfzhm\":\"110101199001010000\",\"phone\":\"13700000000\",\"jtzz\":\"示例省示例市示例区\",\"email\":\"user@mail.example\"}]}";
			process(_rev);
		}
		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
	}

	@Override
	public void process(String _rev) {
		System.out.print("返回的值==="+_rev);
		try {
			info = new FanHuiGrxxBean();
			Type listType = new TypeToken<FanHuiGrxxBean>(){}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);
			flag = info.isSuccess();
			msg = info.getMsg();
			// Read before success is checked, so list is replaced even on a failed reply, though
			// only a success sends it.
			list = info.getItems();
			if (flag)
			{
				mesg.what = 2;
				bundle.putString("msg", msg);
				mesg.obj = list;
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			} else
			{
				mesg.what = 3;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			}
 
		} catch (Exception e)
		{
			mesg.what = 1;
			bundle.putString("msg", "服务器连接超时");
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}
	}
}
