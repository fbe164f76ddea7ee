/*
 * Submits a JSON payload (action swrz) as soon as the object is constructed and reports the result
 * to the caller's Handler. run URL-encodes the payload as UTF-8, then either posts it with the
 * caller's handler or, offline, passes a built-in sample to process. process sends only a code and
 * text, with no data object: what 5 on success, 3 when the server reports failure, and 1 with a
 * timeout text when parsing throws.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.SWRZBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * swrz 数据提交连接，构造后即启动线程
 */
public class SWRZConnection extends OkHttpUtil{

	private Bundle bundle;
	private Message mesg = null;
	private SWRZBean info = null;
	private boolean flag = false;
	private String msg = null, _rev = null, data = null;
	private Handler handler;
	private Object tag;

	public SWRZConnection(String json, Handler _handler, Object _tag) {
		this.data = json;
		this.handler = _handler;
		this.tag = _tag;
		// start() comes last so the fields above are set before run reads them; creating the
		// object is enough to begin the request.
		start();
	}

	@Override
	public void run() {
		/** 设置消息循环 */

		Looper.prepare();
		bundle = new Bundle();
		mesg = new Message();

		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/", Contact.SERVER_ADDRESS);
		String action = "swrz";
		Logger.d("path==========?action=" + _path + action + "&key=" + data);

        String dd;
        try {
            // Only the posted value is encoded; the log line above shows the raw payload. Java
            // always supports UTF-8, so the fallback to raw text is not reached in practice.
            dd = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
			dd = data;
        }

        if (General.IsContectNet) {
			// On this path run never calls process itself; the caller's handler goes to post, and
			// the offline branch ignores the encoded value.
			this.post(_path, action, dd, tag, handler);
		} else {
            // 测试数据
			_rev = "{\"success\":true,\"msg\":\"数据加载成功!!\"}";
			this.process(_rev);
		}

		/** 进入消息循环 */

		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
	}

	// 处理返回的结果信息
	@Override
	public void process(String _rev) {
		System.out.print("返回的值===" + _rev);
		try {
			info = new SWRZBean();
			Type listType = new TypeToken<SWRZBean>() {
			}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);

			flag = info.isSuccess();
			msg = info.getMsg();
			if (flag) {
				// Success uses code 5 and carries no obj, unlike the list connections, which use
				// 2.
				mesg.what = 5;
				bundle.putString("msg", msg);
				mesg.setData(bundle);

				handler.sendMessage(mesg);
			} else {
				mesg.what = 3;
				bundle.putString("msg", msg);
				mesg.setData(bundle);
				handler.sendMessage(mesg);
			}
		} catch (Exception e) {
			// Any exception during parsing, including a null bean from Gson, is reported as a
			// timeout with code 1.
			mesg.what = 1;
			bundle.putString("msg", "服务器连接超时");
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}
	}

}
