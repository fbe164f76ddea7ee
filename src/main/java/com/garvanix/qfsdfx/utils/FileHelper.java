/*
 * Blocking download of a URL into the app's private files directory, using the shared OkHttp
 * client from OkHttpUtils; it must run off the main thread.
 */
package com.garvanix.qfsdfx.utils;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到应用目录
 */
public class FileHelper {

    /**
     * 下载 url 到 getFilesDir()/name，失败返回 null
     */
    public static File DownloadFromUrlToData(String url, String name, Context context) throws IOException {
        // execute() blocks and throws IOException when the connection fails; that exception
        // reaches the caller, so null is not returned in that case.
        Response response = OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx status returns null without creating the file; the outer finally still
            // closes the response.
            if (!response.isSuccessful()) {
                return null;
            }
            // An existing file with the same name is overwritten.
            File file = new File(context.getFilesDir(), name);
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Closing the stream in its own finally releases the file handle even if a read
                // fails partway, though the partly written file remains.
                out.close();
            }
            return file;
        } finally {
            response.close();
        }
    }
}
