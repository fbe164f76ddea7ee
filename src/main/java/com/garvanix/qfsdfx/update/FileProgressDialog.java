/*
 * Horizontal progress dialog fixed to a 0 to 100 range, which matches the percentages downLoadFile
 * posts; it is not cancelable, so the back key does not close it.
 */
package com.garvanix.qfsdfx.update;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载新版本时的进度条
 */
public class FileProgressDialog extends ProgressDialog {

    public FileProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setCancelable(false);
        setMax(100);
    }
}
