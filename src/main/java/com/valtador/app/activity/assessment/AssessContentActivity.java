/*
 * Runs one assessment as a web page and guards leaving it. initListener takes the assessment id,
 * title and type from the Intent and closes the screen when the id is missing. initData loads the
 * assessment address into an AdvancedWebView through ContentWebViewClient, which watches each
 * navigation. While canExit is true and the type is "1", the back key and the title-bar back
 * button open a quit dialog instead of leaving. Reaching a result page clears canExit. Custom
 * scheme links open the job search screen or are swallowed.
 */
package com.valtador.app.activity.assessment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtador.app.R;
import com.valtador.app.activity.job.JobRecommendListActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.config.UrlBuilder;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;

import im.delight.android.webview.AdvancedWebView;

public class AssessContentActivity extends BaseActivity implements AdvancedWebView.Listener {

    private ProgressView progressView;
    private AdvancedWebView webView;

    /**
     * Link prefix that opens the job search; the search keyword is taken from after the last '='.
     */
    private final String searchJobPrefix = "zqt://searchJob?type=quiz&key=";
    /**
     * Both this path and resultScheme mark the result page; once either appears, leaving needs no
     * confirmation.
     */
    private final String resultPagePath = "ajax/quiz/resultPage";

    private final String colorResultUrl = "https://www.apesk.com/color/showresult";
    private final String resultScheme = "zqt://quiz/resultPage";
    private String assessType = "1";
    private String assessId = null;
    private String assessTitle = "测评详情";

    /**
     * True until a result page is reached; together with assessType "1" it decides whether back
     * asks for confirmation.
     */
    private boolean canExit = true;

    //退出本次测评对话框
    private void showQuitDialog() {
        DialogView dialog = new DialogView(this);
        dialog.setTitle("\n是否放弃本次测评?\n");
        // Only the left button closes the screen; the right button has an empty handler, so the
        // user stays in the assessment.
        dialog.setLeftButton("确定", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        dialog.setRightButton("继续测评", new DialogView.ClickListener() {
            @Override
            public void onClick2() {

            }
        });

    }

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progressView);
        webView = (AdvancedWebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {

        assessId = getIntent().getStringExtra("assessId");
        assessTitle = getIntent().getStringExtra("assessTitle");
        // A missing type becomes "2", which turns off the quit prompt, so the initializer value
        // "1" only counts when the Intent sends it.
        assessType = getIntent().getStringExtra("assessType");
        if (assessType == null) {
            assessType = "2";
        }
        // Without an id there is nothing to load, so the screen reports it and closes.
        if (assessId == null) {
            ToastUtil.showToast(this, "测评 为空");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false result means the web view consumed the press itself, so the activity stays open.
        if (!webView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_detail);
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //用户点击系统的返回键  返回true表示已经消耗掉
        if (keyCode == KeyEvent.KEYCODE_BACK && canExit && "1".equals(assessType)) {
            showQuitDialog();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

    }

    @Override
    protected void initData() {
        //初始化标题栏
        setTitleText(assessTitle);

        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        webView.setListener(this, this);

        // Scripts are enabled explicitly because the assessment pages rely on them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new ContentWebViewClient());
        webView.loadUrl(UrlBuilder.getAssessUrl(assessId));

    }

    @Override
    protected void initExtra() {
        setBackClickListener(new OnIdTextClickListener() {

            @Override
            public void onIdTextClick(int id, String text) {
                // Mirrors the back-key rule, so the title-bar button and the hardware key behave
                // the same.
                if (canExit && "1".equals(assessType)) {
                    showQuitDialog();
                } else {

                    finish();
                }
            }
        });

    }

    private class ContentWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading layout that onPageStarted shows, so every page load gets its own
            // spinner.
            progressView.gone();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressView.showLoadingLayout();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale,
                                   float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            ToastUtil.logDebug("UrlLoading:" + url);

            // Checked before the other rules, so a result address disables the prompt even when a
            // later branch swallows the link.
            if (url.contains(resultPagePath) || url.contains(resultScheme)) {
                canExit = false;
            }

            // Only this result page gets a copy-link menu; every other navigation clears the menu
            // text, so the button disappears after leaving the page.
            if (url.contains(colorResultUrl)) {
                canExit = false;
                setMenuText("复制链接   ");
                setMenuClickListener(new OnIdTextClickListener() {

                    @Override
                    public void onIdTextClick(int id, String text) {
                        // 将文本内容放到系统剪贴板里。
                        ClipData clip = ClipData.newPlainText("text", url);
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(clip);
                        ToastUtil.showToast(context, "复制成功");

                    }
                });
            } else {
                setMenuText(null);
            }

            if (url.startsWith(searchJobPrefix)) {
                String recommendParam = url.substring(url.lastIndexOf("=") + 1);

                //jump-to-search-activity
                Intent intent = new Intent(AssessContentActivity.this, JobRecommendListActivity.class);
                intent.putExtra("recommend_param", recommendParam);
                intent.putExtra("type", "quiz");
                startActivity(intent);
                return true;
            }

            // The result scheme is not a real page; it has already cleared canExit above and is
            // dropped without loading.
            if (url.startsWith(resultScheme)) {
                return true;
            }

            // Other addresses load in the same web view, so navigation never leaves the app's
            // browser.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap bitmap) {

    }

    @Override
    public void onPageError(int i, String s, String s1) {

    }

    @Override
    public void onDownloadRequested(String s, String s1, String s2, long l, String s3, String s4) {

    }

    @Override
    public void onPageFinished(String s) {

    }

    @Override
    public void onExternalPageRequest(String s) {

    }
}
