/*
 * Shows the signed-in user's paged list of collected topics and lets the user delete them, either
 * one at a time from a swipe-revealed row or in bulk from an edit mode. Once lazy view creation
 * has bound the views, the first page is requested, and refresh and load-more gestures request
 * more pages. Each JSON response is parsed and appended to one shared LinkedList, which backs both
 * a swipe adapter (normal mode) and a checkbox adapter (edit mode); the edit button swaps which
 * adapter the ListView uses. Selection lives in each TopicVo's extra select flag, and the
 * delete-count and select-all labels are recomputed from it after every change. A successful
 * delete reloads page 1.
 */
package com.valtador.app.fragment.mycollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.valtador.app.base.BaseFragment;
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

/**
 * <pre>
 *     desc   : 我的-话题收藏列表
 * </pre>
 */

public class CollectTopic extends BaseFragment  {
    /**
     * Request modes passed to loadTopics: REFRESH_TYPE resets to page 1 and replaces the list,
     * while LOAD_MORE_TYPE moves to the next page and appends to it.
     */
    private static final int REFRESH_TYPE = 1;
    private static final int LOAD_MORE_TYPE = 2;
    private ImageButton backButton;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private TextView editButton;
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteAllButton;
    /**
     * Both adapters are built over the same topicList reference, so a change to the list or to an
     * item's select flag is seen by whichever adapter is currently attached.
     */
    private SwipeAdapter swipeAdapter;
    private SelectAdapter selectAdapter;
    /**
     * Single backing store for every row shown. It is created in initData and must exist before
     * setupList builds the adapters. clearData sets it to null.
     */
    private LinkedList<TopicVo> topicList;
    /**
     * 是否处于编辑模式
     */
    private boolean editing = false;
    /**
     * 是否全选
     */
    private boolean allSelected = false;
    /**
     * Filled from the select flags only when bulk delete is pressed. It is cleared on a refresh
     * and when edit mode is exited.
     */
    private List<TopicVo> selectedList;
    /**
     * Comma-joined ids sent as the delete request's topicId parameter. It is built by appending,
     * so it has a trailing comma.
     */
    private String selectedIds = "";
    /**
     * One-based index of the last page requested. A refresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Server-reported page count, kept at least 1 by parseTopics. Load-more stops once page would
     * exceed it.
     */
    private int totalPages = 1;

    /**
     * Wires both adapters to topicList, attaches the swipe adapter first (normal mode), resets the
     * delete label to a count of zero, and starts the first load.
     */
    private void setupList() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#3272F1"));
        swipeAdapter = new SwipeAdapter(getActivity(), topicList);
        selectAdapter = new SelectAdapter(getActivity(), topicList);
        listView.setAdapter(swipeAdapter);
        deleteAllButton.setText("删除(0)");
        // The first load is posted with a 50 ms delay rather than run inline, so it begins from
        // the message queue after setup returns and the spinner is switched on just before the
        // request.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                loadTopics(REFRESH_TYPE);
            }
        }, 50);
        // A plain item click opens the detail screen with the whole TopicVo as the "item" extra.
        // The swipe row's own click handler, by contrast, passes only the topic id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicVo TopicVo = topicList.get(position);
                Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                intent.putExtra("item", TopicVo);
                startActivity(intent);
            }
        });
    }

    /**
     * Hooks gestures and buttons to the load, edit, select-all and delete flows. The gestures come
     * from two refresh containers: swipeRefresh is the one shown in the empty state, and
     * refreshLayout wraps the list and also reports load-more.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Pulling either container triggers the same page-1 reload. Each container's indicator is
        // stopped in loadTopics' handleAfter.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(REFRESH_TYPE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(REFRESH_TYPE);
            }
        });
        // Fired by RefreshLayout when the user scrolls to the end. loadTopics decides whether
        // another page exists.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadTopics(LOAD_MORE_TYPE);
            }
        });
        // Toggles edit mode. Entering swaps in the checkbox adapter and shows the bulk-action bar.
        // Leaving restores the swipe adapter and wipes every trace of selection: the list, ids,
        // label, select-all state and each item's flag.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (editing) {
                        editing = false;
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);
                        // The adapter is swapped back before the flags are cleared. The loop below
                        // resets the flags so that re-entering edit mode starts with nothing
                        // checked.
                        listView.setAdapter(swipeAdapter);
                        swipeAdapter.notifyDataSetChanged();
                        selectedList.clear();
                        selectedIds = "";
                        deleteAllButton.setText("删除(0)");
                        allSelected = false;
                        selectAllButton.setText("全选");
                        int length = topicList.size();
                        for (int i = 0; i < length; i++) {
                            topicList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        editing = true;
                        editButton.setText("完成");
                        editLayout.setVisibility(View.VISIBLE);
                        // Entering edit mode keeps any existing select flags and only changes the
                        // adapter and the bar's visibility.
                        listView.setAdapter(selectAdapter);
                        selectAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sets every item's select flag to the opposite of allSelected, then updates the button
        // text to match.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (allSelected) {
                        allSelected = false;
                        selectAllButton.setText("全选");
                        int length = topicList.size();
                        for (int i = 0; i < length; i++) {
                            topicList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;
                        selectAllButton.setText("取消全选");
                        int length = topicList.size();
                        for (int i = 0; i < length; i++) {
                            topicList.get(i).setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    // The count is recomputed from the flags rather than taken as size or 0, so
                    // the label always reflects the actual flags. For example, select-all on 20
                    // rows gives "删除(20)".
                    int length = topicList.size();
                    int count = 0;
                    for (int i = 0; i < length; i++) {
                        if (topicList.get(i).isExtra_isSelect()) {
                            count++;
                        }
                    }
                    deleteAllButton.setText("删除(" + count + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Gathers every flagged item into selectedList and selectedIds, then issues a single
        // delete request only if at least one item is flagged.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int length = topicList.size();
                    for (int i = 0; i < length; i++) {
                        if (topicList.get(i).isExtra_isSelect()) {
                            selectedList.add(topicList.get(i));
                            // For flagged items with ids 7 and 9, this builds "7,9,".
                            selectedIds += topicList.get(i).getId() + ",";
                        }
                    }
                    if (selectedList.size() > 0) {
                        deleteCollect(selectedIds, -1, selectedList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up every view from the layout set in onCreateViewLazy. It must run before setupList
     * and setListeners, which use these fields.
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        editButton = (TextView) findViewById(R.id.edit);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteAllButton = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * Creates the shared list and selection list. These must exist before setupList hands
     * topicList to the adapters, otherwise both adapters would hold null.
     */
    private void initData() {
        initState();
        topicList = new LinkedList<>();
        selectedList = new ArrayList<>();
    }

    private void onReady() {
    }

    /**
     * Cancels in-flight requests and releases the lists when the view is torn down.
     */
    private void clearData() {
        // Both loadTopics and deleteCollect tag their requests with this fragment, so this call
        // cancels any of them still pending.
        OkHttpUtils.getInstance().cancelTag(this);
        if (topicList != null) {
            topicList.clear();
            topicList = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }


    /**
     * Lazy view teardown. clearData runs inside its own try so that any exception from it is only
     * logged.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs list setup before the listeners. Any exception is logged so that view creation still
     * completes.
     */
    protected void onSetupViews() {
        try {
            setupList();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    /**
     * Lazy view creation. The order is layout, then view lookup, then data creation, then list
     * setup and listeners, and each step depends on the one before it.
     */
    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.activity_center_mytopic_list);
        try {
            bindViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onSetupViews();
    }

    /**
     * Requests one page for the user and routes the result. On success the body goes to
     * parseTopics. On failure a load-more page is rolled back and the network-error empty state is
     * shown. Afterwards, the indicator that matches the type is stopped.
     */
    private void loadTopics(final int type) {
        if (type == REFRESH_TYPE) {
            page = 1;
        } else if (type == LOAD_MORE_TYPE) {
            // For example, with totalPages 3 and page 3, load-more makes page 4, which is greater
            // than 3, so the spinner stops and no request is sent.
            page++;
            if (page > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Posts userId, page.currentPage and page.pageSize as form parameters, and tags the
        // request with this fragment so that clearData can cancel it.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.jobs.example/app/uc/actcollect").tag(this)
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", String.valueOf(page))
                .params("page.pageSize", String.valueOf(pageSize));
        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleSuccess(String response, Call call, Response raw) {
                try {
                    // If parsing throws (for example on malformed JSON), the exception is caught
                    // here and the empty state is shown with the collect-prompt tip.
                    parseTopics(response, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState("想重新找回我可以来这里，快去关注我吧");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Undoes the increment made before the request, so the next load-more retries the
                // same page.
                if (type == LOAD_MORE_TYPE) {
                    page--;
                }
                showEmptyState("网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String error, @Nullable Exception e) {
                if (type == REFRESH_TYPE) {
                    swipeRefresh.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (type == LOAD_MORE_TYPE) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request1) {

            }
        });
    }

    /**
     * Shows the empty-state view, with a "go see topics" button that opens the news list at index
     * 2, whenever topicList has no items. In that case it also hides the edit button and forces
     * normal mode. Otherwise it only makes the edit button visible.
     */
    private void showEmptyState(String tip) {
        if (topicList.size() < 1) {
            swipeRefresh.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.no_data_collect_icon);
            // Two texts are set in a row. The tip passed in is applied last.
            progressView.setText("老司机的分享,岂能错过");
            progressView.setText(tip);
            progressView.setButton("去看话题", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
            });

            // Only the network-failure tip sets a second button, labelled "再试试", which starts a
            // page-1 reload with the spinner on.
            if ("网络累了，想歇歇~".equals(tip)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefresh.setRefreshing(true);
                        loadTopics(REFRESH_TYPE);
                    }
                });
            }

            // An empty list leaves nothing to edit, so the edit flag, its label and the bulk bar
            // are reset here.
            editButton.setVisibility(View.GONE);
            editing = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the response with Gson. When the success flag and both nested entity and page
     * objects are present, it stores the page count, applies the items, hides the empty view and
     * then re-evaluates the empty state.
     */
    private void parseTopics(String result, int type) {
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
        if (publicEntity != null && publicEntity.isSuccess()) {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {
                    // A page count below 1 (for example 0 for a user with no collections) is
                    // raised to 1. The next load-more then computes 2 > 1 and stops.
                    totalPages = pageEntity.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    showTopics(totalEntity, type);
                    // The empty view is hidden first. showEmptyState then shows it again only if
                    // the list is still empty after the items are applied.
                    swipeRefresh.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyState("老司机的分享,岂能错过");
                }
            }
        } else {
            showEmptyState("老司机的分享,岂能错过");
        }
    }

    /**
     * Applies a page to topicList. A refresh first clears the list and selection state, and a
     * load-more appends. Afterwards both adapters are notified and the delete count and select-all
     * state are recomputed from the flags.
     */
    private void showTopics(TotalEntity totalEntity, int type) {
        // On a refresh the old rows and any pending selection are dropped, so a reload after
        // delete starts from a clean state.
        if (type == REFRESH_TYPE) {
            topicList.clear();
            selectedList.clear();
            selectedIds = "";
            deleteAllButton.setText("删除(0)");
        }
        List<TopicVo> TopicVoList = totalEntity.getFavForumTopicList();
        if (TopicVoList != null && TopicVoList.size() > 0) {
            topicList.addAll(TopicVoList);
        }
        // Both adapters are notified because they share topicList and only one of them is attached
        // at a time.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        if (type == REFRESH_TYPE) {
            listView.setSelection(0);
        }
        // The select-all state is derived from whether every row is flagged. An empty list gives 0
        // == 0, so allSelected becomes true with the "取消全选" label.
        int length = topicList.size();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (topicList.get(i).isExtra_isSelect()) {
                count++;
            }
        }
        deleteAllButton.setText("删除(" + count + ")");
        if (length == count) {
            allSelected = true;
            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    /**
     * Sends the id string as topicId along with the user id. On a success response it shows a
     * toast and reloads page 1, which rebuilds topicList from the server.
     */
    private void deleteCollect(String ids, final int position, final List<TopicVo> list) {
        refreshLayout.setRefreshing(true);
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.jobs.example/app/ajax/ubr/addUbr").tag(this)
                .params("topicId", String.valueOf(ids))
                .params("userId", UserSession.getUserId());
        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleSuccess(String response, Call call, Response raw) {
                try {
                    Gson gson = new Gson();
                    PublicEntity publicEntity = gson.fromJson(response, PublicEntity.class);
                    // Rows are not removed locally. The list changes only through the page-1
                    // reload that follows.
                    if (publicEntity != null && publicEntity.isSuccess()) {
                        ToastUtil.showToast(getActivity(), "删除成功");
                        refreshLayout.setRefreshing(true);
                        loadTopics(REFRESH_TYPE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "系统繁忙");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
            }
            @Override
            public void handleAfter(@Nullable String error, @Nullable Exception e) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Normal-mode adapter. Each row is a SwipeRevealLayout whose front shows the topic and whose
     * hidden side offers "stick to top" and delete.
     */
    class SwipeAdapter extends BaseAdapter {
        private LinkedList<TopicVo> topics;
        private Context context;
        private final com.chauthai.swipereveallayout.ViewBinderHelper swipeHelper;
        private ArrayList<String> openIds;

        public SwipeAdapter(Context context, LinkedList<TopicVo> topics) {
            this.context = context;
            swipeHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
            // With open-only-one set, the ViewBinderHelper closes a previously opened row when
            // another row is swiped open.
            swipeHelper.setOpenOnlyOne(true);
            this.topics = topics;
            openIds = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return  topics != null ? topics.size() : 0;
        }

        /**
         * Returns the position itself, not the TopicVo. Callers must index topics to get the item.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard view recycling: a new row is inflated and its holder is cached in the tag only
         * when convertView is null. Exceptions during binding are logged, and the view is still
         * returned.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                SwipeHolder holder;
                if (convertView == null) {
                    holder = new SwipeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mytopic_listview_swipe, null);
                    initHolder(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SwipeHolder) convertView.getTag();
                }
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Fills one recycled row. Every visibility is set explicitly on both branches, so that
         * state from a previous item does not leak into a reused view.
         */
        private void bindItem(final int position, View convertView, SwipeHolder holder) {
            // The divider is hidden only under the last row. For example, with 5 items, position 4
            // has no divider.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final TopicVo topic = topics.get(position);
            ImageLoader2.loadImage(context, topic.getImgList(), holder.imgUrl, R.drawable.x_img_url_error_news);
            holder.nameText.setText(String.valueOf(topic.getTitle()));
            holder.dateText.setText(String.valueOf(topic.getCreateDateStr()));
            // At most three meta labels are shown. Lists with 3 or more entries take the last
            // branch and use only the first three.
            List<MetaVo> metalist = topic.getMetalist();
            if (metalist != null && metalist.size() > 0) {
                int metasize = metalist.size();
                if (metasize == 1) {
                    // Each title is trimmed before the emptiness check, so a blank-only title
                    // hides its label. A null title would throw here, and getView would log it.
                    if (!TextUtils.isEmpty(metalist.get(0).getTitle().trim())) {
                        holder.meta1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta1Text.setVisibility(View.GONE);
                    }
                    holder.meta2Text.setVisibility(View.GONE);
                    holder.meta3Text.setVisibility(View.GONE);
                    holder.meta1Text.setText(String.valueOf(metalist.get(0).getTitle().trim()));
                } else if (metasize == 2) {
                    if (!TextUtils.isEmpty(metalist.get(0).getTitle().trim())) {
                        holder.meta1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta1Text.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(metalist.get(1).getTitle().trim())) {
                        holder.meta2Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta2Text.setVisibility(View.GONE);
                    }
                    holder.meta3Text.setVisibility(View.GONE);
                    holder.meta1Text.setText(String.valueOf(metalist.get(0).getTitle().trim()));
                    holder.meta2Text.setText(String.valueOf(metalist.get(1).getTitle().trim()));
                } else {
                    if (!TextUtils.isEmpty(metalist.get(0).getTitle().trim())) {
                        holder.meta1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta1Text.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(metalist.get(1).getTitle().trim())) {
                        holder.meta2Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta2Text.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(metalist.get(2).getTitle().trim())) {
                        holder.meta3Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta3Text.setVisibility(View.GONE);
                    }
                    holder.meta1Text.setText(String.valueOf(metalist.get(0).getTitle()));
                    holder.meta2Text.setText(String.valueOf(metalist.get(1).getTitle()));
                    holder.meta3Text.setText(String.valueOf(metalist.get(2).getTitle()));
                }

            } else {
                holder.meta1Text.setVisibility(View.GONE);
                holder.meta2Text.setVisibility(View.GONE);
                holder.meta3Text.setVisibility(View.GONE);
            }

            // Opens the detail screen with only the topic id as the extra.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicVo topic = topics.get(position);
                    ToastUtil.logDebug("TopicVo = " + topic.toString());
                    Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                    intent.putExtra("topicId", topic.getTopicId());
                    startActivity(intent);
                }
            });
            // Moves the tapped topic to the head of the shared list, in memory only; no request is
            // sent.
            holder.stickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Open-state is keyed by position, so open rows are closed and forgotten
                        // before the list is reordered, which keeps a stale open state off the row
                        // that shifts into that position.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        topics.remove(position);
                        topics.addFirst(topic);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Deletes this single topic through the same request used for bulk delete, passing its
            // id as the id string.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        deleteCollect(String.valueOf(topic.getId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Registers the row with the helper under its position as the key, which lets the
            // helper restore or close the row's open state when the view is recycled.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }

        /**
         * Caches the row's child views once, when the row is inflated. The position argument is
         * not read.
         */
        private void initHolder(int position, View convertView, SwipeHolder holder) {
            holder.fullLayout = (LinearLayout) convertView.findViewById(R.id.full_layout);
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.typeText = (TextView) convertView.findViewById(R.id.type);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.meta1Text = (TextView) convertView.findViewById(R.id.meta1_tv);
            holder.meta2Text = (TextView) convertView.findViewById(R.id.meta2_tv);
            holder.meta3Text = (TextView) convertView.findViewById(R.id.meta3_tv);
        }

        class SwipeHolder {
            LinearLayout fullLayout;
            SwipeRevealLayout swipeLayout;
            TextView stickButton;
            TextView deleteButton;
            LinearLayout aboveLayout;
            ImageView imgUrl;
            TextView typeText;
            TextView nameText;
            TextView dateText;
            TextView meta1Text;
            TextView meta2Text;
            TextView meta3Text;
            View divider;
        }
    }

    /**
     * Edit-mode adapter. Each row shows a selection icon, and tapping the row toggles that topic's
     * select flag and updates the fragment's bulk-action labels directly.
     */
    private class SelectAdapter extends BaseAdapter {
        private LinkedList<TopicVo> topics;
        private Context context;

        public SelectAdapter(Context context, LinkedList<TopicVo> topics) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                SelectHolder holder;
                if (convertView == null) {
                    holder = new SelectHolder();
                    // Inflated against the parent without attaching, so the row's layout
                    // parameters come from the ListView.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect_topic, parent, false);
                    initHolder(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SelectHolder) convertView.getTag();
                }
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Binds text, image and meta labels the same way as the swipe adapter, then sets the icon
         * from the item's select flag and installs the toggle handler.
         */
        private void bindItem(int position, View convertView, final SelectHolder holder) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final TopicVo topic = topics.get(position);
            ImageLoader2.loadImage(context, topic.getImgList(), holder.imgUrl, R.drawable.x_img_url_error_news);
            holder.nameText.setText(String.valueOf(topic.getTitle()));
            holder.dateText.setText(String.valueOf(topic.getCreateDateStr()));
            List<MetaVo> metalist = topic.getMetalist();
            if (metalist != null && metalist.size() > 0) {
                int metasize = metalist.size();
                if (metasize == 1) {
                    if (!TextUtils.isEmpty(metalist.get(0).getTitle().trim())) {
                        holder.meta1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta1Text.setVisibility(View.GONE);
                    }
                    holder.meta2Text.setVisibility(View.GONE);
                    holder.meta3Text.setVisibility(View.GONE);
                    holder.meta1Text.setText(String.valueOf(metalist.get(0).getTitle().trim()));
                } else if (metasize == 2) {
                    if (!TextUtils.isEmpty(metalist.get(0).getTitle().trim())) {
                        holder.meta1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta1Text.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(metalist.get(1).getTitle().trim())) {
                        holder.meta2Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta2Text.setVisibility(View.GONE);
                    }
                    holder.meta3Text.setVisibility(View.GONE);
                    holder.meta1Text.setText(String.valueOf(metalist.get(0).getTitle().trim()));
                    holder.meta2Text.setText(String.valueOf(metalist.get(1).getTitle().trim()));
                } else {
                    if (!TextUtils.isEmpty(metalist.get(0).getTitle().trim())) {
                        holder.meta1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta1Text.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(metalist.get(1).getTitle().trim())) {
                        holder.meta2Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta2Text.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(metalist.get(2).getTitle().trim())) {
                        holder.meta3Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.meta3Text.setVisibility(View.GONE);
                    }
                    holder.meta1Text.setText(String.valueOf(metalist.get(0).getTitle()));
                    holder.meta2Text.setText(String.valueOf(metalist.get(1).getTitle()));
                    holder.meta3Text.setText(String.valueOf(metalist.get(2).getTitle()));
                }
            } else {
                holder.meta1Text.setVisibility(View.GONE);
                holder.meta2Text.setVisibility(View.GONE);
                holder.meta3Text.setVisibility(View.GONE);
            }
            // The icon is refreshed on every bind because rows are recycled, and a reused row may
            // still show the previous item's state.
            if (topic.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }
            // Toggles the flag on the captured topic and updates only this row's icon, without
            // calling notifyDataSetChanged.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (topic.isExtra_isSelect()) {
                            topic.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            topic.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }
                        // Recomputes the selected count across the whole list after each tap. For
                        // example, selecting the last unselected row in a list of 4 gives 4 == 4,
                        // which switches the button to "取消全选".
                        int length = topics.size();
                        int count = 0;
                        for (int i = 0; i < length; i++) {
                            if (topics.get(i).isExtra_isSelect()) {
                                count++;
                            }
                        }
                        deleteAllButton.setText("删除(" + count + ")");
                        if (length == count) {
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

        private void initHolder(int position, View convertView, SelectHolder holder) {
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.meta1Text = (TextView) convertView.findViewById(R.id.meta1_tv);
            holder.meta2Text = (TextView) convertView.findViewById(R.id.meta2_tv);
            holder.meta3Text = (TextView) convertView.findViewById(R.id.meta3_tv);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        class SelectHolder {
            LinearLayout aboveLayout;
            LinearLayout selectLayout;
            ImageView selectIcon;
            ImageView imgUrl;
            TextView nameText;
            TextView dateText;
            TextView meta1Text;
            TextView meta2Text;
            TextView meta3Text;
            View divider;
        }
    }

    private void initState() {

    }
}
