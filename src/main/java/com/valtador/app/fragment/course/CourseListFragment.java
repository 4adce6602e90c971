/*
 * Shows a paged, filterable list of courses or job packages in a fragment, and behaves differently
 * when hosted by the course list screen or the course search screen. onCreateViewLazy runs the
 * setup in order: it binds views, reads the arguments and cached filter options, attaches the list
 * adapter for the course type, wires the listeners and creates the handler. Every load goes
 * through requestCourses, which merges the filter parameters, the optional search keyword, the
 * sell type and the page into one request. parseCourseResponse then fills the shared courses list,
 * or showEmptyView shows a placeholder. The three sort tabs open a dropdown panel managed by
 * setSortPanelVisible, and the two inner adapters write the chosen subject, price and order back
 * into the fragment's filter fields.
 */
package com.valtador.app.fragment.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.course.CourseListActivity;
import com.valtador.app.activity.course.CourseSearchActivity;
import com.valtador.app.adapter.course.CareerCourseListAdapter;
import com.valtador.app.adapter.course.PostCourseListAdapter;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.SortVo;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.CourseSortSubjectVo;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 课程类别列表
 */
public class CourseListFragment extends BaseFragment {

    /**
     * Request types passed to requestCourses and carried into its callbacks. A refresh restarts at
     * page 1 and replaces the list; a load-more advances one page and appends to it.
     */
    private static final int REQUEST_REFRESH = 1;//刷新
    private static final int REQUEST_LOAD_MORE = 2;//加载更多
    /**
     * Message what value sent to the search activity's handler when a hot-search tag is tapped,
     * with the tag position in arg1. This fragment's own handler also reacts to it by closing the
     * sort panel.
     */
    public static final int MSG_TAG_CLICK = 1001;
    public static final int MSG_SHOW_BACK_TOP = 1003;
    public static final int MSG_OTHER = 3000;
    /**
     * Panel ids used by setSortPanelVisible and SortOptionAdapter. Callers pass 0 to mean no
     * panel, which closes everything.
     */
    public static final int SORT_CLASSIFY = 1;
    public static final int SORT_COST = 2;
    public static final int SORT_SYNTHESIS = 3;
    /**
     * Created last in onCreateViewLazy, so getHandler returns null until then. It is built without
     * a Looper argument, so it runs on the thread that builds the view.
     */
    private Handler mHandler;

    /**
     * 视图
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shows the empty or error image, the message and an optional retry button, all filled in by
     * showEmptyView.
     */
    private ProgressView progressView;
    private LinearLayout emptyResultLayout;
    private TextView emptyResultLabel;
    private LinearLayout emptyHotSearchLayout;
    private TextView emptyHotSearchLabel;
    private TagFlowLayout emptyHotSearchTagFlowLayout;
    /**
     * Wraps the course ListView and supplies the refresh, load and scroll callbacks wired in
     * setListeners. swipeRefreshLayout, by contrast, is the container shown with the empty state.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;
    private ImageButton backTopButton;
    private LinearLayout sortLayout;
    private LinearLayout sortClassifyLayout;
    private LinearLayout sortCostLayout;
    private LinearLayout sortSynthesisLayout;
    private TextView sortClassifyText;
    private TextView sortCostText;
    private TextView sortSynthesisText;
    private ImageView sortClassifyArrow;
    private ImageView sortCostArrow;
    private ImageView sortSynthesisArrow;
    private TagFlowLayout tagFlowLayout;
    /**
     * Dimming overlay shown with the open dropdown. It and transparentBackground are toggled only
     * by setSortPanelVisible.
     */
    private View sortMaskView;
    /**
     * Primary dropdown list. Its adapter switches between the subject adapter and a new
     * SortOptionAdapter, depending on which tab is opened. sortListView2 holds the child subjects
     * and is shown only for the subject tab.
     */
    private ListView sortListView;
    private ListView sortListView2;
    private ImageButton transparentBackground;
    private TextView submitButton;


    /**
     * Backing list shared by reference with whichever course adapter initAdapters creates.
     * bindCourses changes it in place and then notifies that adapter, so it must not be reassigned
     * while the view is alive.
     */
    private List<CourseListEntity> courses;
    private CareerCourseListAdapter careerAdapter;
    private PostCourseListAdapter postAdapter;
    private CourseSubjectAdapter subjectAdapter;
    private CourseSubjectAdapter childSubjectAdapter;
    /**
     * subjects holds the top-level options from ConditionCache. childSubjects is a separate list
     * whose contents are replaced when a top-level subject is tapped, and childSubjectAdapter
     * keeps reading that same instance.
     */
    private List<CourseSortSubjectVo> subjects;
    private List<CourseSortSubjectVo> childSubjects;
    private List<SortVo> priceSorts;
    private List<SortVo> synthesisSorts;
    /**
     * Name of the most recently tapped subject, top-level or child. The submit button uses it as
     * the subject tab label and falls back to the default label when it is empty.
     */
    private String selectedSubjectName;

    /**
     * Filter parameters. They are rebuilt from majorType, themeId, payId and orderId each time an
     * option is tapped, and cleared before the first load so that page 1 comes back unfiltered.
     */
    private HttpParams requestParams;//请求参数
    /**
     * Holds only the search keyword, and only when the search flag argument is true and the
     * keyword is non-empty. Otherwise it stays empty and adds nothing to requests.
     */
    private HttpParams searchParams;
    /**
     * -10 marks a filter that has not been chosen. The parameter rebuild skips any id still equal
     * to -10, so a request carries only the filters the user has picked.
     */
    private int themeId = -10;
    private int payId = -10;
    private int orderId = -10, defaultOrder = -911;
    /**
     * Name of the selected top-level subject, sent as queryCourse.majorType. It stays null until a
     * top-level subject is tapped.
     */
    private String majorType = null;

    /**
     * Paging state. currentPage is reset to 1 on refresh and advanced on load-more; totalPages
     * comes from the last successful response and is kept at least 1.
     */
    private int currentPage = 1;//当前页
    private int pageSize = 20;//每页数量
    private int totalPages = 1;//总页数

    /**
     * The SortOptionAdapter currently shown in sortListView. A new one is created each time the
     * cost or synthesis tab opens, and option clicks notify through this field.
     */
    private SortOptionAdapter sortOptionAdapter;

    private int TYPE_CAREER = 0;
    private int TYPE_POST = 1;
    /**
     * Chooses the list adapter and the sell type in initAdapters. TYPE_CAREER (0) uses
     * CareerCourseListAdapter with COURSE; TYPE_POST (1) uses PostCourseListAdapter with
     * JOBPACKAGE.
     */
    private int courseType = 0;

    /**
     * Sent as queryCourse.sellType with every request; initAdapters overwrites it to match
     * courseType.
     */
    private String sellType = "COURSE";

    private String searchKeyword = null;
    /**
     * Read from the arguments. Besides gating the keyword, it decides in showEmptyView whether the
     * search screen shows the grey no-result layout or the regular progress view.
     */
    private boolean searchFlag = false;

    /**
     * 初始化参数
     *
     * @return void
     * @Title: initArguments
     * @Description: 初始化参数
     */
    private void initArguments() {
        // Created before the arguments check, so requestCourses always has a non-null parameter
        // set, even when the fragment has no arguments.
        searchParams = new HttpParams();
        if (getArguments() != null) {
            // Each read falls back to the field's current value, so a missing key keeps the
            // default declared above.
            courseType = getArguments().getInt("course_type", courseType);
            searchFlag = getArguments().getBoolean("search_flag", searchFlag);
            searchKeyword = getArguments().getString("search_keyword", searchKeyword);

            // Two conditions must both hold for the keyword to be sent: a non-empty keyword here
            // and searchFlag below. If either fails, searchParams is left empty.
            if (!TextUtils.isEmpty(searchKeyword)) {
                searchParams.put("queryCourse.keyword", searchKeyword);
            } else {
                searchParams.clear();
            }

            if (!searchFlag) {// 备注：非搜索状态下，搜索参数置空。
                searchParams.clear();
            }
        }
    }

    /**
     * 初始化适配器
     *
     * @return void
     * @Title: initAdapters
     * @Description: 初始化适配器
     */
    private void initAdapters() {
        // 下拉刷新样式
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));

        //搜索页面显示热词标签
        if (getActivity() instanceof CourseSearchActivity) {
            // On the search screen, the empty state also offers the activity's hot keywords as
            // tags. Nothing is set when that list is null or empty.
            final CourseSearchActivity activity = (CourseSearchActivity) getActivity();
            if (activity.getHotTags() != null && activity.getHotTags().size() > 0) {
                emptyHotSearchTagFlowLayout.setAdapter(new TagAdapter<String>(activity.getHotTags()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String value) {
                        try {
                            View tagView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_search, null);
                            TextView tagTitle = (TextView) tagView.findViewById(R.id.tag_title);
                            tagTitle.setText(value);
                            return tagView;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                });
            }
        }


        // Only types 0 and 1 get an adapter. Both adapters receive the same courses list, so later
        // changes to it only need notifyDataSetChanged on the matching adapter.
        if (courseType == TYPE_CAREER) {
            careerAdapter = new CareerCourseListAdapter(getActivity(), courses, false);
            listView.setAdapter(careerAdapter);
            sellType = "COURSE";
        } else if (courseType == TYPE_POST) {
            postAdapter = new PostCourseListAdapter(getActivity(), courses);
            listView.setAdapter(postAdapter);
            sellType = "JOBPACKAGE";
        }

        // The first load is posted 50 ms later so the refresh spinner can be shown. requestParams
        // is cleared first, so page 1 is fetched with no filters and with the search keyword, if
        // there is one.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestParams.clear();
                requestCourses(REQUEST_REFRESH);
            }
        }, 50);
    }

    private void setListeners() {
        //下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down on the empty-state container and a pull-down on the list both
                // refresh from page 1 with the current filters.
                requestCourses(REQUEST_REFRESH);
            }
        });

        //标签点击事件
        emptyHotSearchTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag taps are forwarded to the hosting search activity's handler with the tapped
                // position. Nothing is sent when the host is another activity or its handler is
                // null.
                if (getActivity() instanceof CourseSearchActivity) {
                    CourseSearchActivity activity = (CourseSearchActivity) getActivity();
                    if (activity.getHandler() != null) {
                        Message message = new Message();
                        message.what = MSG_TAG_CLICK;
                        message.arg1 = position;
                        activity.getHandler().sendMessage(message);
                    }
                }
                return false;
            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCourses(REQUEST_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestCourses(REQUEST_LOAD_MORE);
            }
        });

        //课程列表滚动事件
        refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button is hidden while the first row is the top visible item,
                // and shown once the list scrolls past it.
                if (firstVisibleItem < 1) {
                    backTopButton.setVisibility(View.GONE);
                } else {
                    backTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        //回到顶部
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });

        //条件筛选-主题
        sortClassifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tab toggles, so a second tap closes the panel. Opening calls
                    // setSortPanelVisible first, which resets every flag and tab style; only then
                    // is this tab marked expanded and highlighted, so this order must be kept.
                    if (classifyExpanded) {
                        setSortPanelVisible(SORT_CLASSIFY, false);
                        classifyExpanded = false;
                    } else {
                        setSortPanelVisible(SORT_CLASSIFY, true);
                        classifyExpanded = true;
                        sortClassifyText.setTextColor(Color.parseColor("#3272F1"));// 文字
                        sortClassifyArrow.setBackgroundResource(R.drawable.x_arrow_up_sel);// 图标

                        // The subject adapter is reattached because the cost and synthesis tabs
                        // replace sortListView's adapter. Both subject adapters are refreshed so
                        // they show the current selections.
                        sortListView.setAdapter(subjectAdapter);
                        subjectAdapter.notifyDataSetChanged();
                        childSubjectAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //条件筛选-花费
        sortCostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (costExpanded) {
                        setSortPanelVisible(SORT_COST, false);
                        costExpanded = false;
                    } else {
                        setSortPanelVisible(SORT_COST, true);
                        costExpanded = true;
                        sortCostText.setTextColor(Color.parseColor("#3272F1"));// 文字
                        sortCostArrow.setBackgroundResource(R.drawable.x_arrow_up_sel);// 图标

                        // A new adapter over the cached price options is created on every open.
                        // The checked state lives in the SortVo items, so it survives between
                        // openings. justOneLevel true makes a tap apply the filter at once.
                        sortOptionAdapter = new SortOptionAdapter(getActivity(), priceSorts, SORT_COST, true);
                        sortListView.setAdapter(sortOptionAdapter);
                        sortOptionAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //条件筛选-综合
        sortSynthesisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (synthesisExpanded) {
                        setSortPanelVisible(SORT_SYNTHESIS, false);
                        synthesisExpanded = false;
                    } else {
                        setSortPanelVisible(SORT_SYNTHESIS, true);
                        synthesisExpanded = true;
                        sortSynthesisText.setTextColor(Color.parseColor("#3272F1"));// 文字
                        sortSynthesisArrow.setBackgroundResource(R.drawable.x_arrow_up_sel);// 图标

                        // Works like the cost tab but over the synthesis options; a tap sets
                        // orderId instead of payId.
                        sortOptionAdapter = new SortOptionAdapter(getActivity(), synthesisSorts, SORT_SYNTHESIS, true);
                        sortListView.setAdapter(sortOptionAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //透明背景点击事件
        transparentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside closes the panel without reloading. A subject choice that was
                // not submitted stays in requestParams and takes effect on the next refresh.
                setSortPanelVisible(0, false);
            }
        });

        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subject taps only rebuild requestParams. This button labels the tab, reloads
                // page 1 with those parameters and closes the panel.
                if (TextUtils.isEmpty(selectedSubjectName)) {
                    sortClassifyText.setText("主题");
                } else {
                    sortClassifyText.setText(selectedSubjectName);
                }
                requestCourses(REQUEST_REFRESH);
                setSortPanelVisible(0, false);
            }
        });
    }

    /**
     * 初始化数据
     *
     * @return void
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData() {
        // initArguments runs first so that courseType, searchFlag and searchParams are set before
        // initAdapters and the first request read them.
        initArguments();

        requestParams = new HttpParams();
        courses = new ArrayList<>();

        // When the cache has no subjects, the adapters start with empty lists rather than null.
        // showEmptyView later hides the sort bar in this case if the course list is empty.
        subjects = ConditionCache.getSubjectList();
        if (subjects == null || subjects.size() == 0) {
            subjects = new ArrayList<>();
            childSubjects = new ArrayList<>();
        } else {
            // 复制一份子主题列表，切换主题时不清空第一个主题自身的子主题
            childSubjects = new ArrayList<>();
            List<CourseSortSubjectVo> firstChildSubjects = subjects.get(0).getChildSubjectList();
            if (firstChildSubjects != null) {
                childSubjects.addAll(firstChildSubjects);
            }
        }

        // The price and synthesis options are looked up by the SortType names. A missing entry
        // becomes an empty list, so opening that tab shows an empty dropdown.
        priceSorts = ConditionCache.getSortList(SortType.coursePriceList.toString());
        if (priceSorts == null) {
            priceSorts = new ArrayList<>();
        }

        synthesisSorts = ConditionCache.getSortList(SortType.courseSortList.toString());
        if (synthesisSorts == null) {
            synthesisSorts = new ArrayList<>();
        }

        // Both subject adapters use level 1. The last flag marks the child adapter, which changes
        // what a tap records. The top-level adapter stays in sortListView until a cost or
        // synthesis tab replaces it.
        subjectAdapter = new CourseSubjectAdapter(getActivity(), subjects, 1, false);
        sortListView.setAdapter(subjectAdapter);

        childSubjectAdapter = new CourseSubjectAdapter(getActivity(), childSubjects, 1, true);
        sortListView2.setAdapter(childSubjectAdapter);
    }

    private void bindViews() {
        // Must run before every other setup step, since they all use these views.
        // swipeRefreshLayout is bound to the empty-state container emptyRefreshLayout, not to the
        // list's refresh layout.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
        emptyResultLabel = (TextView) findViewById(R.id.empty_result_label);
        emptyHotSearchLayout = (LinearLayout) findViewById(R.id.empty_hot_search_layout);
        emptyHotSearchLabel = (TextView) findViewById(R.id.empty_hot_search_label);
        emptyHotSearchTagFlowLayout = (TagFlowLayout) findViewById(R.id.empty_hot_search_tagFlowLayout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        backTopButton = (ImageButton) findViewById(R.id.back_top);
        sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
        sortClassifyLayout = (LinearLayout) findViewById(R.id.sort_classify_layout);
        sortCostLayout = (LinearLayout) findViewById(R.id.sort_cost_layout);
        sortSynthesisLayout = (LinearLayout) findViewById(R.id.sort_synthesis_layout);
        sortClassifyText = (TextView) findViewById(R.id.sort_classify);
        sortCostText = (TextView) findViewById(R.id.sort_cost);
        sortSynthesisText = (TextView) findViewById(R.id.sort_synthesis);
        sortClassifyArrow = (ImageView) findViewById(R.id.sort_classify_img);
        sortCostArrow = (ImageView) findViewById(R.id.sort_cost_img);
        sortSynthesisArrow = (ImageView) findViewById(R.id.sort_synthesis_img);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        sortMaskView = findViewById(R.id.sort_view);
        submitButton = (TextView) findViewById(R.id.submit);
        sortListView = (ListView) findViewById(R.id.sort_listview);
        sortListView2 = (ListView) findViewById(R.id.sort_listview2);
        transparentBackground = (ImageButton) findViewById(R.id.transparent_bg);
    }

    /**
     * 销毁对象，释放资源
     */
    private void releaseData() {
        //取消所有活动的请求
        OkHttpUtils.getInstance().cancelTag(this);

        //Handler清理消息及回调
        if (mHandler != null) {
            // Drops pending messages so that handleMessage cannot touch views after they are
            // destroyed. Passing null removes all callbacks and messages.
            mHandler.removeCallbacksAndMessages(null);
        }

        //清空列表释放对象
        if (courses != null) {
            // The lists are cleared and set to null. onFragmentStartLazy and showEmptyView check
            // courses for null, so they do nothing after release.
            courses.clear();
            courses = null;
        }
        if (subjects != null) {
            subjects.clear();
            subjects = null;
        }
        if (childSubjects != null) {
            childSubjects.clear();
            childSubjects = null;
        }
        if (priceSorts != null) {
            priceSorts.clear();
            priceSorts = null;
        }
        if (synthesisSorts != null) {
            synthesisSorts.clear();
            synthesisSorts = null;
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Lets the host activity post messages to this fragment. It returns null before initHandler
     * has run.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TAG_CLICK:// 标签点击

                        // Passing type 0 hides every panel element and also resets all tab styles
                        // and expanded flags.
                        setSortPanelVisible(0, false);// 关闭遮罩

                        break;
                    case MSG_SHOW_BACK_TOP:// 回到顶部按钮按下样式
                        backTopButton.setBackgroundResource(R.drawable.x_back_top_pressed);
                        break;
                }
            }
        };
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Only the course list screen reloads when the fragment starts, and only while the list
        // exists and is still empty.
        if (getActivity() instanceof CourseListActivity) {
            // 如果没有数据，就去请求后台
            if (courses != null && courses.size() < 1) {
                // Posted with no delay, so the refresh starts on the next main-loop pass rather
                // than inside the lifecycle callback.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        requestCourses(REQUEST_REFRESH);
                    }
                }, 0);
            }
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // releaseData cancels this fragment's pending requests and clears the lists. Any
            // exception it throws is logged and ignored, so view teardown continues.
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The setup steps depend on each other in this order: views, data and lists, adapters with
        // the first request, listeners, then the handler. An exception in any step is logged, and
        // the steps after it are skipped.
        this.setContentView(R.layout.fragment_course_list);

        try {
            bindViews();
            initData();
            initAdapters();
            setListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求课程列表，刷新/加载更多
     *
     * @param requestType 刷新类型{1：刷新；2：加载更多}
     * @Title: requestCourses
     * @Description: 请求课程列表
     */
    private void requestCourses(final int requestType) {
        // A refresh always restarts at page 1. A load-more advances first and stops without a
        // request once it passes the last page. For example, with totalPages 3 and currentPage 3,
        // currentPage becomes 4, the loading footer is hidden and nothing is sent.
        if (requestType == REQUEST_REFRESH) {
            currentPage = 1;
        } else if (requestType == REQUEST_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // The request is tagged with this fragment so that releaseData can cancel it. Parameters
        // are added in order: filters, search keyword, sell type, then page number and a page size
        // of 20.
        RequestFactory
                .userRequest(ApiUrls.courseList)
                .tag(this)
                .params(requestParams)// 备注：类型参数
                .params(searchParams)// 备注：搜索关键词参数
                .params("queryCourse.sellType", sellType)
                .params("page.currentPage", String.valueOf(currentPage))
                .params("page.pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            // Any parse or binding exception is handled the same way as an empty
                            // result.
                            parseCourseResponse(result, requestType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyView("暂无满足条件课程", requestType);
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        super.handleRequest(request);
                        // Logs the merged parameters. For a refresh, it also shows the list's
                        // refresh indicator before the call goes out.
                        ToastUtil.logDebug(request.getParams().toString());
                        if (requestType == REQUEST_REFRESH) {
                            refreshLayout.setRefreshing(true);
                        }
                    }

                    //请求结束，停止刷新/加载状态
                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // A refresh may have started from either refresh layout, so both
                        // indicators are cleared. A load-more only hides the loading footer.
                        if (requestType == REQUEST_REFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (requestType == REQUEST_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    //请求发生异常失败
                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // A failed load-more steps currentPage back, so the next load-more asks
                        // for the same page again. For example, if page 2 fails, currentPage
                        // returns to 1 and the next attempt requests 2.
                        if (requestType == REQUEST_LOAD_MORE) {
                            currentPage--;
                        }
                        // This message is the exact string that showEmptyView checks before adding
                        // a retry button. It appears only when the list is empty, so a failed
                        // load-more keeps the rows already shown.
                        showEmptyView("网络累了，想歇歇~", requestType);
                    }
                });
    }

    private void parseCourseResponse(String result, int requestType) {
        // Parses the whole JSON body into PublicEntity with Gson. A malformed body throws, and
        // handleSuccess catches it.
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);

        if (publicEntity != null && publicEntity.isSuccess()) {
            CourseEntity entity = publicEntity.getEntity();
            if (entity != null) {
                showSortBar(entity, requestType);

                CoursePageEntity pagingVo = entity.getPage();
                // If the response has no page object, nothing is bound and no empty state is
                // shown, so the previous rows stay.
                if (pagingVo != null) {
                    // A reported page count below 1, such as 0 for no results, is stored as 1. A
                    // later load-more then computes page 2, which is greater than 1, and stops.
                    totalPages = pagingVo.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    bindCourses(entity, requestType);
                    // The empty-state container and the progress view are hidden after binding.
                    // showEmptyView brings them back only if the list is still empty.
                    swipeRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyView("暂无满足条件课程", requestType);// 备注：课程为空时才显示缺省界面。
                }
            }
        } else {
            // An unsuccessful or null response shows the no-results message. It only has an effect
            // when the list is empty.
            showEmptyView("暂无满足条件课程", requestType);
        }
    }

    /**
     * 设置课程列表条件筛选面板
     *
     * @param type     显示的面板，0：所有隐藏；1：分类；2：价格；3：综合
     * @param isSelect 是否展开面板
     * @Title: setSortPanelVisible
     * @Description: 设置课程列表条件筛选面板
     */
    public void setSortPanelVisible(int type, boolean isSelect) {
        try {
            // Opening shows the dropdown list, the dim mask and the outside-tap catcher. The child
            // list and the submit button appear only for the subject tab, because subject picks
            // need an explicit submit while price and order options apply on tap.
            if (isSelect) {
                sortListView.setVisibility(View.VISIBLE);
                sortMaskView.setVisibility(View.VISIBLE);
                transparentBackground.setVisibility(View.VISIBLE);
                if (type == SORT_CLASSIFY) {
                    sortListView2.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    sortListView2.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                }
            } else {
                sortMaskView.setVisibility(View.GONE);
                sortListView2.setVisibility(View.GONE);
                sortListView.setVisibility(View.GONE);
                transparentBackground.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
            }

            // Both branches end by clearing every expanded flag and returning all three tabs to
            // grey text and a down arrow. A caller that opens a tab must set its flag and
            // highlight after this call.
            classifyExpanded = false;
            costExpanded = false;
            synthesisExpanded = false;

            // 恢复默认样式
            sortClassifyText.setTextColor(Color.parseColor("#666666"));
            sortCostText.setTextColor(Color.parseColor("#666666"));
            sortSynthesisText.setTextColor(Color.parseColor("#666666"));
            sortClassifyArrow.setBackgroundResource(R.drawable.x_arrow_down);// 图标
            sortCostArrow.setBackgroundResource(R.drawable.x_arrow_down);// 图标
            sortSynthesisArrow.setBackgroundResource(R.drawable.x_arrow_down);// 图标
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open state of each tab; the tab click handlers read it to decide whether a tap opens or
     * closes. At most one is true, because setSortPanelVisible clears all of them before a handler
     * sets its own.
     */
    private boolean classifyExpanded = false;
    private boolean costExpanded = false;
    private boolean synthesisExpanded = false;

    /**
     * 显示缺省界面
     *
     * @param msg         显示的消息
     * @param requestType 刷新类型{1：刷新；2：加载更多}
     * @Title: showEmptyView
     * @Description: 显示缺省界面
     */
    private void showEmptyView(final String msg, final int requestType) {
        // Does nothing while the list has rows, so callers can invoke it after every response and
        // only an empty list gets the placeholder.
        if (courses != null && courses.size() < 1) {
            progressView.setImageBackgroundResource(R.drawable.x_error_course_watch);
            progressView.setText(msg);
            // Only the network-failure message adds a retry button, which refreshes page 1 with
            // the current filters.
            if ("网络累了，想歇歇~".equals(msg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefreshLayout.setRefreshing(true);
                        requestCourses(REQUEST_REFRESH);

                    }
                });
            }

            // The sort bar is hidden only when there are no subjects; otherwise it stays visible
            // above the empty state.
            if (subjects.size() < 1) {
                sortLayout.setVisibility(View.GONE);
            }

            swipeRefreshLayout.setVisibility(View.VISIBLE);

            if (getActivity() instanceof CourseSearchActivity) {// 备注：如果是搜索界面，显示有背景色的空列表
                // On the search screen with searchFlag true, the grey no-result layout replaces
                // the progress view. Without the flag, and on every other screen, the white
                // background and the progress view are used.
                if (searchFlag) {
                    swipeRefreshLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    emptyResultLayout.setVisibility(View.VISIBLE);
                    progressView.gone();
                } else {
                    swipeRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    emptyResultLayout.setVisibility(View.GONE);
                    progressView.visible();
                }
            } else {// 备注：如果是列表，显示无背景色的空列表
                swipeRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.visible();
            }

        }
    }

    /**
     * 绑定课程列表数据
     *
     * @param entity      课程对象
     * @param requestType 刷新类型{1：刷新；2：加载更多}
     * @Title: bindCourses
     * @Description: 绑定课程列表数据
     */
    private void bindCourses(CourseEntity entity, int requestType) {
        // A refresh replaces the list and a load-more appends to it. For example, a refresh
        // returning 20 rows leaves 20, and a following load-more with 20 more leaves 40.
        if (requestType == REQUEST_REFRESH) {
            courses.clear();
        }

        List<CourseListEntity> course = entity.getCourseList();

        // A null or empty page adds nothing. After a refresh with no rows the list is empty, and
        // parseCourseResponse then shows the empty state.
        if (course != null && course.size() > 0) {
            courses.addAll(course);
        }

        // Only the adapter for the current courseType was created, and it holds this same list.
        if (courseType == TYPE_CAREER) {
            careerAdapter.notifyDataSetChanged();
        } else if (courseType == TYPE_POST) {
            postAdapter.notifyDataSetChanged();
        }

        if (requestType == REQUEST_REFRESH) { //刷新列表回到顶部
            listView.setSelection(0);
        }
    }

    /**
     * 显示课程列表分类条件条
     *
     * @param entity      课程列表对象
     * @param requestType 刷新类型{1：刷新；2：加载更多}
     * @Title: showSortBar
     * @Description: 显示课程列表分类条件条
     */
    private void showSortBar(CourseEntity entity, int requestType) {
        // Makes the sort bar visible on every successful response. showEmptyView hides it again
        // only when there are no subjects.
        sortLayout.setVisibility(View.VISIBLE);
    }

    private void onViewClicked() {
    }

    /**
     * Lists the subjects for the subject tab. One instance shows the top-level subjects; another,
     * with targetLevel true, shows the children of the last tapped top-level subject. Taps write
     * into the fragment's filter fields and requestParams but do not send a request; the submit
     * button does that.
     */
    private class CourseSubjectAdapter extends BaseAdapter {
        private Context context;
        private List<CourseSortSubjectVo> items;
        private int level;
        private boolean targetLevel = false;

        public CourseSubjectAdapter(Context context, List<CourseSortSubjectVo> items, int level, boolean targetLevel) {
            this.context = context;
            this.items = items;
            this.level = level;
            this.targetLevel = targetLevel;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item; bindView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SubjectHolder holder;
            try {
                // Rows are inflated once and recycled, with their holder kept in the tag. autoSize
                // runs only on newly inflated rows.
                if (convertView == null) {
                    holder = new SubjectHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_sort_listview, null);
                    findViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SubjectHolder) convertView.getTag();
                }

                bindView(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindView(final int position, View view, SubjectHolder holder) {
            final CourseSortSubjectVo subjectVo = items.get(position);
            final String name = subjectVo.getSubjectName();
            final int id = subjectVo.getSubjectId();
            holder.title.setText(name);

            // Selection is stored on each CourseSortSubjectVo, so it persists as rows are recycled
            // and when the panel is reopened.
            if (subjectVo.isSelected()) {
                holder.title.setTextColor(Color.parseColor("#3272F1"));
            } else {
                holder.title.setTextColor(Color.parseColor("#333333"));
            }

            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A top-level tap clears all top-level selections, sets majorType and
                        // resets themeId to -10, so a child chosen under the previous subject is
                        // not sent. A child tap clears the child selections and sets themeId to
                        // the child's id.
                        if (level == 1) { // 主题分类
                            selectedSubjectName = name;
                            if (targetLevel) {// 第二级主题
                                themeId = id;// 备注：选中子主题，记录主题ID
                                for (CourseSortSubjectVo vo : childSubjects) {
                                    vo.setSelected(false);
                                }
                            } else {// 第一级主题
                                for (CourseSortSubjectVo vo : subjects) {
                                    vo.setSelected(false);
                                }
                                majorType = name;// 备注：选中主题，主题名称存到majorType字段中
                                themeId = -10;
                            }
                        }

                        subjectVo.setSelected(true);

                        // Rebuilt from all four filter fields, so picks from the price and order
                        // tabs are kept. For example, after top-level A, child 42 and price option
                        // 1, it holds majorType A, theme 42 and isPay 1.
                        requestParams.clear();// 备注：条件筛选，清空参数
                        if (!TextUtils.isEmpty(majorType)) {
                            requestParams.put("queryCourse.majorType", majorType);
                        }
                        if (themeId != -10) {
                            requestParams.put("queryCourse.theme", String.valueOf(themeId));
                        }
                        if (payId != -10) {
                            requestParams.put("queryCourse.isPay", String.valueOf(payId));
                        }
                        if (orderId != -10) {
                            requestParams.put("queryCourse.order", String.valueOf(orderId));
                        }

                        // A top-level tap refills childSubjects in place with the tapped subject's
                        // children, or leaves it empty if there are none. The child adapter holds
                        // this same list, so it shows them after the notify.
                        if (targetLevel) {// 备注：二级主题只刷新选中状态
                            childSubjectAdapter.notifyDataSetChanged();
                        } else {
                            subjectAdapter.notifyDataSetChanged();
                            childSubjects.clear();
                            List<CourseSortSubjectVo> vos = subjects.get(position).getChildSubjectList();
                            if (vos != null && vos.size() > 0) {
                                childSubjects.addAll(vos);
                            }
                            childSubjectAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void findViews(final int position, View convertView, SubjectHolder holder) {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
        }

        class SubjectHolder {
            TextView title;
            LinearLayout titleLayout;
        }
    }

    /**
     * Lists the price or synthesis options for the tab given by sortType. With justOneLevel true,
     * as both tabs create it, a tap applies the option, reloads page 1 and closes the panel.
     */
    private class SortOptionAdapter extends BaseAdapter {
        private Context context;
        private List<SortVo> items;
        private int sortType;
        private boolean justOneLevel = false;

        public SortOptionAdapter(Context context, List<SortVo> items, int sortType, boolean justOneLevel) {
            this.context = context;
            this.items = items;
            this.sortType = sortType;
            this.justOneLevel = justOneLevel;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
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
            SortOptionHolder holder;
            try {
                if (convertView == null) {
                    holder = new SortOptionHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_sort_listview, null);
                    findViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SortOptionHolder) convertView.getTag();
                }

                bindView(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindView(final int position, View view, SortOptionHolder holder) {
            final SortVo sortVo = items.get(position);
            // The label comes from getSort. The checked flag lives on the SortVo, so it persists
            // between panel openings.
            holder.title.setText(sortVo.getSort());

            if (sortVo.isChecked()) {
                holder.title.setTextColor(Color.parseColor("#3272F1"));
            } else {
                holder.title.setTextColor(Color.parseColor("#333333"));
            }

            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sortType == SORT_CLASSIFY) {
                            sortClassifyText.setText(sortVo.getSort());
                            themeId = sortVo.getId();
                        } else if (sortType == SORT_COST) {
                            // Choosing a price option labels the tab with it, unchecks every price
                            // option so that only one stays checked, and stores its id as payId.
                            sortCostText.setText(sortVo.getSort());
                            for (SortVo vo : priceSorts) {
                                vo.setChecked(false);
                            }
                            payId = sortVo.getId();
                        } else if (sortType == SORT_SYNTHESIS) {
                            // The synthesis tab works the same way and stores the id as orderId.
                            sortSynthesisText.setText(sortVo.getSort());
                            for (SortVo vo : synthesisSorts) {
                                vo.setChecked(false);
                            }
                            orderId = sortVo.getId();
                        }

                        sortVo.setChecked(true);
                        // Notifies through the field, which refers to the adapter most recently
                        // attached to sortListView.
                        sortOptionAdapter.notifyDataSetChanged();

                        // The list's refresh indicator is shown at once. requestParams is then
                        // rebuilt from all four filter fields, so a subject choice made earlier is
                        // kept.
                        refreshLayout.setRefreshing(true);
                        requestParams.clear();// 备注：条件筛选，清空参数
                        if (!TextUtils.isEmpty(majorType)) {
                            requestParams.put("queryCourse.majorType", majorType);
                        }
                        if (themeId != -10) {
                            requestParams.put("queryCourse.theme", String.valueOf(themeId));
                        }
                        if (payId != -10) {
                            requestParams.put("queryCourse.isPay", String.valueOf(payId));
                        }
                        if (orderId != -10) {
                            requestParams.put("queryCourse.order", String.valueOf(orderId));
                        }

                        // Both tabs create this adapter with justOneLevel true, so a tap reloads
                        // page 1 with the new filters and closes the panel.
                        if (justOneLevel) {
                            requestCourses(REQUEST_REFRESH);
                            setSortPanelVisible(0, false);
                        } else {
                            subjectAdapter.notifyDataSetChanged();
                            if ("全部".equals(sortVo.getSort()) || "所有".equals(sortVo.getSort())) {// 如果是所有，就请求刷新列表。其他的，都切换列表
                                requestCourses(REQUEST_REFRESH);
                                setSortPanelVisible(0, false);
                            } else {
                                childSubjectAdapter = new CourseSubjectAdapter(getActivity(), childSubjects, 1, true);
                                sortListView2.setAdapter(childSubjectAdapter);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void findViews(final int position, View convertView, SortOptionHolder holder) {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
        }

        class SortOptionHolder {
            TextView title;
            LinearLayout titleLayout;
        }
    }

}
