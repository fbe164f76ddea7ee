/*
 * Base for worker threads that send one form field, key, to a server and pass the reply text to
 * the subclass's process. post blocks, so it belongs in run on this thread. Failures reach the
 * handler as what=1, with the text in obj and in the Bundle under msg, and process is then
 * skipped. postsecret first encrypts data with a random per-call DES key and then passes the
 * result to post.
 */
package com.garvanix.qfsdfx.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络连接线程的基类：在本线程同步提交参数 key，拿到返回后交给 process 处理
 */
public abstract class OkHttpUtil extends Thread {

    /**
     * Alphabet for the eight-character key; every character is a single UTF-8 byte, so the key is
     * exactly 8 bytes, the DES key length.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 处理服务器返回的数据
     */
    public abstract void process(String _rev);

    /**
     * 提交数据（参数名 key），tag 用于取消请求
     */
    public void post(String path, String action, String data, Object tag, Handler handler) {
        // path and action are joined with no separator, so one of them must supply the slash; the
        // tag lets a caller cancel the call through the client.
        Request request = new Request.Builder()
                .url(path + action)
                .post(new FormBody.Builder().add("key", data).build())
                .tag(tag)
                .build();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        String body;
        try {
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    fail(handler, "服务器连接失败(" + response.code() + ")");
                    return;
                }
                body = response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // A canceled call also ends in an IOException; it is dropped quietly so that a cancel
            // shows no error.
            if (!call.isCanceled()) {
                fail(handler, "服务器连接超时");
            }
            return;
        }
        // process runs on the calling thread, after the response has been closed, and only for 2xx
        // replies.
        process(body);
    }

    /**
     * 加密提交：8位随机密钥 + Base64(DES/ECB/PKCS5Padding(data))
     */
    public void postsecret(String path, String action, String data, Object tag, Handler handler) {
        String encrypted;
        try {
            SecureRandom random = new SecureRandom();
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                key.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes("UTF-8"), "DES"));
            // The sent value is the plain key followed by the ciphertext: 8 key characters, then
            // Base64 text with no line breaks.
            encrypted = key + Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher or encoding failure reports what=1 and sends nothing.
            fail(handler, "数据加密失败");
            return;
        }
        post(path, action, encrypted, tag, handler);
    }

    /**
     * Builds the what=1 message shape that every failure in this class uses.
     */
    private void fail(Handler handler, String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
