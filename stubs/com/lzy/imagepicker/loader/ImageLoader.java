// Stand-in for the lzy imagepicker library (com.lzy.imagepicker.loader.ImageLoader): the image loader the app
// gives the picker (GlideImageLoader implements it).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
