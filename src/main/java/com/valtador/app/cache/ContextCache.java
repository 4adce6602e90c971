/*
 * Holds one process-wide Context in a static field; the cache helpers call methods on it directly,
 * so setAppContext must run before they are used.
 */
package com.valtador.app.cache;

import android.content.Context;

/**
 * 应用 Context 缓存
 */
public class ContextCache {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
