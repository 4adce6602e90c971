/*
 * Shows a résumé attachment in a WebView from the URL passed in the launching Intent, and offers a
 * menu to delete that résumé or to start a re-upload. initListener reads the Intent extras urls,
 * resumeId and cvTotalCount into fields. initData loads urls, and the menu handlers use the other
 * two. menuBgLayout is a toggled menu panel that each menu action hides before acting. Deleting
 * posts userId and resumeId to the server and closes the screen on success, but it is refused
 * locally when cvTotalCount is 1 or less.
 */
package com.valtador.app.activity.center.mycv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.attachedfile.UploadAttachedFileTipActivity;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;

import okhttp3.Call;
import okhttp3.Response;

public class PreviewCVActivity extends BaseActivity {
    private WebView webView;
    private ProgressView progressView;
    private View menuBgLayout, menuDelLayout, menuUpdateLayout;

    private String urls, resumeId;
    private int cvTotalCount;

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressView = (ProgressView) findViewById(R.id.progressView);
        menuBgLayout = findViewById(R.id.menu_bg_layout);
        menuDelLayout = findViewById(R.id.menu_del_layout);
        menuUpdateLayout = findViewById(R.id.menu_update_layout);
    }

    @Override
    protected void initListener() {
        // cvTotalCount defaults to 0 when the extra is absent, which makes confirmDelete treat
        // this résumé as the last one and refuse to delete it.
        urls = getIntent().getStringExtra("urls");
        resumeId = getIntent().getStringExtra("resumeId");
        cvTotalCount = getIntent().getIntExtra("cvTotalCount", 0);
    }

    @Override
    protected void initData() {
        // Start with the dropdown menu hidden; the title-bar menu text "更多" toggles it.
        menuBgLayout.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        setTitleText(TextUtils.isEmpty(title) ? "简历附件预览" : title);
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuText("更多");
        ToastUtil.logDebug("url：" + urls);
        // With no URL there is nothing to load, so only the no-data error layout is shown and the
        // WebView is never configured; the menu still works.
        if (TextUtils.isEmpty(urls)) {
            progressView.showErrorLayout(R.drawable.x_error_nodata, "附件不能预览");
            return;
        }
        // Passing true discards disk-cached files as well as the memory cache, so the attachment
        // is fetched again rather than shown from an earlier copy.
        webView.clearCache(true);
        // The custom client keeps followed links inside this WebView and hides progressView once a
        // page finishes.
        webView.setWebViewClient(new PreviewWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport plus overview mode lays the page out at its own width and then zooms out
        // so the whole width fits on screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 支持缩放，但不显示缩放控件
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(urls);
    }

    @Override
    protected void initExtra() {
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String content) {
                // Each tap on the title-bar menu flips the panel between GONE and VISIBLE.
                menuBgLayout.setVisibility(menuBgLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        menuBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuBgLayout.setVisibility(View.GONE);
            }
        });
        menuDelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuBgLayout.setVisibility(View.GONE);
                // Concatenating with "" turns a missing resumeId into the text "null" rather than
                // passing null on.
                confirmDelete(resumeId + "");
            }
        });
        menuUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuBgLayout.setVisibility(View.GONE);
                // The picked index selects the flag extra: 0 sends "mobile", 1 sends "computer",
                // and the tip screen opens either way.
                final String[] items = {"手机上传", "电脑上传"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择上传方式");     //设置标题
                builder.setCancelable(true);  //设置内容可被取消（点返回键或其他地方）
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, UploadAttachedFileTipActivity.class);
                        if (which == 0) {
                            intent.putExtra("flag", "mobile");
                        } else if (which == 1) {
                            intent.putExtra("flag", "computer");
                        }
                        startActivity(intent);
                    }
                });
                builder.create();  // 创建对话框
                builder.show();    // 显示对话框

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_cv);
    }

    private void confirmDelete(final String id) {
        // With one résumé or fewer, only a notice with a no-op button is built and no delete
        // request is sent.
        if (cvTotalCount <= 1) {
            DialogView onlyOneDialog = new DialogView(context);
            onlyOneDialog.setCancelable(false);
            onlyOneDialog.setTitle("\n亲，您只剩下1份简历了，无法删除哦！\n");
            onlyOneDialog.setLeftButton("确定", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                }
            });
            return;
        }
        DialogView dialogView = new DialogView(context);
        dialogView.setCancelable(false);
        dialogView.setTitle("\n您确定删除这份简历吗\n");
        dialogView.setLeftButton("确定", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                // On server success the activity finishes; a server refusal shows its message; a
                // network failure shows a generic toast.
                RequestFactory.userRequest("https://www.resume-app.example/app/ajax/del/resume").params("userId", UserSession.getUserId()).params("resumeId", id).execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {
                        ResCommon data = new Gson().fromJson(response, ResCommon.class);
                        boolean success = data.isSuccess();
                        if (success) {
                            finish();
                        } else {
                            ToastUtil.showToast(context, data.getMessage() + "");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }
                });
            }
        });
        dialogView.setRightButton("取消", new DialogView.ClickListener() {
            @Override
            public void onClick2() {

            }
        });
        // Recolours the left "确定" (confirm) button text.
        dialogView.setLeftButtonTextColor(R.color.color99);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Replacing the attachment with an empty page first stops its content before the
            // history is cleared.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            // The view is detached from its parent on the line above before destroy(), as WebView
            // expects to be out of the view hierarchy when destroyed.
            webView.destroy();
            // Nulling the field makes the null check skip this teardown if the method runs again.
            webView = null;
        }
        super.onDestroy();
    }

    public class PreviewWebViewClient extends WebViewClient {
        //页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressView.gone();
        }

        //页面发生跳转时，调用该方法
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to another app; the transparent loading layout covers the page until
            // onPageFinished hides it.
            super.shouldOverrideUrlLoading(view, url);
            progressView.setBackgroundColor(0);   // 透明
            progressView.showLoadingLayout();
            view.loadUrl(url);//当点击一个链接时，仍交给WebView来加载这个链接指向的网页
            //表示WebView已经处理该事件了
            return true;
        }
    }
}
