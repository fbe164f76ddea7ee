/*
 * Checks for and installs a newer app build. getUpDateInfo fetches the version file, parses it as
 * Properties into an UpdateInfo and caches it in updateInfo. isNeedUpdate compares that cached
 * version with the installed versionName, so it must be called only after getUpDateInfo has
 * succeeded. downLoadFile streams the APK on its own thread, posts progress and the result to the
 * main looper, and reports DOWNLOAD_OK or DOWNLOAD_ERROR to the caller's handler.
 */
package com.garvanix.qfsdfx.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garvanix.qfsdfx.general.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Properties;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新
 * 版本文件 http://{SERVER_ADDRESS}/app_rz/appUpdate.txt（Contact.genxin），UTF-8 文本，每行 key=value（java.util.Properties 格式，
 * 描述里换行写作 \n）：
 * version=1.2
 * description=1.修复若干问题\n2.优化界面
 * url=http://server/app_rz/qfsdfx.apk
 */
public class UpdateInfoService {

    /**
     * 下载完成，已打开安装界面
     */
    public static final int DOWNLOAD_OK = 1;
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_ERROR = -1;

    /**
     * Used for the package lookup, the external files directory, starting the installer and
     * showing the toast.
     */
    private Context context;
    private UpdateInfo updateInfo;
    /**
     * One client per service instance, shared by the version fetch and the download.
     */
    private OkHttpClient client = new OkHttpClient();

    public UpdateInfoService(Context context) {
        this.context = context;
    }

    /**
     * 读取服务器上的版本文件（请在子线程调用）
     */
    public UpdateInfo getUpDateInfo() throws Exception {
        // MessageFormat puts SERVER_ADDRESS into the Contact.genxin pattern.
        String path = MessageFormat.format(Contact.genxin, Contact.SERVER_ADDRESS);
        // execute() blocks, which is why this method must run off the main thread.
        Response response = client.newCall(new Request.Builder().url(path).build()).execute();
        // A non-2xx reply is closed before throwing so the connection is released; the caller gets
        // an IOException that carries the HTTP code.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("版本文件读取失败：" + response.code());
        }
        Properties properties = new Properties();
        // Properties parses the key=value lines and turns the \n escape in description into a real
        // line break; a missing key leaves that field null.
        properties.load(new StringReader(response.body().string()));
        UpdateInfo info = new UpdateInfo();
        info.setVersion(properties.getProperty("version"));
        info.setDescription(properties.getProperty("description"));
        info.setUrl(properties.getProperty("url"));
        updateInfo = info;
        return info;
    }

    /**
     * 服务器上的版本是否比安装的版本新
     */
    public boolean isNeedUpdate() {
        // Stays empty if the package lookup fails, and an empty version compares as 0.
        String now_version = "";
        try {
            now_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] newParts = updateInfo.getVersion().split("\\.");
        String[] nowParts = now_version.split("\\.");
        // Compares part by part and pads the shorter version with zeros: new 1.10 against
        // installed 1.9 gives 10 > 9, so true; 1.2 against 1.2.0 finds all three parts equal and
        // falls through to false.
        for (int i = 0; i < Math.max(newParts.length, nowParts.length); i++) {
            int n = versionPart(newParts, i);
            int o = versionPart(nowParts, i);
            if (n != o) {
                return n > o;
            }
        }
        // Equal versions, or an installed version that is newer, give false.
        return false;
    }

    /**
     * A missing part counts as 0, and non-digits are stripped before parsing, so "2-beta" reads as
     * 2 and "rc" reads as 0.
     */
    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("[^0-9]", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    /**
     * 在子线程下载新版本APK到外部存储的应用目录，pd显示进度，下载完打开安装界面；
     * 完成后给handler发 DOWNLOAD_OK，失败发 DOWNLOAD_ERROR
     */
    public void downLoadFile(final String url, final FileProgressDialog pd, final Handler handler) {
        // Progress updates, starting the installer and the toast must happen on the main thread,
        // so they are posted through this main-looper handler.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("下载失败：" + response.code());
                    }
                    // contentLength is -1 when the server sends no length; the progress math is
                    // then skipped and the bar stays where it is.
                    final long length = response.body().contentLength();
                    // App-specific external downloads directory; because the file name is fixed,
                    // each download overwrites the previous APK.
                    File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    final File file = new File(dir, "qfsdfx_update.apk");
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long count = 0;
                    int lastProgress = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                        if (length > 0) {
                            // Percentage of bytes received so far: 3,000,000 of 12,000,000 bytes
                            // gives 25; long arithmetic keeps count*100 from overflowing.
                            final int progress = (int) (count * 100 / length);
                            // A post is made only when the whole percentage changes, so at most
                            // 100 posts reach the main thread instead of one per 8 KB chunk.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.setProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            // ACTION_VIEW with the APK MIME type hands the saved file to the
                            // system installer; NEW_TASK is needed because context may not be an
                            // Activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // The caller gets DOWNLOAD_OK only after the installer has been
                            // started.
                            handler.sendEmptyMessage(DOWNLOAD_OK);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, whether a non-2xx reply or a read or write error, closes the
                    // dialog, shows a toast and sends DOWNLOAD_ERROR from the main thread.
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(DOWNLOAD_ERROR);
                        }
                    });
                }
            }
        }.start();
    }
}
