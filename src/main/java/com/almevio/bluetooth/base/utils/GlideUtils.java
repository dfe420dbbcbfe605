/*
 * Loads a URL into an ImageView with Glide, center-cropped, and shows ic_error both while loading
 * and on failure.
 */
package com.almevio.bluetooth.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.almevio.bluetooth.R;

public class GlideUtils {

    /**
     * 图片
     *
     * @param context
     * @param url
     * @param img
     */
    public static void loadSquare(Context context, String url, ImageView img) {
        RequestOptions imageOptions = new RequestOptions();
        imageOptions.centerCrop();
        // RESOURCE stores the decoded, transformed image on disk, not the original download.
        imageOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        imageOptions.error(R.mipmap.ic_error);
        imageOptions.placeholder(R.mipmap.ic_error);
        // Swaps the placeholder for the loaded image without a transition.
        imageOptions.dontAnimate();
        Glide.with(context).load(url).apply(imageOptions).into(img);
    }
}
