/*
 * Loads a web page, either from the "url" intent extra or from a default address. While it loads,
 * it watches each resource for a .png or .jpg address and keeps the last one whose URL does not
 * contain "logo". Tapping the title bar share icon opens a share panel with that image, but only
 * after one has been captured. The back key steps through web history before leaving the screen.
 */
package com.valtador.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

/**
 * Describe: 简历诊断结果
 */

public class ResumPhotoActivity extends BaseActivity implements OnIdTextClickListener {
    private WebView webView = null;
    private ProgressView progressView;
    private String defaultUrl = "https://www.careerapp.example/";
    /**
     * Starts as the default address and is replaced in initListener when the intent carries "url".
     */
    private String url =defaultUrl;

    /**
     * Stays null until a matching image loads. Each later match overwrites it, so it holds the
     * most recent one.
     */
    private String imageUrl=null;
    private int progressStyle = 0;

    private void showShareDialog() {
        // The same address is used for both the shared image and its thumbnail. The callbacks are
        // empty, so share outcomes are ignored.
        UMImage image = new UMImage(ResumPhotoActivity.this, imageUrl);//网络图片
        image.setThumb(new UMImage(ResumPhotoActivity.this, imageUrl));

        new ShareAction(this).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        //分享开始的回调
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                }).open();
    }

    class ImageCaptureWebViewClient extends ResumeWebViewClient {

        public ImageCaptureWebViewClient(WebView web_view, ProgressView prog,  Context ctx, int prog_style) {
            super(web_view, prog, ctx, prog_style);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // The match is case-sensitive and sees the whole URL. "a.png?x=1" and "A.JPG" do not
            // match, and any URL containing "logo" anywhere is skipped.
            if ((url.endsWith(".png") || url.endsWith(".jpg")) && !url.contains("logo")) {
                imageUrl = url;
                ToastUtil.logDebug("catch image url " + url);
            }
        }
    }

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {
        String _url = getIntent().getStringExtra("url");
        // Only a missing extra keeps the default. An empty string would replace it.
        if (_url != null) {
            url = _url;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share library so it can finish a share flow that returned to
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the page has history, the back key goes back a page instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void initData() {
        setTitleText("简历诊断结果");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        showMenuIcon(R.drawable.z_sel_titlebar_share_150);

        // The client is installed before loadUrl, so resources of the first page are already
        // watched for images.
        webView.setWebViewClient(new ImageCaptureWebViewClient(webView, progressView, this, progressStyle));
        ToastUtil.logDebug("loadUrl = " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void initExtra() {
        setMenuClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
            }
        });
    }

    @Override
    public void onIdTextClick(int id, String text) {
        // Ignores taps until an image address has been captured. id and text are not used.
        if (!TextUtils.isEmpty(imageUrl)) {
            showShareDialog();
        }
    }
}
