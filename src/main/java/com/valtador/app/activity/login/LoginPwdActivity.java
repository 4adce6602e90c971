/*
 * Drives a password sign-in screen where the account field, the password field and a protocol
 * checkbox together gate a login button, and tapping it posts signed credentials through login.
 * onCreate wires the views and listeners, restores the last saved account from AppConfig, and
 * hands loginCallback to ThirdPartyLoginHelper so third-party sign-in drives the same spinner and
 * button label. updateLoginButton decides the button's enabled state and background, and is called
 * from the checkbox and both text watchers. A successful reply stores the user via UserSession and
 * then either opens Step1Activity when the profile is incomplete, or records the account, closes
 * any open RegisterActivity and finishes with RESULT_OK.
 */
package com.valtador.app.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.login.ResLogin;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.prefs.SharedPrefs;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录界面
 */
public class LoginPwdActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /*记住密码标志*/
    public static String saveFlagKey = "SAVE_FLAG";

    /*账号*/
    public static String accountKey = "ACCOUNT";

    /*密码*/
    public static String passwordKey = "PASSWORD";

    /**
     * Set in onCreate and cleared in onDestroy, so other screens can reach the live login screen;
     * it is null when none exists.
     */
    public static LoginPwdActivity instance;
    /**
     * Holds this activity once onCreate runs; click handlers and request callbacks use it for
     * intents and toasts.
     */
    private Context context = null;

    private EditText accountEdit;       //登录名
    private EditText passwordEdit;       //密码

    private CheckBox protocolCheck;      // 协议
    private TextView protocolText;      //协议文本框

    private TextView loginTv;            //登录按钮上的文字

    /**
     * Attached in onStart and detached in onStop, so its layout listener only exists while the
     * screen is visible.
     */
    private InputHelper keyboardHelper = new InputHelper();
    private View parentLayout = null;
    private View loginButton = null;      // 登录按钮
    private ProgressBar progressBar = null;
    /**
     * Mirrors the protocol checkbox; it starts false, so the login button stays disabled until the
     * box is ticked.
     */
    private boolean protocolAgreed = false;

    /**
     * Given to ThirdPartyLoginHelper in onCreate; onStart shows the busy label and spinner, and
     * result, cancel and error each hide the spinner and restore the idle label.
     */
    ShareListener loginCallback = new ShareListener() {

        @Override
        public void onResult(@Nullable String s, @Nullable Exception e) {
            progressBar.setVisibility(View.GONE);
            loginTv.setText("登录");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            progressBar.setVisibility(View.GONE);
            loginTv.setText("登录");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            progressBar.setVisibility(View.GONE);
            loginTv.setText("登录");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            loginTv.setText("登录中...");
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(int i) {
            // Passes the reported progress value on as this activity's result code.
            LoginPwdActivity.this.setResult(i);
        }
    };

    /**
     * On each finger lift, hides the soft keyboard when the touch fell outside the focused view,
     * then still dispatches the event so buttons keep receiving taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (InputHelper.isTouchOutsideView(v, ev)) {
                InputHelper.hideKeyboard(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so a third-party sign-in started through
        // ThirdPartyLoginHelper can deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Agreement is one of the three conditions for enabling login, so the button state is
        // recomputed on every toggle.
        protocolAgreed = checked;
        updateLoginButton();
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_quickly_tv:  //免密登录
                // Opens the code-based login screen and finishes this one, so pressing back does
                // not return here.
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_forget_tv:    //忘记密码
                Intent intent202 = new Intent(context, PasswdActivity.class);
                startActivity(intent202);
                break;
            case R.id.login_view:    //登录
                // The account watcher has already removed spaces from this text; the password is
                // sent exactly as typed.
                String account = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(context, "用户账号和密码不能为空");
                } else {
                    login(account, password);
                }
                break;
            case R.id.login_back_tv:
                finish();
                break;
            case R.id.full_layout:
                // Tapping the background hides the keyboard for whichever of the two fields
                // currently holds it.
                InputHelper.hideKeyboard(this, accountEdit);
                InputHelper.hideKeyboard(this, passwordEdit);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login_pwd);

        // API 19 to 22 get translucent bars first; on 21 and 22 the next block also runs, clears
        // those flags and uses a transparent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Lets content extend under the status bar while keeping insets stable; the status_bar
            // placeholder view then occupies that strip.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Sizes the status_bar placeholder with MATCH_PARENT width and MyApplication.baseDpi.
        LayoutUtil.setMarginsAndParams(findViewById(R.id.status_bar), ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.baseDpi, 0, 0);

        // Assigned only here, so the click handlers and callbacks depend on onCreate having run.
        context = this;
        instance = this;

        TextView tvForget = (TextView) findViewById(R.id.login_forget_tv);
        tvForget.setOnClickListener(this);

        SpannableString spForgetString = new SpannableString(getString(R.string.forget_str));
        int forgetColor = ContextCompat.getColor(this, R.color.x3C75FF);
        // Colors the characters at indexes 4 to 7 of the forget-password string; that resource
        // needs at least 8 characters, or setSpan throws.
        spForgetString.setSpan(new ForegroundColorSpan(forgetColor), 4, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvForget.setText(spForgetString);

        ((View) findViewById(R.id.login_back_tv)).setOnClickListener(this);
        ((View) findViewById(R.id.login_quickly_tv)).setOnClickListener(this);
        ((View) findViewById(R.id.login_forget_tv)).setOnClickListener(this);
// 登录
        loginButton = findViewById(R.id.login_view);
        // Starts disabled; updateLoginButton enables it only once all three conditions hold.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.login_progress);
        progressBar.setVisibility(View.GONE);

        accountEdit = (EditText) findViewById(R.id.et_account);

        // Prefills the account that AppConfig saved on the last login that finished this screen; a
        // null value becomes empty text.
        String lastAccount = AppConfig.getStringValue("account");
        // This runs before the text watcher is attached, so prefilling does not call
        // updateLoginButton.
        accountEdit.setText(lastAccount == null ? "" : lastAccount);

        // 密码
        passwordEdit = (EditText) findViewById(R.id.et_pwd);   //密码
        protocolCheck = (CheckBox) findViewById(R.id.protocolChecked);
        protocolCheck.setOnCheckedChangeListener(this);
        protocolText = (TextView) findViewById(R.id.protocolText);

        // The helper receives loginCallback for its sign-in flow and is given protocolText for the
        // protocol span.
        ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(this);
        helper.setListener(this.loginCallback);
        helper.setProtocolSpan(protocolText);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String account = charSequence.toString();
                // Strips every space and moves the cursor to the end. The setText call re-enters
                // this watcher with text that has no spaces, so that pass skips the branch and
                // only refreshes the button. Example: typing 'ab c' leaves 'abc'.
                if (account.contains(" ")) {
                    accountEdit.setText(account.replaceAll(" ", ""));
                    InputHelper.moveCursorToEnd(accountEdit);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        loginTv = (TextView) findViewById(R.id.login_tv);

        // 布局
        parentLayout = findViewById(R.id.parentLayout);

        PushAgent pushAgent = PushAgent.getInstance(this);
        // Reports an app start to the push agent each time this screen is created.
        pushAgent.onAppStart();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference here keeps it from pointing at a destroyed activity; the
        // share SDK is then released.
        instance = null;
        UMShareAPI.get(this).release();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        // Resumes analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

        String name = "";
        // Reads the cached push device token, and falls back to the push agent's registration id
        // when the cache is null or empty.
        String token = AppConfig.getStringValue("UMENG_DEVICE_TOKEN");
        if (token == null || "".equals(token)) {
            token = PushAgent.getInstance(this).getRegistrationId();
        }
        name += token;
    }

    protected void onStart() {
        super.onStart();

        // Re-attached on every start because onStop unregisters the listener; both keyboard
        // callbacks are empty.
        keyboardHelper.attach(parentLayout, loginButton, 20, new InputHelper.KeyboardListener() {

            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
            }

        });

    }

    protected void onStop() {
        super.onStop();
        keyboardHelper.unregisterLayoutListener();
    }

    /**
     * Enables the button with the enabled background only when the protocol is agreed and both
     * fields are non-empty; any other combination disables it with the disabled background.
     */
    private void updateLoginButton() {
        if (protocolAgreed && !TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(accountEdit.getText())) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.shape_button_blue_enable);
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.shape_button_blue_disable);
        }
    }

    public void login(final String account, final String pwd) {
        // Stores the typed account under accountKey before the request is sent, so it is kept even
        // when login fails.
        SharedPrefs.getInstance(this).putString(accountKey, account);

        NSHttpParams params = new NSHttpParams();
        // Each key is put once with putUnique: device token, device type, name, pwd and a type of
        // '0'.
        params.putUnique("device_token", DeviceUtil.getDeviceToken(context));
        params.putUnique("device_type", "android");

        params.putUnique("name", account);
        params.putUnique("pwd", pwd);

        params.putUnique("type", "0");

        // NSHttpParams.toSign builds the final parameters, and the request is tagged with this
        // activity.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.service.example/app/login/toLogin").tag(this)
                .params(NSHttpParams.toSign(context, params));
        // handleRequest switches to the busy label and spinner, and handleAfter hides the spinner
        // and restores the idle label.
        request.execute(new StringResultCallback(this) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {

                Gson gson = new Gson();
                ResLogin resEntity = gson.fromJson(result, ResLogin.class);

                progressBar.setVisibility(View.GONE);

                // Only the exact state 'success' counts as a login; any other state shows the
                // server's message.
                if ("success".equals(resEntity.getState())) {
                    AppUserVo user = resEntity.getEntity();
                    // The numeric user id, as a string, serves both as the analytics sign-in id
                    // and as the userId extra for the profile step.
                    String bind = String.valueOf(user.getId());
                    MobclickAgent.onProfileSignIn("login", bind);

                    UserSession.saveUser(user);

                    InputHelper.hideKeyboard(LoginPwdActivity.this, accountEdit);
                    InputHelper.hideKeyboard(LoginPwdActivity.this, passwordEdit);

                    //跳转到对应有完善简历界面
                    if (user.getPerfectType() == 0) {
                        // A perfectType of 0 opens Step1Activity to complete the résumé; this
                        // branch neither saves the account to AppConfig nor finishes this screen.
                        Intent intent = new Intent(context, Step1Activity.class);
                        intent.putExtra("userId", bind);
                        LoginPwdActivity.this.startActivity(intent);
                    } else {
                        // 保存登录成功的账号
                        AppConfig.putString("account", account);
                        // Marks the user as signed in before this screen closes.
                        AppConfig.putBoolean("userState", true);

                        //关闭 注册界面
                        if (RegisterActivity.instance != null) {
                            // Closes the registration screen if it is still alive, so back does
                            // not lead into it after login.
                            RegisterActivity.instance.finish();
                        }

                        // RESULT_OK tells the calling screen that login succeeded.
                        LoginPwdActivity.this.setResult(Activity.RESULT_OK);
                        LoginPwdActivity.this.finish();
                    }

                } else {
                    ToastUtil.showToast(context, resEntity.getMsg());
                    progressBar.setVisibility(View.GONE);
                    loginTv.setText("登录");
                }

            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                super.handleRequest(request);
                loginTv.setText("登录中...");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Only shows a toast; the label and spinner are reset in handleAfter.
                ToastUtil.showToast(context, "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                super.handleAfter(s, e);
                progressBar.setVisibility(View.GONE);
                loginTv.setText("登录");
            }
        });
    }
}
