/*
 * Lets the user send feedback text with an optional contact string to the feedback/add endpoint
 * and reports the outcome by toast. Text that is empty after trimming is refused before any
 * request. The submit button stays disabled while a request is pending, and the screen closes only
 * when the parsed ResCommon reports success.
 */
package com.valtador.app.activity.center.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private EditText contactEdit;
    private View submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not run against a
        // finished screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void initView() {
        contentEdit = (EditText) findViewById(R.id.feedback_content_edt);
        contactEdit = (EditText) findViewById(R.id.feedback_contact_edt);
        submitButton = findViewById(R.id.feedback_submit_btn);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initExtra() {
        setTitleText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text made only of spaces counts as empty and is refused.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "请输入反馈内容");
            return;
        }
        // Blocks repeat taps while the request is in flight; both callbacks turn the button back
        // on.
        submitButton.setEnabled(false);
        // Tagged with this so onDestroy can cancel it. Contact is sent trimmed and may be empty;
        // only content is required.
        RequestFactory.userRequest(ApiUrls.appRoot + "feedback/add").tag(this)
                .params("content", content)
                .params("contact", contactEdit.getText().toString().trim())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        // Re-enabled before parsing, so the user can retry after a server-side
                        // refusal.
                        submitButton.setEnabled(true);
                        ResCommon res = new Gson().fromJson(body, ResCommon.class);
                        if (res.isSuccess()) {
                            ToastUtil.showToast(context, "感谢您的反馈");
                            // Finishes only on success; on a refusal the form stays filled and
                            // shows the server's message.
                            finish();
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        submitButton.setEnabled(true);
                        // On a network or HTTP failure the input is kept so the user can submit
                        // again.
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }
                });
    }
}
