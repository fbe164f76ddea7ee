/*
 * Loads a list of message items (action xiaoxilist) on a worker thread and delivers the result to
 * the caller's Handler. run prepares one Message and Bundle, then either posts the request with
 * the caller's handler or passes a built-in sample to process. process parses MessageBean and
 * sends what 2 with the item list in obj. It sends what 3 both when the server reports failure and
 * when parsing throws; a parse error gets a fixed parameter-error text.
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

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息连接
 */
public class Message_Connection  extends OkHttpUtil{



	private Handler handler;
	private MessageBean info = null;
	private List<MessageItemBean> itemlist = null;
	/**
	 * Created in run and reused by process, which makes none of its own; process therefore works
	 * only after run has set these up, and because a Message can be sent once, only one process
	 * call per run.
	 */
	private Message mesg = null;
	private Bundle bundle = null;
	private boolean flag = false;
	private String msg = null, _rev = null, data = null;
	private String tag;

	public Message_Connection(String json, Handler _handler,String tag) {
		this.data = json;
		this.handler = _handler;
		this.tag = tag;
	}

	@Override
	public void run() {
		/** 设置消息循环 */

		Looper.prepare();
		bundle = new Bundle();
		mesg = new Message();
		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "xiaoxilist";
		Logger.d("path==========?action=" + _path +  action + "&key=" + data);

		if (General.IsContectNet) {
			// On this path run never calls process itself; the caller's handler goes straight to
			// post.
			this.post(_path,action,data,tag,handler);
		} else {
			// 测试数据
			_rev = "{success:true,msg:数据加载成功!!,items:[{\"lxrcount\":\"\",\"isdrdh\":\"0\",messId:\"001\",lastcontent:\"元旦放假通知\",\"lxrid\":\"111\",lxr:\"示例用户一\",\"tximage\":\"\",lasttime:\"2016-05-04 13:29\",wdts:2},{\"lxrcount\":\"\",\"isdrdh\":\"0\",messId:\"002\",lastcontent:\"app上线通知\",\"lxrid\":\"222\",lxr:\"示例用户二\",\"tximage\":\"\",lasttime:\"2016-05-04 08:32\",wdts:1},{\"lxrcount\":\"\",\"isdrdh\":\"0\",messId:\"003\",lastcontent:\"新的绩效考核已发布\",\"lxrid\":\"333\",lxr:\"示例用户三\",\"tximage\":\"\",lasttime:\"2016-05-03 16:34\",wdts:3},{\"lxrcount\":\"(9)\",\"isdrdh\":\"1\",messId:\"004\",lastcontent:\"加强卫生管理\",\"lxrid\":\"444\",lxr:\"示例用户四,示例用户五,示例用户六,示例用户七,示例用户八,示例用户九,示例用户十,示例用户十一,示例用户十二\",\"tximage\":\"\",lasttime:\"2016-02-02 11:30\",wdts:4},{\"lxrcount\":\"\",\"isdrdh\":\"0\",messId:\"005\",lastcontent:\"集团全体会议通知\",\"lxrid\":\"555\",lxr:\"示例用户四\",\"tximage\":\"\",lasttime:\"2016-02-01 10:45\",wdts:0}]}";
			// The sample mixes quoted and unquoted keys and values, so it relies on Gson reading
			// the text leniently.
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
			info = new MessageBean();
			// On success this is replaced by the bean's items; on failure the empty list is never
			// sent.
			itemlist = new ArrayList<MessageItemBean>();
			Type listType = new TypeToken<MessageBean>() {
			}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);

			flag = info.isSuccess();
			msg = info.getMsg();
			if (flag) {
				itemlist = info.getItems();
				mesg.what = 2;
				mesg.obj = itemlist;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			} else {
				// A failure reported by the server uses the same code 3 as a parse error; only the
				// bundle text tells them apart.
				mesg.what = 3;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			}
		} catch (Exception e) {

			// The fixed text overwrites the msg field, so any server text read before the
			// exception is not passed on.
			mesg.what = 3;
			msg = "服务器传参异常！";
			e.printStackTrace();
			bundle.putString("msg", msg);
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}
	}

}
