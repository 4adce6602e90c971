/*
 * Asks for an email address and posts it to request a password-reset mail. A click on the action
 * view checks the input first; sendVerifyEmail then shows a busy state while the request runs and
 * restores the button label and progress on every outcome. On success, a dialog that cannot be
 * cancelled names the address and closes the screen when confirmed. initView must run before
 * initData and initExtra, which use the views it finds.
 */
package com.valtador.app.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.MessageDialog;

import okhttp3.Call;
import okhttp3.Response;

public class EmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailEdit;
    /**
     * actionView, actionProgress and actionTv together form one button with a spinner and label,
     * toggled between the idle and busy states.
     */
    private View actionView;
    private View actionProgress;
    private TextView actionTv;

    /**************************************验证逻辑***************************************/
    private void sendVerifyEmail(final String email) {
        RequestFactory
                .userRequest("https://www.service.example/app/pwd/verification/email")
                .params("email", email)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        // The idle state is restored here and again in handleAfter, so both paths
                        // leave the button clickable with its normal label.
                        actionView.setClickable(true);
                        actionProgress.setVisibility(View.GONE);
                        actionTv.setText("验证邮箱");

                        ResCommon resCommon = new Gson().fromJson(body, ResCommon.class);
                        // An empty body parses to null, and then neither the dialog nor a message
                        // is shown.
                        if (resCommon != null) {
                            if (resCommon.isSuccess()) {
                                showSentDialog();
                            } else {
                                actionView.setClickable(true);
                                ToastUtil.showToast(EmailActivity.this, resCommon.getMessage());
                            }
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        // Disabling the click while the request is pending stops duplicate reset
                        // mails from repeated taps.
                        actionView.setClickable(false);
                        actionProgress.setVisibility(View.VISIBLE);
                        actionTv.setText("验证中...");
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(EmailActivity.this, "网络累了，想歇歇~");
                        actionView.setClickable(true);
                        actionProgress.setVisibility(View.GONE);
                        actionTv.setText("验证邮箱");
                    }

                    @Override
                    public void handleAfter(@Nullable String body, @Nullable Exception e) {
                        super.handleAfter(body, e);
                        // Runs after success and failure alike, so the busy state never outlives
                        // the request.
                        actionView.setClickable(true);
                        actionProgress.setVisibility(View.GONE);
                        actionTv.setText("验证邮箱");
                    }
                });
    }

    /**************************************页面逻辑***************************************/
    private void showSentDialog() {
        // The address is read again from the field rather than taken from the value that was sent,
        // so it shows the field's current trimmed text.
        String emailAddress = emailEdit.getText().toString().trim();
        String smsCodeTip = "请到" + emailAddress + "查阅来自示例应用的邮件，点击邮件内容的链接重置你的登录密码";
        SpannableString spannableString = new SpannableString(smsCodeTip);
        int lightColor = ContextCompat.getColor(this, R.color.x3C75FF);
        // The span starts at 2, the length of the two-character prefix before the address, and
        // ends after the address, e.g. a 10-character address colours characters 2 to 11.
        spannableString.setSpan(new ForegroundColorSpan(lightColor), 2, 2 + emailAddress.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        MessageDialog dialog = new MessageDialog(this);
        // Not cancellable, so the only way out is confirm, which finishes the activity.
        dialog.setCancelable(false);
        dialog.setDialogTitle(getString(R.string.mail_dialog_title));
        dialog.setMessage(spannableString);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void initView() {
        actionView = findViewById(R.id.action_view);
        actionProgress = findViewById(R.id.action_progress);
        actionTv = (TextView) findViewById(R.id.action_tv);

        emailEdit = (EditText) findViewById(R.id.email_edt);

        // Only the back view is wired here; the action view gets its listener in initExtra.
        findViewById(R.id.register_back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_back_tv://  标题栏返回上一页
                finish();
                break;
            case R.id.action_view:// 验证邮箱
                //发送重置密码邮箱
                String mEmail = emailEdit.getText().toString().trim();
                // Emptiness is checked before the format so each case gets its own message.
                if (TextUtils.isEmpty(mEmail)) {
                    ToastUtil.showToast(context, "账号不能为空");
                    return;
                }
                if (!ResumeCheck.isValidEmail(mEmail)) {
                    ToastUtil.showToast(context, "邮箱格式不正确！");
                    return;
                }
                sendVerifyEmail(mEmail);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_fg_email);
    }

    @Override
    protected void initData() {
        setTitleText("验证邮箱");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // Starts in the idle state: spinner hidden and the normal label shown.
        actionProgress.setVisibility(View.GONE);
        actionTv.setText("验证邮箱");
    }

    @Override
    protected void initExtra() {
        actionView.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }
}
