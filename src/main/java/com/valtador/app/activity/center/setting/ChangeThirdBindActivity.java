/*
 * Shows the existing account and the newly used third-party account side by side, then asks the
 * server to move the binding once the user confirms. Every input arrives as an intent extra read
 * in initListener. initListener also loads both avatars, fills each panel through showBindInfo and
 * builds a tip with the customer name highlighted. The commit button opens a DialogView whose
 * confirm action calls submitChangeBind with exchangeType "1". A successful response sets
 * RESULT_OK and closes the page; the cancel button only closes it.
 */
package com.valtador.app.activity.center.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.UserExpandDto;
import com.valtador.app.bean.UserProfile;
import com.valtador.app.bean.common.ThirdUserInfo;
import com.valtador.app.fragment.job.StringTypeAdapter;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogView;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 第三方账号换绑页面：展示新旧账号信息，确认后提交换绑请求。
 */
public class ChangeThirdBindActivity extends BaseActivity implements View.OnClickListener{

    private TextView tipView;
    private ImageView oldAvatarView;
    private TextView oldNameView;
    private TextView oldTimeView;
    private ImageView oldPlatformIcon;
    private TextView oldPlatformNameView;
    private ImageView newAvatarView;
    private TextView newNameView;
    private TextView newTimeView;
    private ImageView newPlatformIcon;
    private TextView newPlatformNameView;
    private TextView oldNoteView;
    private TextView newNoteView;

    /**
     * Deserialized from extras in initListener; both UserExpandDto objects are dereferenced there
     * without a null check, while either UserProfile may be null.
     */
    UserExpandDto newUserExpand;
    UserExpandDto oldUserExpand;
    UserProfile newUserProfile;
    UserProfile oldUserProfile;

    /**
     * These strings are passed unchanged to submitChangeBind; cusName is also inserted into the
     * tip, and its length sizes the highlighted span.
     */
    String cusName;
    String photo;
    String appId;
    String bindType;
    String unionId;
    String bindTip;

    /**
     * Maps a bind type code to an icon: "WEIXIN" and "WEXIN" both give the WeChat icon, and any
     * other value, null included, falls back to the phone icon.
     */
    private int getBindIcon(String bind){
        if("QQ".equals(bind)){

            return R.mipmap.ico_bind_qq;

        }else if("WEIXIN".equals(bind) || "WEXIN".equals(bind)){

            return R.mipmap.ico_bind_wechat;

        }else if("SINA".equals(bind)){

            return R.mipmap.ico_bind_weibo;
        }

        return R.mipmap.ico_bind_phone;
    }

    /**
     * Recognizes the same codes as getBindIcon; an unknown or null code yields an empty name,
     * which then leaves the platform blank in the tip and the registration text.
     */
    private String getBindPlatformName(String bind){
        if("QQ".equals(bind)){

            return "QQ";

        }else if("WEIXIN".equals(bind)|| "WEXIN".equals(bind)){

            return "微信";

        }else if("SINA".equals(bind)){

            return "新浪";
        }

        return "";
    }

    private String getOldNickname(){

        return oldUserExpand.getNickname();
    }

    @Override
    protected void initView() {
        tipView = (TextView) findViewById(R.id.third_tip);
        oldAvatarView = (ImageView) findViewById(R.id.third_old_im);
        oldNameView = (TextView) findViewById(R.id.third_old_name);
        oldTimeView = (TextView) findViewById(R.id.third_old_time);
        oldPlatformIcon = (ImageView) findViewById(R.id.third_old_platform_im);
        oldPlatformNameView = (TextView) findViewById(R.id.third_old_platform_tv);

        newAvatarView = (ImageView) findViewById(R.id.third_im);
        newNameView = (TextView) findViewById(R.id.third_name);
        newTimeView = (TextView) findViewById(R.id.third_time);
        newPlatformIcon = (ImageView) findViewById(R.id.third_platform_im);
        newPlatformNameView = (TextView) findViewById(R.id.third_platform_tv);

        findViewById(R.id.third_commit_btn).setOnClickListener(this);
        findViewById(R.id.third_cancel).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        Intent intent = getIntent();
        newUserExpand = (UserExpandDto)intent.getSerializableExtra("userInfoNow");

        oldUserExpand = (UserExpandDto) intent.getSerializableExtra("userInfoOld");
        oldUserProfile = (UserProfile) intent.getSerializableExtra("oldUProfile");
        newUserProfile = (UserProfile) intent.getSerializableExtra("userProfile");
        cusName = intent.getStringExtra("cusName");
        photo = intent.getStringExtra("photo");
        appId = intent.getStringExtra("appId");
        bindType = intent.getStringExtra("type");
        unionId = intent.getStringExtra("unionid");
        bindTip = intent.getStringExtra("excthit");

        //显示旧信息
        String avatar = oldUserExpand.getAvatar();
        if(oldUserProfile!=null)
        {
            avatar = oldUserProfile.getAvatar();
        }
        if(!TextUtils.isEmpty(avatar)) {

            // Relative paths get the static host prepended, e.g. "/a.png" becomes the host
            // followed by "/a.png"; any value starting with "http" (which covers "https") is used
            // as is.
            if(!avatar.startsWith("http") && !avatar.startsWith("https")){
                avatar = "https://static.jobportal.example" + avatar;
            }
            ImageLoader2.loadImage(this, avatar, oldAvatarView);
        }

        //显示新信息
        avatar = newUserExpand.getAvatar();
        if(!TextUtils.isEmpty(avatar)) {
            if(!avatar.startsWith("http") && !avatar.startsWith("https")){
                avatar = "https://static.jobportal.example" + avatar;
            }
            ImageLoader2.loadImage(this, avatar, newAvatarView);
        }

        showBindInfo(oldUserProfile, oldUserExpand, oldPlatformIcon, oldTimeView, oldPlatformNameView, oldNameView);

        // getString fills the resource with the platform name for bindType and cusName before the
        // text is wrapped for styling.
        String str = String.format(getString(R.string.third_tip_str, getBindPlatformName(bindType), cusName));
        SpannableString ss = new SpannableString(str);
        // Colours from index 5 up to 5 + cusName.length() + 1, exclusive, so "Tom" colours indices
        // 5 to 8; cusName must be non-null and the formatted text must reach that end index.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.x3E74FF)), 5, 5 + cusName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(ss);

        // The new panel also uses bindType for its platform label, just as the old panel does.
        showBindInfo(newUserProfile, newUserExpand, newPlatformIcon, newTimeView, newPlatformNameView, newNameView);
    }

    /**
     * 显示账号的注册时间、昵称和绑定平台信息
     */
    private void showBindInfo(UserProfile oldUserProfile, UserExpandDto oldUserExpand, ImageView oldPlatformIcon, TextView oldTimeView, TextView oldPlatformNameView, TextView oldNameView) {
        // Missing account data, a missing icon view or a missing time view leaves the panel
        // unfilled without error; the name and platform-name views are not checked.
        if(oldUserExpand == null){

            return;
        }

        if(oldPlatformIcon == null){

            return;
        }

        if(oldTimeView == null){

            return;
        }

        // Only the part before the first space is kept, so a value of the form "day time" shows
        // "day"; a null value is concatenated below as "null".
        String createTime = oldUserExpand.getCreatedate();
        if(!TextUtils.isEmpty(createTime)){
            int index = createTime.indexOf(" ");
            if(index!=-1) {
                createTime = createTime.substring(0, index);
            }
        }

        String name = oldUserExpand.getNickname();
        oldNameView.setText(name);
        // Accounts registered from the open app or PC sources show bindType's icon and platform
        // name, plus the profile name when one exists; every other account shows its mobile number
        // and the phone icon.
        if("OpenAppRegisterFrom".equals(oldUserExpand.getRegisterFrom()) ||
                        "OpenPcRegisterFrom".equals(oldUserExpand.getRegisterFrom())){

            oldTimeView.setText(createTime + " 通过"+getBindPlatformName(bindType)+"方注册");

            oldPlatformIcon.setImageResource(getBindIcon(bindType));
            if(oldUserProfile != null) {
                oldPlatformNameView.setText(oldUserProfile.getName());
            }


        }else{

            oldTimeView.setText(createTime + " 通过手机号注册");
            oldPlatformNameView.setText(oldUserExpand.getMobile());
            oldPlatformIcon.setImageResource(R.mipmap.ico_bind_phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Nothing is submitted from this button directly; only the dialog's right button does,
            // and the left button has no listener.
            case R.id.third_commit_btn:
                DialogView dlg = new DialogView(this);
                dlg.setTitle("请确认换绑操作");
                dlg.setMessage(bindTip);
                dlg.setMessageGravity(Gravity.NO_GRAVITY);
                dlg.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.x3A3A3B));
                dlg.setLeftButton("取消", null);
                dlg.setRightButton("确定", new DialogView.ClickListener() {

                    @Override
                    public void onClick2() {
                        // The fields captured from the intent are sent, with exchangeType fixed at
                        // "1" for this flow.
                        submitChangeBind(cusName, photo, appId, bindType, unionId, "1");
                    }

                });
                break;
            case R.id.third_cancel:
                finish();
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_third_bind);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initData() {
        // 标题栏
        setTitleText("绑定失败");
        setBackIcon(R.mipmap.ico_title_back);

    }

    /**
     * 提交第三方账号换绑操作
     */
    private void submitChangeBind(String cusName, String photo, String appId, String appType, String unionid, String exchangeType) {
        HttpParams param = new HttpParams();
        param.put("cusName", cusName);
        param.put("photo", photo);
        param.put("appId", appId);
        param.put("appType", appType);
        param.put("unionid", unionid);
        param.put("exchangeType",exchangeType);

        RequestFactory.userRequest("https://www.jobportal.example/app/addBundling")
                .tag(this)
                .params(param)
                .execute(new StringResultCallback(ChangeThirdBindActivity.this) {
                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        // StringTypeAdapter is registered for both int and Integer, so every
                        // integer field in the response is read through it.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(int.class, new StringTypeAdapter())      //int默认值处理
                                .registerTypeAdapter(Integer.class, new StringTypeAdapter())  //Integer默认值处理
                                .create();
                        ThirdUserInfo userinfo = gson.fromJson(json, ThirdUserInfo.class);
                        // Only a success result closes the page with RESULT_OK; an unsuccessful
                        // result leaves the page open, and this code shows no message.
                        if (userinfo.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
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
}
