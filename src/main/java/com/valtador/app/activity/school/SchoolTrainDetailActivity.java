/*
 * Shows a training course's detail page: it fetches the course description by line id, loads the
 * returned content and student-image URLs into two web views, and offers sign-up and share
 * buttons. Intent extras read in initListener (title, list type, line id, class id) drive both the
 * request sent on every onStart and the sign-up path. A successful parse stores trainDes, which
 * both click handlers require before acting. Any failure goes to showError, whose panel button
 * reloads. Both web views are kept in step with the activity lifecycle and are torn down in
 * onDestroy.
 */
package com.valtador.app.activity.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.activity.school.ResTrainDes;
import com.valtador.app.bean.activity.school.TrainDesVo;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;

import im.delight.android.webview.AdvancedWebView;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolTrainDetailActivity extends BaseActivity implements AdvancedWebView.Listener {

    private ProgressView progressView;
    private AdvancedWebView contentWebView = null;
    private AdvancedWebView stuImgWebView = null;
    private SwipeRefreshLayout refreshLayout;
    private TextView signUpTv;
    private View shareTv;
    /**
     * Course line id from the intent; 0 means none was passed, and onStart then shows the error
     * panel instead of requesting.
     */
    private int lineId = 0;
    private String title = "";

    /**
     * Selects the sign-up path: 3 opens payment, 1 or 2 opens the offline sign-up screen, and any
     * other value does nothing on click.
     */
    private int listType;
    private int classId = 0;

    /**
     * Stays null until a response with state "success" and a non-null entity arrives; the sign-up
     * and share handlers refuse to act while it is null.
     */
    private TrainDesVo trainDes = null;

    private void loadDetail() {
        final String url = "https://www.course-portal.example/app/lineCourse/desc";

        // Sends lineId, listType as a string and the current user id; a malformed body makes Gson
        // throw inside handleDetailResponse, which is caught here and shown as the page-not-found
        // hint.
        RequestFactory.userRequest(url)
            .tag(this)
            .params("lineId", lineId)
            .params("type", String.valueOf(listType))
            .params("userId", UserSession.getUserId())
            .execute(new StringResultCallback(context) {
                @Override
                public void handleRequest(BaseRequest data) {}

                @Override
                public void handleSuccess(String s, Call call, Response response) {
                    try {
                        handleDetailResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("访问的页面不存在");
                    }
                }

                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                    showError("网络累了，想歇歇~");
                }

                // Runs after success and failure alike, so the pull-to-refresh spinner started by
                // the retry button always stops.
                @Override
                public void handleAfter(@Nullable String s, @Nullable Exception e) {
                    refreshLayout.setRefreshing(false);
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each result is forwarded to both web views so whichever one opened a file picker can
        // receive the picked file.
        contentWebView.onActivityResult(requestCode, resultCode, intent);
        stuImgWebView.onActivityResult(requestCode, resultCode, intent);
    }
    @Override public void onBackPressed() {
        // The default back action runs only when the content view reports that it did not handle
        // back itself.
        if (!contentWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_course_detail);
    }

    @Override protected void onDestroy() {
        // Each view is blanked, its history cleared and it is detached from its parent before
        // destroy, then the field is nulled.
        if (contentWebView != null) {
            contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentWebView.clearHistory();
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
            contentWebView.destroy();
            contentWebView = null;
        }
        if (stuImgWebView != null) {
            stuImgWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            stuImgWebView.clearHistory();
            ((ViewGroup) stuImgWebView.getParent()).removeView(stuImgWebView);
            stuImgWebView.destroy();
            stuImgWebView = null;
        }
        super.onDestroy();
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With history in the content view, back steps its page back and the key is consumed
        // instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override protected void onPause() {
        // Web views pause before super.onPause and resume after super.onResume, so they run only
        // while the activity is active.
        contentWebView.onPause();
        stuImgWebView.onPause();
        super.onPause();
    }
    @Override protected void onResume() {
        super.onResume();
        contentWebView.onResume();
        stuImgWebView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, returning from login or payment reloads the detail
        // and refreshes trainDes.
        if (lineId > 0) {
            loadDetail();
        }else {
            showError("访问的页面不存在");
        }
    }

    @Override
    protected void initData() {
        setTitleText("培训课程详情");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        // Both the error panel and the refresh layout start hidden; showError reveals them later.
        progressView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        contentWebView.setListener(this, this);
        stuImgWebView.setListener(this, this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));

    }

    @Override
    protected void initExtra() {
        signUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trainDes == null) {
                    ToastUtil.showToast(context, "课程详情获取错误~");
                    return;
                }
                // A logged-out user is sent to login and nothing else happens on this tap; the
                // next onStart reloads the detail for the new session.
                if (!UserSession.isLoggedIn()) {
                    startActivity(new Intent(context,LoginActivity.class));
                    return;
                }

                // For the paid type, buyType 1 means the user is already enrolled and buyType 2
                // means an order awaits payment; either stops before a second order is made.
                if(listType == 3) {
                    if (trainDes.getBuyType() == 1) {
                        ToastUtil.showToast(context, "您已报名该培训，请进入个人中心-我的培训查看");
                        return;
                    } else if (trainDes.getBuyType() == 2) {
                        ToastUtil.showToast(context, "您已报名该培训，请进入个人中心-我的订单完成支付");
                        return;
                    }
                }
               if(listType == 3){
                   String type = listType  == 2 ? "在线直播":(listType == 3 ? "视频指导":"线下培训");
                   Intent intent = new Intent(context , NewPayActivity.class);
                   // Name and detail go through InputHelper.safeSubstring over 0 to 40; the goods
                   // id is the class id taken from the response, not the classId extra.
                   PayParams payParams = new PayParams();
                   payParams.setGoodsName(InputHelper.safeSubstring(title, 0, 40));
                   payParams.setGoodsDetail(InputHelper.safeSubstring(type, 0, 40));
                   payParams.setGoodsPicUrl(trainDes.getMobileLogo());
                   payParams.setGoodsPrice(String.valueOf(trainDes.getPrice()));
                   payParams.setGoodsId(String.valueOf(trainDes.getClassId()));
                   payParams.setWxCallBackUrl("");
                   payParams.setGoodsType(Objective.lineOpenClass.toString());
                   payParams.setOrderType(OrderType.pay);
                   intent.putExtra("bean", payParams);
                   startActivity(intent);
                } else if (listType == 1 || listType == 2) {
                    // The offline sign-up screen gets the intent's classId and lineId plus the
                    // whole trainDes object.
                    Intent intent = new Intent(context, OffLineSignUpActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("list_type", listType);
                    intent.putExtra("title", title);
                    intent.putExtra("id", lineId);
                    intent.putExtra("data", trainDes);
                    startActivity(intent);
                }
            }
        });

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trainDes == null) {
                    ToastUtil.showToast(context, "课程班级错误~");
                    return;
                }
                // The shared link is the course content URL; the thumbnail URL is the static host
                // joined with the mobileLogo path, e.g. "/a.png" becomes the host followed by
                // "/a.png".
                UMWeb  web = new UMWeb(trainDes.getContent());
                web.setTitle(trainDes.getName());//标题
                web.setThumb(new UMImage(context, "https://static.course-portal.example"+trainDes.getMobileLogo()));  //缩略图
                // The description is the course title with the app-download link appended
                // directly, with no separator.
                web.setDescription(trainDes.getTitle()+"https://www.course-portal.example/app/toappdownload");//描述
                new ShareAction(SchoolTrainDetailActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                        .setCallback(null)
                        .open();
            }
        });

        // The content view's load progress is handed to this client together with progressView.
        ResumeWebViewClient resumeWebViewClient = new ResumeWebViewClient(contentWebView, progressView,context, 0);
        contentWebView.setWebViewClient(resumeWebViewClient);
        contentWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                ToastUtil.logDebug("onReceivedTitle ="+s);
                // getStringExtra returns null when the intent had no "title" extra; only then does
                // the page's own title replace the header.
                if (title == null)
                    setTitleText(s);
            }
        });
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        contentWebView = (AdvancedWebView) findViewById(R.id.webView1);
        stuImgWebView = (AdvancedWebView) findViewById(R.id.webView2);

        signUpTv = (TextView) findViewById(R.id.sign_up_tv);
        shareTv = findViewById(R.id.share_tv);
    }

    @Override
    protected void initListener() {
        // onStart needs these extras; without an "id" extra lineId stays 0 and the error panel
        // shows.
        title = getIntent().getStringExtra("title");
        listType =  getIntent().getIntExtra("list_type",0);
        lineId = getIntent().getIntExtra("id",0);
        classId = getIntent().getIntExtra("classId",0);
    }

    /**
     * The listener callbacks for both web views are left empty; page progress for the content view
     * goes through the client set in initExtra.
     */
    @Override
    public void onPageFinished(String url) {

    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    private void handleDetailResponse(String body) {
        // Gson returns null for an empty body, which falls to the same sold-out hint as a
        // non-success state.
        Gson gson = new Gson();
        ResTrainDes  resTrainDes= gson.fromJson(body, ResTrainDes.class);

        if (null!=resTrainDes && "success".equals(resTrainDes.getState())) {
            trainDes = resTrainDes.getEntity();
            if (null!=trainDes) {
                // The content URL fills the upper view and the stuImg URL the second, after which
                // the error panel is hidden.
                contentWebView.loadUrl(trainDes.getContent());
                stuImgWebView.loadUrl(trainDes.getStuImg());
                refreshLayout.setVisibility(View.GONE);
                progressView.gone();
            }else{
                showError("别愣着啦，好课程都被抢走了");
            }
        }else{
            showError("别愣着啦，好课程都被抢走了");
        }

    }

    /**
     * Shows the error panel with the given hint and a "去看看" button that reloads the detail.
     */
    private void showError(String hint) {
        refreshLayout.setVisibility(View.VISIBLE);
        progressView.visible();
        progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
        progressView.setText(hint);
        progressView.setButton("去看看",new ProgressView.OnButtonClickListener(){
            @Override
            public void onButtonClick() {
                loadDetail();
            }
        });
        // The match is on the exact network-failure text from handleFailure; for that case the
        // button becomes "再试试" and also starts the refresh spinner, which handleAfter stops.
        if ("网络累了，想歇歇~".equals(hint)) {
            progressView.setButton("再试试",new ProgressView.OnButtonClickListener(){
                @Override
                public void onButtonClick() {
                    refreshLayout.setRefreshing(true);
                    loadDetail();
                }
            });
        }
    }
}
