/*
 * Measures and clears the app's internal and external cache directories by recursing through their
 * files.
 */
package com.valtador.app.cache;

import android.content.Context;

import com.valtador.app.helper.format.FormatUtils;

import java.io.File;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清理
 */
public class CacheUtil {

    public static String getCacheSize(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and sizeOf counts
        // that as 0; for example, 300 bytes inside plus no external directory formats 300.
        return FormatUtils.formatFileSize(sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir()));
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, in which case the directory adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 删除目录下的内容(保留目录本身) */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Each child directory is emptied before it is deleted, since File.delete does not remove
        // a non-empty directory; the two top cache directories themselves remain.
        for (File child : children) {
            if (child.isDirectory()) {
                delete(child);
            }
            child.delete();
        }
    }
}
