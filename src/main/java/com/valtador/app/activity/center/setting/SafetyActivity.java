/*
 * Account-security screen: it loads the user's profile from the server and shows the phone, the
 * password state and any bound social accounts. Taps lead to phone binding, setting or changing
 * the password, account deletion, or binding a social platform. For social binding, onClick
 * records loginType and asks the social SDK for platform user data; authListener then passes it to
 * bindThirdAccount, which posts it to the server. A successful bind reloads user info, and a
 * conflict opens ChangeThirdBindActivity. userVo, profiles and the bound flags are filled by
 * loadUserInfo and updateAccountViews, and the click handlers and onActivityResult read them.
 */
package com.valtador.app.activity.center.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.ChagePassWord;
import com.valtador.app.activity.login.BangPhoneActivity;
import com.valtador.app.activity.login.SetPassWordActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.UserProfile;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ThirdUserInfo;
import com.valtador.app.bean.common.UserInfo;
import com.valtador.app.bean.common.UserInfoEntry;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SafetyActivity extends BaseActivity implements View.OnClickListener{

    private View phoneLayout;
    private View resetPwdLayout;
    private View wechatLayout;
    private View weiboLayout;
    private View qqLayout;

    private TextView phoneText;
    private TextView wechatText;
    private TextView weiboText;
    private TextView qqText;

    private ImageView phoneIcon;
    private ImageView wechatIcon;
    private ImageView weiboIcon;
    private ImageView qqIcon;

    private TextView pwdHintText;

    private String loginType;

    /**
     * These flags are only ever set to true, by updateAccountViews when a matching profile exists.
     * The click handlers then ignore taps on that platform.
     */
    private boolean qqBound = false;
    private boolean wechatBound = false;
    private boolean weiboBound = false;
    private AppUserVo userVo;
    private List<UserProfile> profiles;

    /**
     * This code is also used when launching ChangeThirdBindActivity, so a return from either
     * screen reloads user info.
     */
    private int REQUEST_CODE_PASSWORD = 112;
    private static final int REQUEST_CODE_BIND_PHONE = 110;

    /**
     * Posts to the user info endpoint, tagged with this activity. Any unsuccessful or entity-less
     * response ends quietly. Otherwise the user is cached in UserSession and the views are
     * redrawn.
     */
    private void loadUserInfo(){

        String url = "https://www.app-server.example/app/user/info";
        PostRequest request = (PostRequest) RequestFactory.userRequest(url).tag(this);
        request.execute(new StringResultCallback(this) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {

                Gson gson=new Gson();
                UserInfo userInfo=gson.fromJson(result,UserInfo.class);
                if(!userInfo.isSuccess()){
                    return;
                }

                if(userInfo.getEntity() == null){
                    return;
                }

                UserInfoEntry infoEntry = userInfo.getEntity();

                if(infoEntry == null){
                    return;
                }

                userVo = infoEntry.getAppUserVo();
                // onActivityResult later reads the phone number from this session cache.
                UserSession.saveUser(userVo);
                profiles = infoEntry.getUserProfileList();
                updateAccountViews(userVo,profiles);
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                super.handleAfter(result, e);
            }
        });
    }

    @Override
    protected void initListener() {
        loadUserInfo();
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void initView() {

        phoneLayout = findViewById(R.id.account_center_phone_ly);
        phoneLayout.setOnClickListener(this);

        resetPwdLayout = findViewById(R.id.account_center_reset_ly);
        resetPwdLayout.setOnClickListener(this);

        wechatLayout = findViewById(R.id.wechat_account_ly);
        wechatLayout.setOnClickListener(this);

        weiboLayout = findViewById(R.id.weibo_account_ly);
        weiboLayout.setOnClickListener(this);

        qqLayout = findViewById(R.id.qq_account_ly);
        qqLayout.setOnClickListener(this);

        View deleteLayout = findViewById(R.id.destroy_account_ly);
        deleteLayout.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.account_center_phone_tv);
        wechatText = (TextView) findViewById(R.id.wechat_account_tv);
        weiboText = (TextView) findViewById(R.id.weibo_account_tv);
        qqText = (TextView) findViewById(R.id.qq_account_tv);

        phoneIcon = (ImageView) findViewById(R.id.account_center_phone_im);
        wechatIcon = (ImageView) findViewById(R.id.wechat_account_im);
        weiboIcon = (ImageView) findViewById(R.id.weibo_account_im);
        qqIcon = (ImageView) findViewById(R.id.qq_account_im);

        pwdHintText = (TextView) findViewById(R.id.set_pwd_hint_tv);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.safety_left_str));
        setBackIcon(R.mipmap.ico_title_back);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_layout);
    }

    /**
     * Gets the platform's user data after authorization and turns it into a bind request.
     */
    private UMAuthListener authListener = new UMAuthListener()
    {
        @Override
        public void onStart(SHARE_MEDIA share_media) {}

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map)
        {
            if(map != null)
            {
                // only keys are logged, the values hold account tokens
                ToastUtil.logDebug("onComplete = " + map.keySet().toString());
                String cusName = map.get("name");
                String gender = map.get("gender");
                String photo = map.get("iconurl");
                String appId = map.get("uid");
                String unionId = map.get("unionid");

                // Falls back to uid when the platform supplies no unionid, so the server then gets
                // the same value as both appId and unionid.
                if(android.text.TextUtils.isEmpty(unionId))
                {
                    unionId = appId;
                }

                // loginType was set by onClick just before the platform request, and it tells the
                // server which platform is being bound.
                String appType = loginType;
                bindThirdAccount(cusName,photo,appId,appType,unionId,null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable)
        {
            if(throwable != null)
            {
                // Shows the SDK's error text. A null throwable shows nothing.
                ToastUtil.showToast(context, throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) { }
    };

    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.account_center_phone_ly:

                intent = new Intent(this, BangPhoneActivity.class);

                // The title says "bind" only when the loaded user has no phone. Otherwise, and
                // also while userVo is still null, the screen opens in change mode with
                // changePhone set to true.
                if(userVo != null && android.text.TextUtils.isEmpty(userVo.getMobile())){

                    intent.putExtra("TITLE","绑定手机号码");

                }else{
                    intent.putExtra("TITLE","更换手机号码");
                    intent.putExtra("changePhone",true);
                }
                startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
                return;

            case R.id.account_center_reset_ly:

                // Taps are ignored until user info has loaded, because the target screen depends
                // on getIsEmptyByPwd.
                if(userVo == null){
                    return;
                }

                intent = new Intent(this, ChagePassWord.class);
                intent.putExtra("TITLE","修改密码");
                // A value of 1 means no password is set yet, so the set-password screen replaces
                // the change-password one.
                if(userVo.getIsEmptyByPwd() == 1){
                    intent = new Intent(this, SetPassWordActivity.class);
                    intent.putExtra("TITLE","设置密码");
                }
                startActivityForResult(intent, REQUEST_CODE_PASSWORD);

                break;

            case R.id.destroy_account_ly:

                Intent outIntent = new Intent(this,LoginOutReasonActivity.class);
                startActivity(outIntent);

                break;

            case R.id.qq_account_ly:

                // A bound platform ignores taps. updateAccountViews also makes the row
                // unclickable.
                if(qqBound){
                    return;
                }

                loginType = "QQ";
                // Errors from the SDK call are only logged, so a failed start leaves the screen as
                // it was.
                try
                {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;

            case R.id.wechat_account_ly:

               if(wechatBound)
               {
                   return;
               }

               loginType = "WEIXIN";
                try
                {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;
            case R.id.weibo_account_ly:

                if(weiboBound)
                {
                    return;
                }

                loginType = "SINA";
                try
                {
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the social SDK, so its authorization result can reach
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE_BIND_PHONE){
            // The phone is read again from the cached session user, whatever the resultCode.
            phoneText.setText(UserSession.getUser().getMobile());
        }else if (requestCode == REQUEST_CODE_PASSWORD)
        {
            loadUserInfo();
        }
    }

    private void bindThirdAccount(String cusName,String photo,String appId,String appType,String unionId,String unionid)
    {
        // unionId is sent as "unionid". Besides the platform and display data, no other value goes
        // into the request.
        HttpParams params=new NSHttpParams();
        params.put("cusName",cusName);
        params.put("photo", photo);
        params.put("appId",appId);
        params.put("appType",appType);
        params.put("unionid",unionId);

        String url = "https://www.app-server.example/app/addBundling";
        PostRequest request = (PostRequest) RequestFactory.userRequest(url).tag(this).params(params);
        request.execute(new StringResultCallback(this) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {

                // A parse error or a missing entity in a failure response is caught and only
                // logged.
                try{
                    Gson gson=new Gson();
                    ThirdUserInfo userInfo=gson.fromJson(result,ThirdUserInfo.class);
                    if(userInfo.isSuccess())
                    {
                        // Reloading lets updateAccountViews mark the newly bound platform.
                        loadUserInfo();
                    }else
                    {
                        // With no old record, the server's message is shown as it is. With one,
                        // the conflict screen gets the current and old records and profiles, the
                        // platform data just received, and the excthit value.
                        if(userInfo.getEntity().getOldUExpandDto()==null)
                        {
                            ToastUtil.showToast(SafetyActivity.this,userInfo.getMessage());

                        }else
                        {
                            Intent intent = new Intent(SafetyActivity.this,ChangeThirdBindActivity.class);
                            intent.putExtra("userInfoNow",userInfo.getEntity().getNowUExpandDto());
                            intent.putExtra("userInfoOld",userInfo.getEntity().getOldUExpandDto());
                            intent.putExtra("oldUProfile",userInfo.getEntity().getOldUProfile());
                            intent.putExtra("userProfile",userInfo.getEntity().getUserProfile());
                            intent.putExtra("cusName",cusName);
                            intent.putExtra("photo",photo);
                            intent.putExtra("appId",appId);
                            intent.putExtra("type",loginType);
                            intent.putExtra("unionid",unionId);
                            intent.putExtra("excthit",userInfo.getEntity().getExcthit());
                            // Uses the password request code so that coming back reloads user
                            // info.
                            startActivityForResult(intent, REQUEST_CODE_PASSWORD);
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
            }
        });
    }

    private void updateAccountViews(AppUserVo userVo, List<UserProfile> profiles) {

        // Without a user object the screen cannot show anything, so it closes.
        if(userVo == null){
            finish();
            return;
        }

        String phone = userVo.getMobile();
        if(!android.text.TextUtils.isEmpty(phone))
        {
            phoneText.setText(phone);
            phoneText.setTextColor(ContextCompat.getColor(this, R.color.x242424));
        }

        // 1 means no password yet, so the row reads "set password" rather than "change password".
        if(userVo.getIsEmptyByPwd() == 1){
            pwdHintText.setText("设置密码");
        }else{
            pwdHintText.setText("修改密码");
        }

        // Users registered from either of these two sources get no password row.
        if(userVo.getRegisterFrom().equals("OpenPcRegisterFrom") || userVo.getRegisterFrom().equals("OpenAppRegisterFrom")){
            resetPwdLayout.setVisibility(View.GONE);
        }

        // With no profiles, every social row stays in its unbound state.
        if(profiles == null || profiles.size() == 0)
        {
            return;
        }

        // Each profile whose type matches a platform marks it bound, disables its row, hides its
        // icon and shows the profile name in the dark text color. If two profiles share a type,
        // the later name wins.
        for(UserProfile profile : profiles)
        {
            if("QQ".equals(profile.getProfiletype()))
            {
                qqBound = true;
                qqLayout.setClickable(false);
                qqIcon.setVisibility(View.GONE);
                qqText.setText(profile.getName());
                qqText.setTextColor(ContextCompat.getColor(this, R.color.x242424));
            }

            if("WEIXIN".equals(profile.getProfiletype()))
            {
                wechatBound = true;
                wechatLayout.setClickable(false);
                wechatIcon.setVisibility(View.GONE);
                wechatText.setText(profile.getName());
                wechatText.setTextColor(ContextCompat.getColor(this, R.color.x242424));
            }

            if("SINA".equals(profile.getProfiletype()))
            {
                weiboBound = true;
                weiboLayout.setClickable(false);
                weiboIcon.setVisibility(View.GONE);
                weiboText.setText(profile.getName());
                weiboText.setTextColor(ContextCompat.getColor(this, R.color.x242424));
            }
        }
    }
}
