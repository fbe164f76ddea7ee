/*
 * Wraps one lazily created CustomProgressDialog. start and stop run at once when already on the
 * main thread and are posted there otherwise, so calls from one worker thread run in the order
 * they were made. The dialog is created on the first start and reused after that; start does
 * nothing while it is showing, and stop does nothing while it is hidden.
 */
package com.garvanix.qfsdfx.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;

/**
 * 加载等待框（可在任意线程调用，界面操作在主线程进行）
 */
public class StartProgress {

    private Context context;
    private CustomProgressDialog dialog;
    /**
     * Bound to the main looper so posted work touches the dialog on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public StartProgress(Context context) {
        this.context = context;
    }

    public void startProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = CustomProgressDialog.createDialog(context);
                    dialog.setMessage("加载中...");
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void stopProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
