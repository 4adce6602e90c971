/*
 * Shows one company's profile. On creation it reads the company id and starting tab from the
 * launching Intent and requests the company's detail record. The response fills the header views,
 * a looping pager of environment photos and four tab fragments. onStart requests the detail again
 * whenever the session's user id differs from the recorded userId, and sets userChanged. Later
 * loads only refresh the header, because photo and tab setup are guarded by one-time flags. The
 * follow button sends a concern or unconcern request and flips the concerned flag on success. The
 * reply panel is shown and cleared through messages posted to handler and through keyboard and
 * touch listeners.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.activity.city.GeoCoderActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.CompanyDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.fragment.job.JobCompanyCommentFragment;
import com.valtador.app.fragment.job.JobCompanyIntroduceFragment;
import com.valtador.app.fragment.job.JobCompanyJobfairListFragment;
import com.valtador.app.fragment.job.JobCompanyPositionListFragment;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.WrapFixedIndicatorView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公司信息界面
 */
public class JobCompanyBackupActivity extends GdhBaseActivity implements JobCompanyCommentFragment.OnReplyCommentListener
{
    /**
     * 显示回复的消息
     */
    public final static int MSG_SHOW_REPLY = 0x03E9;
    /**
     * 清空回复框的消息
     */
    public final static int MSG_CLEAR_REPLY = 0x03EA;

    /**
     * 回复框消息处理器
     */
    private Handler handler;

    /**
     * 公司环境图片数量
     */
    private int pageCount = 0;

    /**
     * 公司场景信息只加载一次
     */
    private boolean environmentLoaded = false;
    /**
     * 公司详情tabs，只加载一次
     */
    private boolean tabsInitialized = false;

    /**
     * 公司环境图片列表
     */
    private List<String> environmentList;

    /**
     * tab标签适配器
     */
    private IndicatorPagerHelper indicatorHelper;

    /**
     * 导航栏列表
     */
    private List<String> tabTitles;

    /**
     * tab标签对应的Fragment列表
     */
    private List<Fragment> tabFragments;

    /**
     * 公司详细信息
     */
    private CompanyDetailEntity companyDetail;

    /**
     * 公司id
     */
    private String companyId = "";

    /**
     * 是否已经关注
     */
    private boolean concerned = false;

    /**
     * 公司评论
     */
    private JobCompanyCommentFragment commentFragment;

    /**
     * 用户id
     */
    private String userId = "0";

    /**
     * 输入框帮助类
     */
    private InputHelper keyboardHelper = new InputHelper();

    /** 标题栏 */
    private RelativeLayout titleLayout;
    /** 标题栏分割线 */
    private View titleDivider;
    /** 标题栏返回按钮 */
    private ImageButton backButton;
    /** 进度条布局 */
    private ProgressView progressView;
    /** 公司环境图片父布局 */
    private RelativeLayout officeImgLayout;
    /** 公司环境图片viewpager */
    private SViewPager officeViewPager;
    /** 环境图片下标 */
    private TextView officeIndex;
    /** 返回 */
    private LinearLayout officeBack;
    /** viewpager上的tab */
    private WrapFixedIndicatorView indicator;
    /** 内容viewpager */
    private SViewPager viewPager;
    /** 公司logo图片 */
    private ImageView logoImage;
    /** 是否认证 */
    private ImageView certificationImage;
    /** 是否关注 */
    private TextView concernView;
    /** 公司名称 */
    private TextView nameView;
    /** 公司类别 */
    private TextView typeView;
    /** 公司所在城市 */
    private TextView cityView;
    /** 公司行业 */
    private TextView industryView;
    /** 公司规模 */
    private TextView sizeView;
    /** 公司访问量评分 */
    private RatingBar starBar;
    /** 公司人气（关注数） */
    private TextView skimCountView;
    /** 直接跳转到地图的布局 */
    private LinearLayout locationLayout;
    /** 公司地址 */
    private TextView locationView;
    /** 回复框布局 */
    private LinearLayout replyParentLayout;
    /** 透明背景 */
    private ImageButton transparentBg;
    /** 回复框布局 */
    private RelativeLayout replyLayout;
    /** 回复输入框 */
    private EditText replyEdit;
    /** 清空回复输入框的按钮 */
    private ImageButton replyClear;
    /** 提交回复按钮 */
    private TextView replyCommit;

    /**
     * Set to true by onStart when the session's user differs from userId. Here it is read and
     * reset only through isUserChanged and setUserChanged.
     */
    private boolean userChanged = false;
    /** 初始定位的tab，默认是第一个tab */
    private int initialTab = 0;

    /**
     * 初始化用户数据
     */
    private void initUser()
    {
        // Records the session's user id before the first request. onStart and the request's
        // handleRequest hook compare against this value to notice a login or logout that happened
        // while the screen was hidden.
        userId = UserSession.getUserId();
        // First detail load. companyId must already be set by readIntentExtras, which initData
        // calls before initUser.
        requestCompanyDetail();
    }

    /**
     * 绑定点击监听器
     */
    private void bindListeners()
    {
        // Closes the screen from the normal title bar.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // When photos exist, initEnvironmentImages hides the title bar, so the photo header has
        // its own back control that does the same thing.
        officeBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        officeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The pager position is a huge index into an endless adapter, so taking it modulo
                // pageCount gives the 1-based photo number. Example: with pageCount 5 and position
                // 1073741823, 1073741823 % 5 = 3, so the text is "4/5". pageCount is set before
                // the adapter is attached in initEnvironmentImages.
                officeIndex.setText((position % pageCount + 1) + "/" + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
        });


        // 根据城市和地址打开地图页面
        locationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any failure here, including a null companyDetail, is only printed, and the map
                // page is not opened.
                try {
                    Intent intent = new Intent(JobCompanyBackupActivity.this, GeoCoderActivity.class);
                    // With an empty address the map page opens with no extras.
                    if (!TextUtils.isEmpty(companyDetail.getAddress())) {
                        String[] s = companyDetail.getAddress().split(",");
                        // The address is comma-separated and only two counts are handled. With
                        // three parts, the second and third give city and address, so "A,B,C"
                        // gives city B and address C. With two parts, the first and second are
                        // used. Any other count adds no extras.
                        if (s.length == 3) {
                            intent.putExtra("city", s[1]);
                            intent.putExtra("address", s[2]);
                        }
                        if (s.length == 2) {
                            intent.putExtra("city", s[0]);
                            intent.putExtra("address", s[1]);
                        }

                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Touching the dimmed area outside the reply box closes the keyboard and hides the whole
        // reply panel.
        transparentBg.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputHelper.hideKeyboard(JobCompanyBackupActivity.this, replyEdit);
                replyParentLayout.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the event carries on to other
                // handlers.
                return false;
            }
        });

        // 回复评价按钮
        replyCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text that is empty or only whitespace shows a toast instead of being sent.
                if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    // The reply is dropped silently if the tabs have not been built yet, which
                    // leaves commentFragment null, or if the fragment exposes no handler.
                    if (commentFragment != null && commentFragment.getHandler() != null) {
                        Message message = new Message();
                        // Code 1002 and arg1 0 are read by the comment fragment's own handler, not
                        // by this activity's handler. The raw, untrimmed text goes in obj.
                        message.what = 1002;
                        message.obj = InputHelper.getRawText(replyEdit);
                        message.arg1 = 0;
                        commentFragment.getHandler().sendMessage(message);
                    }
                } else {
                    ToastUtil.showToast(JobCompanyBackupActivity.this, "评价内容不能为空");
                }
            }
        });
        // 关注按钮
        concernView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    // A session user id of "0" is treated as logged out, and this branch offers a
                    // login prompt.
                    if ("0".equals(UserSession.getUserId())) {
                        DialogView dialogView = new DialogView(JobCompanyBackupActivity.this);
                        dialogView.setTitle("您还未登录，请登录后再关注");
                        dialogView.setLeftButton("再看看", new DialogView.ClickListener()
                        {
                            @Override
                            public void onClick2()
                            {

                            }
                        });
                        // Opens the login screen. After returning, onStart sees a different user
                        // id and reloads the details, which refreshes the follow state.
                        dialogView.setRightButton("去登录", new DialogView.ClickListener()
                        {
                            @Override
                            public void onClick2()
                            {
                                Intent loginIntent = new Intent(JobCompanyBackupActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        });
                        // Returns before the button is disabled, so it stays clickable.
                        return;
                    }
                    // The button stays disabled until handleAfter of the request callback
                    // re-enables it. This keeps repeated taps from sending overlapping follow
                    // requests.
                    concernView.setEnabled(false);
                    // The current concerned flag picks the action: "unconcern" when already
                    // following, "concern" otherwise. Both branches send the same fields to the
                    // same endpoint.
                    if (concerned) {
                        RequestFactory.userRequest(ApiUrls.companyConcern).tag(this)
                                .params("userId", UserSession.getUserId()).params("objectType", "company").params("object", "unconcern")
                                .params("objectId", String.valueOf(companyDetail.getId()))
                                .execute(new StringResultCallback(context)
                                {

                                    @Override
                                    public void handleSuccess(String response, Call call, okhttp3.Response res)
                                    {
                                        try {
                                            Gson gson = new Gson();
                                            PublicEntity result = gson.fromJson(response, PublicEntity.class);
                                            // Only a parsed state of "success" flips the flag and
                                            // label. Any other state shows the network toast, and
                                            // a parse exception shows the busy toast; in both
                                            // cases concerned is unchanged.
                                            if (result != null && "success".equals(result.getState())) {
                                                concerned = false;
                                                concernView.setText("+关注");
                                                ToastUtil.showToast(JobCompanyBackupActivity.this, "取消关注成功");
                                            } else {
                                                ToastUtil.showToast(JobCompanyBackupActivity.this, "网络累了，想歇歇~");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            ToastUtil.showToast(JobCompanyBackupActivity.this, "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, okhttp3.Response res, Exception e)
                                    {
                                        ToastUtil.showToast(JobCompanyBackupActivity.this, "网络累了，想歇歇~");
                                    }

                                    @Override
                                    public void handleAfter(@Nullable String response, @Nullable Exception e)
                                    {
                                        // Runs after either outcome of the unfollow request so the
                                        // button can be used again.
                                        concernView.setEnabled(true);
                                    }
                                });
                    } else {
                        RequestFactory.userRequest(ApiUrls.companyConcern).tag(this)
                                .params("userId", UserSession.getUserId()).params("objectType", "company").params("object", "concern")
                                .params("objectId", String.valueOf(companyDetail.getId()))
                                .execute(new StringResultCallback(context)
                                {

                                    @Override
                                    public void handleSuccess(String response, Call call, okhttp3.Response res)
                                    {
                                        try {
                                            Gson gson = new Gson();
                                            PublicEntity result = gson.fromJson(response, PublicEntity.class);
                                            // Mirrors the unfollow branch: success sets concerned
                                            // and the "followed" label, anything else leaves the
                                            // state alone.
                                            if (result != null && "success".equals(result.getState())) {
                                                concerned = true;
                                                concernView.setText("已关注");
                                                ToastUtil.showToast(JobCompanyBackupActivity.this, "关注成功");
                                            } else {
                                                ToastUtil.showToast(JobCompanyBackupActivity.this, "网络累了，想歇歇~");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            ToastUtil.showToast(JobCompanyBackupActivity.this, "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, okhttp3.Response res, Exception e)
                                    {
                                        ToastUtil.showToast(JobCompanyBackupActivity.this, "网络累了，想歇歇~");
                                    }

                                    @Override
                                    public void handleAfter(@Nullable String response, @Nullable Exception e)
                                    {
                                        // Re-enables the button after the follow request finishes.
                                        concernView.setEnabled(true);
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 填充公司数据
     */
    private void fillCompanyInfo()
    {
        // Overwrites every header view from companyDetail. Each call replaces the earlier text, so
        // a reload for a new user shows fresh values.
        ImageLoader.loadLogo(this, companyDetail.getLogoUrl(), logoImage);
        // Only a certification state of 2 shows the badge. INVISIBLE still keeps the badge's space
        // in the layout.
        if (companyDetail.getCertifiState() == 2) {
            certificationImage.setVisibility(View.VISIBLE);
        } else {
            certificationImage.setVisibility(View.INVISIBLE);
        }
        // Only isConcern == 1 counts as followed. This seeds the concerned flag that the follow
        // button toggles.
        if (companyDetail.getIsConcern() == 1) {
            concernView.setText("已关注");
            concerned = true;
        } else {
            concernView.setText("+关注");
            concerned = false;
        }
        nameView.setText(companyDetail.getName());
        typeView.setText(companyDetail.getPropertyStr());
        industryView.setText(companyDetail.getPropertyStr());
        sizeView.setText(companyDetail.getSizeStr());
        starBar.setRating((float) companyDetail.getAccessScore());
        // Popularity is shown as the concern count after a fixed label.
        skimCountView.setText("人气 " + companyDetail.getConcernCount());

        // industryView is built as a " | "-joined line, starting from the text set just above.
        // Example: with that text "P", industries "I" and size "S", the result is "P | I | S人".
        // When the starting text is empty, no leading separator is added, giving "I | S人".
        if (!InputHelper.isTextEmpty(industryView) && !TextUtils.isEmpty(companyDetail.getIndustrys())) {
            industryView.append(" | ");
            industryView.append(companyDetail.getIndustrys());
        } else {
            if (!TextUtils.isEmpty(companyDetail.getIndustrys())) {
                industryView.append(companyDetail.getIndustrys());
            }
        }

        if (!InputHelper.isTextEmpty(industryView) && !TextUtils.isEmpty(companyDetail.getSizeStr())) {
            industryView.append(" | ");
            industryView.append(companyDetail.getSizeStr() + "人");
        } else {
            if (!TextUtils.isEmpty(companyDetail.getSizeStr())) {
                industryView.append(companyDetail.getSizeStr() + "人");
            }
        }

        // Joins every comma-separated address part with no separator, so "X,Y,Z" is shown as
        // "XYZ". An empty address leaves the previous text.
        if (!TextUtils.isEmpty(companyDetail.getAddress())) {
            String s[] = companyDetail.getAddress().split(",");
            String address = "";
            for (String str : s) {
                address += str;
            }
            locationView.setText(address);
        }

        // Takes the city from the same positions the map click uses: the second of three parts, or
        // the first of two. Any other count leaves cityView unchanged.
        if (!TextUtils.isEmpty(companyDetail.getAddress())) {
            String s[] = companyDetail.getAddress().split(",");
            if (s.length == 3) {
                cityView.setText(s[1]);
            }
            if (s.length == 2) {
                cityView.setText(s[0]);
            }
        }

    }

    private void initData()
    {
        // Must run before initUser so companyId is set for the detail request.
        readIntentExtras();
        environmentList = new ArrayList<>();
        // An empty placeholder lets listeners bound before the first response read an object.
        // parseCompanyDetail later replaces it.
        companyDetail = new CompanyDetailEntity();

    }

    /**
     * 初始化tabs
     */
    private void initTabs()
    {
        // Titles and fragments are parallel lists, and the adapter uses one position for both.
        // Their order must therefore match.
        tabTitles = new ArrayList<>();
        tabTitles.add("简介");
        tabTitles.add("招聘");
        tabTitles.add("校招");
        tabTitles.add("评价");

        // Kept in a field so the reply submit button can reach this fragment's handler.
        commentFragment = new JobCompanyCommentFragment();
        tabFragments = new ArrayList<>();
        tabFragments.add(new JobCompanyIntroduceFragment());
        tabFragments.add(new JobCompanyPositionListFragment());
        tabFragments.add(new JobCompanyJobfairListFragment());
        tabFragments.add(commentFragment);

        indicator.setScrollBar(new ColorBar(this, Color.parseColor("#FF13B6F7"), LayoutUtil.scaleHeight(4)));
        indicator.setSplitMethod(1);
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#FF13B6F7"), Color.parseColor("#999999")));
        // A limit of 5 is above the four pages, so no tab fragment is destroyed when swiping
        // between tabs.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setCanScroll(true);
        indicatorHelper = new IndicatorPagerHelper(indicator, viewPager);
        indicatorHelper.setAdapter(new TabFragmentAdapter(this, getSupportFragmentManager(), tabTitles, tabFragments));
        indicatorHelper.setSmoothScroll(false);
        // initialTab comes from the "intent_param" extra and defaults to 0. It is applied to both
        // the indicator and the pager without animation so both start on the same tab.
        indicator.setCurrentItem(initialTab, false);
        viewPager.setCurrentItem(initialTab, false);
    }

    /**
     * 初始化公司环境
     */
    private void initEnvironmentImages()
    {
        // The environment field is a comma-separated list of image paths. Empty entries are
        // skipped, so "a,,b" yields two images.
        if (!TextUtils.isEmpty(companyDetail.getEnvironment())) {
            String[] s = companyDetail.getEnvironment().split(",");
            int length = s.length;
            environmentList.clear();
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(s[i])) {
                    environmentList.add(s[i]);
                }
            }
            // With no usable paths the title bar stays visible and no pager adapter is set.
            if (environmentList.size() > 0) {
                officeImgLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
                pageCount = environmentList.size();
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, environmentList);
                officeViewPager.setPageTransformer(false, new AccordionTransformer());
                officeViewPager.setAdapter(imagePagerAdapter);
                // Starts near the middle of the endless range, on an index that is a multiple of
                // pageCount, so the first image shows and swiping works in both directions.
                // Example: pageCount 5 gives 2147483647 / 2 = 1073741823, then / 5 = 214748364,
                // then * 5 = 1073741820.
                officeViewPager.setCurrentItem(imagePagerAdapter.getCount() / 2 / pageCount * pageCount);
                //如果只有一张图片则setCanScroll为False
                if (pageCount < 2) {
                    officeViewPager.setCanScroll(false);
                    officeIndex.setText("");
                } else {
                    officeViewPager.setCanScroll(true);
                    // The start index above maps to photo 1, so the counter begins at "1/n" before
                    // any page change fires.
                    officeIndex.setText("1/" + pageCount);
                }
            }
        }
    }

    private void findViews()
    {
        // Must run before any other setup step, since every later method reads these view fields.
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleDivider = findViewById(R.id.title_divider);
        backButton = (ImageButton) findViewById(R.id.back);
        progressView = (ProgressView) findViewById(R.id.progressView);
        officeImgLayout = (RelativeLayout) findViewById(R.id.office_img_layout);
        officeViewPager = (SViewPager) findViewById(R.id.officeViewPager);
        officeIndex = (TextView) findViewById(R.id.officeIndex);
        officeBack = (LinearLayout) findViewById(R.id.office_back);
        indicator = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewPager);
        logoImage = (ImageView) findViewById(R.id.img_url);
        certificationImage = (ImageView) findViewById(R.id.certification);
        concernView = (TextView) findViewById(R.id.concern);
        nameView = (TextView) findViewById(R.id.name);
        typeView = (TextView) findViewById(R.id.type);
        cityView = (TextView) findViewById(R.id.city);
        industryView = (TextView) findViewById(R.id.industry);
        sizeView = (TextView) findViewById(R.id.person);
        starBar = (RatingBar) findViewById(R.id.star);
        skimCountView = (TextView) findViewById(R.id.skim_count);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        locationView = (TextView) findViewById(R.id.location);
        replyParentLayout = (LinearLayout) findViewById(R.id.reply_parent_layout);
        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);
        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyClear = (ImageButton) findViewById(R.id.reply_clear);
        replyCommit = (TextView) findViewById(R.id.reply_commit);
    }

    private void releaseResources()
    {
        // 取消网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        // 清除集合
        if (tabTitles != null) {
            tabTitles.clear();
            tabTitles = null;
        }

        // The tab adapter holds this same list object, so clearing it drops the adapter's count to
        // 0. Setting the field to null does not affect the adapter.
        if (tabFragments != null) {
            tabFragments.clear();
            tabFragments = null;
        }
    }

    /**
     * 请求公司详细信息
     */
    private void requestCompanyDetail()
    {
        // Tagged with the activity so releaseResources can cancel it. The current session user id
        // is sent so the response reflects that user's follow state.
        RequestFactory.userRequest(ApiUrls.companyDesc).tag(this) // tag
                .params("userId", UserSession.getUserId())
                .params("id", companyId)
                .execute(new StringResultCallback(context)
                {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response res)
                    {
                        try {
                            // Any exception while parsing or filling views shows an error message
                            // instead of the page.
                            parseCompanyDetail(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError("加载数据失败");
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request)
                    {
                        // When the user is unchanged, the loading view gets an opaque white
                        // background. After a login change, the new id is recorded and the
                        // background is made transparent, so the existing content stays visible
                        // under the loading indicator.
                        if (userId.equals(UserSession.getUserId())) {
                            progressView.setBackgroundColor(0xffffffff);
                        } else {
                            userId = UserSession.getUserId();
                            progressView.setBackgroundColor(0x00000000);
                        }
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception e)
                    {
                    }

                    @Override
                    public void handleFailure(Call call, okhttp3.Response res, Exception e)
                    {
                        // A network failure switches the loading view into its error state.
                        showError("网络累了，想歇歇~");
                    }
                });

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Each setup step depends on the one before it: views are found first, then intent data
        // and the placeholder are set, the request is started, listeners are bound, and finally
        // the handler is created. They all share one try block, so an exception skips the
        // remaining steps and is only printed.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_company);
        ToastUtil.logDebug("JobCompanyBackupActivity-----------------  onCreate() ");
        try {
            findViews();
            initData();
            initUser();
            bindListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy()
    {
        // Releases requests and tab lists after the base class finishes its teardown. Failures are
        // only printed.
        super.onDestroy();
        ToastUtil.logDebug("JobCompanyBackupActivity-----------------  onDestroy() ");
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ToastUtil.logDebug("JobCompanyBackupActivity-----------------  onPause() ");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ToastUtil.logDebug("JobCompanyBackupActivity-----------------  onResume() ");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ToastUtil.logDebug("JobCompanyBackupActivity-----------------  onStart() ");

        // On the first onStart after onCreate the ids match, because initUser just recorded them.
        // They differ after a login or logout elsewhere, which triggers a reload.
        if (!userId.equals(UserSession.getUserId())) {
            userChanged = true;
            requestCompanyDetail();
        }

        // Attached on every start. When the keyboard hides, the reply panel is closed. When the
        // keyboard shows, the panel is made visible and focused.
        keyboardHelper.attach(replyParentLayout, replyLayout, new InputHelper.KeyboardListener()
        {
            @Override
            public void onKeyboardHidden()
            {
                InputHelper.hideKeyboard(JobCompanyBackupActivity.this, replyEdit);
                replyParentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown()
            {
                replyParentLayout.setVisibility(View.VISIBLE);
                replyEdit.requestFocus();
            }
        });

        keyboardHelper.resetScroll();

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ToastUtil.logDebug("JobCompanyBackupActivity-----------------  onStop() ");
    }

    private void parseCompanyDetail(String response)
    {
        // Expects a PublicEntity whose entity carries the company detail.
        Gson gson = new Gson();

        PublicEntity result = gson.fromJson(response, PublicEntity.class);

        if (result != null && "success".equals(result.getState())) {
            TotalEntity total = result.getEntity();
            // The assignment is inside the condition, so companyDetail takes the server's value
            // whenever total is non-null.
            if (total != null && (companyDetail = total.getCpdesc()) != null) {
                clearCompanyViews();
                fillCompanyInfo();
                // Photos and tabs are set up only once. Later reloads, such as after a user
                // change, refresh only the header fields.
                if (!environmentLoaded) {
                    environmentLoaded = true;
                    initEnvironmentImages();
                }
                if (!tabsInitialized) {
                    tabsInitialized = true;
                    initTabs();
                }
            }
            // Any "success" state hides the loading view, even when no company detail was present.
            progressView.gone();
        } else {
            // A missing or non-success state shows the error instead.
            showError("网络累了，想歇歇~");
        }

    }

    private void showError(String s)
    {
        // Keeps the loading view on screen but switches it to an error image and message. The view
        // is stretched to fill its parent with a scaled top margin.
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText(s);
        LayoutUtil.setMarginsAndParams(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, LayoutUtil.scaleHeight(151));
    }

    private void readIntentExtras()
    {
        // companyId is whatever the launcher passed and may be null if the extra is absent.
        // initialTab keeps its default 0 when no tab extra is given.
        companyId = getIntent().getStringExtra("companyId");
        initialTab = getIntent().getIntExtra("intent_param", initialTab);
    }

    public CompanyDetailEntity getCompanyDetail()
    {
        // Returns the empty placeholder until a successful response replaces it.
        return companyDetail;
    }

    public String getCompanyId()
    {
        // Returns the id read from the launching Intent.
        return companyId;
    }

    /**
     * tabPagerAdapter
     */
    class TabFragmentAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter
    {
        private List<Fragment> fragments;
        private Context context;
        private List<String> titles;

        /**
         * Stores the passed lists as references, so later changes to them, such as the clears in
         * releaseResources, show up here.
         */
        public TabFragmentAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments)
        {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container)
        {
            try {
                // Inflates and scales a tab view only when there is no recycled one. Otherwise the
                // given view is reused and only its title changes.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_42px, container, false);
                    AutoUtils.autoSize(convertView);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
                textView.setText(titles.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            // Reports zero pages when no fragment list is held.
            return fragments != null ? fragments.size() : 0;
        }

    }

    /**
     * ViewPager循环适配器
     */
    class ImagePagerAdapter extends PagerAdapter
    {
        private String[] imageUrls = new String[]{
                "/upload/mavendemo/company/20160728/1469693109966204712.jpg",
                "/upload/mavendemo/company/20160726/1469501631831611855.jpg",
                "/upload/mavendemo/company/20160721/1469070523085064064.jpg",
                "/upload/mavendemo/company/20160729/1469760587746954746.jpg",
                "/upload/mavendemo/company/20160729/1469760705328609480.jpg",
                "/upload/mavendemo/company/20160729/1469760738061553596.jpg",
                "/upload/mavendemo/company/20160729/1469760757356565594.jpg",
                "/upload/mavendemo/company/20160729/1469760806291226157.jpg",
                "/upload/mavendemo/company/20160729/1469760820007141541.jpg",
                "/upload/mavendemo/company/20160729/1469763032068052541.jpg",
                "/upload/mavendemo/company/20160729/1469763428152178493.jpg",
                "/upload/mavendemo/company/20160729/1469763484262512260.jpg",
        };

        /**
         * Four image views are reused in rotation across the endless positions instead of creating
         * one per page.
         */
        private ImageView[] imageViews = new ImageView[4];
        private Context context;
        private List<String> urlList;

        public ImagePagerAdapter(Context context, List<String> urlList)
        {
            this.context = context;
            this.urlList = urlList;
            initImageViews();
        }

        private void initImageViews()
        {
            for (int i = 0; i < 4; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutUtil.setMarginsAndParams(imageView, LayoutUtil.scaleWidth(1080), LayoutUtil.scaleWidth(562), 0, 0);
                imageViews[i] = imageView;
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount()
        {
            // An effectively endless count lets the photos loop in both directions. Positions are
            // mapped back to images with modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the view itself, so identity comparison is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            try {
                // Picks one of the four reusable views. If that view is still attached from
                // earlier use, it is detached before being added again. Example: position
                // 1073741820 uses view 0, because 1073741820 % 4 = 0.
                int index = position % 4;
                ViewParent vp = imageViews[index].getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(imageViews[index]);
                }
                // The image path is chosen by position modulo the list size, so position
                // 1073741820 with five paths loads the first path. The same placeholder drawable
                // is used while loading and on error.
                ImageLoader.loadImage(context, urlList.get(position % urlList.size()), R.drawable.x_img_url_error_company,
                                                R.drawable.x_img_url_error_company, imageViews[index]);
                container.addView(imageViews[index]);
                return imageViews[index];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null if setting up the page failed.
            return null;
        }

        /**
         * Empty, so pages stay in the container until instantiateItem detaches their view for
         * reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }
    }

    
    /**
     * Empty body, so a reload changes only what fillCompanyInfo writes over.
     */
    private void clearCompanyViews()
    {

    }
    
    /**
     * 初始化handler
     */
    public void initHandler()
    {
        // Created on the calling thread, the main thread in onCreate. Before initHandler runs,
        // getHandler returns null.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SHOW_REPLY:
                        // The message object becomes the input hint, and a null object gives the
                        // hint "null". Any earlier typed text is cleared.
                        String reply = String.valueOf(msg.obj);
                        replyParentLayout.setVisibility(View.VISIBLE);
                        InputHelper.showKeyboard(JobCompanyBackupActivity.this, replyEdit);
                        replyEdit.setHint(reply);
                        replyEdit.setText("");
                        break;
                    case MSG_CLEAR_REPLY:
                        // Closes the keyboard and empties the input but leaves the panel's
                        // visibility unchanged.
                        InputHelper.hideKeyboard(JobCompanyBackupActivity.this, replyEdit);
                        replyEdit.setText("");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public Handler getHandler()
    {
        // Exposes the handler that accepts MSG_SHOW_REPLY and MSG_CLEAR_REPLY. It is null until
        // onCreate reaches initHandler.
        return handler;
    }

    public String getCurrentUserId()
    {
        // Returns the last user id recorded by initUser or by the detail request's handleRequest
        // hook.
        return userId;
    }

    public boolean isUserChanged()
    {
        return userChanged;
    }

    public void setUserChanged(boolean userChanged)
    {
        // The only way userChanged becomes false again here.
        this.userChanged = userChanged;
    }
    
    /**
     * Empty body. The reply panel is shown and hidden only by the handler messages, the keyboard
     * listener and the background touch listener.
     */
    @Override
    public void onReplyRequested()
    {
        
    }

    /**
     * Empty body, so cancelling a reply in the comment fragment does not change this screen.
     */
    @Override
    public void onReplyCancelled()
    {
        
    }
    
}
