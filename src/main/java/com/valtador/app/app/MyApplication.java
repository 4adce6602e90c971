/*
 * Holds process-wide state and runs start-up work. onCreate stores the instance, initialises
 * AppConfig, records live activities in activityStack through lifecycle callbacks, and starts the
 * condition, school, position, subject and city loads. The push SDK starts only when the stored
 * consent flag is set; otherwise initSdks is called later. Static fields keep screen metrics and
 * the city choice. getDefaultCityId resolves currentCity against cities, which loadCityList fills
 * asynchronously.
 */
package com.valtador.app.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.valtador.app.bean.city.CityModel;
import com.valtador.app.bean.city.PublicEntity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.CacheKeys;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getAppContext dereferences it, so calling that before onCreate throws a
     * NullPointerException.
     */
    private static MyApplication instance;

    public static int screenWidth;
    public static int screenHeight;
    public static int designWidth;
    public static int designHeight;
    public static float density;
    /** 状态栏高度 */
    public static int baseDpi;
    /** 标题栏高度 */
    public static int highDpi;

    /** 首次启动(尚未按选择的城市请求过) */
    public static boolean isRequestEnabled = true;
    /** 定位是否成功 */
    public static boolean isDebugMode = false;
    /** 当前选择的城市 */
    public static String currentCity = "全国";
    /** 定位城市 */
    public static String defaultCity = "全国";
    /**
     * Empty until a city reply arrives; loadCityList replaces the whole list rather than changing
     * it in place.
     */
    public static List<CityModel> cities = new ArrayList<>();
    public static List<String> hotCityNames;

    /**
     * Activities in creation order, each removed when destroyed.
     */
    public final List<Activity> activityStack = new ArrayList<>();
    public PushAgent pushAgent;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialised first, because the consent check at the end of onCreate reads a stored
        // setting.
        AppConfig.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }

            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });

        ConditionCache.loadAllConditions(null);
        ConditionCache.loadSchoolList(this);
        ConditionCache.loadPositionList(this);
        ConditionCache.loadSubjectList(this);
        loadCityList();

        // The consent flag defaults to false, so a fresh install starts no SDK here.
        if (AppConfig.getBoolean2(CacheKeys.REQUEST_PROMISS_KEY, false)) {
            initSdks();
        }
    }

    /** 用户同意隐私政策后初始化第三方 SDK */
    public void initSdks() {
        // Starts push and keeps the registration id only when it is non-empty, so an empty id
        // never overwrites a stored one.
        pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        String token = pushAgent.getRegistrationId();
        if (!TextUtils.isEmpty(token)) {
            AppConfig.putString(CacheKeys.UMENG_DEVICE_TOKEN_KEY, token);
        }
    }

    /** 加载城市列表 */
    public static void loadCityList() {
        // The callback gets no context. An empty, missing or unparsable-to-null entity leaves the
        // previous list in place.
        RequestFactory.optionalUserRequest(ApiUrls.city).execute(new StringResultCallback(null) {
            @Override
            public void handleSuccess(String response, Call call, Response response2) {
                PublicEntity result = new Gson().fromJson(response, PublicEntity.class);
                if (result != null && result.getEntity() != null && !result.getEntity().isEmpty()) {
                    List<CityModel> list = new ArrayList<>(result.getEntity());
                    // A sorted copy is built first and then assigned, so cities never holds a
                    // partly sorted list.
                    Collections.sort(list);
                    cities = list;
                }
            }
        });
    }

    /** 当前选择城市的 id("全国"或未知时为空) */
    public static String getDefaultCityId() {
        // Linear search by exact name; returns "" when the list is empty or no city matches, e.g.
        // when currentCity is the nationwide default and no entry has that name.
        for (CityModel city : cities) {
            if (city.getName().equals(currentCity)) {
                return city.getId();
            }
        }
        return "";
    }
}
