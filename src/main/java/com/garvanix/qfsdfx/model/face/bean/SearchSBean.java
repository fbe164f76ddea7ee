/*
 * Face search result: a face_token and a list of matched users; both classes are Serializable, so
 * they can be put into an Intent or a Bundle.
 */
package com.garvanix.qfsdfx.model.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸搜索结果：找到的用户及相似度
 */
public class SearchSBean implements Serializable {
    private String face_token;
    private List<User> user_list;

    public String getFace_token() { return face_token; }
    public List<User> getUser_list() { return user_list; }

    public static class User implements Serializable {
        private String group_id;
        private String user_id;
        private String user_info;
        /**
         * Similarity reported for this user; of the four fields, only user_id and score have
         * getters.
         */
        private double score;

        public String getUser_id() { return user_id; }
        public double getScore() { return score; }
    }
}
