/*
 * Loads a paged, filtered course list from the server and shows it in a ListView, with
 * pull-to-refresh, load-more, a back-to-top button and an empty or error screen. onCreateViewLazy
 * runs setup in a fixed order: find the views, read the filter arguments into fields, create the
 * shared courseList, attach the adapter and schedule the first load, bind the listeners, then
 * create the handler. Every load goes through loadCourses, which sends the current page and
 * filters; parseCourseResponse then updates totalPages and fills courseList through appendCourses,
 * or showEmptyState shows a message when nothing could be listed. The fields currentPage,
 * totalPages and courseList are shared by all of these steps, and onDestroyViewLazy cancels
 * pending requests and drops the list.
 */
package com.valtador.app.fragment.course;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.course.CourseSearchActivity;
import com.valtador.app.adapter.course.CareerCourseListAdapter;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程列表
 */
public class CourseListFragmentNew extends BaseFragment {

    /**
     * 更新排序并刷新
     */
    public static final int MSG_SEARCH_KEYWORD = 1001;
    /** 视频课程类型 下拉刷新 */
    private static final int PAGE_TYPE_REFRESH = 1;
    /** 视频课程类型 上拉加载 */
    private static final int PAGE_TYPE_LOAD_MORE = 2;

    /** 回到顶部 */
    public static final int MSG_BACK_TOP = 1003;
    public static final int MSG_REFRESH_DELAY = 3000;

    /**
     * Stays null until initHandler runs at the end of onCreateViewLazy, so getHandler returns null
     * before then; it handles MSG_SEARCH_KEYWORD and MSG_BACK_TOP.
     */
    private Handler handler;

    /**
     * Result panel for the empty state; only made visible when hosted by CourseSearchActivity with
     * inSearchMode set.
     */
    private LinearLayout emptyResultLayout;

    /**
     * Swipe-refresh container for the empty or error screen; it is hidden once a page parses and
     * shown again by showEmptyState while the list has no rows.
     */
    private SwipeRefreshLayout emptyRefreshLayout;

    /**
     * Wraps the list and supplies both pull-to-refresh and the load-more callback.
     */
    private RefreshLayout refreshLayout;

    private ProgressView progressView;

    private ListView listView;

    private ImageButton backTopButton;
    /** 课程列表数据 */
    private List<CourseListEntity> courseList;
    /** 课程列表数据适配器 */
    private CareerCourseListAdapter adapter;
    /**
     * 1-based page number sent as page.currentPage; it is reset to 1 on refresh, raised before
     * each load-more and lowered again if that request fails.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Last page reported by the server, never below 1; load-more stops once currentPage would pass
     * it.
     */
    private int totalPages = 1;

    /**
     * The string "-1" (the argument default) means this filter is left out of the request; the
     * same holds for order.
     */
    private String isPay;
    /**排序规则*/
    private String order;
    /**
     * 主题
     */
    private String theme;
    /**
     * 专业
     */
    private String majorType;

    /** 搜索的关键字 */
    private String searchKeyword = null;
    /** 是否处于搜索模式 */
    private boolean inSearchMode = false;


    /**
     * 初始化视频课程列表数据
     */
    private void initListView() {
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        // The adapter holds the same list instance that appendCourses changes, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new CareerCourseListAdapter(getActivity(), courseList, false);
        listView.setAdapter(adapter);

        // 首次加载数据
        emptyRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 50 ms after posting, once the view is in the message queue, so the spinner
                // is set on a laid-out view before the first page-1 request.
                emptyRefreshLayout.setRefreshing(true);
                loadCourses(PAGE_TYPE_REFRESH);
            }
        }, 50);
    }


    private void clearSearch() {
    }

    /**
     * Both refresh layouts reload from page 1, so a swipe on the empty screen or on the list does
     * the same thing.
     */
    private void bindListeners() {

        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadCourses(PAGE_TYPE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadCourses(PAGE_TYPE_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                loadCourses(PAGE_TYPE_LOAD_MORE);
            }
        });

        refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with row 0 at the top, firstVisibleItem is 0 and the button hides; once
                // row 1 or later is first, it shows.
                if (firstVisibleItem < 1) {
                    backTopButton.setVisibility(View.GONE);
                } else {
                    backTopButton.setVisibility(View.VISIBLE);
                }
            }
        });

        backTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps straight to the first row without scrolling through the rows between.
                listView.setSelection(0);
            }
        });
    }

    /**
     * Has to run before initListView, because the adapter is built on courseList and would
     * otherwise receive null.
     */
    private void initCourseList() {
        readArguments();
        courseList = new ArrayList<CourseListEntity>();
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Missing isPay or order become "-1", which loadCourses reads as "no filter"; missing
            // theme, majorType and keyword stay null and are skipped as empty.
            isPay = getArguments().getString("isPay", "-1");
            order = getArguments().getString("order", "-1");
            majorType = getArguments().getString("majorType");
            theme = getArguments().getString("theme");
            searchKeyword = getArguments().getString("search_keyword");
        }
    }

    private void findViews() {
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        backTopButton = (ImageButton) findViewById(R.id.back_top);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Cancels any request tagged with this fragment in loadCourses, so its callbacks stop
        // touching views that are being torn down.
        OkHttpUtils.getInstance().cancelTag(this);
        if (handler != null) {
            // A null token removes every pending callback and message, including the
            // MSG_SEARCH_KEYWORD reloads.
            handler.removeCallbacksAndMessages(null);
        }
        if (courseList != null) {
            courseList.clear();
            // With courseList null, onResumeLazy no longer reloads and showEmptyState does
            // nothing.
            courseList = null;
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    public Handler getHandler() {
        return handler;
    }

    public void initHandler() {
        // The no-argument Handler binds to the looper of the calling thread, here the main thread
        // that runs onCreateViewLazy, so handleMessage may update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_BACK_TOP:
                        backTopButton.setBackgroundResource(R.drawable.x_back_top_pressed);
                        break;
                    case MSG_SEARCH_KEYWORD:
                        // msg.obj must not be null; its string becomes the sort order, and the
                        // list reloads from page 1 with it.
                        order = msg.obj.toString();
                        loadCourses(PAGE_TYPE_REFRESH);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Any error during cleanup is logged and swallowed, so the lifecycle call still finishes.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Only an existing but empty list triggers a reload, e.g. returning after a failed first
        // load; a filled list is kept and a released (null) list is skipped.
        if (courseList != null && courseList.size() < 1) {
            emptyRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    emptyRefreshLayout.setRefreshing(true);
                    loadCourses(PAGE_TYPE_REFRESH);
                }
            }, 0);
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before findViews looks up its children.
        setContentView(R.layout.fragment_course_list_new);
        // An exception in any step is logged and the steps after it are skipped.
        try {
            findViews();
            initCourseList();
            initListView();
            bindListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson turns the body into PublicEntity; only a successful entity with a non-null page updates
     * totalPages, fills the list and hides the empty screen.
     */
    private void parseCourseResponse(String value, int pageType) {
        Gson gson = new Gson();
        PublicEntity entity = gson.fromJson(value, PublicEntity.class);
        if (entity != null && entity.isSuccess()) {
            CourseEntity _courseEntity = entity.getEntity();
            if (_courseEntity != null) {
                onEntityLoaded(_courseEntity, pageType);
                CoursePageEntity page = _courseEntity.getPage();
                if (page != null) {
                    // Example: the server reports 0 pages, totalPages becomes 1, so the next
                    // load-more computes page 2 > 1 and stops without a request.
                    totalPages = page.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    appendCourses(_courseEntity, pageType);
                    // 关闭empty布局
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    // Called after the empty screen is hidden; since it acts only when courseList
                    // is still empty, it shows the message again when the page held no courses.
                    showEmptyState("暂无满足条件课程", pageType);
                }
            }
        } else {
            // An unsuccessful or unparsable-to-null body leaves existing rows alone and shows the
            // message only if the list is empty.
            showEmptyState("暂无满足条件课程", pageType);
        }
    }

    /**
     * Sets currentPage from pageType, builds the query from the filter fields, and sends it; the
     * callbacks parse the result, stop the spinners and handle failure.
     */
    private void loadCourses(final int pageType) {
        if (pageType == PAGE_TYPE_REFRESH) {
            currentPage = 1;
        } else if (pageType == PAGE_TYPE_LOAD_MORE) {
            currentPage += 1;
            // Example: totalPages 3 and currentPage 3; load-more raises it to 4, which is past the
            // end, so the loading footer is stopped and no request is sent.
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        HttpParams params = new HttpParams();
        if (!TextUtils.equals("-1",isPay)) {
            params.put("queryCourse.isPay", isPay);
        }
        if (!TextUtils.equals("-1",order)) {
            params.put("queryCourse.order", order);
        }
        // Every request fixes the sell type to COURSE, whatever the other filters are.
        params.put("queryCourse.sellType", "COURSE");
        params.put("page.currentPage", String.valueOf(currentPage));
        params.put("page.pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(theme)) {
            params.put("queryCourse.theme", theme);
        }
        if (!TextUtils.isEmpty(majorType)) {
            params.put("queryCourse.majorType", majorType);
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("queryCourse.keyword", searchKeyword);
        }
        // The tag lets releaseResources cancel this request with cancelTag(this).
        RequestFactory.userRequest(ApiUrls.courseList)
                .tag(this)
                .params(params)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, Response r) {
                        try {
                            // A malformed body or any error while filling the list falls back to
                            // the empty state.
                            parseCourseResponse(response, pageType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("暂无满足条件课程", pageType);
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        ToastUtil.logDebug(request.getParams().toString());
                        // Only refreshes show the list's top spinner; load-more relies on the
                        // footer started by the layout.
                        if (pageType == PAGE_TYPE_REFRESH) {
                            refreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception e) {
                        // 首次加载和刷新
                        if (pageType == PAGE_TYPE_REFRESH) {
                            // Each request type stops the indicators it started: refresh clears
                            // both spinners, load-more clears the footer.
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (pageType == PAGE_TYPE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        if (pageType == PAGE_TYPE_LOAD_MORE) {
                            // Undoes the earlier increment so the next load-more asks for the same
                            // page again, e.g. a failed page 3 resets to 2 and is retried as 3.
                            currentPage -= 1;
                        }
                        showEmptyState("网络累了，想歇歇~", pageType);
                    }

                });
    }


    /**
     * Does nothing unless courseList exists and is empty, so a failed load-more with rows on
     * screen keeps those rows.
     */
    private void showEmptyState(String text, int pageType) {
        // 设置空布局信息
        if (courseList != null && courseList.size() < 1) {
            progressView.setImageBackgroundResource(R.drawable.x_error_course_watch);
            progressView.setText(text);
            // The text is compared by value, so only the network-error message gets a retry
            // button, which reloads page 1.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadCourses(PAGE_TYPE_REFRESH);
                    }
                });
            }
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            // Inside CourseSearchActivity with inSearchMode set, the grey result panel replaces
            // the progress view; in every other case the white progress view is shown.
            if (getActivity() instanceof CourseSearchActivity) {
                if (inSearchMode) {
                    this.emptyRefreshLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    this.emptyResultLayout.setVisibility(View.VISIBLE);
                    progressView.gone();
                } else {
                    this.emptyRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    this.emptyResultLayout.setVisibility(View.GONE);
                    progressView.visible();
                }
            } else {
                this.emptyRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                this.emptyResultLayout.setVisibility(View.GONE);
                progressView.visible();
            }
        }
    }

    private void onEntityLoaded(CourseEntity _courseEntity, int pageType) {

    }

    /**
     * A refresh clears the list first; load-more appends. A null or empty page adds nothing but
     * still notifies, so a refresh with no courses leaves the list empty.
     */
    private void appendCourses(CourseEntity _courseEntity, int pageType) {
        if (pageType == PAGE_TYPE_REFRESH) {
            courseList.clear();
        }
        List<CourseListEntity> tempCourseList = _courseEntity.getCourseList();
        if (tempCourseList != null && tempCourseList.size() > 0) {
            courseList.addAll(tempCourseList);
        }
        adapter.notifyDataSetChanged();
        if (pageType == PAGE_TYPE_REFRESH) {
            // After a refresh the view jumps back to the first row, because the old scroll
            // position no longer matches the new rows.
            listView.setSelection(0);
        }
    }

}
