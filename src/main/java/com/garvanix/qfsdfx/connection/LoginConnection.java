/*
 * Sends a login or password-lookup request on a background thread and reports the result to a
 * Handler supplied by the caller. Each constructor stores the request body, the handler and the
 * tag, then calls start(). run picks the action from lx. With a connection it hands the request to
 * postsecret along with the caller's handler; without one it parses the embedded JSON through
 * process. process decodes a LoginBean, copies the user fields into the static General fields on
 * success, and sends one Message: what 2 for success, 3 when the server refuses, and 1 for any
 * exception.
 */
package com.garvanix.qfsdfx.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.LoginBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpUtil;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.MessageFormat;

public class LoginConnection extends OkHttpUtil {


	/**
	 * Request body, passed to postsecret without changes.
	 */
	private String data = null;
	private boolean flag = false;
	private String msg = null;
	private String _rev = null;
	/**
	 * 用户id
	 */
	private String userId=null;
	/**
	 * 密码
	 */
	private String pwd;
	/**
	 * 姓名
	 */
	private String name=null;
	/**
	 * 部门名称
	 */
	private String departmentName=null;
	/**
	 * 部门id
	 */
	private String departmentId=null;
	private String department=null;

	private String saas=null;
	private LoginBean info=null;
	/**
	 * run creates bundle and mesg, and process fills and sends them, so process must not run
	 * before run has created them.
	 */
	private Bundle bundle;
	private Message mesg;
	private Handler handler;

	private String action;

	private Object tag;

	private Handler rzhandler;

	private String usertype;
	/**
	 * 判断类型，是登陆还是 忘记密码获取信息，只有区分登陆和获取密码
	 */

	private String lx ="";
	private String username;

	/**
	 *
	 * @param _data
	 *第二个参数为返回的handler值
	 */
	public LoginConnection(String _data,Handler _handler,Object tag) {

		data = _data;
		handler=_handler;
		this.tag=tag;
		// start() comes last, so every field is set before run can read it.
		this.start();
	}
	/**
	 *
	 * @param _data
	 *第二个参数为返回的handler值
	 * @param lx 判断类型，是登陆还是 忘记密码获取信息，只有区分登陆和获取密码
	 */
	public LoginConnection(String _data,Handler _handler,Object tag,String lx) {

		data = _data;
		handler=_handler;
		this.tag=tag;
		this.lx =lx;
		this.start();
	}
	public LoginConnection(String _data,Handler _handler,Object tag,String username,String pwd) {

		data = _data;
		handler=_handler;
		this.tag=tag;
		this.username = username;
		this.pwd = pwd;
		this.start();
	}
	@Override
	public void run() {

		// Gives this worker thread a Looper and message queue before any request work begins.
		Looper.prepare();// 创建一个消息队列

		bundle = new Bundle();
		mesg = new Message();

		String _path = MessageFormat.format("http://{0}/app_rz/api/phonerzpt/",
				Contact.SERVER_ADDRESS);

		// Only the exact string getuserpwd selects the password lookup, and null, empty or any
		// other value means login. Calling equals on the literal avoids a NullPointerException
		// when lx is null.
		if("getuserpwd".equals(lx)){
			action = "getuserpwd";
		}else{
			action = "login";
		}

		// 请求数据含密码，不写入日志
		Log.e("path======", " "+_path + action);

		// With a connection, the caller's handler and tag go straight to postsecret. Without one,
		// the embedded JSON below goes through process.
		if (General.IsContectNet){
			/**
			 * 判断网络是否连接 拼接正确的参数
			 */
			postsecret(_path, action,data,tag,handler);

		}else{
			_rev = "{\"success\":true,\"msg\":\"登录成功!!\",\"saas\":\"00000001\",\"userId\":\"00000001\",\"name\":\"(0001)周丽\",\"sex\":\"男\",\"tximg\":\"头像路径\",\"department\":\"0005*教务处\",\"items1\":[{\"dspsl\":\"0\",\"mkId\":\"11527d3569740a936c5cb3ew7fg56222\",\"mkName\":\"教务系统\",\"logoPath\":\"http://school.example/yingxin/yidongkaifaerbu_phone/image/toupiao.png\"},{\"dspsl\":\"0\",\"mkId\":\"33227d3569740a936c5cb3ew7fg56222\",\"mkName\":\"教职工系统\",\"logoPath\":\"http://school.example/yingxin/yidongkaifaerbu_phone/image/wenjuandiaocha.png\"},{\"dspsl\":\"0\",\"mkId\":\"23327d3569740a936c5cb3ew7fg56222\",\"mkName\":\"行政办公\",\"logoPath\":\"http://school.example/yingxin/yidongkaifaerbu_phone/image/tongxunlu.png\"}],\"items2\":[\"http://school.example/yingxin/yidongkaifaerbu_phone/image/logo2234.png\",\"http://school.example/yingxin/yidongkaifaerbu_phone/image/rsckx.png\",\"http://school.example/yingxin/yidongkaifaerbu_phone/image/kqxzfxdy.png\"]}";
			process(_rev);

		}

		Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
		Looper.loop();
	}

	@Override
	public void process(String _rev) {

		try{
			// fromJson replaces this bean. For empty input Gson returns null, so isSuccess throws
			// and the catch reports what 1.
			info = new LoginBean();
			Type listType = new TypeToken<LoginBean>(){}.getType();
			//创建一个Gson对象
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);

			flag = info.isSuccess();
			msg = info.getMsg();



			if(flag){
				userId = info.getUserId();
				pwd = info.getPwd();
				name = info.getName();
				usertype = info.getUsertype();
				// Splits the department at the first '*', so "0005*Dept" gives id "0005" and name
				// "Dept". Without a '*', indexOf returns -1 and substring(0, -1) throws, which
				// ends in the what 1 branch.
				if (Validate.noNull(info.getDepartment())) {
					departmentId = info.getDepartment().substring(0, info.getDepartment().indexOf("*"));
					departmentName = info.getDepartment().substring(info.getDepartment().indexOf("*") + 1);
				}
				saas = info.getSaas();

				// These static fields hold the logged-in user for the rest of the app. They are
				// written only when success is true, so a refused login leaves the previous values
				// in place.
				General.name=name;
				General.usertype=usertype;
				General.saas=saas;
				General.userId=userId;
				General.pwd=pwd;
				General.departmentName=departmentName;
				General.departmentId=departmentId;
				General.sex = info.getSex();
				General.tximg = info.getTximg();

				mesg.what = 2;//获取成功标记
				mesg.obj = _rev;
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

			// Every exception in this method is reported as what 1 with the timeout text,
			// including JSON or department-format errors.
			mesg.what = 1;
			bundle.putString("msg", "服务器连接超时");
			mesg.setData(bundle);
			handler.sendMessage(mesg);
		}


	}



}
