/*
 * Shows one job posting's detail screen. When the view is created lazily it reads the "jobId"
 * argument, requests the posting from the server, parses the reply with Gson into positionDetail,
 * and fills either the full-time or the internship header plus the company, tag and requirement
 * sections. positionDetail is the state every click handler reads: it starts as an empty entity,
 * is replaced when the reply arrives, and is set to null when the view is destroyed. Favouriting,
 * sharing, map navigation and resume delivery are all wired in setListeners. Delivery either posts
 * at once or first opens an in-page picker over the host JobDetailActivity's resume list. Every
 * request is tagged with this fragment so cancelRequests can abort them together.
 */
package com.valtador.app.fragment.job;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mycv.cvlist.ResumeDefaultVo;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.DeviceUtil;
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
 * 职位详情
 */
public class JobDetailFragment extends BaseFragment {

    /**
     * Starts as 2 and is overwritten from the reply in showPosition. Only the value 1 shows the
     * full-time layout; any other value shows the internship layout.
     */
    private int jobType = 2;// 1:全职，2:实习

    private ProgressView progressView;
    private ImageButton backButton;

    /**
     * Stays empty until loadArguments runs. If the arguments bundle exists but has no "jobId" key,
     * getString returns null and that null is sent as the jobId request parameter.
     */
    private String jobId = "";
    /**
     * Holds an empty PositionDetailEntity from initData until the detail reply replaces it, and
     * null after cancelRequests. Listeners read it at click time, not when they are attached.
     */
    private PositionDetailEntity positionDetail;
    /**
     * User id captured in initData. The detail request's handleRequest compares it with the
     * current session id to tell whether the login changed since the last request.
     */
    private String lastUserId = "0";

    // 全职职位
    private RelativeLayout fulltimeLayout;
    private TextView fulltimeName;
    private TextView jobExp;
    private TextView fulltimeSalary;
    private TextView fulltimeDate;
    private TextView fulltimeCompanyType;
    private TextView fulltimeCompanySize;
    private TextView fulltimeEducation;
    private TextView fulltimePerson;
    private TextView fulltimeLocation;

    // 实习职位
    private RelativeLayout internshipLayout;
    private TextView addressInternship;
    private TextView internshipName;
    private TextView internshipSalary;
    private TextView internshipDate;
    private TextView locationInternship;
    private TextView timeInternship;
    private TextView worktimeInternship;
    private TextView positiveInternship;
    private TextView educationInternship;
    private TextView personInternship;


    private ImageView onlineInterviewIcon;
    private TextView onlineInterviewText;

    // 享受食宿
    private ImageView accommodationIcon;
    private TextView accommodationText;

    // 公司
    private RelativeLayout companyLayout;
    private ImageButton companyButton;
    private ImageView companyImage;
    private ImageView certification;
    private RatingBar companyStar;
    private TextView skimCount;
    private TextView companyName;
    private TextView companyIndustry;
    private TextView companyPerson;

    // 标签
    private LinearLayout tagLayout;
    private TagFlowLayout tagFlow;

    private LinearLayout specialtyLayout;
    private LinearLayout demandLayout;
    private LinearLayout dutyLayout;
    private TextView specialtyDemand;
    private TextView positionDemand;
    private TextView positionDuty;

    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView deliverButton;
    // 转发
    private LinearLayout shareLayout;
    private ImageView shareIcon;

    /** 是否收藏 */
    private boolean favorite = false;
    /**
     * Set to true only by the "去完善" dialog just before it clicks the favourite button on the
     * user's behalf. The favourite success branch checks it to skip the "添加收藏成功" toast.
     */
    private boolean pendingFavorite = false;
    /** 选中的简历id */
    private String selectedResumeId;
    /**
     * -1 means no resume has been picked in the delivery picker. The send button refuses to
     * deliver until both this and selectedResumeId are set by a slot click.
     */
    private int resumeType = -1;
    /**
     * Toggled by the settingLayout checkbox. When true, deliverResume adds defaultType=1 to a
     * picker delivery.
     */
    private boolean defaultResume = false;// 默认投递简历

    private LinearLayout deliverLayout;
    private ImageButton deliverResumeBg;
    private LinearLayout resume1Layout;
    private ImageView resume1Icon;
    private TextView resumeName1;
    private TextView resume1State;
    private LinearLayout resume2Layout;
    private ImageView resume2Icon;
    private TextView resumeName2;
    private TextView resume2State;
    private LinearLayout resume3Layout;
    private ImageView resume3Icon;
    private TextView resumeName3;
    private TextView resume3State;
    private LinearLayout settingLayout;
    private ImageView settingIcon;
    private TextView cancelButton;
    private TextView sendButton;

    /**
     * Copied from positionDetail in showPosition. The deliver button uses it: 9 opens the resume
     * picker, any other value delivers directly.
     */
    private int postType;
    private View locationView;
    private View locationViewInternship;

    /**
     * Copies "jobId" only when arguments were supplied; otherwise jobId keeps its empty default.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            jobId = getArguments().getString("jobId");
        }
    }

    /** 拆分公司地址 */
    private void splitAddress() {
        // Splits the company address on commas. With three parts it takes the second and third, so
        // "A,B,C" gives B and C. With two parts it takes both, so "B,C" gives B and C. Any other
        // count leaves both empty. Exceptions are caught and printed so a malformed address cannot
        // stop the caller, handleDetailResponse.
        try {
            String address2 = "";
            String address3 = "";
            if (!TextUtils.isEmpty(positionDetail.getCpAddress())) {
                // 分割地址
                String[] split = positionDetail.getCpAddress().split(",");
                if (split.length == 3) {
                    address2 = split[1];
                    address3 = split[2];
                } else if (split.length == 2) {
                    address2 = split[0];
                    address3 = split[1];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 职位详情 */
    private void fetchDetail() {
        // Single entry point for loading the posting, called once from onCreateViewLazy.
        requestJobDetail();
    }

    /**
     * Needs findViews to have run first, because every view used here is assigned there. Handlers
     * read positionDetail, favorite and the selection fields when clicked, so they see whatever
     * the latest reply stored.
     */
    private void setListeners() {
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //公司主页
        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postType 8 blocks the company page with a toast. Before the reply arrives this
                // reads the placeholder entity's value.
                if (positionDetail.getPostType() == 8) {
                    ToastUtil.showToast(getActivity(), "该公司账号已注销，不能查看公司主页");
                    return;
                }
                Intent intent2 = new Intent(getActivity(), JobCompanyActivity.class);
                // The company id is passed to JobCompanyActivity as a String extra under
                // "companyId", so the receiver must read it as a string.
                intent2.putExtra("companyId", String.valueOf(positionDetail.getCpId()));
                startActivity(intent2);
            }
        });
        //公司主页
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule and extra as the company button, so tapping either the button or the
                // surrounding layout behaves the same.
                if (positionDetail.getPostType() == 8) {
                    ToastUtil.showToast(getActivity(), "该公司账号已注销，不能查看公司主页");
                    return;
                }
                Intent intent2 = new Intent(getActivity(), JobCompanyActivity.class);
                intent2.putExtra("companyId", String.valueOf(positionDetail.getCpId()));
                startActivity(intent2);
            }
        });
        //转发
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // positionDetail is null after cancelRequests; the share sheet is simply not
                // opened then.
                if (positionDetail != null) {
                    UMWeb web = new UMWeb(positionDetail.getPcUrl());
                    web.setTitle("我在看" + positionDetail.getName() + "这个职位，你也来看看吧！");
                    // The thumbnail URL is the relative company image path from the reply appended
                    // to a fixed static host prefix.
                    web.setThumb(new UMImage(getActivity(), "https://static.app.example" + positionDetail.getCpImage()));

                    // Example: cpName "A", cpSize "50", cityName "上海", price "8k" gives
                    // "A，50人，上海，8k" followed directly by pcUrl with no separator.
                    web.setDescription(
                            positionDetail.getCpName()
                                    + "，"
                                    + positionDetail.getCpSize()
                                    + "人，"
                                    + positionDetail.getCityName()
                                    + "，"
                                    + positionDetail.getPrice()
                                    + positionDetail.getPcUrl());
                    // Opens the social share sheet limited to the listed platforms. Every callback
                    // is empty, so the share outcome does not change any state here.
                    new ShareAction(getActivity()).withMedia(web)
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
                            })
                            .open();
                }
            }
        });
        //收藏
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A session user id of "0" is how this screen recognises a logged-out user. The
                // dialog offers to open LoginActivity, and the handler returns without touching
                // the favourite state.
                if ("0".equals(UserSession.getUserId())) {
                    DialogView df = new DialogView(getActivity());
                    df.setTitle("您还未登录，请登录后再收藏职位");
                    df.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    df.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }
                // Codes 6, 7 and 8 are the delisted states, as the postType notes in showPosition
                // also list. Favouriting is refused for them.
                if (positionDetail.getPostType() == 6 ||
                        positionDetail.getPostType() == 7 ||
                        positionDetail.getPostType() == 8) {
                    ToastUtil.showToast(getActivity(), "职位已下架");
                } else {
                    // The button stays disabled until the request's handleAfter re-enables it,
                    // which stops a second tap from sending a duplicate favourite or unfavourite
                    // request while one is pending.
                    collectLayout.setEnabled(false);
                    // 动画
                    ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 0.1f, 1.0f);
                    ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 0.1f, 1.0f);
                    ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(collectIcon, "rotation", 0.0f, 360f);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(400);
                    set.playTogether(animatorScaleX, animatorScaleY, animatorRotate);
                    set.start();

                    // Both directions post to the same collectionAdd endpoint and differ only in
                    // the "object" parameter ("unfavorite" versus "favorite"). The current
                    // favorite flag picks which one is sent.
                    if (favorite) {
                        // 取消收藏
                        RequestFactory.userRequest(ApiUrls.collectionAdd)//
                                .tag(this)//
                                .params("userId", UserSession.getUserId())//
                                .params("objectType", "job")//
                                .params("object", "unfavorite")//
                                .params("objectId", String.valueOf(positionDetail.getId()))//
                                .execute(new StringResultCallback(getActivity()) {
                                    @Override
                                    public void handleSuccess(String result, Call call, Response response) {
                                        try {
                                            Gson gson = new Gson();
                                            PublicEntity vo = gson.fromJson(result, PublicEntity.class);
                                            // Only a "success" state flips favorite and swaps the
                                            // icon. Any other state, a parse error or a network
                                            // failure leaves both unchanged and only shows a
                                            // toast.
                                            if (vo != null && "success".equals(vo.getState())) {
                                                favorite = false;
                                                collectIcon.setBackgroundResource(R.drawable.x_job_collect);
                                                ToastUtil.showToast(getActivity(), "取消收藏成功");
                                            } else {
                                                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showToast(getActivity(), "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, Response response, Exception e) {
                                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                                    }

                                    @Override
                                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                                        // Undoes the setEnabled(false) above so the favourite
                                        // button can be used again.
                                        collectLayout.setEnabled(true);
                                    }
                                });
                    } else {
                        // 收藏该职位
                        RequestFactory.userRequest(ApiUrls.collectionAdd)//
                                .tag(this)//
                                .params("userId", UserSession.getUserId())//
                                .params("objectType", "job")//
                                .params("object", "favorite")//
                                .params("objectId", String.valueOf(positionDetail.getId()))//
                                .execute(new StringResultCallback(getActivity()) {
                                    @Override
                                    public void handleSuccess(String result, Call call, Response response) {
                                        try {
                                            Gson gson = new Gson();
                                            PublicEntity vo = gson.fromJson(result, PublicEntity.class);
                                            if (vo != null && "success".equals(vo.getState())) {
                                                favorite = true;
                                                collectIcon.setBackgroundResource(R.drawable.x_job_collect_sel);
                                                // When the favourite was triggered from the
                                                // incomplete-resume dialog, the success toast is
                                                // skipped because the screen is about to move to the
                                                // resume list.
                                                if (!pendingFavorite) {
                                                    ToastUtil.showToast(getActivity(), "添加收藏成功");
                                                }
                                            } else {
                                                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showToast(getActivity(), "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, Response response, Exception e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                        }
                                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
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

        // Slot 1 maps to index 0 of the host activity's resume list; the cast requires the host to
        // be JobDetailActivity. Slots for unfinished resumes are made non-clickable when the
        // picker opens, so they do not reach here.
        resume1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ResumeDefaultVo> resumes = ((JobDetailActivity) getActivity()).getResumeList();
                // Each slot has its own pair of toast texts, so the message shows which slot and
                // which check failed.
                if (resumes != null && resumes.size() > 0) {
                    ResumeDefaultVo vo = resumes.get(0);
                    if (vo != null) {
                        resumeType = vo.getResumeType();
                        selectedResumeId = String.valueOf(vo.getId());
                        // Radio-style selection: the chosen slot gets the selected icon and the
                        // other two are reset.
                        resume1Icon.setBackgroundResource(R.drawable.x_select_sel);
                        resume2Icon.setBackgroundResource(R.drawable.x_select);
                        resume3Icon.setBackgroundResource(R.drawable.x_select);
                    } else {
                        ToastUtil.showToast(getActivity(), "简历错误1");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "简历错误2");
                }
            }
        });
        // Slot 2 maps to index 1 and needs at least two resumes; otherwise it follows the same
        // steps as slot 1.
        resume2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ResumeDefaultVo> resumes = ((JobDetailActivity) getActivity()).getResumeList();
                if (resumes != null && resumes.size() > 1) {
                    ResumeDefaultVo vo = resumes.get(1);
                    if (vo != null) {
                        resumeType = vo.getResumeType();
                        selectedResumeId = String.valueOf(vo.getId());
                        resume2Icon.setBackgroundResource(R.drawable.x_select_sel);
                        resume1Icon.setBackgroundResource(R.drawable.x_select);
                        resume3Icon.setBackgroundResource(R.drawable.x_select);
                    } else {
                        ToastUtil.showToast(getActivity(), "简历错误11");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "简历错误22");
                }
            }
        });
        // Slot 3 maps to index 2 and needs at least three resumes; otherwise it follows the same
        // steps as slot 1.
        resume3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ResumeDefaultVo> resumes = ((JobDetailActivity) getActivity()).getResumeList();
                if (resumes != null && resumes.size() > 2) {
                    ResumeDefaultVo vo = resumes.get(2);
                    if (vo != null) {
                        resumeType = vo.getResumeType();
                        selectedResumeId = String.valueOf(vo.getId());
                        // icon
                        resume3Icon.setBackgroundResource(R.drawable.x_select_sel);
                        resume1Icon.setBackgroundResource(R.drawable.x_select);
                        resume2Icon.setBackgroundResource(R.drawable.x_select);
                    } else {
                        ToastUtil.showToast(getActivity(), "简历错误111");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "简历错误222");
                }
            }
        });

        // 设置默认选中简历
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips defaultResume and keeps the checkbox icon in step with it. The flag is
                // read only when a picker delivery is sent.
                if (defaultResume) {
                    defaultResume = false;
                    settingIcon.setBackgroundResource(R.drawable.x_select_1);
                } else {
                    defaultResume = true;
                    settingIcon.setBackgroundResource(R.drawable.x_select_1_sel);
                }
            }
        });
        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the picker; the chosen resume id and type are left as they were.
                deliverLayout.setVisibility(View.GONE);
            }
        });
        // 透明背景
        deliverResumeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the transparent backdrop around the picker dismisses it the same way as
                // the cancel button.
                deliverLayout.setVisibility(View.GONE);
            }
        });
        //投递&已投递
        deliverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logged-out check as favouriting, worded for delivering a resume.
                if ("0".equals(UserSession.getUserId())) {
                    DialogView df = new DialogView(getActivity());
                    df.setTitle("您还未登录，请登录后再投递简历");
                    df.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    df.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }
                // Only postType 9 goes through the resume picker. Every other code, for example 4
                // or 5, calls deliverResume(-1, null), which sends only the user and job ids.
                if (postType == 9) {
                    // 投递简历
                    List<ResumeDefaultVo> resumes = ((JobDetailActivity) getActivity()).getResumeList();
                    // With no resumes on the host activity there is nothing to pick, so a dialog
                    // offers to open MyCVListActivity to create one.
                    if (resumes == null || resumes.size() == 0) {
                        DialogView df = new DialogView(getActivity());
                        df.setTitle("\n亲，您还没有创建简历，赶紧去新建简历吧~\n");
                        df.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        df.setRightButton("创建简历", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(getActivity(), MyCVListActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    // Every slot is hidden and unselected first, so a reopened picker never shows
                    // slots or ticks left over from a previous list.
                    resume1Layout.setVisibility(View.GONE);
                    resume2Layout.setVisibility(View.GONE);
                    resume3Layout.setVisibility(View.GONE);
                    resume1Icon.setBackgroundResource(R.drawable.x_select);
                    resume2Icon.setBackgroundResource(R.drawable.x_select);
                    resume3Icon.setBackgroundResource(R.drawable.x_select);
                    // One resume fills slot 1 and two fill slots 1 and 2. Three or more fill all
                    // three slots, and resumes past the third are not shown.
                    if (resumes.size() == 1) {
                        ResumeDefaultVo vo = resumes.get(0);
                        resume1Layout.setVisibility(View.VISIBLE);
                        if (vo != null) {
                            resumeName1.setText(vo.getResumeName() + "");
                            // A deliver value of 0 marks an unfinished resume: the red "未完善" hint
                            // is shown and the slot is made non-clickable. Any other value hides
                            // the hint and allows selection.
                            if (vo.getDeliver() == 0) {// 0-未完成，
                                resume1State.setVisibility(View.VISIBLE);
                                resume1State.setText(unfinishedResumeText());
                                resume1Layout.setClickable(false);
                            } else {
                                resume1State.setVisibility(View.GONE);
                                resume1Layout.setClickable(true);
                            }
                        }
                    } else if (resumes.size() == 2) {
                        // 左
                        ResumeDefaultVo vo1 = resumes.get(0);
                        resume1Layout.setVisibility(View.VISIBLE);
                        if (vo1 != null) {
                            resumeName1.setText(vo1.getResumeName() + "");
                            if (vo1.getDeliver() == 0) {
                                resume1State.setVisibility(View.VISIBLE);
                                resume1State.setText(unfinishedResumeText());
                                resume1Layout.setClickable(false);
                            } else {
                                resume1State.setVisibility(View.GONE);
                                resume1Layout.setClickable(true);
                            }
                        }
                        // 右
                        ResumeDefaultVo vo2 = resumes.get(1);
                        resume2Layout.setVisibility(View.VISIBLE);
                        if (vo2 != null) {
                            resumeName2.setText(vo2.getResumeName() + "");
                            if (vo2.getDeliver() == 0) {
                                resume2State.setVisibility(View.VISIBLE);
                                resume2State.setText(unfinishedResumeText());
                                resume2Layout.setClickable(false);
                            } else {
                                resume2State.setVisibility(View.GONE);
                                resume2Layout.setClickable(true);
                            }
                        }
                    } else {
                        // 左
                        ResumeDefaultVo vo1 = resumes.get(0);
                        resume1Layout.setVisibility(View.VISIBLE);
                        if (vo1 != null) {
                            resumeName1.setText(vo1.getResumeName() + "");
                            if (vo1.getDeliver() == 0) {
                                resume1State.setVisibility(View.VISIBLE);
                                resume1State.setText(unfinishedResumeText());
                                resume1Layout.setClickable(false);
                            } else {
                                resume1State.setVisibility(View.GONE);
                                resume1Layout.setClickable(true);
                            }
                        }
                        // 中
                        ResumeDefaultVo vo2 = resumes.get(1);
                        resume2Layout.setVisibility(View.VISIBLE);
                        if (vo2 != null) {
                            resumeName2.setText(vo2.getResumeName() + "");
                            if (vo2.getDeliver() == 0) {
                                resume2State.setVisibility(View.VISIBLE);
                                resume2State.setText(unfinishedResumeText());
                                resume2Layout.setClickable(false);
                            } else {
                                resume2State.setVisibility(View.GONE);
                                resume2Layout.setClickable(true);
                            }
                        }
                        // 右
                        ResumeDefaultVo vo3 = resumes.get(2);
                        resume3Layout.setVisibility(View.VISIBLE);
                        if (vo3 != null) {
                            resumeName3.setText(vo3.getResumeName() + "");
                            if (vo3.getDeliver() == 0) {
                                resume3State.setVisibility(View.VISIBLE);
                                resume3State.setText(unfinishedResumeText());
                                resume3Layout.setClickable(false);
                            } else {
                                resume3State.setVisibility(View.GONE);
                                resume3Layout.setClickable(true);
                            }
                        }
                    }
                    // The default-resume checkbox icon is reset to unchecked each time the picker
                    // opens.
                    settingIcon.setBackgroundResource(R.drawable.x_select_1);
                    // Making the layout visible is the last step, after all slot contents are set.
                    deliverLayout.setVisibility(View.VISIBLE);
                } else {
                    // 直接投递
                    deliverResume(-1, null);
                }
            }
        });
        // 确认投递简历
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks login on send, in case the session changed while the picker was open.
                if ("0".equals(UserSession.getUserId())) {
                    DialogView df = new DialogView(getActivity());
                    df.setTitle("您还未登录，请登录后再投递简历");
                    df.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    df.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }
                // Delivery needs both a resume id and a type, which are set together only by a
                // successful slot click.
                if (!TextUtils.isEmpty(selectedResumeId) && (resumeType != -1)) {
                    deliverResume(resumeType, selectedResumeId);
                } else {
                    // Nothing is sent in this branch; the deliver button is enabled and the user
                    // is asked to choose a resume.
                    deliverButton.setEnabled(true);
                    ToastUtil.showToast(getActivity(), "请先选择要投递的简历");
                }
            }
        });
        // 地图导航
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded address there is nothing to navigate to, so the tap is ignored.
                if (positionDetail == null || positionDetail.getCpAddress() == null) {
                    return;
                }
                String locationAddress = positionDetail.getCpName();
                // Commas are stripped to form one address string: "省,市,路1号" becomes "省市路1号". The
                // company name is the label and the joined address is the navigation target given
                // to DeviceUtil.openMap.
                String locationNavi = positionDetail.getCpAddress().replaceAll(",", "");
                DeviceUtil.openMap(getActivity(), locationAddress, locationNavi);
            }
        });
        // 地图导航
        locationViewInternship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the full-time location view, reached from the internship
                // layout.
                if (positionDetail == null || positionDetail.getCpAddress() == null) {
                    return;
                }
                String locationAddress = positionDetail.getCpName();
                String locationNavi = positionDetail.getCpAddress().replaceAll(",", "");
                DeviceUtil.openMap(getActivity(), locationAddress, locationNavi);

            }
        });
    }

    /**
     * Needs positionDetail to hold the reply. Both the full-time and the internship views are
     * filled every time, but only the layout matching jobType is visible.
     */
    private void showPosition() {
        jobType = positionDetail.getJobType();// 1:全职；2：实习
        // 1 shows the full-time layout; any other value, including the default 2, shows the
        // internship layout.
        if (jobType == 1) {
            internshipLayout.setVisibility(View.GONE);
            fulltimeLayout.setVisibility(View.VISIBLE);
        } else {
            fulltimeLayout.setVisibility(View.GONE);
            internshipLayout.setVisibility(View.VISIBLE);
        }
        /** 全职 */
        fulltimeName.setText(positionDetail.getName());// 职位
        jobExp.setText(positionDetail.getWorkYear());// 经验
        fulltimeSalary.setText(positionDetail.getPrice());// 月薪
        fulltimeDate.setText(positionDetail.getPostTime());// 招聘时间
        fulltimeCompanyType.setText(positionDetail.getCpProperty());// 公司性质
        // The view looked up as company_size_fulltime receives the city name. String.valueOf turns
        // a null city into the text "null".
        fulltimeCompanySize.setText(String.valueOf(positionDetail.getCityName()));// 城市
        fulltimeEducation.setText(positionDetail.getDegree());// 学历要求
        // The head count is suffixed with "人": 3 shows "3人".
        fulltimePerson.setText(positionDetail.getTcount() + "人");// 招聘人数

        // 工作地点
        if (!TextUtils.isEmpty(positionDetail.getCpAddress())) {
            // The comma-free address goes to both the full-time location and the internship
            // address views. An empty address leaves both texts untouched.
            String address1 = positionDetail.getCpAddress().replaceAll("\\,", "");
            fulltimeLocation.setText(address1);
            addressInternship.setText(address1);
        }

        /** 实习 */
        internshipName.setText(positionDetail.getName());// 职位
        internshipSalary.setText(positionDetail.getPrice());// 月薪
        internshipDate.setText(positionDetail.getPostTime());// 招聘时间
        locationInternship.setText(positionDetail.getCityName());// 工作地点
        // Internship length in months, e.g. 6 shows "6个月".
        timeInternship.setText(positionDetail.getMonths() + "个月");// 实习期
        worktimeInternship.setText(positionDetail.getWorkTime());// 每周到岗
        // 0：可转正     1：面议    2：不可转正
        if (positionDetail.getIsPositive() == 0) {
            positiveInternship.setText("可转正");
        } else if (positionDetail.getIsPositive() == 2) {
            positiveInternship.setText("不可转正");
        } else if (positionDetail.getIsPositive() == 1) {
            positiveInternship.setText("面议");
        }
        educationInternship.setText(positionDetail.getDegree());// 学历要求
        personInternship.setText(positionDetail.getTcount() + "人");// 招聘人数

        // 在线面试 包住宿
        if (positionDetail.getOnlineInterview() == 1) {
            onlineInterviewIcon.setBackgroundResource(R.drawable.x_job_online_interview);
            onlineInterviewText.setText("在线面试");
            onlineInterviewIcon.setVisibility(View.VISIBLE);
            onlineInterviewText.setVisibility(View.VISIBLE);

            // 包住宿
            if (positionDetail.getProvideDormitory() == 1) {
                accommodationIcon.setVisibility(View.VISIBLE);
                accommodationText.setVisibility(View.VISIBLE);
            } else {
                accommodationIcon.setVisibility(View.GONE);
                accommodationText.setVisibility(View.GONE);
            }
        } else {
            accommodationIcon.setVisibility(View.GONE);
            accommodationText.setVisibility(View.GONE);
            // 包住宿
            if (positionDetail.getProvideDormitory() == 1) {
                onlineInterviewIcon.setBackgroundResource(R.drawable.x_job_accommodation);
                onlineInterviewText.setText("包住宿");
                onlineInterviewIcon.setVisibility(View.VISIBLE);
                onlineInterviewText.setVisibility(View.VISIBLE);
            } else {
                onlineInterviewIcon.setVisibility(View.GONE);
                onlineInterviewText.setVisibility(View.GONE);
            }
        }

        /** 公司简介 */
        ImageLoader.loadImage(getActivity(), positionDetail.getCpImage(), companyImage);// 公司logo icon
        // Only certification state 2 shows the badge. INVISIBLE rather than GONE keeps its space,
        // so the layout does not shift.
        if (positionDetail.getCertifiState() == 2) {
            certification.setVisibility(View.VISIBLE);
        } else {
            certification.setVisibility(View.INVISIBLE);
        }
        // The company access score is cast to float for the RatingBar.
        companyStar.setRating((float) positionDetail.getCpAccessScore());// 星级
        skimCount.setText("人气 " + positionDetail.getCpConcernCount());// 浏览人数
        companyName.setText(positionDetail.getCpName());// 公司名
        companyIndustry.setText(positionDetail.getCpIndustrys());// 行业
        companyPerson.setText(positionDetail.getCpSize() + "人");// 公司人数

        // 专业(HTML)
        specialtyDemand.setText("");
        positionDemand.setText("");
        positionDuty.setText("");
        if (!TextUtils.isEmpty(positionDetail.getMajors())) {
            // Html.fromHtml parses the markup and toString drops the styling, so only plain text
            // is shown, trimmed at both ends. The same applies to requirement and responsibility.
            specialtyDemand.setText(Html.fromHtml(positionDetail.getMajors()).toString().trim());
            specialtyLayout.setVisibility(View.VISIBLE);
        } else {
            specialtyLayout.setVisibility(View.GONE);
        }

        // 岗位要求（HTML）
        if (!TextUtils.isEmpty(positionDetail.getRequirement())) {
            positionDemand.setText(Html.fromHtml(positionDetail.getRequirement()).toString().trim());
            demandLayout.setVisibility(View.VISIBLE);
        } else {
            demandLayout.setVisibility(View.GONE);
        }

        // 岗位职责（HTML）
        if (!TextUtils.isEmpty(positionDetail.getResponsibility())) {
            positionDuty.setText(Html.fromHtml(positionDetail.getResponsibility()).toString().trim());
            dutyLayout.setVisibility(View.VISIBLE);
        } else {
            dutyLayout.setVisibility(View.GONE);
        }

        // Appends the company size to the industry text. Industry "互联网" with size "100" becomes
        // "互联网 | 100人"; an empty industry becomes just "100人"; an empty size appends nothing.
        if (InputHelper.isTextEmpty(companyIndustry)) {
            if (!TextUtils.isEmpty(positionDetail.getCpSize())) {
                companyIndustry.append(positionDetail.getCpSize() + "人");
            }
        } else {
            if (!TextUtils.isEmpty(positionDetail.getCpSize())) {
                companyIndustry.append(" | ");
                companyIndustry.append(positionDetail.getCpSize() + "人");
            }
        }

        // 标签
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(positionDetail.getCpTags())) {
            tagLayout.setVisibility(View.VISIBLE);
            // 3,4,5
            // 13,4,5
            String[] split = positionDetail.getCpTags().split(",");
            for (String tag : split) {
                if (!TextUtils.isEmpty(tag)) {
                    list.add(tag);
                }
            }
        }
        if (!TextUtils.isEmpty(positionDetail.getTags())) {
            list.add(positionDetail.getTags());
        }

        // With no tags the section is hidden; otherwise the flow layout gets a new adapter over
        // the collected list.
        if (list.size() < 1) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            tagFlow.setAdapter(new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    try {
                        // Each tag inflates its own tag_flow_view_job view. On any exception the
                        // adapter returns null for that position.
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_job, null);
                        TextView textView = (TextView) view.findViewById(R.id.tag_title);
                        textView.setText(tag);
                        return view;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

            // Posting, even with zero delay, runs the resize after the pending layout pass, when
            // companyLayout has a real width and height. The company button is then sized to cover
            // it. This runs only when there are tags.
            companyLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 公司按钮
                    LayoutUtil.setMarginsAndParams(companyButton, companyLayout.getWidth(), companyLayout.getHeight(), 0, 0);
                }
            }, 0);
        }

        // isFavorite 1 from the server sets both the icon and the favorite flag that the collect
        // handler toggles from.
        if (positionDetail.getIsFavorite() == 1) {
            collectIcon.setBackgroundResource(R.drawable.x_job_collect_sel);
            favorite = true;
        } else {
            collectIcon.setBackgroundResource(R.drawable.x_job_collect);
            favorite = false;
        }

        // 4、5、9可投递，6、7、8已下架，2已投递
        postType = positionDetail.getPostType();
        String text = "已下架";
        // The default branch covers 4, 5, 9 and any unlisted code, all giving "抢投简历".
        switch (postType) {
            case -1://游客
                text = "您还未登录,请登录";
                break;
            case 0://用户无简历
                text = "您还未创建简历";
                break;
            case 1://用户简历不全
                text = "简历资料不够哦，请完善简历";
                break;
            case 2://职位已投递
                text = "已投递";
                break;
            case 3://投递次数超过10次
                text = "您今天投递的职位已超过10份";
                break;
            case 6://已下架
            case 7:
            case 8:
                break;
            default://职位可投递
                text = "抢投简历";
                break;
        }

        // Only 4, 5 and 9 (enabled, main background) and 2, 6, 7 and 8 (disabled, grey background)
        // update the button. Any other code leaves its text, background and clickability
        // unchanged.
        if (positionDetail.getPostType() == 4 || positionDetail.getPostType() == 5 || positionDetail.getPostType() == 9) {
            deliverButton.setClickable(true);
            deliverButton.setText(text);
            deliverButton.setBackgroundResource(R.drawable.x_fillet_bg_main_3dp);
        } else if (positionDetail.getPostType() == 2
                || positionDetail.getPostType() == 6
                || positionDetail.getPostType() == 7
                || positionDetail.getPostType() == 8) {
            deliverButton.setClickable(false);
            deliverButton.setText(text);
            deliverButton.setBackgroundResource(R.drawable.x_fillet_bg_bg1_3dp);
        }
    }

    /**
     * Runs after findViews and before the request. The empty entity lets click handlers run
     * without a null check on positionDetail before the reply arrives.
     */
    private void initData() {
        loadArguments();
        // Records the session user as the baseline for the login-change check in requestJobDetail.
        lastUserId = UserSession.getUserId();
        positionDetail = new PositionDetailEntity();
    }

    /**
     * Must run after setContentView has inflated fragment_job_detail; every field below is looked
     * up from that layout.
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        progressView = (ProgressView) findViewById(R.id.progressView);

        /** 全职 */
        fulltimeLayout = (RelativeLayout) findViewById(R.id.position_layout_fulltime);
        fulltimeName = (TextView) findViewById(R.id.position_name_fulltime);// 职位
        jobExp = (TextView) findViewById(R.id.job_exp);
        fulltimeSalary = (TextView) findViewById(R.id.position_salary_fulltime);// 薪资
        fulltimeDate = (TextView) findViewById(R.id.position_date_fulltime);// 招聘时间
        fulltimeCompanyType = (TextView) findViewById(R.id.company_type_fulltime);// 公司性质
        fulltimeCompanySize = (TextView) findViewById(R.id.company_size_fulltime);// 城市
        fulltimeEducation = (TextView) findViewById(R.id.position_education_fulltime);// 学历要求
        fulltimePerson = (TextView) findViewById(R.id.position_person_fulltime);// 人数
        fulltimeLocation = (TextView) findViewById(R.id.company_location_fulltime);// 地点

        /** 实习 */
        internshipLayout = (RelativeLayout) findViewById(R.id.position_layout_internship);
        addressInternship = (TextView) findViewById(R.id.company_address_internship);// 地址
        internshipName = (TextView) findViewById(R.id.position_name_internship);// 职位
        internshipSalary = (TextView) findViewById(R.id.position_salary_internship);// 薪资
        internshipDate = (TextView) findViewById(R.id.position_date_internship);// 招聘时间
        locationInternship = (TextView) findViewById(R.id.company_location_internship);// 地点

        timeInternship = (TextView) findViewById(R.id.position_time_internship);// 实习时间
        worktimeInternship = (TextView) findViewById(R.id.position_worktime_internship);// 每周到岗时间
        positiveInternship = (TextView) findViewById(R.id.position_positive_internship);// 可转正
        educationInternship = (TextView) findViewById(R.id.position_education_internship);// 学历要求
        personInternship = (TextView) findViewById(R.id.position_person_internship);// 人数

        // 第三行
        onlineInterviewIcon = (ImageView) findViewById(R.id.position_online_interview_img);
        onlineInterviewText = (TextView) findViewById(R.id.position_online_interview);
        accommodationIcon = (ImageView) findViewById(R.id.position_accommodation_img);
        accommodationText = (TextView) findViewById(R.id.position_accommodation);

        // 公司
        companyLayout = (RelativeLayout) findViewById(R.id.company_layout);
        companyButton = (ImageButton) findViewById(R.id.company_layout_button);
        companyImage = (ImageView) findViewById(R.id.img_url);
        certification = (ImageView) findViewById(R.id.certification);
        companyStar = (RatingBar) findViewById(R.id.company_star);
        skimCount = (TextView) findViewById(R.id.company_skim_count);
        companyName = (TextView) findViewById(R.id.company_name);
        companyIndustry = (TextView) findViewById(R.id.company_industry);
        companyPerson = (TextView) findViewById(R.id.company_person);
        // 标签
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        tagFlow = (TagFlowLayout) findViewById(R.id.tagFlowLayout);

        // 专业需求
        specialtyLayout = (LinearLayout) findViewById(R.id.specialty_demand_layout);
        // 岗位要求
        demandLayout = (LinearLayout) findViewById(R.id.position_demand_layout);
        // 岗位职责
        dutyLayout = (LinearLayout) findViewById(R.id.position_duty_layout);

        specialtyDemand = (TextView) findViewById(R.id.specialty_demand);
        positionDemand = (TextView) findViewById(R.id.position_demand);
        positionDuty = (TextView) findViewById(R.id.position_duty);

        // 收藏
        collectLayout = (LinearLayout) findViewById(R.id.collect);
        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        // 投递
        deliverButton = (TextView) findViewById(R.id.deliver);
        // 转发
        shareLayout = (LinearLayout) findViewById(R.id.transmit_layout);
        shareIcon = (ImageView) findViewById(R.id.transmit);

        /*************** 投递简历 ***************/
        deliverLayout = (LinearLayout) findViewById(R.id.deliver_resume_layout);
        // The delivery picker starts hidden; only the deliver button shows it.
        deliverLayout.setVisibility(View.GONE);
        deliverResumeBg = (ImageButton) findViewById(R.id.deliver_resume_transparent_bg);
        // 简历1
        resume1Layout = (LinearLayout) findViewById(R.id.resume1_select_layout);
        resume1Icon = (ImageView) findViewById(R.id.resume1_select_icon);
        resumeName1 = (TextView) findViewById(R.id.resume_name1_tv);
        resume1State = (TextView) findViewById(R.id.resume1_state_tv);
        // 简历2
        resume2Layout = (LinearLayout) findViewById(R.id.resume2_select_layout);
        resume2Icon = (ImageView) findViewById(R.id.resume2_select_icon);
        resumeName2 = (TextView) findViewById(R.id.resume_name2_tv);
        resume2State = (TextView) findViewById(R.id.resume2_state_tv);
        // 简历3
        resume3Layout = (LinearLayout) findViewById(R.id.resume3_select_layout);
        resume3Icon = (ImageView) findViewById(R.id.resume3_select_icon);
        resumeName3 = (TextView) findViewById(R.id.resume_name3_tv);
        resume3State = (TextView) findViewById(R.id.resume3_state_tv);
        // 默认投递
        settingLayout = (LinearLayout) findViewById(R.id.setting_resume_select_layout);
        settingIcon = (ImageView) findViewById(R.id.setting_resume_select_icon);
        // 取消
        cancelButton = (TextView) findViewById(R.id.deliver_resume_cancel);
        // 投递
        sendButton = (TextView) findViewById(R.id.deliver_resume_send);

        /*************** 地址位置导航 ************************/
        locationView = findViewById(R.id.location_view);
        locationViewInternship = findViewById(R.id.location_view_internship);
    }

    /**
     * Cancels every pending request created with .tag(this) on this fragment. positionDetail is
     * then set to null, which the share and map handlers check for.
     */
    private void cancelRequests() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (positionDetail != null) {
            positionDetail = null;
        }
    }

    /** 请求职位详情 */
    private void requestJobDetail() {
        // Sends the session user id with the job id. The user id is included even when it is "0"
        // for a logged-out user.
        RequestFactory.userRequest(ApiUrls.jobDesc)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("jobId", jobId)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            // Parsing or view errors thrown by handleDetailResponse are caught
                            // here and shown as a load failure.
                            handleDetailResponse(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError("加载数据失败");
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        // If the logged-in user changed since the last detail request, the loading
                        // overlay is transparent. Otherwise its final colour is #7F000000, black
                        // at alpha 0x7F, about half transparent. Either way the share button is
                        // hidden until a successful reply shows it again.
                        if (!lastUserId.equals(UserSession.getUserId())) {
                            lastUserId = UserSession.getUserId();
                            progressView.setBackgroundColor(Color.TRANSPARENT);
                            progressView.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            progressView.setBackgroundColor(Color.WHITE);
                            progressView.setBackgroundColor(Color.parseColor("#7F000000"));
                        }
                        progressView.showLoadingLayout();
                        shareLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Network failure leaves the progress view up with an error message
                        // instead of the detail.
                        showError("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                    }
                });
    }

    /**
     * Builds the red-hinted label for unfinished resumes. The span covers indices 4 to 7, end
     * exclusive, which in "(该简历未完善，不可投递)" are the characters "未完善". A new builder is returned per
     * call, so each TextView gets its own span.
     */
    private SpannableStringBuilder unfinishedResumeText() {
        String text = "(该简历未完善，不可投递)";
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        sb.setSpan(colorSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    /**
     * Returns the placeholder entity before the reply arrives and null after the view is
     * destroyed, so callers must handle both.
     */
    public PositionDetailEntity getPositionDetail() {
        return positionDetail;
    }

    @Override
    protected void onResumeLazy() {
        // Re-enables the tag flow each time the fragment becomes visible again.
        super.onResumeLazy();
        tagFlow.setEnabled(true);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Order matters: views are looked up first, initData sets jobId and the placeholder
        // detail, and the request is started before the listeners are attached. Any exception
        // stops the remaining steps and is only printed.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_job_detail);
        try {
            findViews();
            initData();
            fetchDetail();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // Cancels in-flight requests when the view goes away, so their callbacks do not update
            // views that no longer exist.
            cancelRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 解析职位详情 */
    private void handleDetailResponse(String result) {
        // Three outcomes: an unparsable or empty reply and a non-"success" state both show the
        // network message; "success" without a job object shows "加载数据失败"; "success" with a job
        // object fills the screen.
        Gson gson = new Gson();
        PublicEntity vo = gson.fromJson(result, PublicEntity.class);
        if (vo == null) {
            showError("网络累了，想歇歇~");
        } else if ("success".equals(vo.getState())) {
            TotalEntity extendObj = vo.getEntity();
            if (extendObj != null && extendObj.getJobVo() != null) {
                this.positionDetail = extendObj.getJobVo();
                // Runs before showPosition so the address is split from the newly stored detail.
                splitAddress();
                showPosition();
                shareLayout.setVisibility(View.VISIBLE);
                // The progress view is hidden and the share button shown only after the screen has
                // been filled.
                progressView.gone();
            } else {
                showError("加载数据失败");
            }
        } else {
            showError("网络累了，想歇歇~");
        }
    }

    /**
     * Keeps the progress view on screen but switches it to the no-data image and the given text.
     */
    private void showError(String text) {
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText(text);
    }

    /**
     * 投递简历
     */
    private void deliverResume(final int applyType, String resumeId) {
        // The deliver button stays disabled until this request's handleAfter re-enables it, which
        // blocks a double submission.
        deliverButton.setEnabled(false);

        NSHttpParams params = new NSHttpParams();
        // applyType -1 marks a direct delivery with only the user and job ids. A picker delivery
        // also sends the resume id and type, hides the picker, and adds defaultType=1 when the
        // default-resume checkbox is set.
        if (applyType == -1) {// 直接投递
            params.put("userId", UserSession.getUserId());
            params.put("jobId", String.valueOf(positionDetail.getId()));
        } else {
            deliverLayout.setVisibility(View.GONE);
            params.put("userId", UserSession.getUserId());
            params.put("jobId", String.valueOf(positionDetail.getId()));
            params.put("resumeId", resumeId);
            params.put("applyType", applyType);
            if (defaultResume) {// 设置默认简历
                params.put("defaultType", String.valueOf(1));
            }
        }

        RequestFactory.userRequest(ApiUrls.applyJob)//
                .tag(this)//
                .params(NSHttpParams.toSign(getActivity(), params))//
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            progressView.gone();
                            Gson gson = new Gson();
                            PublicEntity vo = gson.fromJson(result, PublicEntity.class);
                            if (vo != null && "success".equals(vo.getState())) {
                                if (defaultResume) {
                                    // 默认简历设置成功
                                }
                            }

                            // An unparsable reply shows the network toast and stops; the button is
                            // still re-enabled by handleAfter.
                            if (vo == null) {
                                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                                return;
                            }

                            TotalEntity entity = vo.getEntity();
                            // A reply without an entity ends the handler silently, with no toast.
                            if (entity == null) {
                                return;
                            }

                            // The server's result type decides the message and, for success, the
                            // button state.
                            int type = entity.getType();
                            int applyCount = entity.getApplyCount();
                            final DialogView df = new DialogView(getActivity());
                            String toastText = "";

                            // Types 0 and 1 both show a dialog prompting the user to complete the
                            // resume. Types 4, 5 and 9 count as a successful delivery. Unlisted
                            // types leave the toast text empty.
                            switch (type) {
                                case -1://type=-1     未登录
                                    toastText = "您还未登录,请登录";
                                    break;
                                case 0://type=0       无简历
                                case 1://type=1       简历不全

                                    toastText = "简历资料不够哦，请完善简历";

                                    df.setTitle("拿offer，完善简历是第一步哦~");
                                    df.setMessage("（完善简历后不能回到此页面，点击“去完善”将自动为您收藏该职位）");
                                    df.setLeftButton("再看看", new DialogView.ClickListener() {
                                        @Override
                                        public void onClick2() {

                                        }
                                    });
                                    df.setRightButton("去完善", new DialogView.ClickListener() {
                                        @Override
                                        public void onClick2() {
                                            // Before leaving for the resume list, the posting is
                                            // favourited by clicking the collect button in code,
                                            // with the success toast suppressed. That click goes
                                            // through the collect handler's login and delisted
                                            // checks. An already favourited posting is left alone
                                            // so it is not unfavourited.
                                            if (!favorite) {
                                                pendingFavorite = true;
                                                collectLayout.callOnClick();
                                            }

                                            Intent intent = new Intent(getActivity(), MyCVListActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                                case 2://type=2       投递过
                                    toastText = "已投递过该职位";
                                    break;
                                case 3://type=3       投递过10份
                                    toastText = "您今天投递的职位已超过10份";
                                    break;
                                case 9://投递成功
                                case 4:
                                case 5:
                                    toastText = "投递成功";
                                    break;
                            }

                            // On success the button switches to the disabled "已投递" look, the same
                            // as showPosition uses for code 2, so the posting cannot be delivered
                            // twice from this screen.
                            if (type == 4
                                    || type == 5
                                    || type == 9) {
                                deliverButton.setClickable(false);
                                deliverButton.setText("已投递");
                                deliverButton.setBackgroundResource(R.drawable.x_fillet_bg_bg1_3dp);

                                ToastUtil.showToast(getActivity(), toastText);
                            } else {
                                // Types that set no text, including any unlisted type, show no
                                // toast.
                                if (!TextUtils.isEmpty(toastText)) {
                                    ToastUtil.showToast(getActivity(), toastText);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "系统繁忙");
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        super.handleRequest(request);
                        // The loading overlay is made transparent while the delivery is in flight.
                        progressView.setBackgroundColor(Color.TRANSPARENT);
                        progressView.setBackgroundColor(Color.TRANSPARENT);
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Hides the loading overlay and re-enables the deliver button, undoing the
                        // setEnabled(false) at the start of deliverResume. A successful delivery
                        // has already made the button non-clickable.
                        progressView.gone();
                        deliverButton.setEnabled(true);
                    }
                });
    }
}
