/*
 * Posts a JSON request asking the face search endpoint to find the base64 image among the group
 * "qfsdfx". It returns the response text from FaceAdd.post, or null when anything throws.
 */
package com.garvanix.qfsdfx.utils.baiduai;

import org.json.JSONObject;

/**
 * 人脸搜索：在用户组中找出这张脸，返回服务的 JSON
 */
public class FaceSearch {

    public static String search(String token, String imagebase) {
        try {
            JSONObject json = new JSONObject();
            json.put("image", imagebase);
            json.put("image_type", "BASE64");
            json.put("group_id_list", "qfsdfx");
            // The base URL can be replaced through the system property qfsdfx.face.url, and the
            // access token goes into the query string.
            String url = System.getProperty("qfsdfx.face.url", "https://aip.baidubce.com/rest/2.0/face/v3")
                    + "/search?access_token=" + token;
            return FaceAdd.post(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
