// Stand-in for Umeng's social SDK (com.umeng.socialize.media.UMImage): an image to share (URL or resource).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
