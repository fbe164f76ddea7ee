/*
 * Singleton that uploads one file as a multipart form and reports the outcome to a Handler. The
 * call is synchronous, so upload_one_file must run off the main thread. The handler gets one
 * message on every path, and its text is also copied into the Bundle under msg.
 */
package com.garvanix.qfsdfx.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：成功 what=17，obj 为服务器返回；失败 what=1
 */
public class OkHttpHelper {

    private static final OkHttpHelper instance = new OkHttpHelper();

    public static OkHttpHelper getInstance() {
        return instance;
    }

    public void upload_one_file(String url, File file, Handler handler) {
        // The file goes into a form part named file, with its own name and a generic binary type.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        Message message = new Message();
        Bundle bundle = new Bundle();
        try {
            Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    message.what = 17;
                    // The whole reply body is read into a string before the response is closed.
                    message.obj = response.body().string();
                } else {
                    message.what = 1;
                    // A non-2xx reply also uses what=1, with the HTTP code in the text, so a 500
                    // gives 上传失败(500).
                    message.obj = "上传失败(" + response.code() + ")";
                }
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Every IOException, not only a timeout, is reported with the same timeout text.
            message.what = 1;
            message.obj = "服务器连接超时";
        }
        // obj is set on every path above, so toString always has a value here.
        bundle.putString("msg", message.obj.toString());
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
