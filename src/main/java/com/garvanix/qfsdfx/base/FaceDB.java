/*
 * Keeps a list of registered faces (user id, name, face token) in the app's private
 * SharedPreferences file as one Gson JSON array. The array is read once in the constructor and the
 * whole list is rewritten on each addFace. A static helper reads a file and returns its bytes as
 * single-line Base64.
 */
package com.garvanix.qfsdfx.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * 本机注册过的人脸，保存在SharedPreferences里，重启后仍在
 */
public class FaceDB {
    private static final String FACE_DB = "FaceDB";
    private static final String REGISTER = "mRegister";
    private SharedPreferences sp;
    public List<Face> mRegister;

    public FaceDB(Context context) {
        sp = context.getSharedPreferences(FACE_DB, Context.MODE_PRIVATE);
        // With nothing saved yet, the "[]" default parses to an empty list, so mRegister starts
        // non-null.
        mRegister = new Gson().fromJson(sp.getString(REGISTER, "[]"), new TypeToken<List<Face>>() {
        }.getType());
    }

    /**
     * 记下一个注册成功的人脸（同一用户只留最新的）并保存
     */
    public void addFace(String userId, String name, String faceToken) {
        // Drops every earlier entry for the same userId before appending, so the newest token
        // wins; removal goes through the iterator so the loop can keep walking the list.
        for (Iterator<Face> it = mRegister.iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(userId)) it.remove();
        }
        mRegister.add(new Face(userId, name, faceToken));
        // apply writes in the background; the full list is serialized again on every add.
        sp.edit().putString(REGISTER, new Gson().toJson(mRegister)).apply();
    }

    /**
     * 照片文件的Base64，供人脸服务使用
     */
    public static String imageBase64(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        // NO_WRAP gives one line with no inserted line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static class Face {
        public String userId;
        public String name;
        public String faceToken;

        public Face(String userId, String name, String faceToken) {
            this.userId = userId;
            this.name = name;
            this.faceToken = faceToken;
        }
    }
}
