/*
 * Gives image cache locations: an images folder under the app cache directory, and a file name
 * derived from the image address.
 */
package com.valtador.app.helper;

import com.valtador.app.cache.ContextCache;

import java.io.File;

/**
 * 图片(启动页广告等)缓存目录
 */
public class CacheUtils {

    /** 缓存目录(以 "/" 结尾) */
    public static String getCacheDir() {
        File dir = new File(ContextCache.getAppContext().getCacheDir(), "images");
        // The result of mkdirs is not checked; it returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** 由地址得到缓存文件名 */
    public static String getFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // The hashCode of the full url keeps same-named files from different addresses apart, e.g.
        // .../a/logo.png?v=2 becomes <hash>_logo.png.
        return url.hashCode() + "_" + name;
    }
}
