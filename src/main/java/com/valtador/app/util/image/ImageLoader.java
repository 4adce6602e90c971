/*
 * Loads network images into views with Glide, optionally with placeholder and error drawables;
 * company logos use one fallback drawable for both.
 */
package com.valtador.app.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valtador.app.R;

/**
 * 网络图片加载(Glide)
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the lifecycle of the given context.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    /** 公司 logo */
    public static void loadLogo(Context context, String url, ImageView imageView) {
        // The same company drawable shows while loading and after a failed load.
        loadImage(context, url, R.drawable.x_img_url_error_company, R.drawable.x_img_url_error_company, imageView);
    }
}
