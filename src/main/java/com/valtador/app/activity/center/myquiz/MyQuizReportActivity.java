/*
 * Shows a quiz report in a WebView, with the page address taken from intent extras. initListener
 * reads the extras into fields, and initData uses them to set the title, wire the copy-link menu
 * and load the page. When the report type is 1, the address is a fixed result-page prefix plus the
 * report id; otherwise it is the passed URL. Links inside the page stay in the same WebView,
 * except search-job scheme links, which open the job recommendation list. The back key walks the
 * page history before leaving the activity.
 */
package com.valtador.app.activity.center.myquiz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

/**
 * 测评报告
 */
public class MyQuizReportActivity extends BaseActivity {
    /**
     * The report id is appended as is, and the result is used both for loading and for copying
     * when reportType is 1.
     */
    private static final String RESULT_PAGE_URL_PREFIX = "https://www.jobportal.example/app/quiz/resultPage?quizExpId=";
    /**
     * A custom-scheme prefix the report page uses to ask for a job search; everything after the
     * last "=" is forwarded as the search key.
     */
    private static final String SEARCH_JOB_URL_PREFIX = "zqt://searchJob?type=quiz&key=";
    private ImageButton backButton3;
    private WebView webView;
    private ProgressView progressView;
    private final String reportBaseUrl = "https://www.apesk.com/color/showresult";

    // 报告类型：1 时按报告 id 打开结果页，否则直接打开报告链接
    private int reportType = 0;
    /**
     * getStringExtra replaces these defaults with null when an extra is absent; a null reportTitle
     * makes initData fall back to "测评报告".
     */
    private String reportUrl = "";
    private String reportId = "";
    private String reportTitle = null;

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    @Override
    protected void initListener() {
        // A missing type extra defaults to 0, which sends initData down the direct-URL branch.
        reportType = getIntent().getIntExtra("assess_report_type", 0);
        reportUrl = getIntent().getStringExtra("assess_report_url");
        reportId = getIntent().getStringExtra("assess_report_id");
        reportTitle = getIntent().getStringExtra("title");
        ToastUtil.logDebug("initData:" + reportType + " " + reportUrl + " " + reportId +" "+ reportTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_center_myassess_report);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseResources runs after super.onDestroy, and any exception it throws is only
        // printed, so teardown continues.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first steps back through WebView history; only when there is none does
            // the base class handle it.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed whenever the page can still go back; all other key-ups
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    protected void initData() {
        // The loading layout stays visible until onPageFinished hides it.
        progressView.showLoadingLayout();

        String title = reportTitle!=null ? reportTitle :"测评报告" ;
        setTitleText(title);
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuText("复制链接   ");
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String view) {

                // Copies the same address that initData loads, e.g. type 1 with id "42" gives the
                // prefix followed by "42"; any other type copies reportUrl unchanged.
                ClipData clipData = ClipData.newPlainText("text", reportType == 1 ? RESULT_PAGE_URL_PREFIX + reportId : reportUrl);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(clipData);

                ToastUtil.showToast(context, "复制成功");
            }
        });


        //加载状态
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.gone();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The layout is shown again at each page start, so navigation inside the report
                // also shows loading.
                progressView.showLoadingLayout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ToastUtil.logDebug("UrlLoading:"+url);

                if(url.startsWith(SEARCH_JOB_URL_PREFIX))
                {
                    String key = url.substring(url.lastIndexOf("=")+1);
                    Intent intent =new Intent(MyQuizReportActivity.this, JobRecommendListActivity.class);
                    intent.putExtra("recommend_param", key);
                    startActivity(intent);
                }
                else
                    view.loadUrl(url);
                // Both branches return true, so the WebView never follows a URL itself; other URLs
                // are reloaded explicitly in this view.
                return true;
            }
        });
        if (reportType == 1) {
            webView.loadUrl(RESULT_PAGE_URL_PREFIX + reportId);
        } else {
            webView.loadUrl(reportUrl);
        }


    }
    private void releaseResources() {

    }

    @Override
    protected void initExtra() {
    }
}
