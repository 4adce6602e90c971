/*
 * Shows the signed-in user's resumes in two swipeable lists, one for online resumes and one for
 * attached files. From here the user can create, copy, delete, preview, print and pick a default
 * resume for delivery. loadResumes fetches the data each time the screen resumes and after a
 * successful copy or delete. Its result goes through parseResumeResponse into fillResumeData,
 * which refills the onlineResumes and attachResumes lists that both adapters read in place and
 * updates listCount, allowPrintCount and selectedIndex. The create, copy and delete paths check
 * listCount against a limit of three and a minimum of one. The two SwipeRefreshLayouts swap
 * between the list content and a loading, empty or error view in ProgressView.
 */
package com.valtador.app.activity.center.mycv.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.activity.center.mycv.MyCVActivity;
import com.valtador.app.activity.center.mycv.PreviewCVActivity;
import com.valtador.app.activity.center.mycv.PrintResumeActivity;
import com.valtador.app.activity.center.mycv.attachedfile.NoneAttachedFileActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.cvlist.MyResume;
import com.valtador.app.bean.center.mycv.cvlist.ResMyResume;
import com.valtador.app.bean.center.mycv.cvlist.Resume;
import com.valtador.app.bean.center.mycv.cvlist.ResumeDefaultVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.config.UrlBuilder;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCVListActivity extends BaseActivity {
    /**
     * Static handle to the most recently created instance, assigned in onCreate so other code can
     * reach this screen; nothing in this class ever clears it.
     */
    public static MyCVListActivity instance;
    /**
     * emptyRefresh wraps the progress, empty and error view, and contentRefresh wraps the two
     * lists; after a load finishes, most paths show one of them and hide the other.
     */
    private SwipeRefreshLayout emptyRefresh, contentRefresh;
    View statusBarLayout;
    private ProgressView progressView;
    private ListView onlineListView,attachListView;
    private OnlineResumeAdapter onlineAdapter;
    private AttachedResumeAdapter attachAdapter;
    private ProgressDialog progressDialog;
    /**
     * These list objects are created once in initListener and handed to the adapters by reference,
     * so fillResumeData must clear and refill them in place rather than replace them.
     */
    private List<Resume> onlineResumes, attachResumes;
    private View guideLayout, addOnlineLayout, addAttachLayout, defaultDeliverLayout, printLayout;
    private TextView defaultDeliverNameText, defaultDeliverHintText;
    PopupWindow popupWindow = null;
    /**
     * Index into the default-delivery choices built in fillResumeData; -1 marks "no resume flagged
     * as default" while those choices are scanned.
     */
    int selectedIndex = -1;
    /**
     * Resume count reported by the server; it drives the limits: deletion is refused at one or
     * fewer, and creating or copying is refused at three or more.
     */
    private int listCount = 0;//简历总数量
    /**
     * Remaining print allowance from the last successful load; the print entry refuses to open
     * when it is zero or less.
     */
    private int allowPrintCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cv_list);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, for example after editing, creating or uploading
        // a resume in another activity, so the lists and limits reflect the server state.
        loadResumes();
    }

    /**
     * 下载PDF简历
     *
     * @param resumeUrl
     */
    private void downloadResume(final String resumeUrl) {
        // Asks for confirmation first; only the right button starts the file download, which then
        // opens the result with a PDF viewer.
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
                RequestFactory.userRequest(resumeUrl).tag(this)
                        .execute(new FileCallback() {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);

                                // Dismisses any dialog left over from an earlier download before
                                // creating a new one, so only one progress dialog is on screen.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setMessage("简历下载中，请稍等..");
                                // Not cancelable, so the dialog stays until onAfter dismisses it
                                // once the request ends.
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
                                // The downloaded file is passed as a file Uri with type
                                // application/pdf, so the system lets a PDF-capable app open it;
                                // FLAG_ACTIVITY_NEW_TASK is added to the view intent.
                                ToastUtil.logDebug("file: " + file.getAbsolutePath());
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
                                super.onAfter(file, e);
                                // onAfter runs after both success and error, so the progress
                                // dialog is closed and the field reset on either outcome.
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
     * 删除简历
     */
    private void showDeleteDialog(final String resumeId) {
        // With one resume or fewer, only an informational dialog with a single button is built and
        // no delete request is sent.
        if (listCount <= 1) {
            DialogView dialog = new DialogView(context);
            dialog.setCancelable(false);
            dialog.setTitle("\n亲，您只剩下1份简历了，无法删除哦！\n");
            dialog.setLeftButton("确定", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                }
            });
        } else {
            DialogView dialog = new DialogView(context);
            dialog.setCancelable(false);
            dialog.setTitle("\n您确定删除这份简历吗\n");
            // The left button confirms here. It posts userId and resumeId, and on success reloads
            // the whole list so listCount, the adapters and the default-resume choices all update
            // together.
            dialog.setLeftButton("确定", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    String url = "https://www.careerhub.example/app/ajax/del/resume";
                    RequestFactory.userRequest(url).params("userId", UserSession.getUserId())
                            .params("resumeId", resumeId)
                            .execute(new StringResultCallback(context) {
                                @Override
                                public void handleSuccess(String body, Call call, Response response) {
                                    Gson gson = new Gson();
                                    ResCommon res = gson.fromJson(body, ResCommon.class);
                                    if (res.isSuccess()) {
                                        loadResumes();
                                    } else {
                                        // String.valueOf keeps a missing server message from
                                        // breaking the toast; a null message is shown as the text
                                        // "null".
                                        String msg = String.valueOf(res.getMessage());
                                        ToastUtil.showToast(context, msg);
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
            dialog.setRightButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                }
            });
            dialog.setLeftButtonTextColor(R.color.color99);
        }
    }

    /**
     * Maps a completeness percentage to a rating in half-star steps. Whole stars come from percent
     * / 20 using integer division, plus 0.5 when anything is left over. For example, 75 gives 3 +
     * 0.5 = 3.5, 80 gives exactly 4.0 and 5 gives 0.5; zero or a negative value gives 0.
     */
    private float percentToStars(int percent) {
        if (percent <= 0) {
            return 0f;
        }
        // The division is integer division and happens before the float is added, so 39 becomes 1
        // + 0.5 rather than 1.95.
        return (percent / 20) + (percent % 20 == 0 ? 0f : 0.5f);
    }

    /**
     * 调用接口获取简历列表数据
     */
    private void loadResumes() {
        // One POST carrying userId. The request hook shows the content spinner, success hands the
        // body to parseResumeResponse, failure swaps to the error view, and the after hook stops
        // both spinners whatever the outcome.
        String url = "https://www.careerhub.example/app/resume/testAndList";
        HttpParams p = new HttpParams();
        p.put("userId", UserSession.getUserId());
        RequestFactory.userRequest(url).tag(this).params(p).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                parseResumeResponse(body);
            }

            @Override
            public void handleAfter(@Nullable String body, @Nullable Exception e) {
                super.handleAfter(body, e);
                // Both spinners are stopped because a pull on either layout can have started the
                // refresh.
                contentRefresh.setRefreshing(false);
                emptyRefresh.setRefreshing(false);
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                // The content layout is made visible so its spinner can show; emptyRefresh keeps
                // its state until the result decides between them.
                contentRefresh.setVisibility(View.VISIBLE);
                contentRefresh.setRefreshing(true);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                contentRefresh.setVisibility(View.GONE);
                emptyRefresh.setVisibility(View.VISIBLE);
                progressView.showErrorLayout(R.drawable.x_error_resume, "网络累了，想歇歇~");
            }
        });

    }


    @Override
    protected void initView() {
        // Only looks up views. initData, initExtra and the network callbacks all dereference these
        // fields, so this must run before them.
        statusBarLayout = findViewById(R.id.statusBar_layout);
        emptyRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        contentRefresh = (SwipeRefreshLayout) findViewById(R.id.contentRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        addOnlineLayout = findViewById(R.id.online_resume_add_ly);
        printLayout = findViewById(R.id.resume_print_ly);
        guideLayout = findViewById(R.id.guide_cv_list_bg_imv);
        addAttachLayout = findViewById(R.id.attach_resume_none_ly);
        defaultDeliverLayout = findViewById(R.id.defaut_deliver_resume_ly);
        defaultDeliverNameText = (TextView) findViewById(R.id.defaut_deliver_resume_name_tv);
        defaultDeliverHintText = (TextView) findViewById(R.id.hint_defaut_deliver_resume_tv);
        onlineListView = (ListView) findViewById(R.id.online_listview);
        attachListView = (ListView) findViewById(R.id.attach_listview);
    }

    @Override
    protected void initListener() {
        // The adapters are created over these exact list instances; later loads mutate the lists
        // and notify the adapters instead of creating new ones.
        onlineResumes = new ArrayList<>();
        attachResumes = new ArrayList<>();
        onlineAdapter = new OnlineResumeAdapter(context, onlineResumes);
        attachAdapter = new AttachedResumeAdapter(context, attachResumes);
    }

    @Override
    protected void initData() {
        setTitleText("我的简历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        //设置下拉刷新进度条的颜色
        emptyRefresh.setColorSchemeResources(R.color.lightBlue);
        contentRefresh.setColorSchemeResources(R.color.lightBlue);
        // Initial state: the loading view is shown in the empty layout and the content stays
        // hidden until the first load reports back.
        emptyRefresh.setVisibility(View.VISIBLE);
        progressView.showLoadingLayout();
        contentRefresh.setVisibility(View.GONE);
        addOnlineLayout.setVisibility(View.VISIBLE);
        onlineListView.setAdapter(onlineAdapter);
        attachListView.setAdapter(attachAdapter);

        // The guide overlay appears until the user taps it once; that tap stores CV_LIST_GUIDE as
        // true in AppConfig, so later visits skip it.
        if (AppConfig.getBoolean2("CV_LIST_GUIDE", false)) {
            guideLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initExtra() {
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.putBoolean("CV_LIST_GUIDE", true);
                guideLayout.setVisibility(View.GONE);
            }
        });

        // Both pull-to-refresh layouts call the same loader, and its after hook stops both
        // spinners.
        contentRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResumes();
            }
        });

        emptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResumes();
            }
        });


        printLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Printing needs three things, checked in order: at least one online resume, at
                // least one with a non-zero deliver value, and a positive allowPrintCount.
                if (onlineResumes == null || onlineResumes.size() == 0) {
                    ToastUtil.showToast(context, "亲，请先完善简历才能进行打印哦！");
                    return;
                }
                // Counts online resumes whose deliver value is 0. For example, if both of two
                // resumes have 0, count equals size and printing is refused with the "complete
                // your resume first" toast.
                int count = 0;
                for (Resume item : onlineResumes) {
                    if (item.getDeliver() == 0)
                        count++;
                }
                if (count == onlineResumes.size()) {
                    ToastUtil.showToast(context, "亲，请先完善简历才能进行打印哦！");
                    return;
                }
                // Uses the allowance from the most recent successful load; it is not updated
                // locally after printing.
                if (allowPrintCount<=0){
                    ToastUtil.showToast(context,"同一个手机号每月最多打印10份简历哦！");
                    return;
                }
                Intent intent = new Intent(MyCVListActivity.this, PrintResumeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 简历数据解析
     *
     * @param body
     */
    private void parseResumeResponse(String body) {
        // Any exception thrown while parsing or filling, such as one from a malformed body, is
        // caught here and shown as the generic "no data yet" error view.
        try {
            Gson gson = new Gson();
            ResMyResume res = gson.fromJson(body, ResMyResume.class);
            boolean isSuccess = res.isSuccess();
            String msg = res.getMessage();
            MyResume entity = res.getEntity();
            //数据不正常
            if (!isSuccess || entity == null) {
                contentRefresh.setVisibility(View.GONE);
                emptyRefresh.setVisibility(View.VISIBLE);
                progressView.showErrorLayout(R.drawable.x_error_resume, msg);
                ToastUtil.showToast(context, msg);
                return;
            }
            fillResumeData(entity);
        } catch (Exception e) {
            e.printStackTrace();
            contentRefresh.setVisibility(View.GONE);
            emptyRefresh.setVisibility(View.VISIBLE);
            progressView.showErrorLayout(R.drawable.x_error_resume, "暂时还没有数据哦~");
        }

    }

    /**
     * 填充简历数据
     *
     * @param data
     */
    private void fillResumeData(MyResume data) {
        // Either list may be null in the response; the null checks further down leave the matching
        // adapter empty in that case.
        List<Resume> resumeOnline = data.getOnlineList();
        List<Resume> resumeAttach = data.getAttachList();
        List<ResumeDefaultVo> resumeList = data.getResumeList();

        // Both counters are overwritten on each load, so the click listeners below, which read
        // them at tap time, always use the latest server values.
        listCount=data.getListCount();
        allowPrintCount=data.getAllowPrintCount();

        // With no resumes, the empty layout becomes a prompt whose button calls createResume with
        // the ProgressView itself, so that view is not clickable while the request runs.
        if (listCount <= 0) {//无简历
            emptyRefresh.setVisibility(View.VISIBLE);
            progressView.setText("亲，您还没有创建简历，赶紧去新建简历吧~");
            progressView.setImageBackgroundResource(R.drawable.x_error_resume);
            progressView.setButton("创建简历", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    createResume(progressView);
                }
            });
            contentRefresh.setVisibility(View.GONE);
            return;
        }

        emptyRefresh.setVisibility(View.GONE);
        contentRefresh.setVisibility(View.VISIBLE);
        //根据简历条数去隐藏或者显示  新建简历和上传附件简历的按钮 （最多新建 3简历）
        if (listCount >= 3) {//达到3个简历了
            addOnlineLayout.setVisibility(View.GONE);
            addAttachLayout.setVisibility(View.VISIBLE);
        } else {
            addOnlineLayout.setVisibility(View.VISIBLE);
            addAttachLayout.setVisibility(View.VISIBLE);
        }

        // These listeners are set again on every load; each one checks listCount when tapped, not
        // when it was set.
        addOnlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listCount >= 3) {
                    ToastUtil.showToast(context, "亲，最多只能创建3份简历哦！");
                } else {
                    createResume(addOnlineLayout);
                }

            }
        });

        addAttachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listCount >= 3) {
                    ToastUtil.showToast(context, "亲，最多只能创建3份简历哦！");
                } else {
                    startActivity(new Intent(context, NoneAttachedFileActivity.class));
                }
            }
        });
        //填充数据
        onlineResumes.clear();
        // The list was cleared just above, so a null list from the server leaves it empty rather
        // than keeping stale rows.
        if (resumeOnline != null)
            onlineResumes.addAll(resumeOnline);
        // The adapter reads the shared list directly, so notifying it after the refill is what
        // makes the new rows appear.
        onlineAdapter.notifyDataSetChanged();
        attachResumes.clear();
        if (resumeAttach != null)
            attachResumes.addAll(resumeAttach);
        attachAdapter.notifyDataSetChanged();
        // Reset before scanning so that a default flag from an earlier load does not carry over.
        selectedIndex = -1;

        // The default-delivery chooser is rebuilt only when the server returns resumeList entries;
        // otherwise this layout keeps its earlier text and listener.
        if (resumeList != null && resumeList.size() > 0) {
            List<String> items = new ArrayList<>();
            // items mirrors resumeList index for index, plus one final "do not set now" entry. For
            // example, two resumes with the second flagged give items [name0, name1, "暂不设置…"] and
            // selectedIndex 1. If several are flagged, the last one wins.
            for (int i = 0; i < resumeList.size(); i++) {
                ResumeDefaultVo entity = resumeList.get(i);
                items.add(String.valueOf(entity.getResumeName()));
                if (entity.getDefaultFlag() == 1) {
                    selectedIndex = i;
                }
            }
            items.add("暂不设置，投递时再手动设置");
            ToastUtil.logDebug("selectIndex= " + selectedIndex);
            // When no resume is flagged, the name is cleared, the hint asks the user to choose,
            // and selectedIndex falls back to 0.
            if (selectedIndex == -1) {
                defaultDeliverNameText.setText("");
                defaultDeliverHintText.setText("请选择");
                selectedIndex = 0;
            } else {
                defaultDeliverNameText.setText(items.get(selectedIndex));
                defaultDeliverHintText.setText("");
            }
            // The listener gets this activity, the display choices and the raw resume list; the
            // choices keep the same indices as resumeList, with the extra final entry.
            defaultDeliverLayout.setOnClickListener(new SetDefaultClickListener(MyCVListActivity.this, items,resumeList));
        }
    }


    /**
     * 创建空白简历
     */
    private void createResume(final View view) {
        // The triggering view is made unclickable to block repeated taps; handleAfter makes it
        // clickable again after success or failure.
        view.setClickable(false);
        String url = "https://www.careerhub.example/app/resume/create";
        HttpParams p = new HttpParams();
        p.put("userId", UserSession.getUserId());
        RequestFactory.userRequest(url).tag(this).params(p).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    ResCommon res = gson.fromJson(body, ResCommon.class);
                    String resumeId = res.getEntity();
                    // The editor opens only when the server reports success and returns a
                    // non-empty id; any other reply, or a parse exception, is only printed or
                    // ignored.
                    if (res.isSuccess() && !TextUtils.isEmpty(resumeId)) {
                        Intent i = new Intent(context, MyCVActivity.class);
                        i.putExtra("resumeId", resumeId);
                        startActivity(i);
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
            public void handleAfter(@Nullable String body, @Nullable Exception e) {
                super.handleAfter(body, e);
                view.setClickable(true);
            }
        });
    }


    /**
     * 设置默认简历
     *
     * @param selectedIndex
     * @param items
     */
    final void setDefaultResume(final int selectedIndex, int items, final ResumeDefaultVo resumeVo) {
        // items is the number of choices including the final "do not set now" entry. With two
        // resumes, items is 3: selectedIndex 2 sends status 0 with resumeId "0" to clear the
        // default, while selectedIndex 1 sends status 1 with resumeVo's id.
        int status = 1;//0:取消默认简历 1:设置为默认简历
        String id;
        if (selectedIndex == items - 1) {  //暂不设置
            id = "0";
            status = 0;
        } else {
            // When resumeVo is null the id falls back to "0", but status stays 1.
            id = resumeVo != null ? String.valueOf(resumeVo.getId()) : String.valueOf(0);
        }
        String url = "https://www.careerhub.example/app/updateDefaultApply";
        RequestFactory.userRequest(url).tag(this)
                .params("userId", UserSession.getUserId())
                .params("status", status)
                .params("resumeId", id)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        Gson gson = new Gson();
                        ResCommon res = gson.fromJson(body, ResCommon.class);
                        if (res.isSuccess()) {
                            ToastUtil.showToast(context, "设置成功");
                            // The same last-index test decides the display, so clearing the
                            // default leaves the name text empty.
                            if (selectedIndex == items - 1) {
                                defaultDeliverNameText.setText("");
                            } else {
                                defaultDeliverNameText.setText(String.valueOf(resumeVo.getResumeName()));
                            }
                            // The parameter shadows the field, so the qualified name is needed.
                            // The field changes only on success, so a rejected or failed request
                            // keeps the previous choice.
                            MyCVListActivity.this.selectedIndex = selectedIndex;
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }
                });
    }

    /**
     * 复制简历
     *
     * @param resumeId
     */
    private void copyResume(long resumeId) {
        // The three-resume limit is checked locally against the last loaded listCount before any
        // request is sent.
        if (listCount >= 3) {
            ToastUtil.showToast(context, "每个账号最多允许三份简历哦~");
            return;
        }

        // Posts resumeId, applyType 1 and userId. Success reloads the list, which also updates
        // listCount. No failure hook is overridden here, so network errors get only
        // StringResultCallback's default handling.
        String url = "https://www.careerhub.example/app/copy/resume";
        RequestFactory.userRequest(url).tag(this).params("resumeId", resumeId)
                .params("applyType", 1)
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        Gson gson = new Gson();
                        ResCommon res = gson.fromJson(body, ResCommon.class);
                        if (res.isSuccess()) {
                            ToastUtil.showToast(context, "简历复制成功");
                            loadResumes();
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }

                    }
                });
    }


    /**
     * 附件简历
     */
    private class AttachedResumeAdapter extends BaseAdapter {
        /**
         * Open-only-one means revealing one row's swipe actions closes any other revealed row in
         * this list.
         */
        private final ViewBinderHelper swipeHelper;
        private Context context;
        private List<Resume> resumes;

        public AttachedResumeAdapter(Context context, List<Resume> resumes) {
            this.context = context;
            swipeHelper = new ViewBinderHelper();
            swipeHelper.setOpenOnlyOne(true);
            this.resumes = resumes;
        }

        @Override
        public int getCount() {
            return resumes != null ? resumes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Resume; row code reads from the resumes list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                AttachedResumeAdapter.AttachedViewHolder holder;
                // View holder pattern: a new row is inflated, has its child views looked up once,
                // is scaled by AutoUtils and stores the holder in its tag. Recycled rows reuse
                // that holder.
                if (convertView == null) {
                    holder = new AttachedResumeAdapter.AttachedViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_attachedcv_listview_swipe, parent, false);
                    findAttachedViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (AttachedResumeAdapter.AttachedViewHolder) convertView.getTag();
                }
                bindAttachedItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindAttachedItem(int position, View convertView, AttachedResumeAdapter.AttachedViewHolder holder) {
            // 分割线处理
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            final Resume resume = resumes.get(position);
            holder.nameText.setText(String.valueOf(resume.getResumeName()));
            // 点击附件简历
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String resumeName = resume.getResumeName();
                    String dowloadUrl = resume.getDowloadUrl();
                    if (!TextUtils.isEmpty(dowloadUrl) && dowloadUrl.endsWith(".pdf")) {
                        //显示附件简历  pdf
                        Intent i = new Intent(AttachedResumeAdapter.this.context, PreviewCVActivity.class);
                        String urls = UrlBuilder.build(String.valueOf(resume.getId()));
                        i.putExtra("urls", urls);
                        i.putExtra("resumeId", String.valueOf(resume.getId()));
                        i.putExtra("cvTotalCount", listCount);
                        i.putExtra("title", resumeName);
                        startActivity(i);
                    }
                }
            });


            //置顶
            holder.stickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            //删除简历
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Closing all rows and dropping their saved swipe state before deleting
                        // means reloaded rows, which are keyed by position, do not reopen where
                        // the deleted row was.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        showDeleteDialog(String.valueOf(resume.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Swipe state is keyed by position string, not resume id, which is why the action
            // handlers clear it before the list changes.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }


        private void findAttachedViews(int position, View convertView, AttachedResumeAdapter.AttachedViewHolder holder) {
            holder.fullLayout = (LinearLayout) convertView.findViewById(R.id.full_layout);
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.online_resume_name_tv);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        /**
         * Caches the row's child views so that binding a recycled row needs no further lookups.
         */
        class AttachedViewHolder {
            LinearLayout fullLayout;
            SwipeRevealLayout swipeLayout;
            TextView stickButton;
            TextView deleteButton;
            LinearLayout aboveLayout;
            TextView nameText;
            View divider;
        }
    }

    /**
     * 在线简历
     */
    private class OnlineResumeAdapter extends BaseAdapter {
        /**
         * Same swipe setup as the attached list, but this adapter's helper is separate, so each
         * list keeps its own single open row.
         */
        private final ViewBinderHelper swipeHelper;
        private Context context;
        private List<Resume> resumes;

        public OnlineResumeAdapter(Context context, List<Resume> resumes) {
            this.context = context;
            swipeHelper = new ViewBinderHelper();
            swipeHelper.setOpenOnlyOne(true);
            this.resumes = resumes;
        }

        @Override
        public int getCount() {
            return resumes != null ? resumes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                OnlineViewHolder holder;
                // Same holder and recycling pattern as the attached adapter, using the online row
                // layout.
                if (convertView == null) {
                    holder = new OnlineViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_onlinecv_listview_swipe, parent, false);
                    findOnlineViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (OnlineViewHolder) convertView.getTag();
                }
                bindOnlineItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindOnlineItem(final int position, View convertView, OnlineViewHolder holder) {
            // 分割线处理
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final Resume resume = resumes.get(position);
            holder.nameText.setText(String.valueOf(resume.getResumeName()));

            // The same percentage feeds both the text label and the half-star rating from
            // percentToStars.
            int percent = resume.getPercent();
            holder.percentText.setText("(完整度：" + percent + "%)");
            // 评分
            holder.ratingBar.setRating(percentToStars(percent));

            // 点击在线简历
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resume is looked up again at tap time, so the click opens whatever is at
                    // this position in the current list.
                    Resume resume = resumes.get(position);
                    Intent i = new Intent(context, MyCVActivity.class);
                    i.putExtra("resumeId", String.valueOf(resume.getId()));
                    startActivity(i);
                }
            });


            //复制简历
            holder.stickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Closes and forgets the swipe state first because a successful copy
                        // reloads the list and shifts the positions the state is keyed by.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        copyResume(resume.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //删除简历
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same reset as for copying, because a successful delete also reloads the
                        // list.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        showDeleteDialog(String.valueOf(resume.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //点击简历诊断
            holder.checkedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The diagnosis page opens in a web screen with a fixed title, type 1, the
                    // resume id and a URL built by ApiUrls from that id.
                    Intent i = new Intent(context, WebURLActivity.class);
                    i.putExtra("title", "简历诊断");
                    i.putExtra("type", 1);
                    i.putExtra("resumeId", String.valueOf(resume.getId()));
                    i.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume.getId())));  //简历诊断地址
                    startActivity(i);
                }
            });

            // Bound by position, like the attached list, so clearing the state in the action
            // handlers keeps stale open rows from reappearing after a reload.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }


        private void findOnlineViews(int position, View convertView, OnlineViewHolder holder) {
            holder.fullLayout = (LinearLayout) convertView.findViewById(R.id.full_layout);
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            holder.checkedText = (TextView) convertView.findViewById(R.id.checked);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.online_resume_name_tv);
            holder.percentText = (TextView) convertView.findViewById(R.id.online_resume_percent_tv);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.online_resume_star_rv);
        }

        /**
         * Holds the online row's child views, including the percent text and rating bar that the
         * attached rows lack.
         */
        class OnlineViewHolder {
            LinearLayout fullLayout;
            SwipeRevealLayout swipeLayout;
            TextView stickButton;
            TextView deleteButton;
            TextView checkedText;
            LinearLayout aboveLayout;
            TextView nameText;
            TextView percentText;
            RatingBar ratingBar;
            View divider;
        }
    }

}
