/*
 * Lets the signed-in user set a new password. Two entries are trimmed and checked for a length of
 * 6 to 12 and for equality, then posted with UserSession's user id. On a success reply the cached
 * user gets setIsEmptyByPwd(0), RESULT_OK goes back to the caller and the screen closes.
 */
package com.valtador.app.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {


    private EditText pwdEdit1;
    private EditText pwdEdit2;
    private TextView titleText;
    /**
     * Made unclickable while the request runs so that repeated taps do not send it twice;
     * handleAfter makes it clickable again.
     */
    private View resetButton    = null;    //重置密码按钮


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        pwdEdit1 = (EditText) findViewById(R.id.fg_pwd_edt1);
        pwdEdit2 = (EditText) findViewById(R.id.fg_pwd_edt2);
        resetButton = findViewById(R.id.but_reset_passwd);
        titleText = (TextView) findViewById(R.id.title_tv);
        // The back view is bound here rather than in initListener and is handled by the same
        // onClick.
        findViewById(R.id.register_back_tv).setOnClickListener(this);
    }

    @Override
    protected void initExtra() {
        // An optional title comes from the TITLE extra; when it is missing or empty, the layout's
        // own title stays.
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)){

            titleText.setText(title);
        }
    }

    @Override
    protected void initListener() {

        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.but_reset_passwd : //重置密码

                String password1 = pwdEdit1.getText().toString().trim();
                String password2 = pwdEdit2.getText().toString().trim();

                // Only password1 is length-checked, since password2 must equal it after trimming.
                // So "123456" and "123456 " match, while "123456" and "1234567" do not.
                if (password1.length() < 6) {

                    ToastUtil.showToast(context, "密码长度不足6位");
                    return;
                }

                if (password1.length() > 12) {

                    ToastUtil.showToast(context, "密码长度大于12位");
                    return;
                }

                if (!password1.equals(password2)) {

                    ToastUtil.showToast(context, "两次输入不一致");
                    return;
                }

                resetButton.setClickable(false);
                resetPassword(password1);

                break;
            case R.id.register_back_tv:
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_word);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending request by the same endpoint string it was tagged with.
        OkHttpUtils.getInstance().cancelTag("https://www.jobapp.example/app/login/updateUserPwd");
    }

    /**
     * 重置密码
     *
     */
    private void resetPassword(String password ) {

        // Sends the validated password and the current user id. UserSession must hold a user,
        // because the success branch also calls getUser().
        OkHttpUtils.post("https://www.jobapp.example/app/login/updateUserPwd").tag("https://www.jobapp.example/app/login/updateUserPwd").params("pwd", password)
                .params("id", UserSession.getUserId())
                .execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String content, Call call, Response response) {
                ResCommon bean = new Gson().fromJson(content,ResCommon.class);

                // Gson returns null for an empty body, hence the null check. Only a success state
                // updates the cached user and closes with RESULT_OK; other replies leave the
                // screen open with no message.
                if (bean != null && "success".equals(bean.getState())) {

                    UserSession.getUser().setIsEmptyByPwd(0);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {

                ToastUtil.showToast(SetPassWordActivity.this,"网络错误");
            }

            @Override
            public void handleAfter(@Nullable String content, @Nullable Exception e) {
                super.handleAfter(content, e);
                resetButton.setClickable(true);
            }
        });

    }
}
