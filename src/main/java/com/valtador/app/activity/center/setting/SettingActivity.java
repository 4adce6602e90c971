/*
 * Builds the settings screen. It binds rows and toggles to views, fills them from stored config,
 * the session and the app version, and routes row taps through one onClick switch. Each toggle
 * change is written straight back to AppConfig, and the push toggle also turns the push agent off
 * or on. The logged-in user is re-read on every resume, so the profile and security rows pick
 * between the login screen and their target using current state. Cache clearing waits on a worker
 * thread and reports back through a handler on the UI thread.
 */
package com.valtador.app.activity.center.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.AccountCenterActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.activity.login.ThirdPartyLoginHelper;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.cache.CacheUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.version.AppVersionUtil;
import com.valtador.app.view.DialogHelper;
import com.valtador.app.view.ProgressDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;//版本号
    private View arrowView;
    /**
     * Shown only while a user is logged in; initData sets its visibility.
     */
    private View exitButton = null;//退出
    /**
     * These mirror the config keys ALLOW_MOBLIE_NETWORK_PLAY, AUTO_PLAY_VIDEO and CLOSE_PUSH.
     * CLOSE_PUSH is checked when push is turned off.
     */
    private ToggleButton noteWarnToggle, autoPlayToggle, closePushToggle;
    private TextView clearSizeText;
    private View updateNewVersionView;//更新新版本
    /**
     * Created anew for each cache clear, so it stays null until the first one. The handler
     * null-checks it for that reason.
     */
    private ProgressDialog progressDialog;
    private View newVersionFlag;//有新版本标志

    /**
     * Null means no user is logged in. It is refreshed in onResume and read by the profile and
     * security rows.
     */
    private AppUserVo appUserVo;
    /**
     * Built without a Looper, so it runs on the thread that creates the activity, the UI thread.
     * The cache thread posts here. The message code is not inspected: any message marks the dialog
     * as done and resets the size label.
     */
    private Handler cleanHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.setNormalSuccess("清理完成");
            }
            clearSizeText.setText("0.0K");
            return true;
        }
    });

    @Override
    protected void initView() {
        exitButton = findViewById(R.id.settings_item_exit_btn);

        versionText = (TextView) findViewById(R.id.text_version);//版本
        clearSizeText = (TextView) findViewById(R.id.clear_size);
        newVersionFlag = findViewById(R.id.newverion_flag);
        updateNewVersionView = findViewById(R.id.update_new_verion);
        arrowView = findViewById(R.id.arrow);

        noteWarnToggle = (ToggleButton) findViewById(R.id.note_warn_mess_tb);
        autoPlayToggle = (ToggleButton) findViewById(R.id.auto_play_tb);
        closePushToggle = (ToggleButton) findViewById(R.id.close_push_tb);

        // Only these four rows get their listeners here. The remaining clickable views are wired
        // in initExtra.
        findViewById(R.id.personal_information_ly).setOnClickListener(this);
        findViewById(R.id.safety_ly).setOnClickListener(this);
        findViewById(R.id.user_protocol_ly).setOnClickListener(this);
        findViewById(R.id.private_protocol_ly_ly).setOnClickListener(this);


    }

    @Override
    protected void initListener() {
        // Makes sure a push device token is cached. A missing or empty cached value triggers a
        // fresh lookup. A null registration id is stored as "", so a later call tries again
        // instead of caching null. For example, a first launch before registration stores "", and
        // a later run stores the real id.
        String device_token = AppConfig.getStringValue("UMENG_DEVICE_TOKEN");
        if (device_token == null || "".equals(device_token)) {
            device_token = PushAgent.getInstance(this).getRegistrationId();
            device_token = device_token == null ? "" : device_token;
            ToastUtil.logDebug("device_token=" + device_token);
            AppConfig.putString("UMENG_DEVICE_TOKEN", device_token);
        }
        ToastUtil.logDebug("UMENG_DEVICE_TOKEN=" + device_token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the share API so share flows started here, such as inviting friends,
        // receive their platform results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. An id with no matching case falls through without any action.
        switch (v.getId()) {
            // Builds a web share card with a fixed link, title, thumbnail and description, then
            // opens a board of six platforms with no result callback.
            case R.id.invit_freind_ly://微信、QQ邀请好友
                //打开分享
                UMWeb web = new UMWeb("https://www.learnapp.example/app/toappdownload");
                web.setTitle("上乐学云学习、找工作，发现不一样的精彩");//标题
                web.setThumb(new UMImage(this, "https://www.learnapp.example/static/weixin/images/app_share.jpg"));  //缩略图
                web.setDescription("乐学云专注ICT领域的学习与就业https://www.learnapp.example/app/toappdownload");//描述
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                        .setCallback(null)
                        .open();
                break;
            case R.id.settings_item_exit_btn:
                DialogHelper.showConfirmPopup(this, R.layout.activity_setting, "您确定退出吗", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logout happens only from the confirm button's listener.
                        ThirdPartyLoginHelper.logoutAll(SettingActivity.this, false);
                    }
                }, null);
                break;

            case R.id.update_new_verion://升级新版本
                // The same HAS_NEW_VERSION flag drives the badge in initData, so the badge and
                // this tap agree.
                boolean isHas = AppConfig.getBoolean3("HAS_NEW_VERSION");
                if (isHas) {
                    startActivity(new Intent(this, NewVerionActivity.class));
                } else {
                    ToastUtil.showToast(context, "已经是最新版本");
                }
                break;
            case R.id.setting_clear://清除缓存
                DialogHelper.showConfirmPopup(this, R.layout.activity_setting, "你确定要清除缓存吗？", "不影响已下载的课件和学习记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dismissPopup();
                        // The cache is cleared here, synchronously on the UI thread. The worker
                        // thread below only adds a two-second wait before success is shown.
                        CacheUtil.clearCache(context);

                        progressDialog = new ProgressDialog(SettingActivity.this);
                        // Not cancelable, so the user cannot close the loading state before the
                        // handler reports completion.
                        progressDialog.setCancelable(false);
                        progressDialog.setNormalLoading("清理中...");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sending from finally guarantees the message even if the
                                    // sleep is interrupted, so the dialog always leaves its
                                    // loading state.
                                    cleanHandler.sendEmptyMessage(-1);
                                }

                            }
                        }).start();

                        // Also resets the label on dismissal, however the dialog ends up closed.
                        progressDialog.setOnDismissListener(new ProgressDialog.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                clearSizeText.setText("0.0K");
                            }
                        });

                    }
                }, null);
                break;
            case R.id.personal_information_ly:
                // Not logged in sends the user to login first; otherwise the account center opens.
                // The safety row below follows the same rule.
                if (this.appUserVo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, AccountCenterActivity.class));
                }
                break;
            case R.id.safety_ly:
                if (this.appUserVo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, SafetyActivity.class));
                }
                break;
            case R.id.user_protocol_ly:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.private_protocol_ly_ly:
                // Reuses ProtocolActivity with title and url extras. The user-protocol row starts
                // it with no extras.
                Intent intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://static.learnapp.example/protocol/privacy.html");
                context.startActivity(intent);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so returning from LoginActivity changes the row gating without
        // recreating the activity.
        appUserVo = UserSession.getUser();
    }

    @Override
    protected void initData() {
        setTitleText("设置");
        setBackIcon(R.mipmap.ico_title_back);

        // The toggles reflect the stored values. If initExtra has already attached listeners,
        // setChecked here fires them and rewrites the same value.
        noteWarnToggle.setChecked(AppConfig.getBoolean3("ALLOW_MOBLIE_NETWORK_PLAY"));
        autoPlayToggle.setChecked(AppConfig.getBoolean3("AUTO_PLAY_VIDEO"));
        //关闭了是true 否则为false
        closePushToggle.setChecked(AppConfig.getBoolean2("CLOSE_PUSH", false));
        String version_str = AppVersionUtil.getVersionName(this);
        versionText.setText(version_str);
        // The Boolean is unboxed in the if, so a null from the session would throw here.
        Boolean isLogin = UserSession.isLoggedIn();
        if (isLogin) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
        boolean isHas = AppConfig.getBoolean3("HAS_NEW_VERSION");
        // With a pending update, the badge and arrow show. Otherwise both hide, keeping their
        // space, and a version such as "2.1.0" reads "2.1.0 已是最新版本".
        if (isHas) {
            newVersionFlag.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            newVersionFlag.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
            versionText.setText(version_str + " 已是最新版本");
        }
        try {
            // If measuring the cache size throws, the label keeps its layout text.
            clearSizeText.setText(CacheUtil.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initExtra() {
        // These taps all go through onClick.
        updateNewVersionView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        findViewById(R.id.invit_freind_ly).setOnClickListener(this);
        findViewById(R.id.setting_clear).setOnClickListener(this);
        findViewById(R.id.anim_but).setOnClickListener(this);

        noteWarnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.putBoolean("ALLOW_MOBLIE_NETWORK_PLAY", isChecked);
            }
        });
        autoPlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.putBoolean("AUTO_PLAY_VIDEO", isChecked);
            }
        });


        closePushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before the push agent is called, so it follows the toggle
                // even when the switch fails. pushSwitchCallback only logs the outcome.
                AppConfig.putBoolean("CLOSE_PUSH", isChecked);
                if (isChecked) {

                    PushAgent.getInstance(MyApplication.getAppContext()).setNotificationOnForeground(false);
                    PushAgent.getInstance(MyApplication.getAppContext()).disable(pushSwitchCallback);
                } else {
                    PushAgent.getInstance(MyApplication.getAppContext()).setNotificationOnForeground(true);
                    PushAgent.getInstance(MyApplication.getAppContext()).enable(pushSwitchCallback);

                }

            }
        });
    }

    public void testAnim(View view) {
    }

    /**
     * A field initializer runs at construction, before any toggle event, so it is set by the time
     * the push listener uses it.
     */
    private final IUmengCallback pushSwitchCallback = new IUmengCallback() {
        @Override
        public void onSuccess() {
            ToastUtil.logDebug("push switch success");
        }

        @Override
        public void onFailure(String s, String s1) {
            ToastUtil.logDebug("push switch failure: " + s + " " + s1);
        }
    };


}
