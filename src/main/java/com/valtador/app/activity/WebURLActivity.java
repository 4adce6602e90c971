/*
 * Hosts a web page in an AdvancedWebView and turns the title-bar menu into a share button for that
 * page. initListener reads the target address and mode from the launching Intent. initData wires
 * the title handling and a ResumeWebViewClient, then loads the page. onIdTextClick later picks one
 * of three share paths from shareType and the loaded address: a fetched resume summary, fixed text
 * for a class page, or text fetched from the server for a raffle page. Each path ends in a share
 * panel built by the share SDK.
 */
package com.valtador.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.GetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ReShareResum;
import com.valtador.app.bean.common.ShareResum;
import com.valtador.app.config.ApiUrls;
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
 * Also acts as the web view's listener and the title-bar menu's click listener, so both are
 * registered with this in initData and initExtra.
 */
public class WebURLActivity extends BaseActivity implements OnIdTextClickListener, AdvancedWebView.Listener {

    private AdvancedWebView webView = null;

    // 主干URL地址   对应显示的内容属于web网站url
    private String defaultUrl = "https://www.campus-jobs.example/";
    /**
     * Address to load; initListener may replace it, and onIdTextClick checks path fragments
     * against this stored value, not the page currently shown, to choose a share.
     */
    private String url = "https://www.campus-jobs.example/";
    private String title;
    /**
     * Last title the page reported; kept whole even when only the part before "||" is displayed.
     */
    private String pageTitle;
    private String resumeId;
    /**
     * 1 selects resume mode, where onResume reloads resume data and the menu shares the resume; 0
     * is used when the Intent carries no "type" extra.
     */
    private int shareType = 0;

    private ProgressView progressView;

    /**
     * Created only in initData; onResume depends on it being set when shareType is 1.
     */
    private ResumeWebViewClient pageHelper;

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        webView = (AdvancedWebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {

        // A missing or empty "url" extra leaves the default address in place; "title" may stay
        // null, and initData then shows a fixed fallback title.
        String intentUrl = getIntent().getStringExtra("url");
        resumeId = getIntent().getStringExtra("resumeId");
        shareType = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(intentUrl)) {
            url = intentUrl;
            // Any value not starting with "http" (which also covers "https") is treated as
            // relative, so "share/x" becomes the app base path followed by "share/x".
            if (!intentUrl.startsWith("http")) {
                url = "https://cn.campus-jobs.example/app/" + url;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
        // Forwarded to the share SDK as well, so a share returning through an activity result is
        // reported back to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false result from the web view means it consumed the press itself, so the activity
        // stays open; only true lets the normal back handling finish it.
        if (!webView.onBackPressed()) { return; }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key release first steps back through the page history; the key reaches the
        // default handling only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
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
        // In resume mode the page data is refreshed on every resume, so changes made in another
        // screen show up on return.
        if (shareType == 1) {
            pageHelper.loadResumeData();
        }
    }


    @Override
    protected void initData() {
        //初始化标题栏
        setTitleText(title == null ? "详情" : title);

        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        // The static switch exists only from API 19, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView.setListener(this, this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
                pageTitle = title;
                // The page may put extra text after "||": "Offer A||Details" shows "Offer A".
                // split takes a regex, so the pipes are escaped.
                if (pageTitle.contains("||")) {
                    setTitleText(pageTitle.split("\\|\\|")[0]);
                } else {
                    setTitleText(pageTitle);
                }
            }
        });

        // The client receives the mode and resume id so it can load resume data itself, and it
        // drives progressView while pages load.
        pageHelper = new ResumeWebViewClient(webView, progressView, this, shareType, resumeId);
        webView.setWebViewClient(pageHelper);
        ToastUtil.logDebug("loadUrl = " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onPageStarted(String url, Bitmap bitmap) {

    }

    @Override
    protected void initExtra() {
        setMenuClickListener(this);
    }

    @Override
    public void onIdTextClick(int id, String text) {
        // Resume mode wins over the address checks; if no branch matches, the click does nothing.
        if (shareType == 1) {
            shareResume();
        } else if (url.contains("listenMicroclass/info")) {
            // An image URL is passed, so the resource id 0 is never used as the thumbnail.
            shareWebPage("搬个小板凳，我们一起听微课吧", "每周四定期邀请各界大咖专家深扒猛料，揭秘业界风云。他们当中既有名企资深HR，也有专家学者，亦或行业内的翘楚授课风格多变，时而谈笑风生地侃大山，时而深入浅出地剖析", "https://www.campus-jobs.example/static/weixin/images/app_share.jpg", 0, url);
        } else if (url.contains("raffle/main")) {
            shareRaffle();
        }
    }

    private void shareRaffle() {


        // Local name shadows the field, so the request goes to this share-text endpoint while the
        // page address stays unchanged.
        String url = "https://cn.campus-jobs.example/app/share/bean";
        RequestFactory.optionalUserRequest(url).tag(this)
                .params("type", "raffle")
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String content, Call call, Response response) {
                        // A null parse result or a false success flag ends here silently with no
                        // share; only a success without an entity shows the error toast before
                        // sharing.
                        ReShareResum shareResum = new Gson().fromJson(content, ReShareResum.class);
                        if (shareResum != null) {
                            if (shareResum.isSuccess()) {
                                ShareResum resum = shareResum.getEntity();
                                if (resum != null) {
                                    String shareTitle = resum.getShareTitle();
                                    String shareDesc = resum.getShareDesc();
                                    // The server supplies the title and description; the thumbnail
                                    // always comes from the bundled drawable because shareImg is
                                    // null.
                                    shareWebPage(shareTitle, shareDesc, null, R.drawable.choujiang_share_icon, "https://wx.campus-jobs.example/wx/raffle/main");
                                } else {
                                    ToastUtil.showToast(context, "数据异常");
                                    shareWebPage("【就业星抽奖专区】我正在抽1500元课程，你也赶快来参与吧！", "华为认证课程抽奖即可获得！看谁运气更好！", null, R.drawable.choujiang_share_icon, "https://wx.campus-jobs.example/wx/raffle/main");
                                }
                            }
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                        // A failed request still opens the share panel with the same fixed raffle
                        // text used for a missing entity.
                        shareWebPage("【就业星抽奖专区】我正在抽1500元课程，你也赶快来参与吧！", "华为认证课程抽奖即可获得！看谁运气更好！", null, R.drawable.choujiang_share_icon, "https://wx.campus-jobs.example/wx/raffle/main");
                    }
                });
    }

    private void shareResume() {
        // Address built from resumeId; it is read from the Intent and may be null.
        String url = ApiUrls.getDiagnoseShareUrl(resumeId);
        RequestFactory.optionalUserRequest(url).tag(this).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String content, Call call, Response response) {
                ReShareResum shareResum = new Gson().fromJson(content, ReShareResum.class);
                // Only the success flag is checked before reading the entity; an unsuccessful
                // response shows nothing.
                if (shareResum.isSuccess()) {
                    ShareResum resum = shareResum.getEntity();
                    // An empty real name counts as too little resume data, and the user gets a
                    // toast instead of a share panel.
                    if (resum != null && !TextUtils.isEmpty(resum.getRealname())) {

                        // The title joins the real name and the awarded level into one sentence,
                        // and the shared link carries the same resumeId.
                        String shareTitle = resum.getRealname() + "已经成功参与了简历诊断，并获得了" + resum.getLevel() + "称号，你也来测一测吧！";
                        String shareMediaUrl = "https://wx.campus-jobs.example/wx/resume/todiagnose?resumeId=" + resumeId;
                        UMWeb web = new UMWeb(shareMediaUrl);
                        web.setTitle(shareTitle);//标题
                        web.setThumb(new UMImage(WebURLActivity.this, "https://cn.campus-jobs.example/static/weixin/images/app_share.jpg"));  //缩略图
                        web.setDescription("这可能是最专业的简历评测了，戳这里开启测试，手慢无..." + shareMediaUrl);//描述


                        // The same six share targets as in shareWebPage are offered, and every
                        // share callback is left empty, so results are not reported to the user.
                        new ShareAction(WebURLActivity.this).withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA media) {}

                                    @Override
                                    public void onResult(SHARE_MEDIA media) {}

                                    @Override
                                    public void onError(SHARE_MEDIA media, Throwable throwable) {}

                                    @Override
                                    public void onCancel(SHARE_MEDIA media) {}
                                }).open();
                    } else {
                        ToastUtil.showToast(context, "亲，您的简历信息太少了");
                    }

                }
            }
        });
    }

    /**
     * resureRes is used only as the thumbnail when shareImg is null; otherwise the image at the
     * shareImg URL is used.
     */
    private void shareWebPage(String shareTitle, String shareDesc, String shareImg, int resureRes, String shareUrl) {
        ToastUtil.logDebug("sharing...");
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        if (shareImg == null) {
            web.setThumb(new UMImage(this, resureRes));
        } else {
            web.setThumb(new UMImage(this, shareImg));
        }
        web.setDescription(shareDesc + shareUrl);


        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {}

                    @Override
                    public void onResult(SHARE_MEDIA media) {}

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {}

                    @Override
                    public void onCancel(SHARE_MEDIA media) {}
                }).open();
    }


    @Override
    public void onPageError(int statusCode, String url, String directory) {
    }


    @Override
    public void onDownloadRequested(String event, String prams, String param, long val1, String val2, String val3) {

    }

    @Override
    public void onPageFinished(String s) {

    }

    @Override
    public void onExternalPageRequest(String s) {

    }
}
