/*
 * Shows a paged list of assessment records for the user id held by UserSession. Both list adapters
 * are backed by one shared LinkedList and can be swapped on the same ListView: one gives swipe
 * actions (pin to top, delete a single record), the other gives multi-select for bulk delete.
 * requestList fetches a page, handleListResponse parses it, and fillList merges the rows and
 * recounts the selection; showEmptyView falls back to an empty or error panel whenever the list
 * holds no rows. Selection lives on each entity's extra_isSelect flag, so both adapters and the
 * bottom edit bar read the same state, and a successful deleteAssess reloads from page 1.
 */
package com.valtador.app.activity.center.myassess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.assessment.NewAssessDetailActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.myassess.MyAssessEntity;
import com.valtador.app.bean.center.myassess.PublicEntity;
import com.valtador.app.bean.center.myassess.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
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
 *     desc   : 我的测评列表Activity
 * </pre>
 */
public class MyAssessListActivity extends GdhBaseActivity {

    /**
     * Request kind that resets paging to page 1 and replaces the list contents.
     */
    private static final int REFRESH_TYPE = 1;
    /**
     * Request kind that asks for the next page and appends its rows.
     */
    private static final int LOAD_TYPE = 2;
    // 顶部导航
    private ImageButton backButton;
    /**
     * Pull-to-refresh wrapper around the empty/error panel; it is made visible only while the list
     * has no rows.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    /**
     * Wraps the ListView and gives both pull-to-refresh and a load-more callback at the bottom.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;
    private TextView editButton;
    // 底部编辑
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteAllButton;
    // 数据列表
    private SwipeAdapter swipeAdapter;
    private SelectAdapter selectAdapter;
    /**
     * The one list both adapters hold by reference, so changing it and notifying either adapter
     * updates the view. LinkedList is used so a pinned row can be moved to the front with
     * addFirst.
     */
    private LinkedList<MyAssessEntity> entities;
    /**
     * Filled by the bulk delete button from the rows flagged as selected; emptied on refresh and
     * when edit mode is left.
     */
    private List<MyAssessEntity> selectedEntities;
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Ids of the selected rows joined with a trailing comma, for example ids 12 and 15 give
     * "12,15,"; sent as-is to the delete endpoint.
     */
    private String selectedIds = "";
    // 分页列表
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page count reported by the server, clamped to at least 1 so that load-more on an empty
     * result stops at once.
     */
    private int totalPages = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myassess_list);
        try {
            findViews();
            initData();
            setupListViews();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels requests tagged with this activity, then clears and nulls both lists.
            releaseData();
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 请求列表
     */
    private void requestList(int type) {
        // 刷新
        if (type == REFRESH_TYPE) {
            // A refresh always asks for the first page, whatever page was loaded last.
            currentPage = 1;
        }
        // 加载更多
        else if (type == LOAD_TYPE) {
            // The page is advanced before the check. For example, with totalPages 3 and
            // currentPage 3 it becomes 4, which is past the end, so only the loading footer is
            // stopped and no request is sent. currentPage stays 4 until the next refresh resets
            // it.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Tagging the request with the activity lets releaseData cancel it. The user id, page
        // number and page size (20) are sent as strings.
        RequestFactory.userRequest(ApiUrls.quizExpList)
                .tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            // Parsing and list filling run on the callback; any exception thrown
                            // there lands in the catch below.
                            handleListResponse(result, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The empty panel only appears if the list is currently empty; rows
                            // already shown stay in place.
                            showEmptyView("不知路在何方，测测就知道啦");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Rolls the page back so the next load-more asks for the same page again.
                        // For example, page 2 moves to 3, the request fails, and the page returns
                        // to 2.
                        if (type == LOAD_TYPE) {
                            currentPage--;
                        }
                        // Network failure text; showEmptyView turns this exact string into a retry
                        // button.
                        showEmptyView("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Stops the indicator that matches this request kind. A refresh can be
                        // started from either pull layout, so both spinners are stopped; load-more
                        // only stops the footer.
                        if (type == REFRESH_TYPE) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (type == LOAD_TYPE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * 处理列表请求
     */
    private void handleListResponse(String result, int type) {
        // A null result or a state other than "success" falls to the else branch, which shows the
        // empty panel.
        PublicEntity baseEntity = new Gson().fromJson(result, PublicEntity.class);
        if (baseEntity != null && "success".equals(baseEntity.getState())) {
            TotalEntity entity = baseEntity.getEntity();
            if (entity != null) {
                PageEntity pageEntity = entity.getPage();
                if (pageEntity != null) {
                    // The server page count is clamped here, so a reported 0 becomes 1.
                    totalPages = pageEntity.getTotalPageSize();
                    totalPages = totalPages < 1 ? 1 : totalPages;
                    // 设置列表内容
                    fillList(entity, type);
                    // Hides the empty panel and shows the edit button on any successful page.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    editButton.setVisibility(View.VISIBLE);
                    // Re-shows the empty panel and hides the edit button again only if the list is
                    // still empty, for example when a refresh returned no rows.
                    showEmptyView("不知路在何方，测测就知道啦");
                }
            }
        } else {
            // Reached for a null parse or a non-success state; it has no effect when rows are
            // already shown.
            showEmptyView("不知路在何方，测测就知道啦");
        }
    }

    /**
     * 显示空样式
     */
    private void showEmptyView(String content) {
        // Does nothing while rows exist, so an error during load-more keeps the current list.
        if (entities.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_assess);
            progressView.setText(content);
            // Default action: opens NewsListActivity with index 0 so the user can take an
            // assessment.
            progressView.setButton("去测评", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(MyAssessListActivity.this.context, NewsListActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            });
            // Only for the network-failure text, setButton is called again with a retry label and
            // an action that shows the spinner and re-runs a refresh.
            if ("网络累了，想歇歇~".equals(content)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        requestList(REFRESH_TYPE);
                    }
                });
            }
            // With no rows there is nothing to edit, so the edit button is hidden and the
            // edit-mode flag, label and bottom bar are reset.
            editButton.setVisibility(View.GONE);
            editMode = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置列表控件
     */
    private void setupListViews() {
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        // Both adapters get the same list reference; the swipe adapter is the one shown until edit
        // mode is entered.
        swipeAdapter = new SwipeAdapter(MyAssessListActivity.this, entities);
        selectAdapter = new SelectAdapter(MyAssessListActivity.this, entities);
        listView.setAdapter(swipeAdapter);
        // The delete button label always carries the selected count, starting at 0.
        deleteAllButton.setText("删除(" + 0 + ")");
        // The first load runs 50 ms later through the view's message queue, with the empty panel's
        // spinner shown while it is pending.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                requestList(REFRESH_TYPE);
            }
        }, 50);
    }

    /**
     * 事件监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pulling either the empty panel or the list triggers the same page-1 refresh.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(REFRESH_TYPE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(REFRESH_TYPE);
            }
        });
        // Load-more fetches the next page; requestList stops early once the last page has been
        // reached.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestList(LOAD_TYPE);
            }
        });
        // 编辑按钮
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Leaving edit mode puts the swipe adapter back, clears the pending selection
                    // and id string, resets both bottom buttons, and clears every row's flag so
                    // the checkboxes start empty the next time.
                    if (editMode) {
                        editMode = false;
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);
                        listView.setAdapter(swipeAdapter);
                        swipeAdapter.notifyDataSetChanged();
                        selectedEntities.clear();
                        selectedIds = "";
                        deleteAllButton.setText("删除(" + 0 + ")");
                        allSelected = false;
                        selectAllButton.setText("全选");
                        // 设置列表数据的选中标识为false
                        int size = entities.size();
                        for (int i = 0; i < size; i++) {
                            entities.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        // Entering edit mode only swaps in the select adapter and shows the bottom
                        // bar; row flags are left as they are.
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
        // 全选按钮（编辑底部）
        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 取消全选
                    if (allSelected) {
                        allSelected = false;
                        selectAllButton.setText("全选");
                        int size = entities.size();
                        for (int i = 0; i < size; i++) {
                            entities.get(i).setExtra_isSelect(false);
                        }
                    }
                    // 全选
                    else {
                        allSelected = true;
                        selectAllButton.setText("取消全选");
                        int size = entities.size();
                        for (int i = 0; i < size; i++) {
                            entities.get(i).setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    // Recounts from the flags rather than assuming all or none, so the label
                    // matches the rows; after this toggle it is either the row count or 0.
                    int countSelected = 0, size = entities.size();
                    for (int i = 0; i < size; i++) {
                        if (entities.get(i).isExtra_isSelect()) {
                            countSelected++;
                        }
                    }
                    deleteAllButton.setText("删除(" + countSelected + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 删除按钮（编辑底部）
        deleteAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Collects the flagged rows into selectedEntities and appends their ids to
                    // selectedIds. Neither is emptied first; they are reset by fillList on the
                    // refresh after a successful delete, or when edit mode is left.
                    int size = entities.size();
                    for (int i = 0; i < size; i++) {
                        if (entities.get(i).isExtra_isSelect()) {
                            // 列表中选中项的实体
                            selectedEntities.add(entities.get(i));
                            selectedIds = selectedIds + entities.get(i).getId() + ",";
                        }
                    }
                    if (selectedEntities.size() > 0) {
                        // A position of -1 marks a bulk delete; nothing is sent when no row is
                        // flagged.
                        deleteAssess(selectedIds, -1, selectedEntities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs the empty pre-init hook before the lists are created.
        onPreInit();
        entities = new LinkedList<>();
        selectedEntities = new ArrayList<>();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // Looks up every view this screen uses; each one must exist in the inflated layout or
        // later calls fail.
        backButton = (ImageButton) findViewById(R.id.back);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        editButton = (TextView) findViewById(R.id.edit);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteAllButton = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * 销毁数据
     */
    private void releaseData() {
        // Cancels every in-flight request tagged with this activity before the lists are dropped.
        OkHttpUtils.getInstance().cancelTag(this);
        if (entities != null) {
            entities.clear();
            entities = null;
        }
        if (selectedEntities != null) {
            selectedEntities.clear();
            selectedEntities = null;
        }
    }

    /**
     * 填充列表数据
     */
    private void fillList(TotalEntity entity, int type) {
        // 刷新时清空原有数据
        if (type == REFRESH_TYPE) {
            // A refresh clears the rows and any pending bulk-delete state, so stale ids are never
            // sent after a reload.
            entities.clear();
            selectedEntities.clear();
            selectedIds = "";
            deleteAllButton.setText("删除(" + 0 + ")");
        }
        // Load-more appends to the rows already shown; a null or empty page adds nothing.
        List<MyAssessEntity> quizExpList = entity.getQuizExpList();
        if (quizExpList != null && quizExpList.size() > 0) {
            entities.addAll(quizExpList);
        }
        // Both adapters are notified because both read the same list, whichever one is currently
        // attached.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        if (type == REFRESH_TYPE) {
            // Only a refresh scrolls back to the top; load-more keeps the current scroll position.
            listView.setSelection(0);
        }
        // Recounts the flagged rows to keep the delete label and the select-all state in line with
        // the data.
        int countSelected = 0, size = entities.size();
        for (int i = 0; i < size; i++) {
            if (entities.get(i).isExtra_isSelect()) {
                countSelected++;
            }
        }
        deleteAllButton.setText("删除(" + countSelected + ")");
        // Select-all is shown as active when every row is flagged. For example, 20 rows with 0
        // flagged give "全选", but an empty list gives 0 == 0 and so shows "取消全选".
        if (size == countSelected) {
            allSelected = true;
            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    /**
     * 自定义ListView适配器（侧滑删除）
     */
    private class SwipeAdapter extends BaseAdapter {
        private Context context;
        /**
         * Keeps the open or closed state of each swipe row, keyed by the string form of its
         * position.
         */
        private final ViewBinderHelper viewBinder;
        // 我的测评数据
        private LinkedList<MyAssessEntity> entities;

        public SwipeAdapter(Context context, LinkedList<MyAssessEntity> entities) {
            this.context = context;
            this.viewBinder = new ViewBinderHelper();
            // Opening one row's swipe menu closes any other row that is open.
            this.viewBinder.setOpenOnlyOne(true);
            this.entities = entities;
        }

        @Override
        public int getCount() {
            // Reads the adapter's own reference. After releaseData clears the shared list, this
            // returns 0.
            return entities != null ? entities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; the row code reads entities directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                SwipeHolder holder;
                // Inflates the row only when no recycled view is given. The holder caches the
                // child views in the view's tag, and AutoUtils.autoSize scales the new row once.
                if (convertView == null) {
                    holder = new SwipeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myassess_listview_swipe, null);
                    bindHolderViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SwipeHolder) convertView.getTag();
                }
                // Binding runs for new and recycled rows alike, so every listener and text is
                // replaced for the current position.
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * 绑定列表项
         */
        private void bindHolderViews(int position, View convertView, SwipeHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imageUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.typeText = (TextView) convertView.findViewById(R.id.type);
            holder.enterText = (TextView) convertView.findViewById(R.id.enter);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }

        /**
         * 绑定数据
         */
        private void bindItem(final int position, View convertView, final SwipeHolder holder) {
            // 末尾不显示分割线
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            final MyAssessEntity entity = entities.get(position);

            ImageLoader.loadImage(context, entity.getMobileLogo(), holder.imageUrl);
            holder.nameText.setText(entity.getQuizName());
            holder.typeText.setText(entity.getQuizTypeName());
            holder.dateText.setText(entity.getCreateDateStr());
            // 查看测评结果
            holder.enterText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the report screen with the record id, record type and report URL.
                    Intent intent = new Intent(MyAssessListActivity.this, MyAssessReportActivity.class);
                    intent.putExtra("assess_report_id", String.valueOf(entity.getId()));
                    intent.putExtra("assess_report_type", entity.getRecordType());
                    intent.putExtra("assess_report_url", String.valueOf(entity.getReportUrl()));
                    startActivity(intent);
                }
            });
            // 测评详情
            holder.aboveLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the quiz id, not the record id used for the report
                    // and for deletion.
                    Intent intent = new Intent(MyAssessListActivity.this, NewAssessDetailActivity.class);
                    intent.putExtra("assessId", String.valueOf(entity.getQuizId()));
                    startActivity(intent);
                }
            });
            // 滑动置顶
            holder.stickButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Pinning changes positions, and swipe states are keyed by position, so
                        // all rows are closed and their states dropped before the move. The pin
                        // only reorders the list on the device and sends no request. For example,
                        // pinning position 3 moves it to 0, and rows 0 to 2 shift to 1 to 3.
                        viewBinder.closeAll();
                        viewBinder.forgetAll();
                        entities.remove(position);
                        entities.addFirst(entity);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // 滑动删除
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Closes and forgets swipe states before the delete request. The list is
                        // not changed here; it is reloaded from page 1 once the server reports
                        // success.
                        viewBinder.closeAll();
                        viewBinder.forgetAll();
                        deleteAssess(String.valueOf(entity.getId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Registers this row's swipe layout under its position key so the binder can restore
            // or close it.
            viewBinder.bind(holder.swipeLayout, String.valueOf(position));
        }

        /**
         * ViewHolder模式绑定列表项
         */
        class SwipeHolder {
            /**
             * Cached child views for one swipe row; the menu buttons sit under the swipeable top
             * layout.
             */
            SwipeRevealLayout swipeLayout;
            // 滑动后的菜单功能
            TextView stickButton;
            TextView deleteButton;
            // 点击部分
            LinearLayout aboveLayout;
            ImageView imageUrl;
            TextView nameText;
            TextView typeText;
            TextView enterText;
            TextView dateText;
            View dividerView;
        }
    }

    /**
     * 自定义ListView适配器（选择删除）
     */
    class SelectAdapter extends BaseAdapter {
        /**
         * Same data as the swipe adapter, shown with a checkbox per row for bulk deletion.
         */
        private Context context;
        // 我的测评数据
        private LinkedList<MyAssessEntity> entities;

        public SelectAdapter(Context context, LinkedList<MyAssessEntity> entities) {
            this.context = context;
            this.entities = entities;
        }

        @Override
        public int getCount() {
            return entities != null ? entities.size() : 0;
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
                    // Inflates the row only when no recycled view is given, with the same holder
                    // caching and scaling as the swipe adapter.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myassess_listview_select, null);
                    bindHolderViews(position, convertView, holder);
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
         * 绑定列表项
         */
        private void bindHolderViews(int position, View convertView, SelectHolder holder) {
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imageUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.typeText = (TextView) convertView.findViewById(R.id.type);
            holder.enterText = (TextView) convertView.findViewById(R.id.enter);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }

        /**
         * 绑定数据
         */
        private void bindItem(int position, View convertView, final SelectHolder holder) {
            // 末尾不显示分割线
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // Reads the row from the shared list, so flags set here are seen by the activity's
            // bulk buttons.
            final MyAssessEntity entity = entities.get(position);

            ImageLoader.loadImage(context, entity.getMobileLogo(), holder.imageUrl);
            holder.nameText.setText(entity.getQuizName());
            holder.typeText.setText(entity.getQuizTypeName());
            holder.dateText.setText(entity.getCreateDateStr());
            // The checkbox drawable is taken from the entity flag on every bind, so recycled rows
            // show the right state.
            if (entity.isExtra_isSelect()) {
                holder.selectImage.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectImage.setBackgroundResource(R.drawable.x_select);
            }
            // 单击选择
            holder.aboveLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping a row flips its flag and updates only this row's icon, without
                        // rebinding the whole list.
                        if (entity.isExtra_isSelect()) {
                            entity.setExtra_isSelect(false);
                            holder.selectImage.setBackgroundResource(R.drawable.x_select);
                        } else {
                            entity.setExtra_isSelect(true);
                            holder.selectImage.setBackgroundResource(R.drawable.x_select_sel);
                        }

                        // Counts over all rows, not only the visible ones, so the delete label
                        // shows the true total.
                        int countSelected = 0, size = entities.size();
                        for (int i = 0; i < size; i++) {
                            if (entities.get(i).isExtra_isSelect()) {
                                countSelected++;
                            }
                        }
                        deleteAllButton.setText("删除(" + countSelected + ")");
                        // Keeps select-all in line with manual picks; flagging the last unflagged
                        // row switches it to "取消全选".
                        if (size == countSelected) {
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

        /**
         * ViewHolder模式绑定列表项
         */
        class SelectHolder {
            /**
             * Cached child views for one selectable row.
             */
            LinearLayout selectLayout;
            ImageView selectImage;

            LinearLayout aboveLayout;
            ImageView imageUrl;
            TextView nameText;
            TextView typeText;
            TextView enterText;
            TextView dateText;
            View dividerView;
        }
    }

    /**
     * 预处理
     */
    private void onPreInit() {

    }

    /**
     * 后处理
     */
    private void onPostInit() {

    }

    // -------------------------------------------------------------------------------------------

    /**
     * 删除测评记录
     */
    private void deleteAssess(String id, final int position, final List<MyAssessEntity> entitis) {
        // Shows the list spinner while the delete is pending; the request carries the activity tag
        // so it can be cancelled.
        refreshLayout.setRefreshing(true);
        RequestFactory.userRequest(ApiUrls.deleteQuizExp).tag(this)
                .params("id", String.valueOf(id))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            PublicEntity baseEntity = new Gson().fromJson(result, PublicEntity.class);
                            // On success it reloads from page 1, and fillList then clears the
                            // pending selection. A reply with any other state shows no message.
                            if (baseEntity != null && "success".equals(baseEntity.getState())) {
                                ToastUtil.showToast(MyAssessListActivity.this,"删除成功");
                                refreshLayout.setRefreshing(true);
                                requestList(REFRESH_TYPE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Shown when the reply cannot be parsed or handling it throws.
                            ToastUtil.showToast(MyAssessListActivity.this,"系统繁忙");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(MyAssessListActivity.this,"网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Stops the list spinner started above.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
