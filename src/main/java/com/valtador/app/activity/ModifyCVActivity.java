/*
 * Shows a free résumé-editing web page in a WebView and lets the user share a promotional link
 * from the title-bar menu. initView must run before initData and initExtra, because those use the
 * webView and progressView fields it fills. The share icon set in initData is routed to
 * onIdTextClick through the menu listener set in initExtra. That method builds a Umeng web share
 * and opens its platform panel, and onActivityResult hands results back to the Umeng SDK.
 * onDestroy tears the WebView down, and back presses walk the page history before leaving.
 */
package com.valtador.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

/**
 * 免费改简历
 */
public class ModifyCVActivity extends BaseActivity implements OnIdTextClickListener {

    private WebView webView = null;
    private ProgressView progressView;
    private String shareImageUrl = null;
    /**
     * Page shown in the WebView; initData appends the user id for logged-in users, so id 42 gives
     * "…/InfoCountdown?userId=42".
     */
    private String countdownUrl = "https://www.careerapp.example/app/article/InfoCountdown";
    /**
     * Link that is shared, and it is also appended to the share description text.
     */
    private String preemptiveUrl = "https://www.careerapp.example/wx/article/preemptive";

    @Override
    protected void initData() {
        setTitleText("老司机免费改简历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        showMenuIcon(R.drawable.z_sel_titlebar_share_150);

        // Needs progressView already looked up, so initView has to have run first.
        webView.setWebViewClient(new ResumeWebViewClient(webView, progressView, this, 0));
        if (UserSession.isLoggedIn()) {
            countdownUrl += "?userId=" + UserSession.getUserId();
        }
        // Anonymous users load the bare URL with no query string.
        webView.loadUrl(countdownUrl);
    }

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initExtra() {
        // Makes taps on the share menu icon call onIdTextClick on this activity.
        setMenuClickListener(this);
        // Received page titles are only logged; the title bar keeps the fixed text set in
        // initData.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
            }

        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Umeng share SDK finish platform flows that return through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the progress_view and webView ids that initView looks up.
        setContentView(R.layout.activity_topic_details);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Teardown order: blank the page, clear history, detach from the parent, destroy, then
            // null the field so the guard skips any second pass.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and only falls through to the default
        // handling when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onIdTextClick(final int id, String title) {
        // A fresh share card is built on every tap; the clicked id and title are not used.
        UMWeb web = new UMWeb(preemptiveUrl);
        web.setTitle("快来抢投，老司机帮你免费改简历啦");
        web.setThumb(new UMImage(this, shareImageUrl));
        web.setDescription("现推出限时免费精修简历服务（限20名），为写简历无从下手、求职无门的同学挖掘闪光点、优化简历" + preemptiveUrl);
        // The panel offers six platforms, and the callbacks are empty, so success, failure and
        // cancel all leave the screen unchanged.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                .setCallback(new UMShareListener() {
                    /**
                     * @descrption 分享开始的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    /**
                     * @descrption 分享成功的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    /**
                     * @descrption 分享失败的回调
                     * @param platform 平台类型
                     * @param t 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    /**
                     * @descrption 分享取消的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .open();
    }
}
