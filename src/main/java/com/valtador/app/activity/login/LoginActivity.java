/*
 * Signs a user in with a mobile number and an SMS code. Tapping the get-code link validates the
 * number, keeps it in phone and requests a code. A reply with entity "3" opens an image-code
 * dialog whose finish callback asks again with randcode 2. On success, a background thread counts
 * 59 down to 0 through handler, which dims the link and re-enables it at 0. Login checks the
 * number, the code and the agreement box, then posts them, saves the session, and either opens the
 * first profile step or finishes with RESULT_OK. onDestroy interrupts the countdown, drops the
 * handler and cancels this screen's requests.
 */
package com.valtador.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.login.ResLogin;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ImageCodeDialog;
import com.valtador.app.view.ProgressView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 快捷登录(手机号 + 短信验证码)
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference to the live instance: set in onCreate, and cleared in onDestroy only while
     * it still points at this instance.
     */
    public static LoginActivity current;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeTv;
    private CheckBox protocolCheck;
    private ProgressView progressView;
    private ImageCodeDialog captchaDialog;
    /**
     * At most one countdown runs at a time, because startCountdown interrupts the previous thread
     * before replacing it.
     */
    private Thread countdownThread = null;
    /**
     * Set only by the get-code click. sendSmsCode reads it, including the retry from the
     * image-code dialog, so that retry uses the number validated at click time even if the field
     * was edited since.
     */
    private String phone;

    /**
     * The message's what holds the seconds left. 0 restores the full colour, makes the link
     * clickable and shows the retry text; any other value shows the dimmed colour with the count,
     * e.g. what = 42 gives "(42s)". Clickability is not touched for non-zero values, so it stays
     * as sendSmsCode left it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                getCodeTv.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.x3C75FF));
                getCodeTv.setClickable(true);
                getCodeTv.setText("重新获取");
            } else {
                getCodeTv.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.x7F3C75FF));
                getCodeTv.setText("重新获取(" + msg.what + "s)");
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        // The countdown thread checks handler for null before each send, so clearing it stops
        // further messages to this destroyed screen.
        handler = null;
        // A newer LoginActivity may already have replaced current; only this instance's own
        // reference is cleared.
        if (current == this) {
            current = null;
        }
        // Both the SMS request and the login request are tagged with this activity, so both are
        // cancelled here.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.quickly_phone_edt);
        codeEdit = (EditText) findViewById(R.id.quickly_code_edt);
        getCodeTv = (TextView) findViewById(R.id.getvirifycode_tv);
        protocolCheck = (CheckBox) findViewById(R.id.protocolChecked);
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    @Override
    protected void initListener() {
        getCodeTv.setOnClickListener(this);
        findViewById(R.id.but_quickly).setOnClickListener(this);
        findViewById(R.id.login_pwd_tv).setOnClickListener(this);
        // The title-bar menu, labelled for registration in initExtra, opens RegisterActivity
        // without closing this screen.
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int position, String idtext) {
                startActivity(new Intent(context, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        progressView.gone();
        // Prefills the number saved after the last successful login; a missing value becomes an
        // empty field.
        String lastAccount = AppConfig.getStringValue("account");
        phoneEdit.setText(lastAccount == null ? "" : lastAccount);
        new ThirdPartyLoginHelper(this).setProtocolSpan((TextView) findViewById(R.id.protocolText));
    }

    @Override
    protected void initExtra() {
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setTitleText("快捷登录");
        setMenuText("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getvirifycode_tv:
                // Removes every space, so "138 0013 8000" becomes "13800138000" before the format
                // check.
                phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                if (!ResumeCheck.isMobileNumber(phone)) {
                    ToastUtil.showToast(context, "手机号格式不正确");
                    return;
                }
                sendSmsCode(1);
                break;
            case R.id.but_quickly:
                String mobile = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                String code = codeEdit.getText().toString().trim();
                if (!ResumeCheck.isMobileNumber(mobile)) {
                    ToastUtil.showToast(context, "手机号格式不正确");
                    return;
                }
                // The code is only trimmed; emptiness is the only local check, and the server
                // judges the rest.
                if (code.length() == 0) {
                    ToastUtil.showToast(context, "验证码输入错误");
                    return;
                }
                // Login is refused until the user-agreement box is ticked.
                if (!protocolCheck.isChecked()) {
                    ToastUtil.showToast(context, "请在用户协议前打勾");
                    return;
                }
                login(mobile, code);
                break;
            case R.id.login_pwd_tv:
                Intent intent = new Intent(context, LoginPwdActivity.class);
                // FORWARD_RESULT hands this screen's pending result request to the password-login
                // screen, so its result reaches whoever started this one, and this screen can
                // finish.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The dialog is built once and reused; the listener is set again on each show, and it resends
     * with randcode 2 after the image check.
     */
    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new ImageCodeDialog(this);
        }
        captchaDialog.setFinishListener(new ImageCodeDialog.OnFinishListener() {
            @Override
            public void finish() {
                sendSmsCode(2);
            }
        });
        captchaDialog.show();
    }

    private void startCountdown() {
        // Interrupting the old thread keeps two countdowns from posting interleaved counts.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 59 at once and then one value per second, so 0 (re-enable) arrives about
                // 59 s later. An interrupt during the sleep ends the loop at once.
                for (int i = 59; i >= 0; i--) {
                    if (handler != null)
                        handler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        countdownThread.start();
    }

    /**
     * @param randCode 1 - 正常发送, 2 - 图片验证完成后发送
     */
    private void sendSmsCode(int randCode) {
        // The link stays unclickable until a failure, a non-success reply, or the countdown
        // reaching 0 restores it.
        getCodeTv.setClickable(false);
        NSHttpParams params = new NSHttpParams();
        params.putUnique("phone", phone);
        params.putUnique("randcode", String.valueOf(randCode));
        // The parameters are signed by NSHttpParams.toSign before sending.
        RequestFactory.userRequest("https://www.service.example/app/login/phoneRandCode").tag(this)
                .params(NSHttpParams.toSign(context, params)).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                ResCommon res = new Gson().fromJson(body, ResCommon.class);
                // Only state "success" starts the countdown and moves focus to the code field.
                if ("success".equals(res.getState())) {
                    ToastUtil.showToast(context, getString(R.string.sms_send));
                    startCountdown();
                    codeEdit.requestFocus();
                } else {
                    getCodeTv.setClickable(true);
                    // Entity "3" means an image check is required: the dialog replaces the error
                    // toast.
                    if ("3".equals(res.getEntity())) {
                        showCaptchaDialog();
                    } else {
                        ToastUtil.showToast(context, res.getMsg());
                    }
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(context, "网络错误");
                getCodeTv.setClickable(true);
            }
        });
    }

    /**
     * Posts the device token and platform, the number as name, the code as randcode and type "2".
     * Progress is shown in handleRequest and hidden in handleAfter.
     */
    private void login(final String mobile, String code) {
        NSHttpParams params = new NSHttpParams();
        params.putUnique("device_token", DeviceUtil.getDeviceToken(context));
        params.putUnique("device_type", "android");
        params.putUnique("name", mobile);
        params.putUnique("randcode", code);
        params.putUnique("type", "2");
        RequestFactory.userRequest("https://www.service.example/app/login/toLogin").tag(this)
                .params(NSHttpParams.toSign(context, params)).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                progressView.gone();
                ResLogin res = new Gson().fromJson(body, ResLogin.class);
                // On a non-success state, the server's message is shown and the user stays on this
                // screen.
                if (!"success".equals(res.getState())) {
                    ToastUtil.showToast(context, res.getMsg());
                    return;
                }
                AppUserVo user = res.getEntity();
                // The session is saved and the number is remembered for the prefill in initData.
                UserSession.saveUser(user);
                AppConfig.putString("account", mobile);
                InputHelper.hideKeyboard(context, codeEdit);
                // perfectType 0 sends the user to the first profile step with the id as a string;
                // this screen is not finished on that branch.
                if (user.getPerfectType() == 0) {
                    Intent intent = new Intent(context, Step1Activity.class);
                    intent.putExtra("userId", String.valueOf(user.getId()));
                    startActivity(intent);
                } else {
                    // Otherwise marks the user state as logged in, closes an open register screen,
                    // and returns RESULT_OK to the caller.
                    AppConfig.putBoolean("userState", true);
                    if (RegisterActivity.instance != null) {
                        RegisterActivity.instance.finish();
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                super.handleRequest(request);
                // Shown as the request starts, so the user sees progress while waiting.
                progressView.showLoadingLayout();
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Only a toast here; the progress view is cleared in handleAfter.
                ToastUtil.showToast(context, "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                super.handleAfter(s, e);
                // Runs after success or failure, so the loading layout never stays up.
                progressView.gone();
            }
        });
    }
}
