/*
 * Shows an upload-resume guide page in a WebView, picking the page from the "flag" intent extra.
 * With flag "computer", the computer guide loads and the action view appears; tapping it asks for
 * camera permission and, once granted, opens ScannerActivity. Any other flag, or none, loads the
 * job guide with the action view hidden. initData needs the views from initView and the flag from
 * initListener, so both must run first.
 */
package com.valtador.app.activity.center.mycv.attachedfile;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valtador.app.R;
import com.valtador.app.activity.ScannerActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.helper.PermissionUtil;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

public class UploadAttachedFileTipActivity extends BaseActivity {
    private View actionView;
    private WebView webView = null;
    private ProgressView progressView = null;

    private String computerGuideUrl = "https://static.app.example/app/upload/index.html";
    private String jobGuideUrl = "https://static.app.example/app/job_guide/index.html";

    /**
     * Stays null when the intent has no "flag" extra, and initData treats that like any value
     * other than "computer".
     */
    private String flag = null;

    @Override
    protected void initView() {
        actionView = (View) findViewById(R.id.action_view);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blank content is loaded, history cleared and the view detached from its parent
            // before destroy(). The field is then nulled, so the check above skips a second
            // teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空并销毁WebView
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // 网页可后退时,按键抬起即后退
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history; otherwise the key goes to the
        // activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {
        setTitleText("上传附件简历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        progressView.showLoadingLayout();
        // Hidden by default so that only the "computer" branch shows it.
        actionView.setVisibility(View.GONE);

        // Calling equals on the constant copes with a null flag, which goes to the else branch.
        if ("computer".equals(flag)) {
            actionView.setVisibility(View.VISIBLE);
            webView.loadUrl(computerGuideUrl);
        } else {
            webView.loadUrl(jobGuideUrl);
        }
    }

    @Override
    protected void initExtra() {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                PermissionUtil.requestPermission(UploadAttachedFileTipActivity.this, permissions, "扫一扫功能需要开启摄像头权限", new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // If permission is denied the tap does nothing; the scanner opens only on
                        // a granted result.
                        if (!result) {
                            return;
                        }
                        Intent intent = new Intent(UploadAttachedFileTipActivity.this, ScannerActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        webView.setWebViewClient(new ResumeWebViewClient(webView, progressView, context,0));
    }
}
