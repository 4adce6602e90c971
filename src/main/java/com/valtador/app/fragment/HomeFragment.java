/*
 * Renders the home screen of a job app: a list of job postings with a header that holds a rotating
 * banner, two ad slots, two course cards and entry shortcuts. On creation it first draws cached
 * home and job JSON, then refreshes both from the server. A refresh reloads the home index and
 * page 1 of the jobs, and pull-up loading fetches the next page until totalPages is reached. The
 * job adapter and the parse methods share positionList, and an error footer is added or removed
 * according to whether that list is empty. The home response also drives an update check, and a
 * one-second timer counts time on screen for a rating prompt.
 */
package com.valtador.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.ScannerActivity;
import com.valtador.app.activity.center.setting.NewVerionActivity;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobSearchActivityNew1;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.adapter.job.JobListAdapter;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.bean.home.ApkVersion;
import com.valtador.app.bean.home.AppIndexBannerVo;
import com.valtador.app.bean.home.ResHomeVo;
import com.valtador.app.bean.home.topic.ResTopicBanner;
import com.valtador.app.bean.home.topic.TopicBannerEntity;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.ConditionPublicEntity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.bean.start.ADVo;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.PermissionUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.version.AppVersionUtil;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogCommentGuide;
import com.valtador.app.view.PrivacyDialog;
import com.valtador.app.view.PrivacyDialog2;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.UpdateDialogView;
import com.valtador.module.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找活儿界面
 */
public class HomeFragment extends BaseFragment {
    /**
     * Request code for the city picker; onActivityResult only handles results carrying this code.
     */
    private static final int REQUEST_CITY_PICK = 0x65;
    /**
     * LOAD_REFRESH and LOAD_MORE travel from loadJobs into its callbacks and on to parseJobList
     * and addJobs. A refresh resets the page to 1 and replaces the list; loading more advances the
     * page and appends to it.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * 置顶相关消息
     */
    public static final int MSG_BACK_TOP = 1001;
    /**
     * MSG_BACK_TOP_RESET only scrolls to the top, while MSG_BACK_TOP also swaps the button
     * drawable and then falls through. Both are public so other code can post them through
     * getHandler().
     */
    public static final int MSG_BACK_TOP_RESET = 1002;
    public static final int BANNER_START_DELAY = 3000;
    /**
     * 轮播间隔
     */
    public static final int BANNER_INTERVAL = 3000;

    /**
     * 停留达到这个时长(秒),弹出评论提醒
     */
    private static final int COMMENT_GUIDE_SECONDS = 30 * 60;

    /**
     * Created in initData, so getHandler() returns null until onCreateViewLazy has run initData.
     * Its pending messages are removed in releaseResources.
     */
    private Handler handler = null;

    /**
     * 顶部轮播图
     */
    private LinearLayout headerLayout;
    /**
     * Auto-turning follows the fragment's lazy start and stop callbacks. Pages come from
     * bannerUrls through BannerImageHolder.
     */
    private ConvenientBanner convenientBanner;

    /**
     * Two course card slots in the header. parseHomeData fills them from the first two entries of
     * the course list and shows or hides them according to how many arrived.
     */
    private View courseView1;
    private View courseView2;
    private View courseDivider;
    private ImageView courseImage1;
    private ImageView courseImage2;
    private TextView courseTitle1;
    private TextView courseTitle2;
    private TextView courseLevel1;
    private TextView courseLevel2;
    private TextView courseCount1;
    private TextView courseCount2;
    private TextView coursePrice1;
    private TextView coursePrice2;
    /**
     * Both "more" links duplicate the entry shortcuts: learnMoreView opens the course library and
     * hotMoreView opens the job screen.
     */
    private View learnMoreView;
    private View hotMoreView;

    /**
     * Header shortcuts to the course library, the job screen, the school screen and the news list;
     * their click handlers are set in setListeners.
     */
    private View enterCourseLayout;
    private View enterJobLayout;
    private View enterSchoolLayout;
    private View enterSearchLayout;

    /**
     * Hidden while a refresh is running and shown again in the job request's handleAfter. Its
     * height is sampled once after layout in initData.
     */
    private LinearLayout topLayout;

    /**
     * A swipe triggers LOAD_REFRESH and a pull-up triggers LOAD_MORE. Its refreshing and loading
     * indicators are cleared in loadJobs' handleAfter.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Error or empty footer that sits below the header. Every code path checks getParent() before
     * adding or removing it, so it is never attached to the list twice.
     */
    private ProgressView emptyFooterView;

    /**
     * The displayed city name is compared with MyApplication.currentCity to decide whether the
     * list must be reloaded.
     */
    private LinearLayout cityNameLayout;
    private TextView cityNameText;

    private LinearLayout searchLayout;
    /**
     * Scan entry; it opens ScannerActivity only after the camera permission is granted.
     */
    private View scanViewEntry;

    /**
     * 活动位1图片
     */
    private ImageView activity1Image;

    /**
     * 活动位2图片
     */
    private ImageView activity2Image;
    /**
     * 当前页码
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize on every job request; it never changes.
     */
    private int pageSize = 20;
    /**
     * Taken from the server's page info and clamped to at least 1. LOAD_MORE stops once
     * currentPage would pass it.
     */
    private int totalPages = 1;

    /**
     * 点击可返回到列表最顶部
     */
    private ImageButton backTopButton;

    /**
     * 首页顶部轮播列表
     */
    private List<AppIndexBannerVo> bannerList;

    /**
     * 首页顶部轮播数据源
     */
    private List<String> bannerUrls;

    /**
     * 头部两个活动位广告
     */
    private ADVo activity1Ad;
    /**
     * Both ads stay null until a home response lists them. While an ad is null, tapping its image
     * shows a "not open" toast instead of navigating.
     */
    private ADVo activity2Ad;

    /**
     * 岗位列表数据源
     */
    private List<PositionDetailEntity> positionList;

    /**
     * 岗位列表适配器
     */
    private JobListAdapter jobAdapter;

    /**
     * 专业列表
     */
    private List<TypeEntity> majorList;

    /**
     * 选择新版本对话框是否已显示过
     */
    private boolean updateDialogShown = false;

    /**
     * Set only when the topic banner request succeeds, and then passed to the news list as the
     * "data" extra.
     */
    private TopicBannerEntity topicBanner;

    /**
     * banner图的高度和顶部布局的高度
     */
    private int bannerHeight = 0;
    /**
     * Read once, after the views have been laid out, by the runnable posted in initData. In this
     * class they are only logged.
     */
    private int topLayoutHeight = 0;

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    /**
     * Stopping the banner here matches the startTurning call in onFragmentStartLazy, so the banner
     * does not keep paging while the fragment is not visible.
     */
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        convenientBanner.stopTurning();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // 开始自动翻页
        convenientBanner.startTurning(BANNER_INTERVAL);
    }

    /**
     * Public way to reload page 1. Unlike the swipe path it does not turn the refreshing indicator
     * on first.
     */
    public void refreshJobs() {
        loadJobs(LOAD_REFRESH);
    }

    /**
     * Lets other components post MSG_BACK_TOP or MSG_BACK_TOP_RESET; it returns null before
     * initData has run.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Order matters here: the content view must be set before initHeaderView looks up views in it.
     * The privacy dialog and the stay timer start before any data is shown.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home);

        // 弹出权限提示框
        showPrivacyDialog(getActivity());

        // Reads the COMMENT_GUIDE flag, despite the local variable's name. When the flag is true,
        // the stay timer starts counting seconds toward the rating prompt.
        boolean hasNewVersion = AppConfig.getBoolean3("COMMENT_GUIDE");
        // Created up front so that showCommentGuide normally reuses this instance.
        commentGuideDialog = new DialogCommentGuide(getActivity());

        if (hasNewVersion) {
            startStayTimer();
        }

        // initHeaderView must run first because initData posts to convenientBanner and reads
        // topLayout, and initViews attaches headerLayout. Any exception is printed and the
        // remaining steps are skipped.
        try {
            initHeaderView();
            initData();
            initViews();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the view setup. Its only output is topicBanner, which the news shortcut reads
        // when tapped.
        requestBanner();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Exceptions during cleanup are printed so that they do not break view destruction.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // cityNameText starts as MyApplication.defaultCity. If currentCity has since changed, for
        // example from another screen, the label is updated and page 1 is reloaded with the
        // indicator shown.
        if (!InputHelper.getRawText(cityNameText).equals(MyApplication.currentCity)) {// 用户选择的地区
            cityNameText.setText(MyApplication.currentCity);
            refreshLayout.setRefreshing(true);
            loadJobs(LOAD_REFRESH);
        }
        // Retries when an earlier load left the list empty. Posting with zero delay runs the
        // reload as a separate message after the current one. positionList is null after
        // releaseResources, so no retry happens then.
        if (positionList != null && positionList.size() < 1) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadJobs(LOAD_REFRESH);
                }
            }, 0);
        }

        // The rating prompt is considered only after the privacy agreement flag is set, and only
        // once stayedSeconds exceeds 30 × 60 = 1800. For example, it appears on the first resume
        // after 1801 counted seconds.
        if (AppConfig.getBoolean2("REQUEST_PROMISS", false)) {
            if(COMMENT_GUIDE_SECONDS < stayedSeconds){
                showCommentGuide();
            }
        }
    }

    /**
     * Shows a non-cancelable dialog. Agreeing requests the listed permissions with request code
     * 123 and then calls checkPermissions on the host, so the host activity must be a
     * MainActivity.
     */
    private void showPermissionDialog(Activity mActivity) {
        PrivacyDialog dialog = new PrivacyDialog(mActivity).setContent("需授予访问摄像头、手机状态、存储权限，用于拍照、网络链接状态提醒、图片视频下载保存");
        dialog.setCancelable(false);
        dialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CAMERA", "android.permission.WRITE_APN_SETTINGS"};
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 123);
                ((MainActivity) mActivity).checkPermissions();
            }
        });
        dialog.show();
    }

    /**
     * Shown until the user agrees, because agreement persists REQUEST_PROMISS, which makes later
     * calls return at once. Agreeing also runs the application's initSdks. The dialog cannot be
     * cancelled with back or an outside tap.
     */
    private void showPrivacyDialog(Activity mActivity) {
        if(AppConfig.getBoolean2("REQUEST_PROMISS", false)){
            return;
        }
        PrivacyDialog2 dialog = new PrivacyDialog2(mActivity);
        dialog.setCancelable(false);
        dialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.putBoolean("REQUEST_PROMISS", true);
                ((MyApplication) Objects.requireNonNull(getActivity()).getApplication()).initSdks();
            }

        });
        dialog.show();
    }

    private void initPlaceholder() {
    }

    /**
     * The header is inflated without a parent, so its children are found through
     * view.findViewById, while the list, the refresh layout and the top bar are found in the
     * fragment's own content view. The header only joins the list in initViews.
     */
    private void initHeaderView() {
        // 头部布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_fragment_home, null);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);

        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

        courseView1 = view.findViewById(R.id.course_view1);
        courseView2 = view.findViewById(R.id.course_view2);
        courseDivider = view.findViewById(R.id.line);
        courseImage1 = (ImageView) view.findViewById(R.id.image1);
        courseImage2 = (ImageView) view.findViewById(R.id.image2);
        courseTitle1 = (TextView) view.findViewById(R.id.title1);
        courseTitle2 = (TextView) view.findViewById(R.id.title2);
        courseLevel1 = (TextView) view.findViewById(R.id.level1);
        courseLevel2 = (TextView) view.findViewById(R.id.level2);
        courseCount1 = (TextView) view.findViewById(R.id.count1);
        courseCount2 = (TextView) view.findViewById(R.id.count2);
        coursePrice1 = (TextView) view.findViewById(R.id.price1);
        coursePrice2 = (TextView) view.findViewById(R.id.price2);
        learnMoreView = view.findViewById(R.id.learn_more_tv);
        hotMoreView = view.findViewById(R.id.hot_more);

        // 进入课程库
        enterCourseLayout = view.findViewById(R.id.enter_course_layout);
        // 进入岗位页面
        enterJobLayout = view.findViewById(R.id.enter_job_layout);
        // 进入校园页面
        enterSchoolLayout = view.findViewById(R.id.enter_school_layout);
        // 进入资讯列表
        enterSearchLayout = view.findViewById(R.id.enter_search_layout);

        // 活动位图片
        activity1Image = (ImageView) view.findViewById(R.id.enter_activity1_imv);
        activity2Image = (ImageView) view.findViewById(R.id.enter_activity2_imv);


        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        cityNameLayout = (LinearLayout) findViewById(R.id.city_name_layout);
        cityNameText = (TextView) findViewById(R.id.city_name);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        scanViewEntry = findViewById(R.id.scaner_view);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        backTopButton = (ImageButton) findViewById(R.id.back_top);

        final View statusBar = findViewById(R.id.status_bar);
        // Sets the status bar placeholder's height to MyApplication.baseDpi at full width, with
        // zero margins.
        LayoutUtil.setMarginsAndParams(statusBar, ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.baseDpi, 0, 0);
    }

    /**
     * Creates the shared lists before initViews hands positionList to the adapter and bannerUrls
     * to the banner. Both of those components keep these same list objects.
     */
    private void initData() {
        initPlaceholder();
        bannerList = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        positionList = new ArrayList<>();
        majorList = new ArrayList<>();

        // The callback returns true, so each message counts as handled. MSG_BACK_TOP deliberately
        // has no break, so after the drawable changes it also runs the MSG_BACK_TOP_RESET scroll.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_BACK_TOP:
                        backTopButton.setBackgroundResource(R.drawable.x_back_top_pressed);
                        // 继续执行置顶
                    case MSG_BACK_TOP_RESET:
                        listView.setSelection(0);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Reading the heights directly here would happen before layout. Posting with zero delay
        // moves the reads to a later UI-thread message, by which time the views have had a chance
        // to be measured.
        convenientBanner.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerHeight = convenientBanner.getHeight();
                topLayoutHeight = topLayout.getHeight();
                ToastUtil.logDebug("---------------postDelayed convenientBanner.getHeight() = " + convenientBanner.getHeight());
                ToastUtil.logDebug("---------------postDelayed top_layout.getHeight() = " + topLayout.getHeight());
            }
        }, 0);
    }

    private void initStateHolder() {

    }

    private void initViews() {
        // The header and the footer are added before setAdapter, which older ListView versions
        // require. The footer starts hidden and is later toggled by the parse and failure paths.
        listView.addHeaderView(headerLayout);
        emptyFooterView = new ProgressView(getActivity());
        emptyFooterView.setMarginTop(140, 68, 68);
        emptyFooterView.setImageBackgroundResource(R.drawable.x_error_network);
        emptyFooterView.setText("网络累了，想歇歇~");
        emptyFooterView.gone();
        listView.addFooterView(emptyFooterView);

        scanViewEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The nested callbacks open ScannerActivity only when both permission results
                // report granted. A denial at either step simply returns without any message.
                PermissionUtil.requestPermission(getActivity(),
                        new String[]{"android.permission.CAMERA"},
                        "扫一扫功能需要开启摄像头权限",
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (!granted) {
                                    return;
                                }
                                PermissionUtil.requestPermission(getActivity(),
                                        new String[]{"android.permission.CAMERA"},
                                        "扫一扫功能需要开启摄像头权限",
                                        new PermissionUtil.PermissionCallback() {
                                            @Override
                                            public void onResult(boolean granted) {
                                                if (!granted) {
                                                    return;
                                                }
                                                startActivity(new Intent(getActivity(), ScannerActivity.class));
                                            }
                                        });

                            }
                        });


            }
        });

        // This initial label is what onResumeLazy compares against currentCity, so a differing
        // currentCity triggers a reload on the first resume.
        cityNameText.setText(MyApplication.defaultCity);

        // The adapter holds the positionList object itself. addJobs mutates that same list and
        // then calls notifyDataSetChanged, so reassigning the field while the adapter is live
        // would leave the adapter showing the old list.
        jobAdapter = new JobListAdapter(getActivity(), positionList, true);
        listView.setAdapter(jobAdapter);

        convenientBanner.getViewPager().setPageTransformer(false, new AccordionTransformer());
        convenientBanner.setPageIndicator(new int[]{R.drawable.z_banner_flag_icon, R.drawable.z_banner_flag_sel_icon});
        // A new BannerImageHolder is created for each page and bound to the bannerUrls entries.
        // parseHomeData refills bannerUrls in place and then notifies the banner.
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, bannerUrls);
        // The page position indexes bannerList, which parseHomeData rebuilds in the same order as
        // bannerUrls. Banners with an empty contentId do nothing; the others are turned into an
        // action and dispatched through DeviceUtil.
        convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (bannerList == null || bannerList.size() <= 0) {
                    return;
                }
                AppIndexBannerVo appIndexBannerVo = bannerList.get(position);
                String contentId = appIndexBannerVo.getContentId();
                if (TextUtils.isEmpty(contentId)) {
                    return;
                }
                UmengPushAction pushAction = new UmengPushAction(appIndexBannerVo.getContentType(), contentId);
                DeviceUtil.handlePushAction(getActivity(), pushAction, false);
            }
        });
        // Loads the job filter conditions in the background; see requestJobConditions.
        requestJobConditions();

        // When MyApplication.isRequestEnabled is false, the label is switched to currentCity and a
        // refresh is posted at once with the indicator shown.
        if (!MyApplication.isRequestEnabled) {
            cityNameText.setText(MyApplication.currentCity);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadJobs(LOAD_REFRESH);
                }
            }, 0);
        }
        // A city list with fewer than 10 entries is reloaded through MyApplication.
        if (MyApplication.cities.size() < 10) {
            MyApplication.loadCityList();
        }
        // The cached home and job JSON are drawn straight away, with needCache false so they are
        // not written back. Later network responses replace them. The cached job list is always
        // treated as page 1.
        String home_banner = AppConfig.getStringValue("CAHE_HOME_BANNER");
        if (!TextUtils.isEmpty(home_banner)) {
            parseHomeData(home_banner, false);
        }
        String job_list = AppConfig.getStringValue("CAHE_HOME_JOB_LIST");
        if (!TextUtils.isEmpty(job_list)) {
            parseJobListWithCache(job_list, 1, false);
        }
    }

    private void setListeners() {
        // 刷新动作
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadJobs(LOAD_REFRESH);
            }
        });
        // 加载更多动作
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadJobs(LOAD_MORE);
            }
        });

        // 选择城市
        cityNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                startActivityForResult(intent, REQUEST_CITY_PICK);
            }
        });

        // 搜索岗位
        searchLayout.setOnClickListener(new View.OnClickListener() {
            // Opens job search with search_type 3.
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getActivity(), JobSearchActivityNew1.class);
                intent.putExtra("search_type", 3);
                startActivity(intent);
            }
        });

        // 培训课程
        enterCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseLibActivity.class);
                startActivity(intent);
            }
        });
        learnMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseLibActivity.class);
                startActivity(intent);
            }
        });

        enterJobLayout.setOnClickListener(new View.OnClickListener() {
            // Both this entry and hotMoreView pass intent_param "max_job" to the job screen.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JobActivityNew.class);
                intent.putExtra("intent_param", "max_job");
                startActivity(intent);
            }
        });
        hotMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JobActivityNew.class);
                intent.putExtra("intent_param", "max_job");
                startActivity(intent);
            }
        });

        enterSchoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SchoolActivity.class);
                startActivity(intent);
            }
        });


        enterSearchLayout.setOnClickListener(new View.OnClickListener() {
            // The topic banner is attached only when requestBanner has already succeeded;
            // otherwise the news list opens without the extra.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                if (topicBanner != null) {
                    intent.putExtra("data", topicBanner);
                }
                startActivity(intent);
            }
        });

        // 活动位1
        activity1Image.setOnClickListener(new View.OnClickListener() {
            // Three outcomes: no ad shows a "not open" toast, a media type below 1 shows an
            // "unknown type" toast, and anything else builds an action from the ad's content type,
            // id, media type as text, the user id and the title.
            @Override
            public void onClick(View v) {
                if (activity1Ad == null) {
                    ToastUtil.showToast(getActivity(), "该功能未开放,么么哒~");
                    return;
                }
                if (activity1Ad.getMediaType() < 1) {
                    ToastUtil.showToast(getActivity(), "培训课程类型未知~");
                    return;
                }
                UmengPushAction pushAction = new UmengPushAction(activity1Ad.getContentType(), activity1Ad.getContentId(), String.valueOf(activity1Ad.getMediaType()), UserSession.getUserId(), activity1Ad.getTitle());
                DeviceUtil.handlePushAction(getActivity(), pushAction, false);
            }
        });

        // 活动位2
        activity2Image.setOnClickListener(new View.OnClickListener() {
            // Same checks and dispatch as slot 1, applied to activity2Ad.
            @Override
            public void onClick(View v) {
                if (activity2Ad == null) {
                    ToastUtil.showToast(getActivity(), "该功能未开放,么么哒~");
                    return;
                }
                if (activity2Ad.getMediaType() < 1) {
                    ToastUtil.showToast(getActivity(), "培训课程类型未知~");
                    return;
                }
                UmengPushAction pushAction = new UmengPushAction(activity2Ad.getContentType(), activity2Ad.getContentId(), String.valueOf(activity2Ad.getMediaType()), UserSession.getUserId(), activity2Ad.getTitle());
                DeviceUtil.handlePushAction(getActivity(), pushAction, false);
            }
        });

        refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {// 当为第一项时,需要隐藏置顶图标
                    backTopButton.setVisibility(View.GONE);
                } else {
                    backTopButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // 返回列表顶部
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });

    }


    /**
     * Builds one full-bleed ImageView per banner page; UpdateUI binds the relative image path for
     * that position.
     */
    private class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Resetting to the error image first keeps a reused view from showing the previous
            // page's picture while the next one loads.
            imageView.setImageResource(R.drawable.x_img_url_error_banner);
            if (TextUtils.isEmpty(data)) {
                imageView.setImageResource(R.drawable.x_img_url_error_banner);
            } else {
                // The relative path is prefixed with a fixed static-content host and loaded with
                // Glide. All variants are cached on disk, and the error image is used both as the
                // placeholder and on failure.
                com.bumptech.glide.Glide.with(context).load("https://static.app-server.example" + data).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.x_img_url_error_banner).error(R.drawable.x_img_url_error_banner).into(imageView);
            }
        }
    }

    private void loadJobs(int flag) {
        // A refresh also reloads the home index in parallel and hides topLayout until this request
        // finishes.
        if (flag == LOAD_REFRESH) {
            currentPage = 1;
            topLayout.setVisibility(View.INVISIBLE);
            requestHomeIndex();
        } else if (flag == LOAD_MORE) {
            // Example: with currentPage 3 and totalPages 3, the page becomes 4, which is greater
            // than 3, so the loading indicator stops and no request is sent. currentPage stays at
            // 4 until the next refresh resets it to 1.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // sctName carries the default city and ctName the currently chosen one. Both are read at
        // request time.
        HttpParams params = new HttpParams();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sctName", MyApplication.defaultCity);
        params.put("ctName", MyApplication.currentCity);

        // The user id is sent only for a logged-in session.
        if (UserSession.isLoggedIn()) {
            params.put("userId", UserSession.getUserId());
        }

        PostRequest request = RequestFactory.userRequest(ApiUrls.newIndexJob);
        // Tagging with the fragment lets releaseResources cancel this request when the view is
        // destroyed.
        request.tag(this);
        request.params(params);
        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleRequest(BaseRequest request) {
                // Adds ctId whenever MyApplication reports a non-empty default city id.
                if (!TextUtils.isEmpty(MyApplication.getDefaultCityId())) {
                    request.params("ctId", MyApplication.getDefaultCityId());
                }
            }

            @Override
            public void handleSuccess(String response, Call call, Response e) {

                // Each successful page is cached, including load-more pages. The cache replayed in
                // initViews is therefore whatever page succeeded last, and it is drawn as page 1.
                parseJobListWithCache(response, flag, true);
            }

            @Override
            public void handleAfter(@Nullable String code, @Nullable Exception e) {
                // Clears the indicator that matches the flag and shows topLayout again, undoing
                // the hide done in the refresh branch.
                if (flag == LOAD_REFRESH) {
                    refreshLayout.setRefreshing(false);
                } else if (flag == LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void handleFailure(Call request, Response response, Exception e) {
                // Rolls the page back so the next pull-up retries it. Example: loading page 2
                // fails, currentPage returns to 1, and the next LOAD_MORE asks for page 2 again.
                // The footer only appears if nothing is listed yet.
                if (flag == LOAD_MORE) {
                    currentPage--;
                }
                if (positionList != null && positionList.size() < 1) {
                    positionList.clear();
                    emptyFooterView.setText("网络累了，想歇歇~");
                    emptyFooterView.visible();
                    // The getParent check keeps the footer from being added a second time.
                    if ((ViewGroup) emptyFooterView.getParent() == null) {
                        listView.addFooterView(emptyFooterView);
                    }
                    listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                }
            }
        });


    }

    /**
     * 解析岗位列表数据
     *
     * @param data json
     * @param flag 请求的flag
     */
    private void parseJobList(String data, int flag) {
        // Gson exceptions are not caught here; they propagate to parseJobListWithCache. A
        // non-success state leaves existing jobs untouched and only shows the footer when the list
        // is empty.
        PublicEntity publicEntity = new Gson().fromJson(data, PublicEntity.class);
        if (publicEntity == null || !"success".equals(publicEntity.getState())) {// 获取数据失败
            if (positionList != null && positionList.size() < 1) {
                emptyFooterView.setText("网络累了，想歇歇~");
                emptyFooterView.visible();
                if ((ViewGroup) emptyFooterView.getParent() == null) {
                    listView.addFooterView(emptyFooterView);
                }
                listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }

        } else {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {
                    // Example: a reported total of 0 pages becomes 1, so LOAD_MORE stops right
                    // after page 1.
                    totalPages = pageEntity.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                }
                // The footer is removed and the background set to white before the jobs are added.
                // It is then shown again if the list is still empty, for example when a refresh
                // returns zero jobs.
                emptyFooterView.gone();
                if ((ViewGroup) emptyFooterView.getParent() != null) {
                    listView.removeFooterView(emptyFooterView);
                }
                listView.setBackgroundColor(Color.parseColor("#ffffff"));

                addJobs(totalEntity, flag);

                if (positionList != null && positionList.size() < 1) {
                    emptyFooterView.setText("网络累了，想歇歇~");
                    emptyFooterView.visible();
                    if ((ViewGroup) emptyFooterView.getParent() == null) {
                        listView.addFooterView(emptyFooterView);
                    }
                    listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                }

            }
        }
    }

    /**
     * 添加岗位信息
     *
     * @param totalEntity 返回的岗位数据
     * @param flag        请求的flag
     */
    private void addJobs(TotalEntity totalEntity, int flag) {
        // A refresh clears the list before appending; LOAD_MORE only appends. A null or empty job
        // list adds nothing. The adapter is notified in both cases, and a refresh also scrolls
        // back to the top.
        if (flag == LOAD_REFRESH) {
            positionList.clear();
        }
        List<PositionDetailEntity> jobs = totalEntity.getJobs();
        if (jobs != null && jobs.size() > 0) {
            positionList.addAll(jobs);
        }

        jobAdapter.notifyDataSetChanged();
        if (flag == LOAD_REFRESH) {
            listView.setSelection(0);
        }
    }

    // 去掉字符串末尾的后缀
    private String removeSuffix(String text, String suffix) {
        // The suffix is removed only when text is strictly longer and ends with it. Example:
        // ("北京市", "市") gives "北京", while ("市", "市") is returned unchanged. A null suffix throws
        // inside the try and returns text; a null text returns null.
        try {
            return text.length() > suffix.length() && suffix.equals(text.substring(text.length() - suffix.length(), text.length()))
                    ? text.substring(0, text.length() - suffix.length()) : text;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * 选择城市返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored for every request code.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {// 成功
            switch (requestCode) {
                case REQUEST_CITY_PICK:// 选择城市
                    String code = data.getStringExtra("city");
                    // The pick is written to the global currentCity before the comparison, so
                    // choosing the city already shown updates nothing and triggers no reload.
                    MyApplication.currentCity = code;
                    if (!InputHelper.getRawText(cityNameText).equals(MyApplication.currentCity)) {
                        cityNameText.setText(MyApplication.currentCity);

                        refreshLayout.setRefreshing(true);
                        loadJobs(LOAD_REFRESH);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void releaseResources() {
        // Cancels requests tagged with this fragment, plus anything tagged with the home-index
        // address string.
        OkHttpUtils.getInstance().cancelTag(this);
        OkHttpUtils.getInstance().cancelTag("https://www.app-server.example/app/newIndex");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Nulling positionList makes the later null checks in callbacks and in onResumeLazy skip
        // their list work after destroy. The adapter keeps the cleared list object.
        if (positionList != null) {
            positionList.clear();
            positionList = null;
        }
    }

    /**
     * The response is parsed and cached. Failures are ignored, so whatever was drawn before,
     * cached or earlier, stays on screen.
     */
    private void requestHomeIndex() {
        PostRequest request = RequestFactory.userRequest("https://www.app-server.example/app/newIndex");
        request.tag(this);
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response e) {
                parseHomeData(response, true);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * On a success state, the conditions are cached as JSON under CACHE_JOB_CONDITION. majorList
     * is replaced only when the majors list is non-empty. Parse errors are printed and leave the
     * earlier values.
     */
    private void requestJobConditions() {
        PostRequest request = RequestFactory.userRequest(ApiUrls.conditionsAll);
        request.tag(this);

        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleAfter(@Nullable String code, @Nullable Exception response) {

            }

            @Override
            public void handleSuccess(String response, Call call, Response r) {
                try {
                    ConditionPublicEntity publicEntity = new Gson().fromJson(response, ConditionPublicEntity.class);
                    if (publicEntity != null && "success".equals(publicEntity.getState())) {// 获取数据成功
                        ConditionEntity conditionEntity = publicEntity.getEntity();
                        if (conditionEntity != null) {
                            AppConfig.putString("CACHE_JOB_CONDITION", new Gson().toJson(conditionEntity));
                            List<TypeEntity> majors = conditionEntity.getMajors();
                            if (majors != null && majors.size() > 0) {
                                majorList.clear();
                                majorList.addAll(majors);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * 获取专题banner数据
     */
    private void requestBanner() {
        // A null parse result throws inside the try and is printed. topicBanner keeps its previous
        // value on any failure.
        PostRequest request = RequestFactory.userRequest("https://www.app-server.example/app/bannerAndParts");
        request.tag(this);
        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleRequest(BaseRequest request) {

            }

            @Override
            public void handleSuccess(String response, Call call, Response e) {
                try {
                    ResTopicBanner resTopicBanner = new Gson().fromJson(response, ResTopicBanner.class);
                    if (resTopicBanner.isSuccess()) {
                        topicBanner = resTopicBanner.getEntity();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String code, @Nullable Exception response) {

            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {

            }
        });
    }


    /**
     * 解析返回首页的banner图数据
     *
     * @param data      json
     * @param needCache 是否需要缓存
     */
    private void parseHomeData(String data, boolean needCache) {
        // Each section is applied independently: banners, then ad slots, then courses, then the
        // version check. A missing section leaves the views it would have updated as they were,
        // except that a null course list hides the course cards.
        ResHomeVo resHomeVo;
        try {
            resHomeVo = new Gson().fromJson(data, ResHomeVo.class);
            if (resHomeVo != null) {
                List<AppIndexBannerVo> appIndexBannerVos = resHomeVo.getAppBannerVos();
                // The banner data is replaced only by a non-empty list, so an empty response keeps
                // the current pages. bannerUrls is rebuilt in the same order so positions match
                // bannerList.
                if (appIndexBannerVos != null && appIndexBannerVos.size() > 0) {
                    bannerList.clear();
                    bannerList.addAll(resHomeVo.getAppBannerVos());

                    bannerUrls.clear();
                    for (AppIndexBannerVo indexBannerVo : bannerList) {
                        bannerUrls.add(indexBannerVo.getImagesUrl());
                    }
                    if (convenientBanner != null) {
                        // 刷新数据源
                        convenientBanner.notifyDataSetChanged();
                    }
                }

                List<ADVo> adVos = resHomeVo.getAppLineCourseBannerList();
                if (adVos != null) {
                    // Index 0 fills slot 1 and index 1 fills slot 2; any further entries are
                    // ignored. A list with one entry leaves slot 2's previous ad and image in
                    // place.
                    int count = adVos.size();
                    if (count >= 1) {
                        activity1Ad = adVos.get(0);
                        if (activity1Ad != null) {
                            ImageLoader2.loadImage(getActivity(), activity1Ad.getImagesUrl(), activity1Image, 0);
                        }
                    }
                    if (count >= 2) {
                        activity2Ad = adVos.get(1);
                        if (activity2Ad != null) {
                            ImageLoader2.loadImage(getActivity(), activity2Ad.getImagesUrl(), activity2Image, 0);
                        }
                    }
                }

                List<CourseListEntity> courseList = resHomeVo.getCourseList();
                if (courseList != null) {
                    int count = courseList.size();
                    // Exactly one course shows card 1 and hides card 2 and the divider. A second
                    // course then re-shows both in the next block. An empty list changes no
                    // visibility.
                    if (count >= 1) {
                        final CourseListEntity course1 = courseList.get(0);

                        courseView1.setVisibility(View.VISIBLE);
                        courseView2.setVisibility(View.GONE);
                        courseDivider.setVisibility(View.GONE);
                        ImageLoader2.loadImage(getActivity(), course1.getCourseMobileLogo(), courseImage1, 0);
                        courseTitle1.setText(String.valueOf(course1.getCourseName()));
                        // Example: level "初级" with 12 lessons renders as "初级·12课时".
                        courseLevel1.setText(String.valueOf(course1.getLevel() + "·" + course1.getTnum() + "课时"));
                        courseCount1.setText(String.valueOf(course1.getCourseViewcount()));

                        coursePrice1.setText("￥" + course1.getCourseCurrentprice());
                        coursePrice1.setTextColor(Color.parseColor("#FF333333"));
                        try {
                            // A price that parses to zero, such as "0.00", turns the label into
                            // red "限时免费". Non-numeric or null prices throw, and the exception is
                            // swallowed, leaving the "￥" text in dark grey.
                            float currentPrice = Float.parseFloat(course1.getCourseCurrentprice());
                            if (currentPrice == 0f) {
                                coursePrice1.setText("限时免费");
                                coursePrice1.setTextColor(Color.parseColor("#FFFF3333"));
                            }
                        } catch (Exception e) {

                        }
                        courseView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                intent = new Intent(getActivity(), PolyvPlayerActivity.class);
                                // The course id is passed as a string extra to the player screen.
                                intent.putExtra("courseId", course1.getCourseId() + "");
                                startActivity(intent);

                            }
                        });
                    }
                    if (count >= 2) {
                        courseDivider.setVisibility(View.VISIBLE);
                        courseView2.setVisibility(View.VISIBLE);

                        final CourseListEntity course2 = courseList.get(1);
                        ImageLoader2.loadImage(getActivity(), course2.getCourseMobileLogo(), courseImage2, 0);
                        courseTitle2.setText(String.valueOf(course2.getCourseName()));
                        courseLevel2.setText(String.valueOf(course2.getLevel() + "·" + course2.getTnum() + "课时"));
                        courseCount2.setText(String.valueOf(course2.getCourseViewcount()));

                        coursePrice2.setText("￥" + course2.getCourseCurrentprice());
                        coursePrice2.setTextColor(Color.parseColor("#FF333333"));
                        try {
                            // Same zero-price rule as the first card.
                            float currentPrice = Float.parseFloat(course2.getCourseCurrentprice());
                            if (currentPrice == 0f) {
                                coursePrice2.setText("限时免费");
                                coursePrice2.setTextColor(Color.parseColor("#FFFF3333"));
                            }
                        } catch (Exception e) {

                        }
                        courseView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                intent = new Intent(getActivity(), PolyvPlayerActivity.class);
                                intent.putExtra("courseId", course2.getCourseId() + "");
                                startActivity(intent);
                            }
                        });
                    }

                } else {

                    courseView1.setVisibility(View.GONE);
                    courseView2.setVisibility(View.GONE);
                    courseDivider.setVisibility(View.GONE);
                }

                ApkVersion apkVersionBean = resHomeVo.getApkVersion();
                // The returns in this section also skip the cache write at the end of the method.
                // The home response is therefore cached only when the version checks run to
                // completion without returning.
                if (apkVersionBean == null || apkVersionBean.getCurrentVersion() == null) {
                    return;
                }
                // The raw version info is stored before the empty, ignored and newer checks run.
                AppConfig.putString("NEW_VERSION_INFO", new Gson().toJson(apkVersionBean));
                String apkVersionName = apkVersionBean.getCurrentVersion();
                if (apkVersionName == null || apkVersionName.equals("")) {
                    return;
                }

                // 已忽略的版本号
                String ignore_version = AppConfig.getStringValue("IGNORE_VERSION");
                // A version the user chose to ignore produces no dialog and no state change.
                if ((ignore_version != null && ignore_version.equals(apkVersionName))) {// 当前版本号为已经忽略的版本号
                    return;
                }

                // 是否是新版本
                boolean screenresult = AppVersionUtil.hasNewVersion(getActivity(), apkVersionName);
                ToastUtil.logDebug("hasNewVersion = " + screenresult);
                if (screenresult) {// 是新版本
                    // updateDialogShown limits the dialog to once per fragment instance, even
                    // though every refresh re-parses the home data.
                    if (!updateDialogShown) {
                        updateDialogShown = true;
                        AppConfig.putBoolean("HAS_NEW_VERSION", true);

                        // 设置对话框显示的信息
                        if (apkVersionBean.getForce() == 1) {// 强制更新
                            UpdateDialogView dialog = new UpdateDialogView(getActivity());
                            dialog.setCancelable(false);
                            dialog.setMessage(apkVersionBean.getVersionDescribe());
                            dialog.setLeftButton("升级", new UpdateDialogView.ClickListener() {
                                @Override
                                public void onClick3() {
                                    String url = apkVersionBean.getDownloadUrl();
                                    if (url != null && !url.equals("")) {

                                        if (((MainActivity) getActivity()).checkPermissions()) {
                                            Intent intent = new Intent(getActivity(), NewVerionActivity.class);
                                            intent.putExtra("bean", apkVersionBean);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                            return;
                        } else {
                            UpdateDialogView dialog = new UpdateDialogView(getActivity());
                            dialog.setCancelable(false);
                            dialog.setMessage(apkVersionBean.getVersionDescribe());
                            // "忽略" stores this version name under IGNORE_VERSION, so later
                            // responses with the same version return at the ignore check.
                            dialog.setLeftButton("忽略", new UpdateDialogView.ClickListener() {
                                @Override
                                public void onClick3() {
                                    AppConfig.putBoolean("HAS_NEW_VERSION", true);
                                    AppConfig.putString("IGNORE_VERSION", apkVersionName);
                                }
                            });
                            dialog.setRightButton("升级", new UpdateDialogView.ClickListener() {
                                @Override
                                public void onClick3() {
                                    String url = apkVersionBean.getDownloadUrl();
                                    if (url != null && !url.equals("")) {

                                        if (((MainActivity) getActivity()).checkPermissions()) {
                                            Intent intent = new Intent(getActivity(), NewVerionActivity.class);
                                            intent.putExtra("bean", apkVersionBean);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // 不是新版本,清除更新信息
                    String path = AppConfig.getStringValue("APK_DOWNLOAD_PATH");
                    AppConfig.putString("APK_DOWNLOAD_PATH", "");
                    AppConfig.putString("IGNORE_VERSION", "");
                    AppConfig.putString("NEW_VERSION_INFO", "");
                    AppConfig.putBoolean("HAS_NEW_VERSION", false);
                    if (path != null && !TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        file.delete();
                    }
                }
            }
            // Cached only for network responses and only when no return happened earlier in the
            // method.
            if (needCache) {
                AppConfig.putString("CAHE_HOME_BANNER", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析返回工作列表数据
     *
     * @param data      json
     * @param flag      请求的flag
     * @param needCache 是否需要缓存
     */
    private void parseJobListWithCache(String data, int flag, boolean needCache) {
        // The cache is written only after parseJobList returns without throwing, so malformed JSON
        // is never cached.
        try {
            parseJobList(data, flag);
            if (needCache) {
                AppConfig.putString("CAHE_HOME_JOB_LIST", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception, an empty list gets the network-error text. A list that already
            // has jobs gets "暂时还没有数据哦~" shown below those jobs instead.
            if (positionList != null && positionList.size() < 1) {
                emptyFooterView.setText("网络累了，想歇歇~");
                emptyFooterView.visible();
                if ((ViewGroup) emptyFooterView.getParent() == null) {
                    listView.addFooterView(emptyFooterView);
                }
                listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            } else {
                emptyFooterView.setText("暂时还没有数据哦~");
                emptyFooterView.visible();
                if ((ViewGroup) emptyFooterView.getParent() == null) {
                    listView.addFooterView(emptyFooterView);
                }
                listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }
        }
    }


    /**
     * stayedSeconds is incremented on the Timer's own thread and read on the UI thread in
     * onResumeLazy. Both the timer and its task are nulled when stopped so that they can be
     * rebuilt.
     */
    private Timer stayTimer = null;
    private TimerTask stayTimerTask = null;
    private int stayedSeconds = 0;

    /**
     * Created in onCreateViewLazy; showCommentGuide rebuilds it if it is null.
     */
    private DialogCommentGuide commentGuideDialog;

    private void showCommentGuide() {
        if (commentGuideDialog == null) {
            commentGuideDialog = new DialogCommentGuide(getActivity());
        }
        // Choice 1 stops the timer, clears COMMENT_GUIDE and opens the market page for the app's
        // package, with a toast if no store can handle it. Choice 2 keeps the flag and resets the
        // counter, so another 1800 seconds must pass. Choice 3 stops the timer and clears the
        // flag.
        commentGuideDialog.setTitle("稀罕我就夸夸我吧");
        commentGuideDialog.setOnChangeLinstener(new DialogCommentGuide.CheckChangeListener() {
            @Override
            public void onCheckChanged(int position) {
                if (position == 1) {
                    stopStayTimer();
                    AppConfig.putBoolean("COMMENT_GUIDE", false);
                    try {
                        String appPkg = "com.valtador.app";
                        Uri uri = Uri.parse("market://details?id=" + appPkg);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getActivity(), "你的手机没有安装任何有用市场,无法评论", Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 2) {
                    AppConfig.putBoolean("COMMENT_GUIDE", true);
                    stayedSeconds = 0;
                } else if (position == 3) {
                    stopStayTimer();
                    AppConfig.putBoolean("COMMENT_GUIDE", false);
                }
            }
        });
    }

    /**
     * 启动计时器
     */
    private void startStayTimer() {
        // An existing task means the timer is already running, so repeated calls do nothing. The
        // task runs immediately and then every 1000 ms.
        if (stayTimerTask != null) {
            return;
        }
        if (stayTimer == null) {
            stayTimer = new Timer();
        }
        if (stayTimerTask == null) {
            stayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    stayedSeconds++;
                }
            };
        }
        if (stayTimer != null && stayTimerTask != null) {
            stayTimer.schedule(stayTimerTask, 0, 1000);
        }
    }

    private void stopStayTimer() {
        // A cancelled java.util.Timer cannot schedule again. Nulling both fields lets
        // startStayTimer build fresh ones, and the counter restarts at zero.
        if (stayTimer != null) {
            stayTimer.cancel();
            stayTimer = null;
        }
        if (stayTimerTask != null) {
            stayTimerTask.cancel();
            stayTimerTask = null;
        }
        stayedSeconds = 0;
    }
}
