/*
 * Shows one microclass web page in a WebView and lets the user share that same page as a link
 * card. initData loads shareUrl and shows the loading layer, which is handed with the WebView to
 * ResumeWebViewClient. The chrome client copies each received page title into the title bar. The
 * title-bar menu listener is this activity, so its onIdTextClick opens the share panel. The back
 * key steps through the WebView history before leaving the screen.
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
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

public class WCourseActivity extends BaseActivity implements OnIdTextClickListener {
    private WebView webView = null;
    private ProgressView progressView = null;
    /**
     * The same address is both loaded in the WebView and used as the share link, so changing it
     * changes both.
     */
    private String shareUrl = "https://www.careerapp-web.example/app/listenMicroclass/info/1";

    @Override
    public void onIdTextClick(int id, String text) {
        // The id and text arguments are ignored; every menu click builds the same card.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("搬个小板凳，我们一起听微课吧");
        web.setThumb(new UMImage(WCourseActivity.this, "https://www.careerapp.example/static/weixin/images/app_share.jpg"));
        String desc = "每周四定期邀请各界大咖专家深扒猛料，揭秘业界风云。他们当中既有名企资深HR，也有专家学者，亦或行业内的翘楚授课风格多变，时而谈笑风生地侃大山，时而深入浅出地剖析";
        // The thumbnail image address is appended to the description after four spaces.
        desc += "    " + "https://www.careerapp-web.example/static/weixin/images/app_share.jpg";
        web.setDescription(desc);
        // Offers six share targets; the listener methods are empty, so the outcome of a share is
        // not reported back.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).open();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so that share flows returning through an activity
        // result can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page and clears history before the view is detached and destroyed;
            // nulling the field keeps the block from running twice.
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
        // Goes back in page history when possible; otherwise default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {
        // Starts with an empty title until onReceivedTitle supplies the page's own title.
        setTitleText("");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        showMenuIcon(R.drawable.z_sel_titlebar_share_150);
        webView.loadUrl(shareUrl);
        progressView.showLoadingLayout();
    }

    @Override
    protected void initExtra() {
        setMenuClickListener(this);
        webView.setWebViewClient(new ResumeWebViewClient(webView, progressView, context, 0));
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
                // A null title is skipped, so the previous title stays.
                if (title != null) {
                    setTitleText(title);
                }
            }
        });
    }
}
