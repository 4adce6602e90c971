/*
 * Shows a paged, filterable list of job postings and drives the four-tab filter panel above it,
 * requesting pages from the job-list endpoint with the chosen conditions. Setup runs initViews,
 * initLists, initAdapters, bindListeners and initHandler in that order, and initAdapters fills the
 * filter tag lists from the cached condition JSON or, failing that, from the conditions endpoint,
 * both through applyConditions. Tag taps store one string parameter field each, and requestJobs
 * turns every field that is not the "-0" sentinel into a request parameter; parseJobList and
 * appendJobs then merge the page into positionDetails, the list the JobListAdapter renders. While
 * that list stays empty, showEmptyState shows either hot-search tags or a nationwide recommended
 * list under a header view. The Handler from getHandler lets the host activity collapse the panel
 * or start a keyword search.
 */
package com.valtador.app.fragment.job;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobSearchActivity;
import com.valtador.app.activity.job.JobSearchActivityNew;
import com.valtador.app.adapter.job.JobListAdapter;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.ConditionPublicEntity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 职位列表界面（字段较多）
 */
public class JobListFragmentNew extends BaseFragment {

    /**
     * Job-type codes. showJobTypeTabs and the job-type tag handler compare jobType with the
     * literals 1 and 2, so only those two values change the panel; any other value, 3 and 4
     * included, gets the combined full-time/internship layout.
     */
    public static final int TYPE_FULL_TIME = 1;
    public static final int TYPE_INTERN = 2;
    public static final int TYPE_PART_TIME = 3;
    public static final int TYPE_ALL = 4;
    /**
     * Message codes for the Handler built in initHandler, which hosts reach through getHandler.
     * The value 1001 also appears in bindListeners, but there it is sent to JobSearchActivity's
     * own handler, not to this one.
     */
    public static final int MSG_SEARCH_TAG = 1001;  // 收起筛选tab
    public static final int MSG_SEARCH_KEYWORD = 1002; // 搜索关键字
    public static final int MSG_SHOW_BACK_TOP = 1003; // 返回顶部按钮显示按下状态

    /**
     * Tab identifiers for setTabText and setTabExpanded; the company and "more" tabs are matched
     * with the bare literals 3 and 4 in those switches.
     */
    private static final int TAB_JOB_TYPE = 1;
    private static final int TAB_CLASSIFY = 2;

    /**
     * Filter values read by requestJobs, where "-0" means not chosen and leaves the parameter out.
     * jobTypeParam starts at "0" instead, and every later value comes from String.valueOf on a
     * numeric id, so it never equals "-0" and jobType is included in every list request.
     */
    private String jobTypeParam = "0"; // 职位类型
    private String majorParam = "-0";
    private String industryParam = "-0";
    private String propertyParam = "-0";
    private String compSizeParam = "-0";
    private String postTimeParam = "-0";
    /**
     * Written by both the day-salary and the month-salary tags, so whichever was tapped last is
     * sent as "salary"; showJobTypeTabs shows at most one of those two sections for a given job
     * type.
     */
    private String salaryParam = "-0";
    private String dayForWeekParam = "-0";
    private String monthParam = "-0";
    private String degreeParam = "-0";
    private String positiveParam = "-0";
    private String dormitoryParam = "-0";
    private String onlineParam = "-0";
    /**
     * null and empty both mean no "kw" parameter. When the host is JobSearchActivityNew,
     * requestJobs overwrites this field with the activity's keyword before each request.
     */
    private String keyword = null; // 搜索关键字

    /**
     * currentPage is the 1-based page last requested, totalPages comes from the last parsed
     * response and is clamped to at least 1, and pageSize is sent with every list request.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    // tab是否展开
    private boolean jobTypeExpanded = false;
    private boolean classifyExpanded = false;
    private boolean companyExpanded = false;
    private boolean moreExpanded = false;
    /**
     * Set by applyConditions at the end of its first run and never cleared in this class, so the
     * condition lists are filled once per fragment instance and any later call returns at once.
     */
    private boolean conditionLoaded = false;

    private ImageButton backTopBtn;
    private View sortLayout;
    private View tabTypeLayout, tabClassifyLayout, tabCompanyLayout, tabMoreLayout;
    private TextView sortJobTypeTv, sortClassifyTv, sortCompanyTv, sortSynthesisTv;
    private ImageView sortJobTypeImg, sortClassifyImg, sortCompanyImg, sortSynthesisImg;
    private View jobTypeDataLayout, classifyDataLayout, companyDataLayout, moreDataLayout;
    /**
     * Sections inside the "more" panel; showJobTypeTabs decides which of them are visible for the
     * current job type.
     */
    private View releaseDateLayout,daySalaryLayout, monthSalaryLayout, daysShixiLayout, monthShixiLayout, xueliLayout, zhuanzhengLayout, zhusuLayout, onlineLayout;
    private TextView companyOkView, moreOkView;
    private TagFlowLayout jobTypeTagLayout; // 类型/职位
    private TagFlowLayout classifyTagLayout; //专业分类
    private TagFlowLayout companyHyTagLayout, companyXzTagLayout, companyGmTagLayout; // 公司：行业、性质、规模
    private TagFlowLayout releaseTagLayout, daySalaryTagLayout, monthSalaryTagLayout, daysShixiTagLayout, monthShixiTagLayout, xueliTagLayout, zhuanzhengTagLayout, zhusuTagLayout, onlineTagLayout; // 更多：发布日期、日薪、月薪、实习天数、实习月数、学历、是否转正、是否住宿、是否网上面试
    /**
     * Overlays behind the open panels; a tap on any of them only calls resetTabs, collapsing
     * whichever panel is open without sending a request.
     */
    private ImageButton  transparentBtn1, transparentBtn2, transparentBtn3, transparentBtn4;

    /**
     * Header added above the recommended list in showEmptyState and removed at the start of every
     * parseJobList, so it is only attached while the list holds recommendations rather than search
     * results.
     */
    private View noDataHeadView;
    private ProgressView progressView; //全屏状态视图
    private RefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyResultLayout; // 搜索无结果容器
    private TagFlowLayout emptyHotSearchTagLayout; // 搜索无结果-热词标签
    private JobListAdapter jobListAdapter;
    /**
     * Pull-to-refresh container for the empty state: showEmptyState makes it visible, a parsed
     * page hides it again, and onFragmentStartLazy uses its spinner for the first load.
     */
    private SwipeRefreshLayout emptyRefreshLayout;

    /**
     * Current job-type code as used by showJobTypeTabs; it comes from the arguments in
     * readArguments or from the text of the tapped job-type tag, and it is also sent with the
     * recommended-jobs request.
     */
    private int jobType = 0;
    /**
     * Major id from the arguments; applyConditions preselects the major tag whose id equals it.
     */
    private int classifyId = 0;
    /**
     * One instance reused for every list request and cleared at the start of requestJobs, so no
     * parameter carries over from an earlier filter state.
     */
    private HttpParams requestParams;
    /**
     * Each condition list is created once in initLists and handed to its JobConditionAdapter in
     * initAdapters; applyConditions refills them in place with clear and addAll, so the adapters
     * keep drawing from the same instances. Replacing a list object instead would leave its
     * adapter showing the old one.
     */
    private List<TypeEntity> jobTypes;
    private List<TypeEntity> majors;
    private List<TypeEntity> compSizes;
    private List<TypeEntity> jobIndustries;
    private List<TypeEntity> compropertys;
    private List<TypeEntity> postTimes;
    private List<TypeEntity> salaryDays;
    private List<TypeEntity> salaryMonths;
    private List<TypeEntity> dayForWeeks;
    private List<TypeEntity> months;
    private List<TypeEntity> degrees;
    private List<TypeEntity> positives;
    private List<TypeEntity> provideDormitories;
    private List<TypeEntity> onlineInterviews;
    /**
     * Rows drawn by jobListAdapter. appendJobs and the recommendation callback in showEmptyState
     * change it in place, and an empty list is what triggers both the first load and the
     * empty-state views.
     */
    private List<PositionDetailEntity> positionDetails;

    /**
     * Created in initHandler, the last step of onCreateViewLazy, so getHandler returns null until
     * the view has been built.
     */
    private Handler handler;
    private JobConditionAdapter jobTypeAdapter, majorAdapter, compSizeAdapter, industryAdapter, propertyAdapter, postTimeAdapter, salaryDayAdapter, salaryMonthAdapter, dayForWeekAdapter, monthAdapter, degreeAdapter, positiveAdapter, provideDormitoryAdapter, onlineInterviewAdapter;
    /**
     * Parameter name under which requestJobs sends MyApplication.currentCity; "ctName" is the only
     * value ever assigned to it in this class.
     */
    private String sortKeyName = "ctName";

    /**
     * Must run after initViews, because readArguments may call setTabText on the classify tab's
     * TextView, and before initAdapters, which captures these list references.
     */
    private void initLists() {
        jobTypes = new ArrayList<>();
        majors = new ArrayList<>();
        jobIndustries = new ArrayList<>();
        compropertys = new ArrayList<>();
        compSizes = new ArrayList<>();
        postTimes = new ArrayList<>();
        salaryDays = new ArrayList<>();
        salaryMonths = new ArrayList<>();
        dayForWeeks = new ArrayList<>();
        months = new ArrayList<>();
        degrees = new ArrayList<>();
        positives = new ArrayList<>();
        provideDormitories = new ArrayList<>();
        onlineInterviews = new ArrayList<>();
        requestParams = new HttpParams();
        positionDetails = new ArrayList<>();

        // Reading the arguments here puts jobType and classifyId in place before initAdapters
        // calls showJobTypeTabs and applyConditions, which both depend on them.
        readArguments();
    }

    /**
     * Binds every view field; each later setup step dereferences these, so this runs first after
     * setContentView.
     */
    private void initViews() {
        // Inflated without a parent so the same view can be handed to ListView.addHeaderView and
        // removeHeaderView as the empty state comes and goes.
        noDataHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_job_nodata_head, null, false);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
        emptyHotSearchTagLayout = (TagFlowLayout) findViewById(R.id.empty_hot_search_tagFlowLayout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        backTopBtn = (ImageButton) findViewById(R.id.back_top);
        sortLayout = findViewById(R.id.sort_layout);

        tabTypeLayout = findViewById(R.id.tab_type_layout);
        tabClassifyLayout = findViewById(R.id.tab_classify_layout);
        tabCompanyLayout = findViewById(R.id.tab_company_layout);
        tabMoreLayout = findViewById(R.id.tab_more_layout);
        sortJobTypeTv = (TextView) findViewById(R.id.sort_jobtype_tv);
        sortClassifyTv = (TextView) findViewById(R.id.sort_classify_tv);
        sortCompanyTv = (TextView) findViewById(R.id.sort_company_tv);
        sortSynthesisTv = (TextView) findViewById(R.id.sort_synthesis_tv);
        sortJobTypeImg = (ImageView) findViewById(R.id.sort_jobtype_img);
        sortClassifyImg = (ImageView) findViewById(R.id.sort_classify_img);
        sortCompanyImg = (ImageView) findViewById(R.id.sort_company_img);
        sortSynthesisImg = (ImageView) findViewById(R.id.sort_synthesis_img);
        jobTypeDataLayout = findViewById(R.id.jobtype_data_layout);
        classifyDataLayout = findViewById(R.id.classify_data_layout);
        companyDataLayout = findViewById(R.id.company_data_layout);
        moreDataLayout = findViewById(R.id.more_data_layout);

        transparentBtn1 = (ImageButton) findViewById(R.id.transparent_bg1);
        transparentBtn2 = (ImageButton) findViewById(R.id.transparent_bg2);
        transparentBtn3 = (ImageButton) findViewById(R.id.transparent_bg3);
        transparentBtn4 = (ImageButton) findViewById(R.id.transparent_bg4);

        jobTypeTagLayout = (TagFlowLayout) findViewById(R.id.jobtype_data_tf);
        classifyTagLayout = (TagFlowLayout) findViewById(R.id.classify_data_tf);
        companyHyTagLayout = (TagFlowLayout) findViewById(R.id.company_hy_data_tf);
        companyXzTagLayout = (TagFlowLayout) findViewById(R.id.company_xz_data_tf);
        companyGmTagLayout = (TagFlowLayout) findViewById(R.id.company_gm_data_tf);
        companyOkView = (TextView) findViewById(R.id.company_ok);

        releaseTagLayout = (TagFlowLayout) findViewById(R.id.release_data_tf);
        daySalaryTagLayout = (TagFlowLayout) findViewById(R.id.day_salary_data_tf);
        monthSalaryTagLayout = (TagFlowLayout) findViewById(R.id.month_salary_data_tf);
        daysShixiTagLayout = (TagFlowLayout) findViewById(R.id.days_shixi_data_tf);
        monthShixiTagLayout = (TagFlowLayout) findViewById(R.id.month_shixi_data_tf);
        xueliTagLayout = (TagFlowLayout) findViewById(R.id.xueli_data_tf);
        zhuanzhengTagLayout = (TagFlowLayout) findViewById(R.id.zhuanzheng_data_tf);
        zhusuTagLayout = (TagFlowLayout) findViewById(R.id.zhusu_data_tf);
        onlineTagLayout = (TagFlowLayout) findViewById(R.id.online_data_tf);

        releaseDateLayout = findViewById(R.id.release_date_layout);
        daySalaryLayout = findViewById(R.id.day_salary_layout);
        monthSalaryLayout = findViewById(R.id.month_salary_layout);
        daysShixiLayout = findViewById(R.id.days_shixi_layout);
        monthShixiLayout = findViewById(R.id.month_shixi_layout);
        xueliLayout = findViewById(R.id.xueli_layout);
        zhuanzhengLayout = findViewById(R.id.zhuanzheng_layout);
        zhusuLayout = findViewById(R.id.zhusu_layout);
        onlineLayout = findViewById(R.id.online_layout);

        moreOkView = (TextView) findViewById(R.id.more_ok);
    }

    private void releaseLists() {
        // The list, condition and recommendation requests all use tag(this), so this cancels them
        // before the lists their callbacks write into are cleared and nulled below.
        OkHttpUtils.getInstance().cancelTag(this);
        if (handler != null) {
            // Drops queued keyword-search and tab messages so none of them runs after the lists
            // are released.
            handler.removeCallbacksAndMessages(null);

        }
        // Once positionDetails is null, the null checks in onFragmentStartLazy and showEmptyState
        // make those methods do nothing.
        if (positionDetails != null) {
            positionDetails.clear();
            positionDetails = null;
        }

        if (jobTypes != null) {
            jobTypes.clear();
            jobTypes = null;
        }
        if (majors != null) {
            majors.clear();
            majors = null;
        }
        if (compSizes != null) {
            compSizes.clear();
            compSizes = null;
        }
        if (jobIndustries != null) {
            jobIndustries.clear();
            jobIndustries = null;
        }
        if (compropertys != null) {
            compropertys.clear();
            compropertys = null;
        }
        if (postTimes != null) {
            postTimes.clear();
            postTimes = null;
        }
        if (salaryDays != null) {
            salaryDays.clear();
            salaryDays = null;
        }
        if (salaryMonths != null) {
            salaryMonths.clear();
            salaryMonths = null;
        }
        if (dayForWeeks != null) {
            dayForWeeks.clear();
            dayForWeeks = null;
        }
        if (months != null) {
            months.clear();
            months = null;
        }
        if (degrees != null) {
            degrees.clear();
            degrees = null;
        }
        if (positives != null) {
            positives.clear();
            positives = null;
        }
        if (provideDormitories != null) {
            provideDormitories.clear();
            provideDormitories = null;
        }
        if (onlineInterviews != null) {
            onlineInterviews.clear();
            onlineInterviews = null;
        }
    }

    /**
     * 获取所有搜索条件：职位分类、专业、公司、薪水、
     */
    private void loadConditions() {
        // Fetches the full condition set. A response whose state is "success" is applied and
        // cached; a parse exception is printed and leaves the tag lists empty, and nothing here
        // retries.
        RequestFactory.userRequest(ApiUrls.conditionsAll).tag(this).execute(new StringResultCallback(getActivity()){
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    // Numeric fields are read through IntegerTypeAdapter for both int and Integer.
                    // The cached copy that initAdapters reads was written by new Gson().toJson in
                    // applyConditions and is parsed with a plain Gson.
                    Gson gson = new GsonBuilder().registerTypeAdapter(int.class, new IntegerTypeAdapter())
                            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
                    ConditionPublicEntity entity = gson.fromJson(result, ConditionPublicEntity.class);

                    if (entity != null && "success".equals(entity.getState())) {
                        // true makes applyConditions store the entity under CACHE_JOB_CONDITION,
                        // which initAdapters reads on the next view creation.
                        applyConditions(entity.getEntity(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String msg, @Nullable Exception error) {

            }
        });
    }

    /**
     * Hosts post MSG_SEARCH_TAG, MSG_SEARCH_KEYWORD or MSG_SHOW_BACK_TOP through this; it returns
     * null before initHandler has run.
     */
    public Handler getHandler() {
        return handler;
    }

    public void initHandler() {
        // The no-argument Handler binds to the looper of the calling thread, the main thread when
        // called from onCreateViewLazy, so these messages run where the views may be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SEARCH_TAG:// 收起筛选tab
                        // false with tab type 0 only collapses: setTabExpanded resets every tab
                        // and returns before its switch.
                        setTabExpanded(false, 0);
                        break;
                    case MSG_SEARCH_KEYWORD: // 搜索关键字
                        // Resets the city parameter name before searching. msg.obj is turned into
                        // text with toString, and a null obj searches with an empty keyword, which
                        // requestJobs treats the same as no keyword.
                        sortKeyName = "ctName";
                        if (msg.obj != null) {
                            keyword = msg.obj.toString();
                        } else {
                            keyword = "";
                        }
                        // Shows the list spinner by hand; handleAfter in requestJobs turns it off
                        // when the page-1 request finishes.
                        refreshLayout.setRefreshing(true);
                        requestJobs(1);
                        break;
                    case MSG_SHOW_BACK_TOP:
                        backTopBtn.setBackgroundResource(R.drawable.x_back_top_pressed);
                        break;
                }
            }
        };
    }

    /**
     * 清除搜索关键字
     */
    public void resetSelections() {
        List<List<TypeEntity>> entities = new ArrayList<>();

        List<JobConditionAdapter> adapters = new ArrayList<>();

        List<String> titles = new ArrayList<>();

        for (int i = 0; i < entities.size(); i++) {
            List<TypeEntity> entityList = entities.get(i);
            JobConditionAdapter adapter = adapters.get(i);
            String title = titles.get(i);

            if (entityList != null && entityList.size() > 0) {
                for (TypeEntity entity : entityList) {
                    entity.setSelected(false);
                }

                TypeEntity entity = entityList.get(0);
                entity.setSelected(true);

                title = String.valueOf(entity.getId());


                adapter.notifyDataChanged();
            }
        }

        // With keyword null, requestJobs adds no "kw" parameter unless the host is
        // JobSearchActivityNew, which supplies its own keyword.
        keyword = null;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Loads page 1 only when the list exists and is empty, so returning to a fragment that
        // already shows jobs does not refetch; after releaseLists the list is null and nothing
        // happens.
        if (positionDetails != null && positionDetails.size() < 1) {
            // Posted to the layout's message queue with no delay rather than run inline, so the
            // spinner and request start after the current start callback has returned.
            emptyRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyRefreshLayout.setRefreshing(true);
                    requestJobs(1);
                }
            },0);
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_job_list_new);
        // Any exception in the setup chain is printed and swallowed, and the steps after it do not
        // run; a failure inside initAdapters, for example, leaves the listeners unbound and the
        // handler null.
        try {
            initViews();
            initLists();
            initAdapters();
            bindListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // Cancels outstanding requests and releases the lists when the view goes away; errors
            // are printed rather than thrown out of the lifecycle callback.
            releaseLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    // 解析职位列表
    private void parseJobList(String result, int loadType) {
        // Removing the recommendations header first keeps it from sitting above real results;
        // ListView.removeHeaderView returns false without effect when the view is not attached.
        listView.removeHeaderView(noDataHeadView);
        Gson gson = new Gson();
        // A malformed body throws here, and the caller in requestJobs catches it and shows the
        // empty state.
        PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
        if (publicEntity != null && "success".equals(publicEntity.getState())) {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                // A "success" response without a page object changes nothing: neither the rows nor
                // the empty-state views are touched.
                if (pageEntity != null) {
                    totalPages = pageEntity.getTotalPageSize();
                    // Example: a server total of 0 becomes 1, so a load-more from page 1 moves to
                    // page 2, finds 2 greater than 1 and stops without a request.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    appendJobs(totalEntity, loadType);

                    // The empty views are hidden before showEmptyState runs; that call only acts
                    // if positionDetails is still empty after the append, as with a refresh that
                    // returned no jobs.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyState("暂无满足条件职位", loadType);
                }
            }
        } else {
            // A non-"success" state leaves the current rows alone; the empty state appears only if
            // there were none.
            showEmptyState("暂无满足条件职位", loadType);
        }
    }

    // 更新条件后或切换tab后，重新获取列表
    private void requestJobs(final int loadType) {
        // loadType 1 is a refresh that restarts at page 1 and 2 is a load-more; any other value
        // keeps currentPage as it is and matches neither branch in handleAfter.
        if (loadType == 1) {
            currentPage = 1;
        } else if (loadType == 2) {
            // Example: with totalPages 3 and currentPage 3, load-more moves to 4, which is past
            // the end, so the footer stops and no request is made. currentPage stays at 4 until a
            // refresh sets it back to 1, so each later load-more also returns here.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Every request is rebuilt from the current fields, starting with paging, the city under
        // sortKeyName and userId for a logged-in user.
        requestParams.clear();
        requestParams.put("currentPage", String.valueOf(currentPage));
        requestParams.put("pageSize", String.valueOf(pageSize));
        String cityName = MyApplication.currentCity;
        requestParams.put(sortKeyName, cityName);
        if (UserSession.isLoggedIn()) {
            requestParams.put("userId", UserSession.getUserId());
        }

        if (!"-0".equals(salaryParam)) {
            requestParams.put("salary", salaryParam);
        }
        if (!"-0".equals(degreeParam)) {
            requestParams.put("degree", degreeParam);
        }

        // Inside JobSearchActivityNew the activity's keyword replaces the field on every request,
        // so a keyword set through the handler or the arguments is overwritten there.
        if (getActivity() instanceof JobSearchActivityNew) {
            keyword = ((JobSearchActivityNew) getActivity()).getKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                requestParams.put("kw", keyword);
            }
        } else {
            if (!TextUtils.isEmpty(keyword)) {
                requestParams.put("kw", keyword);
            }
        }

        if (!"-0".equals(jobTypeParam)) {
            requestParams.put("jobType", jobTypeParam);
        }
        if (!"-0".equals(majorParam)) {
            requestParams.put("major", majorParam);
        }
        if (!"-0".equals(postTimeParam)) {
            requestParams.put("postTime", postTimeParam);
        }

        if (!"-0".equals(industryParam)) {
            requestParams.put("industryCode", industryParam);
        }
        if (!"-0".equals(compSizeParam)) {
            requestParams.put("cpSize", compSizeParam);
        }
        if (!"-0".equals(propertyParam)) {
            requestParams.put("propertyId", propertyParam);
        }

        if (!"-0".equals(dayForWeekParam)) {
            requestParams.put("dayforweek", dayForWeekParam);
        }
        if (!"-0".equals(monthParam)) {
            requestParams.put("month", monthParam);
        }
        if (!"-0".equals(positiveParam)) {
            requestParams.put("isPositive", positiveParam);
        }
        if (!"-0".equals(dormitoryParam)) {
            requestParams.put("provideDormitory", dormitoryParam);
        }
        if (!"-0".equals(onlineParam)) {
            requestParams.put("onlineInterview", onlineParam);
        }

        // Tagged with this fragment so releaseLists can cancel it when the view is destroyed.
        RequestFactory.userRequest(ApiUrls.jobList).tag(this).params(requestParams).execute(new StringResultCallback(getActivity()){
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    // Any exception while parsing or updating the list is printed and turned into
                    // the "no matching jobs" empty state.
                    parseJobList(result, loadType);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState("暂无满足条件职位", loadType);
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // A failed load-more undoes its increment so the same page is asked for next time;
                // a failed refresh leaves currentPage at 1.
                if (loadType == 2) {
                    currentPage--;
                }
                // This text also makes showEmptyState add a retry button, but only when the list
                // is empty; a failed load-more with rows on screen shows no message.
                showEmptyState("网络累了，想歇歇~", loadType);
            }

            @Override
            public void handleAfter(@Nullable String msg, @Nullable Exception error) {
                // Runs after success or failure. A refresh may start from either the empty layout
                // or the list layout, so both spinners are stopped; load-more only stops the
                // footer.
                if (loadType == 1) {
                    emptyRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (loadType == 2) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    private void initAdapters() {
        // Each adapter wraps a list from initLists that is still empty here; the tags appear once
        // applyConditions, called at the end of this method, fills the lists and notifies the
        // adapters.
        jobTypeAdapter = new JobConditionAdapter(jobTypes, 1);
        majorAdapter = new JobConditionAdapter(majors,2);
        industryAdapter = new JobConditionAdapter(jobIndustries,3);
        propertyAdapter = new JobConditionAdapter(compropertys,3);
        compSizeAdapter = new JobConditionAdapter(compSizes,3);
        postTimeAdapter = new JobConditionAdapter(postTimes,4);
        salaryDayAdapter = new JobConditionAdapter(salaryDays,4);
        salaryMonthAdapter = new JobConditionAdapter(salaryMonths,4);
        dayForWeekAdapter = new JobConditionAdapter(dayForWeeks,4);
        monthAdapter = new JobConditionAdapter(months,4);
        degreeAdapter = new JobConditionAdapter(degrees,4);
        positiveAdapter = new JobConditionAdapter(positives,4);
        provideDormitoryAdapter = new JobConditionAdapter(provideDormitories,4);
        onlineInterviewAdapter = new JobConditionAdapter(onlineInterviews,4);
        jobTypeTagLayout.setAdapter(jobTypeAdapter);
        classifyTagLayout.setAdapter(majorAdapter);
        companyHyTagLayout.setAdapter(industryAdapter);
        companyXzTagLayout.setAdapter(propertyAdapter);
        companyGmTagLayout.setAdapter(compSizeAdapter);
        releaseTagLayout.setAdapter(postTimeAdapter);
        daySalaryTagLayout.setAdapter(salaryDayAdapter);
        monthSalaryTagLayout.setAdapter(salaryMonthAdapter);
        daysShixiTagLayout.setAdapter(dayForWeekAdapter);
        monthShixiTagLayout.setAdapter(monthAdapter);
        xueliTagLayout.setAdapter(degreeAdapter);
        zhuanzhengTagLayout.setAdapter(positiveAdapter);
        zhusuTagLayout.setAdapter(provideDormitoryAdapter);
        onlineTagLayout.setAdapter(onlineInterviewAdapter);
        // Sets the job-type tab title and the visible "more" sections from the jobType read in
        // readArguments, before any condition data exists.
        showJobTypeTabs(jobType);
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));

        // The adapter is given positionDetails itself, so the in-place changes made by appendJobs
        // and showEmptyState appear after notifyDataSetChanged.
        jobListAdapter = new JobListAdapter(getActivity(), positionDetails, true);
        listView.setAdapter(jobListAdapter);

        // Hot-search tags are the search activity's titles without the first and last entries.
        // Example: titles [A, B, C, D] give tags [B, C]; tapping C at tag position 1 later sends
        // arg1 2, C's index in the titles.
        if (getActivity() instanceof JobSearchActivity) {
            JobSearchActivity activity = (JobSearchActivity) getActivity();
            List<String> tags = new ArrayList<>();
            tags.clear();
            if (activity.getTitles() != null && activity.getTitles().size() > 0) {
                int size = activity.getTitles().size();
                for (int i = 0; i < size; i++) {
                    if (i != 0 && i != size -1) {
                        tags.add(activity.getTitles().get(i));
                    }
                }
            }
            // With fewer than three titles no tags remain, and no adapter is set on the hot-search
            // layout.
            if (tags.size() > 0) {
                emptyHotSearchTagLayout.setAdapter(new TagAdapter<String>(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        try {
                            View flowView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_search, null);
                            TextView titleView = (TextView) flowView.findViewById(R.id.tag_title);
                            titleView.setText(tag);
                            return flowView;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }

        }

        // Once a conditions copy is cached, it is applied here and loadConditions is not called,
        // so the panel shows the cached lists from then on.
        String jobCache = AppConfig.getStringValue("CACHE_JOB_CONDITION");
        if (!TextUtils.isEmpty(jobCache)) {
            ConditionEntity conditionEntity = null;
            try {
                Gson gson = new Gson();
                conditionEntity = gson.fromJson(jobCache, ConditionEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A cached value that fails to parse falls back to the network, just like a missing
            // one.
            if (conditionEntity != null) {
                applyConditions(conditionEntity, false);
            } else {
                loadConditions();
            }
        } else {
            loadConditions();
        }
    }

    private void bindListeners() {
        // Pull-to-refresh on the empty layout reloads page 1 with the current filters.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestJobs(1);
            }
        });

        emptyHotSearchTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (getActivity() instanceof JobSearchActivity) {
                    JobSearchActivity activity = (JobSearchActivity) getActivity();
                    if (activity.getHandler() != null) {
                        // Sent to the search activity's handler with what 1001; arg1 converts the
                        // tag position back to an index in getTitles, as shown in initAdapters.
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.arg1 = position + 1; // 标签列表跳过了第一项，下标需加1
                        activity.getHandler().sendMessage(msg);
                    }
                }
                // Returning false reports the tap as not consumed.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestJobs(1);
            }
        });

        // The footer's load-more hands loadType 2 to requestJobs, which stops at totalPages.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestJobs(2);
            }
        });

        refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int p = firstVisibleItem;
                // firstVisibleItem counts header views too, so the button appears once row 0, a
                // header when one is attached, has scrolled out, and hides again at the top.
                if (p < 1) {
                    backTopBtn.setVisibility(View.GONE);
                } else {
                    backTopBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        backTopBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });

        tabTypeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Passing the negated flag toggles: tapping an open tab sends false, and
                // setTabExpanded then only collapses the panel.
                setTabExpanded(!jobTypeExpanded, TAB_JOB_TYPE);
            }
        });
        tabClassifyLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setTabExpanded(!classifyExpanded, TAB_CLASSIFY);
            }
        });
        tabCompanyLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setTabExpanded(!companyExpanded, 3);
            }
        });
        tabMoreLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setTabExpanded(!moreExpanded, 4);
            }
        });
        transparentBtn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                resetTabs();
            }
        });
        transparentBtn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                resetTabs();
            }
        });
        transparentBtn3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                resetTabs();
            }
        });
        transparentBtn4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                resetTabs();
            }
        });

        jobTypeTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Single choice: every flag is cleared before the tapped entry is marked, and
                // notifyDataChanged redraws all the tags with the new look.
                for (TypeEntity item : jobTypes) {
                    item.setSelected(false);
                }
                jobTypes.get(position).setSelected(true);
                jobTypeAdapter.notifyDataChanged();

                // Closes the panel before the request; showJobTypeTabs below closes it again
                // through setTabText.
                resetTabs();

                String tag = jobTypes.get(position).getValue();
                // An empty tag value still moves the highlight and closes the panel, but changes
                // no filter and sends no request.
                if (!TextUtils.isEmpty(tag)) {
                    // Text decides the code: a value containing 全职 gives 1, one containing 实习 or
                    // 兼职 gives 2, and anything else gives 0. Example: an internship tag gives 2,
                    // so showJobTypeTabs reveals the daily-salary, internship-length, conversion,
                    // dormitory and online-interview sections.
                    if (tag.contains("全职") || tag.contains("全职")) {
                        jobType = 1;
                    } else if (tag.contains("实习") || tag.contains("兼职")){
                        jobType = 2;
                    } else {
                        jobType = 0;
                    }
                    jobTypeParam = String.valueOf(jobTypes.get(position).getId());

                    // Changing the job type clears the search box of a JobActivityNew host and the
                    // stored keyword, so the new list is not narrowed by an old search.
                    if (getActivity() instanceof JobActivityNew) {
                        ((JobActivityNew) getActivity()).fillSearchText("");
                    }

                    keyword = null;
                    showJobTypeTabs(jobType);
                    requestJobs(1);
                }

                return true;
            }
        });

        classifyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : majors) {
                    item.setSelected(false);
                }
                majors.get(position).setSelected(true);
                majorAdapter.notifyDataChanged();

                resetTabs();

                // Shows the chosen major as the tab title; unlike the company and "more" tabs,
                // this tab requests at once without an OK button.
                setTabText(majors.get(position).getValue(), TAB_CLASSIFY);
                majorParam = String.valueOf(majors.get(position).getId());
                requestJobs(1);

                return true;
            }
        });

        companyHyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : jobIndustries) {
                    item.setSelected(false);
                }
                jobIndustries.get(position).setSelected(true);
                industryAdapter.notifyDataChanged();
                // Company tags only store their parameter; nothing is requested until the company
                // panel's OK button is tapped.
                industryParam = String.valueOf(jobIndustries.get(position).getId());
                return true;
            }
        });
        companyXzTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : compropertys) {
                    item.setSelected(false);
                }
                compropertys.get(position).setSelected(true);
                propertyAdapter.notifyDataChanged();
                propertyParam = String.valueOf(compropertys.get(position).getId());
                return true;
            }
        });
        companyGmTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : compSizes) {
                    item.setSelected(false);
                }
                compSizes.get(position).setSelected(true);
                compSizeAdapter.notifyDataChanged();
                compSizeParam = String.valueOf(compSizes.get(position).getId());
                return true;
            }
        });
        companyOkView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Applies all three company choices at once by reloading page 1.
                resetTabs();
                requestJobs(1);
            }
        });

        releaseTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : postTimes) {
                    item.setSelected(false);
                }
                postTimes.get(position).setSelected(true);
                postTimeAdapter.notifyDataChanged();
                // Each "more" tag only stores its parameter; moreOkView sends the request.
                postTimeParam = String.valueOf(postTimes.get(position).getId());
                return true;
            }
        });
        daySalaryTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : salaryDays) {
                    item.setSelected(false);
                }
                salaryDays.get(position).setSelected(true);
                salaryDayAdapter.notifyDataChanged();
                // Shares salaryParam with the month-salary tags; tapping either replaces the
                // other's value.
                salaryParam = String.valueOf(salaryDays.get(position).getId());
                return true;
            }
        });
        monthSalaryTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : salaryMonths) {
                    item.setSelected(false);
                }
                salaryMonths.get(position).setSelected(true);
                salaryMonthAdapter.notifyDataChanged();
                salaryParam = String.valueOf(salaryMonths.get(position).getId());

                return true;
            }
        });
        daysShixiTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : dayForWeeks) {
                    item.setSelected(false);
                }
                dayForWeeks.get(position).setSelected(true);
                dayForWeekAdapter.notifyDataChanged();
                dayForWeekParam = String.valueOf(dayForWeeks.get(position).getId());

                return true;
            }
        });
        monthShixiTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : months) {
                    item.setSelected(false);
                }
                months.get(position).setSelected(true);
                monthAdapter.notifyDataChanged();
                monthParam = String.valueOf(months.get(position).getId());

                return true;
            }
        });
        xueliTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : degrees) {
                    item.setSelected(false);
                }
                degrees.get(position).setSelected(true);
                degreeAdapter.notifyDataChanged();
                degreeParam = String.valueOf(degrees.get(position).getId());

                return true;
            }
        });
        zhuanzhengTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : positives) {
                    item.setSelected(false);
                }
                positives.get(position).setSelected(true);
                positiveAdapter.notifyDataChanged();
                positiveParam = String.valueOf(positives.get(position).getId());

                return true;
            }
        });
        zhusuTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : provideDormitories) {
                    item.setSelected(false);
                }
                provideDormitories.get(position).setSelected(true);
                provideDormitoryAdapter.notifyDataChanged();
                dormitoryParam = String.valueOf(provideDormitories.get(position).getId());

                return true;
            }
        });
        onlineTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (TypeEntity item : onlineInterviews) {
                    item.setSelected(false);
                }
                onlineInterviews.get(position).setSelected(true);
                onlineInterviewAdapter.notifyDataChanged();
                onlineParam = String.valueOf(onlineInterviews.get(position).getId());

                return true;
            }
        });
        moreOkView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Applies every "more" choice at once, including sections hidden by
                // showJobTypeTabs whose stored values are still sent.
                resetTabs();
                requestJobs(1);
            }
        });
    }

    private void showEmptyState(String text, int loadType) {
        // Acts only on an empty list, so a failure or empty page while rows are shown leaves those
        // rows as they are.
        if (positionDetails != null && positionDetails.size() < 1) {
            progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
            progressView.setText(text);

            // Only the network-failure text gets a retry button, which restarts page 1 with the
            // empty layout's spinner.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        requestJobs(1);
                    }
                });
            }

            emptyRefreshLayout.setVisibility(View.VISIBLE);

            // Search host: the grey empty layout shows the hot-search tags instead of the progress
            // view.
            if (getActivity() instanceof JobSearchActivity) {
                emptyRefreshLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                emptyResultLayout.setVisibility(View.VISIBLE);
                progressView.gone();
            } else {
                // Other hosts hide every empty view and instead fill the list with page 1 of
                // nationwide jobs for the current jobType, shown under noDataHeadView.
                emptyRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.gone();
                emptyRefreshLayout.setVisibility(View.GONE);

                // 获取推荐职位
                RequestFactory.userRequest(ApiUrls.jobList).tag(this)
                        .params("ctName", "全国")
                        .params("jobType", jobType)
                        .params("pageSize", 20)
                        .params("currentPage", 1)
                        .execute(new StringResultCallback(getActivity()){
                            @Override
                            public void handleSuccess(String result, Call call, Response response) {
                                Gson gson = new Gson();
                                PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
                                if (publicEntity != null && "success".equals(publicEntity.getState())) {
                                    TotalEntity totalEntity = publicEntity.getEntity();
                                    // A response without jobs leaves the list empty and adds no
                                    // header.
                                    if (totalEntity == null || totalEntity.getJobs() == null) {
                                        return;
                                    }
                                    // The header goes on before the rows so it sits above the
                                    // recommendations; the next parseJobList removes it, and a
                                    // refresh clears these rows.
                                    listView.addHeaderView(noDataHeadView);
                                    positionDetails.clear();
                                    positionDetails.addAll(totalEntity.getJobs());
                                    jobListAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }
    }


    /**
     * A refresh replaces the rows and jumps back to the top, while a load-more appends. A page
     * with no jobs still notifies the adapter, so a refresh that returns nothing shows an empty
     * list.
     */
    private void appendJobs(TotalEntity total, int loadType) {
        if (loadType == 1) {
            positionDetails.clear();
        }

        List<PositionDetailEntity> list = total.getJobs();
        if (list != null && list.size() > 0) {
            positionDetails.addAll(list);
        }

        jobListAdapter.notifyDataSetChanged();

        if (loadType == 1) {
            listView.setSelection(0);
        }
    }

    /**
     * 应用条件筛选
     * @param entity 筛选条件
     * @param save 是否保存到本地
     */
    public void applyConditions(ConditionEntity entity, boolean save) {
        // Returns at once for a null entity or after the first successful call, which is marked by
        // conditionLoaded at the end.
        if (entity == null || conditionLoaded) {
            return;
        }

        if (save) {
            // The JSON is written before the selected flags below are set, so the cached copy
            // holds the entity as it was received.
            AppConfig.putString("CACHE_JOB_CONDITION", new Gson().toJson(entity));
        }

        List<TypeEntity> jobTypeEntityList = entity.getJobTypes();
        if (jobTypeEntityList != null && jobTypeEntityList.size() > 0) {
            // Refilled in place so jobTypeAdapter, which holds this very list, sees the new
            // entries.
            jobTypes.clear();
            jobTypes.addAll(jobTypeEntityList);

            // The first entry is the default choice. Example: with jobType 2 from the arguments
            // and ids [0, 1, 2], the loop finds id 2, unmarks the first entry and marks id 2
            // instead.
            jobTypes.get(0).setSelected(true);
            for (TypeEntity typeEntity : jobTypeEntityList) {
                if (typeEntity.getId() == jobType) {
                    jobTypes.get(0).setSelected(false);
                    typeEntity.setSelected(true);
                    break;
                }
            }
            jobTypeAdapter.notifyDataChanged();
        }

        List<TypeEntity> majorEntityList = entity.getMajors();
        if (majorEntityList != null && majorEntityList.size() > 0) {
            majors.clear();
            majors.addAll(majorEntityList);

            majors.get(0).setSelected(true);
            for (TypeEntity typeEntity : majorEntityList) {
                // Same preselection using classifyId from the arguments; with no match the first
                // major stays selected.
                if (typeEntity.getId() == classifyId) {
                    majors.get(0).setSelected(false);
                    typeEntity.setSelected(true);
                    break;
                }
            }
            majorAdapter.notifyDataChanged();
        }

        List<TypeEntity> industryList = entity.getJobIndustries();
        if (industryList != null && industryList.size() > 0) {
            jobIndustries.clear();
            jobIndustries.addAll(industryList);

            // The company and "more" lists have no argument to match, so their first entry is
            // always the one shown as selected.
            jobIndustries.get(0).setSelected(true);
            industryAdapter.notifyDataChanged();
        }

        List<TypeEntity> propertyList = entity.getCompropertys();
        if (propertyList != null && propertyList.size() > 0) {
            compropertys.clear();
            compropertys.addAll(propertyList);

            compropertys.get(0).setSelected(true);
            propertyAdapter.notifyDataChanged();
        }

        List<TypeEntity> sizeList = entity.getCompSizes();
        if (sizeList != null && sizeList.size() > 0) {
            compSizes.clear();
            compSizes.addAll(sizeList);

            compSizes.get(0).setSelected(true);
            compSizeAdapter.notifyDataChanged();
        }

        List<TypeEntity> dateList = entity.getPostTimes();
        if (dateList != null && dateList.size() > 0) {
            postTimes.clear();
            postTimes.addAll(dateList);

            postTimes.get(0).setSelected(true);
            postTimeAdapter.notifyDataChanged();
        }

        List<TypeEntity> degreeList = entity.getDegrees();
        if (degreeList != null && degreeList.size() > 0) {
            degrees.clear();
            degrees.addAll(degreeList);

            degrees.get(0).setSelected(true);
            degreeAdapter.notifyDataChanged();
        }

        List<TypeEntity> salaryList = entity.getSalarydays();
        if (salaryList != null && salaryList.size() > 0) {
            salaryDays.clear();
            salaryDays.addAll(salaryList);

            salaryDays.get(0).setSelected(true);
            salaryDayAdapter.notifyDataChanged();
        }

        List<TypeEntity> monthSalaryList = entity.getSalaryMonths();
        if (monthSalaryList != null && monthSalaryList.size() > 0) {
            salaryMonths.clear();
            salaryMonths.addAll(monthSalaryList);

            salaryMonths.get(0).setSelected(true);
            salaryMonthAdapter.notifyDataChanged();
        }

        List<TypeEntity> daysShixiList = entity.getDayforweeks();
        if (daysShixiList != null && daysShixiList.size() > 0) {
            dayForWeeks.clear();
            dayForWeeks.addAll(daysShixiList);

            dayForWeeks.get(0).setSelected(true);
            dayForWeekAdapter.notifyDataChanged();
        }

        List<TypeEntity> monthsShixiList = entity.getMonths();
        if (monthsShixiList != null && monthsShixiList.size() > 0) {
            months.clear();
            months.addAll(monthsShixiList);

            months.get(0).setSelected(true);
            monthAdapter.notifyDataChanged();
        }

        List<TypeEntity> positiveList = entity.getPositives();
        if (positiveList != null && positiveList.size() > 0) {
            positives.clear();
            positives.addAll(positiveList);

            positives.get(0).setSelected(true);
            positiveAdapter.notifyDataChanged();
        }

        List<TypeEntity> dorminList = entity.getProvideDormitorys();
        if (dorminList != null && dorminList.size() > 0) {
            provideDormitories.clear();
            provideDormitories.addAll(dorminList);

            provideDormitories.get(0).setSelected(true);
            provideDormitoryAdapter.notifyDataChanged();
        }

        List<TypeEntity> onlineList = entity.getOnlineInterviews();
        if (onlineList != null && onlineList.size() > 0) {
            onlineInterviews.clear();
            onlineInterviews.addAll(onlineList);

            onlineInterviews.get(0).setSelected(true);
            onlineInterviewAdapter.notifyDataChanged();
        }

        conditionLoaded = true;
    }

    /**
     * 设置tab标题
     * @param title 标题
     * @param tabType 哪个tab变化了
     */
    private void setTabText(String title, int tabType) {
        try {
            switch (tabType) {
                case TAB_JOB_TYPE:
                    sortJobTypeTv.setText(title);
                    break;
                case TAB_CLASSIFY:
                    sortClassifyTv.setText(title);
                    break;
                case 3:
                    sortCompanyTv.setText(title);
                    break;
                case 4:
                    sortSynthesisTv.setText(title);
                    break;
            }

            // Every title change also collapses all tabs, so showJobTypeTabs and the major tag
            // handler close any open panel.
            resetTabs();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all four tabs in the collapsed look and clears the expanded flags; an exception such as
     * an unbound view is printed and the remaining steps are skipped.
     */
    private void resetTabs() {
        try {
            jobTypeExpanded = false;
            classifyExpanded = false;
            companyExpanded = false;
            moreExpanded = false;

            sortJobTypeTv.setTextColor(Color.parseColor("#FF666666"));
            sortClassifyTv.setTextColor(Color.parseColor("#FF666666"));
            sortCompanyTv.setTextColor(Color.parseColor("#FF666666"));
            sortSynthesisTv.setTextColor(Color.parseColor("#FF666666"));
            sortJobTypeImg.setBackgroundResource(R.drawable.x_arrow_down);
            sortClassifyImg.setBackgroundResource(R.drawable.x_arrow_down);
            sortCompanyImg.setBackgroundResource(R.drawable.x_arrow_down);
            sortSynthesisImg.setBackgroundResource(R.drawable.x_arrow_down);
            jobTypeDataLayout.setVisibility(View.GONE);
            classifyDataLayout.setVisibility(View.GONE);
            companyDataLayout.setVisibility(View.GONE);
            moreDataLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开tab
     * @param tabType 哪个tab需要展开
     */
    private void setTabExpanded(boolean expanded, int tabType) {
        try {
            // At most one panel is open: all are collapsed first, then only the requested one is
            // reopened. Example: tapping the company tab while the major panel is open closes the
            // major panel and opens the company one.
            resetTabs();

            if (!expanded) {
                return;
            }

            switch (tabType) {
                case TAB_JOB_TYPE:
                    jobTypeExpanded = true;
                    sortJobTypeTv.setTextColor(Color.parseColor("#3272F1"));
                    sortJobTypeImg.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    jobTypeDataLayout.setVisibility(View.VISIBLE);
                    break;
                case TAB_CLASSIFY:
                    classifyExpanded = true;
                    sortClassifyTv.setTextColor(Color.parseColor("#3272F1"));
                    sortClassifyImg.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    classifyDataLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    companyExpanded = true;
                    sortCompanyTv.setTextColor(Color.parseColor("#3272F1"));
                    sortCompanyImg.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    companyDataLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    moreExpanded = true;
                    sortSynthesisTv.setTextColor(Color.parseColor("#3272F1"));
                    sortSynthesisImg.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    moreDataLayout.setVisibility(View.VISIBLE);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据职位类型设置tab标题和显示的筛选项
    private void showJobTypeTabs(int jobType) {
        // Only releaseDateLayout and xueliLayout show for every type; type 1 adds the monthly
        // salary, type 2 adds the daily salary and the internship sections, and any other value
        // shows just those two.
        if (jobType == 1) {
            setTabText("全职", TAB_JOB_TYPE);
            releaseDateLayout.setVisibility(View.VISIBLE);
            daySalaryLayout.setVisibility(View.GONE);
            monthSalaryLayout.setVisibility(View.VISIBLE);
            daysShixiLayout.setVisibility(View.GONE);
            monthShixiLayout.setVisibility(View.GONE);
            xueliLayout.setVisibility(View.VISIBLE);
            zhuanzhengLayout.setVisibility(View.GONE);
            zhusuLayout.setVisibility(View.GONE);
            onlineLayout.setVisibility(View.GONE);
        } else if (jobType == 2) {
            setTabText("实习", TAB_JOB_TYPE);
            releaseDateLayout.setVisibility(View.VISIBLE);
            daySalaryLayout.setVisibility(View.VISIBLE);
            monthSalaryLayout.setVisibility(View.GONE);
            daysShixiLayout.setVisibility(View.VISIBLE);
            monthShixiLayout.setVisibility(View.VISIBLE);
            xueliLayout.setVisibility(View.VISIBLE);
            zhuanzhengLayout.setVisibility(View.VISIBLE);
            zhusuLayout.setVisibility(View.VISIBLE);
            onlineLayout.setVisibility(View.VISIBLE);
        } else {
            setTabText("全职/实习", TAB_JOB_TYPE);
            releaseDateLayout.setVisibility(View.VISIBLE);
            daySalaryLayout.setVisibility(View.GONE);
            monthSalaryLayout.setVisibility(View.GONE);
            daysShixiLayout.setVisibility(View.GONE);
            monthShixiLayout.setVisibility(View.GONE);
            xueliLayout.setVisibility(View.VISIBLE);
            zhuanzhengLayout.setVisibility(View.GONE);
            zhusuLayout.setVisibility(View.GONE);
            onlineLayout.setVisibility(View.GONE);
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            // job_type falls back to the current jobType, 0, and jobTypeParam follows it, so
            // arguments without job_type still send jobType 0.
            jobType = getArguments().getInt("job_type", jobType);
            jobTypeParam = String.valueOf(jobType);

            classifyId = getArguments().getInt("classify_id",0);
            String title = getArguments().getString("classify_title", null);
            // Both a nonzero classify_id and a nonempty classify_title are needed to filter by
            // major; otherwise majorParam stays "-0", though applyConditions still uses classifyId
            // to preselect a tag.
            if (classifyId != 0 && !TextUtils.isEmpty(title)) {
                majorParam = String.valueOf(classifyId);
                setTabText(title, TAB_CLASSIFY);
            }
            // search_keyword becomes the initial keyword for requestJobs, unless a
            // JobSearchActivityNew host replaces it there.
            keyword = getArguments().getString("search_keyword", keyword);
        }
    }

    private void noop() {}

    /**
     * Draws each TypeEntity as a tag whose colours follow its selected flag; the tap handlers in
     * bindListeners flip those flags and call notifyDataChanged to redraw.
     */
    private class JobConditionAdapter extends TagAdapter<TypeEntity> {
        private int tagType; // 所属筛选tab：1类型，2专业，3公司，4更多
        private List<TypeEntity> tags;

        public JobConditionAdapter(List<TypeEntity> datas,int tagType) {
            super(datas);
            // Keeps the same list reference passed to super, so the in-place refills from
            // applyConditions reach this adapter.
            this.tags = datas;
            this.tagType=tagType;
        }

        @Override
        public View getView(FlowLayout parent, int position, TypeEntity tag) {
            try {
                View flowView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_job_condition, null);
                LinearLayout layout = (LinearLayout) flowView.findViewById(R.id.full_layout);
                TextView titleView = (TextView) flowView.findViewById(R.id.tag_title);
                // The 282 minimum width goes through LayoutUtil.scaleWidth rather than being used
                // as a raw pixel count.
                titleView.setMinWidth(LayoutUtil.scaleWidth(282));
                titleView.setText(tag.getValue());

                if (tag.isSelected()) {
                    titleView.setTextColor(Color.WHITE);
                    titleView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                } else {
                    titleView.setTextColor(Color.parseColor("#666666"));
                    titleView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                }

                return flowView;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An exception while building the tag is printed and null is returned for that
            // position.
            return null;
        }
    }
}
