/*
 * Shows one résumé as a scrolling page of sections: a header, education, job intention, school
 * record and work, plus training, projects, certificates, languages and extra info inside a
 * collapsible "more" area. Each section has an empty placeholder view and a detail view, and its
 * update method shows one or the other depending on whether the section's data is present.
 * onCreateViewLazy builds the views, adapters and listeners in order, and onResumeLazy calls
 * loadResume when a user is logged in. The success callback of loadResume fills the shared fields
 * and item lists, then calls each section's update method. Tapping a section starts an editor for
 * a result; onActivityResult reads the returned "bean" extra into the same fields and reruns that
 * section's update method.
 */
package com.valtador.app.fragment.mycv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.UserInfoEdit;
import com.valtador.app.activity.center.mycv.GernalInfoActivity;
import com.valtador.app.activity.center.mycv.IntentionActivity;
import com.valtador.app.activity.center.mycv.PreviewCVActivity;
import com.valtador.app.activity.center.mycv.attach.AttachInfoActivity;
import com.valtador.app.activity.center.mycv.cert.CertListActivity;
import com.valtador.app.activity.center.mycv.education.EduExpListActivity;
import com.valtador.app.activity.center.mycv.jobexp.JobExpListActivity;
import com.valtador.app.activity.center.mycv.language.LangListActivity;
import com.valtador.app.activity.center.mycv.project.ProjExpListActivity;
import com.valtador.app.activity.center.mycv.school.SchExpListActivity;
import com.valtador.app.activity.center.mycv.train.TrainExpListActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.adapter.mycv.AssessReportListAdapter;
import com.valtador.app.adapter.mycv.CertListAdapter;
import com.valtador.app.adapter.mycv.EduExpAdapter;
import com.valtador.app.adapter.mycv.ITSkillAdapter;
import com.valtador.app.adapter.mycv.JobExpAdapter;
import com.valtador.app.adapter.mycv.LangListAdapter;
import com.valtador.app.adapter.mycv.ProjExpAdapter;
import com.valtador.app.adapter.mycv.SchExpDutyAdapter;
import com.valtador.app.adapter.mycv.SchExpHonorAdapter;
import com.valtador.app.adapter.mycv.TrainExpAdapter;
import com.valtador.app.adapter.mycv.WorksLinkListAdapter;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mycv.AttachInfoVo;
import com.valtador.app.bean.center.mycv.CertVo;
import com.valtador.app.bean.center.mycv.DutyVo;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.bean.center.mycv.GernalInfoVo;
import com.valtador.app.bean.center.mycv.HonorVo;
import com.valtador.app.bean.center.mycv.ITSkillVo;
import com.valtador.app.bean.center.mycv.JobExpVo;
import com.valtador.app.bean.center.mycv.JobIntentVo;
import com.valtador.app.bean.center.mycv.LangVo;
import com.valtador.app.bean.center.mycv.LinksVo;
import com.valtador.app.bean.center.mycv.ProjExpVo;
import com.valtador.app.bean.center.mycv.SchExpVo;
import com.valtador.app.bean.center.mycv.TrainExpVo;
import com.valtador.app.bean.center.mycv.http.AssessReVo;
import com.valtador.app.bean.center.mycv.http.MyCVEntity;
import com.valtador.app.bean.center.mycv.http.ResMyCV;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.config.UrlBuilder;
import com.valtador.app.helper.PermissionUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.helper.format.DateUtils;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.GlideImageLoader;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogCheckCvView;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCVFragment extends BaseFragment {
    /**
     * Request codes for the editor activities. onActivityResult switches on these together with
     * imageRequestCode (11), so every value must stay distinct; a duplicate case label would not
     * compile.
     */
    private static final int REQUEST_GERNAL_INFO = 1;
    private static final int REQUEST_EDU_EXP = 2;
    private static final int REQUEST_INTENTION = 3;
    private static final int REQUEST_SCHOOL_EXP = 4;
    private static final int REQUEST_JOB_EXP = 5;
    private static final int REQUEST_TRAIN_EXP = 6;
    private static final int REQUEST_PROJ_EXP = 7;
    private static final int REQUEST_CERT = 8;
    private static final int REQUEST_LANG = 9;
    private static final int REQUEST_ATTACH = 10;
    private static final int REQUEST_RESUME_NAME = 19;
    /**
     * 加载完附加信息后是否需要滚动到顶部
     */
    private static boolean scrollToTop = true;
    /**
     * Title bar text. updateGernalInfo writes the completion summary here, such as "简历完成80%(可投递)"
     * for percent 80 and deliver 1.
     */
    private TextView titleTv;
    private ProgressView progressView;
    private SwipeRefreshLayout refreshLayout;
    private AutoLinearLayout autoLinearLayout;
    private ScrollView scrollView;
    private RelativeLayout attachLayout;
    private TextView attachNameTv, attachModeTv;
    private TextView setCvTextTv;
    /**
     * One dialog instance is reused for several messages (no attachment, no deliverable résumé and
     * so on). Each use overwrites the title and left button set by the previous use.
     */
    private DialogView dialogView;
    /**
     * Created anew on each call to showDefaultCvDialog while cvSetStatus is 0. The confirm button
     * of that call dismisses this field's current instance.
     */
    private DialogCheckCvView checkCvDialog;       //选择默认简历弹窗
    //简历总体信息--------------
    private TextView resumeNameTv;
    private View resumeNameEditView;      //简历名称编辑的view
    private TextView headIconHintTv;      //头像提示文本框
    private TextView headUpdateTimeTv;
    private ImageView headPicView;     //头像
    private TextView percentTv;    //完成度
    private TextView userNameTv;
    private TextView sexTv;
    private TextView eduDegreeTv;
    //求职意向--------------
    private TextView positionTv;      //期望职位
    private TextView contentTv;      //期望工作内容
    private TextView arriveTimeTv;      //到岗时间
    private TextView introduceTv;      //自我介绍
    //显示简历更新时间------------------
    private TextView updateTimeTv;
    /**
     * The background image alone shows the state: the checked image means public (open 0) and the
     * unchecked image means private. updateOpenState and the updateOpenStatus callback both set
     * it.
     */
    private Button openToggleBtn;
    private TextView openStatusTv;
    //各个模块的空白布局和详细布局
    private View headView, eduEmptyView, intentionEmptyView, schoolEmptyView, jobEmptyView, moreView, trainEmptyView, projectEmptyView, certEmptyView, langEmptyView, attachEmptyView, moreEndView,
            eduDetailView, intentionDetailView, schoolDetailView, jobDetailView, trainDetailView, projectDetailView, certDetailView, langDetailView, attachDetailView;
    /**
     * The edit buttons inside the header and inside each detail view. initEditListeners attaches
     * their listeners after initDetailViews has found them.
     */
    private View gernalEditView, eduEditView, intentionEditView, schoolEditView, jobEditView, trainEditView, projectEditView, certEditView, langEditView, attachEditView;
    private TextView defaultHintTv;
    private View headIconBgView;
    //详细列表
    private ListView eduListView, schoolCertListView, schoolDutyListView, jobListView, trainListView, projectListView, certListView, langListView, skillListView, worksListView,
            assessListView;
    //适配器
    private BaseAdapter eduAdapter, schoolHonorAdapter, schoolDutyAdapter, jobAdapter, trainAdapter, projectAdapter, certAdapter, langAdapter, skillAdapter, worksAdapter,
            assessAdapter;
    private TextView skillHintTv, worksHintTv, reportHintTv;
    /**
     * Serves both as the activity request code for the image picker and as a permission request
     * code, so onActivityResult and onRequestPermissionsResult both test for it.
     */
    private final int imageRequestCode = 11;
    /**
     * Stays null until initEditListeners runs at the end of onCreateViewLazy. getHandler and the
     * delayed scroll in updateAttachInfo both depend on that having happened.
     */
    private Handler handler;
    /**
     * Null until a load succeeds or an editor returns it. Almost every click handler checks it
     * first and shows "获取简历失败~" instead of opening an editor, because the id sent to each editor
     * comes from getId() on this object.
     */
    private GernalInfoVo gernalInfo = null;
    private JobIntentVo jobIntent = null;
    private SchExpVo schoolExp = null;
    private AttachInfoVo attachInfo = null;
    /**
     * commonId is taken from the résumé details in loadResume, and resumeId comes from the
     * fragment arguments. clearData sets both back to null. resumeName holds the last name shown,
     * which the name editor receives as OLDDATA.
     */
    private String commonId = null, resumeId = null, resumeName = null;
    private Context context = null;
    private ImagePicker imagePicker = null;//图片选择对象
    /**
     * These lists are created once in initData and never reassigned afterwards. Every refresh
     * empties one in place with clear(), refills it with addAll(), and then calls
     * notifyDataSetChanged on the adapter built from that same list.
     */
    private List<EduExpVo> eduItems;      //教育经历
    private List<HonorVo> honorItems;
    private List<DutyVo> dutyItems;
    private List<JobExpVo> jobItems;      //工作经历
    private List<TrainExpVo> trainItems;  //培训经历
    private List<ProjExpVo> projectItems; //项目经验
    private List<CertVo> certItems;       //证书
    private List<LangVo> langItems;       //语言
    private List<ITSkillVo> skillItems;       //IT技能
    private List<LinksVo> worksItems;         //作品链接
    private List<AssessReVo> assessItems;         //评测报告
    private Gson gson = null;
    /**
     * Holds the session user id while a user is logged in, and "0" after onResumeLazy sees a
     * logged-out state.
     */
    private String userId = "0";
    /**
     * A value of -1 means no choice has been made. The confirm button of the default-résumé dialog
     * refuses to close while the value is still -1.
     */
    private int selectedCvIndex = -1;      //默认简历选择的位置
    //0--可选择默认简历  1--没有可投递的简历  2--只有在线简历  3--只有附件简历
    private int cvSetStatus = 1;
    private int loginState = 0;
    /***************简历设置************/
    private View.OnClickListener resumeActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.attach_view:  //附件简历
                    // Clicks that arrive before a résumé has loaded are ignored, because both the
                    // attachment name and the download URL are read from gernalInfo.
                    if (gernalInfo == null) {
                        return;
                    }
                    String attach_resume = gernalInfo.getAttachResume();//附件简历名
                    String dowloadUrl = gernalInfo.getDowloadUrl();
                    // The emptiness test uses getAttachResume. The header's attachment label is
                    // built from getAttachName in updateGernalInfo.
                    if (TextUtils.isEmpty(attach_resume)) {
                        dialogView.setTitle("你目前未上传附件简历，如想选择附件\n简历，可登录乐聘网站进行上传");
                        dialogView.setLeftButton("我知道了", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                            }
                        });
                    }
                    // Opens a preview only when the download URL ends in ".pdf"; any other ending,
                    // or an empty URL, does nothing. The preview link is built by UrlBuilder from
                    // the résumé id, not from the download URL itself.
                    if (!TextUtils.isEmpty(dowloadUrl)) {
                        if (dowloadUrl.endsWith(".pdf")) {
                            Intent intent = new Intent(getActivity(), PreviewCVActivity.class);
                            intent.putExtra("urls", UrlBuilder.build(gernalInfo.getId() + ""));
                            intent.putExtra("title", gernalInfo.getAttachName());
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.set_cv_text:   //删除简历
                    // A new confirmation dialog is built for each tap. Because it is not
                    // cancelable, the user must pick one of its two buttons.
                    final DialogView dd = new DialogView(getActivity());
                    dd.setCancelable(false);
                    dd.setTitle("\n您确定删除这份简历吗\n");
                    dd.setLeftButton("确定", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            // The delete request carries the session user id and the current
                            // resumeId field, which may be null when no argument was given.
                            PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.jobsite.example/app/ajax/del/resume").params("userId", UserSession.getUserId());
                            request.params("resumeId", resumeId);
                            request.execute(new StringResultCallback(getActivity()) {
                                @Override
                                public void handleSuccess(String body, Call call, Response response) {

                                    // If the server confirms the delete, the whole host activity
                                    // closes. Otherwise the server message is shown, with "null"
                                    // text when the message is missing.
                                    ResCommon result = new Gson().fromJson(body, ResCommon.class);
                                    if (result.isSuccess()) {
                                        getActivity().finish();
                                    } else {
                                        ToastUtil.showToast(getActivity(), result.getMessage() + "");
                                    }
                                }

                                @Override
                                public void handleFailure(Call call, Response response, Exception e) {
                                    super.handleFailure(call, response, e);
                                    // The superclass handler runs first, and then a generic
                                    // network error toast is shown.
                                    ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                                }
                            });
                        }
                    });
                    dd.setRightButton("取消", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    dd.setLeftButtonTextColor(R.color.color99);
                    break;
                // Collapses the extra sections: the "more" entry row comes back and the container
                // holding training, projects, certificates, languages and extra info is hidden.
                // The reverse toggle is the cv_end_view case in sectionClickListener.
                case R.id.cv_more_hide_ly: //隐藏“更多”列表
                    moreEndView.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Maps the id of the clicked view to an editor class and a request code, then starts that
     * editor in one shared step. For example, tapping cv_job_experience_view chooses
     * JobExpListActivity with code 5, and its result comes back to the REQUEST_JOB_EXP case in
     * onActivityResult.
     */
    private View.OnClickListener sectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This check runs before the switch, so even the expand-more toggle does nothing until
            // a résumé has loaded.
            if (gernalInfo == null) {
                ToastUtil.showToast(context, "获取简历失败~");
                return;
            }
            Intent intent = new Intent();
            Class<?> clazz = null;
            int requestCode = 0;
            switch (v.getId()) {
                case R.id.ger_edit_tv:
                    clazz = GernalInfoActivity.class;
                    // Only the general-info editor receives an object here. The other editors
                    // opened from this listener get just the commonId and resumeId extras.
                    intent.putExtra("bean", gernalInfo);
                    requestCode = REQUEST_GERNAL_INFO;
                    break;
                case R.id.cv_education_experience_view:
                    clazz = EduExpListActivity.class;
                    requestCode = REQUEST_EDU_EXP;
                    break;
                case R.id.cv_job_intention_view:
                    clazz = IntentionActivity.class;
                    requestCode = REQUEST_INTENTION;
                    break;
                case R.id.cv_school_experience_view:
                    clazz = SchExpListActivity.class;
                    requestCode = REQUEST_SCHOOL_EXP;
                    break;
                case R.id.cv_job_experience_view:
                    clazz = JobExpListActivity.class;
                    requestCode = REQUEST_JOB_EXP;
                    break;
                case R.id.train_experience_view:
                    clazz = TrainExpListActivity.class;
                    requestCode = REQUEST_TRAIN_EXP;
                    break;
                case R.id.project_experience_view:
                    clazz = ProjExpListActivity.class;
                    requestCode = REQUEST_PROJ_EXP;
                    break;
                case R.id.certification_view:
                    clazz = CertListActivity.class;
                    requestCode = REQUEST_CERT;
                    break;
                case R.id.language_view:
                    clazz = LangListActivity.class;
                    requestCode = REQUEST_LANG;
                    break;
                case R.id.attached_view:
                    clazz = AttachInfoActivity.class;
                    requestCode = REQUEST_ATTACH;
                    break;
                // Expands the extra sections. clazz stays null in this case, so no activity
                // starts.
                case R.id.cv_end_view:
                    moreView.setVisibility(View.VISIBLE);
                    moreEndView.setVisibility(View.GONE);
            }
            // Any id with no case here, such as the header and the more container, also leaves
            // clazz null, so nothing further happens.
            if (clazz != null) {
                intent.setClass(MyCVFragment.this.context, clazz);
                intent.putExtra("commonId", commonId);
                // The id sent comes from the loaded résumé, not from the resumeId field, and is
                // turned into a string by concatenating it with "".
                intent.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(intent, requestCode);
            }
        }
    };

    /**
     * Returns null until onCreateViewLazy has finished initEditListeners.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_cv);
        titleTv = (TextView) findViewById(R.id.title_tv);

        initData();
        initViews();
        initListeners();
        initDetailViews();
        initEditListeners();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        /*
         * 获取用户信息
         */
        if (UserSession.isLoggedIn()) {
            // Setting this flag lets the first extra-info update after a logged-in start scroll
            // the page back to the top.
            userId = UserSession.getUserId();
            scrollToTop = true;
        }
        // The id may be null when the fragment was created without arguments. It is then sent as
        // given in the load and delete requests.
        resumeId = getArguments() == null ? null : getArguments().getString("resumeId");
        // Starts loading the shared condition data, with no callback, so this screen never waits
        // for it.
        ConditionCache.loadAllConditions((ConditionCache.ResultCallback) null);
        gson = new Gson();            //Json转换对象
        // Every toast, intent and adapter below uses the host activity as its context, so this
        // assignment must come before initDetailViews.
        context = MyCVFragment.this.getActivity();
        //配置图片选择器
        imagePicker = ImagePicker.getInstance();
        // Configures the picker returned by getInstance for one image at a time, with the camera
        // allowed, and a circular crop with a 500x500 focus box and 500x500 output.
        // handleImagePicked reads only the first selected item.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(500);
        imagePicker.setFocusHeight(500);
        imagePicker.setOutPutX(500);
        imagePicker.setOutPutY(500);
        //初始化各个Item数据的数据容器
        eduItems = new ArrayList<EduExpVo>();         //教育经历
        // Each list must exist before initDetailViews, which passes these same objects to the
        // adapters.
        honorItems = new ArrayList<HonorVo>();
        dutyItems = new ArrayList<DutyVo>();
        jobItems = new ArrayList<JobExpVo>();           //工作经历
        trainItems = new ArrayList<TrainExpVo>();       //培训经历
        projectItems = new ArrayList<ProjExpVo>();      //项目经验
        certItems = new ArrayList<CertVo>();            //证书
        langItems = new ArrayList<LangVo>();            //语言
        skillItems = new ArrayList<ITSkillVo>();            //IT技能
        worksItems = new ArrayList<LinksVo>();            //作品链接
        assessItems = new ArrayList<AssessReVo>();            //评测报告
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // Sets the refresh spinner colour. The spinner stops in loadResume's handleAfter.
        refreshLayout.setColorSchemeResources(R.color.colorBlue);

        resumeNameTv = (TextView) findViewById(R.id.resume_name_tv);
        resumeNameEditView = findViewById(R.id.resume_name_edit_view);

        dialogView = new DialogView(getActivity());
        setCvTextTv = (TextView) findViewById(R.id.set_cv_text);
        attachLayout = (RelativeLayout) findViewById(R.id.attach_view);
        progressView = (ProgressView) findViewById(R.id.progressView);
        updateTimeTv = (TextView) findViewById(R.id.cv_update_time_tv);
        // The whole résumé body, despite its id. It is hidden while a load is running and when no
        // user is logged in.
        scrollView = (ScrollView) findViewById(R.id.login_view);
        headView = findViewById(R.id.cv_head_view);

        eduEmptyView = findViewById(R.id.cv_education_experience_view);
        intentionEmptyView = findViewById(R.id.cv_job_intention_view);
        schoolEmptyView = findViewById(R.id.cv_school_experience_view);
        jobEmptyView = findViewById(R.id.cv_job_experience_view);

        // Hidden at startup, so the five less common sections stay collapsed until the "more" row
        // is tapped. Their placeholder views are searched inside this container.
        moreView = findViewById(R.id.cv_more_view);
        moreView.setVisibility(View.GONE);
        trainEmptyView = moreView.findViewById(R.id.train_experience_view);
        projectEmptyView = moreView.findViewById(R.id.project_experience_view);
        certEmptyView = moreView.findViewById(R.id.certification_view);
        langEmptyView = moreView.findViewById(R.id.language_view);
        attachEmptyView = moreView.findViewById(R.id.attached_view);

        moreEndView = findViewById(R.id.cv_end_view); //点击更多

        // The two locals are reused for each section. Each pair is looked up inside its own
        // placeholder view, where the same child ids repeat.
        TextView titleTv1, hint1;
        //适配控件
        titleTv1 = (TextView) eduEmptyView.findViewById(R.id.add_normal_tv);//教育经历
        hint1 = (TextView) eduEmptyView.findViewById(R.id.hint_normal_tv);
        // A non-empty hint such as "必填" is shown next to the title. Passing null makes
        // setSectionHint hide the hint with INVISIBLE, so the space stays reserved.
        setSectionHint(titleTv1, "教育经历", hint1, "必填");

        titleTv1 = (TextView) intentionEmptyView.findViewById(R.id.add_normal_tv);//求职意向
        hint1 = (TextView) intentionEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "求职意向", hint1, "必填");

        titleTv1 = (TextView) schoolEmptyView.findViewById(R.id.add_normal_tv);//在校表现
        hint1 = (TextView) schoolEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "在校表现", hint1, null);

        titleTv1 = (TextView) jobEmptyView.findViewById(R.id.add_normal_tv);//工作经历
        hint1 = (TextView) jobEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "工作经历", hint1, null);

        //以下是更多的布局里面的东西
        titleTv1 = (TextView) trainEmptyView.findViewById(R.id.add_normal_tv);
        hint1 = (TextView) trainEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "培训经历", hint1, null);

        titleTv1 = (TextView) projectEmptyView.findViewById(R.id.add_normal_tv);
        hint1 = (TextView) projectEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "项目经验", hint1, null);

        titleTv1 = (TextView) certEmptyView.findViewById(R.id.add_normal_tv);
        hint1 = (TextView) certEmptyView.findViewById(R.id.hint_normal_tv);
        // The spaces pad the two-character title to the width of the four-character ones.
        setSectionHint(titleTv1, "证        书", hint1, null);

        titleTv1 = (TextView) langEmptyView.findViewById(R.id.add_normal_tv);
        hint1 = (TextView) langEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "语言能力", hint1, null);

        titleTv1 = (TextView) attachEmptyView.findViewById(R.id.add_normal_tv);
        hint1 = (TextView) attachEmptyView.findViewById(R.id.hint_normal_tv);
        setSectionHint(titleTv1, "附加信息", hint1, null);
    }

    /**
     * 初始化详细信息布局和适配器
     */
    private void initDetailViews() {
        // Looks up the same id that initViews already used, so the field points to the same view
        // again.
        updateTimeTv = (TextView) findViewById(R.id.cv_update_time_tv);

        eduDetailView = findViewById(R.id.cv_education_experience_view1);
        intentionDetailView = findViewById(R.id.cv_job_intention_view1);
        schoolDetailView = findViewById(R.id.cv_school_experience_view1);
        jobDetailView = findViewById(R.id.cv_job_experience_view1);

        moreView = findViewById(R.id.cv_more_view);
        attachNameTv = (TextView) findViewById(R.id.attach_name);
        attachModeTv = (TextView) findViewById(R.id.attach_mo);
        defaultHintTv = (TextView) findViewById(R.id.hint_moren_tv);
        openToggleBtn = (Button) findViewById(R.id.cv_isOpen_sw_new);
        openStatusTv = (TextView) findViewById(R.id.cv_isOpen_sw_text_tv_new);

        // The detail views of the extra sections sit inside the same collapsible container as
        // their placeholders.
        trainDetailView = moreView.findViewById(R.id.train_experience_view1);
        projectDetailView = moreView.findViewById(R.id.project_experience_view1);
        certDetailView = moreView.findViewById(R.id.certification_view1);
        langDetailView = moreView.findViewById(R.id.language_view1);
        attachDetailView = moreView.findViewById(R.id.attached_view1);
        //头部
        headIconHintTv = (TextView) headView.findViewById(R.id.hint_headIcon_tv);
        headIconBgView = headView.findViewById(R.id.hint_headIcon_bg);
        headUpdateTimeTv = (TextView) headView.findViewById(R.id.cv_update_time_tv);
        headPicView = (ImageView) headView.findViewById(R.id.cv_headPic_imv);
        percentTv = (TextView) headView.findViewById(R.id.cv_percent_tv);
        userNameTv = (TextView) headView.findViewById(R.id.user_name_tv);
        sexTv = (TextView) headView.findViewById(R.id.sex_more_tv);
        eduDegreeTv = (TextView) headView.findViewById(R.id.edu_degree_more_tv);
        //求职信息
        positionTv = (TextView) intentionDetailView.findViewById(R.id.cv_intention_pos_tv);
        contentTv = (TextView) intentionDetailView.findViewById(R.id.cv_intention_content_tv);
        arriveTimeTv = (TextView) intentionDetailView.findViewById(R.id.cv_intention_arrive_time_tv);
        introduceTv = (TextView) intentionDetailView.findViewById(R.id.cv_intention_introduce_tv);

        //编辑按钮
        gernalEditView = headView.findViewById(R.id.ger_edit_tv);
        // Every detail view has a child with the id "edit", so each lookup must be scoped to its
        // parent to find the right button.
        eduEditView = eduDetailView.findViewById(R.id.edit);
        intentionEditView = intentionDetailView.findViewById(R.id.edit);
        schoolEditView = schoolDetailView.findViewById(R.id.edit);
        jobEditView = jobDetailView.findViewById(R.id.edit);
        trainEditView = trainDetailView.findViewById(R.id.edit);
        projectEditView = projectDetailView.findViewById(R.id.edit);
        certEditView = certDetailView.findViewById(R.id.edit);
        langEditView = langDetailView.findViewById(R.id.edit);
        attachEditView = attachDetailView.findViewById(R.id.edit);
        //适配控件
        TextView titleTv1, titleTv2, titleTv3, titleTv4, titleTv5, titleTv6, titleTv7;
        titleTv1 = (TextView) eduDetailView.findViewById(R.id.title);//教育经历
        titleTv2 = (TextView) schoolDetailView.findViewById(R.id.title);//在校表现
        titleTv3 = (TextView) jobDetailView.findViewById(R.id.title);//工作经历
        titleTv4 = (TextView) trainDetailView.findViewById(R.id.title);//培训经历
        titleTv5 = (TextView) projectDetailView.findViewById(R.id.title);//项目经验
        titleTv6 = (TextView) certDetailView.findViewById(R.id.title);//证书
        titleTv7 = (TextView) langDetailView.findViewById(R.id.title);//语言能力

        TextView hint1, hint2, hint3, hint4, hint5, hint6, hint7;
        // Same id scoping as the titles: each "hint" child is found inside its own section's
        // detail view.
        hint1 = (TextView) eduDetailView.findViewById(R.id.hint);
        hint2 = (TextView) schoolDetailView.findViewById(R.id.hint);
        hint3 = (TextView) jobDetailView.findViewById(R.id.hint);
        hint4 = (TextView) trainDetailView.findViewById(R.id.hint);
        hint5 = (TextView) projectDetailView.findViewById(R.id.hint);
        hint6 = (TextView) certDetailView.findViewById(R.id.hint);
        hint7 = (TextView) langDetailView.findViewById(R.id.hint);

        setSectionHint(titleTv1, "教育经历", hint1, "必填");
        setSectionHint(titleTv2, "在校表现", hint2, null);
        setSectionHint(titleTv3, "工作经历", hint3, null);
        setSectionHint(titleTv4, "培训经历", hint4, null);
        setSectionHint(titleTv5, "项目经验", hint5, null);
        setSectionHint(titleTv6, "证        书", hint6, null);
        setSectionHint(titleTv7, "语言能力", hint7, null);

        eduListView = (ListView) eduDetailView.findViewById(R.id.list_lv);
        schoolCertListView = (ListView) schoolDetailView.findViewById(R.id.shool_exp_cert_lv);
        schoolDutyListView = (ListView) schoolDetailView.findViewById(R.id.shool_exp_duty_lv);
        jobListView = (ListView) jobDetailView.findViewById(R.id.list_lv);
        trainListView = (ListView) trainDetailView.findViewById(R.id.list_lv);
        projectListView = (ListView) projectDetailView.findViewById(R.id.list_lv);
        certListView = (ListView) certDetailView.findViewById(R.id.list_lv);
        langListView = (ListView) langDetailView.findViewById(R.id.list_lv);

        skillHintTv = (TextView) attachDetailView.findViewById(R.id.hint_ability_tv);
        worksHintTv = (TextView) attachDetailView.findViewById(R.id.hint_works_tv);
        reportHintTv = (TextView) attachDetailView.findViewById(R.id.hint_report_tv);
        skillListView = (ListView) attachDetailView.findViewById(R.id.cv_ability_lv);
        worksListView = (ListView) attachDetailView.findViewById(R.id.cv_works_lv);
        assessListView = (ListView) attachDetailView.findViewById(R.id.cv_assre_lv);

        //初始化适配器
        eduAdapter = new EduExpAdapter(context, eduItems, resumeId, false); //教育经历
        schoolHonorAdapter = new SchExpHonorAdapter(context, honorItems, false, commonId, resumeId);
        schoolDutyAdapter = new SchExpDutyAdapter(context, dutyItems, false, commonId, resumeId);

        jobAdapter = new JobExpAdapter(context, jobItems, resumeId, false); //工作经历
        trainAdapter = new TrainExpAdapter(context, trainItems, resumeId, false); //培训经历
        projectAdapter = new ProjExpAdapter(context, projectItems, resumeId, false); //项目经验
        certAdapter = new CertListAdapter(context, certItems, false, commonId, resumeId); //证书
        langAdapter = new LangListAdapter(context, langItems, false, commonId, resumeId); //语言能力
        //附加信息
        skillAdapter = new ITSkillAdapter(context, skillItems, false, commonId, resumeId);
        worksAdapter = new WorksLinkListAdapter(context, worksItems, false, commonId, resumeId);
        assessAdapter = new AssessReportListAdapter(context, assessItems, false, commonId);
        //添加适配器
        eduListView.setAdapter(eduAdapter);
        // The school section uses two list views, honours and duties, filled from the two lists
        // held in schoolExp.
        schoolCertListView.setAdapter(schoolHonorAdapter);
        schoolDutyListView.setAdapter(schoolDutyAdapter);
        jobListView.setAdapter(jobAdapter);
        trainListView.setAdapter(trainAdapter);
        projectListView.setAdapter(projectAdapter);
        certListView.setAdapter(certAdapter);
        langListView.setAdapter(langAdapter);
        //附加信息
        skillListView.setAdapter(skillAdapter);
        worksListView.setAdapter(worksAdapter);
        assessListView.setAdapter(assessAdapter);
    }

    /**
     * 更新公开状态
     */
    private void updateOpenState() {
        //更新“简历打开状态”
        if (gernalInfo.getOpen() == 0) { //0--公开
            // Only 0 counts as public; 1, or any other value, shows the private state. The only
            // caller, updateGernalInfo, has already returned when gernalInfo is null.
            openToggleBtn.setBackgroundResource(R.mipmap.toggle_btn_checked);
            openStatusTv.setText("公开");
        } else { //1--保密
            openToggleBtn.setBackgroundResource(R.mipmap.toggle_btn_unchecked);
            openStatusTv.setText("保密");
        }
    }

    /**
     * 用户退出时去清空数据
     */
    private void clearData() {
        //1.清空简历详情数据
        eduItems.clear();
        // Only the backing lists and the two ids are reset here; adapters are not notified. A
        // section shows the empty lists only after its update method runs again.
        honorItems.clear();
        dutyItems.clear();
        jobItems.clear();
        trainItems.clear();
        projectItems.clear();
        certItems.clear();

        langItems.clear();
        skillItems.clear();
        worksItems.clear();
        assessItems.clear();

        setCvTextTv.setVisibility(View.GONE);             //2.隐藏删除简历按钮
        commonId = null;                                  //3.重置commonId 和 resumeId
        resumeId = null;
    }

    /**
     * 获取简历信息接口
     */
    private void loadResume() {
        // Returns without any request or view change when no user is logged in.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        // The tag is the same string that onDestroyViewLazy passes to cancelTag, so a pending load
        // is cancelled when the view is destroyed.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.jobsite.example/app/resume/myResume").tag("https://www.jobsite.example/app/resume/myResume");
        request.params("userId", UserSession.getUserId());
        request.params("resumeId", resumeId);
        request.execute(new StringResultCallback(MyCVFragment.this.getActivity()) {

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest baseRequest) {
                super.handleRequest(baseRequest);
                // The résumé body is hidden and the loading layout shown before the request goes
                // out. handleSuccess shows the body again, and handleAfter hides the progress
                // view.
                scrollView.setVisibility(View.GONE);
                progressView.showLoadingLayout();
            }

            @Override
            public void handleSuccess(String body, Call call, Response response) {
                // The body becomes visible before the response is parsed, so if parsing fails it
                // keeps showing the data from the previous load.
                scrollView.setVisibility(View.VISIBLE);
                // 刷新时间
                updateTimeTv.setText(AppConfig.getStringValue("cvUpdateTime"));
                ResMyCV result = gson.fromJson(body, ResMyCV.class);
                if (result == null || !result.isSuccess()) {
                    // The server message is preferred. A null result, or a result without a
                    // message, falls back to "获取失败！".
                    ToastUtil.showToast(context, (result == null || result.getMessage() == null ? "获取失败！" : result.getMessage()));
                    return;
                }
                MyCVEntity entity = result.getEntity();

                if (entity == null) {
                    ToastUtil.showToast(context, "数据转换失败！");
                    return;
                }

                // 刷新时间
                String updateTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd   HH:mm") + " 更新";
                MyCVFragment.this.updateTimeTv.setText(updateTime);
                AppConfig.putString("cvUpdateTime", updateTime);

                // 简历设置状态
                cvSetStatus = entity.getSetStatus();
                gernalInfo = entity.getResume();
                commonId = entity.getResumeDetails().getId();
                updateGernalInfo();
                //2.修改数据(教育经历)
                List<EduExpVo> eduExpTempList = entity.getResumeEducationalList();
                // A null or empty education list clears the old rows, so the placeholder view
                // shows again instead of stale entries.
                if (!(eduExpTempList == null || eduExpTempList.size() == 0)) {
                    eduItems.clear();
                    eduItems.addAll(eduExpTempList);
                } else {
                    eduItems.clear();
                    ToastUtil.logDebug("eduExpTempList eduExpTempList==null");
                }
                updateEduExpInfo();
                //求职意向
                jobIntent = entity.getResumeIntension();
                updateIntentionInfo();
                //3.修改数据(在校表现)
                schoolExp = entity.getResumeSchoolExpList();
                if (schoolExp == null) {
                    ToastUtil.logDebug("schExpVo schExpVo==null");
                }
                updateSchoolExpInfo();
                //4.修改数据(培训经历)
                List<TrainExpVo> trainExpVoList = entity.getResumeTrainexpList();
                if (trainExpVoList == null || trainExpVoList.size() == 0) {
                    trainItems.clear();
                } else {
                    trainItems.clear();
                    trainItems.addAll(trainExpVoList);
                }
                updateTrainExpInfo();
                //5.修改数据(工作经历)
                List<JobExpVo> jobExpVoList = entity.getResumeWorkexpList();
                if (jobExpVoList == null || jobExpVoList.size() == 0) {
                    jobItems.clear();
                } else {
                    jobItems.clear();
                    jobItems.addAll(jobExpVoList);
                }
                updateJobExpInfo();

                //6.修改数据(项目经验)
                List<ProjExpVo> projExpVoList = entity.getResumeProjectexpList();
                if (projExpVoList == null || projExpVoList.size() == 0) {
                    projectItems.clear();
                } else {
                    projectItems.clear();
                    projectItems.addAll(projExpVoList);
                }
                updateProjExpInfo();
                //7.修改数据(证书)
                List<CertVo> certVoList = entity.getCertList();
                if (certVoList == null || certVoList.size() == 0) {
                    certItems.clear();
                } else {
                    certItems.clear();
                    certItems.addAll(certVoList);
                }
                updateCertInfo();

                //8.修改数据(语言能力)
                List<LangVo> langVoList = entity.getLangList();
                if (langVoList == null || langVoList.size() == 0) {
                    langItems.clear();
                } else {
                    langItems.clear();
                    langItems.addAll(langVoList);
                }
                updateLangInfo();

                //9.修改数据(附加信息)
                attachInfo = entity.getAttachInfoVo();
                if (attachInfo == null) {
                    ToastUtil.logDebug("attachInfoVo attachInfoVo==null");
                }
                updateAttachInfo();
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                // Only a toast is shown. The body stays hidden from handleRequest, while the
                // loading layout and spinner are cleared in handleAfter.
                ToastUtil.showToast(context, "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                super.handleAfter(result, e);
                // Hides the progress view and stops the pull-to-refresh spinner, whichever of
                // success or failure came before.
                progressView.gone();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 默认简历选择弹窗
     */
    private void showDefaultCvDialog() {
        // Status 0 builds the selection dialog; 1, 2 and 3 each reuse dialogView with a message
        // explaining why no default can be chosen. For example, status 2 shows the text saying
        // that only the online résumé can be delivered.
        if (cvSetStatus == 0) {
            checkCvDialog = new DialogCheckCvView(context);
            checkCvDialog.setCheckBoxLinstener(new DialogCheckCvView.CheckChangeListener() {
                @Override
                public void onSelected(int chooserPosition) {
                    // Records the tapped position so the confirm button can check that a choice
                    // was made.
                    selectedCvIndex = chooserPosition;
                }
            });
            checkCvDialog.setTitle("请选择默认简历");
            checkCvDialog.setLeftButton("取消", new DialogCheckCvView.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    //点击取消啥都不做
                }
            });
            checkCvDialog.setRightButton("确定", new DialogCheckCvView.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // Confirm with no choice keeps the dialog open and asks the user to select.
                    // Once a position has been stored, the dialog is dismissed.
                    if (selectedCvIndex == -1) {
                        ToastUtil.showToast(getActivity(), "请选择");
                        return;
                    }
                    checkCvDialog.dismiss();
                }
            });
        } else if (cvSetStatus == 1) {
            dialogView.setTitle("你目前没有可投递的简历，请完善简\n历后再进行设置");
            dialogView.setLeftButton("我知道了", new DialogView.ClickListener() {
                @Override
                public void onClick2() {

                }
            });
        } else if (cvSetStatus == 2) {
            dialogView.setTitle("你目前只有在线简历可投递，如想选择\n附件简历，可登录乐聘网站进行上传。");
            dialogView.setLeftButton("我知道了", new DialogView.ClickListener() {
                @Override
                public void onClick2() {

                }
            });
        } else if (cvSetStatus == 3) {
            dialogView.setTitle("你目前只有附件简历可投递，如想选择\n在线简历，请先完善简历再进行设置。");
            dialogView.setLeftButton("我知道了", new DialogView.ClickListener() {
                @Override
                public void onClick2() {

                }
            });
        }
    }

    /**
     * 根据请求码处理各页面返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and the result code 1004 are handled; any other result leaves everything
        // unchanged. Each case reads the "bean" extra from data without a null check, so it
        // expects a non-null Intent.
        super.onActivityResult(requestCode, resultCode, data);
        ToastUtil.logDebug("reqCode,resCode,data" + requestCode + "-" + resultCode + "-" + data);
        if (resultCode == Activity.RESULT_OK || resultCode == 1004) {
            switch (requestCode) {
                case REQUEST_GERNAL_INFO: //个人简历信息
                    // The returned object replaces the loaded general info as a whole, and the
                    // header is redrawn from it.
                    gernalInfo = (GernalInfoVo) data.getSerializableExtra("bean");
                    updateGernalInfo();
                    break;
                case REQUEST_EDU_EXP: //教育经历
                    // The extra is cast to a list without a type check. A missing or empty list
                    // clears the section, so deleting every entry in the editor shows the
                    // placeholder again.
                    List<EduExpVo> eduTempList = (List<EduExpVo>) data.getSerializableExtra("bean");
                    if (eduTempList == null || eduTempList.size() == 0) {
                        eduItems.clear();
                    } else {
                        eduItems.clear();
                        eduItems.addAll(eduTempList);
                    }
                    updateEduExpInfo();
                    break;
                case REQUEST_INTENTION: //求职意向
                    jobIntent = (JobIntentVo) data.getSerializableExtra("bean");
                    updateIntentionInfo();
                    break;
                case REQUEST_SCHOOL_EXP:
                    // The school record may come back null. updateSchoolExpInfo then shows the
                    // placeholder for that section.
                    schoolExp = (SchExpVo) data.getSerializableExtra("bean");
                    updateSchoolExpInfo();
                    break;
                case REQUEST_JOB_EXP: //工作经历
                    List<JobExpVo> jobTempList = (List<JobExpVo>) data.getSerializableExtra("bean");
                    if (jobTempList == null || jobTempList.size() == 0) {
                        jobItems.clear();
                    } else {
                        jobItems.clear();
                        jobItems.addAll(jobTempList);
                    }
                    updateJobExpInfo();
                    break;
                case REQUEST_TRAIN_EXP: //培训经历
                    List<TrainExpVo> trainTempList = (List<TrainExpVo>) data.getSerializableExtra("bean");
                    if (trainTempList == null || trainTempList.size() == 0) {
                        trainItems.clear();
                    } else {
                        trainItems.clear();
                        trainItems.addAll(trainTempList);
                    }
                    updateTrainExpInfo();
                    break;
                case REQUEST_PROJ_EXP:
                    List<ProjExpVo> projTempList = (List<ProjExpVo>) data.getSerializableExtra("bean");
                    ToastUtil.logDebug("onActivityResult  temp size:" + (projTempList == null ? 0 : projTempList.size()));
                    if (projTempList == null || projTempList.size() == 0) {
                        projectItems.clear();
                    } else {
                        projectItems.clear();
                        projectItems.addAll(projTempList);
                    }
                    updateProjExpInfo();
                    break;
                case REQUEST_CERT:
                    List<CertVo> certTempList = (List<CertVo>) data.getSerializableExtra("bean");
                    if (certTempList == null || certTempList.size() == 0) {
                        certItems.clear();
                    } else {
                        certItems.clear();
                        certItems.addAll(certTempList);
                    }
                    updateCertInfo();
                    break;
                case REQUEST_LANG:
                    List<LangVo> langTempList = (List<LangVo>) data.getSerializableExtra("bean");
                    if (langTempList == null || langTempList.size() == 0) {
                        langItems.clear();
                    } else {
                        langItems.clear();
                        langItems.addAll(langTempList);
                    }
                    updateLangInfo();
                    break;
                case REQUEST_ATTACH: // 附加信息
                    // Replaces the extra info, which may be null, and redraws that section. The
                    // scroll-to-top step inside runs only if the flag is still set.
                    attachInfo = (AttachInfoVo) data.getSerializableExtra("bean");
                    updateAttachInfo();
                    break;
                case REQUEST_RESUME_NAME:
                    // Only the text view changes here. A null extra shows the word "null" because
                    // of the concatenation, and the resumeName field, which is sent as OLDDATA,
                    // keeps the value from the last header update.
                    String oldData = data.getStringExtra("bean");
                    resumeNameTv.setText(oldData + "");
                    break;
                // The picker result reaches this case for either accepted result code, but
                // handleImagePicked goes on only for 1004.
                case imageRequestCode:
                    handleImagePicked(resultCode, data);
                    break;
            }
        }
    }

    /**
     * 处理头像
     */
    private void handleImagePicked(int resultCode, Intent data) {
        // Needs both a data Intent and the result code 1004. Any other combination, including
        // RESULT_OK, is treated as a cancelled selection.
        if (data != null && resultCode == 1004) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // The list is read without a null check, and only the first item is used, which
            // matches the single-image mode set in initData.
            if (images.size() > 0) {
                String filePath = images.get(0).path;
                if (filePath == null || filePath.equals("")) {
                    ToastUtil.showToast(context, "图片文件错误，请重新选择");
                } else {
                    // Shows the local file right away, before the upload finishes. The upload
                    // callback and updateAvatar later load the returned address into the same
                    // view.
                    imagePicker.getImageLoader().displayImage(getActivity(), filePath, headPicView, 500, 600);
                    //用户头像文件路径：filePath
                    ToastUtil.logDebug("filePath:" + filePath);
                    uploadAvatarFile(filePath);
                }
            }
        } else {
            ToastUtil.showToast(context, "选择取消");
        }
    }

    @Override //要求授权后处理相关逻辑
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 only logs each permission's outcome. For imageRequestCode the picker opens when
        // the first result is granted; only that first entry, storage, is checked. Any other code
        // goes to the superclass.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.logDebug("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        ToastUtil.logDebug("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                break;
            case imageRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功之后，打开图片选择
                    startActivityForResult(new Intent(context, ImageGridActivity.class), imageRequestCode);
                } else {
                    ToastUtil.logDebug("权限已被禁用，请在安全中心开启权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 个人简历信息---update
     */
    private void updateGernalInfo() {
        // The avatar branch runs before the null check, so a null résumé still resets the header
        // to the default icon and shows the hint overlay.
        ToastUtil.logDebug("updateGernalInfo " + (gernalInfo == null));
        /*
         * 头像
         */
        if (gernalInfo != null && !TextUtils.isEmpty(gernalInfo.getAvatar())) {
            ImageLoader2.loadImage(context, gernalInfo.getAvatar(), headPicView);
            headIconHintTv.setVisibility(View.GONE);
            headIconBgView.setVisibility(View.GONE);
        } else {
            headPicView.setImageResource(R.mipmap.default_head_icon);
            headIconHintTv.setVisibility(View.VISIBLE);
            headIconBgView.setVisibility(View.VISIBLE);
        }
        if (gernalInfo == null) {
            return;
        }
        //1.简历标题
        String updateTime = gernalInfo.getUpdateDate();
        // Uses the creation date when the résumé has no update date.
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = gernalInfo.getCreateDate();
        }
        headUpdateTimeTv.setText(updateTime + " 更新");
        // Keeps the name in a field so the name editor can receive it as OLDDATA.
        resumeName = TextUtils.isEmpty(gernalInfo.getResumeName()) ? "" : gernalInfo.getResumeName();
        resumeNameTv.setText(resumeName);

        String attach_resume = gernalInfo.getAttachName();//附件简历名
        // Shows "暂无" when the résumé has no attachment name.
        attachNameTv.setText(TextUtils.isEmpty(attach_resume) ? "暂无" : attach_resume);

        //设置投递简历选项
        updateDeliverOption();
        //2.基本信息
        String name = TextUtils.isEmpty(gernalInfo.getRealname()) ? "" : gernalInfo.getRealname();
        userNameTv.setText(TextUtils.isEmpty(name) ? "---" : name);
        //性别
        String gender = TextUtils.isEmpty(gernalInfo.getGenderStr()) ? "" : gernalInfo.getGenderStr();
        //由出生年份计算年龄
        String age = TextUtils.isEmpty(gernalInfo.getBirthday()) ? "" : gernalInfo.getBirthday();
        // Only a birthday string containing "." is turned into an age. The part before the first
        // dot is read as a year and subtracted from the current year; for example, a year part 30
        // below the current year shows "30岁". A difference of zero or less, or a year part that
        // does not parse, falls back to the raw birthday string, and a value without a dot is
        // shown as it stands.
        if (!TextUtils.isEmpty(gernalInfo.getBirthday()) && age.contains(".")) {
            try {
                age = age.split("\\.")[0];
                int a = Integer.parseInt(age);
                int b = Calendar.getInstance().get(Calendar.YEAR) - a;
                age = b > 0 ? (b + "岁") : gernalInfo.getBirthday();
            } catch (Exception e) {
                age = gernalInfo.getBirthday();
            }
        }
        //婚否
        String marryStatus = gernalInfo.getMarryStr();
        //地区
        String location = gernalInfo.getAccountCidStr();
        String city = gernalInfo.getAddress();
        // When the value has a comma, the part after the first comma is kept. A value such as "a,"
        // splits into one element, so arr[1] throws and the catch restores the full string.
        if (location != null && location.contains(",")) {
            String[] arr = null;
            try {
                arr = location.split(",");
                location = arr[1];
            } catch (Exception e) {
                location = gernalInfo.getAccountCidStr();
            }
        }
        //学历
        String edu1 = gernalInfo.getDegreeStr();
        //工作年限
        String workYear = gernalInfo.getWorkYearStr();

        String phone = gernalInfo.getPhone();
        String email = gernalInfo.getEmail();
        /*
         * 基本信息显示拼接
         */
        String line = " | ";
        StringBuilder sb = new StringBuilder();
        if (gender != null && !TextUtils.isEmpty(gender)) {
            sb.append(gender);
        }
        if (!TextUtils.isEmpty(age)) {
            sb.append(line);
            sb.append(age);
        }
        if (!TextUtils.isEmpty(edu1)) {
            sb.append(line);
            sb.append(edu1);
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(line);
            sb.append(city);
        }
        // Shows "---" when none of the parts has a value.
        sexTv.setText(TextUtils.isEmpty(sb.toString()) ? "---" : sb);
        //3.联系方式
        if (ResumeCheck.isGeneralInfoIncomplete(gernalInfo)) {
            eduDegreeTv.setText("(尚未填写完整)");
            eduDegreeTv.setTextColor(getActivity().getResources().getColor(R.color.error_color));
        } else {
            eduDegreeTv.setText(phone + line + email);
            eduDegreeTv.setTextColor(getActivity().getResources().getColor(R.color.color99));
        }
        //4.完成度
        StringBuffer percentSb = new StringBuffer("简历完成").append(gernalInfo.getPercent()).append("%");
        percentSb.append(gernalInfo.getDeliver() == 1 ? "(可投递)" : "(不可投递)");
        titleTv.setText(percentSb);
        updateOpenState();
    }

    /**
     * 教育经历
     */
    private void updateEduExpInfo() {
        // The list is never null after initData, so only emptiness decides whether the placeholder
        // or the detail view shows. The adapter is notified in both cases so its rows match the
        // list.
        List<EduExpVo> items = eduItems;
        if (items == null || items.size() == 0) { //没有教育经历(显示border的，空)
            eduEmptyView.setVisibility(View.VISIBLE);
            eduDetailView.setVisibility(View.GONE);
        } else { //隐藏border的
            eduEmptyView.setVisibility(View.GONE);
            eduDetailView.setVisibility(View.VISIBLE);
        }
        eduAdapter.notifyDataSetChanged();
    }

    /**
     * 在校表现
     */
    private void updateSchoolExpInfo() {
        ToastUtil.logDebug("updateShoolExpInfo = ");
        // The placeholder shows when there is no record or when both the honour and duty lists are
        // null or empty. Either list having entries is enough to show the detail view.
        if (schoolExp == null || ((schoolExp.getSchExpHonorLVData() == null || schoolExp.getSchExpHonorLVData().size() == 0) && (schoolExp.getSchExpDutyLVData() == null || schoolExp.getSchExpDutyLVData().size() == 0))) {
            schoolEmptyView.setVisibility(View.VISIBLE);
            schoolDetailView.setVisibility(View.GONE);
        } else {
            schoolEmptyView.setVisibility(View.GONE);
            schoolDetailView.setVisibility(View.VISIBLE);
        }
        // With no record, both lists keep their previous contents, but the detail view holding
        // them is already hidden.
        if (schoolExp == null) {
            return;
        }
        //1.获奖名称
        List<HonorVo> ls = schoolExp.getSchExpHonorLVData();
        // Each sub-list is refilled or cleared separately, and its adapter is notified in both
        // branches.
        if (ls != null && ls.size() > 0) {
            honorItems.clear();
            honorItems.addAll(ls);
            schoolHonorAdapter.notifyDataSetChanged();
        } else {
            honorItems.clear();
            schoolHonorAdapter.notifyDataSetChanged();
        }
        //2.职务
        List<DutyVo> dutyList = schoolExp.getSchExpDutyLVData();
        if (dutyList != null && dutyList.size() > 0) {
            dutyItems.clear();
            dutyItems.addAll(dutyList);
            schoolDutyAdapter.notifyDataSetChanged();
        } else {
            dutyItems.clear();
            schoolDutyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 工作经历
     */
    private void updateJobExpInfo() {
        ToastUtil.logDebug("updateJobExpInfo = ");
        List<JobExpVo> items = jobItems;
        if (items == null || items.size() == 0) { //没有工作经历(显示border的，空)
            jobEmptyView.setVisibility(View.VISIBLE);
            jobDetailView.setVisibility(View.GONE);
        } else { //隐藏border的
            jobEmptyView.setVisibility(View.GONE);
            jobDetailView.setVisibility(View.VISIBLE);
        }
        jobAdapter.notifyDataSetChanged();
    }

    /**
     * 求职意向
     */
    private void updateIntentionInfo() {
        // With no intention, the placeholder shows and all four text views are emptied, so old
        // text cannot remain behind the hidden detail view.
        if (jobIntent == null) {
            intentionEmptyView.setVisibility(View.VISIBLE);
            intentionDetailView.setVisibility(View.GONE);

            positionTv.setText("");
            contentTv.setText("");
            arriveTimeTv.setText("");
            introduceTv.setText("");
        } else {
            intentionEmptyView.setVisibility(View.GONE);
            intentionDetailView.setVisibility(View.VISIBLE);
            //期望职位
            String type = jobIntent.getJobTypeStr();
            String time = jobIntent.getWorkName();
            String content = jobIntent.getIndustryStr();
            String money = jobIntent.getSalaryStr();
            String status = jobIntent.getDutyStr();
            String introduce = jobIntent.getSelfAppraisal();

            // Joins job type, work name, industry and salary, each of the first three followed by
            // " | ". Type "A", name "B" and salary "S" give "A | B | S", while a missing salary
            // leaves a trailing " | ".
            StringBuilder sb = new StringBuilder();
            String line = " | ";
            if (type != null && !TextUtils.isEmpty(type)) {
                sb.append(type);
                sb.append(line);
            }
            if (time != null && !TextUtils.isEmpty(time)) {
                sb.append(time);
                sb.append(line);
            }
            if (content != null && !TextUtils.isEmpty(content)) {
                sb.append(content);
                sb.append(line);
            }
            if (money != null && !TextUtils.isEmpty(money)) {
                sb.append(money);
            }
            contentTv.setText(sb.toString());
            // The arrival text is shown as plain text, while the self-appraisal is parsed as HTML.
            // A null value gives an empty string in both cases.
            arriveTimeTv.setText(status == null ? "" : status);
            introduceTv.setText(introduce == null ? "" : HtmlUtils.fromHtml(jobIntent.getSelfAppraisal()));

            // An incomplete intention shows the red notice in the position field instead of the
            // position name. Completeness is judged by ResumeCheck.
            if (ResumeCheck.isJobIntentIncomplete(jobIntent)) {
                positionTv.setText("（尚未填写完整）");
                positionTv.setTextColor(context.getResources().getColor(R.color.error_color));
            } else {
                positionTv.setText(jobIntent.getPosition());
                positionTv.setTextColor(context.getResources().getColor(R.color.color33));
            }
        }
    }

    /**
     * 培训经历
     */
    private void updateTrainExpInfo() {
        List<TrainExpVo> items = trainItems;
        if (items == null || items.size() == 0) { //没有培训经历(显示border的，空)
            trainEmptyView.setVisibility(View.VISIBLE);
            trainDetailView.setVisibility(View.GONE);
        } else { //隐藏border的
            trainEmptyView.setVisibility(View.GONE);
            trainDetailView.setVisibility(View.VISIBLE);
        }
        trainAdapter.notifyDataSetChanged();
    }

    /**
     * 项目经历
     */
    private void updateProjExpInfo() {
        // Logs the list size on each call.
        ToastUtil.logDebug("updateProjExpInfo size:" + projectItems.size());
        List<ProjExpVo> items = projectItems;
        if (items == null || items.size() == 0) { //没有项目经历(显示border的，空)
            projectEmptyView.setVisibility(View.VISIBLE);
            projectDetailView.setVisibility(View.GONE);
        } else { //隐藏border的
            projectEmptyView.setVisibility(View.GONE);
            projectDetailView.setVisibility(View.VISIBLE);
        }
        projectAdapter.notifyDataSetChanged();
    }

    /**
     * 证书
     */
    private void updateCertInfo() {
        List<CertVo> items = certItems;
        if (items == null || items.size() == 0) { //没有证书(显示border的，空)
            certEmptyView.setVisibility(View.VISIBLE);
            certDetailView.setVisibility(View.GONE);
        } else { //隐藏border的
            certEmptyView.setVisibility(View.GONE);
            certDetailView.setVisibility(View.VISIBLE);
        }
        certAdapter.notifyDataSetChanged();
    }

    /**
     * 语言能力
     */
    private void updateLangInfo() {
        List<LangVo> items = langItems;
        if (items == null || items.size() == 0) { //没有语言能力(显示border的，空)
            langEmptyView.setVisibility(View.VISIBLE);
            langDetailView.setVisibility(View.GONE);
        } else { //隐藏border的
            langEmptyView.setVisibility(View.GONE);
            langDetailView.setVisibility(View.VISIBLE);
        }
        langAdapter.notifyDataSetChanged();
    }

    /**
     * 附加信息
     */
    private void updateAttachInfo() {
        // ResumeCheck decides the placeholder state, including for a null value. Only after that
        // toggle does a null value stop the method.
        if (ResumeCheck.isAttachInfoEmpty(attachInfo)) {
            attachEmptyView.setVisibility(View.VISIBLE);
            attachDetailView.setVisibility(View.GONE);
        } else {
            attachEmptyView.setVisibility(View.GONE);
            attachDetailView.setVisibility(View.VISIBLE);
        }
        if (attachInfo == null) {
            return;
        }
        //1.技能
        List<ITSkillVo> skillList = attachInfo.getItSkillLVData();
        // Each of the three sub-sections shows its hint label and list view only when it has
        // entries. Otherwise both are hidden and the list is cleared, so stale rows cannot
        // reappear.
        if (skillList != null && skillList.size() > 0) {
            skillHintTv.setVisibility(View.VISIBLE);
            skillListView.setVisibility(View.VISIBLE);
            skillItems.clear();
            skillItems.addAll(skillList);
            skillAdapter.notifyDataSetChanged();
        } else {
            skillHintTv.setVisibility(View.GONE);
            skillListView.setVisibility(View.GONE);
            skillItems.clear();
            skillAdapter.notifyDataSetChanged();
        }
        //2.作品链接
        List<LinksVo> linkList = attachInfo.getWorksLinkLVData();
        if (linkList != null && linkList.size() > 0) {
            worksHintTv.setVisibility(View.VISIBLE);
            worksListView.setVisibility(View.VISIBLE);
            worksItems.clear();
            worksItems.addAll(linkList);
            worksAdapter.notifyDataSetChanged();
        } else {
            worksHintTv.setVisibility(View.GONE);
            worksListView.setVisibility(View.GONE);
            worksItems.clear();
            worksAdapter.notifyDataSetChanged();
        }
        //3. 评测报告
        List<AssessReVo> assreList = attachInfo.getAssessReport();
        if (assreList != null && assreList.size() > 0) {
            reportHintTv.setVisibility(View.VISIBLE);
            assessListView.setVisibility(View.VISIBLE);
            assessItems.clear();
            assessItems.addAll(assreList);
            assessAdapter.notifyDataSetChanged();
        } else {
            reportHintTv.setVisibility(View.GONE);
            assessListView.setVisibility(View.GONE);
            assessItems.clear();
            assessAdapter.notifyDataSetChanged();
        }
        // The flag is static, so it is shared by every instance of this fragment. It is set by a
        // logged-in start in initData and by each pull-to-refresh, and cleared here after the
        // first extra-info update. The scroll is posted 200 ms later through handler, which
        // initEditListeners has already created by the time any load callback runs.
        if (scrollToTop) {
            scrollToTop = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 200);
        }
    }

    /**
     * 设置投递简历选项
     */
    private void updateDeliverOption() {
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // Opens the shared text editor with the current name and the résumé id. The new name comes
        // back through REQUEST_RESUME_NAME under the key "bean".
        resumeNameEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoEdit.class);
                intent.putExtra("requestCode", REQUEST_RESUME_NAME);
                intent.putExtra("TITLE", "修改简历名称");
                intent.putExtra("OLDDATA", resumeName);
                intent.putExtra("resumeId", resumeId);
                startActivityForResult(intent, REQUEST_RESUME_NAME);
            }
        });
        //下拉刷新头部
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A logged-in refresh reloads the résumé and asks for a scroll to the top once the
                // extra info arrives. Without a session, the body is hidden and an error layout
                // offers a button that opens the login screen.
                if (UserSession.isLoggedIn()) {
                    loadResume();
                    scrollToTop = true;//刷新获取到数据记得跳到顶部
                } else {
                    updateTimeTv.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    progressView.setImageBackgroundResource(R.drawable.x_error_resume);
                    progressView.setText("您还没有简历哦，投递简历前请先创建一份简历~");
                    progressView.setButton("创建简历", new ProgressView.OnButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent1);
                        }
                    });
                }
            }
        });
        //头部返回
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Both views go to resumeActionListener, which tells them apart by id.
        setCvTextTv.setOnClickListener(resumeActionListener);
        attachLayout.setOnClickListener(resumeActionListener);
        //编辑简历信息
        headView.setOnClickListener(sectionClickListener);
        //完善各个模块
        eduEmptyView.setOnClickListener(sectionClickListener);
        // Each placeholder opens its section's editor through sectionClickListener; the editor
        // class and request code come from the placeholder's id.
        intentionEmptyView.setOnClickListener(sectionClickListener);
        schoolEmptyView.setOnClickListener(sectionClickListener);
        jobEmptyView.setOnClickListener(sectionClickListener);
        moreView.setOnClickListener(sectionClickListener);
        trainEmptyView.setOnClickListener(sectionClickListener);
        projectEmptyView.setOnClickListener(sectionClickListener);
        certEmptyView.setOnClickListener(sectionClickListener);
        langEmptyView.setOnClickListener(sectionClickListener);
        attachEmptyView.setOnClickListener(sectionClickListener);
        moreEndView.setOnClickListener(sectionClickListener);

        // The hide control sits inside the more container, so it is looked up there.
        moreView.findViewById(R.id.cv_more_hide_ly).setOnClickListener(resumeActionListener);
    }

    /**
     * 初始化头像、公开状态及各模块编辑按钮的监听
     */
    private void initEditListeners() {
        // Message 1002 scrolls the page to the top. Every other message is ignored, but because
        // true is returned it still counts as handled.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1002: //滚动到顶部
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        break;
                }
                return true;
            }
        });
        //公开设置
        openToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current open value. updateOpenStatus flips it, and only a successful
                // response changes the button and gernalInfo.
                if (gernalInfo != null) {
                    int open = gernalInfo.getOpen();
                    updateOpenStatus(open);
                } else {
                    ToastUtil.showToast(context, "没有获取到简历信息，请刷新~");
                    // Without a loaded résumé the button is forced to its unchecked look and no
                    // request is sent.
                    openToggleBtn.setBackgroundResource(R.mipmap.toggle_btn_unchecked);
                }
            }
        });
        //设置头像
        headPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the avatar needs a loaded résumé, because updateAvatar later sends
                // gernalInfo's id.
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                String message = "申请存储权限和摄像头权限，用于拍摄/保存头像";

                // Asks for storage and camera permissions together. The picker opens only when the
                // callback reports success, and its result returns through onActivityResult under
                // imageRequestCode.
                PermissionUtil.requestPermission(getActivity(), permissions, message, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(boolean status) {
                        if (!status) return;

                        startActivityForResult(new Intent(MyCVFragment.this.context, ImageGridActivity.class), imageRequestCode);
                    }
                });
            }
        });
        //修改创建基本信息
        gernalEditView.setOnClickListener(sectionClickListener);

        //修改教育经历
        eduEditView.setOnClickListener(new View.OnClickListener() {
            // Sends the live education list itself as the "bean" extra. The editor's returned list
            // then replaces its contents in onActivityResult.
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent intent = null;
                intent = new Intent(MyCVFragment.this.context, EduExpListActivity.class);
                intent.putExtra("bean", (Serializable) eduItems);
                intent.putExtra("commonId", commonId);
                intent.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(intent, REQUEST_EDU_EXP);
            }
        });
        //修改求职意向
        intentionEditView.setOnClickListener(new View.OnClickListener() {
            // This editor receives the current intention object, possibly null, and the résumé id,
            // but no commonId.
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent i = null;
                i = new Intent(MyCVFragment.this.context, IntentionActivity.class);
                i.putExtra("bean", jobIntent);
                i.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(i, REQUEST_INTENTION);
            }
        });
        //修改在校表现
        schoolEditView.setOnClickListener(new View.OnClickListener() {
            // The school record, possibly null, is passed as the "bean" extra together with both
            // ids.
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent ii = null;
                ii = new Intent(MyCVFragment.this.context, SchExpListActivity.class);
                ii.putExtra("commonId", commonId);
                ii.putExtra("resumeId", gernalInfo.getId() + "");
                ii.putExtra("bean", schoolExp);
                startActivityForResult(ii, REQUEST_SCHOOL_EXP);
            }
        });
        //修改工作经历
        jobEditView.setOnClickListener(new View.OnClickListener() {
            // Work, training, project, certificate and language edits each pass their live list as
            // the "bean" extra. Each one's result comes back under its own request code.
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent iii = null;
                iii = new Intent(MyCVFragment.this.context, JobExpListActivity.class);
                iii.putExtra("bean", (Serializable) jobItems);
                iii.putExtra("commonId", commonId);
                iii.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(iii, REQUEST_JOB_EXP);
            }
        });
        //修改培训经历
        trainEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent iii = null;
                iii = new Intent(MyCVFragment.this.context, TrainExpListActivity.class);
                iii.putExtra("bean", (Serializable) trainItems);
                iii.putExtra("commonId", commonId);
                iii.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(iii, REQUEST_TRAIN_EXP);
            }
        });
        //修改项目经验
        projectEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent iii = null;
                iii = new Intent(MyCVFragment.this.context, ProjExpListActivity.class);
                iii.putExtra("bean", (Serializable) projectItems);
                iii.putExtra("commonId", commonId);
                iii.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(iii, REQUEST_PROJ_EXP);
            }
        });
        //修改证书
        certEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent iii = null;
                iii = new Intent(MyCVFragment.this.context, CertListActivity.class);
                iii.putExtra("bean", (Serializable) certItems);
                iii.putExtra("commonId", commonId);
                iii.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(iii, REQUEST_CERT);
            }
        });
        //修改语言能力
        langEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent iii = null;
                iii = new Intent(MyCVFragment.this.context, LangListActivity.class);
                iii.putExtra("bean", (Serializable) langItems);
                iii.putExtra("commonId", commonId);
                iii.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(iii, REQUEST_LANG);
            }
        });
        //修改附加信息
        attachEditView.setOnClickListener(new View.OnClickListener() {
            // The extra-info object may be null here; it is passed unchanged as the "bean" extra.
            @Override
            public void onClick(View v) {
                if (gernalInfo == null) {
                    ToastUtil.showToast(context, "获取简历失败~");
                    return;
                }
                Intent iii = null;
                iii = new Intent(MyCVFragment.this.context, AttachInfoActivity.class);
                iii.putExtra("bean", attachInfo);
                iii.putExtra("commonId", commonId);
                iii.putExtra("resumeId", gernalInfo.getId() + "");
                startActivityForResult(iii, REQUEST_ATTACH);
            }
        });
    }

    //页面显示时根据登录状态刷新
    @Override
    protected void onResumeLazy() {
        // Runs each time the page becomes visible. A logged-in user gets a fresh load every time;
        // otherwise the data is cleared and a create-résumé prompt that leads to login is shown.
        super.onResumeLazy();
        ToastUtil.logVerbose("--------------------------------------------------------------------");
        if (UserSession.isLoggedIn()) {
            loginState = 2;
            userId = UserSession.getUserId();
            loadResume();
            // The delete entry is hidden on every logged-in resume. No shown code makes it visible
            // again.
            setCvTextTv.setVisibility(View.GONE);
        } else {
            // Clears the lists and ids before hiding the body, so no data from the previous
            // account is held after logout.
            clearData();
            userId = "0";
            updateTimeTv.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            progressView.showErrorLayout(R.drawable.x_error_resume, "您还没有简历哦，投递简历前请先创建一份简历~");
            progressView.setButton("创建简历", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
            });
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // Cancels pending requests by tag before clearing data. This includes the load and the
        // open-status change, whose callbacks write into this fragment's views.
        super.onDestroyViewLazy();
        OkHttpUtils.getInstance().cancelTag("https://www.jobsite.example/app/resume/myResume");
        OkHttpUtils.getInstance().cancelTag("https://www.jobsite.example/app/resume/open");
        OkHttpUtils.getInstance().cancelTag("https://www.jobsite.example/app/percent");
        clearData();
    }

    /**
     * Always sets the title. A null or empty hint hides the second view with INVISIBLE, so the row
     * keeps the hint's space and the titles stay aligned.
     */
    private void setSectionHint(TextView tv, String title, TextView tv2, String text) {
        tv.setText(title);
        if (text != null && !"".equals(text)) {
            tv2.setText(text);
        } else {
            tv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uploads the picked file as a multipart field named "fileupload". The response body is used
     * directly as the new avatar address: it is shown at once and then saved through updateAvatar.
     * Only exceptions thrown while building the request are caught here, and they are just
     * printed.
     */
    private void uploadAvatarFile(final String filePath) {
        try {
            File file = new File(filePath);
            PostRequest request = (PostRequest) RequestFactory.userRequest("https://image.jobsite.example/goswf").headers("content-type", "multipart/form-data");
            request.params("fileupload", file).execute(new StringResultCallback(MyCVFragment.this.getActivity()) {
                @Override
                public void handleSuccess(String body, Call call, Response response) {
                    ImageLoader2.loadImage(context, body, headPicView);
                    updateAvatar(body);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新是否公开简历的状态
     *
     * @param open
     */
    private void updateOpenStatus(final int open) {
        // Sends the opposite of the current value: open 0, public, sends "1", and any other value
        // sends "0".
        String status = open == 0 ? "1" : "0";
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.jobsite.example/app/resume/open").tag("https://www.jobsite.example/app/resume/open");
        request.params("id", gernalInfo.getId() + "");
        request.params("status", status);
        request.execute(new StringResultCallback(MyCVFragment.this.getActivity()) {

            @Override
            public void handleSuccess(String body, Call call, Response response) {
                ResCommon result = new Gson().fromJson(body, ResCommon.class);
                // On success the button, the label and gernalInfo's open field are all switched
                // together, so the next toggle tap sends the opposite status again.
                if (result.isSuccess()) {
                    if (open == 0) {
                        openToggleBtn.setBackgroundResource(R.mipmap.toggle_btn_unchecked);
                        openStatusTv.setText("保密");
                        gernalInfo.setOpen(1);
                        ToastUtil.showToast(context, "你的简历对乐聘所有企业保密，企业将搜索不到你的简历");
                    } else { //1--保密
                        openToggleBtn.setBackgroundResource(R.mipmap.toggle_btn_checked);
                        openStatusTv.setText("公开");
                        gernalInfo.setOpen(0);
                        ToastUtil.showToast(context, "你的简历已恢复展示");
                    }
                } else {
                    // The server message is shown when the server reports failure. The local state
                    // is left unchanged.
                    ToastUtil.showToast(context, result.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(context, "网络错误");
            }
        });
    }

    private void updateAvatar(final String avatar) {
        // Saves the uploaded avatar address against the loaded résumé id. gernalInfo must not be
        // null here.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.jobsite.example/app/avatar/update").params("avatar", avatar);
        request.params("id", gernalInfo.getId() + "");
        request.execute(new StringResultCallback(MyCVFragment.this.getActivity()) {

            @Override
            public void handleSuccess(String body, Call call, Response response) {
                ResCommon result = new Gson().fromJson(body, ResCommon.class);
                // Only a confirmed save writes the address into gernalInfo, so a later
                // updateGernalInfo keeps showing the new avatar.
                if (result.isSuccess()) {
                    //更新头像
                    gernalInfo.setAvatar(avatar);
                    ImageLoader2.loadImage(context, avatar, headPicView);
                } else {
                    ToastUtil.showToast(context, result.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(context, "onError");
            }
        });
    }

    /**
     * The right button opens this app's system settings page, built from a "package" URI and the
     * host package name. The left button only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        DialogView dv = new DialogView(context);
        dv.setTitle("权限被拒绝");
        dv.setMessage("现在去把权限开了吧~");
        dv.setLeftButton("就是要拒绝", new DialogView.ClickListener() {
            @Override
            public void onClick2() {

            }
        });
        dv.setRightButton("准奏", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    /**
     * openType 1 shows the public-visibility message, and any other value shows the private one.
     * Confirm passes openType to updateOpenStatus, so 1 sends status "0", which updateOpenState
     * reads as public.
     */
    private void showOpenDialog(final int openType) {
        final DialogView promotEntView = new DialogView(getActivity());
        if (openType == 1) {
            promotEntView.setMessage("您的简历对乐聘所有企业公开。\r\n(企业可能搜索并查看您的简历)");
        } else {
            promotEntView.setMessage("您的简历对乐聘所有企业保密。\r\n(企业可能搜索不到您的简历)");
        }
        promotEntView.setLeftButton("取消", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
            }
        });
        promotEntView.setRightButton("确定", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                updateOpenStatus(openType);
            }
        });
    }
}
