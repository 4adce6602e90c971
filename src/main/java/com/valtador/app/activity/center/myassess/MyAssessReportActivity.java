/*
 * Shows an assessment report in a WebView, with a title-bar action that copies the report link.
 * The launching Intent supplies the report type, URL, id and title, which initListener reads into
 * fields. initData depends on those fields, so it must run after initListener. When the type is 1
 * the page address is the result prefix plus the id; otherwise the given URL is used as is. Links
 * in the job-search scheme open the job recommendation list instead of loading, and the back key
 * steps through WebView history before leaving the screen.
 */
package com.valtador.app.activity.center.myassess;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.valtador.app.R;
import com.valtador.app.activity.job.JobRecommendListActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.view.ProgressView;

public class MyAssessReportActivity extends BaseActivity {

    private WebView webView;
    private ProgressView progressView;
    private ImageButton backButton2;
    /**
     * Joined with reportId when reportType is 1, both for the loaded page and for the copied link.
     */
    private static final String resultUrlPrefix = "https://www.careerapp.example/app/quiz/resultPage?quizExpId=";
    /**
     * Links that start with this prefix are never loaded in the WebView.
     */
    private static final String searchJobUrlPrefix = "zqt://searchJob?type=quiz&key=";
    private final String colorResultUrl = "https://www.apesk.com/color/showresult";
    private int reportType = 0;
    private String reportUrl = "";
    private String reportId = "";
    private String title = null;

    @Override
    protected void initExtra() {
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    @Override
    protected void initListener() {
        // Passing the field as the default keeps 0 when the Intent has no "assess_report_type"
        // extra.
        reportType = getIntent().getIntExtra("assess_report_type", reportType);
        reportUrl = getIntent().getStringExtra("assess_report_url");
        reportId = getIntent().getStringExtra("assess_report_id");
        title = getIntent().getStringExtra("title");
        ToastUtil.logDebug("initData:" + reportType + " " + reportUrl + " " + reportId + " " + title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myassess_report);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back returns to the previous page; only with no history
        // does the base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the matching key-up while history remains, so the base class does not act on
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            return true; // 返回上一页面已在onKeyDown中处理
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {
        progressView.showLoadingLayout();
        setTitleText(title == null ? "测评报告" : title);
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        setMenuText("复制链接   ");
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                // Picks the same address that is loaded at the end of initData. For example, type
                // 1 with id "42" copies the result prefix followed by "42".
                ClipData clipData = ClipData.newPlainText("text", reportType == 1 ? resultUrlPrefix + reportId : reportUrl);
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToast(context, "复制成功");
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.gone();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation, including in-page link loads, shows the loading layout again
                // until onPageFinished hides it.
                progressView.showLoadingLayout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                ToastUtil.logDebug("UrlLoading:" + url);
                if (url.startsWith(searchJobUrlPrefix)) {
                    String intentParam = url.substring(url.lastIndexOf("=") + 1);
                    Intent intent = new Intent(MyAssessReportActivity.this, JobRecommendListActivity.class);
                    intent.putExtra("recommend_param", intentParam);
                    startActivity(intent);
                } else {
                    // Other URLs load in this same WebView, so links do not open an outside
                    // browser.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that this method handled the load in both
                // branches.
                return true;
            }
        });

        if (reportType == 1) {
            webView.loadUrl(resultUrlPrefix + reportId);
        } else {
            webView.loadUrl(reportUrl);
        }
    }

    private void releaseResources() {

    }
}
