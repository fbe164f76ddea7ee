/*
 * Runs a contact search on a background thread and reports the parsed Search_Bean to a Handler
 * supplied by the caller. The constructor does not call start(), so the caller must start the
 * thread. run URL-encodes the search key. With a connection it posts the key with the caller's
 * handler; without one it parses the embedded JSON through process. process sends what 2 with the
 * bean on success and what 3 otherwise. It also keeps the bean in a static field that getlist
 * reads later.
 */
package com.garvanix.qfsdfx.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.ChooseCy_M;
import com.garvanix.qfsdfx.bean.Search_Bean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

/**
 * 联系人查询连接服务器
 */
public class LxrSearchConnection extends OkHttpUtil{
	
	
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
	private static Search_Bean return_m = null;

	private Context context;
	private String tag;

	/**
	 *
	 * @param _data
	 *第二个参数为返回的handler值
	 */
	public LxrSearchConnection(String _data,Handler _handler,Context _context) {
		data = _data;
		handler=_handler;
		context = _context;
		this.tag=tag;
	}

	@Override
	public void run() {
		
		Looper.prepare();//创建一个消息队列

		bundle = new Bundle();
		mesg = new Message();

		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/",
				Contact.SERVER_ADDRESS);
		
		String action="lxrsearch";
		Logger.d("path=========="+"?action="+_path+action+"&key="+data);
		String dd = null;
		try {
			// Percent-encodes the key as UTF-8, so a space becomes "+". If UTF-8 is reported
			// unsupported, the raw key is sent instead.
			dd = URLEncoder.encode(data,"utf-8");

		} catch (UnsupportedEncodingException e) {
			dd = data;
		}
		if (General.IsContectNet){
			/**
			 * 判断网络是否连接 拼接正确的参数
			 */
			post(_path, action, dd,tag,handler);
		}else{
			_rev = "{\"success\":true,\"msg\":\"查询成功\",\"items\":[{\"name\":\"李明\",\"bumen\":\"数据中心\",\"zhiwu\":\"主任\",\"school\":\"271总校\",\"id\":\"1111\"},{\"name\":\"刘芳\",\"bumen\":\"数据中心\",\"zhiwu\":\"普通员工\",\"school\":\"271总校\",\"id\":\"2222\"},{\"name\":\"李明\",\"bumen\":\"数据中心\",\"zhiwu\":\"主任\",\"school\":\"271总校\",\"id\":\"1111\"},{\"name\":\"刘芳\",\"bumen\":\"数据中心\",\"zhiwu\":\"普通员工\",\"school\":\"271总校\",\"id\":\"2222\"},{\"name\":\"李明\",\"bumen\":\"数据中心\",\"zhiwu\":\"主任\",\"school\":\"271总校\",\"id\":\"1111\"},{\"name\":\"刘芳\",\"bumen\":\"数据中心\",\"zhiwu\":\"普通员工\",\"school\":\"271总校\",\"id\":\"2222\"},{\"name\":\"陈静\",\"bumen\":\"教务处\",\"zhiwu\":\"主任\",\"school\":\"教师发展研究院\",\"id\":\"11111\"},{\"name\":\"孙伟\",\"bumen\":\"教务处\",\"zhiwu\":\"普通员工\",\"school\":\"教师发展研究院\",\"id\":\"22222\"}]}";
			process(_rev);
		}

		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
		
		
		
	}
	@Override
	public void process(String _rev) {

		try{
			System.out.println("聊天查询_rev=========="+_rev);

			return_m = new Search_Bean();
			Type listType = new TypeToken<Search_Bean>(){}.getType();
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
	public static List<ChooseCy_M> getlist() {

	      Logger.d("return_m.getList()=========="+return_m.getItems().size()); 
	      return return_m.getItems();
	}
	
	

	
	
}
