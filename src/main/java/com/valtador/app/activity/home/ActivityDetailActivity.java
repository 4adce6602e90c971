/*
 * Screen that shows an activity detail page inside a WebView, with a ProgressView that starts in
 * its loading state and switches to an error layout when no activityId extra arrives. The back key
 * steps back through the WebView's history before normal activity handling, and page events go to
 * a ResumeWebViewClient that is given the same ProgressView.
 */
package com.valtador.app.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

public class ActivityDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressView progressView = null;
    private String activityId;

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        progressView.showLoadingLayout();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history, so the user leaves the screen only
        // after backing out of every visited page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 显示数据
     */
    @Override
    protected void initData() {
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setTitleText("活动详情");
        activityId = getIntent().getStringExtra("activityId");
        // A missing extra shows the error layout instead of the loading one; progressView must
        // already be set by initView or this call fails.
        if (activityId == null) {
            progressView.gone();
            progressView.showErrorLayout(R.drawable.x_error_assess, "访问出错...");
        }
    }

    /**
     * 设置WebView的客户端
     */
    @Override
    protected void initExtra() {
        webView.setWebViewClient(new ResumeWebViewClient(webView, progressView, this, 0));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }
}
