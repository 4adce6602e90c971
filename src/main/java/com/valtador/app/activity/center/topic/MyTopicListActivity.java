/*
 * Shows the signed-in user's collected topics as a paged list with pull-to-refresh and load-more.
 * The list has two modes: a swipe mode, where each row reveals pin and delete actions, and a
 * multi-select mode for batch deletion. loadTopics posts the page request, handleListResponse
 * parses the reply, and appendTopics merges it into topicList. Both adapters hold that same list
 * instance, so one pair of notifyDataSetChanged calls refreshes whichever adapter is attached.
 * Selection lives on each TopicVo's select flag, and every selection path recounts it to keep the
 * delete label and allSelected in step. findViews and initData run in onCreate, before onStart,
 * because initAdapters needs the views and topicList.
 */
package com.valtador.app.activity.center.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.home.NewTopicDetailActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.myjob.PublicEntity;
import com.valtador.app.bean.center.myjob.TotalEntity;
import com.valtador.app.bean.common.MetaVo;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.topic.detail.TopicVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyTopicListActivity extends GdhBaseActivity {

    private ImageButton backButton;

    /**
     * Swipe container around the empty-state ProgressView. It is made visible only when topicList
     * is empty, and its pull gesture reloads page 1.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    /**
     * Wraps listView and provides both the pull-to-refresh callback and the load-more callback
     * bound in bindListeners.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;

    private TextView editButton;
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteButton;

    /**
     * Both adapters are built over the same topicList instance. Only one is attached at a time,
     * chosen by editMode.
     */
    private SwipeTopicAdapter swipeAdapter;
    private SelectTopicAdapter selectAdapter;
    /**
     * A LinkedList because the pin action in SwipeTopicAdapter calls addFirst on it.
     * releaseResources sets it to null.
     */
    private LinkedList<TopicVo> topicList;
    /**
     * Rebuilt from the select flags each time the delete button is clicked. It is cleared on every
     * page-1 load and when edit mode is left.
     */
    private List<TopicVo> selectedList;

    private boolean editMode = false;
    /**
     * Mirrors whether every row's flag is set, which decides what the select-all button does on
     * its next click.
     */
    private boolean allSelected = false;
    /**
     * Comma-terminated id list sent on batch delete. For example, rows with ids 7 and 9 give
     * "7,9,".
     */
    private String selectedIds = "";

    /**
     * 1-based page index sent with each request. totalPage comes from the server, clamped to at
     * least 1, and caps load-more.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPage = 1;
    private static final int MODE_REFRESH = 1;      // swipe refresh
    private static final int MODE_LOAD_MORE = 2;    // load more

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_mytopic_list);
        try {
            findViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            initAdapters();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * handle topic list
     */
    private void handleListResponse(String resultStr, int mode) {
        Gson gson = new Gson();
        PublicEntity result = gson.fromJson(resultStr, PublicEntity.class);
        if (result == null || !result.isSuccess()) {
            showEmptyState("想掌握公司最新动态，那就快去关注公司吧");
            return;
        }
        TotalEntity totalEntity = result.getEntity();
        if (totalEntity == null)
            return;
        PageEntity pageEntity = totalEntity.getPage();
        if (pageEntity != null) {
            totalPage = pageEntity.getTotalPageSize();
            // Clamping keeps load-more bounded. For example, a server value of 0 becomes 1, so a
            // load-more from page 1 tries page 2, finds 2 > 1 and stops.
            if (totalPage < 1)
                totalPage = 1;
            appendTopics(totalEntity, mode);

            // The empty views are hidden first, then showEmptyState re-shows them only if
            // topicList is still empty after the append. An empty first page therefore ends in the
            // empty state.
            emptyRefreshLayout.setVisibility(View.GONE);
            progressView.gone();
            showEmptyState("想掌握公司最新动态，那就快去关注公司吧");
        }
    }

    /**
     * show empty state
     */
    private void showEmptyState(String text) {
        if (topicList.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);

            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.no_data_collect_icon);
            progressView.setText("老司机的分享,岂能错过");
            // This second setText replaces the first one, so the caller's text is what appears.
            progressView.setText(text);
            progressView.setButton("去看话题", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent mIntent = new Intent(context, NewsListActivity.class);
                    mIntent.putExtra("index", 2);
                    startActivity(mIntent);
                }
            });

            // Only the exact text passed by handleFailure in loadTopics re-registers the button
            // with the retry label. That listener starts the empty-layout spinner and reloads page
            // 1.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadTopics(MyTopicListActivity.MODE_REFRESH);
                    }
                });
            }

            // With no rows there is nothing to edit, so the edit button is hidden. The edit flag,
            // its label and the edit bar are reset here as well.
            editButton.setVisibility(View.GONE);

            /*初始化编辑状态:编辑按钮显示删除，编辑栏隐藏*/
            editMode = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * init adapters
     */
    private void initAdapters() {
        // The adapter is picked from editMode because onStart can run again after the user has
        // switched modes.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));

        swipeAdapter = new SwipeTopicAdapter(MyTopicListActivity.this, topicList);
        selectAdapter = new SelectTopicAdapter(MyTopicListActivity.this, topicList);
        listView.setAdapter(editMode ? selectAdapter : swipeAdapter);
        deleteButton.setText("删除(0)");

        // Posting the first load through the view's message queue, 50 ms later, starts the spinner
        // and request after onStart returns rather than inside it.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadTopics(MODE_REFRESH);
            }
        }, 50);

        // Opens the detail screen with the whole TopicVo under "item". Swipe rows also set their
        // own click on aboveLayout, which passes only the topicId.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicVo topicVo = topicList.get(position);
                Intent intent = new Intent(MyTopicListActivity.this, NewTopicDetailActivity.class);
                intent.putExtra("item", topicVo);
                startActivity(intent);
            }
        });
    }

    /**
     * bind listeners
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both pull gestures perform the same page-1 reload, and handleAfter stops both spinners
        // for refresh mode.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(MODE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(MODE_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadTopics(MODE_LOAD_MORE);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Leaving edit mode reattaches the swipe adapter and wipes all selection
                    // state, including every row flag. Swipe mode therefore never carries hidden
                    // selections into the next edit session.
                    if (editMode) {
                        editMode = false;
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);

                        listView.setAdapter(swipeAdapter);
                        swipeAdapter.notifyDataSetChanged();

                        selectedList.clear();
                        selectedIds = "";
                        deleteButton.setText("删除(0)");

                        allSelected = false;
                        selectAllButton.setText("全选");

                        int size = topicList.size();
                        for (int i = 0; i < size; i++) {
                            topicList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        // Entering edit mode only swaps the adapter. The existing flags decide
                        // which rows start checked.
                        editMode = true;
                        editButton.setText("完成");
                        editLayout.setVisibility(View.VISIBLE);

                        listView.setAdapter(selectAdapter);
                        selectAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles every row's flag together, based on allSelected rather than on the
                    // current flags.
                    if (allSelected) {
                        allSelected = false;
                        selectAllButton.setText("全选");

                        int size = topicList.size();
                        for (int i = 0; i < size; i++) {
                            topicList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;
                        selectAllButton.setText("取消全选");

                        int size = topicList.size();
                        for (int i = 0; i < size; i++) {
                            topicList.get(i).setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();

                    // 计算 select's size
                    int size = topicList.size();
                    int count = 0;
                    for (int i = 0; i < size; i++) {
                        if (topicList.get(i).isExtra_isSelect()) {
                            count++;
                        }
                    }
                    deleteButton.setText("删除(" + count + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Rebuilds the selection from the flags at click time. For example, rows with
                    // ids 3 and 8 selected give selectedIds "3,8," and a 2-element selectedList.
                    // Nothing is sent when no row is selected.
                    selectedList.clear();
                    selectedIds = "";
                    int topicSize = topicList.size();
                    for (int i = 0; i < topicSize; i++) {
                        if (topicList.get(i).isExtra_isSelect()) {
                            selectedList.add(topicList.get(i));
                            selectedIds += (topicList.get(i).getId() + ",");
                        }
                    }
                    if (selectedList.size() > 0) {
                        // Passes -1 as the position because no single row is meant.
                        deleteTopics(selectedIds, -1, selectedList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * init data
     */
    private void initData() {
        // Runs in onCreate, before onStart, so initAdapters receives non-null lists.
        initEmptyState();
        topicList = new LinkedList<>();
        selectedList = new ArrayList<>();
    }

    /**
     * init empty state
     */
    private void initEmptyState() {

    }

    /**
     * init footer state
     */
    private void initFooter() {
    }

    /**
     * find views
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);

        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        editButton = (TextView) findViewById(R.id.edit);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteButton = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * release resources
     */
    private void releaseResources() {
        // Both loadTopics and deleteTopics tag their requests with this activity, so this call
        // cancels both kinds of request.
        OkHttpUtils.getInstance().cancelTag(this);

        if (topicList != null) {
            // Clears the shared instance that the adapters also hold, then drops this activity's
            // reference to it.
            topicList.clear();
            topicList = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }

    /**
     * load topic list
     */
    private void loadTopics(final int mode) {
        // Refresh always restarts at page 1. Load-more increments first, then stops the footer
        // spinner and returns if it has passed totalPage. For example, with totalPage 3, a
        // load-more from page 3 sets currentPage to 4 and returns. currentPage stays past the
        // limit, which keeps further load-more calls stopped until a refresh resets it.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            currentPage = currentPage + 1;
            if (currentPage > totalPage) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.service.example/app/uc/actcollect")
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", String.valueOf(currentPage))
                .params("page.pageSize", String.valueOf(pageSize));
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    // Any exception while parsing or applying the page falls back to the empty
                    // state, which only shows when no rows are held.
                    handleListResponse(result, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState("想重新找回我可以来这里，快去关注我吧");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Undoes the increment so a retry asks for the same page. For example, page 2 to 3
                // fails, currentPage returns to 2, and the next load-more requests 3 again.
                if (mode == MODE_LOAD_MORE) {
                    currentPage = currentPage - 1;
                }
                showEmptyState("网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String resultStr, @Nullable Exception e) {
                // Stops only the spinner that matches the mode that started this request.
                if (mode == MODE_REFRESH) {
                    emptyRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (mode == MODE_LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest baseRequest) {

            }
        });
    }

    /**
     * append topic list for list adapter
     */
    private void appendTopics(TotalEntity response, int mode) {
        // A page-1 load replaces the list and discards any selection, so stale ids never reach a
        // later delete.
        if (mode == MODE_REFRESH) {
            topicList.clear();     // reset data
            selectedList.clear();
            selectedIds = "";

            deleteButton.setText("删除(0)");
        }
        List<TopicVo> comments = response.getFavForumTopicList();
        if (comments != null && comments.size() > 0) {
            topicList.addAll(comments);
            // The edit button is revealed only when a page brought rows. It is never hidden here;
            // that happens in showEmptyState.
            editButton.setVisibility(View.VISIBLE);
        }
        // Both adapters are notified because either one may be the attached adapter.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();

        if (mode == MODE_REFRESH) {
            // After a refresh, the list scrolls back to the top so page 1 is in view.
            listView.setSelection(0);
        }

        // 计算 select's size
        int size = topicList.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (topicList.get(i).isExtra_isSelect()) {
                count++;
            }
        }
        deleteButton.setText("删除(" + count + ")");

        // With no rows, size and count are both 0, so this branch sets allSelected and the
        // cancel-all label.
        if (size == count) {
            allSelected = true;
            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    /**
     * 删除话题
     *
     * @param topicIds      话题id,以逗号分隔
     * @param position      删除单个话题的位置
     * @param selectedList  多选时,选中的话题列表
     */
    private void deleteTopics(final String topicIds, final int position, final List<TopicVo> selectedList) {
        // Shows the list spinner for the delete request. On a successful result it toasts and
        // reloads page 1, so both deleted and remaining rows come from the server. An unsuccessful
        // but parsed result shows no message.
        refreshLayout.setRefreshing(true);
        // topicIds goes out as a single parameter: one id for a swipe delete, or the
        // comma-terminated list for a batch delete.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.service.example/app/ajax/ubr/addUbr")
                .tag(this)
                .params("topicId", String.valueOf(topicIds))
                .params("userId", UserSession.getUserId());
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    PublicEntity entity = gson.fromJson(result, PublicEntity.class);
                    if (entity != null && entity.isSuccess()) {
                        ToastUtil.showToast(MyTopicListActivity.this, "删除成功");

                        refreshLayout.setRefreshing(true);
                        loadTopics(MODE_REFRESH);
                    }
                } catch (Exception e) {
                    // A parse or UI error in the success path is reported with a generic busy
                    // toast.
                    e.printStackTrace();
                    ToastUtil.showToast(MyTopicListActivity.this, "系统繁忙");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(MyTopicListActivity.this, "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * swipe adapter
     */
    class SwipeTopicAdapter extends BaseAdapter {

        class SwipeViewHolder {
            LinearLayout fullLayout;
            SwipeRevealLayout swipeLayout;
            TextView stickView;
            TextView deleteView;
            LinearLayout aboveLayout;
            ImageView imageView;
            TextView typeView;
            TextView nameView;
            TextView dateView;
            TextView meta1View;
            TextView meta2View;
            TextView meta3View;
            View dividerView;
        }

        private Context context;
        private LinkedList<TopicVo> topics;
        private final com.chauthai.swipereveallayout.ViewBinderHelper swipeHelper;
        private ArrayList<String> stateIds;

        public SwipeTopicAdapter(Context context, LinkedList<TopicVo> topics) {
            this.context = context;
            this.swipeHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
            swipeHelper.setOpenOnlyOne(true);
            this.topics = topics;
            this.stateIds = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return topics != null ? topics.size() : 0;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            SwipeViewHolder holder = null;
            try {
                if (view == null) {
                    holder = new SwipeViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_center_mytopic_listview_swipe, null);
                    findHolderViews(position, view, holder);
                    view.setTag(holder);
                    AutoUtils.autoSize(view);
                } else {
                    holder = (SwipeViewHolder) view.getTag();
                }
                bindItem(position, view, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private void bindItem(final int position, View view, final SwipeViewHolder holder) {
            // The last row hides its divider. For example, with 4 rows, position 3 shows no
            // divider.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            final TopicVo topic = topics.get(position);
            ImageLoader2.loadImage(this.context, topic.getImgList(), holder.imageView, R.drawable.x_img_url_error_news);
            holder.nameView.setText(String.valueOf(topic.getTitle()));
            holder.dateView.setText(String.valueOf(topic.getCreateDateStr()));

            // set meta tags
            List<MetaVo> metalist = topic.getMetalist();
            // Up to three meta tags are shown. With three or more tags, only the first three
            // titles are used. With none, all three views are hidden.
            if (metalist != null && metalist.size() > 0) {
                int mSize = metalist.size();
                if (mSize == 1) {
                    holder.meta1View.setVisibility(View.VISIBLE);
                    holder.meta2View.setVisibility(View.GONE);
                    holder.meta3View.setVisibility(View.GONE);
                    holder.meta1View.setText(String.valueOf(metalist.get(0).getTitle()));
                } else if (mSize == 2) {
                    holder.meta1View.setVisibility(View.VISIBLE);
                    holder.meta2View.setVisibility(View.VISIBLE);
                    holder.meta3View.setVisibility(View.GONE);
                    holder.meta1View.setText(String.valueOf(metalist.get(0).getTitle()));
                    holder.meta2View.setText(String.valueOf(metalist.get(1).getTitle()));
                } else {
                    holder.meta1View.setVisibility(View.VISIBLE);
                    holder.meta2View.setVisibility(View.VISIBLE);
                    holder.meta3View.setVisibility(View.VISIBLE);
                    holder.meta1View.setText(String.valueOf(metalist.get(0).getTitle()));
                    holder.meta2View.setText(String.valueOf(metalist.get(1).getTitle()));
                    holder.meta3View.setText(String.valueOf(metalist.get(2).getTitle()));
                }
            } else {
                holder.meta1View.setVisibility(View.GONE);
                holder.meta2View.setVisibility(View.GONE);
                holder.meta3View.setVisibility(View.GONE);
            }

            // Tapping the row body opens the detail screen by topicId. Because this is reassigned
            // on every bind, recycled rows always point at their current position.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicVo topicVo = topics.get(position);
                    ToastUtil.logDebug("TopicVo = " + topicVo.toString());
                    Intent intent = new Intent(MyTopicListActivity.this, NewTopicDetailActivity.class);
                    intent.putExtra("topicId", topicVo.getTopicId());
                    startActivity(intent);
                }
            });

            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Swipe states are keyed by position, and pinning shifts positions, so all
                        // rows are closed and forgotten before the reorder.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();

                        // 置顶: 移到列表最前
                        topics.remove(position);
                        topics.addFirst(topic);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();

                        // Deletes just this topic's id. The reload after a successful delete
                        // replaces the list.
                        deleteTopics(String.valueOf(topic.getId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Binding with the position string lets the helper restore the open or closed state
            // when a recycled view shows that position again.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }

        private void findHolderViews(final int position, View view, final SwipeViewHolder holder) {
            holder.fullLayout = (LinearLayout) view.findViewById(R.id.full_layout);
            holder.swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
            holder.stickView = (TextView) view.findViewById(R.id.stick);
            holder.deleteView = (TextView) view.findViewById(R.id.delete);

            holder.aboveLayout = (LinearLayout) view.findViewById(R.id.above_layout);
            holder.imageView = (ImageView) view.findViewById(R.id.img_url);
            holder.typeView = (TextView) view.findViewById(R.id.type);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.dateView = (TextView) view.findViewById(R.id.date);
            holder.dividerView = view.findViewById(R.id.divider);
            holder.meta1View = (TextView) view.findViewById(R.id.meta1_tv);
            holder.meta2View = (TextView) view.findViewById(R.id.meta2_tv);
            holder.meta3View = (TextView) view.findViewById(R.id.meta3_tv);
        }
    }

    /**
     * select adapter
     * <p>
     * 显示多选按钮
     */
    private class SelectTopicAdapter extends BaseAdapter {

        class SelectViewHolder {
            LinearLayout selectLayout;
            ImageView selectIcon;
            LinearLayout aboveLayout;
            ImageView imageView;
            TextView nameView;
            TextView dateView;
            TextView meta1View;
            TextView meta2View;
            TextView meta3View;
            View dividerView;
        }

        private Context context;
        private LinkedList<TopicVo> topics;

        public SelectTopicAdapter(Context context, LinkedList<TopicVo> topics) {
            this.context = context;
            this.topics = topics;
        }

        @Override
        public int getCount() {
            return topics != null ? topics.size() : 0;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            SelectViewHolder holder = null;
            try {
                if (view == null) {
                    holder = new SelectViewHolder();
                    // Inflating against the parent without attaching it lets the row get layout
                    // params from the ListView.
                    view = LayoutInflater.from(context).inflate(R.layout.item_my_collect_topic, viewGroup, false);
                    findHolderViews(position, view, holder);
                    view.setTag(holder);
                    AutoUtils.autoSize(view);
                } else {
                    holder = (SelectViewHolder) view.getTag();
                }
                bindItem(position, view, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private void bindItem(int position, View view, final SelectViewHolder holder) {
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            final TopicVo topic = topics.get(position);
            ImageLoader2.loadImage(this.context, topic.getImgList(), holder.imageView, R.drawable.x_img_url_error_news);
            holder.nameView.setText(String.valueOf(topic.getTitle()));
            holder.dateView.setText(String.valueOf(topic.getCreateDateStr()));

            // set meta tags
            List<MetaVo> metalist = topic.getMetalist();
            if (metalist != null && metalist.size() > 0) {
                int mSize = metalist.size();
                if (mSize == 1) {
                    holder.meta1View.setVisibility(View.VISIBLE);
                    holder.meta2View.setVisibility(View.GONE);
                    holder.meta3View.setVisibility(View.GONE);

                    holder.meta1View.setText(String.valueOf(metalist.get(0).getTitle()));
                } else if (mSize == 2) {
                    holder.meta1View.setVisibility(View.VISIBLE);
                    holder.meta2View.setVisibility(View.VISIBLE);
                    holder.meta3View.setVisibility(View.GONE);

                    holder.meta1View.setText(String.valueOf(metalist.get(0).getTitle()));
                    holder.meta2View.setText(String.valueOf(metalist.get(1).getTitle()));
                } else {
                    holder.meta1View.setVisibility(View.VISIBLE);
                    holder.meta2View.setVisibility(View.VISIBLE);
                    holder.meta3View.setVisibility(View.VISIBLE);

                    holder.meta1View.setText(String.valueOf(metalist.get(0).getTitle()));
                    holder.meta2View.setText(String.valueOf(metalist.get(1).getTitle()));
                    holder.meta3View.setText(String.valueOf(metalist.get(2).getTitle()));
                }
            } else {
                holder.meta1View.setVisibility(View.GONE);
                holder.meta2View.setVisibility(View.GONE);
                holder.meta3View.setVisibility(View.GONE);
            }
            // The icon is set from the flag on every bind, so recycled views never show another
            // row's state.
            if (topic.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }

            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles the flag and icon in place, without rebinding the list.
                        if (topic.isExtra_isSelect()) {
                            topic.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            topic.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }

                        // compute select's size
                        int size = topics.size();
                        int count = 0;
                        for (int i = 0; i < size; i++) {
                            if (topics.get(i).isExtra_isSelect()) {
                                count++;
                            }
                        }
                        deleteButton.setText("删除(" + count + ")");

                        if (size == count) {
                            allSelected = true;
                            selectAllButton.setText("取消全选");
                        } else {
                            allSelected = false;
                            selectAllButton.setText("全选");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void findHolderViews(final int position, View view, final SelectViewHolder holder) {
            holder.aboveLayout = (LinearLayout) view.findViewById(R.id.above_layout);
            holder.selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) view.findViewById(R.id.select);

            holder.imageView = (ImageView) view.findViewById(R.id.img_url);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.dateView = (TextView) view.findViewById(R.id.date);
            holder.meta1View = (TextView) view.findViewById(R.id.meta1_tv);
            holder.meta2View = (TextView) view.findViewById(R.id.meta2_tv);
            holder.meta3View = (TextView) view.findViewById(R.id.meta3_tv);
            holder.dividerView = view.findViewById(R.id.divider);
        }
    }
}
