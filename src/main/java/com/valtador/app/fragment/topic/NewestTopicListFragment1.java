/*
 * Lists forum topics page by page from the forumTopic list endpoint, ordered by the sort value
 * taken from the "type" argument, and shows them through TopicRListAdapter. It needs no login: a
 * logged-in user's id is only added as an extra parameter. loadTopics picks the page from
 * pageInfo, blocks overlapping requests with the loading flag, and replaces or extends the topics
 * list the adapter shows. The first load happens in onFragmentStartLazy, after listType is read.
 * Scrolling to the end, item clicks and messages posted through getHandler drive everything after
 * that.
 */
package com.valtador.app.fragment.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.home.NewTopicDetailActivity;
import com.valtador.app.adapter.news.TopicRListAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewestTopicListFragment1 extends BaseFragment {
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * listType is sent as forumTopicVo.sortValue, and only sort values 1 and 6 react to
     * MSG_REFRESH.
     */
    private static final int SORT_VALUE_ONE = 1;
    private static final int SORT_VALUE_SIX = 6;
    private static final int SORT_VALUE_CONCERN = 10;

    private static final int MSG_REFRESH = 101;
    private static final int MSG_SCROLL_TOP = 102;

    private int listType;
    private LinearLayoutManager layoutManager;

    private  ProgressView progressView;

    private List<TopicVo> topics = null;
    private TopicRListAdapter adapter = null;
    private PageEntity pageInfo = null;
    private RecyclerView recyclerView = null;
    private boolean loading = false;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    if (listType == SORT_VALUE_ONE || listType == SORT_VALUE_SIX){
                        loadTopics(LOAD_REFRESH);
                    }
                    break;
                case MSG_SCROLL_TOP:
                    // Scroll-to-top also reloads page 1, whatever the list type.
                    recyclerView.scrollToPosition(0);
                    loadTopics(LOAD_REFRESH);
                    break;
            }
            return true;
        }
    });

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // When the attached children plus the first fully visible position reach the item
                // count, the next page is requested. For example, 20 items, 5 children and first
                // position 15 give 20 >= 20.
                if (visibleCount + firstVisibleItem >= totalItemCount) {
                    loadTopics(2);
                }
            }
        });

        adapter.setOnItemClickListener(new TopicRListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtil.logDebug("adapter position = " + position);
                Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                intent.putExtra("item", (Serializable) topics.get(position));
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        topics = new ArrayList<>();
        adapter = new TopicRListAdapter(getActivity(), topics);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showEmptyView() {
        // Used both for empty replies and for failed requests, so the same message appears in both
        // cases.
        progressView.showErrorLayout(R.drawable.x_error_nodata,"加载失败,下拉刷新");
    }

    private void showContent() {
        progressView.gone();
        recyclerView.setVisibility(View.VISIBLE);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * A refresh or a missing pageInfo means page 1, with no loading layout shown. A load-more
     * moves one page past pageInfo's current page or shows the no-more toast. For example, page 4
     * of 5 requests 5, while 5 of 5 stops.
     */
    private void loadTopics(final int ADD_MODE) {
        if (loading) return;

        int pageNo = 1;
        if (ADD_MODE == LOAD_REFRESH || pageInfo == null) {
            pageInfo = null;
        } else if (ADD_MODE == LOAD_MORE) {
            int currentPage = pageInfo.getCurrentPage();
            int totalPage = pageInfo.getTotalPageSize();
            ToastUtil.logDebug("totalPage= " + totalPage + "    currentPage= " + currentPage);
            if (pageInfo != null && currentPage < totalPage) {
                pageNo = currentPage + 1;
            } else {
                ToastUtil.showToast(getActivity(), "没有更多了");
                return;
            }
        }

        loading = true;
        HttpParams params = new HttpParams();
        // loginId is sent only when a user is logged in; the list is requested either way.
        if (UserSession.isLoggedIn()) {
            params.put("forumTopicVo.loginId", UserSession.getUserId());
        }

        // The page number is sent as a string, while listType goes out as an int. A listType of -1
        // means the "type" argument was missing.
        params.put("page.currentPage", String.valueOf(pageNo));
        params.put("forumTopicVo.sortValue", listType);

        ToastUtil.logDebug(params.toString());

        PostRequest req = (PostRequest) RequestFactory.userRequest("https://www.careerapp.example/app/forumTopic/list").tag(NewestTopicListFragment1.class).params(params);

        req.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                Gson gson = new Gson();
                ResTopicList entityData = gson.fromJson(result, ResTopicList.class);
                if (entityData != null) {
                    if (entityData.isSuccess()) {
                        TopicEntity entity = entityData.getEntity();
                        // Updated on every successful reply, even one with no topics, so load-more
                        // checks against the latest page counts.
                        pageInfo = entity.getPage();
                        List<TopicVo> vos = entity.getForumTopicVoList();
                        if (vos != null && vos.size() > 0) {
                            if (ADD_MODE == LOAD_REFRESH) {
                                // A refresh replaces the list, while a load-more appends after the
                                // existing items.
                                topics.clear();
                            }
                            topics.addAll(vos);
                            adapter.notifyDataSetChanged();
                            // Content is shown only after items arrive, so an empty or failed
                            // first load leaves the error layout in place.
                            showContent();
                        } else {
                            showEmptyView();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), entityData.getMessage());
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                showEmptyView();
            }

            @Override
            public void handleAfter(@Nullable String message, @Nullable Exception e) {
                super.handleAfter(message, e);
                // Clears the flag that loadTopics set, which lets the next call send a request.
                loading = false;
            }
        });
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exp1);
        initViews();
        initAdapter();
        // No load happens here. The first request waits for onFragmentStartLazy, so listType is
        // set before it is sent as the sort value.
        initListeners();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        Bundle bundle = getArguments();
        // Without arguments the method returns before any load, and listType keeps its field
        // default of 0.
        if (bundle == null) return;
        listType = bundle.getInt("type", -1);
        ToastUtil.logDebug("onFragmentStartLazy type = " + listType);
        loadTopics(LOAD_REFRESH);
    }
}
