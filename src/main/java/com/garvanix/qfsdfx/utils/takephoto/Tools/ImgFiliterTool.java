/*
 * Each filter reads the pixels as packed ARGB ints in row-major order (y * width + x), changes the
 * colour channels, and builds a new ARGB_8888 bitmap. The source bitmap is only read. Most filters
 * keep each pixel's alpha; the softness blur averages alpha along with the colours. clamp keeps
 * the computed channels within 0..255.
 */
package com.garvanix.qfsdfx.utils.takephoto.Tools;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片滤镜：每个方法返回一张新图，原图不变
 */
public class ImgFiliterTool {

    /**
     * LOMO：提高对比度，四周暗角
     */
    public static Bitmap lomoFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = getPixels(bitmap);
        float centerX = width / 2f;
        float centerY = height / 2f;
        // maxDist is the squared distance from the centre to a corner, so dist runs from 0 at the
        // centre to 1 at the corners, and dark falls from 1 to 0.2. For 200x100, the centre is
        // (100,50) and maxDist is 12500; pixel (0,0) gets dist 1 and dark 0.2.
        float maxDist = centerX * centerX + centerY * centerY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int color = pixels[i];
                float dist = ((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) / maxDist;
                float dark = 1f - 0.8f * dist;
                // Stretches each channel away from 128 by 1.3 before darkening. 200 becomes 221.6,
                // and 255 becomes about 293, which is why clamp is needed.
                int r = clamp((int) (((Color.red(color) - 128) * 1.3f + 128) * dark));
                int g = clamp((int) (((Color.green(color) - 128) * 1.3f + 128) * dark));
                int b = clamp((int) (((Color.blue(color) - 128) * 1.3f + 128) * dark));
                pixels[i] = Color.argb(Color.alpha(color), r, g, b);
            }
        }
        return createBitmap(pixels, width, height);
    }

    /**
     * 黑白：按亮度取灰度
     */
    public static Bitmap convertToBlackWhite(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = getPixels(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // The weights add up to 1, so grey stays within 0..255 without clamping; pure red
            // (255,0,0) gives 76.
            int grey = (int) (Color.red(color) * 0.3f + Color.green(color) * 0.59f + Color.blue(color) * 0.11f);
            pixels[i] = Color.argb(Color.alpha(color), grey, grey, grey);
        }
        return createBitmap(pixels, width, height);
    }

    /**
     * 冰冻：每个通道减去另外两个通道，取绝对值，偏冷色
     */
    public static Bitmap changeToIce(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = getPixels(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            // g is computed from the new r, and b from the new r and g, so the order of these
            // three lines changes the result. For (100,50,30): r = |20*3/2| = 30, g =
            // |(50-30-30)*3/2| = 15, b = |(30-30-15)*3/2| = 22.
            r = clamp(Math.abs((r - g - b) * 3 / 2));
            g = clamp(Math.abs((g - b - r) * 3 / 2));
            b = clamp(Math.abs((b - r - g) * 3 / 2));
            pixels[i] = Color.argb(Color.alpha(color), r, g, b);
        }
        return createBitmap(pixels, width, height);
    }

    /**
     * 柔化：均值模糊（先横向后纵向）
     */
    public static Bitmap changeToSoftness(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The radius is 1% of the shorter side, but at least 1; an 800x600 image gets radius 6,
        // which is a 13-pixel window.
        int radius = Math.max(1, Math.min(width, height) / 100);
        int[] pixels = getPixels(bitmap);
        int[] temp = new int[pixels.length];
        // In the first pass each row is a line (pixel step 1, rows width apart), blurred from
        // pixels into temp. The second pass swaps the step values so each column is a line and
        // writes back into pixels. The two 1-D box blurs together give a square box blur.
        blur(pixels, temp, width, height, radius, 1, width);
        blur(temp, pixels, height, width, radius, width, 1);
        return createBitmap(pixels, width, height);
    }

    /**
     * 一维均值模糊（滑动窗口）：把 src 中 lines 条长为 length 的线（线内步长 step，线间步长 lineStep）模糊到 dst
     */
    private static void blur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            // Math.min stops the preload from reading past a line shorter than the radius.
            for (int j = 0; j < Math.min(length, radius); j++) {
                int color = src[start + j * step];
                a += Color.alpha(color);
                r += Color.red(color);
                g += Color.green(color);
                b += Color.blue(color);
                n++;
            }
            for (int k = 0; k < length; k++) {
                int in = k + radius;
                if (in < length) {
                    int color = src[start + in * step];
                    a += Color.alpha(color);
                    r += Color.red(color);
                    g += Color.green(color);
                    b += Color.blue(color);
                    n++;
                }
                int out = k - radius - 1;
                if (out >= 0) {
                    int color = src[start + out * step];
                    a -= Color.alpha(color);
                    r -= Color.red(color);
                    g -= Color.green(color);
                    b -= Color.blue(color);
                    n--;
                }
                // Integer division rounds each average down.
                dst[start + k * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    /**
     * 光照：以图片中心为光源，越靠近中心越亮
     */
    public static Bitmap changeToLight(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = getPixels(bitmap);
        int centerX = width / 2;
        int centerY = height / 2;
        // Only pixels inside a circle of half the shorter side are changed. The added brightness
        // falls linearly from 150 at the centre to 0 at the edge; in a 400x300 image (radius 150),
        // a pixel 75 px from the centre gains 75.
        int radius = Math.min(centerX, centerY);
        float strength = 150f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                double dist = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
                if (dist < radius) {
                    int color = pixels[i];
                    int light = (int) (strength * (1.0 - dist / radius));
                    pixels[i] = Color.argb(Color.alpha(color), clamp(Color.red(color) + light),
                            clamp(Color.green(color) + light), clamp(Color.blue(color) + light));
                }
            }
        }
        return createBitmap(pixels, width, height);
    }

    /**
     * 怀旧：棕褐色
     */
    public static Bitmap changeToOld(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = getPixels(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            // The row sums for red (1.351) and green (1.203) are above 1, so bright pixels need
            // clamping: white becomes (255, 255, 238).
            int newR = clamp((int) (0.393 * r + 0.769 * g + 0.189 * b));
            int newG = clamp((int) (0.349 * r + 0.686 * g + 0.168 * b));
            int newB = clamp((int) (0.272 * r + 0.534 * g + 0.131 * b));
            pixels[i] = Color.argb(Color.alpha(color), newR, newG, newB);
        }
        return createBitmap(pixels, width, height);
    }

    private static int[] getPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap createBitmap(int[] pixels, int width, int height) {
        // The result is always ARGB_8888, whatever the source bitmap's config was.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
