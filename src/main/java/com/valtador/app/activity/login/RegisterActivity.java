/*
 * Runs the phone-number registration screen. The user may first pass an on-screen image captcha,
 * then requests an SMS code, then submits phone, password and code to be registered and logged in.
 * The base class's init hooks locate the views, set the title, wire the listeners and draw the
 * first captcha, and onClick dispatches the three clickable views. Requesting a code starts a
 * background thread that posts one message per second to the handler, which updates the countdown
 * label and clears the stored SMS code at zero. onDestroy stops that thread, drops the handler and
 * cancels both requests by their tags.
 */
package com.valtador.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.login.CodeEntity;
import com.valtador.app.bean.login.ResLogin;
import com.valtador.app.bean.login.ResRegisterCode;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.format.SignEncryptor;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.CaptchaImageUtil;
import com.valtador.app.view.ProgressView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户注册Activity
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Set in initData and cleared in onDestroy, so it refers to the live register screen and is
     * null once that screen is destroyed.
     */
    public static RegisterActivity instance;    //静态实例

    private View captchaView; //图片验证码区域
    private TextView getCodeText;
    private EditText pwdEdit;
    private EditText captchaEdit;
    private ImageView captchaImage;
    private EditText codeEdit;
    private EditText phoneEdit;
    private ProgressView progressView;

    /**
     * Only one countdown runs at a time, because startCountdown interrupts any earlier thread
     * before creating a new one.
     */
    private Thread        countdownThread = null; //发送手机验证码后的倒计时线程
    private CheckBox      protocolCheck   = null; //是否接受协议
    private Button        registerButton  = null; //注册按钮

    /**
     * Stays null until a code request succeeds with validation 0, and is reset to null when the
     * countdown reaches zero. While it is null, the local code check at submit is skipped.
     */
    private String smsCode           = null; //服务器返回的短信验证码
    /**
     * Stored lower-cased, and the typed captcha is lower-cased too, so the comparison ignores
     * letter case.
     */
    private String captchaAnswer      = null; //图片验证码内容

    /**
     * Captured when a code is requested. Registration sends this stored value as the name instead
     * of reading the phone field again.
     */
    private String phone;

    /**
     * 更新注册按钮的状态
     */
    private void updateRegisterButton() {

        // All three text watchers call this on every change. The button is enabled only while
        // phone, SMS code and password are all non-empty; format and length are checked later, on
        // click.
        if (TextUtils.isEmpty(phoneEdit.getText())
        || TextUtils.isEmpty(codeEdit.getText())
        || TextUtils.isEmpty(pwdEdit.getText())) { //任一输入框为空时,禁止点击

            registerButton.setEnabled(false);
            registerButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);

        } else {

            registerButton.setEnabled(true);
            registerButton.setBackgroundResource(R.drawable.z_shape_login_false);
        }
    }

    @Override
    protected void initData() {

        instance = this;

        // Drawing a new bitmap is what produces a new answer, so getCode is read right after
        // createBitmap. The same pair is used on refresh and after a wrong captcha.
        captchaImage.setImageBitmap(CaptchaImageUtil.getInstance().createBitmap()); //生成并显示一个验证码
        captchaAnswer = CaptchaImageUtil.getInstance().getCode().toLowerCase();
    }


    /**
     * 开始倒计时
     */
    private void startCountdown() {

        // Interrupting the old thread makes its sleep throw InterruptedException, and the catch
        // returns. A repeated request therefore never leaves two threads posting to the handler.
        if (countdownThread != null) {

            countdownThread.interrupt();
            countdownThread = null;
        }

        countdownThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Posts 59 down to 0, one per second. The label reads "(59 秒)" through "(1 秒)",
                // and the 0 message, about 59 seconds after the start, restores the button.
                for (int count = 59; count >= 0; count--) {

                    // onDestroy sets handler to null; this check stops a thread that is still
                    // sleeping from posting afterwards.
                    if (handler != null) {

                        handler.sendEmptyMessage(count);
                    }

                    try {

                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                        e.printStackTrace();

                        return;
                    }
                }

            }
        });
        countdownThread.start();
    }


    /**
     * Each message carries the remaining seconds in what. The handler is created while the
     * activity is constructed on the main thread, so the callback runs there and may update views.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            String text;
            // Zero ends the countdown: the label switches to retry text, the button becomes
            // clickable again, and the stored code is dropped so it no longer gates submission.
            if (msg.what == 0) {

                text = "重新获取";
                getCodeText.setEnabled(true);           //重置获取验证码按钮
                smsCode = null;
            } else {

                text = "(" + msg.what + " 秒)";
            }

            getCodeText.setText(text);

            return true;
        }
    });

    /**
     * 点击事件
     *
     */
    @Override
    public void onClick(View v) {
        
        switch (v.getId()){
            
        case R.id.getvirifycode_tv:         //获取验证码
            
            // The captcha only gates the request while its area is visible. A mismatch redraws the
            // image, so each picture allows one try.
            if (captchaView.getVisibility() == View.VISIBLE && !captchaEdit.getText().toString().trim().toLowerCase().equals(captchaAnswer)) {

                //一次性图片验证码需要重新生成
                captchaImage.setImageBitmap(CaptchaImageUtil.getInstance().createBitmap());
                captchaAnswer = CaptchaImageUtil.getInstance().getCode().toLowerCase();
                ToastUtil.showToast(context, "图片验证码错误");
                return;
            }

            phone = phoneEdit.getText().toString().trim();                //提取手机号码字符串
            if (TextUtils.isEmpty(phone)) {                  //检查手机号是否为空

                ToastUtil.showToast(context,"请输入手机号码");
                return;
            }
            
            if (!ResumeCheck.isMobileNumber(phone)) {             //检查手机号是否规范
                
                ToastUtil.showToast(context,"手机号格式不正确");
                return;
            }

            // Disabled to block repeat taps while the request is in flight.
            getCodeText.setEnabled(false);

            //控制验证码输入焦点
            codeEdit.setFocusable(true);
            codeEdit.setFocusableInTouchMode(true);
            codeEdit.requestFocus();

            // The sign is computed over params that hold only phone and is added afterwards, so
            // the sign value is not part of the string it signs.
            HttpParams params = new HttpParams();
            params.put("phone", phone);
            String paramString = StringUtils.buildParamString(params, false, false);

            String signEncrypt;
            try {

                signEncrypt = SignEncryptor.encrypt(paramString, AppConstants.SIGN_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "签名错误");
                return;
            }
            params.put("sign", signEncrypt);

            // The tag is the same string that onDestroy passes to cancelTag, so leaving the screen
            // cancels this request.
            RequestFactory.userRequest("https://www.jobapp.example/app/login/registerValidation").tag("https://www.jobapp.example/app/login/registerValidation").params(params).execute(new StringResultCallback(context){
                @Override
                public void handleSuccess(String content, Call call, Response response) {
                    progressView.gone();
                    
                    ResRegisterCode bean = new Gson().fromJson(content,ResRegisterCode.class);
                    if ("success".equals(bean.getState())) {
                        
                        final CodeEntity codeEntity =  bean.getEntity();
                        
                        // Validation 0 stores the returned code and starts the countdown.
                        // Validation 1 means the number is already registered and re-enables the
                        // button at once. Any other value, or a non-success state, shows a failure
                        // toast.
                        if (codeEntity.getValidation() == 0) { //该用户尚未注册,进行注册
                            
                            smsCode  = codeEntity.getRandCode(); //保存短信验证码
                            startCountdown();      //开始倒计时
                            
                        }else if (codeEntity.getValidation() == 1) { //该用户已经注册
                            
                            ToastUtil.showToast(context, "该账户已经注册~");
                            getCodeText.setEnabled(true);           //重置获取验证码按钮
                            
                        }else {

                            ToastUtil.showToast(context, "获取验证码失败");
                        }
                    }else {

                        ToastUtil.showToast(context, "获取验证码失败");
                    }
                }

                @Override
                public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                    super.handleRequest(request);
                    progressView.showLoadingLayout();
                }

                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                    ToastUtil.showToast(context, "网络错误");
                }

                @Override
                public void handleAfter(@Nullable String content, @Nullable Exception e) {
                    super.handleAfter(content, e);
                    getCodeText.setEnabled(true);
                    progressView.gone();
                }
            });
            break;
            
        case R.id.but_register:              //提交注册数据
            
            // Checks run in this order: phone format, password length, SMS code, protocol box. The
            // first failure shows a toast and returns without sending.
            String tip;
            final String authcode = codeEdit.getText().toString().trim();
            final String pwd      = pwdEdit.getText().toString().trim();
            if (!ResumeCheck.isMobileNumber(phoneEdit.getText().toString().trim())) {             //检查手机号是否规范

                tip = "手机号码没填写或格式不正确~";
                ToastUtil.showToast(context,tip);
                return;
            }

            // Length is measured after trim. For example, "abc12" (5 characters) is rejected, 6 to
            // 12 characters pass, and 13 characters hit the next check.
            if (pwd.length() < 6) {

                ToastUtil.showToast(context, "用户密码太短");
                return;
            }

            if (pwd.length() > 12) {

                ToastUtil.showToast(context, "密码长度大于12位");
                return;
            }

            // With smsCode null, because no code was fetched on this screen or the countdown
            // ended, this check is skipped and only the server checks randcode.
            if (smsCode != null && !smsCode.equals(authcode)) { //服务器返回验证码时先在本地核对,注册时由服务器校验

                ToastUtil.showToast(context, "短信验证码不正确");
                return;
            }

            if (!protocolCheck.isChecked()) {

                ToastUtil.showToast(context, "请在用户协议前打勾");
                return;
            }

            NSHttpParams httpParams = new NSHttpParams();
            // name comes from the phone captured by the last code request, not from the current
            // field text.
            httpParams.putUnique("name",phone);
            httpParams.putUnique("pwd",pwd);
            httpParams.putUnique("randcode",authcode);
            httpParams.putUnique("device_token", DeviceUtil.getDeviceToken(context));
            httpParams.putUnique("device_type", "android");
            httpParams.putUnique("type", "1");
            // toSign adds the signature to the parameters. The request is tagged with the activity
            // itself, which matches onDestroy's cancelTag(this).
            RequestFactory.userRequest("https://www.jobapp.example/app/login/toLogin").tag(RegisterActivity.this).params(NSHttpParams.toSign(context,httpParams)).execute(new StringResultCallback(context){

                @Override
                public void handleSuccess(String content, Call call, Response response) {
                    progressView.gone();
                    ResLogin bean = new Gson().fromJson(content,ResLogin.class);
                    if ("success".equals(bean.getState())) {
                        AppUserVo userEntity = bean.getEntity();
                        UserSession.saveUser(userEntity);
                        String userId = String.valueOf(userEntity.getId());
                        AppConfig.putString("account", phone);
                        // A perfectType of 0 opens Step1Activity with the user id as a string
                        // extra and leaves this screen open. Any other value sets userState,
                        // closes this screen, and closes the login screen if one is open.
                        if (userEntity.getPerfectType() == 0){
                            Intent intent = new Intent(context,Step1Activity.class);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }else {
                            AppConfig.putBoolean("userState", true);
                            finish();
                            // LoginActivity.current is null when no login screen is alive, hence
                            // the check before finishing it.
                            Activity loginActivity = LoginActivity.current;
                            if (loginActivity != null){
                                loginActivity.finish();
                            }
                        }
                    }else {
                        ToastUtil.showToast(context, bean.getMsg());
                    }
                }

                @Override
                public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                    super.handleRequest(request);
                    progressView.showLoadingLayout();
                }

                @Override
                public void handleAfter(@Nullable String content, @Nullable Exception e) {
                    super.handleAfter(content, e);
                    progressView.gone();
                }
            });
            break;

        case R.id.register_protocol_tv: //查看注册协议
            
            Intent protocolIntent = new Intent(context, ProtocolActivity.class);
            startActivity(protocolIntent);
            break;
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the countdown loop. Nulling the handler stops any further posts, and
        // the two cancelTag calls match the two tags used by the requests.
        if (countdownThread != null) {

            countdownThread.interrupt();
            countdownThread = null;
        }
        instance = null;    //静态实例置空
        handler = null;
        OkHttpUtils.getInstance().cancelTag("https://www.jobapp.example/app/login/registerValidation");
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void initExtra() {

        //设置标题
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setTitleText("注册");
        // Tapping this menu text opens LoginActivity through the listener set in initListener.
        setMenuText("登录");     //右上角跳转到登录

        //默认不能注册
        registerButton.setEnabled(false);

        //输入框的键盘设置
        InputHelper.hideKeyboard(context, phoneEdit);
        InputHelper.hideKeyboard(context, codeEdit);
    }


    @Override
    protected void initListener() {

        // Tapping the image draws a new captcha and replaces the expected answer, so the old
        // answer stops matching.
        captchaImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //刷新验证码
                captchaImage.setImageBitmap(CaptchaImageUtil.getInstance().createBitmap());
                captchaAnswer = CaptchaImageUtil.getInstance().getCode().toLowerCase();
            }
        });

        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int position, String idtext) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });

        registerButton.setOnClickListener(this);

        getCodeText.setOnClickListener(this);

        findViewById(R.id.register_protocol_tv).setOnClickListener(this);


        //监听手机号输入框文本的改变,更新注册按钮状态
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = s.toString();

                // Spaces are stripped. setText fires this watcher again, but the cleaned text has
                // no spaces, so it stops after one pass. The cursor is moved back to the end after
                // the text is replaced.
                if (text.contains(" ")) { //禁止输入空格

                    phoneEdit.setText(text.replaceAll(" ", ""));
                    InputHelper.moveCursorToEnd(phoneEdit);
                }

                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //验证码编辑改变
        codeEdit.addTextChangedListener(new TextWatcher() {
            // Keeps the register button in step with the SMS code field.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码编辑改变
        pwdEdit.addTextChangedListener(new TextWatcher() {
            // Keeps the register button in step with the password field.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initView() {

        //关联控件
        getCodeText = (TextView) findViewById(R.id.getvirifycode_tv);
        progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.setBackgroundColor(getResources().getColor(R.color.loading));

        registerButton = (Button)      findViewById(R.id.but_register);
        // Starts with the disabled background, matching setEnabled(false) in initExtra, until
        // updateRegisterButton sees all three fields filled.
        registerButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
        protocolCheck  = (CheckBox)    findViewById(R.id.accept_protocol_chb);
        phoneEdit = (EditText) findViewById(R.id.register_phone_edt);
        pwdEdit = (EditText) findViewById(R.id.register_pwd_edt);
        codeEdit = (EditText) findViewById(R.id.register_code_edt);

        //关联图片验证码
        captchaView  = (View) findViewById(R.id.pic_code_view);
        captchaEdit = (EditText) findViewById(R.id.check_code_edt);

        captchaImage = (ImageView) findViewById(R.id.check_code_imv);
    }

}
