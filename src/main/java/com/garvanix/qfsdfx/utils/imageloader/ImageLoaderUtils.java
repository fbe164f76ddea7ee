/*
 * Shows the image at url in imageView through the Universal Image Loader singleton. defaultRes is
 * shown while loading, for an empty url and on failure, and results are cached both in memory and
 * on disk.
 */
package com.garvanix.qfsdfx.utils.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        // A new options object is built on each call, so every view can get its own placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
