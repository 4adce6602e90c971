/*
 * Keeps job-search filter dictionaries and related lists on the device and refreshes them from the
 * server. setAppContext must run before any preferences method, because putCache, getCache,
 * removeCache and clearCache all open the private preferences file through appContext.
 * loadAllConditions sends the stored version number. On a success reply, a background thread
 * copies each named JSON array from the reply's entity into that file under the array's own key.
 * getSortList, getSubjectList, getProvinceList and getAllCityList read those strings back and
 * parse them with Gson. The school, position and subject loaders use the same version exchange but
 * hand their lists to the a_2 helper, and loadJobCondition stores its reply through AppConfig.
 */
package com.valtador.app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.bean.common.SortVo;
import com.valtador.app.bean.common.city.AppAreaVo;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.bean.course.CourseSortSubjectVo;
import com.valtador.app.bean.db.position.PositionListEntity;
import com.valtador.app.bean.db.position.PositionVo;
import com.valtador.app.bean.db.position.ResPositionList;
import com.valtador.app.bean.db.school.ResSchoolList;
import com.valtador.app.bean.db.school.SchoolInfoVo;
import com.valtador.app.bean.db.school.SchoolListEntity;
import com.valtador.app.bean.db.subject.ResSubjectList;
import com.valtador.app.bean.db.subject.SubjectInfoVo;
import com.valtador.app.bean.db.subject.SubjectListEntity;
import com.valtador.app.bean.home.AppCityVo;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.ConditionPublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import c.f.a.a_2;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionCache {
    /**
     * Name of the private preferences file that every get, put, remove and clear method here
     * opens.
     */
    private static final String PREFS_NAME = "CVConditionCache";
    /**
     * Static and set through setAppContext; each preferences method dereferences it, so calling
     * one before it is set throws NullPointerException.
     */
    private static Context appContext;
    /**
     * Keeps loadAllConditions from parsing a second reply while one is being handled; it is set
     * before parsing and cleared only in handleAfter.
     */
    private static boolean isLoading;
    private ResultCallback listener = null;

    public Context getContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        ConditionCache.appContext = appContext;
    }

    /**
     * Fetches the job conditions and stores the entity, re-serialized as JSON, under
     * CACHE_JOB_CONDITION in AppConfig. This happens only when the reply parses, its state equals
     * "success" and the entity is non-null; any other reply leaves the stored value unchanged.
     */
    public static void loadJobCondition(Context mContext) {
        RequestFactory.userRequest(ApiUrls.conditionsAll).tag(ApiUrls.conditionsAll).execute(new StringResultCallback(mContext) {
            @Override
            public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                try {
                    ConditionPublicEntity resultVo = new Gson().fromJson(response, ConditionPublicEntity.class);
                    if (resultVo != null) {
                        if ("success".equals(resultVo.getState())) {
                            ConditionEntity entity = resultVo.getEntity();
                            if (entity != null) {
                                AppConfig.putString("CACHE_JOB_CONDITION", new Gson().toJson(entity));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the caller gets no signal because this method
                    // takes no callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes every key in this preferences file, including all cached dictionary arrays; apply
     * persists in the background, so the method returns before the disk write finishes.
     */
    public static void clearCache() {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.clear();
        sp.apply();
    }

    public static void putCache(String key, String value) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        // Replaces any earlier value under key; apply updates the in-memory copy at once, so a
        // following getCache already sees the new value.
        sp.putString(key, value);
        sp.apply();
    }

    public static String getCache(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);

        return settings.getString(key, null);//取出字段为key的数据，默认为null
    }

    public static String getCache(String key, String valDefault) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);

        return settings.getString(key, valDefault);//取出字段为key的数据，默认为valDefault
    }

    /**
     * 清除指定缓存
     */
    public static void removeCache(String key) {
        SharedPreferences settings = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        // Removing a key that is not present changes nothing.
        sp.remove(key);
        sp.apply();
    }

    /**
     * 加载所有筛选条件数据
     */
    public static void loadAllConditions(final ResultCallback listener) {
        // Defaults to 0 when no version has been stored; it is sent as the sortFlag parameter, and
        // the entity's sortFlag overwrites it once a reply is accepted.
        int curVersion = AppConfig.getInt2("CACHE_ALL_CONDITION_VERSION", 0);
        ToastUtil.logDebug("所有筛选条件数据版本= " + curVersion);
        String url = "https://www.service-host.example/app/allsort";
        RequestFactory.userRequest(url).params("sortFlag", curVersion)
                .tag(url)
                .execute(new StringResultCallback(appContext) {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                        ToastUtil.logDebug("所有筛选条件数据版本= " + response);
                        // Null or empty replies, and replies arriving while isLoading is true, are
                        // skipped entirely; isLoading is set before parsing so that a concurrent
                        // reply is ignored.
                        if (response != null && !"".equals(response) && !isLoading) {
                            isLoading = true;
                            try {
                                JSONObject json = new JSONObject(response);
                                // getBoolean throws JSONException when success is absent, which
                                // reaches the outer catch and reports false; when success is false
                                // nothing is stored here.
                                if (json.getBoolean("success")) {
                                    // Saving runs on a new thread, so the listener can be called
                                    // off the main thread and after handleSuccess has returned.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // A missing entity object throws here, so nothing is
                                                // saved and the listener gets false.
                                                JSONObject json2 = json.getJSONObject("entity");
                                                // The new version is stored before any array, and a
                                                // missing sortFlag throws here and skips every
                                                // array.
                                                AppConfig.putInt("CACHE_ALL_CONDITION_VERSION", json2.getInt("sortFlag"));
                                                // Each key is read from entity and stored under the
                                                // same name. A missing or non-array key is only
                                                // logged inside saveJsonArray, so the other keys
                                                // still save and the listener still gets true.
                                                saveJsonArray(json2, SortType.sexList.toString());
                                                saveJsonArray(json2, SortType.marryList.toString());
                                                saveJsonArray(json2, SortType.eduDegreeList.toString());
                                                saveJsonArray(json2, SortType.tradeList.toString());
                                                saveJsonArray(json2, SortType.positionList.toString());
                                                saveJsonArray(json2, SortType.salaryList.toString());
                                                saveJsonArray(json2, SortType.jobTypeList.toString());
                                                saveJsonArray(json2, SortType.arriveTimeList.toString());
                                                saveJsonArray(json2, SortType.workExpList.toString());
                                                saveJsonArray(json2, SortType.majorList.toString());
                                                saveJsonArray(json2, SortType.languageList.toString());
                                                saveJsonArray(json2, SortType.langDegreeList.toString());
                                                saveJsonArray(json2, SortType.itDegreeList.toString());

                                                // These three keys are read back by getAllCityList,
                                                // getProvinceList and getSubjectList, each with its
                                                // own element type.
                                                saveJsonArray(json2, SortType.allCityList.toString());
                                                saveJsonArray(json2, SortType.provinceList.toString());
                                                saveJsonArray(json2, SortType.subjectList.toString());

                                                saveJsonArray(json2, SortType.coursePriceList.toString());
                                                saveJsonArray(json2, SortType.courseSortList.toString());
                                                if (listener != null) {
                                                    listener.onResult(true);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                if (listener != null) {
                                                    listener.onResult(false);
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onResult(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                        // Clears the guard so that a later reply to loadAllConditions can be
                        // handled.
                        isLoading = false;
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                });
    }

    /**
     * 获取字典类型数据
     */
    public static List<SortVo> getSortList(String type) {
        // type is used directly as the preferences key, so it must be one of the names saved
        // above, for example SortType.salaryList.toString(). A missing key yields a null string,
        // which Gson turns into null, so the method returns null; a stored string that is not a
        // SortVo array makes Gson throw.
        String cache = ConditionCache.getCache(type);
        List<SortVo> sortList = new Gson().fromJson(cache, new TypeToken<List<SortVo>>() {
        }.getType());
        if (sortList != null) {
            return sortList;
        }
        return null;
    }

    /**
     * Reads the subjectList key but parses its elements as CourseSortSubjectVo; returns null when
     * nothing has been cached under it.
     */
    public static List<CourseSortSubjectVo> getSubjectList() {
        String cache = ConditionCache.getCache(SortType.subjectList.toString());
        List<CourseSortSubjectVo> subList = new Gson().fromJson(cache, new TypeToken<List<CourseSortSubjectVo>>() {
        }.getType());
        if (subList != null) {
            return subList;
        }
        return null;
    }

    public static List<AppAreaVo> getProvinceList() {
        // Parses the provinceList key as AppAreaVo elements, or returns null when that key is
        // absent.
        String cache = ConditionCache.getCache(SortType.provinceList.toString());
        List<AppAreaVo> provinceList = new Gson().fromJson(cache, new TypeToken<List<AppAreaVo>>() {
        }.getType());
        if (provinceList != null) {
            return provinceList;
        }
        return null;
    }

    public static List<AppCityVo> getAllCityList() {
        // Parses the allCityList key as AppCityVo elements, or returns null when that key is
        // absent.
        String cache = ConditionCache.getCache(SortType.allCityList.toString());
        List<AppCityVo> cityList = new Gson().fromJson(cache, new TypeToken<List<AppCityVo>>() {
        }.getType());
        if (cityList != null) {
            return cityList;
        }
        return null;
    }

    /**
     * Copies one array from json into the preferences file under jsonKey. getJSONArray throws when
     * the key is absent or not an array, and catching it here stops only this key.
     */
    private static void saveJsonArray(JSONObject json, String jsonKey) {
        try {
            JSONArray ja = json.getJSONArray(jsonKey);
            putCache(jsonKey, ja.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadSchoolList(Context mContext) {
        // Defaults to 0 when nothing is stored and is sent as scFlag; the entity's scFlag replaces
        // it after an accepted reply.
        int curVersion = AppConfig.getInt2("CACHE_ALL_SCHOOL_VERSION", 0);
        ToastUtil.logDebug("学校列表数据版本= " + curVersion);
        String url = "https://www.service-host.example/app/getSchoolList";
        RequestFactory.userRequest(url).params("scFlag", curVersion)
                .tag(url)
                .execute(new StringResultCallback(mContext) {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                        // currentThreadTimeMillis counts this thread's CPU time, not wall time, so
                        // the logged savetime is CPU milliseconds spent parsing and saving.
                        long start = SystemClock.currentThreadTimeMillis();
                        try {
                            ResSchoolList resultVo = new Gson().fromJson(response, ResSchoolList.class);
                            if (resultVo != null) {
                                boolean success = resultVo.isSuccess();
                                String message = resultVo.getMessage();
                                SchoolListEntity entity = resultVo.getEntity();
                                // The version advances on any accepted reply, but the stored
                                // records are replaced only when the list has at least one
                                // element; an empty list leaves the previous records in place.
                                if (success && entity != null) {
                                    AppConfig.putInt("CACHE_ALL_SCHOOL_VERSION", entity.getScFlag());
                                    List<SchoolInfoVo> schoolList = entity.getSchoolList();
                                    if (schoolList != null && schoolList.size() > 0) {
                                        a_2 helper = a_2.a(mContext);
                                        // deleteAll for SchoolInfoVo is called before saveAll, so
                                        // the list from this reply takes the place of the earlier
                                        // records instead of being added to them.
                                        helper.deleteAll(SchoolInfoVo.class);
                                        ToastUtil.logDebug("学校列表数据保存成功=" + helper.saveAll(schoolList) + "  savetime=" + (SystemClock.currentThreadTimeMillis() - start));
                                    }

                                } else {
                                    ToastUtil.logDebug(message);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, whether from Gson parsing or from the helper, is only
                            // printed, and the end time is still logged.
                            e.printStackTrace();
                        }
                        ToastUtil.logDebug(SystemClock.currentThreadTimeMillis() + "   end");
                    }

                    @Override
                    public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                    }
                });
    }

    public static void loadPositionList(Context mContext) {
        // Defaults to 0 when nothing is stored and is sent as pstFlag; the entity's pstFlag
        // replaces it after an accepted reply.
        int curVersion = AppConfig.getInt2("CACHE_ALL_POSITION_VERSION", 0);
        ToastUtil.logDebug("职位列表数据版本= " + curVersion);
        String url = "https://www.service-host.example/app/position/list";
        RequestFactory.userRequest(url).params("pstFlag", curVersion)
                .tag(url)
                .execute(new StringResultCallback(mContext) {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                        long start = SystemClock.currentThreadTimeMillis();
                        try {
                            ResPositionList resultVo = new Gson().fromJson(response, ResPositionList.class);
                            if (resultVo != null) {
                                boolean success = resultVo.isSuccess();
                                String message = resultVo.getMessage();
                                PositionListEntity entity = resultVo.getEntity();
                                if (success && entity != null) {
                                    AppConfig.putInt("CACHE_ALL_POSITION_VERSION", entity.getPstFlag());
                                    List<PositionVo> positionList = entity.getPositionList();
                                    ToastUtil.logDebug("职位列表数据接收条数=" + positionList.size());
                                    if (positionList != null && positionList.size() > 0) {
                                        a_2 helper = a_2.a(mContext);
                                        // Earlier PositionVo records are deleted first, so saveAll
                                        // leaves only this reply's positions.
                                        helper.deleteAll(PositionVo.class);
                                        ToastUtil.logDebug("职位列表数据保存成功=" + helper.saveAll(positionList) + "  savetime=" + (SystemClock.currentThreadTimeMillis() - start));
                                    }
                                } else {
                                    ToastUtil.logDebug(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtil.logDebug(SystemClock.currentThreadTimeMillis() + "   end");
                    }

                    @Override
                    public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                    }
                });
    }

    public static void loadSubjectList(Context mContext) {
        // Defaults to 0 when nothing is stored and is sent as subFlag; the entity's subFlag
        // replaces it after an accepted reply.
        int curVersion = AppConfig.getInt2("CACHE_ALL_SUBJECT_VERSION", 0);
        ToastUtil.logDebug("专业列表数据版本= " + curVersion);
        String url = "https://www.service-host.example/app/ajax/getSubList";
        RequestFactory.userRequest(url).params("subFlag", curVersion)
                .tag(url)
                .execute(new StringResultCallback(mContext) {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                        long start = SystemClock.currentThreadTimeMillis();
                        try {
                            ResSubjectList resultVo = new Gson().fromJson(response, ResSubjectList.class);
                            if (resultVo != null) {
                                boolean success = resultVo.isSuccess();
                                String message = resultVo.getMessage();
                                SubjectListEntity entity = resultVo.getEntity();
                                if (success && entity != null) {
                                    AppConfig.putInt("CACHE_ALL_SUBJECT_VERSION", entity.getSubFlag());
                                    List<SubjectInfoVo> subjectList = entity.getList();
                                    if (subjectList != null && subjectList.size() > 0) {
                                        a_2 helper = a_2.a(mContext);
                                        // Earlier SubjectInfoVo records are deleted first, so
                                        // saveAll leaves only this reply's subjects.
                                        helper.deleteAll(SubjectInfoVo.class);
                                        ToastUtil.logDebug("专业列表数据保存成功=" + helper.saveAll(subjectList) + "  savetime=" + (SystemClock.currentThreadTimeMillis() - start));
                                    }
                                } else {
                                    ToastUtil.logDebug(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtil.logDebug(SystemClock.currentThreadTimeMillis() + "   end");
                    }

                    @Override
                    public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                    }
                });
    }

    /**
     * Receives the outcome of loadAllConditions. onResult(true) comes from the background save
     * thread once the version and arrays have been processed, and false comes from a failed parse
     * or from handleAfter.
     */
    public interface ResultCallback {
        /**
         * 查询完成
         */
        void onResult(boolean isSuccess);
    }

}
