/*
 * Keeps the current user in memory and mirrors it as JSON in AppConfig. The logged-in flag is
 * stored under its own key, so after a restart init must run to reload the user object.
 */
package com.valtador.app.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.cache.AppConfig;

/**
 * 当前登录用户(保存在 AppConfig 中)
 */
public class UserSession {
    private static AppUserVo user;

    public static void init(Context context) {
        String json = AppConfig.getStringValue(CacheKeys.USER_INFO_KEY);
        // A null stored value leaves user null; otherwise Gson rebuilds the AppUserVo from the
        // JSON.
        user = json == null ? null : new Gson().fromJson(json, AppUserVo.class);
    }

    public static AppUserVo getUser() {
        return user;
    }

    public static void saveUser(AppUserVo vo) {
        user = vo;
        // Saving null clears the in-memory user and hands null to AppConfig for the key.
        AppConfig.putString(CacheKeys.USER_INFO_KEY, vo == null ? null : new Gson().toJson(vo));
    }

    public static void setLoginState(boolean loggedIn) {
        AppConfig.putBoolean(CacheKeys.USER_STATE_KEY, loggedIn);
    }

    public static boolean isLoggedIn() {
        return AppConfig.getBoolean3(CacheKeys.USER_STATE_KEY);
    }

    public static String getUserId() {
        if (user == null || user.getId() == null) {
            // "0" stands for no user, for example before init or after clearSession.
            return "0";
        }
        return String.valueOf(user.getId());
    }

    /**
     * Resets both halves of the session: the cached user and the stored logged-in flag.
     */
    public static void clearSession() {
        user = null;
        AppConfig.remove(CacheKeys.USER_INFO_KEY);
        AppConfig.putBoolean(CacheKeys.USER_STATE_KEY, false);
    }
}
