/*
 * The constructor shows a chooser right away: the first item starts the camera, the second starts
 * PhotoPickerActivity. The camera path first checks the camera and storage permissions, then
 * launches the capture intent with request code 1. The gallery path sends the count and type as
 * extras with request code 11. Results and permission answers arrive at the host activity, and
 * nothing here handles them.
 */
package com.garvanix.qfsdfx.utils.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;
import com.garvanix.qfsdfx.utils.takephoto.activity.PhotoPickerActivity;

/**
 * 选择图片：拍照（请求码1，照片路径在ImageCaptureManager里）或从相册选择（请求码11，PhotoPickerActivity）
 * type：1 选中后直接返回；2 选中后裁剪；4 裁剪后再加滤镜（滤镜界面在裁剪之后打开）
 * count：最多可选的图片数，1为单选
 */
public class TakePhoto {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_CUT = 2;
    /**
     * Type 4 also turns on cropping, because choosePhoto sets the crop flag for both 2 and 4.
     */
    public static final int TYPE_CUT_LVJING = 4;

    /**
     * The same code is also used for the permission request in takePhoto, so the host activity
     * sees 1 both for permission answers and for the camera result.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_CHOOSE_PHOTO = 11;

    private Activity activity;
    private int type;
    private ImageCaptureManager captureManager;
    private int count;

    public TakePhoto(Context context, int type, ImageCaptureManager captureManager, int count) {
        // The context has to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.type = type;
        this.captureManager = captureManager;
        this.count = count;
        new AlertDialog.Builder(context)
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the item array, so 0 is the camera and anything
                        // else is the gallery.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            choosePhoto();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto() {
        // If either permission is missing, both are requested and the method returns without
        // opening the camera, so the user has to pick the camera again after granting them.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_TAKE_PHOTO);
            return;
        }
        try {
            activity.startActivityForResult(captureManager.dispatchTakePictureIntent(), REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        // Any count above 1 selects multi mode with that limit, for example 9 allows up to nine
        // images; 1 or less selects single mode.
        intent.putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, count > 1 ? PhotoPickerActivity.MODE_MULTI : PhotoPickerActivity.MODE_SINGLE);
        intent.putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, count);
        // The picker is told not to show its own camera entry.
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, false);
        // The crop flag is true for types 2 and 4, and the filter flag only for 4; type 1, or any
        // other value, sets both to false.
        intent.putExtra(PhotoPickerActivity.EXTRA_IMG_CUT, type == TYPE_CUT || type == TYPE_CUT_LVJING);
        intent.putExtra(PhotoPickerActivity.EXTRA_IMG_CUT_LVJING, type == TYPE_CUT_LVJING);
        activity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }
}
