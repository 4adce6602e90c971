/*
 * Shows one job posting and lets the user share, favorite or apply to it. Creating the activity
 * binds the views, reads the job id and current user id, and sends the detail request. A
 * successful response goes through showDetailResponse into bindJobDetail, which fills both the
 * full-time and internship header blocks, the company card, the requirement sections, the tags and
 * the favorite and apply button states. The click handlers then read the shared positionEntity,
 * isFavorite, postType and resume-choice fields that binding left behind, so they depend on the
 * detail having loaded. When the activity restarts with a different logged-in user id, the detail
 * is requested again.
 */
package com.valtador.app.activity.job;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Drives the screen from one job id taken from the launching intent, and keeps the last loaded
 * PositionDetailEntity as the source for the share, favorite, company and apply actions.
 */
public class JobDetailActivityBackup extends GdhBaseActivity {

    /**
     * Back arrow; its click only finishes the activity.
     */
    private ImageButton backButton;
    /**
     * Loading and error overlay: shown when a request starts, hidden on success, and switched to
     * an error image and message by showErrorState.
     */
    private ProgressView progressView;
    /**
     * Holds 2 only until bindJobDetail overwrites it with the server's job type; 1 shows the
     * full-time block and any other value shows the internship block.
     */
    private int jobType = 2;
    /**
     * 全职 layout
     */
    private RelativeLayout fulltimeLayout;
    /**
     * 实习 layout
     */
    private RelativeLayout internshipLayout;
    /**
     * 全职职位名称
     */
    private TextView fulltimeName;
    /**
     * 全职薪酬
     */
    private TextView fulltimeSalary;
    /**
     * 全职发布日期
     */
    private TextView fulltimeDate;
    /**
     * 全职公司性质
     */
    private TextView fulltimeCompanyType;
    /**
     * 全职公司大小
     */
    private TextView fulltimeCompanySize;
    /**
     * 全职学历要求
     */
    private TextView fulltimeEducation;
    /**
     * 全职人员数量
     */
    private TextView fulltimePersonCount;
    /**
     * 全职工作地点
     */
    private TextView fulltimeLocation;
    /**
     * 实习职位名称
     */
    private TextView internshipName;
    /**
     * 实习薪酬
     */
    private TextView internshipSalary;
    /**
     * 实习发布日期
     */
    private TextView internshipDate;
    /**
     * 实习工作地点
     */
    private TextView internshipLocation;
    /**
     * 实习持续时长
     */
    private TextView internshipDuration;
    /**
     * 实习工作时间
     */
    private TextView internshipWorkTime;
    /**
     * 实习可否转正
     */
    private TextView internshipPositive;
    /**
     * 实习需要学历
     */
    private TextView internshipEducation;
    /**
     * 实习所需人员数
     */
    private TextView internshipPersonCount;
    /**
     * 在线面试文字标题
     */
    private TextView onlineInterviewText;
    /**
     * 在线面试图标
     */
    private ImageView onlineInterviewIcon;
    /**
     *  包住宿文字标题
     */
    private TextView accommodationText;
    /**
     * 包住宿图标
     */
    private ImageView accommodationIcon;
    /**
     * 公司信息 layout
     */
    private RelativeLayout companyLayout;
    /**
     * 公司图标图片控件
     */
    private ImageView companyImage;
    /**
     * 认证图标
     */
    private ImageView certificationIcon;
    /**
     * 公司评分
     */
    private RatingBar companyRating;
    /**
     * 人气
     */
    private TextView companySkimCount;
    /**
     * 企业名称  （cpName）
     */
    private TextView companyName;
    /**
     * 企业行业 | 公司人数
     */
    private TextView companyIndustry;
    /**
     * 公司人数
     */
    private TextView companySize;
    /**
     * 标签
     */
    private LinearLayout tagLayout;
    /**
     * 公司标签
     */
    private TagFlowLayout tagFlowLayout;
    /**
     * 专业要求layout
     */
    private LinearLayout specialtyDemandLayout;
    /**
     * 岗位要求layout
     */
    private LinearLayout positionDemandLayout;
    /**
     * 工作职责layout
     */
    private LinearLayout positionDutyLayout;
    /**
     * 专业要求
     */
    private TextView specialtyDemand;
    /**
     * 岗位要求
     */
    private TextView positionDemand;
    /**
     * 工作职责
     */
    private TextView positionDuty;
    /**
     * Transparent button laid over the company card; after tags are bound it is resized to the
     * card's measured size, and its click opens the company page unless the post type is 8.
     */
    private ImageButton companyButton;
    /**
     * 收藏
     */
    private LinearLayout collectLayout;
    /**
     * 收藏icon
     */
    private ImageView collectIcon;
    /**
     * 一键投递layout
     */
    private TextView deliverButton;
    /**
     * 转发layout
     */
    private LinearLayout transmitLayout;
    /**
     * 转发icon
     */
    private ImageView transmitIcon;
    /**
     * 投递简历界面      底部布局
     */
    private LinearLayout deliverResumeLayout;
    /**
     * 投递简历界面       透明背景
     */
    private ImageButton deliverResumeBackground;
    /**
     * 在线简历layout
     */
    private LinearLayout onlineResumeLayout;
    /**
     * 在线简历 选择icon
     */
    private ImageView onlineResumeIcon;
    /**
     * 附件简历layout
     */
    private LinearLayout documentResumeLayout;
    /**
     * 附件简历 选择icon
     */
    private ImageView documentResumeIcon;
    /**
     * 设置为默认简历layout
     */
    private LinearLayout settingResumeLayout;
    /**
     * 设置为默认简历 选择icon
     */
    private ImageView settingResumeIcon;
    /**
     * 取消投递简历 button
     */
    private TextView deliverCancel;
    /**
     * 投递简历 button
     */
    private TextView deliverSend;

    /**
     * 岗位Bean
     */
    private PositionDetailEntity positionEntity;
    /**
     * 岗位ID
     */
    private String jobId = "";
    /**
     * 是否已收藏
     */
    private boolean isFavorite = false;
    /**
     * 在准备简历中设置自动收藏
     */
    private boolean autoCollectPending = false;
    /**
     * 投递简历类型（1：在线简历、2：附件简历）
     */
    private int resumeType = 1;
    /**
     * 是否设为默认简历
     */
    private boolean useDefaultResume = false;
    /**
     * 投递状态（PostType）
     */
    private int postType;
    /**
     * 上次的用户登录账号
     */
    private String lastUserId = "0";

    /**
     * 转发分享
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The framework's handling has to run before the result is passed to the share SDK below.
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK so it can finish a share that returned through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // ---------- 生命周期 -------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view has to be set before bindViews, because every findViewById there looks
        // in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail_backup);
        // Order matters: views are bound before the request so its callbacks have targets, and
        // initData sets jobId and lastUserId before loadData sends them. Any exception is only
        // printed, so the activity stays open with whatever was bound.
        try {
            bindViews();
            initData();
            loadData();
            bindListeners();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels in-flight requests tagged with this activity, so their callbacks do not
            // touch views after destruction.
            releaseRequests();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables the tag list each time the activity becomes visible again.
        tagFlowLayout.setEnabled(true);
        // On the first start lastUserId was just set from the session in initData, so nothing is
        // sent twice. After coming back from LoginActivity the id differs, and the detail is
        // fetched again so favorite and post-type states match the new user.
        if(!lastUserId.equals(UserSession.getUserId())){
            requestJobDetail();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 显示错误状态
     */
    private void showErrorState(final String msg){
        // Swaps the overlay to the no-data image and message but leaves it visible, which blocks
        // the page content.
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText(msg);
    }

    /**
     * 从Intent中得到数据
     */
    private void readJobIdFromIntent() {
        // When the extra is absent, jobId becomes null and the request sends that null as the job
        // id.
        if(getIntent() != null ) {
            jobId = getIntent().getStringExtra("jobId");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        readJobIdFromIntent();
        // Records the user this page was loaded for; onStart compares against it to decide whether
        // to reload.
        lastUserId = UserSession.getUserId();
        // A blank entity keeps handlers from meeting null before the first response arrives; its
        // getters return whatever an empty PositionDetailEntity holds.
        positionEntity = new PositionDetailEntity();
    }

    private void reserved() {
    }

    /**
     * 初始化view
     */
    private void bindViews() {
        // Every cast must match the widget type in activity_job_detail_backup, otherwise a
        // ClassCastException is thrown here and swallowed by onCreate.
        backButton = (ImageButton) findViewById(R.id.back);
        progressView = (ProgressView) findViewById(R.id.progressView);
        fulltimeLayout = (RelativeLayout) findViewById(R.id.position_layout_fulltime);
        internshipLayout = (RelativeLayout) findViewById(R.id.position_layout_internship);
        fulltimeName = (TextView) findViewById(R.id.position_name_fulltime);
        fulltimeSalary = (TextView) findViewById(R.id.position_salary_fulltime);
        fulltimeDate = (TextView) findViewById(R.id.position_date_fulltime);
        fulltimeCompanyType = (TextView) findViewById(R.id.company_type_fulltime);
        fulltimeCompanySize = (TextView) findViewById(R.id.company_size_fulltime);
        fulltimeEducation = (TextView) findViewById(R.id.position_education_fulltime);
        fulltimePersonCount = (TextView) findViewById(R.id.position_person_fulltime);
        fulltimeLocation = (TextView) findViewById(R.id.company_location_fulltime);
        internshipName = (TextView) findViewById(R.id.position_name_internship);
        internshipSalary = (TextView) findViewById(R.id.position_salary_internship);
        internshipDate = (TextView) findViewById(R.id.position_date_internship);
        internshipLocation = (TextView) findViewById(R.id.company_location_internship);
        internshipDuration = (TextView) findViewById(R.id.position_time_internship);
        internshipWorkTime = (TextView) findViewById(R.id.position_worktime_internship);
        internshipPositive = (TextView) findViewById(R.id.position_positive_internship);
        internshipEducation = (TextView) findViewById(R.id.position_education_internship);
        internshipPersonCount = (TextView) findViewById(R.id.position_person_internship);
        onlineInterviewIcon = (ImageView) findViewById(R.id.position_online_interview_img);
        onlineInterviewText = (TextView) findViewById(R.id.position_online_interview);
        accommodationIcon = (ImageView) findViewById(R.id.position_accommodation_img);
        accommodationText = (TextView) findViewById(R.id.position_accommodation);
        companyLayout = (RelativeLayout) findViewById(R.id.company_layout);
        companyButton = (ImageButton) findViewById(R.id.company_layout_button);
        companyImage = (ImageView) findViewById(R.id.img_url);
        certificationIcon = (ImageView) findViewById(R.id.certification);
        companyRating = (RatingBar) findViewById(R.id.company_star);
        companySkimCount = (TextView) findViewById(R.id.company_skim_count);
        companyName = (TextView) findViewById(R.id.company_name);
        companyIndustry = (TextView) findViewById(R.id.company_industry);
        companySize = (TextView) findViewById(R.id.company_person);
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        specialtyDemandLayout = (LinearLayout) findViewById(R.id.specialty_demand_layout);
        positionDemandLayout = (LinearLayout) findViewById(R.id.position_demand_layout);
        positionDutyLayout = (LinearLayout) findViewById(R.id.position_duty_layout);
        specialtyDemand = (TextView) findViewById(R.id.specialty_demand);
        positionDemand = (TextView) findViewById(R.id.position_demand);
        positionDuty = (TextView) findViewById(R.id.position_duty);
        collectLayout = (LinearLayout) findViewById(R.id.collect);
        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        deliverButton = (TextView) findViewById(R.id.deliver);
        transmitLayout = (LinearLayout) findViewById(R.id.transmit_layout);
        transmitIcon = (ImageView) findViewById(R.id.transmit);
        deliverResumeLayout = (LinearLayout) findViewById(R.id.deliver_resume_layout);
        deliverResumeBackground = (ImageButton) findViewById(R.id.deliver_resume_transparent_bg);
        onlineResumeLayout = (LinearLayout) findViewById(R.id.online_resume_select_layout);
        onlineResumeIcon = (ImageView) findViewById(R.id.online_resume_select_icon);
        documentResumeLayout = (LinearLayout) findViewById(R.id.document_resume_select_layout);
        documentResumeIcon = (ImageView) findViewById(R.id.document_resume_select_icon);
        settingResumeLayout = (LinearLayout) findViewById(R.id.setting_resume_select_layout);
        settingResumeIcon = (ImageView) findViewById(R.id.setting_resume_select_icon);
        deliverCancel = (TextView) findViewById(R.id.deliver_resume_cancel);
        deliverSend = (TextView) findViewById(R.id.deliver_resume_send);
    }

    /**
     * 释放请求
     */
    private void releaseRequests() {
        // Only requests tagged with this activity are cancelled; requestJobDetail and
        // deliverResume tag theirs with it.
        OkHttpUtils.getInstance().cancelTag(this);
        // Clearing the entity makes getPositionEntity return null after destruction.
        if(positionEntity != null) {
            positionEntity = null;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Loading is a single detail request; everything else is bound from its response.
        requestJobDetail();
    }

    /**
     * Wires every click handler. Most of them read positionEntity or postType, so before the
     * detail arrives they act on the blank entity and on a postType of 0.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post type 8 is treated as a closed company account, so the company page is not
                // opened.
                if(positionEntity.getPostType() == 8){
                    ToastUtil.showToast(JobDetailActivityBackup.this, "该公司账号已注销，不能查看公司主页");
                } else {
                    Intent intent = new Intent(JobDetailActivityBackup.this, JobCompanyActivity.class);
                    // The company id is sent as a string extra, so the receiving screen gets text
                    // even though getCpId returns another type.
                    intent.putExtra("companyId", String.valueOf(positionEntity.getCpId()));
                    startActivity(intent);
                }
            }
        });

        /**
         * 转发分享
         */
        transmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // positionEntity becomes null when the response had no job object or after
                // onDestroy; sharing is then skipped without any message.
                if(positionEntity!=null) {
                    UMWeb web = new UMWeb(positionEntity.getPcUrl());
                    web.setTitle("我在看" + positionEntity.getName() + "这个职位，你也来看看吧！");
                    // The thumbnail URL is a fixed host prefix joined directly with the company
                    // image path, so the path must carry its own leading slash.
                    web.setThumb(new UMImage(JobDetailActivityBackup.this, "https://static.app.example" + positionEntity.getCpImage()));
                    // Builds company name, size with a people suffix, city and price separated by
                    // Chinese commas, then appends the web URL directly after the price with no
                    // separator.
                    web.setDescription(positionEntity.getCpName() + "，" + positionEntity.getCpSize() + "人，" + positionEntity.getCityName() + "，" + positionEntity.getPrice() + positionEntity.getPcUrl());

                    // Opens the share panel limited to the listed platforms; the callback methods
                    // are all empty, so success, error and cancel show no feedback.
                    new ShareAction(JobDetailActivityBackup.this).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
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
        });

        /**
         *  收藏
         */
        collectLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // A user id of "0" is this app's logged-out marker; the dialog offers a no-op
                // "look again" button and a button that opens LoginActivity.
                if("0".equals(UserSession.getUserId())) {
                    DialogView dialogView = new DialogView(JobDetailActivityBackup.this);
                    dialogView.setTitle("您还未登录，请登录后再收藏职位");
                    dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() { }
                    });
                    dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(JobDetailActivityBackup.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (positionEntity.getPostType() == 6 || positionEntity.getPostType() == 7 || positionEntity.getPostType() == 8) {
                    // Post types 6, 7 and 8 all mean the job was taken down, so favoriting is
                    // refused before any request or animation.
                    ToastUtil.showToast(JobDetailActivityBackup.this, "职位已下架");
                } else {
                    //(有放大缩小动画)
                    collectLayout.setEnabled(false);
                    // The icon grows from 10% to full size while turning 360 degrees. All three
                    // animators run together for 400 ms, purely as visual feedback before the
                    // request.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 0.1f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 0.1f, 1f);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(collectIcon, "rotation", 0f, 360f);
                    AnimatorSet animSet = new AnimatorSet();
                    // The click area was disabled just above and is re-enabled only in
                    // handleAfter, which keeps a second tap from sending a request that overlaps
                    // this one.
                    animSet.setDuration(400);
                    animSet.playTogether(scaleX, scaleY, rotation);
                    animSet.start();

                    //收藏、取消收藏
                    if(isFavorite){
                        // Removing and adding a favorite use the same endpoint; the "object"
                        // parameter carries "unfavorite" or "favorite" to choose the action.
                        RequestFactory.userRequest(ApiUrls.collectionAdd).tag(this)
                                .params("userId", UserSession.getUserId())
                                .params("objectType", "job")
                                .params("object", "unfavorite")
                                .params("objectId", String.valueOf(positionEntity.getId()))
                                .execute(new StringResultCallback(context) {
                                    @Override
                                    public void handleSuccess(String result, Call call, Response response) {
                                        try {
                                            // The body must parse as a PublicEntity whose state is
                                            // exactly "success". Any other state shows the network
                                            // toast, and a parse exception shows the "system busy"
                                            // toast.
                                            PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
                                            if(entity != null && "success".equals(entity.getState())){
                                                // The local flag and icon change only after the
                                                // server confirms, so a failed request leaves the
                                                // page matching server state.
                                                isFavorite = false;
                                                //未收藏icon
                                                collectIcon.setBackgroundResource(R.drawable.x_job_collect);
                                                ToastUtil.showToast(JobDetailActivityBackup.this, "取消收藏");
                                            } else {
                                                ToastUtil.showToast(JobDetailActivityBackup.this, "网络累了，想歇歇~");
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            ToastUtil.showToast(JobDetailActivityBackup.this, "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, Response response, Exception e) {
                                        ToastUtil.showToast(JobDetailActivityBackup.this, "网络累了，想歇歇~");

                                    }

                                    @Override
                                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                                        // Runs after both success and failure, so the favorite
                                        // control is always re-enabled once the request ends.
                                        collectLayout.setEnabled(true);

                                    }
                                });
                    } else {
                        //收藏(收藏成功后变为取消收藏)
                        RequestFactory.userRequest(ApiUrls.collectionAdd).tag(this)
                                .params("userId", UserSession.getUserId())
                                .params("objectType", "job")
                                .params("object", "favorite")
                                .params("objectId", String.valueOf(positionEntity.getId()))
                                .execute(new StringResultCallback(context) {
                                    @Override
                                    public void handleSuccess(String result, Call call, Response response) {
                                        try {
                                            PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
                                            // Success flips isFavorite to true and shows the
                                            // selected icon, which routes the next tap into the
                                            // unfavorite branch above.
                                            if(entity != null && "success".equals(entity.getState())){
                                                isFavorite = true;
                                                //已收藏icon
                                                collectIcon.setBackgroundResource(R.drawable.x_job_collect_sel);
                                                // While autoCollectPending is true, the favorite
                                                // came from the "go complete resume" dialog, so the
                                                // success toast is suppressed as the user is already
                                                // leaving for the resume list.
                                                if(!autoCollectPending) {
                                                    ToastUtil.showToast(JobDetailActivityBackup.this, "添加收藏成功");
                                                }
                                            } else {
                                                ToastUtil.showToast(JobDetailActivityBackup.this, "网络累了，想歇歇~");
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            ToastUtil.showToast(JobDetailActivityBackup.this, "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, Response response, Exception e) {
                                        if(e != null){
                                            e.printStackTrace();
                                        }
                                        ToastUtil.showToast(JobDetailActivityBackup.this, "网络累了，想歇歇~");

                                    }

                                    @Override
                                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                                        collectLayout.setEnabled(true);
                                    }
                                });
                    }
                }
            }
        });

        // Choosing an online resume selects its icon, clears the attachment icon and sets
        // resumeType to 1. The attachment handler below does the reverse with 2, so exactly one
        // icon appears selected.
        onlineResumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlineResumeIcon.setBackgroundResource(R.drawable.x_select_sel);
                documentResumeIcon.setBackgroundResource(R.drawable.x_select);
                resumeType = 1;
            }
        });

        documentResumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlineResumeIcon.setBackgroundResource(R.drawable.x_select);
                documentResumeIcon.setBackgroundResource(R.drawable.x_select_sel);
                resumeType = 2;
            }
        });

        // Toggles the default-resume flag and its checkbox icon together; deliverResume reads the
        // flag to add defaultType=1.
        settingResumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(useDefaultResume){
                    useDefaultResume = false;
                    settingResumeIcon.setBackgroundResource(R.drawable.x_select_1);
                } else {
                    useDefaultResume = true;
                    settingResumeIcon.setBackgroundResource(R.drawable.x_select_1_sel);
                }
            }
        });

        // Cancel only hides the bottom sheet; the resume choices stay as they were until the apply
        // button resets them.
        deliverCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverResumeLayout.setVisibility(View.GONE);
            }
        });

        // Tapping the dimmed backdrop closes the sheet in the same way as cancel.
        deliverResumeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverResumeLayout.setVisibility(View.GONE);
            }
        });

        /**
         * 一键投递
         */
        deliverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logged-out check as favoriting: nothing is sent for user "0" and a login
                // dialog is offered.
                if("0".equals(UserSession.getUserId())) {
                    DialogView dialogView = new DialogView(JobDetailActivityBackup.this);
                    dialogView.setTitle("您还未登录，请登录后再投递简历");
                    dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() { }
                    });
                    dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(JobDetailActivityBackup.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Only post type 9 lets the user choose between resume kinds; every other
                    // type, including the 0 held before the detail loads, applies at once with
                    // type 0.
                    if(postType == 9) {
                        // The sheet is reset to online resume with the default flag off each time
                        // it opens, so earlier choices do not carry over.
                        onlineResumeIcon.setBackgroundResource(R.drawable.x_select_sel);
                        documentResumeIcon.setBackgroundResource(R.drawable.x_select);
                        resumeType = 1;
                        useDefaultResume = false;
                        settingResumeIcon.setBackgroundResource(R.drawable.x_select_1);
                        deliverResumeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Type 0 tells deliverResume to send only user and job ids with no
                        // applyType.
                        deliverResume(0);
                    }
                }
            }
        });

        // The sheet's send button checks login again, then applies with the kind chosen in the
        // sheet: 1 for online, 2 for attachment.
        deliverSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("0".equals(UserSession.getUserId())) {
                    DialogView dialogView = new DialogView(JobDetailActivityBackup.this);
                    dialogView.setTitle("您还未登录，请登录后再投递简历");
                    dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() { }
                    });
                    dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(JobDetailActivityBackup.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    deliverResume(resumeType);
                }
            }
        });
    }

    /**
     * 投递简历
     */
    private void deliverResume(int type){
        // Disabled during the request and re-enabled in handleAfter, so repeated taps cannot send
        // duplicate applications.
        deliverButton.setEnabled(false);
        // Parameters go into NSHttpParams so that toSign can derive the signed set from them
        // before sending.
        NSHttpParams params = new NSHttpParams();
        // Type 0 is the one-tap path: only userId and jobId are sent. Types 1 and 2 come from the
        // sheet, which is hidden here, and also add applyType plus defaultType=1 when the default
        // box was ticked.
        if(type == 0){
            //一键投递
            params.putUnique("userId", UserSession.getUserId());
            params.putUnique("jobId", String.valueOf(positionEntity.getId()));
        } else {
            deliverResumeLayout.setVisibility(View.GONE);
            //投递简历
            params.putUnique("userId", UserSession.getUserId());
            params.putUnique("jobId", String.valueOf(positionEntity.getId()));
            params.putUnique("applyType", String.valueOf(type));
            if(useDefaultResume){
                params.putUnique("defaultType", String.valueOf(1));
            }
        }
        // The request is tagged with the activity so onDestroy can cancel it.
        RequestFactory.userRequest(ApiUrls.applyJob).tag(this)
                .params(NSHttpParams.toSign(context, params))
                .execute(new StringResultCallback(context){
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            // Hides the loading overlay that handleRequest showed; handleAfter
                            // hides it again in every outcome.
                            progressView.gone();
                            PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
                            if(entity != null && "success".equals(entity.getState())) {
                                if(useDefaultResume){
                                }
                            }
                            // The result type is read whenever the body parses, even when the
                            // state is not "success"; only an unparseable body or null entity
                            // reaches the network toast.
                            if(entity != null){
                                TotalEntity totalEntity = entity.getEntity();
                                if(totalEntity != null){
                                    int type = totalEntity.getType();
                                    totalEntity.getApplyCount();
                                    DialogView dialogView = new DialogView(JobDetailActivityBackup.this);
                                    // Result types 0 and 1 share one dialog inviting the user to
                                    // complete their resume; other types show no dialog.
                                    switch (type){
                                        case 1:
                                        case 0:
                                            dialogView.setTitle("拿offer，完善简历是第一步哦~");
                                            dialogView.setMessage("（完善简历后不能回到此页面，点击“去完善”将自动为您收藏该职位）");
                                            dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                                                @Override
                                                public void onClick2() { }
                                            });
                                            dialogView.setRightButton("去完善", new DialogView.ClickListener() {
                                                @Override
                                                public void onClick2() {
                                                    // Before leaving for the resume list the job is
                                                    // favorited by simulating a tap on the favorite
                                                    // control, so it runs the same request, animation
                                                    // and re-enable steps. The pending flag mutes that
                                                    // request's success toast.
                                                    if (!isFavorite){
                                                        autoCollectPending = true;
                                                        // The favorite request starts before the resume list
                                                        // opens, and its callbacks still update this
                                                        // activity's icon while it sits in the back stack.
                                                        collectLayout.callOnClick();
                                                    }
                                                    Intent intent = new Intent(JobDetailActivityBackup.this, MyCVListActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                            break;
                                        default:
                                            break;
                                    }
                                    //可投递的职位投递后置为已投递
                                    if((type == 4 || type == 5 || type == 9) && (positionEntity.getPostType() == 4 || positionEntity.getPostType() == 5 || positionEntity.getPostType() == 9)){
                                        deliverButton.setClickable(false);
                                        deliverButton.setText("已投递");
                                        deliverButton.setBackgroundResource(R.drawable.x_fillet_bg_bg1_3dp);
                                    }
                                }
                            }else{
                                ToastUtil.showToast(JobDetailActivityBackup.this, "网络累了，想歇歇~");
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showToast(JobDetailActivityBackup.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        // Keeps the page visible behind the loading spinner while the application
                        // is sent.
                        progressView.setBackgroundColor(Color.TRANSPARENT);
                        progressView.setBackgroundColor(Color.TRANSPARENT);
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Failures only toast; the button and overlay are reset by handleAfter.
                        ToastUtil.showToast(JobDetailActivityBackup.this, "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Runs in every outcome, so the overlay is hidden and the apply button can
                        // be tapped again.
                        progressView.gone();
                        deliverButton.setEnabled(true);
                    }
                });

    }

    /**
     * 请求职位详情
     */
    private void requestJobDetail() {
        // Used both for the first load and for reloads after a login change. The user id is sent
        // so the server can return this user's favorite and apply state for the job.
        RequestFactory.userRequest(ApiUrls.jobDesc).tag(this)
                .params("userId", UserSession.getUserId())
                .params("jobId", jobId)
                .execute(new StringResultCallback(context){
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            // Parsing and binding run inside the try, so a malformed body or a
                            // binding error shows the load-failure state instead of crashing.
                            showDetailResponse(result);
                        } catch (Exception e){
                            e.printStackTrace();
                            showErrorState("加载数据失败");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // The overlay stays visible with the error message and the share entry
                        // stays hidden, since handleRequest hid it.
                        showErrorState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {

                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        // When the session user differs from the last recorded one, the record is
                        // updated and the loader is drawn over a transparent background. Otherwise
                        // the background ends up semi-transparent black, because the second
                        // setBackgroundColor replaces the white.
                        if(!lastUserId.equals(UserSession.getUserId())){
                            lastUserId = UserSession.getUserId();
                            progressView.setBackgroundColor(Color.TRANSPARENT);
                            progressView.setBackgroundColor(Color.TRANSPARENT);
                        }else {
                            progressView.setBackgroundColor(Color.WHITE);
                            progressView.setBackgroundColor(Color.parseColor("#7F000000"));
                        }
                        progressView.showLoadingLayout();
                        // Share stays hidden until a successful response, so it cannot be used
                        // while no job data is loaded.
                        transmitLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 解析职位详情
     */
    private void showDetailResponse(String result) {
        // A parse failure throws into requestJobDetail's catch; a null result or any state other
        // than exactly "success" shows the network error.
        PublicEntity publicEntity = new Gson().fromJson(result, PublicEntity.class);
        if (publicEntity == null || !"success".equals(publicEntity.getState())) {
            showErrorState("网络累了，想歇歇~");
        }else {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                // Replaces the blank entity from initData; if the response has no job object it
                // becomes null and nothing is bound.
                positionEntity = totalEntity.getJobVo();
                if(positionEntity != null){
                    bindJobDetail();
                }
            }
            // A successful response shows share and removes the overlay even when the job object
            // was missing, in which case share does nothing when tapped.
            transmitLayout.setVisibility(View.VISIBLE);
            progressView.gone();
        }
    }

    /**
     * bindJobDetail
     */
    private void bindJobDetail() {
        // Both header blocks are filled below whatever the type, and only their visibility follows
        // jobType.
        jobType = positionEntity.getJobType();
        //全职
        if(jobType == 1){
            fulltimeLayout.setVisibility(View.VISIBLE);
            internshipLayout.setVisibility(View.GONE);
        } else { //实习
            fulltimeLayout.setVisibility(View.GONE);
            internshipLayout.setVisibility(View.VISIBLE);
        }

        //全职 layout
        fulltimeName.setText(positionEntity.getName());
        fulltimeSalary.setText(positionEntity.getPrice());
        fulltimeDate.setText(positionEntity.getPostTime());
        fulltimeCompanyType.setText(positionEntity.getCpProperty());
        // The size value is shown with a people suffix added directly, with no spacing.
        fulltimeCompanySize.setText(positionEntity.getCpSize() + "人");
        fulltimeEducation.setText(positionEntity.getDegree());
        // Headcount comes from getTcount with the same suffix added directly.
        fulltimePersonCount.setText(positionEntity.getTcount() + "人");

        // Left empty when the company address is missing; the full-time location view then keeps
        // its earlier text.
        String address = "";
        if(!TextUtils.isEmpty(positionEntity.getCpAddress())){
            // Address parts are joined with nothing between them, so "A,B,C" displays as "ABC".
            String[] arr = positionEntity.getCpAddress().split(",");
            for (String str : arr) {
                address += str;
            }
            fulltimeLocation.setText(address);
        }

        //实习 layout
        internshipName.setText(positionEntity.getName());
        internshipSalary.setText(positionEntity.getPrice());
        internshipDate.setText(positionEntity.getPostTime());
        internshipLocation.setText(positionEntity.getCityName());
        // Internship length is shown as the month count followed by a month suffix.
        internshipDuration.setText(positionEntity.getMonths() + "个月");
        internshipWorkTime.setText(positionEntity.getWorkTime());
        // Conversion code 0 shows "can become permanent", 2 shows "cannot", and 1 shows
        // "negotiable". Any other value leaves the earlier text in place.
        if(positionEntity.getIsPositive() == 0){
            internshipPositive.setText("可转正");
        } else if(positionEntity.getIsPositive() == 2){
            internshipPositive.setText("不可转正");
        } else if(positionEntity.getIsPositive() == 1){
            internshipPositive.setText("面议");
        }

        // Education and headcount appear in both blocks, so each block is complete whichever one
        // is visible.
        internshipEducation.setText(positionEntity.getDegree());
        internshipPersonCount.setText(positionEntity.getTcount() + "人");

        //在线面试、包住宿
        if(positionEntity.getOnlineInterview() == 1) {
            // There are two badge slots. With online interview the first slot shows it and the
            // second shows accommodation only when a dormitory is provided.
            onlineInterviewIcon.setBackgroundResource(R.drawable.x_job_online_interview);
            onlineInterviewText.setText("在线面试");
            onlineInterviewIcon.setVisibility(View.VISIBLE);
            onlineInterviewText.setVisibility(View.VISIBLE);
            //在线面试，显示包住宿
            if(positionEntity.getProvideDormitory() == 1){
                accommodationIcon.setVisibility(View.VISIBLE);
                accommodationText.setVisibility(View.VISIBLE);
            } else {
                accommodationIcon.setVisibility(View.GONE);
                accommodationText.setVisibility(View.GONE);
            }
        } else {
            // Without online interview the second slot is hidden and the first slot is reused for
            // accommodation. So dormitory 1 shows one accommodation badge, and dormitory 0 shows
            // no badges.
            accommodationIcon.setVisibility(View.GONE);
            accommodationText.setVisibility(View.GONE);
            if(positionEntity.getProvideDormitory() == 1) {
                onlineInterviewIcon.setBackgroundResource(R.drawable.x_job_accommodation);
                onlineInterviewText.setText("包住宿");
                onlineInterviewIcon.setVisibility(View.VISIBLE);
                onlineInterviewText.setVisibility(View.VISIBLE);
            } else {
                onlineInterviewIcon.setVisibility(View.GONE);
                onlineInterviewText.setVisibility(View.GONE);
            }
        }

        //公司图标
        ImageLoader.loadImage(this, positionEntity.getCpImage(), companyImage);
        //认证图标
        if(positionEntity.getCertifiState() == 2) {
            // Certification state 2 shows the badge; other states use INVISIBLE rather than GONE,
            // so the icon's space is still reserved.
            certificationIcon.setVisibility(View.VISIBLE);
        } else {
            certificationIcon.setVisibility(View.INVISIBLE);
        }
        //评分、人气
        companyRating.setRating((float) positionEntity.getCpAccessScore());
        // The popularity line is a fixed prefix followed by the company's follower count.
        companySkimCount.setText("人气 " + positionEntity.getCpConcernCount());

        // The industry text set here is extended further down with the company size, so this must
        // run before that append.
        companyName.setText(positionEntity.getCpName());
        companyIndustry.setText(positionEntity.getCpIndustrys());
        companySize.setText(positionEntity.getCpSize() + "人");

        // Clears the three requirement texts first, so a reload does not keep an earlier job's
        // text in a section that is now hidden.
        specialtyDemand.setText("");
        positionDemand.setText("");
        positionDuty.setText("");

        //专业要求
        if(!TextUtils.isEmpty(positionEntity.getMajors())){
            // Converts the HTML to plain text and trims it, so surrounding whitespace, such as
            // line breaks after a closing paragraph, is not shown.
            specialtyDemand.setText(Html.fromHtml(positionEntity.getMajors()).toString().trim());
            specialtyDemandLayout.setVisibility(View.VISIBLE);
        }else{
            specialtyDemandLayout.setVisibility(View.GONE);
        }
        //岗位要求
        if(!TextUtils.isEmpty(positionEntity.getRequirement())){
            // Job requirements follow the same rule: an empty value hides the whole section.
            positionDemand.setText(Html.fromHtml(positionEntity.getRequirement()).toString().trim());
            positionDemandLayout.setVisibility(View.VISIBLE);
        }else{
            positionDemandLayout.setVisibility(View.GONE);
        }
        //工作职责
        if(!TextUtils.isEmpty(positionEntity.getResponsibility())){
            // Responsibilities follow the same rule as well.
            positionDuty.setText(Html.fromHtml(positionEntity.getResponsibility()).toString().trim());
            positionDutyLayout.setVisibility(View.VISIBLE);
        }else{
            positionDutyLayout.setVisibility(View.GONE);
        }

        //企业属性
        if (!InputHelper.isTextEmpty(companyIndustry) && !TextUtils.isEmpty(positionEntity.getCpSize())) {
            // If the industry view already has text and a size exists, the size is added after a
            // bar; for example "IT" and "100" become "IT | 100" with the people suffix. With no
            // industry text only the size is shown.
            companyIndustry.append(" | ");
            companyIndustry.append(positionEntity.getCpSize() + "人");

        } else if (!TextUtils.isEmpty(positionEntity.getCpSize())) {
            companyIndustry.append(positionEntity.getCpSize() + "人");
        }
        //公司标签
        List<String> tagList = new ArrayList<>();
        // Company tags arrive as one comma-separated string; empty pieces are dropped, so "a,,b"
        // gives two tags.
        if (!TextUtils.isEmpty(positionEntity.getCpTags())) {
            tagLayout.setVisibility(View.VISIBLE);
            String[] strings = positionEntity.getCpTags().split(",");
            for (String tag : strings) {
                if (!TextUtils.isEmpty(tag)) {
                    tagList.add(tag);
                }
            }
        }

        // The job's own tags string is added as a single entry without splitting, after the
        // company tags.
        if (!TextUtils.isEmpty(positionEntity.getTags())) {
            tagList.add(positionEntity.getTags());
        }
        // The tag row is hidden only when both sources give nothing. The earlier VISIBLE call is
        // overridden here in either case.
        if (tagList.size() < 1) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            // A new adapter is set on each bind, so a reload replaces the whole tag list.
            tagFlowLayout.setAdapter(new TagAdapter<String>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    try {
                        // Each tag inflates its own view with no parent; on any exception the
                        // adapter returns null for that position.
                        View view = LayoutInflater.from(JobDetailActivityBackup.this).inflate(R.layout.tag_flow_view_job, null);
                        TextView name = (TextView) view.findViewById(R.id.tag_title);
                        name.setText(s);
                        return view;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            });

            //公司按钮铺满公司布局
            companyLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posting with zero delay runs after the current layout pass, so the company
                    // card's width and height are measured when the button is given them.
                    LayoutUtil.setMarginsAndParams(companyButton, companyLayout.getWidth(), companyLayout.getHeight(), 0, 0);
                }
            }, 0);
        }

        //判断当前用户是否已收藏
        if (positionEntity.getIsFavorite() == 1) {
            // The server's isFavorite value of 1 sets both the icon and the flag the favorite
            // handler uses to choose between adding and removing.
            collectIcon.setBackgroundResource(R.drawable.x_job_collect_sel);//已收藏icon
            isFavorite = true;
        } else {
            collectIcon.setBackgroundResource(R.drawable.x_job_collect); //未收藏icon
            isFavorite = false;
        }

        // postType is kept in a field because the apply button reads it to decide between the
        // resume sheet and one-tap applying.
        postType = positionEntity.getPostType();
        String jobStyle = "";
        // Maps the server's post state to a button label: -1 not logged in, 0 no resume, 1
        // incomplete resume, 2 already applied, 3 daily limit reached, 4, 5 and other values apply
        // now, 6 to 8 taken down.
        switch (postType) {
            case -1:
                jobStyle = "您还未登录,请登录";
                break;
            case 0:
                jobStyle = "您还未创建简历";
                break;
            case 1:
                jobStyle = "简历资料不够哦，请完善简历";
                break;
            case 2:
                jobStyle = "已投递";
                break;
            case 3:
                jobStyle = "您今天投递的职位已超过10份";
                break;
            case 4:
                jobStyle = "抢投简历";
                break;
            case 5:
                jobStyle = "抢投简历";
                break;
            case 6:
                jobStyle = "已下架";
                break;
            case 7:
                jobStyle = "已下架";
                break;
            case 8:
                jobStyle = "已下架";
                break;
            // Type 9 and any other value not listed fall here and share the apply-now label.
            default:
                jobStyle = "抢投简历";
                break;
        }
        // Types 4, 5 and 9 make the button active with the main background. Types 2 and 6 to 8
        // make it inactive with the grey background. For -1, 0, 1, 3 and other values the button's
        // text, clickability and background are left as they were.
        if(positionEntity.getPostType() == 4 || positionEntity.getPostType() == 5 || positionEntity.getPostType() == 9){ //在线抢投
            deliverButton.setClickable(true);
            deliverButton.setText(jobStyle);
            deliverButton.setBackgroundResource(R.drawable.x_fillet_bg_main_3dp);
        } else if(positionEntity.getPostType() == 2 || positionEntity.getPostType() == 6 || positionEntity.getPostType() == 7 || positionEntity.getPostType() == 8){ //不可抢投
            deliverButton.setClickable(false);
            deliverButton.setText(jobStyle);
            deliverButton.setBackgroundResource(R.drawable.x_fillet_bg_bg1_3dp);
        }
    }

    /**
     * 获取详情数据
     */
    public PositionDetailEntity getPositionEntity() {
        // Returns null after onDestroy or when the response had no job object, so callers must
        // check for null.
        return positionEntity;
    }
}
