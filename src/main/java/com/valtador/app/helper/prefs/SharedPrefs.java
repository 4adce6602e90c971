/*
 * Lazily created singleton around a private SharedPreferences file for account data, with an
 * asynchronous string write.
 */
package com.valtador.app.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号信息偏好存储
 */
public class SharedPrefs {
    private static SharedPrefs instance;
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        // Uses the application context, so the singleton does not keep a reference to an Activity
        // passed in.
        prefs = context.getApplicationContext().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
