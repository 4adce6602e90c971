/*
 * Shows a pageable list of forum topics for one board, fetched by POST and drawn through a list
 * adapter inside a pull-to-refresh layout. When the lazy view is created, the views, arguments,
 * listeners and adapter are set up once, and each lazy start refreshes page one. Pull-down refresh
 * and load-more both go through loadData. loadData keeps the last returned paging info in
 * pageEntity to choose the next page number. Its response callbacks update the shared topicVos
 * list and switch the screen between the content and error states.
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

public class TopicList4Fragment extends BaseFragment {

    /**
     * Board id sent as the request's partsId. It is replaced by the "partId" argument whenever
     * arguments exist, and becomes null if that bundle lacks the key.
     */
    private String partId = "1";//板块编号
    private ProgressView progressView;
    /**
     * Backing list shared with the adapter. It is created in readArguments, so readArguments must
     * run before initAdapter hands it to the adapter.
     */
    private List<TopicVo> topicVos = null;
    private TopicListAdapter topicListAdapter = null;
    /**
     * Paging info from the last successful response. Null means no page has loaded yet, so
     * load-more sends nothing until a refresh has succeeded.
     */
    private PageEntity pageEntity = null;
    private RefreshLayout refreshLayout = null;
    private ListView listView = null;// 数据条目控件
    /**
     * Values for loadData's type: 1 reloads page one and replaces the list, 2 appends the next
     * page.
     */
    private final static int refreshType = 1; //刷新
    private final static int loadMoreType = 2; //加载更多

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exp);
        // findViews must run first because the listener and adapter setup read the refreshLayout
        // and listView fields it fills.
        findViews();
        readArguments();
        initListeners();
        initAdapter();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Runs on every lazy start, so coming back to the fragment reloads page one and replaces
        // the shown topics.
        loadData(refreshType);
    }

    // 初始化adapter
    private void initAdapter() {
        topicListAdapter = new TopicListAdapter(getActivity(), topicVos);
        listView.setAdapter(topicListAdapter);
        refreshLayout.setColorSchemeResources(R.color.colorBlue);
    }

    // 初始化listeners
    private void initListeners() {
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(refreshType);
            }
        });
        this.refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Turns pull-down off while a page is appended, so a refresh cannot start
                // mid-load. showContentState, showErrorState or the early return in loadData turn
                // it back on.
                refreshLayout.setEnabled(false);
                loadData(loadMoreType);
            }
        });
        // 设置setOnItemClickListener监听事件
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size are ignored, so only rows backed by a
                // loaded topic open the detail screen. The extra relies on TopicVo being
                // Serializable.
                if (position < topicVos.size()) {
                    Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                    intent.putExtra("item", (Serializable) topicVos.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    // 初始化arguments
    private void readArguments() {
        // The list is created before the bundle check, so it exists even when no arguments were
        // passed.
        topicVos = new ArrayList<>();
        Bundle bundle = getArguments();
        if (null == bundle)
            return;
        partId = bundle.getString("partId");
        ToastUtil.logDebug("onFragmentStartLazy partId = " + partId);
    }

    // 初始化views
    private void findViews() {
        this.refreshLayout = (RefreshLayout) this.findViewById(R.id.refreshLayout);
        this.progressView = (ProgressView) this.findViewById(R.id.progress_view);
        this.listView = (ListView) this.findViewById(R.id.listView);// 数据条目控件
    }

    // 错误状态
    private void showErrorState() {
        if (this.refreshLayout.isRefreshing())
            this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setLoading(false);
        this.refreshLayout.setEnabled(true);
        // When topics are already on screen, a failed load keeps them and only resets the
        // indicators. The error layout covers the list only when it is empty.
        if (!this.topicVos.isEmpty())
            return;
        this.progressView.showErrorLayout(R.drawable.x_error_nodata, "加载失败,下拉刷新");
    }

    // 内容状态
    private void showContentState() {
        if (this.refreshLayout.isRefreshing())
            this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setLoading(false);
        this.refreshLayout.setEnabled(true);
        this.progressView.gone();
        this.refreshLayout.setVisibility(View.VISIBLE);
    }

    // 加载状态
    private void showLoadingState() {
        this.progressView.showLoadingLayout();
    }

    private void loadData(final int type) {
        // Pages are numbered from 1. A refresh always asks for page 1 and drops the old paging
        // state.
        int currentPage = 1;//当前页数
        if (type == refreshType) {
            pageEntity = null;
            refreshLayout.setRefreshing(true);
        } else if (type == loadMoreType) {
            // Example: currentPage 3 of totalPageSize 3 means all pages are loaded, so the
            // indicators are reset and no request is sent. Page 2 of 5 goes on to request page 3.
            if (pageEntity == null || pageEntity.getCurrentPage() >= pageEntity.getTotalPageSize()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                return;
            }
            currentPage = pageEntity.getCurrentPage() + 1;
        }
        HttpParams params = new HttpParams();
        params.put("forumTopicVo.partsId", partId);//板块编号
        // The user id is added only for a logged-in user; anonymous requests carry just the board
        // and the page.
        if (UserSession.isLoggedIn()) {
            params.put("forumTopicVo.loginId", UserSession.getUserId());
        }
        params.put("page.currentPage", String.valueOf(currentPage));//当前页数

        String url = "https://www.jobapp.example/app/forumTopic/list";
        PostRequest postRequest = RequestFactory.userRequest(url);
        postRequest.tag(TopicList1Fragment.class).params(params);
        postRequest.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                ResTopicList res = new Gson().fromJson(result, ResTopicList.class);
                if (null != res) {
                    if (res.isSuccess()) {
                        TopicEntity topicEntity = res.getEntity();
                        // Paging state is stored before the list is checked, so an empty page
                        // still advances currentPage.
                        pageEntity = topicEntity.getPage();
                        List<TopicVo> tempTopicList = topicEntity.getForumTopicVoList();
                        if (tempTopicList != null && tempTopicList.size() > 0) {
                            // The list is cleared only on refresh and only after new items arrive.
                            // An empty refresh result therefore leaves the old topics in place and
                            // shows the error state.
                            if (type == refreshType) {
                                topicVos.clear();
                            }
                            topicVos.addAll(tempTopicList);
                            topicListAdapter.notifyDataSetChanged();
                            showContentState();
                        } else {
                            showErrorState();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), res.getMessage());
                        showErrorState();
                    }
                } else {
                    showErrorState();
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                // Shows the indicator for this load type just before the request is sent.
                // handleAfter hides it again after success or failure.
                if (type == refreshType)
                    refreshLayout.setRefreshing(true);
                else
                    refreshLayout.setLoading(true);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                showErrorState();
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                super.handleAfter(result, e);
                if (type == refreshType)
                    refreshLayout.setRefreshing(false);
                else
                    refreshLayout.setLoading(false);
            }
        });
    }
}
