// Stand-in for com.study.fileselectlibrary's PickerConfig, which no registry serves here: only the members qfsdfx calls.
package com.study.fileselectlibrary.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PickerConfig {

    /**
     * universal-image-loader 还没初始化就用默认配置初始化
     */
    public static void checkImageLoaderConfig(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
