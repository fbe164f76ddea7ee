// Stand-in for com.zhy.http.okhttp's OkHttpUtils (okhttputils), which no registry serves here: only the members qfsdfx calls.
package com.zhy.http.okhttp;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 持有全应用共用的一个 OkHttpClient，按 tag 取消请求
 */
public class OkHttpUtils {

    private static OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 取消用这个 tag 发出的、还在排队或正在执行的请求
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
