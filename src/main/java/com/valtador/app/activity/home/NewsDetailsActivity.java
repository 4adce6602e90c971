/*
 * Shows one news article in a WebView and lets the user share it through the Umeng share panel.
 * The article comes either from a serialized NewsItem extra, which also supplies the share title,
 * description and image, or from separate newsId and classifyId string extras. Both ids feed
 * UrlBuilder.buildNewsUrl for the page load and for the shared link. The share fields start with
 * defaults, are filled from the NewsItem, and shareTitle is overwritten again by the page title
 * once the WebView reports it.
 */
package com.valtador.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.topic.NewsItem;
import com.valtador.app.config.UrlBuilder;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

public class NewsDetailsActivity extends BaseActivity implements OnIdTextClickListener {
    private WebView webView = null;
    private String shareTitle = "启程独家资讯";
    private String shareDescription = "我在启程app上发现了这条资讯，觉得很好，分享给你看看";
    private String shareImageUrl = null;
    private String newsId = null;
    private String classifyId = null;
    private NewsItem newsItem;
    private ProgressView progressView;

    @Override
    protected void initView() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListener() {
        newsItem = (NewsItem) getIntent().getSerializableExtra("item");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK so it can finish a share started from
        // this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {
        setBackIcon(R.drawable.z_sel_titlebar_back_150);//设置标题栏内容（返回icon）
        if (newsItem != null) {
            shareTitle = newsItem.getTitle();
            shareDescription = newsItem.getDescription();
            shareImageUrl = "https://static.careerapp.example" + newsItem.getPicture();
            String title = newsItem.getClassifyName();
            setTitleText(title != null ? title : "资讯详情");//标题显示newsItem的分类名称。无则显示“资讯详情”
            newsId = String.valueOf(newsItem.getId());//新闻id
            classifyId = String.valueOf(newsItem.getClassifyId());//分类id
            showMenuIcon(R.drawable.z_sel_titlebar_share_150);//显示标题栏的分享按钮
        } else {
            setTitleText("资讯详情");
            newsId = getIntent().getStringExtra("newsId");
            classifyId = getIntent().getStringExtra("classifyId");
        }
        // A combined id such as "123#7" splits into newsId "123" and classifyId "7", replacing any
        // classifyId read earlier.
        if (newsId != null && newsId.contains("#")) {//如果新闻id含有　#
            String[] nida = newsId.split("#");
            newsId = nida[0];
            classifyId = nida[1];
        }
        webView.loadUrl(UrlBuilder.buildNewsUrl(classifyId, newsId));//根据新闻id，分类id，拼接url

    }

    /**
     * 设置监听器与WebView的客户端
     */
    @Override
    protected void initExtra() {
        setMenuClickListener(this);//设置标题栏分享按钮监听器
        webView.setWebViewClient(new ResumeWebViewClient(webView, progressView, context, 0));//设置用于处理各种通知&请求事件的类
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {//当加载的网页接收到标题时回调
                super.onReceivedTitle(view, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
                // The loaded page's title replaces the NewsItem title, so a share made after the
                // page loads uses the page's own heading.
                shareTitle = title;
            }
        });

    }

    @Override
    public void onIdTextClick(int id, String text) {
        // The share icon is only shown when a NewsItem was passed; a missing or empty image URL
        // falls back to a generic app image.
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImageUrl = "https://www.careerapp.example/static/weixin/images/app_share.jpg";
        }
        UMWeb umWeb = new UMWeb(UrlBuilder.buildNewsUrl(classifyId, newsId));//打开分享后点击分享内容时，跳转到此链接
        umWeb.setTitle(shareTitle);//　分享标题
        umWeb.setThumb(new UMImage(this, shareImageUrl));//分享内容的图标
        umWeb.setDescription(shareDescription + UrlBuilder.buildNewsUrl(classifyId, newsId));//描述+分享内容的网址

        // Offers WeChat, WeChat Moments, QQ, QZone, Sina Weibo and Alipay; no callback is
        // registered, so this screen gets no report of the share outcome.
        new ShareAction(this)
                .withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                .setCallback(null)
                .open();
    }

}
