/*
 * Shows the signed-in user's resume list and lets them create, open, delete and download resumes,
 * and choose a default resume for job applications. Each onResume calls loadResumes, which posts
 * the user id and passes the reply to handleResumeResponse. That method parses the reply into a
 * MyResume and hands it to showResumes, which fills three fixed online slots and three fixed
 * attachment slots and rebinds their click and delete listeners. Delete, create and set-default
 * actions each post their own request; a successful delete reloads the list. The fields listCount
 * and selectIndex hold state from the last load, which the later dialogs and requests read. The
 * views are looked up in initView, so that must run before any network reply arrives.
 */
package com.valtador.app.activity.center.mycv.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.Gson;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.MyCVActivity;
import com.valtador.app.activity.center.mycv.PreviewCVActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.cvlist.MyResume;
import com.valtador.app.bean.center.mycv.cvlist.ResMyResume;
import com.valtador.app.bean.center.mycv.cvlist.Resume;
import com.valtador.app.bean.center.mycv.cvlist.ResumeDefaultVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.config.UrlBuilder;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Class desc: 我的简历
 */

public class MyCVListActivity1 extends BaseActivity {

    /**
     * The empty layout holds the loading, error and no-resume states, and the content layout holds
     * the resume rows. Every branch below shows one and hides the other, so only one is visible at
     * a time; both also start a reload on pull.
     */
    private SwipeRefreshLayout emptyRefreshLayout, contentRefreshLayout;

    /**
     * Shown inside the empty layout, as a loading spinner at first and later as an error or
     * no-resume message with an image.
     */
    private ProgressView progressView;

    /**
     * Three fixed slots for online resumes plus the "add" row; a slot is hidden rather than
     * removed when there is no resume for it.
     */
    private View onlineResume1Ly, onlineResume2Ly, onlineResume3Ly, onlineResumeAddLy;
    private TextView onlineResume1NameTv, onlineResume2NameTv, onlineResume3NameTv;
    private RatingBar onlineResume1StarRv, onlineResume2StarRv, onlineResume3StarRv;
    private TextView onlineResume1PercentTv, onlineResume2PercentTv, onlineResume3PercentTv;
    /**
     * Delete buttons for online slots 1 to 3; their listeners are rebound on each load so they
     * capture the current Resume.
     */
    private View delete1, delete2, delete3;

    /**
     * Three fixed slots for attachment resumes, plus a row shown only when there are none.
     */
    private View attachResume1Ly, attachResume2Ly, attachResume3Ly, attachResumeNoneLy;
    private TextView attachResume1NameTv, attachResume2NameTv, attachResume3NameTv;

    /**
     * Delete buttons for attachment slots 1 to 3, in the same order as attachResume1Ly to
     * attachResume3Ly.
     */
    private View delete4, delete5, delete6;

    /**
     * Row for picking the default resume; the name view shows the current choice and the hint view
     * shows a prompt when nothing is set.
     */
    private View defaultDeliverResumeLy;
    private TextView defaultDeliverResumeNameTv, hintDefaultDeliverResumeTv;

    PopupWindow popupWindow = null;

    View statusBarLayout;
    SwipeRevealLayout swipeRevealLayout;

    /**
     * Only inflates the layout; lookups, initial visibility and refresh listeners are done in
     * initView, initData and initExtra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cv_list);

    }

    /**
     * Reloads on every return to the screen, so edits made in MyCVActivity or PreviewCVActivity
     * show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadResumes();
    }

    /**
     * Progress dialog for the download in confirmDownload; it is created in onBefore and dismissed
     * and cleared in onAfter.
     */
    private ProgressDialog progressDialog;

    /**
     * Asks the user to confirm, then downloads the file at url through a FileCallback and opens it
     * in an external PDF viewer.
     */
    private void confirmDownload(final String url) {

        final DialogView dialog = new DialogView(context);
        dialog.setTitle("\n  您确定下载该附件简历吗  \n");
        dialog.setLeftButton("取消", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("确定", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                // Inside this listener, this refers to the anonymous ClickListener, so that object
                // becomes the request tag.
                PostRequest postRequest = RequestFactory.userRequest(url);
                PostRequest getRequest = (PostRequest) postRequest.tag(this);

                getRequest.execute(new FileCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage("简历下载中，请稍等..");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        progressDialog.setMax(100);
                        progressDialog.setProgress(10);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        ToastUtil.logDebug("file: " + file.getAbsolutePath());
                        // ACTION_VIEW with a file Uri and the application/pdf type lets any
                        // installed PDF viewer open the downloaded file; NEW_TASK is added as a
                        // flag on the intent.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }

                    @Override
                    public void onAfter(@Nullable File file, @Nullable Exception e) {
                        // Runs whether the download succeeded or failed, so the non-cancelable
                        // progress dialog is always closed.
                        super.onAfter(file, e);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Total resume count from the last successful load; it stays 0 until then. It controls the
     * delete guard, whether the add row creates a resume (below 3), and the cvTotalCount extra.
     */
    private int listCount = 0; // 简历总数

    /**
     * Asks for confirmation and then deletes the resume with resumeId on the server; on success it
     * reloads the whole list, so the slot views are refilled from fresh data.
     */
    private void deleteResume(final String resumeId) {

        // Blocks deleting the last resume. With listCount 1 or less, only an informational dialog
        // with a single do-nothing button appears, and no request is sent.
        if (listCount <= 1) {
            DialogView dialogView = new DialogView(context);
            dialogView.setCancelable(false);
            dialogView.setTitle("\n至少保留一份简历\n");
            dialogView.setLeftButton("确定", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    // 不做任何操作
                }
            });
            return;
        }

        DialogView dialogView = new DialogView(context);
        dialogView.setCancelable(false);
        dialogView.setTitle("\n您确定删除这份简历吗\n");
        // In this dialog the left button carries the confirm label and sends the delete, and the
        // right button is cancel; setLeftButtonTextColor below restyles the confirm button.
        dialogView.setLeftButton("确定", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                PostRequest postRequest = RequestFactory.userRequest("https://www.resumeapp.example/app/ajax/del/resume");

                // The server gets both the session user id and the resume id.
                postRequest.params("userId", UserSession.getUserId());
                postRequest.params("resumeId", resumeId);

                postRequest.execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();
                        ResCommon resCommon = gson.fromJson(result, ResCommon.class);
                        // A successful delete reloads instead of editing the slots locally, so
                        // listCount and every slot binding stay in line with the server.
                        if (resCommon.isSuccess()) {
                            loadResumes();
                        } else {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null to the toast.
                            ToastUtil.showToast(context, String.valueOf(resCommon.getMessage()));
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
                // 不做任何操作
            }
        });
        dialogView.setLeftButtonTextColor(R.color.color99);
    }

    /**
     * Turns a completion percentage into stars in half-star steps: integer division by 20 gives
     * whole stars, and any remainder adds half a star. Examples: 60 gives 3.0, 65 gives 3 + 0.5 =
     * 3.5, 1 gives 0.5, and 100 gives 5.0.
     */
    private float toRating(int percent) {
        // Zero or negative percentages give an empty rating instead of a negative value.
        if (percent <= 0) {
            return 0;
        }
        // percent / 20 is integer division done before the float conversion, so 79 gives 3, not
        // 3.95.
        float value = percent / 20;
        return value + (percent % 20 == 0 ? 0 : 0.5f);
    }

    /**
     * 获取简历列表
     */
    private void loadResumes() {

        String url = "https://www.resumeapp.example/app/resume/testAndList";
        // Here this is the activity, so the activity is the request tag.
        PostRequest postRequest = RequestFactory.userRequest(url);
        PostRequest getRequest = (PostRequest) postRequest.tag(this);

        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", UserSession.getUserId());

        getRequest.params(httpParams).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {

                // Parsing, error display and slot filling all happen in handleResumeResponse and
                // showResumes.
                handleResumeResponse(result);
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                // Both refresh layouts stop spinning, because the pull may have started on either
                // one depending on which one was visible.
                super.handleAfter(result, e);
                contentRefreshLayout.setRefreshing(false);
                emptyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // A network failure switches to the empty layout with a network error image and
                // message, hiding any rows shown earlier.
                super.handleFailure(call, response, e);
                contentRefreshLayout.setVisibility(View.GONE);
                emptyRefreshLayout.setVisibility(View.VISIBLE);

                progressView.showErrorLayout(R.drawable.x_error_resume, "网络累了，想歇歇~");

            }

        });
    }

    /**
     * Looks up every view used later. The view ids are spelled "defaut" in the layout, so the
     * lookups must match that spelling.
     */
    @Override
    protected void initView() {
        statusBarLayout = findViewById(R.id.statusBar_layout);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        contentRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.contentRefreshLayout);

        progressView = (ProgressView) findViewById(R.id.progressView);

        onlineResume1Ly = findViewById(R.id.online_resume_1_ly);
        onlineResume2Ly = findViewById(R.id.online_resume_2_ly);
        onlineResume3Ly = findViewById(R.id.online_resume_3_ly);
        onlineResumeAddLy = findViewById(R.id.online_resume_add_ly);

        onlineResume1NameTv = (TextView) findViewById(R.id.online_resume_1_name_tv);
        onlineResume2NameTv = (TextView) findViewById(R.id.online_resume_2_name_tv);
        onlineResume3NameTv = (TextView) findViewById(R.id.online_resume_3_name_tv);

        onlineResume1StarRv = (RatingBar) findViewById(R.id.online_resume_1_star_rv);
        onlineResume2StarRv = (RatingBar) findViewById(R.id.online_resume_2_star_rv);
        onlineResume3StarRv = (RatingBar) findViewById(R.id.online_resume_3_star_rv);
        onlineResume1PercentTv = (TextView) findViewById(R.id.online_resume_1_percent_tv);
        onlineResume2PercentTv = (TextView) findViewById(R.id.online_resume_2_percent_tv);
        onlineResume3PercentTv = (TextView) findViewById(R.id.online_resume_3_percent_tv);

        attachResume1Ly = findViewById(R.id.attach_resume_1_ly);
        attachResume2Ly = findViewById(R.id.attach_resume_2_ly);
        attachResume3Ly = findViewById(R.id.attach_resume_3_ly);
        attachResumeNoneLy = findViewById(R.id.attach_resume_none_ly);

        attachResume1NameTv = (TextView) findViewById(R.id.attach_resume_1_name_tv);
        attachResume2NameTv = (TextView) findViewById(R.id.attach_resume_2_name_tv);
        attachResume3NameTv = (TextView) findViewById(R.id.attach_resume_3_name_tv);

        defaultDeliverResumeLy = findViewById(R.id.defaut_deliver_resume_ly);
        defaultDeliverResumeNameTv = (TextView) findViewById(R.id.defaut_deliver_resume_name_tv);
        hintDefaultDeliverResumeTv = (TextView) findViewById(R.id.hint_defaut_deliver_resume_tv);

        delete1 = findViewById(R.id.delete1);
        delete2 = findViewById(R.id.delete2);
        delete3 = findViewById(R.id.delete3);
        delete4 = findViewById(R.id.delete4);
        delete5 = findViewById(R.id.delete5);
        delete6 = findViewById(R.id.delete6);
    }

    /**
     * Starts in the loading state: the empty layout is visible with a spinner and the content
     * layout is hidden until the first reply arrives.
     */
    @Override
    protected void initData() {
        setTitleText("我的简历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        emptyRefreshLayout.setColorSchemeResources(R.color.lightBlue);
        contentRefreshLayout.setColorSchemeResources(R.color.lightBlue);

        emptyRefreshLayout.setVisibility(View.VISIBLE);
        progressView.showLoadingLayout();
        contentRefreshLayout.setVisibility(View.GONE);

        // The add row starts visible; its click behavior is set later in showResumes, once
        // listCount is known.
        onlineResumeAddLy.setVisibility(View.VISIBLE);

    }

    /**
     * Both layouts reload the same way, so the user can pull whichever one is visible.
     */
    @Override
    protected void initExtra() {

        contentRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResumes();
            }
        });

        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResumes();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Parses the list reply and picks between the error state and showResumes. Any exception,
     * including malformed JSON or a null parse result, lands in the catch block and shows the
     * no-data state.
     */
    private void handleResumeResponse(String result) {
        try {
            Gson gson = new Gson();
            ResMyResume resMyResume = gson.fromJson(result, ResMyResume.class);
            boolean success = resMyResume.isSuccess();
            String message = resMyResume.getMessage();

            MyResume entity = resMyResume.getEntity();

            // A reply marked as failed, or one with no entity, shows the server's message both in
            // the error layout and as a toast.
            if (!success || entity == null) {
                contentRefreshLayout.setVisibility(View.GONE);
                emptyRefreshLayout.setVisibility(View.VISIBLE);

                progressView.showErrorLayout(R.drawable.x_error_resume, message);
                ToastUtil.showToast(context, message);
                return;
            }

            showResumes(entity);

        } catch (Exception e) {
            // The catch path shows a generic no-data message instead of the server message,
            // because the reply could not be read.
            e.printStackTrace();

            contentRefreshLayout.setVisibility(View.GONE);
            emptyRefreshLayout.setVisibility(View.VISIBLE);

            progressView.showErrorLayout(R.drawable.x_error_resume, "暂时还没有数据哦~");
        }

    }

    /**
     * Index in the default-resume name list that is currently chosen; -1 means none. showResumes
     * resets it on each load, and updateDefault sets it after a successful change.
     */
    int selectIndex = -1;

    /**
     * Fills the screen from one MyResume: first the empty or content state, then the add row, then
     * the online slots, then the attachment slots, and last the default-resume row. Listeners are
     * rebound on every call, so each one captures the Resume objects from the latest load.
     */
    private void showResumes(MyResume entity) {
        listCount = entity.getListCount();
        List<Resume> onlineList = entity.getOnlineList();
        final List<Resume> attachList = entity.getAttachList();
        final List<ResumeDefaultVo> resumeList = entity.getResumeList();

        // With no resumes at all, the no-resume message and a create button are shown, and the
        // method returns before any slot or default-row binding is done.
        if (listCount == 0) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.setText("亲，您还没有创建简历，赶紧去新建简历吧~");
            progressView.setImageBackgroundResource(R.drawable.x_error_resume);
            progressView.setButton("创建简历", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                }
            });
            contentRefreshLayout.setVisibility(View.GONE);
            return;
        } else {
            emptyRefreshLayout.setVisibility(View.GONE);
            contentRefreshLayout.setVisibility(View.VISIBLE);
        }

        // Fewer than three resumes lets the add row post a create request; at three or more it
        // only shows a limit toast. The check uses listCount, not onlineList.size().
        if (listCount < 3) {
            onlineResumeAddLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the row while the create request is in flight, so repeated taps
                    // cannot create more than one resume. handleAfter turns it back on.
                    onlineResumeAddLy.setClickable(false);

                    String url = "https://www.resumeapp.example/app/resume/create";
                    PostRequest postRequest = RequestFactory.userRequest(url);
                    PostRequest getRequest = (PostRequest) postRequest.tag(this);

                    HttpParams httpParams = new HttpParams();
                    httpParams.put("userId", UserSession.getUserId());

                    getRequest.params(httpParams).execute(new StringResultCallback(context) {

                        @Override
                        public void handleSuccess(String result, Call call, Response response) {

                            try {
                                Gson gson = new Gson();
                                ResCommon resCommon = gson.fromJson(result, ResCommon.class);
                                // On success the entity string is the new resume's id; an empty id
                                // ends the handler without opening anything.
                                String entity = resCommon.getEntity();

                                if (resCommon.isSuccess()) {
                                    if (TextUtils.isEmpty(entity)) {
                                        return;
                                    }

                                    Intent intent = new Intent(context, MyCVActivity.class);
                                    intent.putExtra("resumeId", entity);
                                    startActivity(intent);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void handleFailure(Call call, Response response, Exception e) {
                            super.handleFailure(call, response, e);
                            ToastUtil.showToast(context, "网络累了，想歇歇~");
                        }

                        @Override
                        public void handleAfter(@Nullable String result, @Nullable Exception e) {
                            super.handleAfter(result, e);
                            // Re-enables the add row after the request ends, whether it succeeded
                            // or failed.
                            onlineResumeAddLy.setClickable(true);
                        }
                    });
                }
            });
        } else {
            onlineResumeAddLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, "亲，最多只能创建3份简历哦！");
                }
            });
        }

        // A null or empty online list hides all three slots. Sizes 1 and 2 fill that many slots,
        // and any size of 3 or more fills exactly the first three, ignoring the rest.
        if (onlineList != null && onlineList.size() > 0) {
            if (onlineList.size() == 1) {
                final Resume resume1 = onlineList.get(0);
                onlineResume1Ly.setVisibility(View.VISIBLE);
                onlineResume2Ly.setVisibility(View.GONE);
                onlineResume3Ly.setVisibility(View.GONE);

                // A null entry hides its own slot instead of showing empty text.
                if (resume1 != null) {
                    onlineResume1NameTv.setText(String.valueOf(resume1.getResumeName()));
                    int percent = resume1.getPercent();
                    onlineResume1PercentTv.setText("(完整度：" + percent + "%)");
                    onlineResume1StarRv.setRating(toRating(percent));

                    // Tapping a row opens MyCVActivity with the resume id as a string; the delete
                    // button below passes the same id to deleteResume.
                    onlineResume1Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyCVActivity.class);
                            intent.putExtra("resumeId", String.valueOf(resume1.getId()));
                            startActivity(intent);
                        }
                    });
                    delete1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(resume1.getId()));
                        }
                    });
                } else {
                    onlineResume1Ly.setVisibility(View.GONE);
                }

            } else if (onlineList.size() == 2) {
                onlineResume1Ly.setVisibility(View.VISIBLE);
                onlineResume2Ly.setVisibility(View.VISIBLE);
                onlineResume3Ly.setVisibility(View.GONE);
                final Resume resume1 = onlineList.get(0);
                if (resume1 != null) {
                    onlineResume1NameTv.setText(String.valueOf(resume1.getResumeName()));
                    int percent = resume1.getPercent();
                    onlineResume1PercentTv.setText("(完整度：" + percent + "%)");
                    onlineResume1StarRv.setRating(toRating(percent));

                    onlineResume1Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyCVActivity.class);
                            intent.putExtra("resumeId", String.valueOf(resume1.getId()));
                            startActivity(intent);
                        }
                    });
                    delete1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(resume1.getId()));
                        }
                    });

                } else {
                    onlineResume1Ly.setVisibility(View.GONE);
                }

                final Resume resume2 = onlineList.get(1);
                if (resume2 != null) {
                    onlineResume2NameTv.setText(String.valueOf(resume2.getResumeName()));
                    int percent = resume2.getPercent();
                    onlineResume2PercentTv.setText("(完整度：" + percent + "%)");
                    onlineResume2StarRv.setRating(toRating(percent));

                    onlineResume2Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, MyCVActivity.class);
                            intent.putExtra("resumeId", String.valueOf(resume2.getId()));
                            startActivity(intent);
                        }
                    });
                    delete2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(resume2.getId()));
                        }
                    });
                } else {
                    onlineResume2Ly.setVisibility(View.GONE);
                }

            } else {
                // The else branch covers 3 or more online resumes; all three slots are shown, and
                // each is hidden again only if its entry is null.
                onlineResume1Ly.setVisibility(View.VISIBLE);
                onlineResume2Ly.setVisibility(View.VISIBLE);
                onlineResume3Ly.setVisibility(View.VISIBLE);
                final Resume resume1 = onlineList.get(0);
                if (resume1 != null) {
                    onlineResume1NameTv.setText(String.valueOf(resume1.getResumeName()));
                    int percent = resume1.getPercent();
                    onlineResume1PercentTv.setText("(完整度：" + percent + "%)");
                    onlineResume1StarRv.setRating(toRating(percent));

                    onlineResume1Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyCVActivity.class);
                            intent.putExtra("resumeId", String.valueOf(resume1.getId()));
                            startActivity(intent);
                        }

                    });
                    delete1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(resume1.getId()));
                        }
                    });

                } else {
                    onlineResume1Ly.setVisibility(View.GONE);
                }

                final Resume resume2 = onlineList.get(1);
                if (resume2 != null) {
                    onlineResume2NameTv.setText(String.valueOf(resume2.getResumeName()));
                    int percent = resume2.getPercent();
                    onlineResume2PercentTv.setText("(完整度：" + percent + "%)");
                    onlineResume2StarRv.setRating(toRating(percent));

                    onlineResume2Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyCVActivity.class);
                            intent.putExtra("resumeId", String.valueOf(resume2.getId()));
                            startActivity(intent);

                        }

                    });
                    delete2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(resume2.getId()));
                        }
                    });
                } else {
                    onlineResume2Ly.setVisibility(View.GONE);
                }

                final Resume resume3 = onlineList.get(2);
                if (resume3 != null) {
                    onlineResume3NameTv.setText(String.valueOf(resume3.getResumeName()));
                    int percent = resume3.getPercent();
                    onlineResume3PercentTv.setText("(完整度：" + percent + "%)");
                    onlineResume3StarRv.setRating(toRating(percent));

                    onlineResume3Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyCVActivity.class);
                            intent.putExtra("resumeId", String.valueOf(resume3.getId()));
                            startActivity(intent);

                        }

                    });
                    delete3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(resume3.getId()));
                        }
                    });
                } else {
                    onlineResume3Ly.setVisibility(View.GONE);
                }

            }

        } else {
            // No online resumes; the add row stays as set above, so the user can still create one.
            onlineResume1Ly.setVisibility(View.GONE);
            onlineResume2Ly.setVisibility(View.GONE);
            onlineResume3Ly.setVisibility(View.GONE);
        }

        /******************* attach resumes **********************/

        if (attachList != null && attachList.size() > 0) {
            // With at least one attachment, the none row is hidden, and slots fill in the same 1,
            // 2, 3-or-more pattern as the online list.
            attachResumeNoneLy.setVisibility(View.GONE);

            if (attachList.size() == 1) {
                attachResume1Ly.setVisibility(View.VISIBLE);
                attachResume2Ly.setVisibility(View.GONE);
                attachResume3Ly.setVisibility(View.GONE);

                final Resume attach1 = attachList.get(0);
                if (attach1 != null) {
                    attachResume1NameTv.setText(String.valueOf(attach1.getResumeName()));
                    attachResume1Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachResume = attach1.getResumeName();
                            String dowloadUrl = attach1.getDowloadUrl();

                            // Only an attachment with a non-empty download URL ending in .pdf
                            // opens a preview; any other tap does nothing.
                            if (TextUtils.isEmpty(dowloadUrl) || !dowloadUrl.endsWith(".pdf")) {
                                return;
                            }

                            Intent intent = new Intent(context, PreviewCVActivity.class);
                            // 附件简历传递全路径
                            intent.putExtra("urls", UrlBuilder.build(String.valueOf(attach1.getId())));
                            // The preview gets the full URL built by UrlBuilder from the id, the
                            // id itself, the total resume count and the display title.
                            intent.putExtra("resumeId", String.valueOf(attach1.getId()));
                            // Passing listCount gives the preview screen the same total that
                            // deleteResume checks here.
                            intent.putExtra("cvTotalCount", listCount);
                            intent.putExtra("title", attachResume);
                            startActivity(intent);
                        }

                    });

                    delete4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(attach1.getId()));
                        }
                    });

                }

            } else if (attachList.size() == 2) {

                attachResume1Ly.setVisibility(View.VISIBLE);
                attachResume2Ly.setVisibility(View.VISIBLE);
                attachResume3Ly.setVisibility(View.GONE);

                final Resume attach1 = attachList.get(0);
                if (attach1 != null) {
                    attachResume1NameTv.setText(String.valueOf(attach1.getResumeName()));
                    attachResume1Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachResume = attach1.getAttachResume();
                            String dowloadUrl = attach1.getDowloadUrl();

                            if (TextUtils.isEmpty(dowloadUrl) || !dowloadUrl.endsWith(".pdf")) {
                                return;
                            }

                            Intent intent = new Intent(context, PreviewCVActivity.class);
                            // 附件简历传递全路径
                            intent.putExtra("urls", UrlBuilder.build(String.valueOf(attach1.getId())));
                            intent.putExtra("resumeId", String.valueOf(attach1.getId()));
                            intent.putExtra("cvTotalCount", listCount);
                            intent.putExtra("title", attachResume);
                            startActivity(intent);
                        }

                    });
                    delete4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(attach1.getId()));
                        }
                    });
                }


                final Resume attach2 = attachList.get(1);
                if (attach2 != null) {
                    attachResume2NameTv.setText(String.valueOf(attach2.getResumeName()));

                    attachResume2Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachResume = attach2.getResumeName();
                            String dowloadUrl = attach2.getDowloadUrl();

                            if (TextUtils.isEmpty(dowloadUrl) || !dowloadUrl.endsWith(".pdf")) {
                                return;
                            }

                            Intent intent = new Intent(context, PreviewCVActivity.class);
                            // 附件简历传递全路径
                            intent.putExtra("urls", UrlBuilder.build(String.valueOf(attach2.getId())));
                            intent.putExtra("resumeId", String.valueOf(attach2.getId()));
                            intent.putExtra("cvTotalCount", listCount);
                            intent.putExtra("title", attachResume);
                            startActivity(intent);
                        }
                    });

                    delete5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(attach2.getId()));
                        }
                    });
                }

            } else {

                attachResume1Ly.setVisibility(View.VISIBLE);
                attachResume2Ly.setVisibility(View.VISIBLE);
                attachResume3Ly.setVisibility(View.VISIBLE);

                final Resume attach1 = attachList.get(0);
                if (attach1 != null) {
                    attachResume1NameTv.setText(String.valueOf(attach1.getResumeName()));
                    attachResume1Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachResume = attach1.getResumeName();
                            String dowloadUrl = attach1.getDowloadUrl();

                            if (TextUtils.isEmpty(dowloadUrl) || !dowloadUrl.endsWith(".pdf")) {
                                return;
                            }

                            Intent intent = new Intent(context, PreviewCVActivity.class);
                            // 附件简历传递全路径
                            intent.putExtra("urls", UrlBuilder.build(String.valueOf(attach1.getId())));
                            intent.putExtra("resumeId", String.valueOf(attach1.getId()));
                            intent.putExtra("cvTotalCount", listCount);
                            intent.putExtra("title", attachResume);
                            startActivity(intent);
                        }

                    });

                    delete4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(attach1.getId()));
                        }
                    });
                }

                final Resume attach2 = attachList.get(1);
                if (attach2 != null) {
                    attachResume2NameTv.setText(String.valueOf(attach2.getResumeName()));

                    attachResume2Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachResume = attach2.getResumeName();
                            String dowloadUrl = attach2.getDowloadUrl();

                            if (TextUtils.isEmpty(dowloadUrl) || !dowloadUrl.endsWith(".pdf")) {
                                return;
                            }

                            Intent intent = new Intent(context, PreviewCVActivity.class);
                            // 附件简历传递全路径
                            intent.putExtra("urls", UrlBuilder.build(String.valueOf(attach2.getId())));
                            intent.putExtra("resumeId", String.valueOf(attach2.getId()));
                            intent.putExtra("cvTotalCount", listCount);
                            intent.putExtra("title", attachResume);
                            startActivity(intent);
                        }
                    });

                    delete5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(attach2.getId()));
                        }
                    });
                }

                final Resume attach3 = attachList.get(2);
                if (attach3 != null) {
                    attachResume3NameTv.setText(String.valueOf(attach3.getResumeName()));

                    attachResume3Ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachResume = attach3.getResumeName();
                            String dowloadUrl = attach3.getDowloadUrl();

                            if (TextUtils.isEmpty(dowloadUrl) || !dowloadUrl.endsWith(".pdf")) {
                                return;
                            }

                            Intent intent = new Intent(context, PreviewCVActivity.class);
                            // 附件简历传递全路径
                            intent.putExtra("urls", UrlBuilder.build(String.valueOf(attach3.getId())));
                            intent.putExtra("resumeId", String.valueOf(attach3.getId()));
                            intent.putExtra("cvTotalCount", listCount);
                            intent.putExtra("title", attachResume);
                            startActivity(intent);
                        }

                    });
                    delete6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteResume(String.valueOf(attach3.getId()));
                        }
                    });
                }

            }

        } else {
            // 无附件简历
            attachResume1Ly.setVisibility(View.GONE);
            attachResume2Ly.setVisibility(View.GONE);
            attachResume3Ly.setVisibility(View.GONE);

            // With no attachments, all three slots are hidden, and the none row shows a dialog
            // explaining how to upload one.
            attachResumeNoneLy.setVisibility(View.VISIBLE);

            attachResumeNoneLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogView dialogView = new DialogView(context);
                    dialogView.setTitle("你目前未上传附件简历，如想选择附件\n简历，可登录示例招聘网站进行上传");
                    dialogView.setLeftButton("我知道了", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            // 不做任何操作
                        }
                    });
                }
            });

        }

        // Reset before each scan so that a default from an earlier load does not carry over.
        selectIndex = -1; //-1:未选择简历

        // Builds the names shown in the default-resume picker, in the same order as resumeList, so
        // picker index i matches resumeList.get(i).
        if (resumeList != null && resumeList.size() > 0) {
            List<String> nameList = new ArrayList<>();
            for (int i = 0; i < resumeList.size(); i++) {
                ResumeDefaultVo resumeDefaultVo = resumeList.get(i);
                nameList.add(String.valueOf(resumeDefaultVo.getResumeName()));
                // If more than one entry has defaultFlag 1, the last one wins, because the loop
                // keeps overwriting selectIndex.
                if (resumeDefaultVo.getDefaultFlag() == 1) {
                    selectIndex = i;
                }
            }
            // A final "set later" option is added, so nameList has resumeList.size() + 1 entries;
            // its index, size - 1, is what updateDefault treats as clearing the default.
            nameList.add("暂不设置，投递时再手动设置");

            ToastUtil.logDebug("selectIndex= " + selectIndex);

            // With no default on the server, the name is cleared and a "please choose" hint is
            // shown. selectIndex is then set to 0, so the picker starts on the first resume
            // instead of -1.
            if (selectIndex == -1) { // 服务端未选择简历
                defaultDeliverResumeNameTv.setText("");
                hintDefaultDeliverResumeTv.setText("请选择");
                selectIndex = 0;
            } else {
                defaultDeliverResumeNameTv.setText(nameList.get(selectIndex));
                hintDefaultDeliverResumeTv.setText("");
            }

            final List<String> finalNameList = nameList;
            // The picker listener gets this activity, the name list including the trailing option,
            // and the raw resumeList.
            defaultDeliverResumeLy.setOnClickListener(new SetDefaultPopupClickListener(this,finalNameList, resumeList));

        }
    }

    /**
     * @param position: 选中项下标，最后一项为[暂不设置，投递时再手动设置]
     */
    final void updateDefault(int position, int size, ResumeDefaultVo resumeDefaultVo) {
        // Posts the default-resume choice for picker position out of size entries, where the last
        // entry means "no default". Here this is the activity, so the activity is the request tag.
        String url = "https://www.resumeapp.example/app/updateDefaultApply";
        PostRequest postRequest = RequestFactory.userRequest(url);
        PostRequest getRequest = (PostRequest) postRequest.tag(this);

        // status 1 sets a default and 0 clears it. The server always gets a resumeId, which is "0"
        // when clearing.
        int status = 1;
        final String resumeId;
        // Example: with two resumes, size is 3, so position 2 clears the default and positions 0
        // and 1 choose a resume.
        if (position == size - 1) { // 暂不设置
            resumeId = "0";
            status = 0;
        } else { // 设置简历id
            // A null resumeDefaultVo on a non-last position still sends status 1, with resumeId
            // "0".
            resumeId = resumeDefaultVo != null ? String.valueOf(resumeDefaultVo.getId()) :
                    String.valueOf(0);
        }
        // Each params call returns the request, so the three parameters are chained onto
        // getRequest.
        getRequest.params("userId", UserSession.getUserId())
                .params("status", status)
                .params("resumeId", resumeId);

        getRequest.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {

                Gson gson = new Gson();
                ResCommon resCommon = gson.fromJson(result, ResCommon.class);

                // The label and selectIndex change only after the server confirms, so the screen
                // never shows a default the server rejected.
                if (resCommon.isSuccess()) {
                    ToastUtil.showToast(context, "设置成功");
                    // The "set later" choice clears the label; any other choice shows the chosen
                    // resume's name.
                    if (position == size - 1) {
                        defaultDeliverResumeNameTv.setText("");
                    } else {
                        defaultDeliverResumeNameTv.setText(String.valueOf(resumeDefaultVo.getResumeName()));
                    }
                    // Remembers the confirmed choice; the next load recomputes it from
                    // defaultFlag.
                    selectIndex = position;
                } else {
                    ToastUtil.showToast(context, resCommon.getMessage());
                }

            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                ToastUtil.showToast(context, "网络累了，想歇歇~");
            }

        });

    }

}
