/*
 * A crop view: one full-size ImageView drawn through a matrix, with a square frame centred 20 dp
 * in from the shorter sides. fitFrame scales the bitmap to cover the frame and centres it,
 * dragging shifts the translation, and updateMatrix limits it so the image always covers the
 * frame. dispatchDraw dims everything outside the frame and outlines it, and clip maps the frame
 * back to bitmap pixels. fitFrame waits until both a bitmap and a non-empty frame exist, so
 * setImageBitmap and layout may happen in either order.
 */
package com.garvanix.qfsdfx.utils.takephoto.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 图片裁剪控件：中间一个正方形裁剪框，图片缩放到铺满裁剪框，可拖动；clip()返回框内的图片
 */
public class ClipImageLayout extends RelativeLayout {

    private ImageView mImageView;
    private Bitmap mBitmap;
    /**
     * 裁剪框左右的边距
     */
    private int mHorizontalPadding;
    /**
     * The crop square in view coordinates; it stays empty until the first size change.
     */
    private Rect mFrame = new Rect();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mScale converts bitmap pixels to view pixels, and mTransX/mTransY give the view position of
     * the bitmap's top-left corner; the matrix, dragging and clip all use these three.
     */
    private float mScale;
    private float mTransX;
    private float mTransY;
    /**
     * The previous touch position, used to turn each move event into a drag distance.
     */
    private float mLastX;
    private float mLastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        fitFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 1080x1600 view with 60 px padding, side is 960, left 60 and top 320. A view
        // narrower than twice the padding gives a negative side, an empty rect, and no fitting.
        int side = Math.min(w, h) - 2 * mHorizontalPadding;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        mFrame.set(left, top, left + side, top + side);
        fitFrame();
    }

    /**
     * 图片缩放到刚好铺满裁剪框，居中
     */
    private void fitFrame() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides at least as big as the frame. With a 960 frame and a
        // 2000x1000 bitmap the scale is 0.96 (1920x960 on screen), transX is 540-960 = -420 and
        // transY is 800-480 = 320.
        mScale = Math.max((float) mFrame.width() / mBitmap.getWidth(), (float) mFrame.height() / mBitmap.getHeight());
        mTransX = mFrame.centerX() - mBitmap.getWidth() * mScale / 2;
        mTransY = mFrame.centerY() - mBitmap.getHeight() * mScale / 2;
        updateMatrix();
    }

    private void updateMatrix() {
        //图片不能移出裁剪框
        mTransX = Math.min(mFrame.left, Math.max(mFrame.right - mBitmap.getWidth() * mScale, mTransX));
        mTransY = Math.min(mFrame.top, Math.max(mFrame.bottom - mBitmap.getHeight() * mScale, mTransY));
        Matrix matrix = new Matrix();
        // Scaling happens before translating, so a view point is bitmap point * mScale +
        // translation.
        matrix.setScale(mScale, mScale);
        matrix.postTranslate(mTransX, mTransY);
        mImageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Returning true for DOWN makes the view receive the MOVE events of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drags are ignored until a bitmap and frame exist, but the last position is still
                // updated so the first real drag does not jump.
                if (mBitmap != null && !mFrame.isEmpty()) {
                    mTransX += event.getX() - mLastX;
                    mTransY += event.getY() - mLastY;
                    updateMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the mask and border are painted over the image.
        super.dispatchDraw(canvas);
        //裁剪框外的半透明遮罩
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xaa000000);
        // The top and bottom strips cover the full width, and the side strips only the frame's
        // height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
        //裁剪框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // The border is 1 dp wide, converted to pixels on every draw.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        canvas.drawRect(mFrame, mPaint);
    }

    /**
     * 裁剪框内的图片
     */
    public Bitmap clip() {
        // Reverses the display matrix. In the example above x = (60+420)/0.96 = 500, y = 0 and
        // size = 960/0.96 = 1000, giving a 1000x1000 crop starting at column 500. A bitmap must be
        // set and the frame laid out before calling this method.
        int x = (int) ((mFrame.left - mTransX) / mScale);
        int y = (int) ((mFrame.top - mTransY) / mScale);
        int size = (int) (mFrame.width() / mScale);
        // Truncation could push size past the bitmap's right or bottom edge; the minimum keeps the
        // crop inside the bounds that createBitmap accepts.
        size = Math.min(size, Math.min(mBitmap.getWidth() - x, mBitmap.getHeight() - y));
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, x, y, size, size);
        if (bitmap == mBitmap) {
            //整张图时createBitmap返回原图，调用者会回收返回的图，所以复制一份
            bitmap = mBitmap.copy(mBitmap.getConfig(), false);
        }
        return bitmap;
    }
}
