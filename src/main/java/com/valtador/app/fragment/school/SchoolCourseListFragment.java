/*
 * Shows a paged list of training courses fetched from a server, filtered by type, by a search
 * keyword or by the current user, according to a fragment argument. onCreateViewLazy finds the
 * views, creates the shared course list and its adapter and wires the listeners, and each
 * onFragmentStartLazy posts a refresh. Pull-to-refresh and load-more both go through loadCourses,
 * which sets currentPage, posts a request tagged with this fragment and passes the reply to
 * handleResponse. Good replies replace or extend the course list, while failures and empty results
 * show a placeholder. onDestroyViewLazy cancels tagged requests and drops the list.
 */
package com.valtador.app.fragment.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.adapter.school.SchoolCourseListAdapter;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.activity.school.TrainListEntity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>Description  : 培训列表.</p>
 */
public class SchoolCourseListFragment extends BaseFragment {

    /**
     * Load types carried through loadCourses into its callbacks: refresh resets to page 1 and
     * replaces the list, load-more asks for the next page and appends to it.
     */
    private final static int REQUEST_REFRESH = 1;
    private final static int REQUEST_LOAD_MORE = 2;

    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private SchoolCourseListAdapter adapter;
    /**
     * Backing list handed to the adapter in initAdapter; showCourses changes it in place and then
     * notifies the adapter, and releaseData sets it to null.
     */
    private List<TrainListEntity> courses;

    /**
     * currentPage is the page last asked for, totalPages comes from the last good reply and is
     * kept at 1 or more, and pageSize is sent with every request.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    /**
     * 列表类型：1、2、3 按类型查询，4 按关键字搜索，5 按当前用户查询
     */
    private int listType = 0;

    /**
     * 关键字
     */
    private String keyword = null;

    /**
     * Without arguments listType stays 0, so loadCourses adds no filter parameter; the keyword is
     * read under the key spelled "keyWorld".
     */
    private void initArguments() {
        if (getArguments() != null) {
            listType = getArguments().getInt("list_type");
            keyword = getArguments().getString("keyWorld");
        }
    }

    /**
     * Needs listView from initViews and courses from initData, so it must run after both.
     */
    private void initAdapter() {
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        adapter = new SchoolCourseListAdapter(listType, getActivity(), courses, true);
        listView.setAdapter(adapter);
    }

    /**
     * Both swipe layouts reload page 1, while the load listener on refreshLayout asks for the next
     * page.
     */
    private void initListeners() {
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses(REQUEST_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses(REQUEST_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadCourses(REQUEST_LOAD_MORE);
            }
        });
    }

    /**
     * Reads the arguments first so that listType is set before initAdapter passes it to the
     * adapter.
     */
    private void initData() {
        initArguments();
        courses = new ArrayList<>();
    }

    private void initViews() {

        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
    }

    /**
     * Cancels pending requests by the same tag that loadCourses sets, then empties the list and
     * sets it to null; showEmptyState checks for that null.
     */
    private void releaseData() {
        OkHttpUtils.getInstance().cancelTag(this);//取消请求
        if (courses != null) {
            courses.clear();
            courses = null;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStartLazy ");
        // 加载数据
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourses(REQUEST_REFRESH);
            }
        },20);

    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_center_mydeliver_list);

        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");

        // Order matters, since each step uses what the earlier ones set up; an exception is only
        // printed, and the steps after it do not run.
        try {
            initViews();
            initData();
            initAdapter();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts with the list visible and the placeholder hidden until a reply decides.
        progressView.setVisibility(View.GONE);
        emptyRefreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Courses are shown only when the parsed state is "success" and both the entity and its page
     * are present. A success without them changes no views. Malformed JSON throws, and the caller
     * catches it.
     */
    private void handleResponse(String response, int loadType) {
        PublicEntity content = new Gson().fromJson(response, PublicEntity.class);

        if (content != null && "success".equals(content.getState())) {
            TotalEntity totalEntity = content.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {

                    // Example: a reported total of 0 becomes 1, so the next load-more computes
                    // page 2, which is greater than 1, and stops without a request.
                    totalPages = pageEntity.getTotalPageSize();

                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    showCourses(totalEntity, loadType);
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    // Called after the courses are added, so the placeholder appears only if the
                    // list is still empty, for example when a refresh returns no entries.
                    showEmptyState("暂时没有符合条件的培训", loadType);
                }
            }
        } else {
            showEmptyState("暂时没有符合条件的培训", loadType);
        }
    }

    /**
     * 申请刷新的异步任务
     */
    private void loadCourses(final int loadType) {

        // Example: with totalPages 3 and currentPage 3, load-more raises currentPage to 4, which
        // exceeds 3, so the spinners stop and no request is sent; currentPage stays 4 until a
        // refresh sets it to 1.
        if (loadType == REQUEST_REFRESH) {
            currentPage = 1;
        } else if (loadType == REQUEST_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                emptyRefreshLayout.setRefreshing(false);
                return;
            }
        }

        HttpParams params = new HttpParams();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        // Saved so the failure callback can tell whether its page is still the current one.
        final int requestPage = currentPage;

        // Types 1 to 3 filter by type, type 4 searches by name and returns before sending anything
        // when the keyword is empty, and type 5 filters by the session user; any other value sends
        // only the paging fields.
        if (listType == 3 || listType ==2 || listType == 1) {
            params.put("type", listType);
        }else if (listType == 4) {//4  搜索
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            params.put("name", keyword);
        }else if (listType == 5) {
            params.put("userId", UserSession.getUserId());
        }

        RequestFactory
                .userRequest("https://api.example/app/lineCourse/list")
                .tag(this)
                .params(params)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleRequest(BaseRequest request) {

                    }

                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {

                        try {
                            handleResponse(response, loadType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("暂时没有符合条件的培训", loadType);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undoes the load-more step. For example, if page 3 fails, currentPage
                        // goes back to 2, so the next load-more asks for page 3 again; this is
                        // skipped if another load has changed currentPage meanwhile.
                        if (loadType == REQUEST_LOAD_MORE && currentPage == requestPage) {
                            currentPage = requestPage - 1;
                        }
                        showEmptyState("网络累了，想歇歇~", loadType);
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Runs after success and after failure, and stops the spinner that belongs
                        // to this load type.
                        if (loadType == REQUEST_REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (loadType == REQUEST_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });

    }


    /**
     * 根据条目数量是否为0来判定是否显示空视图
     *
     * @param message 提示文本
     */
    private void showEmptyState(String message, int loadType) {

        // Acts only when the list exists and is empty: failures with entries already shown leave
        // them in place, and after releaseData nothing happens.
        if (courses != null && courses.size() < 1) {

            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();

            // Search shows the given message with a button that opens SchoolActivity; other types
            // show fixed text instead of the message.
            if (listType == 4) {

                progressView.setImageBackgroundResource(R.drawable.x_error_train);
                progressView.setText(message);
                progressView.setButton("去看看", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {


                        Intent intent = new Intent(getActivity(), SchoolActivity.class);
                        startActivity(intent);
                    }
                });
            } else {

                progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
                progressView.setText("暂未上线，敬请期待哦~");
            }

            // The network-failure text is matched by string equality and adds a retry button that
            // starts the spinner and reloads page 1.
            if ("网络累了，想歇歇~".equals(message)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadCourses(REQUEST_REFRESH);
                    }
                });
            }
        }
    }

    private void showCourses(TotalEntity totalEntity, int loadType) {

        // Refresh replaces the list and load-more appends to it; a null or empty page adds
        // nothing, but the adapter is still notified.
        if (loadType == REQUEST_REFRESH) {
            courses.clear();
        }

        List<TrainListEntity> entities = totalEntity.getLineCourses();
        if (entities != null && entities.size() > 0) {
            courses.addAll(entities);
        }

        adapter.notifyDataSetChanged();
        if (loadType == REQUEST_REFRESH) {
            // After a refresh the list scrolls back to its first row.
            listView.setSelection(0);
        }
    }

    private void releaseCallbacks() {

    }

}
