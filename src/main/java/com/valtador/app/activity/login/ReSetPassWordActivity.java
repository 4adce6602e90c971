/*
 * Lets the user set a new password after the forgotten-password step, using a token passed in the
 * intent. initView finds the inputs and wires the back button, initListener reads the token, and
 * initExtra wires the reset button. A tap validates the input and posts it, and the button is
 * disabled while the request runs. On success the register and password screens are closed through
 * their static instance fields, a tip is shown, and this screen finishes 500 ms later.
 */
package com.valtador.app.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.TipsUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ClearEditTextNew;

import okhttp3.Call;
import okhttp3.Response;

public class ReSetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditTextNew newPwdEdit;
    private ClearEditTextNew confirmPwdEdit;
    /**
     * Stays null if the "token" extra is missing, which blocks submission.
     */
    private String token = null;
    /**
     * Made unclickable while a request is in flight, so a second tap cannot send a duplicate
     * request.
     */
    private View resetButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_word);
    }

    @Override
    protected void initView() {
        newPwdEdit = (ClearEditTextNew) findViewById(R.id.fg_pwd_edt1);
        confirmPwdEdit = (ClearEditTextNew) findViewById(R.id.fg_pwd_edt2);
        resetButton = findViewById(R.id.but_reset_passwd);

        findViewById(R.id.register_back_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        token = getIntent().getStringExtra("token");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back_tv://返回
                finish();
                break;
            case R.id.but_reset_passwd://提交
                String newPwd = newPwdEdit.getText().toString().trim();
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                // Input is trimmed, and only the 6-character minimum is checked. For example,
                // "abc12" (5 characters) is rejected, while the message mentions 6 to 12.
                if (newPwd.length() < 6) {
                    ToastUtil.showToast(context, "密码长度为6-12位");
                } else if (!newPwd.equals(confirmPwd)) {
                    //两次密码输入不一致
                    ToastUtil.showToast(context, "两次密码输入不一致");
                }  else if (token == null) {
                    ToastUtil.showToast(context, "未知错误,请重新返回获取短信验证码");
                } else {
                    resetPassword(newPwd);
                }
                break;
        }
    }

    private void resetPassword(String newPwd) {
        String url = "https://www.app-server.example/app/user/forget/updatePwd";
        // The tag is the URL string, which onDestroy cancels by. The token is sent as "code", and
        // newPwd fills both password and confirmPwd.
        PostRequest request = RequestFactory.userRequest(url)
                .tag(url)
                .params("password", newPwd)//密码
                .params("code", token)//token
                .params("confirmPwd", newPwd);

        request.execute(new StringResultCallback(context) {
            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                super.handleAfter(result, e);
                resetButton.setClickable(true);
            }

            @Override
            public void handleSuccess(String result, Call call, Response response) {
                ResCommon re = new Gson().fromJson(result, ResCommon.class);
                // An unparseable body does nothing beyond the re-enable in handleAfter.
                if (re != null) {
                    if (re.isSuccess()) {
                        // These static instance fields are null when those screens are not open,
                        // hence the checks.
                        Activity register = RegisterActivity.instance;
                        if (register != null) {
                            register.finish();
                        }
                        Activity passwd = PasswdActivity.instance;
                        if (passwd != null) {
                            passwd.finish();
                        }
                        //重置成功 展示弹窗
                        TipsUtil.showTips(ReSetPassWordActivity.this, getString(R.string.reset_pwd_succes_str), R.mipmap.ico_tips_success);
                        // The delay lets the tip show before this screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        resetButton.setClickable(true);
                        ToastUtil.showToast(ReSetPassWordActivity.this, re.getMessage());
                    }
                }
            }
            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                resetButton.setClickable(false);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag must match the one set in resetPassword, or the pending request would not be
        // cancelled.
        OkHttpUtils.getInstance().cancelTag("https://www.app-server.example/app/user/forget/updatePwd");
    }

    @Override
    protected void initExtra() {
        // resetButton is assigned in initView, which therefore has to run before this method.
        resetButton.setOnClickListener(this);
    }



}
