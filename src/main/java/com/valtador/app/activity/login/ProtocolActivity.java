/*
 * Shows a web page in an AdvancedWebView, by default the user agreement, and adds a share button
 * when the given title mentions 抽奖. The title and address come in as intent extras, which
 * initListener reads. initData then sets the title bar, configures the web view and loads the
 * page, so it needs initListener to have run first. Lifecycle and back-press events are passed on
 * to the web view. Tapping the menu fetches share text from the server and opens the Umeng share
 * panel, using fixed text when the request fails or returns no entity.
 */
package com.valtador.app.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.GetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ReShareResum;
import com.valtador.app.bean.common.ShareResum;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

import im.delight.android.webview.AdvancedWebView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册登录-用户协议
 */
public class ProtocolActivity extends BaseActivity implements AdvancedWebView.Listener {

    /**
     * Loaded when no "url" extra is supplied.
     */
    private final String DEFAULT_PROTOCOL_URL = "https://static.app-server.example/protocol/protocol.html";
    /**
     * Holds the "title" intent extra and may be null. onPageFinished checks it, and the page
     * titles seen in onReceivedTitle never change it.
     */
    private String title;
    /**
     * Holds the "url" intent extra. initData turns it into a full address, and shareWebLink
     * appends it to the share description.
     */
    private String url;
    private AdvancedWebView webView = null;
    /**
     * Created in initListener; initData sets its message.
     */
    private ProgressDialog progressDialog = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes the result on so the web view can handle results for requests it started.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false return means the web view dealt with the press itself, for example by going back
        // in its own history, so the activity stays open. Otherwise the default back behaviour
        // closes the screen.
        if (!webView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own teardown runs.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes in the reverse order of onPause: the activity first, then the web view.
        webView.onResume();
    }


    @Override
    protected void initView() {
        webView = (AdvancedWebView) findViewById(R.id.zqt_protocol_webView);
    }

    @Override
    protected void initData() {

        // 设置返回按钮图标
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // Shows 用户协议 when no title extra was given.
        final String tilStr = TextUtils.isEmpty(title) ? "用户协议" : title;
        setTitleText(tilStr);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Always loads from the network, so the page is never served from a stale cache.
        settings.setCacheMode(WebSettings. LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题

        // Registers this activity for the AdvancedWebView.Listener callbacks below.
        webView.setListener(this, this);

        ProgressView pv = (ProgressView) findViewById(R.id.progress_view);
        // The client receives the progress view found just above.
        webView.setWebViewClient(new ResumeWebViewClient(webView, pv, this, 0));

        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_PROTOCOL_URL;
        } else if (!url.startsWith("http")) {
            // 若没有域名仅有路径时，补全地址
            url = "https://www.app-server.example/app/" + url;
        }

        webView.loadUrl(url);
        // progressDialog is created in initListener, so that method must run before this one.
        progressDialog.setMessage("加载中...");
    }

    @Override
    protected void initListener() {

        progressDialog = new ProgressDialog(this);
        // title and url are read here so that initData can use them.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initExtra() {

        // The id and text of the click are ignored; every menu tap requests share info.
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                requestShareInfo();
            }
        });
        // The page's own title replaces the title bar text once it arrives.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
                // Keeps only the text before the first "||". For example, "抽奖||学途" shows as "抽奖".
                // The parameter hides the field, so the field title is unchanged.
                if(title.contains("||")) {
                    title = title.split("\\|\\|")[0];
                    setTitleText(title);
                }else{
                    setTitleText(title);
                }
            }
        });

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String s) {
    }

    @Override
    public void onPageFinished(String url) {
        ToastUtil.logDebug("onPageFinished:" + url);
        // 在抽奖页面时显示右上角分享图标
        if (!TextUtils.isEmpty(title) && title.contains("抽奖")) {
            showMenuIcon(R.drawable.z_sel_titlebar_share_150);
        }

    }


    /**
     * Asks the server for raffle share text and then opens the share panel. The local url hides
     * the field for the request only.
     */
    private void requestShareInfo() {
        String url = "https://www.app-server.example/app/share/bean";

        // Tagged with this activity and sent with type=raffle.
        GetRequest request = RequestFactory.optionalUserRequest(url).tag(this)
                .params("type", "raffle");
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                ReShareResum re = new Gson().fromJson(result, ReShareResum.class);
                // If the JSON does not parse or isSuccess is false, nothing is shared and no
                // message is shown.
                if (re != null && re.isSuccess()) {

                    ShareResum bean = re.getEntity();

                    // A successful response without an entity shows a toast and still shares the
                    // fixed fallback text.
                    if (bean == null) {
                        ToastUtil.showToast(context, "数据异常");


                        String shareTitle = "【学途抽奖专区】我正在抽1500元课程，你也赶快来参与吧！";
                        String shareContent = "华为认证课程抽奖即可获得！看谁运气更好！";
                        String shareImagePath = null;
                        int defaultResId = R.drawable.choujiang_share_icon;
                        String shareWebLink = "https://wx.app-server.example/wx/raffle/main";
                        shareWebLink(shareTitle, shareContent, shareImagePath, defaultResId, shareWebLink);
                    } else {
                        // Uses the server's title and description, but the link and image stay
                        // fixed.
                        String shareTitle = bean.getShareTitle();
                        String shareContent = bean.getShareDesc();
                        String shareImagePath = null;
                        int defaultResId = R.drawable.choujiang_share_icon;
                        String shareWebLink = "https://wx.app-server.example/wx/raffle/main";

                        shareWebLink(shareTitle, shareContent, shareImagePath, defaultResId, shareWebLink);
                    }
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // On failure the base handling runs first, then the same fixed text is shared.
                super.handleFailure(call, response, e);
                String shareTitle = "【学途抽奖专区】我正在抽1500元课程，你也赶快来参与吧！";
                String shareContent = "华为认证课程抽奖即可获得！看谁运气更好！";
                String shareImagePath = null;
                int defaultResId = R.drawable.choujiang_share_icon;
                String shareWebLink = "https://wx.app-server.example/wx/raffle/main";
                shareWebLink(shareTitle, shareContent, shareImagePath, defaultResId, shareWebLink);
            }
        });


    }

    /**
     * Wraps the link, title, thumbnail and description in a UMWeb and opens the share panel with
     * it.
     */
    private void shareWebLink(String shareTitle, String shareContent, String shareImagePath, int defaultResId, String shareWebLink) {
        ToastUtil.logDebug("sharing...");

        UMWeb web = new UMWeb(shareWebLink);
        web.setTitle(shareTitle);//标题
        UMImage image;
        // Every caller in this class passes null, so the thumbnail is always defaultResId.
        if (shareImagePath != null) {
            image = new UMImage(this, shareImagePath);
        } else {
            image = new UMImage(this, defaultResId);
        }
        web.setThumb(image);  //缩略图
        // The description is the share text followed by the page address held in the field url.
        web.setDescription(shareContent + url);//描述

        // Offers six platforms. The listener methods are empty, so share results, errors and
        // cancels produce no feedback.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY )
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

}
