/*
 * Lets the user crop one image and returns the cropped file to the caller. The source path and a
 * filter flag come from the launching Intent. A blank path, or the text "null", ends the screen as
 * cancelled. Otherwise the image is loaded synchronously, rotated by the degree ImageChangeTool
 * reports, and shown in a ClipImageLayout. OK clips the shown area, saves it as a JPEG next to the
 * source, and returns its path; cancel and the back key return RESULT_CANCELED.
 */
package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.utils.takephoto.Tools.ImageChangeTool;
import com.garvanix.qfsdfx.utils.takephoto.View.ClipImageLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 图片裁剪页面
 *
 */
public class CutImageActivity extends BaseActivity {

    /**
     * 传进来的待裁剪的图片原路径
     */
    public static final String OLD_IMAGE_PATH = "old_image_path";
    /**
     * 裁剪后的照片
     */
    public static final String RESULT_PATH = "cut_result_image_path";
    /**
     * 屏幕的高度
     */
    public static int screenHeight = 0;
    private ClipImageLayout mClipImageLayout = null;
    private Button activity_cut_image_cancleBtn, activity_cut_image_okBtn;
    private View.OnClickListener clickListener;
    /**
     * 传过来的待裁剪的照片的路径
     */
    private String oldImgPath;
    /**
     * 是否需要滤镜
     */
    private boolean isNeedLvjing;

    /**
     * The back key cancels and consumes the event. Every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Cancels on back like onKeyDown, but always returns false, so the key is never reported as
     * handled here.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                this.finish();
                break;
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_cut_image;
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public void initParms(Bundle bundle) {
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); //获取宽度和高度
        // screenHeight is static and is written before the path check. It is therefore updated
        // even when the screen closes at once.
        screenHeight = dm.heightPixels;
        oldImgPath = getIntent().getStringExtra(OLD_IMAGE_PATH);
        isNeedLvjing = getIntent().getBooleanExtra("result_img_cut_lvjing",false);
        // The literal string "null" is rejected along with null and empty, which covers a null
        // that was turned into text upstream.
        if (oldImgPath == null || "".equals(oldImgPath) || "null".equals(oldImgPath)) {
            setResult(RESULT_CANCELED);
            this.finish();
        } else {
            mClipImageLayout = findViewById(R.id.activity_cut_image_clipImageLayout);
            activity_cut_image_cancleBtn = findViewById(R.id.activity_cut_image_cancleBtn);
            activity_cut_image_okBtn = findViewById(R.id.activity_cut_image_okBtn);

            File srcfile = new File(oldImgPath);
            if(srcfile != null){
                int degreee = ImageChangeTool.readBitmapDegree(oldImgPath);
                // ImageLoader is initialized with a default configuration here because
                // loadImageSync below needs an initialized instance.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(CutImageActivity.this).build();
                ImageLoader.getInstance().init(config);
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + oldImgPath);
                if(bitmap != null){
                    // Rotation is skipped for degree 0. Any other value shows the rotated copy in
                    // place of the loaded bitmap.
                    if(degreee == 0){
                        mClipImageLayout.setImageBitmap(bitmap);
                    }else{
                        bitmap = ImageChangeTool.rotateBitmap(degreee, bitmap);
                        mClipImageLayout.setImageBitmap(bitmap);
                    }
                }else{
                    // A failed load finishes without calling setResult, so the caller gets
                    // Android's default RESULT_CANCELED.
                    CutImageActivity.this.finish();
                }
                // One listener serves both buttons and branches on the view id. Both branches
                // reach finish() at the end.
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.activity_cut_image_cancleBtn:
                                setResult(RESULT_CANCELED);
                                break;
                            case R.id.activity_cut_image_okBtn:
                                Bitmap bitmap = mClipImageLayout.clip();
                                String filePath = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                // Example: for "/sdcard/DCIM/a.jpg" the last slash is at index 12.
                                // The crop is then saved as
                                // "/sdcard/DCIM/JPEG_CUT_<yyyyMMdd_HHmmss>.jpg", or with the
                                // JPEG_Filiter_ prefix when the filter flag is set.
                                int last_point = oldImgPath.lastIndexOf("/");
                                if (last_point > 0) {
                                    if (isNeedLvjing) {
                                        filePath = oldImgPath.substring(0, last_point) + "/JPEG_Filiter_" + filePath + ".jpg";
                                    } else {
                                        filePath = oldImgPath.substring(0, last_point) + "/JPEG_CUT_" + filePath + ".jpg";
                                    }
                                } else {
                                    // This branch runs when there is no slash or the only slash is
                                    // at index 0, as in "/a.jpg". The bare timestamp name then
                                    // goes in the external storage root.
                                    filePath = Environment.getExternalStorageDirectory() + "/" + filePath + ".jpg";
                                }
                                ImageChangeTool.saveBitmap(bitmap, filePath);
                                // Recycling has to follow saveBitmap, because the save still reads
                                // the clipped pixels.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                Intent it = new Intent();
                                // The path is returned as a one-element list under RESULT_PATH.
                                // The filter flag is echoed back under the same key it was read
                                // from.
                                ArrayList<String> list = new ArrayList();
                                list.add(filePath);
                                it.putStringArrayListExtra(RESULT_PATH, list);
                                it.putExtra("result_img_cut_lvjing",isNeedLvjing);
                                setResult(RESULT_OK, it);
                                break;
                        }
                        CutImageActivity.this.finish();
                    }
                };

                activity_cut_image_cancleBtn.setOnClickListener(clickListener);
                activity_cut_image_okBtn.setOnClickListener(clickListener);
            }
        }
    }


}
