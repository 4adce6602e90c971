/*
 * Lets the user bind a phone number to the account, or replace an already bound one when the
 * changePhone extra is true. initView finds the widgets and adds the phone formatters, and
 * initListener, initData and initExtra all use those views, so initView must run first. Requesting
 * a code posts the new number with a signature. On success a background thread counts from 59 to 0
 * through the handler, which redraws the resend button. Submitting posts the old number, the new
 * number and the code; on success the new mobile is saved in UserSession and the screen finishes
 * with RESULT_OK.
 */
package com.valtador.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.SignEncryptor;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ClearEditTextNew;
import com.valtador.app.view.ImageCodeDialog;
import com.valtador.app.view.ProgressView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BangPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ProgressView progressView;

    private TextView getCodeTv;
    private TextView protocolTv;

    private ClearEditTextNew phoneEdit;
    private ClearEditTextNew newPhoneEdit;
    private ClearEditTextNew codeEdit;

    private ImageCodeDialog codeErrorDialog;

    /**
     * Non-null while a countdown may still be running; it is interrupted and cleared both before a
     * new code request and in onDestroy.
     */
    private Thread countdownThread = null;//倒计时
    /**
     * Text length after the previous edit of the old-number field, so the watcher can tell typing
     * (longer) from deleting (shorter).
     */
    private int lastPhoneLength;
    /**
     * Same as lastPhoneLength, but for the new-number field.
     */
    private int lastNewPhoneLength;

    private String titleText;
    private String oldData;
    private String userId;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so the
     * countdown thread's messages are handled there rather than on the worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what carries the seconds left. At 0 the button turns clickable again; every
            // other value only updates the colour and the label, so the button stays disabled
            // during the countdown.
            int time = msg.what;
            if (time == 0) {
                getCodeTv.setTextColor(ContextCompat.getColor(BangPhoneActivity.this, R.color.x3C75FF));
                getCodeTv.setClickable(true);
                getCodeTv.setText("重新获取");
            } else {
                getCodeTv.setTextColor(ContextCompat.getColor(BangPhoneActivity.this, R.color.x7F3C75FF));//7F3C75FF
                getCodeTv.setText("重新获取(" + time + "s)");
            }
            return true;
        }
    });

    // 显示验证弹框，完成后再次发送验证码
    private void showCodeErrorDialog() {
        // The dialog is created once and reused; setting the listener each time replaces the
        // previous one.
        if (codeErrorDialog == null) {
            codeErrorDialog = new ImageCodeDialog(this);
        }

        codeErrorDialog.setFinishListener(new ImageCodeDialog.OnFinishListener() {
            @Override
            public void finish() {
                // Type 2 tells the server this send follows a completed image check.
                requestRandCode(2);
            }
        });

        codeErrorDialog.show();
    }

    private String phone = null;
    private String newPhone = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_protocol_tv:
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.getvirifycode_tv:
                // Spaces are stripped because the text watchers insert separators, e.g. "123 4567
                // 8901" becomes "12345678901" before validation.
                phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                newPhone = newPhoneEdit.getText().toString().trim().replaceAll(" ", "");
                // The old number is only checked in change mode, because the bind mode hides that
                // field.
                if (changePhone && !ResumeCheck.isMobileNumber(phone)) {
                    ToastUtil.showToast(this, "已绑定手机号输入错误");
                    return;
                }
                if (!ResumeCheck.isMobileNumber(newPhone)) {
                    ToastUtil.showToast(this, "新手机号码输入错误");
                    return;
                }

                // 判断是否在倒计时
                if (countdownThread != null) {
                    // Interrupting makes the old thread's sleep throw, so its run returns and two
                    // countdowns never drive the same label.
                    countdownThread.interrupt();
                    countdownThread = null;
                }

                requestRandCode(1);
                break;
            case R.id.but_quickly:
                // The new number sent below is the newPhone field captured by the last code
                // request, not a fresh read of newPhoneEdit.
                String code = codeEdit.getText().toString().trim();
                String oldPhone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                if (changePhone && !ResumeCheck.isMobileNumber(oldPhone)) {
                    ToastUtil.showToast(context, "已绑定手机号输入错误");
                    return;
                }
                // Only emptiness is checked locally; whether the code is correct is left to the
                // server.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(context, "验证码输入错误");
                    return;
                }
                updatePhone(oldPhone, newPhone, code);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bang_phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁countdown线程
        if (countdownThread != null) {
            countdownThread.interrupt();// 中断线程
            countdownThread = null;
        }

        // 销毁handler
        handler = null;
    }

    /**
     * Set from the intent in initListener. It selects change or first-bind mode, which changes the
     * validation, the stype parameter and the success toast.
     */
    private boolean changePhone = false;

    @Override
    protected void initExtra() {
        // The click listeners are attached here rather than in initView, so they are only live
        // once this runs.
        getCodeTv.setOnClickListener(this);
        findViewById(R.id.but_quickly).setOnClickListener(this);
        protocolTv.setOnClickListener(this);
    }

    /**
     * @param type 发送验证码
     *             <p>
     *             1 - 正常发送
     *             <p>
     *             2 - 弹框验证完成后发送
     */
    private void requestRandCode(int type) {
        // The signature covers only the phone parameter; stype and randcode are added to the
        // request afterwards and are not part of it.
        Map<String, String> params = new HashMap<>();
        params.put("phone", newPhone);
        String queryString = StringUtils.buildQueryString(params, false, false);
        String mysign = "";
        try {
            mysign = SignEncryptor.encrypt(queryString, AppConstants.SIGN_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "签名错误");
            return;
        }
        // The button stays disabled until the countdown reaches 0, the server reports an error
        // state, or the request fails.
        getCodeTv.setClickable(false);

        HttpParams httpParams = new HttpParams();
        httpParams.put("phone", newPhone);
        httpParams.put("sign", mysign);

        //1=变更手机号
        if (changePhone) {
            httpParams.put("stype", "1");
        }
        // randcode carries the type argument, 1 for a normal send or 2 for a send after the image
        // check.
        httpParams.put("randcode", type);

        RequestFactory
                .userRequest("https://www.service.example/app/login/phoneRandCode")
                .tag(this)
                .params(httpParams)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        progressView.gone();

                        // Success is judged by comparing the state string to "success", whereas
                        // updatePhone uses isSuccess.
                        ResCommon resCommon = new Gson().fromJson(body, ResCommon.class);
                        String state = resCommon.getState();
                        if ("success".equals(state)) {
                            // Sends 59 down to 0, one per second, so the label reads 59s … 1s and
                            // then resets. An interrupt ends the loop without sending 0 and leaves
                            // the label as it was last set.
                            countdownThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 59; i >= 0; i--) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(i);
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
                        } else { // 错误
                            // Re-enabled here because no countdown starts on an error state.
                            getCodeTv.setClickable(true);
                            String entity = resCommon.getEntity();
                            // Entity "3" opens the image verification dialog; when it finishes,
                            // the request is sent again with type 2. Any other error shows the
                            // server message.
                            if ("3".equals(entity)) {
                                showCodeErrorDialog();
                            } else {
                                ToastUtil.showToast(BangPhoneActivity.this.context, resCommon.getMsg());
                            }
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        //显示加载界面
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(BangPhoneActivity.this.context, e.toString());
                        // A network failure also re-enables the button, since no countdown was
                        // started.
                        getCodeTv.setClickable(true);
                        progressView.gone();
                    }

                    @Override
                    public void handleAfter(@Nullable String body, @Nullable Exception e) {
                        // Only delegates to the base callback; the progress view is already hidden
                        // in the success and failure handlers.
                        super.handleAfter(body, e);
                    }
                });
    }

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progressView);
        getCodeTv = (TextView) findViewById(R.id.getvirifycode_tv);
        protocolTv = (TextView) findViewById(R.id.register_protocol_tv);
        phoneEdit = (ClearEditTextNew) findViewById(R.id.quickly_phone_edt);
        codeEdit = (ClearEditTextNew) findViewById(R.id.quickly_code_edt);
        newPhoneEdit = (ClearEditTextNew) findViewById(R.id.quickly_phone_new_edt);


        //分输入手机号输入
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The separator helper runs only when the text grew, so deleting characters,
                // separators included, is not undone by re-inserting spaces.
                if (s.length() > lastPhoneLength) {
                    InputHelper.appendPhoneSeparator(s.toString(), phoneEdit);
                }
                // The length is recorded on every change, deletions included, so the next
                // comparison is against the latest text.
                lastPhoneLength = s.length();
            }
        });

        //分输入手机号输入
        newPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > lastNewPhoneLength) {
                    InputHelper.appendPhoneSeparator(s.toString(), newPhoneEdit);
                }
                lastNewPhoneLength = s.length();
            }
        });
    }

    @Override
    protected void initListener() {
        // TITLE and OLDDATA are kept in fields and applied in initData; userId is read but not
        // sent by any request here.
        titleText = getIntent().getStringExtra("TITLE");
        oldData = getIntent().getStringExtra("OLDDATA");
        userId = getIntent().getStringExtra("userId");
        //是否变更手机号（已绑定过手机号）
        changePhone = getIntent().getBooleanExtra("changePhone", false);

        // With no userId extra, the id falls back to the logged-in session user.
        if (TextUtils.isEmpty(userId)) {
            userId = UserSession.getUserId();
        }

        // In bind mode there is no previous number, so the old-number field is hidden and only the
        // new number is asked for.
        if (!changePhone) {
            phoneEdit.setVisibility(View.GONE);
            newPhoneEdit.setHint("请输入手机号码");
        } else {
            phoneEdit.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder(UserSession.getUser().getMobile());
            // An 11-digit stored mobile is shown as 3-4-4 groups, e.g. "12345678901" becomes "123
            // 4567 8901", matching the watcher format. Any other length is shown unchanged.
            if (stringBuilder.length() == 11) {
                String string1 = stringBuilder.substring(0, 3);
                String string2 = stringBuilder.substring(3, 7);
                String string3 = stringBuilder.substring(7, 11);
                stringBuilder = new StringBuilder();
                stringBuilder.append(string1);
                stringBuilder.append(" ");
                stringBuilder.append(string2);
                stringBuilder.append(" ");
                stringBuilder.append(string3);
            }
            phoneEdit.setText(stringBuilder.toString());
        }
    }

    @Override
    protected void initData() {
        progressView.setBackgroundColor(getResources().getColor(R.color.loading));

        String hint = getString(R.string.protocol_hint);
        String name = getString(R.string.protocol_name);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(hint)
                .append(name);

        // spe is the total length, so the hint text gets grey over [0, hint.length) and the
        // protocol name gets blue over [hint.length, spe).
        int spe = builder.toString().length();
        int textColor = Color.parseColor("#999999");
        int hintColor = Color.parseColor("#5FACF1");

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(hintColor);

        builder.setSpan(foregroundColorSpan, 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan1, hint.length(), spe, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTv.setText(builder);

        InputHelper.hideKeyboard(context, phoneEdit);
        InputHelper.hideKeyboard(context, codeEdit);

        // The title is only replaced when the TITLE extra was non-empty; otherwise the layout or
        // base class keeps its own.
        if (!TextUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        }
        setBackIcon(R.mipmap.ico_title_back);

        // A non-empty OLDDATA extra overwrites whatever text the old-number field holds.
        if (!TextUtils.isEmpty(oldData)) {
            phoneEdit.setText(oldData);
        }
    }

    /**
     * 更新手机号码
     * @param oldPhone
     * @param code
     */
    private void updatePhone(String oldPhone, final String newPhone, String code) {
        // Unlike the code request, no sign parameter is built here.
        HttpParams httpParams = new NSHttpParams();
        httpParams.put("oldphone", oldPhone);
        httpParams.put("newphone", newPhone);
        httpParams.put("randcode", code);

        RequestFactory
                .userRequest("https://www.service.example/app/user/updateUserPhone")
                .tag(this)
                .params(httpParams)
                .execute(new StringResultCallback(this.context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        progressView.gone();

                        Gson gson = new Gson();
                        ResCommon resCommon = gson.fromJson(body, ResCommon.class);
                        // Failure responses only show the server message; the screen stays open so
                        // the user can retry.
                        if (resCommon.isSuccess()) {
                            if (changePhone) {
                                ToastUtil.showToast(BangPhoneActivity.this.context, "手机号码更换成功");
                            } else {
                                ToastUtil.showToast(BangPhoneActivity.this.context, "手机号码绑定成功");
                            }

                            //设置新的数据
                            AppUserVo appUserVo = UserSession.getUser();
                            // The session copy is updated so later reads of UserSession see the
                            // new mobile; if no user is stored, this step is skipped.
                            if (appUserVo != null) {
                                appUserVo.setMobile(newPhone);
                                UserSession.saveUser(appUserVo);
                            }

                            // RESULT_OK tells the calling screen that the number was bound or
                            // changed.
                            BangPhoneActivity.this.setResult(Activity.RESULT_OK);
                            BangPhoneActivity.this.finish();
                        } else {
                            ToastUtil.showToast(BangPhoneActivity.this.context, resCommon.getMsg());
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        //显示加载界面
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Only a toast is shown here; handleAfter below restores the button and
                        // hides the progress view.
                        ToastUtil.showToast(BangPhoneActivity.this.context, e.toString());
                    }

                    @Override
                    public void handleAfter(@Nullable String body, @Nullable Exception e) {
                        super.handleAfter(body, e);
                        // This runs after both success and failure, so the loading layout is
                        // always hidden when the request ends.
                        getCodeTv.setEnabled(true);
                        progressView.gone();
                    }
                });

    }
}
