/*
 * Lets the user enter a work-sample link for a resume attachment, verify that it answers over
 * HTTP, and save it to the server. The attachment bean, the resume and record ids and the link
 * index come from the launching Intent and are kept in fields. Tapping Save rejects a link that is
 * already in the list, then runs CheckLinkTask off the UI thread. Only a link that passes the
 * check reaches saveLink, and on success the updated bean is returned to the caller with
 * RESULT_OK.
 */
package com.valtador.app.activity.center.mycv.attach;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.AttachInfoVo;
import com.valtador.app.bean.center.mycv.LinksVo;
import com.valtador.app.bean.center.mycv.http.ResUpdateAttached;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.check.NetworkUtil;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 简历中添加附件-"作品链接"子项目-编辑
 *
 */
public class AttachAddWorkActivity extends BaseActivity {
    private EditText linkEdt;
    private TextView copyTextView;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Index of the link being edited, sent as linkIndex; it stays -1 when the Intent has no
     * "selectLinksIndex" extra.
     */
    private int selectLinksIndex = -1;


    private AttachInfoVo attachInfo = null;
    /**
     * Never null once initListener has run, so the duplicate check and the append in saveLink can
     * use it directly.
     */
    private List<LinksVo> worksLinks = null;
    private String commonId,resumeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_add_work);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputHelper.moveCursorToEnd(linkEdt);
    }

    @Override
    protected void initExtra() {
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                InputHelper.hideKeyboard(context, linkEdt);
                finish();
            }
        });

        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                // The trimmed text is compared to each stored link with an exact, case-sensitive
                // equals, so a match stops the save before any network work starts.
                String link = linkEdt.getText().toString().trim();
                for (LinksVo worksLink : worksLinks) {
                    if (link.equals(worksLink.getLink())) {
                        ToastUtil.showToast(context, "您已经添加过该作品链接");
                        return;
                    }
                }

                InputHelper.hideKeyboard(context, linkEdt);

                // The link is checked on a background thread because a network call on the UI
                // thread would block it; saving continues in onPostExecute.
                CheckLinkTask task = new CheckLinkTask();
                task.execute(link);
            }
        });

        linkEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps Save disabled while the field is empty. Leading or trailing spaces still
                // count as text here, even though they are trimmed before saving.
                if (!TextUtils.isEmpty(s)) {
                    setMenuEnabled(true);
                } else {
                    setMenuEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        linkEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current clipboard when the field is tapped. In both branches the paste
                // hint ends hidden.
                clipData = clipboardManager.getPrimaryClip();

                if(clipData == null)
                    return;

                // Only the first item's text is used; an item with no text, such as a URI-only
                // clip, falls to the else branch.
                if (clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                    copyTextView.setVisibility(View.GONE);

                    // 从数据集中获取（粘贴）第一条文本数据
                    String text = clipData.getItemAt(0).getText().toString();

                    copyTextView.setText(text);
                }else{
                    copyTextView.setVisibility(View.GONE);
                }

            }
        });

        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the clipboard text stored in the hint into the field, which also fires
                // the text watcher and enables Save.
                linkEdt.setText(copyTextView.getText().toString());
                copyTextView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initData() {
        setTitleText("添加作品链接");
        setMenuText("保存");
        // The menu ends up disabled, and the text watcher enables it once the field has text.
        setMenuEnabled(true);
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuEnabled(false);
    }

    @Override
    protected void initView() {
        linkEdt = (EditText) findViewById(R.id.works_link_edt);
        copyTextView = (TextView) findViewById(R.id.copy_text);

    }

    @Override
    protected void initListener() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        attachInfo = (AttachInfoVo) getIntent().getSerializableExtra("bean");
        // attachInfo must be present under "bean"; only its links list is replaced with an empty
        // one when it is missing.
        worksLinks = attachInfo.getWorksLinkLVData();
        if (worksLinks == null) {
            worksLinks = new ArrayList<LinksVo>();
        }
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");
        selectLinksIndex = getIntent().getIntExtra("selectLinksIndex",-1);

    }

    private void saveLink(final String link) {
        NSHttpParams params = new NSHttpParams();
        params.putUnique("userId", UserSession.getUserId());
        params.putUnique("id",commonId);
        // The index is sent as a string, for example "-1" when no index was passed in.
        params.putUnique("linkIndex",String.valueOf(selectLinksIndex));
        params.putUnique("link.link", link);
        params.putUnique("resumeId", resumeId);
        ToastUtil.logDebug(params.toString());
        final String url = "https://www.resume-app.example/app/link/update";
        RequestFactory.userRequest(url).tag(url).params(params).execute(
                new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        ResUpdateAttached resLink = gson.fromJson(s, ResUpdateAttached.class);
                        if (!resLink.isSuccess()) {
                            ToastUtil.showToast(context, resLink.getMessage());
                            return;
                        }
                        // The local list and the bean change only after the server reports
                        // success, so a failed request leaves the caller's data unchanged.
                        worksLinks.add(new LinksVo(link));
                        attachInfo.setWorksLinkLVData(worksLinks);

                        Intent intent = new Intent();
                        // The whole bean is returned under the same "bean" key it arrived with, so
                        // the caller can replace its own copy.
                        intent.putExtra("bean", attachInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                        selectLinksIndex = -1;
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }
                });
    }

    /**
     * Checks whether a link answers over HTTP and returns the check result together with the link
     * itself.
     */
    class CheckLinkTask extends AsyncTask<String, String, ResCommon> {

        public CheckLinkTask() {
        }

        // 运行在UI线程中，在调用doInBackground()之前执行
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
        @Override
        protected ResCommon doInBackground(String... params) {
            String val = params[0];
            boolean isValid = false;

            try {
                // This is a static setting that affects every HttpURLConnection in the process,
                // not just this request. With it off, a 301 or 302 is reported as the response
                // code instead of being followed.
                HttpURLConnection.setFollowRedirects(false);
                URL url = new URL(val);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // This call sends the request and blocks until the server's status line arrives.
                int responseCode = con.getResponseCode();
                ToastUtil.logDebug(responseCode + "");
                // 200, 301 and 302 count as valid, while any other code, such as 404 or 500, does
                // not.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    isValid = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isValid = false;
            }
            // The link is passed back in the message field, and onPostExecute reads it back with
            // getMessage.
            return new ResCommon(isValid, val);
        }

        // 当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中，在UI线程中运行，可以对UI空间进行设置
        @Override
        protected void onPostExecute(ResCommon valid) {
            super.onPostExecute(valid);

            if (valid.isSuccess()) {
                saveLink(valid.getMessage());
            } else if (!NetworkUtil.isNetworkAvailable(AttachAddWorkActivity.this.context)) {
                ToastUtil.showToast(context, "网络不可用");
            } else {
                ToastUtil.showToast(context, "该链接无效,请检查");
            }
        }
    }


}
