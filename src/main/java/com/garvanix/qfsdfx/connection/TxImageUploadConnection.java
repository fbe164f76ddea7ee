/*
 * Uploads the image file at path to the address in General.sclj through OkHttpHelper, or parses a
 * canned reply when General.IsContectNet is false. The result goes to imgHandler. The thread
 * prepares its own Looper, so the OkHttpHelper replies delivered to mhandler run on this thread. A
 * what 17 reply body goes through process, and any other code is passed on as what 1. process
 * sends what 0 with the first returned newname in obj. A refusal is what 1 with no obj, and an
 * unparseable reply is what 1 with a fixed text in obj.
 */
package com.garvanix.qfsdfx.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvanix.qfsdfx.bean.TxImageBean;
import com.garvanix.qfsdfx.bean.Tx_items;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.OkHttpHelper;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用图片上传
 *
 */

public class TxImageUploadConnection extends Thread {
    /**
     * Caller's handler; it receives exactly one Message per reply that reaches mhandler or
     * process.
     */
    private Handler imgHandler;
    private Context context;
    private String path;
    private Handler mhandler;// 给OkHttpHelper用的
    private Message message;
    private boolean flag;
    private TxImageBean bean;
    private List<Tx_items> itemlist = null;
    private String filename;
    private String tag;
    private String _rev;
    private String lx;

    public TxImageUploadConnection(String path, Handler handler,
                                   Context context, String _tag, String _lx) {
        this.path = path;
        this.imgHandler = handler;
        this.context = context;
        this.tag = _tag;
        this.lx = _lx;
    }

    @Override
    public void run() {

        Looper.prepare();
        message = new Message();

        // Built after Looper.prepare, because a no-argument Handler needs the current thread's
        // Looper.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.e("---------", "handleMessage: " + msg.obj);
                // Only what 17 carries a reply body in obj; any other code becomes what 1 with no
                // obj.
                if (msg.what == 17) {
                    _rev = msg.obj.toString();
                    System.out.println("付款凭证返回数据" + "");
                    process(_rev);
                } else {
                    message.what = 1;
                    imgHandler.sendMessage(message);
                }
            }
        };
        // 图片上传路径
        String sclj = General.sclj;
        // 得到图片文件路径
        File file = new File(path);
        Logger.d("sclj=========================" + sclj + "path=" + path);// 路径

        // 开始上传图片
        if (General.IsContectNet) {
            OkHttpHelper.getInstance().upload_one_file(sclj, file, mhandler);
        } else {
            // 模拟数据
            _rev = "{\"success\":true,\"msg\":\"图片上传成功\",\"names\":[{\"oldname\":\"313151345.jpg\",\"newname\":\"7174554745.jpg\"}]}";
            // The canned reply has one names entry, so offline runs return its newname with what
            // 0.
            process(_rev);

        }
        // Without quitSafely first, loop() would block and the thread would never finish.
        Looper.myLooper().quitSafely();// 回复已在队列中：送完即退出循环，线程结束
        Looper.loop();
    }

    public void process(String _rev) {
        try {

            Logger.d("----------", "process: " + _rev);
            bean = new TxImageBean();
            itemlist = new ArrayList<Tx_items>();

            Type listType = new TypeToken<TxImageBean>() {
            }.getType();

            Gson gson = new Gson();
            // Gson returns null for an empty reply, so isSuccess throws and the catch sends what 1
            // with its text.
            bean = gson.fromJson(_rev, listType);
            flag = bean.isSuccess();

            if (flag) {

                itemlist = bean.getNames();
                // Only the first entry counts; a missing or empty names list throws here and is
                // reported from the catch.
                filename = itemlist.get(0).getNewname();
                // Success here is what 0, not 2 as in the voice upload.
                message.what = 0;
                message.obj = filename;

            } else {
                // A refusal and a non-17 reply both arrive as what 1 with no obj; only a parse
                // failure adds text to obj.
                message.what = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            message.what = 1;
            message.obj = "传参错误";
        }
        imgHandler.sendMessage(message);

    }

}
