package com.example.parkerbs.untils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {

    /**
     * Sets the image loader up the first time it is called; later calls leave it as it is.
     */
    public static void getImageLoaderConfiger(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Images are kept in memory and on disk, so a list row scrolled back shows at once.
     */
    public static DisplayImageOptions getDisplayOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
