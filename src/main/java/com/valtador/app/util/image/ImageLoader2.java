/*
 * Glide loaders in which a single default drawable serves as both placeholder and error image;
 * avatars use the default head icon.
 */
package com.valtador.app.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valtador.app.R;

/**
 * 图片加载(Glide), 默认图兼作加载失败图
 */
public class ImageLoader2 {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
        // defaultRes shows while loading and again if the load fails.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /** 头像 */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.mipmap.default_head_icon);
    }
}
