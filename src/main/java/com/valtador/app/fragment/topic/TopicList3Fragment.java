/*
 * Shows a paged list of forum topics for one part, loaded from a server endpoint, with
 * pull-to-refresh and load-more at the bottom. Setup runs in onCreateViewLazy (views, then
 * arguments, listeners, adapter), and each onFragmentStartLazy refreshes page one. loadTopics
 * derives the page to request from the page field, adds partId and the logged-in user id if any,
 * and posts the request. Its callback replaces or appends to topicList, which the adapter renders
 * directly. The page field is the paging state shared by refresh, load-more and the callback. On
 * load-more, pull-to-refresh is re-enabled in the final callback step as well as in the show
 * methods.
 */
package com.valtador.app.fragment.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.home.NewTopicDetailActivity;
import com.valtador.app.adapter.news.TopicListAdapter;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.topic.ResTopicList;
import com.valtador.app.bean.topic.TopicEntity;
import com.valtador.app.bean.topic.detail.TopicVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TopicList3Fragment extends BaseFragment {

    /**
     * Mode for loadTopics: fetch page 1 and replace the list once data comes back.
     */
    private static final int REFRESH_MODE = 1;

    /**
     * Mode for loadTopics: fetch the next page and append it.
     */
    private static final int LOAD_MORE_MODE = 2;

    /**
     * Created in initArguments and only mutated in place, so the adapter and the click handler
     * share one instance.
     */
    private List<TopicVo> topicList = null;
    private TopicListAdapter adapter = null;
    /**
     * Paging data from the most recent successful response; null prevents load-more.
     */
    private PageEntity page = null;

    private RefreshLayout refreshLayout = null;
    private ProgressView progressView;
    private ListView listView = null;

    /**
     * Request value for forumTopicVo.partsId; the default "1" is kept only when the fragment has
     * no arguments.
     */
    private String partId = "1";

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Views must exist before listeners attach, and initArguments must create topicList before
        // initAdapter uses it.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exp);
        initViews();
        initArguments();
        initListeners();
        initAdapter();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Reloads page one on each lazy start.
        loadTopics(REFRESH_MODE);
    }

    /**
     * 初始化各种视图.
     */
    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * 初始化Arguments.
     */
    private void initArguments() {
        topicList = new ArrayList<TopicVo>();
        Bundle bundle = getArguments();
        // No arguments bundle: the default part id stays; topicList is already allocated.
        if (bundle == null) {
            return;
        }
        partId = bundle.getString("partId");
        ToastUtil.logDebug("onFragmentStartLazy partId = " + partId);
    }

    /**
     * 初始化各种监听.
     */
    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(REFRESH_MODE);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Pull is blocked during load-more so a refresh cannot overlap it; several paths
                // below re-enable it.
                refreshLayout.setEnabled(false);
                loadTopics(LOAD_MORE_MODE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                // position indexes topicList because the adapter is built on that list; the cast
                // makes the item a Serializable extra.
                intent.putExtra("item", (Serializable) topicList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化Adapter.
     */
    private void initAdapter() {
        adapter = new TopicListAdapter(getActivity(), topicList);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorBlue);
    }

    private void showErrorState() {
        // Indicators stop and pull is re-enabled regardless; the error layout replaces the list
        // only when it is empty, so a failed next page keeps the loaded rows.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setLoading(false);
        refreshLayout.setEnabled(true);
        if (!topicList.isEmpty()) {
            return;
        }
        progressView.showErrorLayout(R.drawable.x_error_nodata, "加载失败,下拉刷新");
    }

    private void showContentState() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setLoading(false);
        refreshLayout.setEnabled(true);
        // Removes the progress overlay, revealing the list in place of an earlier error or loading
        // layout.
        progressView.gone();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        progressView.showLoadingLayout();
    }


    private void loadTopics(final int mode) {
        // Example: stored currentPage 4 with totalPageSize 6 makes load-more request page 5; at 6
        // of 6 no request is made. Refresh always requests page 1.
        int pageNumber = 1;
        if (mode == REFRESH_MODE) {
            // A load-more during the refresh then sees null page and stops without requesting.
            page = null;
            refreshLayout.setRefreshing(true);
        } else if (mode == LOAD_MORE_MODE) {
            // Exits when no page is loaded or the last page is reached, resetting indicators since
            // onLoad disabled pull.
            if (page == null || page.getCurrentPage() >= page.getTotalPageSize()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                return;
            }
            pageNumber = page.getCurrentPage() + 1;
        }
        HttpParams params = new HttpParams();
        params.put("forumTopicVo.partsId", partId);
        if (UserSession.isLoggedIn()) {
            // Sent only for signed-in users.
            params.put("forumTopicVo.loginId", UserSession.getUserId());
        }
        params.put("page.currentPage", String.valueOf(pageNumber));

        RequestFactory.userRequest("https://www.topic-service.example/app/forumTopic/list")
                .tag(TopicList1Fragment.class)
                .params(params)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        // Turns on the indicator that matches the mode.
                        if (mode == REFRESH_MODE) {
                            refreshLayout.setRefreshing(true);
                        } else {
                            refreshLayout.setLoading(true);
                        }
                    }

                    @Override
                    public void handleSuccess(String responseString, Call request, Response response) {
                        // Gson returns null for an empty body, leading to the error state.
                        ResTopicList results = new Gson().fromJson(responseString, ResTopicList.class);
                        if (results != null) {
                            if (results.isSuccess()) {
                                TopicEntity entity = results.getEntity();
                                // Kept even when the list is empty, so paging moves on anyway.
                                page = entity.getPage();
                                List<TopicVo> list = entity.getForumTopicVoList();
                                // Null or empty items are handled like a failure.
                                if (list != null && list.size() > 0) {
                                    if (mode == REFRESH_MODE) {
                                        // Clearing waits until new items exist, so an empty
                                        // refresh leaves the list as it was.
                                        topicList.clear();
                                    }
                                    topicList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    showContentState();
                                } else {
                                    showErrorState();
                                }
                            } else {
                                // The server's message is shown as a toast, then the error state
                                // applies.
                                ToastUtil.showToast(getActivity(), results.getMessage());
                                showErrorState();
                            }
                        } else {
                            showErrorState();
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        showErrorState();
                    }

                    @Override
                    public void handleAfter(@Nullable String body , @Nullable Exception e) {
                        super.handleAfter(body, e);
                        // Turns off only the indicator for this mode; after a load-more,
                        // pull-to-refresh is also switched back on.
                        if (mode == REFRESH_MODE) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            refreshLayout.setLoading(false);
                            refreshLayout.setEnabled(true);
                        }
                    }
                });
    }
}
