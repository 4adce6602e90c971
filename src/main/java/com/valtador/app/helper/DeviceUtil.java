/*
 * Device helpers: they read the push device token, turn a push or ad action into an Activity
 * launch, and open a map app for an address. handlePushAction maps each action type to one target
 * screen with its extras and adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity.
 * Unknown types start nothing. The CV tool case checks UserSession and sends logged-out users to
 * login.
 */
package com.valtador.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.activity.assessment.NewAssessDetailActivity;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.activity.home.ActivityDetailActivity;
import com.valtador.app.activity.home.NewsDetailsActivity;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.activity.school.SchoolTrainDetailActivity;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.cache.AppConfig;

/**
 * 设备相关: 推送 token, 按广告/banner/推送的类型打开页面, 地图
 */
public class DeviceUtil {

    /**
     * Prefers the token cached under UMENG_DEVICE_TOKEN_KEY and falls back to PushAgent's
     * registration id when that is empty; returns "" instead of null when neither is available.
     */
    public static String getDeviceToken(Context context) {
        String token = AppConfig.getStringValue(CacheKeys.UMENG_DEVICE_TOKEN_KEY);
        if (TextUtils.isEmpty(token)) {
            token = PushAgent.getInstance(context).getRegistrationId();
        }
        return token == null ? "" : token;
    }

    /**
     * 打开推送/广告指定的页面
     *
     * @param newTask 从非 Activity(通知)打开时为 true
     */
    public static void handlePushAction(Context context, UmengPushAction action, boolean newTask) {
        // The id field means something different for each type: an assessment, course, news,
        // activity, company or job id, a page address, or a numeric training id.
        String id = action.getPustId();
        Intent intent;
        switch (action.getPustType()) {
            case UmengPushAction.TYPE_ASSESS:
                intent = new Intent(context, NewAssessDetailActivity.class);
                intent.putExtra("assessId", id);
                break;
            case UmengPushAction.TYPE_COURSE:
                intent = new Intent(context, PolyvPlayerActivity.class);
                intent.putExtra("courseId", id);
                break;
            // A news page needs both the news id and its classify id, taken from the action's
            // id-type field.
            case UmengPushAction.TYPE_NEWS:
                intent = new Intent(context, NewsDetailsActivity.class);
                intent.putExtra("newsId", id);
                intent.putExtra("classifyId", action.getPustIdType());
                break;
            case UmengPushAction.TYPE_ACTIVITY:
                intent = new Intent(context, ActivityDetailActivity.class);
                intent.putExtra("activityId", id);
                break;
            case UmengPushAction.TYPE_JOB:
                intent = new Intent(context, JobCompanyActivity.class);
                intent.putExtra("companyId", id);
                break;
            case UmengPushAction.TYPE_POST:
                intent = new Intent(context, JobDetailActivity.class);
                intent.putExtra("jobId", id);
                break;
            // Both job list types open JobActivityNew and differ only in the intent_param extra.
            case UmengPushAction.TYPE_FULL_TIME:
                intent = new Intent(context, JobActivityNew.class);
                intent.putExtra("intent_param", "full_time");
                break;
            case UmengPushAction.TYPE_POSITION_LIST:
                intent = new Intent(context, JobActivityNew.class);
                intent.putExtra("intent_param", "max_job");
                break;
            // Here the id is the page address itself, and the attach field becomes the page title.
            case UmengPushAction.TYPE_CUSTOM_URL:
                intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("url", id);
                intent.putExtra("title", action.getAttach());
                break;
            case UmengPushAction.TYPE_CV_TOOL:
                // Decided at launch time: logged-in users go straight to their CV list, and
                // everyone else goes to the login screen.
                intent = new Intent(context, UserSession.isLoggedIn() ? MyCVListActivity.class : LoginActivity.class);
                break;
            case UmengPushAction.TYPE_TRAIN_DES:
                intent = new Intent(context, SchoolTrainDetailActivity.class);
                // Training detail expects int extras. The id must parse as an integer or
                // Integer.parseInt throws NumberFormatException. An empty id-type falls back to
                // list_type 0.
                intent.putExtra("id", Integer.parseInt(id));
                intent.putExtra("list_type", TextUtils.isEmpty(action.getPustIdType()) ? 0 : Integer.parseInt(action.getPustIdType()));
                intent.putExtra("title", action.getAttach());
                break;
            case UmengPushAction.TYPE_TRAIN_LIST:
                intent = new Intent(context, SchoolActivity.class);
                break;
            case UmengPushAction.TYPE_UNLOGIN:
                intent = new Intent(context, LoginActivity.class);
                break;
            default:
                // Unrecognised types return before any Intent is started.
                return;
        }
        // Starting an Activity from a non-Activity context, such as a notification, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 用地图应用查看地址 */
    public static void openMap(Context context, String name, String address) {
        // geo:0,0?q= asks the map app to search for the query text. Address and name are joined
        // with a space and encoded, e.g. address "X Road" and name "Y" give q=X%20Road%20Y.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address + " " + name)));
        // If no app handles geo: URIs, startActivity would throw ActivityNotFoundException, so a
        // toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtil.showToast(context, "未找到地图应用");
            return;
        }
        context.startActivity(intent);
    }
}
