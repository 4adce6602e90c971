/*
 * Runs the first step of password recovery by phone: the user enters an 11-digit number, requests
 * an SMS code, types the 6-digit code and submits it, and ReSetPassWordActivity then opens with
 * the token the server returns. View lookup and listener wiring live in the initView, initData,
 * initListener and initExtra overrides, while onCreate only sets the layout. sendSmsCode posts the
 * code request, and on success startCountdown runs a background thread that sends one message per
 * second to countdownHandler, which relabels the get-code button. When the server answers with
 * entity '3', an image captcha dialog appears and, once it finishes, the request is repeated with
 * randcode 2.
 */
package com.valtador.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ImageCodeDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码第一步
 * */
public class PasswdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Length after the previous edit; it lets the watcher tell typing apart from deleting, so
     * separators are only added while the number grows.
     */
    private int lastPhoneLength;
    private TextView getCodeTv = null;
    /**
     * At most one countdown thread is kept here; each place that starts or stops a countdown
     * interrupts the old thread first.
     */
    private Thread countdownThread = null;
    private View nextButton = null;
    /**
     * Phone text with spaces removed, captured on each get-code tap and reused by verifyCode; it
     * is null until the first tap.
     */
    private String phoneNumber = null;

    private EditText phoneEdit, codeEdit;
    /**
     * Set in initListener and cleared in onDestroy; it is null when no recovery screen is alive.
     */
    public static PasswdActivity instance;
    /**
     * Created lazily on the first captcha demand and reused for later demands.
     */
    private ImageCodeDialog captchaDialog;

    @Override
    protected void initView() {
        getCodeTv = (TextView) findViewById(R.id.getvirifycode_tv);
        phoneEdit = (EditText) findViewById(R.id.register_phone_edt);
        codeEdit = (EditText) findViewById(R.id.register_code_edt);
        nextButton = (View) findViewById(R.id.but_next);
    }

    @Override
    protected void initData() {
        // Next stays unclickable until the code field holds exactly 6 characters.
        nextButton.setClickable(false);
    }

    @Override
    protected void initListener() {
        instance = PasswdActivity.this;
    }

    @Override
    protected void initExtra() {
        nextButton.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);

        findViewById(R.id.register_back_tv).setOnClickListener(this);
        TextView tvModelEmail = (TextView) findViewById(R.id.model_email_tv);
        tvModelEmail.setOnClickListener(this);

        SpannableString spEmailString = new SpannableString(getString(R.string.forget_mail_str));
        int emailColor = ContextCompat.getColor(this, R.color.x3C75FF);
        // Colors the characters at indexes 9 to 13 of the email-recovery string; that resource
        // needs at least 14 characters, or setSpan throws.
        spEmailString.setSpan(new ForegroundColorSpan(emailColor), 9, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvModelEmail.setText(spEmailString);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: going from '138' to '1384' is longer, so appendPhoneSeparator receives
                // the new text, while deleting back to '138' skips it. lastPhoneLength is updated
                // after every change.
                if (editable.length() > lastPhoneLength) {
                    String phone = editable.toString();
                    InputHelper.appendPhoneSeparator(phone, phoneEdit);
                }
                lastPhoneLength = editable.length();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = s.toString();
                int len = str.length();
                // Uses the untrimmed length; onClick checks the trimmed code again before sending
                // it.
                if (len == 6) {
                    nextButton.setClickable(true);
                } else {
                    nextButton.setClickable(false);
                }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_next:
                String codeStr = codeEdit.getText().toString().trim();
                if (codeStr.length() != 6) {
                    ToastUtil.showToast(context, "验证码输入错误");
                } else {
                    verifyCode(codeStr);
                }
                break;
            case R.id.register_back_tv:
                finish();
                break;
            case R.id.model_email_tv:
                // Switches to email recovery and finishes this screen, so back does not return
                // here.
                Intent intent202 = new Intent(this, EmailActivity.class);
                startActivity(intent202);
                finish();
                break;
            case R.id.getvirifycode_tv:
                phoneNumber = phoneEdit.getText().toString().trim();
                // Example: '138 1234 5678' becomes '13812345678', which is 11 characters and
                // passes; only the length is checked.
                phoneNumber = phoneNumber.replaceAll(" ", "");
                if (phoneNumber.length() != 11) {
                    ToastUtil.showToast(context, "手机号格式不正确");
                } else {
                    // The first attempt sends randcode 1; the retry after the captcha dialog sends
                    // 2.
                    sendSmsCode(1);
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Interrupting the thread ends its sleep loop, so no countdown messages arrive after
        // destruction. Both requests are cancelled by the tags they were given.
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        OkHttpUtils.getInstance().cancelTag("https://www.service.example/app/pwd/verification/mobile/");
        OkHttpUtils.getInstance().cancelTag("https://www.service.example/app/user/mobile/forgetpwd");
    }

    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new ImageCodeDialog(this);
        }

        // The listener is set again on each show; finishing the dialog repeats the SMS request
        // with randcode 2.
        captchaDialog.setFinishListener(new ImageCodeDialog.OnFinishListener() {
            @Override
            public void finish() {
                sendSmsCode(2);
            }
        });

        captchaDialog.show();
    }

    private void startCountdown() {
        // Ends any earlier countdown so that only one thread updates the label.
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }

        countdownThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Sends 59 down to 0 at one-second intervals, which is about a minute in total; an
                // interrupt during the sleep returns at once.
                for (int i = 59; i >= 0; i--) {
                    if (countdownHandler != null)
                        countdownHandler.sendEmptyMessage(i);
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
     * The field initializer runs on the thread that creates the activity, so messages are handled
     * there and views can be changed safely from handleMessage.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // A what of 0 ends the countdown with full color, a clickable button and the plain
            // resend label. Any other value shows the dimmer color, for example '重新获取(42s)' for
            // 42.
            if (msg.what == 0) {
                getCodeTv.setTextColor(ContextCompat.getColor(PasswdActivity.this, R.color.x3C75FF));
                getCodeTv.setClickable(true);
                getCodeTv.setText("重新获取");
            } else {
                getCodeTv.setTextColor(ContextCompat.getColor(PasswdActivity.this, R.color.x7F3C75FF));
                String text = "重新获取(" + msg.what + "s)";
                getCodeTv.setText(text);
            }

            return true;
        }
    });

    private void verifyCode(final String code) {
        // Sends the code together with the phone captured at the last get-code tap; the URL is
        // also the tag that onDestroy cancels.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.service.example/app/user/mobile/forgetpwd")
                .tag("https://www.service.example/app/user/mobile/forgetpwd")
                .params("randomCode", code).params("mobile", phoneNumber);
        request.execute(new StringResultCallback(context) {

                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();
                        ResCommon entity = gson.fromJson(result, ResCommon.class);
                        // On success, the returned entity becomes the token extra for
                        // ReSetPassWordActivity; a failed check shows the server message.
                        if (entity != null) {
                            if (entity.isSuccess()) {
                                Intent intent = new Intent(PasswdActivity.this, ReSetPassWordActivity.class);
                                intent.putExtra("token", entity.getEntity());
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(PasswdActivity.this, entity.getMessage());
                            }
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        super.handleRequest(request);
                        // Blocks repeated submits while the request is in flight; handleAfter
                        // makes the button clickable again.
                        nextButton.setClickable(false);
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(PasswdActivity.this, "网络错误");
                    }

                    @Override
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {
                        super.handleAfter(s, e);
                        nextButton.setClickable(true);
                    }
                });
    }

    private void sendSmsCode(int randCode) {
        // Blocks repeated taps and stops any running countdown before posting.
        getCodeTv.setClickable(false);
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        HttpParams params = new HttpParams();
        params.put("randcode", randCode);
        // The phone number goes into the URL path, and the tag is the path prefix, so onDestroy
        // can cancel the request without knowing the number.
        String url = "https://www.service.example/app/pwd/verification/mobile/" + phoneNumber;
        PostRequest request = (PostRequest) RequestFactory.userRequest(url)
                .tag("https://www.service.example/app/pwd/verification/mobile/").params(params);
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                Gson gson = new Gson();
                ResCommon entity = gson.fromJson(result, ResCommon.class);
                // On success, shows a toast, starts the 59-second countdown and moves focus to the
                // code field.
                if (entity.isSuccess()) {
                    ToastUtil.showToast(PasswdActivity.this, getString(R.string.sms_send));
                    startCountdown();
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    codeEdit.requestFocus();
                } else {
                    getCodeTv.setClickable(true);
                    // An entity of '3' opens the image captcha dialog instead of a toast; any
                    // other failure shows the server message.
                    if ("3".equals(entity.getEntity())) {
                        showCaptchaDialog();
                    } else
                        ToastUtil.showToast(context, entity.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                // Re-enables the get-code button so the user can try again after a network
                // failure.
                getCodeTv.setClickable(true);
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                super.handleAfter(s, e);
                // Cleanup runs only when an exception was reported: it shows the exception, stops
                // the countdown and resets the label.
                if (e == null) return;
                ToastUtil.showToast(context, e.toString());
                if (countdownThread != null) {
                    countdownThread.interrupt();
                    countdownThread = null;
                }
                getCodeTv.setText("获取验证");
            }
        });
    }

}
