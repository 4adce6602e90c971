/*
 * Wraps one private SharedPreferences file as static typed put, get and remove helpers, all of
 * which read the Context stored by init. init must run first: each helper calls
 * getSharedPreferences on that Context, so an earlier call throws NullPointerException. Writers
 * open an editor, set one key and save it. Readers fall back to a fixed default or to one the
 * caller supplies when the key is absent. init also hands the same Context to ContextCache,
 * ConditionCache and UserSession.
 */
package com.valtador.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtador.app.helper.UserSession;

import java.util.Set;

public class AppConfig {
    /**
     * Shared by all callers; it is set only by init and is null until then.
     */
    private static Context appContext;
    /**
     * Every method opens this same file in MODE_PRIVATE, so all keys share one namespace and
     * clearAll wipes them together.
     */
    private static final String PREFS_NAME = "Appconfigs";

    /**
     * An instance method that returns the static field, so every instance sees the Context last
     * passed to init.
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * Calling init again replaces the Context here and in the caches it forwards to.
     */
    public static void init(Context context) {
        ContextCache.setAppContext(context);
        ConditionCache.setAppContext(context);
        appContext = context;

        UserSession.init(appContext);
    }

    public static void putString(String key, String value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, while
        // the other writers use commit, which writes before returning.
        sp.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.putInt(key, value);
        sp.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.putFloat(key, value);
        sp.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.putLong(key, value);
        sp.commit();
    }

    public static void putStringSet(String key, Set<String> value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.putStringSet(key, value);
        sp.commit();
    }

    /**
     * Removes every key in this file in a single commit.
     */
    public static void clearAll() {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.clear();
        sp.commit();
    }

    /**
     * Returns a boxed Float that is 0.0f when the key is absent, so a stored 0 and a missing key
     * look the same.
     */
    public static Float getFloatValue(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getFloat(key, 0.0f);
    }

    public static String getStringValue(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        // null means the key is absent, so callers must check before using the result.
        return settings.getString(key, null);
    }

    /**
     * The same lookup as getStringValue but with the caller's default; for example,
     * getString2("k", "x") returns "x" when k was never written.
     */
    public static String getString2(String key, String defValusStr) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getString(key, defValusStr);
    }

    /**
     * SharedPreferences throws ClassCastException when the stored value has another type, for
     * example getLongValue on a key written by putInt.
     */
    public static long getLongValue(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }

    public static long getLong2(String key, long defValusStr) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getLong(key, defValusStr);
    }

    public static Set<String> getStringSetValue(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        // Like getStringValue, this returns null when the key is absent.
        return settings.getStringSet(key, null);
    }

    public static Set<String> getStringSet2(String key, Set<String> defValusStr) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getStringSet(key, defValusStr);
    }

    public static int getIntValue(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        // A missing key yields -1, which can't be told apart from a stored -1; use getInt2 with
        // another default when that matters.
        return settings.getInt(key, -1);
    }

    public static int getInt2(String key, int defValue) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static boolean getBoolean3(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        // A missing key reads as false.
        return settings.getBoolean(key, false);
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    public static Float getFloat2(String key, float defValue) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }

    /**
     * Removing a key that is absent leaves the stored values unchanged.
     */
    public static void remove(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.remove(key);
        sp.commit();
    }

}
