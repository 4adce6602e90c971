/*
 * Connects an activity's three social-login icons to UMShareAPI and turns a completed
 * authorization into a signed app login request. setListener binds the icons, and a tap asks the
 * matching SHARE_MEDIA platform for user info. authListener forwards start, cancel and error to
 * the caller's ShareListener and passes a completed result to loginWithThirdParty. A success reply
 * saves the user in UserSession and then either opens Step1Activity or marks the login state and
 * finishes the host. The class also builds the clickable agreement text and a static logout that
 * clears the session and each platform's authorization.
 */
package com.valtador.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.login.ResLogin;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.NoUnderlineSpan;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ThirdPartyLoginHelper {

    /**
     * The host screen must contain the three icon views. It is finished after a successful login,
     * or by logoutAll unless open is true.
     */
    private Activity activity;
    /**
     * Called from the auth and request callbacks without a null check. setListener is also what
     * binds the icons, so it is set before any tap can start a login, and passing null would make
     * those calls throw.
     */
    private ShareListener listener;

    public ThirdPartyLoginHelper(Activity a) {
        activity = a;
    }

    /**
     * Click handlers are attached only here, so the icons do nothing until this is called.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
        activity.findViewById(R.id.imv_qqlogin).setOnClickListener(clickListener);
        activity.findViewById(R.id.imv_wxlogin).setOnClickListener(clickListener);
        activity.findViewById(R.id.imv_sinalogin).setOnClickListener(clickListener);
    }

    /**
     * 第三方登录点击
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // authListener is read when a tap happens, so declaring it after this field does not
            // leave it null.
            switch (v.getId()) {
                case R.id.imv_qqlogin:
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener);
                    break;
                case R.id.imv_sinalogin:
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.SINA, authListener);
                    break;
                case R.id.imv_wxlogin:
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
                    break;
            }
        }
    };

    /**
     * 第三方授权监听
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ToastUtil.logDebug("onComplete = " + data);
            // With a null map no login request is sent and the listener hears nothing more from
            // this callback.
            if (data != null) {
                // Map.get returns null for absent keys, so unionId and the other values may be
                // null when the platform omits them. uid is passed on as appId.
                String unionId = data.get("unionid");
                String uid = data.get("uid");
                String name = data.get("name");
                String sex = data.get("gender");
                String iconUrl = data.get("iconurl");
                // platform.toString() becomes appType, and after a successful login it is also the
                // provider name given to MobclickAgent.
                loginWithThirdParty(uid, iconUrl, name, platform.toString(), unionId);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The message is toasted only when a Throwable is given; the listener is told in
            // either case.
            if (t != null)
                ToastUtil.showToast(activity, t.getMessage());
            listener.onError(platform, action, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            listener.onCancel(platform, action);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            listener.onStart(platform);
        }
    };

    /**
     * 三方登录
     *
     * @param appId    第三方id
     * @param photo    第三方头像
     * @param nickName 第三方昵称
     * @param appType  第三方平台
     * @param unionid  微信unionid
     */
    private void loginWithThirdParty(final String appId, String photo, String nickName, final String appType, String unionid) {

        NSHttpParams params = new NSHttpParams();
        params.putUnique("appId", appId);
        params.putUnique("device_token", DeviceUtil.getDeviceToken(activity));
        params.putUnique("device_type", "android");
        params.putUnique("appType", appType);
        params.putUnique("photo", photo);
        params.putUnique("nickName", nickName);
        params.putUnique("unionid", unionid);

        // Parameters are signed by NSHttpParams.toSign, and the request is tagged with this
        // helper.
        RequestFactory.userRequest("https://www.jobapp.example/app/login/appThirdPartyLogin").tag(this).params(NSHttpParams.toSign(activity, params)).execute(new StringResultCallback(activity) {

            @Override
            public void handleSuccess(String content, Call call, Response response) {
                ToastUtil.logDebug(content);
                ResLogin bean = new Gson().fromJson(content, ResLogin.class);
                if ("success".equals(bean.getState())) {
                    AppUserVo userEntity = bean.getEntity();
                    UserSession.saveUser(userEntity);  //全局的用户信息
                    String userId = String.valueOf(userEntity.getId());
                    MobclickAgent.onProfileSignIn(appType, userId);
                    // A getPerfectType() of 0 opens Step1Activity with the user id and keeps the
                    // host open. Other values set the login state, call listener.onProgress(-1)
                    // and finish the host.
                    if (userEntity.getPerfectType() == 0) {

                        Intent intent = new Intent(activity, Step1Activity.class);
                        intent.putExtra("userId", userId);
                        activity.startActivity(intent);
                    } else {
                        UserSession.setLoginState(true);
                        listener.onProgress(-1);
                        activity.finish();
                    }
                } else {

                    ToastUtil.showToast(activity, bean.getMsg());
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                super.handleRequest(request);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(activity, "哇哦，网络走神了~");
            }

            @Override
            public void handleAfter(@Nullable String content, @Nullable Exception e) {
                super.handleAfter(content, e);
                // Hands the raw reply content and any exception to the listener, each possibly
                // null.
                listener.onResult(content, e);
            }
        });
    }

    /**
     * 注册协议 单击
     */
    public void setProtocolSpan(TextView tv) {
        // The color and click spans cover character ranges 9 to 18 and 19 to 28 of protocol_str.
        // The string resource must keep its link texts at those offsets, and setSpan throws
        // IndexOutOfBoundsException if it is shorter than 28 characters.
        String text = activity.getString(R.string.protocol_str);
        SpannableString spanString = new SpannableString(text);
        int pink = ContextCompat.getColor(activity, R.color.x3C75FF);
        spanString.setSpan(new ForegroundColorSpan(pink), 9, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(pink), 19, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The first range opens ProtocolActivity with no extras; the second passes a title and a
        // privacy-page url extra.
        spanString.setSpan(new NoUnderlineSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                activity.startActivity(new Intent(activity, ProtocolActivity.class));
            }
        }, 9, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new NoUnderlineSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://static.jobapp.example/protocol/privacy.html");
                activity.startActivity(intent);
            }
        }, 19, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod makes the click spans respond to taps; without it the text would only
        // show the colors.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanString);
    }

    /**
     * Clears the session and deletes the stored authorization for all three platforms, passing no
     * callback. The host is finished unless open is true.
     */
    public static void logoutAll(Activity activity, boolean open) {
        UserSession.clearSession();
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, null);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.SINA, null);
        if (!open) {
            activity.finish();
        }
    }


}
