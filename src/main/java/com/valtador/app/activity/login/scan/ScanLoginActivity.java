/*
 * Confirms a QR-code login for the signed-in user on another device. The launching intent must
 * carry a serializable QrcodeVo under "data" whose type field equals "login"; any other case only
 * builds an error dialog. For a valid code, the token is first posted to a check endpoint, and the
 * success layout is revealed only when that check passes. Pressing the commit button posts the
 * same token with the current user id to a login endpoint. On success, both this screen and the
 * scanner screen close; a request failure builds a non-cancelable dialog whose button closes this
 * screen.
 */
package com.valtador.app.activity.login.scan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.ScannerActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.db.QrcodeVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扫码登录页
 */
public class ScanLoginActivity extends BaseActivity {

    /**
     * Set in initListener from the intent extra; both requests read its token field when they are
     * built.
     */
    private QrcodeVo qrcodeVo;

    private Button commitButton;

    private TextView cancelLoginText;

    private View checkSuccessLayout;

    /**
     * 校验扫码登录的二维码
     */
    private void checkLoginStatus() {
        // The check call sends only the scanned token and no user id.
        PostRequest r = RequestFactory.userRequest("https://www.campus-app.example/app/loginQrcodeCheck")
                .tag(this)
                .params("token", qrcodeVo.getCt());
        r.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String s, Call call, Response response) {
                ResCommon common = new Gson().fromJson(s, ResCommon.class);
                // Either a true success flag or a state of "success" counts as passing; any other
                // response keeps the confirm area hidden.
                if (common.isSuccess() || "success".equals(common.getState())) {
                    checkSuccessLayout.setVisibility(View.VISIBLE);

                } else {
                    checkSuccessLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // The base failure handling runs first, then a dialog is built that is marked
                // non-cancelable and whose only button closes this screen.
                super.handleFailure(call, response, e);

                DialogView dialog = new DialogView(ScanLoginActivity.this.context);
                dialog.setCancelable(false);
                dialog.setTitle("系统异常");
                dialog.setMessage(e.getMessage());
                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2(){
                        finish();
                    }
                });
            }
        });
    }


    /**
     * 确定登录
     */
    private void confirmLogin() {
        // Unlike the check call, the login call sends the current user's id alongside the same
        // token.
        PostRequest r = RequestFactory.userRequest("https://www.campus-app.example/app/loginQrcode")
                .tag(this)
                .params("token", qrcodeVo.getCt())
                .params("id", UserSession.getUserId());

        r.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String s, Call call, Response response) {
                ResCommon common = new Gson().fromJson(s, ResCommon.class);
                if (common.isSuccess() || "success".equals(common.getState())) {

                    // The scanner screen is reached through a static reference and is finished
                    // first, when still set, so the user does not land back on it after this
                    // screen closes.
                    Activity activity = ScannerActivity.instance;
                    if (activity != null) {
                        activity.finish();
                    }
                    finish();
                    ToastUtil.showToast(ScanLoginActivity.this.context, "登录成功");
                } else {
                    // A rejected login keeps this screen open and shows the server's message, so
                    // commit can be pressed again.
                    ToastUtil.showToast(ScanLoginActivity.this.context, common.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);

                DialogView dialog = new DialogView(ScanLoginActivity.this.context);
                dialog.setCancelable(false);
                dialog.setTitle("系统异常");
                dialog.setMessage(e.getMessage());
                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2(){
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initView() {

        checkSuccessLayout = findViewById(R.id.check_success_ly);

        commitButton = (Button) findViewById(R.id.commit_but);

        cancelLoginText = (TextView) findViewById(R.id.cancel_login_tv);
    }

    @Override
    protected void initData() {
        setTitleText("扫码登录");

        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        // Hidden until checkLoginStatus gets a passing response.
        checkSuccessLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initExtra() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLogin();
            }
        });

        cancelLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {

        qrcodeVo = (QrcodeVo) getIntent().getSerializableExtra("data");

        // A missing extra or a type other than exactly "login" takes the error path, and no
        // request is sent.
        if (qrcodeVo == null || !"login".equals(qrcodeVo.getTy())) {
            DialogView dialog = new DialogView(context);
            dialog.setCancelable(false);
            dialog.setTitle("系统异常");
            dialog.setRightButton("确定", new DialogView.ClickListener() {
                @Override
                public void onClick2(){
                    finish();
                }
            });

        } else {

            // Only a code that passed the type check reaches the server check.
            checkLoginStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
    }
}
