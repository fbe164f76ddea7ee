/*
 * Face registration reply that wraps a nested Result; the only value it exposes is the face_token
 * the service assigned.
 */
package com.garvanix.qfsdfx.model.face.bean;

/**
 * 人脸注册返回 {"error_code":0,"result":{"face_token":..}}
 */
public class ResultBean {
    private Result result;

    public Result getResult() { return result; }

    public static class Result {
        private String face_token;

        public String getFace_token() { return face_token; }
    }
}
