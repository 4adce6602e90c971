/*
 * Stores loose string values in a private SharedPreferences file, reached through the Context held
 * by ContextCache; writes use apply, so they are asynchronous.
 */
package com.valtador.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 搜索历史等零散缓存
 */
public class SharedPrefsCache {
    private static final String PREFS_NAME = "SharedPrefsCache";

    private static SharedPreferences prefs() {
        return ContextCache.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString3(String key) {
        // A key that was never stored reads back as the empty string.
        return prefs().getString(key, "");
    }
}
