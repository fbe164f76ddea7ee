/*
 * Creates a uniquely named JPEG file in the app's pictures folder and builds a camera intent that
 * writes the photo there. The file path is kept in mCurrentPhotoPath, so after the camera returns
 * the caller can read it with getCurrentPhotoPath, and galleryAddPic can send it to the media
 * scanner. dispatchTakePictureIntent has to run before galleryAddPic, or no path is set.
 * setCurrentPhotoPath lets a caller put a previously saved path back.
 */
package com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照：生成临时图片文件，返回调用相机的Intent
 */
public class ImageCaptureManager {

    private String mCurrentPhotoPath;
    private Context mContext;

    public ImageCaptureManager(Context mContext) {
        this.mContext = mContext;
    }

    private File createImageFile() throws IOException {
        // The timestamp only reaches seconds, but createTempFile adds its own random digits, so
        // two photos taken in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available; the public
        // pictures directory is used instead.
        if (storageDir == null) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (!storageDir.exists()) {
            // The result of mkdirs is not checked; if the folder still does not exist,
            // createTempFile throws IOException to the caller.
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 拍照的Intent，照片存到临时文件中，调用者用startActivityForResult启动
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = createImageFile();
        // The camera app writes the full-size image to this file rather than returning it in the
        // result intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return takePictureIntent;
    }

    /**
     * 通知图库扫描当前照片
     */
    public void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uses the path of the last created file; if none has been created, mCurrentPhotoPath is
        // null and the File constructor throws NullPointerException.
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }
}
