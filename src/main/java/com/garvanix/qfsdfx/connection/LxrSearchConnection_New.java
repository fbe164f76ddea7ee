/*
 * Runs the same contact search as LxrSearchConnection, but parses into Search_Bean_New and sends
 * network replies through an internal handler. run creates mhandler on this thread's Looper and
 * passes it to post instead of the caller's handler. mhandler forwards failures (what 1) to the
 * caller with the failure text, and on success (what 2) runs process on the reply. Without a
 * connection, the embedded JSON goes straight to process. process sends what 2 with the bean or
 * what 3, and getlist reads the bean from a static field. The caller must call start().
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
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;
import com.garvanix.qfsdfx.bean.Search_Bean_New;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.KL;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

/**
 * 联系人查询连接服务器
 */
public class LxrSearchConnection_New extends OkHttpUtil{
	
	
	private String data = null;
	private boolean flag = false;
	private String msg = null;
	private String sxzt = null; 
	private String _rev = null;
	
	private Bundle bundle;
	private Message mesg;
	private Handler handler;
	private Handler mhandler;
	
	/**
	 * Static, so every instance shares it and it holds the last parsed result. It stays null until
	 * process has parsed a response.
	 */
	private static Search_Bean_New return_m = null;

	private Context context;
	private String tag;

	/**
	 *
	 * @param _data
	 *第二个参数为返回的handler值
	 */
	public LxrSearchConnection_New(String _data,Handler _handler,Context _context) {
		data = _data;
		handler=_handler;
		context = _context;
	}

	@Override
	public void run() {
		
		Looper.prepare();//创建一个消息队列

		bundle = new Bundle();
		mesg = new Message();
		// Created after Looper.prepare, so it is bound to this worker thread's Looper and handles
		// its messages on this thread, not on the caller's thread.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
					case 1:/**** 操作失败 ****/
						// A failure reply's obj becomes the msg text for the caller. If
						// Validate.noNull rejects it, a fixed connection-failure text is used
						// instead.
						_rev = msg.obj.toString();
						mesg.what = 1;
						if(Validate.noNull(msg.obj+"")){
							_rev = msg.obj.toString();
							bundle.putString("msg", _rev);
						}else{
							bundle.putString("msg","建立连接失败！");
						}

						mesg.setData(bundle);
						handler.sendMessage(mesg);

					break;
					case 2:/**** 操作成功 ****/
						// Appending "" turns a null obj into the text "null" instead of throwing,
						// and that text is what Validate.noNull checks.
						if(Validate.noNull(msg.obj+"")){
							_rev = msg.obj.toString();

							process(_rev);

						}else{
							// An empty success reply is not parsed. It reaches the caller as a
							// failure with what 1.
							mesg.what = 1;

							bundle.putString("msg", "服务器传参异常！");
							mesg.setData(bundle);
							handler.sendMessage(mesg);
							return;
						}
					break;
					default:
				}
			}
		};


		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/",
				Contact.SERVER_ADDRESS);
		
		String action="lxrsearch";
		Logger.d("path=========="+"?action="+_path+action+"&key="+data);
		String dd = null;
		try {
			dd = URLEncoder.encode(data,"utf-8");

		} catch (UnsupportedEncodingException e) {
			dd = data;
		}
		if (General.IsContectNet){
			/**
			 * 判断网络是否连接 拼接正确的参数
			 */
			post(_path, action, dd,tag,mhandler);
		}else{
			String _action = "";
			String _json = data;
			Log.d("=======================", _action + "&" + _json);
			_rev = "{\"success\":true,\"msg\":\"查询成功\",\"list\":[{\"name\":\"李明\",\"bumen\":\"数据中心\",\"zhiwu\":\"主任\",\"school\":\"271总校\",\"id\":\"1111\"},{\"name\":\"刘芳\",\"bumen\":\"数据中心\",\"zhiwu\":\"普通员工\",\"school\":\"271总校\",\"id\":\"2222\"},{\"name\":\"李明\",\"bumen\":\"数据中心\",\"zhiwu\":\"主任\",\"school\":\"271总校\",\"id\":\"1111\"},{\"name\":\"刘芳\",\"bumen\":\"数据中心\",\"zhiwu\":\"普通员工\",\"school\":\"271总校\",\"id\":\"2222\"},{\"name\":\"李明\",\"bumen\":\"数据中心\",\"zhiwu\":\"主任\",\"school\":\"271总校\",\"id\":\"1111\"},{\"name\":\"刘芳\",\"bumen\":\"数据中心\",\"zhiwu\":\"普通员工\",\"school\":\"271总校\",\"id\":\"2222\"},{\"name\":\"陈静\",\"bumen\":\"教务处\",\"zhiwu\":\"主任\",\"school\":\"教师发展研究院\",\"id\":\"11111\"},{\"name\":\"孙伟\",\"bumen\":\"教务处\",\"zhiwu\":\"普通员工\",\"school\":\"教师发展研究院\",\"id\":\"22222\"}]}";
			process(_rev);
		}

		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
		
		
		
	}
	@Override
	public void process(String _rev) {
		// Logs the raw reply as JSON before parsing, so it shows up even when parsing fails.
		KL.json("Qytyxx=========", _rev);
		try{


			return_m = new Search_Bean_New();
			Type listType = new TypeToken<Search_Bean_New>(){}.getType();
			//创建一个Gson对象
			Gson gson = new Gson();
			return_m = gson.fromJson(_rev, listType);
			flag = return_m.isSuccess();
			msg = return_m.getMsg();
			
			if(flag){

				mesg.obj = return_m;
				mesg.what = 2;//获取成功标记
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			}else{

				mesg.what = 3;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			}



		}catch(Exception e){
			// A parse failure uses what 3 just like a server refusal, so the caller can tell them
			// apart only by the msg text.
			mesg.what = 3;
			bundle.putString("msg", "数据格式异常！");
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}




	}

	/**
	 * Returns the items of the last bean parsed by any instance. It throws NullPointerException if
	 * no response has been parsed yet or if items is null.
	 */
	public static List<ChooseCy_M_New> getlist() {

	      Logger.d("return_m.getList()=========="+return_m.getItems().size());
	      return return_m.getItems();
	}
	
	

	
	
}
