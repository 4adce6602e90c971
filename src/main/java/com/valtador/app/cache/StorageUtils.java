/*
 * Lists the app's own files directory on each external volume, using the platform call from API 19
 * and the support-library one before that. From API 21 only non-null, mounted entries are kept.
 */
package com.valtador.app.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StorageUtils {

    private static final String EXTERNAL_STATE_MOUNTED = "mounted";

    /**
     * 返回外部存储目录（API 21 起只含已挂载的），包括内置的存储。
     * @param context which  环境
     * @return  外部存储路径列表
     */
    @NonNull

    public static ArrayList<File> getExternalStorageDirs(@NonNull Context context) {
        File[] externalFilesDirs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            externalFilesDirs = context.getExternalFilesDirs(null);
        } else {
            externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
        }
        ArrayList<File> result = new ArrayList<>();
        // getExternalStorageState(File) exists only from API 21, so older levels copy the array
        // unfiltered, null entries included.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result.addAll(Arrays.asList(externalFilesDirs));
        } else {

            for (File file : externalFilesDirs) {
                // The null check comes first because an unavailable volume can leave a null slot.
                if (file != null && EXTERNAL_STATE_MOUNTED.equals(Environment.getExternalStorageState(file))) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
