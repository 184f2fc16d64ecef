package com.melnodex.video.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads images into views through Universal Image Loader.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /**
     * Sets up the loader once, at application start.
     */
    public static void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(context));
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(ImageView view, String url, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }

    public void displayImage(ImageView view, String url) {
        displayImage(view, url, null);
    }

    /**
     * The placeholder shows while loading, for an empty URL and on failure; a radius above 0
     * rounds the corners.
     */
    public static DisplayImageOptions buildOptions(int placeholderRes, int cornerRadiusPx) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (cornerRadiusPx > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadiusPx));
        }
        return builder.build();
    }
}
