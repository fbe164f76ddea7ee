/*
 * Registers a Base64 face image for a user in the fixed group qfsdfx by posting JSON, with the
 * access token, to the face service. It returns the raw reply text, or null when any exception
 * occurs.
 */
package com.garvanix.qfsdfx.utils.baiduai;

import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 人脸注册：把人脸图片登记到用户 userId 下，返回服务的 JSON
 */
public class FaceAdd {

    public static String add(String userId, String token, String imagebase) {
        try {
            JSONObject json = new JSONObject();
            json.put("image", imagebase);
            json.put("image_type", "BASE64");
            json.put("group_id", "qfsdfx");
            json.put("user_id", userId);
            // The base URL can be overridden with the qfsdfx.face.url system property.
            String url = System.getProperty("qfsdfx.face.url", "https://aip.baidubce.com/rest/2.0/face/v3")
                    + "/faceset/user/add?access_token=" + token;
            return post(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Package-private helper that makes a blocking POST with a JSON body and returns the reply
     * body whatever the HTTP status.
     */
    static String post(String url, String json) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        // This call blocks, so add must be called off the main thread.
        Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
