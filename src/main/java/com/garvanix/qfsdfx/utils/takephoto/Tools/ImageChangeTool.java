/*
 * Static helpers for photo handling that share no state: reading the EXIF rotation, rotating a
 * bitmap, saving it as JPEG, and comparing or scaling it against a size. The degree returned by
 * readBitmapDegree can be passed straight to rotateBitmap. Each transform returns a bitmap and
 * leaves recycling the input to the caller.
 */
package com.garvanix.qfsdfx.utils.takephoto.Tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：旋转角度、旋转、保存、缩放
 */
public class ImageChangeTool {

    /**
     * 缩略图的最大边长
     */
    private static final int MAX_SIZE = 150;

    /**
     * 读取照片exif信息中的旋转角度
     */
    public static int readBitmapDegree(String path) {
        // Stays 0 for the normal orientation, for mirrored or transposed values, when the tag is
        // missing, and when the file cannot be read, because the IOException is only printed.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Bitmap.createBitmap fits the output to the rotated bounds, so a 400x300 bitmap turned by
        // 90 becomes 300x400. With degree 0 the matrix is identity and the call can return the
        // same bitmap object.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片以JPEG保存到path
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            // Quality 100 is the highest JPEG setting. The boolean from compress is not checked,
            // and IO errors are only printed, so the caller is not told when a save fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 图片是否大于缩略图尺寸
     */
    public static boolean bitmapIsLarge(Bitmap bitmap) {
        // Compares both sides with MAX_SIZE: 150x150 is not large, while 151x100 is.
        return bitmap.getWidth() > MAX_SIZE || bitmap.getHeight() > MAX_SIZE;
    }

    /**
     * 按比例缩放图片，使其放得进 width x height
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes both sides fit. 1000x500 into 150x150 gives scale 0.15 and a
        // 150x75 result; a 100x50 bitmap is scaled up by 1.5 to 150x75.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps each side at least 1 px, since createScaledBitmap does not accept a zero
        // size.
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
