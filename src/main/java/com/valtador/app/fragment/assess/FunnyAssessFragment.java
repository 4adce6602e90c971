/*
 * Shows a paged list of quizzes requested with typeId "2", ten per page, and opens a detail screen
 * for the tapped item. onCreateViewLazy finds views, creates quizList, binds the adapter to it and
 * wires listeners before firing the first request, because the response handlers write into
 * quizList and adapter. Pulling down on either the list or the error layout reloads page 1 and
 * replaces the list. Reaching the end of the list appends the next page while pageEntity says more
 * remain. Each response ends in showContentState or showErrorState, which clear all spinners and
 * choose which layout is visible.
 */
package com.valtador.app.fragment.assess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.assessment.NewAssessDetailActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.assessment.AppQuizBeanVo;
import com.valtador.app.bean.assessment.ResAssessList;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FunnyAssessFragment extends BaseFragment {

    /**
     * Also used as the request tag, so onDestroyViewLazy can cancel in-flight requests by this
     * value.
     */
    private static final String QUIZ_LIST = "https://www.quizhost.example/app/quiz/list";

    private ListView listView = null;
    private RefreshLayout refreshLayout = null;
    private SwipeRefreshLayout errorRefreshLayout = null;
    private ProgressView progressView;
    private NSAssesAdapter adapter = null;
    private List<AppQuizBeanVo> quizList;
    /**
     * Paging info from the last non-empty response; it stays null until the first page arrives,
     * which keeps onLoad from calling loadNextPage.
     */
    private PageEntity pageEntity = null;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_test_job);

        findViews();
        initQuizList();
        setupAdapter();
        setupListeners();

        loadFirstPage();
        // Starts the error layout's spinner; showContentState or showErrorState clears it once a
        // response is handled.
        errorRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pending list requests are cancelled before quizList is dropped, since their success
        // handlers write into quizList.
        OkHttpUtils.getInstance().cancelTag(QUIZ_LIST);
        quizList.clear();
        quizList = null;
    }

    private void initQuizList() {
        quizList = new ArrayList<>();
    }

    private void findViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.test_listview_test);
        errorRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.error_refreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    private void setupAdapter() {
        adapter = new NSAssesAdapter(quizList, getActivity());
        listView.setAdapter(adapter);
        errorRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
    }

    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes quizList directly; the quiz id goes to the detail
                // screen as a string extra under "assessId".
                AppQuizBeanVo bean = quizList.get(position);
                Intent intent = new Intent(getActivity(), NewAssessDetailActivity.class);
                intent.putExtra("assessId", String.valueOf(bean.getId()));
                startActivity(intent);
            }
        });

        // The error layout has its own pull-to-refresh so the user can retry while showErrorState
        // keeps the list hidden.
        errorRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: currentPage 2 of totalPageSize 3 requests page 3; at 3 of 3, or before
                // any page has loaded, it only stops the load indicator.
                if (pageEntity != null && pageEntity.getCurrentPage() < pageEntity.getTotalPageSize()) {
                    loadNextPage();
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Requests page 1, and on a non-empty success it replaces quizList entirely. handleRequest
     * shows the loading layout as the request starts. A null body, a state other than "success",
     * an empty list or a network failure all end in showErrorState.
     */
    private void loadFirstPage() {
        RequestFactory.userRequest(QUIZ_LIST)
                .tag(QUIZ_LIST)
                .params("typeId", "2")
                .params("currentPage", "1")
                .params("pageSize", "10")
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        showLoadingState();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        showErrorState();
                    }

                    @Override
                    public void handleSuccess(String responseBody, Call call, Response response) {
                        ResAssessList result = new Gson().fromJson(responseBody, ResAssessList.class);
                        // Calling equals on the literal sends a null state down the error path
                        // instead of throwing.
                        if (result != null && "success".equals(result.getState())) {
                            List<AppQuizBeanVo> quizTempList = result.getEntity().getFunnyQuizList();
                            if (quizTempList != null && quizTempList.size() != 0) {
                                // Paging info is taken only from a non-empty page, so an empty
                                // reply leaves the previous value in place.
                                pageEntity = result.getEntity().getFunnyPage();
                                quizList.clear();
                                quizList.addAll(quizTempList);
                                adapter.notifyDataSetChanged();
                                showContentState();
                            } else {
                                showErrorState();
                            }
                        } else {
                            showErrorState();
                        }
                    }
                });
    }

    /**
     * Precondition: pageEntity is non-null, which onLoad checks. This requests currentPage + 1 and
     * appends without clearing, so 10 rows plus a full page give 20. No loading layout is shown,
     * so the rows already shown stay visible until the reply arrives. A failed or empty page swaps
     * the whole list for the error layout.
     */
    private void loadNextPage() {
        RequestFactory.userRequest(QUIZ_LIST)
                .tag(QUIZ_LIST)
                .params("typeId", "2")
                .params("currentPage", String.valueOf(pageEntity.getCurrentPage() + 1))
                .params("pageSize", "10")
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        showErrorState();
                    }

                    @Override
                    public void handleSuccess(String responseBody, Call call, Response response) {
                        ResAssessList result = new Gson().fromJson(responseBody, ResAssessList.class);
                        if (result != null && "success".equals(result.getState())) {
                            List<AppQuizBeanVo> quizTempList = result.getEntity().getFunnyQuizList();
                            if (quizTempList == null || quizTempList.size() == 0) {
                                showErrorState();
                            } else {
                                pageEntity = result.getEntity().getFunnyPage();
                                quizList.addAll(quizTempList);
                                adapter.notifyDataSetChanged();
                                showContentState();
                            }
                        } else {
                            showErrorState();
                        }
                    }
                });
    }

    /**
     * Stops both refresh spinners and the load indicator, hides the list, and shows the no-data
     * image with a pull-to-refresh hint.
     */
    private void showErrorState() {
        if (errorRefreshLayout.isRefreshing()) {
            errorRefreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        refreshLayout.setLoading(false);
        refreshLayout.setVisibility(View.GONE);

        progressView.showErrorLayout(R.drawable.x_error_nodata, "加载失败,下拉刷新");
        errorRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The net effect is that the progress view shows its loading layout and the error layout ends
     * up hidden.
     */
    private void showLoadingState() {
        errorRefreshLayout.setVisibility(View.VISIBLE);
        progressView.showLoadingLayout();
        errorRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Clears every spinner, hides the progress view and the error layout, and reveals the list.
     */
    private void showContentState() {
        if (errorRefreshLayout.isRefreshing()) {
            errorRefreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        refreshLayout.setLoading(false);

        progressView.gone();
        errorRefreshLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }


}
