/*
 * Reads the installed version name and compares it, part by part, with a version string from the
 * server.
 */
package com.valtador.app.helper.version;

import android.content.Context;

/**
 * 应用版本
 */
public class AppVersionUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // If package info cannot be read, the version name is empty.
            return "";
        }
    }

    /** 服务器版本号(如 2.1.0)是否高于当前版本 */
    public static boolean hasNewVersion(Context context, String version) {
        String[] remote = version.split("\\.");
        // A null version name becomes the text "null" and compares as 0.
        String[] local = String.valueOf(getVersionName(context)).split("\\.");
        // Compares each dot-separated part as a number, treating missing parts as 0, and the first
        // differing part decides; e.g. 2.10 vs 2.9 gives true because 10 > 9, and 2.1 vs 2.1.0
        // gives false.
        for (int i = 0; i < Math.max(remote.length, local.length); i++) {
            int r = i < remote.length ? parse(remote[i]) : 0;
            int l = i < local.length ? parse(local[i]) : 0;
            if (r != l) {
                return r > l;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // A non-numeric part such as "1b" counts as 0.
            return 0;
        }
    }
}
