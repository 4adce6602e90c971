/*
 * Shows the current user's quiz records as a paged list that can be refreshed, extended, opened,
 * pinned to the top and deleted. loadQuizList requests one page from the server,
 * handleQuizListResponse parses it with Gson, and showQuizList fills quizList. Both adapters hold
 * that same quizList: SwipeQuizAdapter gives swipe rows with pin and delete actions, and
 * SelectQuizAdapter gives checkbox rows for edit mode. The edit button swaps which adapter the
 * ListView uses; selection lives in each entity's extra_isSelect flag, from which the delete count
 * and select-all label are recounted. onCreate must run findViews, initData, initAdapters and
 * setListeners in that order, since each step reads fields the one before it sets.
 */
package com.valtador.app.activity.center.myquiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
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

public class MyQuizListActivity extends GdhBaseActivity {

    private ImageButton backButton;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;

    private TextView editButton;
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteAllButton;

    private SwipeQuizAdapter swipeAdapter;
    private SelectQuizAdapter selectAdapter;

    /**
     * Both adapters keep this same list reference, so any change here must be followed by
     * notifyDataSetChanged on whichever adapter is attached; releaseResources empties and nulls
     * it.
     */
    private LinkedList<MyAssessEntity> quizList;
    /**
     * Rebuilt by the delete-all click from entities whose select flag is set; cleared on refresh
     * and when leaving edit mode.
     */
    private List<MyAssessEntity> selectedList;
    /**
     * True while SelectQuizAdapter is attached to the ListView; showEmptyView resets it to false
     * when the list is empty.
     */
    private boolean editMode = false;
    /**
     * Mirrors the select-all label: true when every row's flag is set, so the next click clears
     * them all.
     */
    private boolean allSelected = false;
    /**
     * Comma-terminated id list sent on delete, for example ids 3 and 7 give "3,7,".
     */
    private String selectedIds = "";

    /**
     * loadType values passed from loadQuizList into the callbacks: refresh resets to page one and
     * replaces the list, load-more appends the next page.
     */
    private static final int REFRESH_MODE = 1;
    private static final int LOAD_MORE_MODE = 2;
    /**
     * One-based page sent to the server; totalPages comes from the response page info and is kept
     * at least 1; pageSize 20 is sent with each request.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myassess_list);
        // A failure in any step prints its stack trace and skips the steps after it, leaving the
        // screen partly set up.
        try {
            findViews();
            initData();
            initAdapters();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels requests tagged with this activity before dropping the lists their callbacks
            // read.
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Continues only when the body parses to a PublicEntity whose state is "success" and which
     * carries both an entity and page info; a success with a null entity or page changes nothing
     * on screen.
     */
    private void handleQuizListResponse(String response, int action) {
        Gson gson = new Gson();
        PublicEntity entity = gson.fromJson(response, PublicEntity.class);
        if (entity != null && "success".equals(entity.getState())) {
            TotalEntity info = entity.getEntity();
            if (info != null) {
                PageEntity page = info.getPage();
                if (page != null) {
                    totalPages = page.getTotalPageSize();
                    // A server total of 0 becomes 1, so a later load-more moves currentPage from 1
                    // to 2, finds 2 > 1 and stops without a request.
                    if (totalPages < 1) totalPages = 1;
                    showQuizList(info, action);
                    // The list view is revealed and the edit button shown first; the empty check
                    // just below hides them again if the list ended up empty.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    editButton.setVisibility(View.VISIBLE);
                    // Only shows the empty view when the list has no items
                    showEmptyView("不知路在何方，测测就知道啦");
                }
            }
        } else {
            // A failed state or an unparsable null body keeps any rows already shown and shows the
            // empty view only when there are none.
            showEmptyView("不知路在何方，测测就知道啦");
        }
    }

    /**
     * Does nothing while quizList holds items, so a failed load-more keeps the current rows; on an
     * empty list it shows the progress view's image, message and a button that opens
     * NewsListActivity with index 0, and it forces the edit controls back to their non-edit state.
     */
    private void showEmptyView(String message) {
        if (quizList.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_assess);
            progressView.setText(message);
            progressView.setButton("去测评", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(context, NewsListActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            });
            // For the same message text that the network-failure callback passes, setButton is
            // called again with a retry action that shows the spinner and reloads page one.
            if ("网络累了，想歇歇~".equals(message)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadQuizList(REFRESH_MODE);
                    }
                });
            }
            // With no rows there is nothing to delete, so the edit button is hidden and its label
            // and the edit bar are reset.
            editButton.setVisibility(View.GONE);
            editMode = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
    }

    private void initAdapters() {
        // Both adapters are built over the same quizList, which initData must already have
        // created; the swipe adapter is attached first.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        swipeAdapter = new SwipeQuizAdapter(MyQuizListActivity.this, quizList);
        selectAdapter = new SelectQuizAdapter(MyQuizListActivity.this, quizList);
        listView.setAdapter(swipeAdapter);
        deleteAllButton.setText("删除(0)");
        // The first page-one load is posted 50 ms later, showing the empty layout's spinner before
        // the request goes out.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadQuizList(REFRESH_MODE);
            }
        }, 50);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pulling either the empty layout or the list reloads page one; the RefreshLayout's load
        // listener asks for the next page.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQuizList(REFRESH_MODE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQuizList(REFRESH_MODE);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadQuizList(LOAD_MORE_MODE);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Leaving edit mode: reattach the swipe adapter and clear selectedList,
                    // selectedIds, the count label, the select-all state and every entity flag, so
                    // the next edit session starts with nothing selected.
                    if (editMode) {
                        editMode = false;
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);
                        listView.setAdapter(swipeAdapter);
                        swipeAdapter.notifyDataSetChanged();
                        selectedList.clear();
                        selectedIds = "";
                        deleteAllButton.setText("删除(0)");
                        allSelected = false;
                        selectAllButton.setText("全选");
                        int count = quizList.size();
                        for (int i = 0; i < count; i++) {
                            quizList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        // Entering edit mode only swaps in the checkbox adapter; the flags it
                        // draws are whatever the entities hold.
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
                    // Toggles every flag at once, then recounts, so the label shows either all
                    // rows or 0; with 5 rows, select-all shows a count of 5.
                    if (allSelected) {
                        allSelected = false;
                        selectAllButton.setText("全选");
                        int count = quizList.size();
                        for (int i = 0; i < count; i++) {
                            quizList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;
                        selectAllButton.setText("取消全选");
                        int count = quizList.size();
                        for (int i = 0; i < count; i++) {
                            quizList.get(i).setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    int allCount = quizList.size();
                    int selectCount = 0;
                    for (int i = 0; i < allCount; i++) {
                        if (quizList.get(i).isExtra_isSelect()) {
                            selectCount++;
                        }
                    }
                    deleteAllButton.setText("删除(" + selectCount + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Rebuilds the selection from the flags on each click, for example rows with
                    // ids 4 and 9 give "4,9,", sent as one id value; no request is made when
                    // nothing is selected.
                    selectedList.clear();
                    selectedIds = "";
                    int allCount = quizList.size();
                    for (int i = 0; i < allCount; i++) {
                        if (quizList.get(i).isExtra_isSelect()) {
                            selectedList.add(quizList.get(i));
                            selectedIds += quizList.get(i).getId() + ",";
                        }
                    }
                    if (selectedList.size() > 0) {
                        // Position -1 and the collected list go along with the ids; deleteQuiz's
                        // body sends only the ids.
                        deleteQuiz(selectedIds, -1, selectedList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // The lists must exist before initAdapters hands them to the adapters.
        initHook();
        quizList = new LinkedList<>();
        selectedList = new ArrayList<>();
    }

    private void initHook() {

    }

    private void initOptional() {

    }

    /**
     * Every view field is looked up here from the activity layout; any later step that touches a
     * view depends on this running first.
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
        deleteAllButton = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * Clearing empties the list the adapters still reference, so their counts drop to zero;
     * setting the field to null only drops the activity's own reference.
     */
    private void releaseResources() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (quizList != null) {
            quizList.clear();
            quizList = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }

    /**
     * Refresh resets to page one; load-more increments first and returns early, stopping the
     * loading footer, when the new page passes totalPages, for example with 3 pages currentPage
     * goes 3 to 4, 4 > 3, and it stays at 4 until the next refresh.
     */
    private void loadQuizList(final int loadType) {
        if (loadType == REFRESH_MODE) {
            currentPage = 1;
        } else if (loadType == LOAD_MORE_MODE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Tagged with this activity so releaseResources can cancel it; user id, page and page size
        // are all sent as strings.
        RequestFactory.userRequest(ApiUrls.quizExpList)
                .tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response1) {
                        try {
                            // Any exception while parsing or showing the page falls back to the
                            // empty-view check.
                            handleQuizListResponse(response, loadType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyView("不知路在何方，测测就知道啦");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        // A failed load-more steps the page back, so the next attempt asks for the
                        // same page again: page 2 fails, currentPage returns to 1, the next
                        // load-more asks for 2.
                        if (loadType == LOAD_MORE_MODE) {
                            currentPage--;
                        }
                        showEmptyView("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception exception) {
                        // Stops the indicator that matches the load type: refresh stops both
                        // pull-to-refresh views, load-more stops only the loading footer.
                        if (loadType == REFRESH_MODE) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (loadType == LOAD_MORE_MODE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * Refresh clears the list, selection, ids and count label before appending the new page;
     * load-more appends to what is already there.
     */
    private void showQuizList(TotalEntity info, final int loadType) {
        if (loadType == REFRESH_MODE) {
            quizList.clear();
            selectedList.clear();
            selectedIds = "";
            deleteAllButton.setText("删除(0)");
        }
        List<MyAssessEntity> list = info.getQuizExpList();
        if (list != null && list.size() > 0) {
            quizList.addAll(list);
        }
        // Both adapters are notified because either may be attached to the ListView at this
        // moment.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        if (loadType == REFRESH_MODE) {
            // Only a refresh scrolls back to the top; load-more keeps the user's position.
            listView.setSelection(0);
        }
        // Recounts flags after the page lands; an empty list gives 0 of 0, which counts as all
        // selected and shows the cancel-all label.
        int allCount = quizList.size();
        int selectCount = 0;
        for (int i = 0; i < allCount; i++) {
            if (quizList.get(i).isExtra_isSelect()) {
                selectCount++;
            }
        }
        deleteAllButton.setText("删除(" + selectCount + ")");
        if (allCount == selectCount) {
            allSelected = true;
            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    /**
     * Sends ids as the "id" parameter; on a "success" state it shows a toast and reloads page one,
     * rebuilding the list from the server instead of removing rows locally.
     */
    private void deleteQuiz(String ids, final int position, final List<MyAssessEntity> list) {
        refreshLayout.setRefreshing(true);
        RequestFactory.userRequest(ApiUrls.deleteQuizExp)
                .tag(this)
                .params("id", String.valueOf(ids))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response1) {
                        try {
                            Gson gson = new Gson();
                            PublicEntity entity = gson.fromJson(response, PublicEntity.class);
                            // A parsed reply whose state is not "success" shows no toast and
                            // leaves the list as it is.
                            if (entity != null && "success".equals(entity.getState())) {
                                ToastUtil.showToast(MyQuizListActivity.this, "删除成功");
                                refreshLayout.setRefreshing(true);
                                loadQuizList(REFRESH_MODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(MyQuizListActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        ToastUtil.showToast(MyQuizListActivity.this, "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception exception) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Swipe rows whose hidden pin and delete actions show when a row is dragged; the
     * ViewBinderHelper, with setOpenOnlyOne(true), closes other open rows when one opens.
     */
    private class SwipeQuizAdapter extends BaseAdapter {

        private Context context;
        private final com.chauthai.swipereveallayout.ViewBinderHelper swipeHelper;
        private LinkedList<MyAssessEntity> quizList;

        public SwipeQuizAdapter(Context context, LinkedList<MyAssessEntity> quizList) {
            this.context = context;
            this.swipeHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
            this.swipeHelper.setOpenOnlyOne(true);
            this.quizList = quizList;
        }

        @Override
        public int getCount() {
            // Returns 0 once the list reference is null instead of throwing.
            return quizList != null ? quizList.size() : 0;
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
            // Views are inflated and looked up once, kept in the holder stored as the tag, and
            // scaled by AutoUtils; bindData runs on every call because a recycled view may show a
            // different position.
            try {
                SwipeViewHolder holder;
                if (convertView == null) {
                    holder = new SwipeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myassess_listview_swipe, null);
                    bindViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SwipeViewHolder) convertView.getTag();
                }
                bindData(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindViews(final int position, View convertView, SwipeViewHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickView = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imgView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.enterView = (TextView) convertView.findViewById(R.id.enter);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }

        private void bindData(final int position, View convertView, final SwipeViewHolder holder) {
            // The last row hides its divider; every other row shows it, which recycled views need
            // reset each time.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            final MyAssessEntity entity = quizList.get(position);
            ImageLoader.loadImage(context, entity.getMobileLogo(), holder.imgView);
            holder.nameView.setText(entity.getQuizName());
            holder.typeView.setText(entity.getQuizTypeName());
            holder.dateView.setText(entity.getCreateDateStr());
            // The enter action opens the report screen with the record's id, record type and
            // report URL as extras.
            holder.enterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyQuizListActivity.this, MyQuizReportActivity.class);
                    intent.putExtra("assess_report_id", String.valueOf(entity.getId()));
                    intent.putExtra("assess_report_type", entity.getRecordType());
                    intent.putExtra("assess_report_url", entity.getReportUrl());
                    startActivity(intent);
                }
            });
            // Tapping the row body opens the quiz detail screen for the record's quizId.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyQuizListActivity.this, NewAssessDetailActivity.class);
                    intent.putExtra("assessId", String.valueOf(entity.getQuizId()));
                    startActivity(intent);
                }
            });
            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The swipe helper stores open states by position string, and moving a row
                        // shifts positions, so all states are closed and forgotten before
                        // reordering.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        // Move the item to the top of the list
                        quizList.remove(position);
                        quizList.addFirst(entity);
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
                        // A single delete sends one id with no trailing comma, unlike the
                        // comma-terminated list from delete-all.
                        deleteQuiz(String.valueOf(entity.getId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Binding keys the row's swipe state by its position, matching the closeAll and
            // forgetAll calls made before the list is reordered.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }

        class SwipeViewHolder {
            SwipeRevealLayout swipeLayout;
            TextView stickView;
            TextView deleteView;
            LinearLayout aboveLayout;
            ImageView imgView;
            TextView nameView;
            TextView typeView;
            TextView enterView;
            TextView dateView;
            View dividerView;
        }
    }

    /**
     * Checkbox rows used in edit mode over the same quizList; tapping a row flips its entity's
     * select flag and refreshes the delete count and select-all label.
     */
    class SelectQuizAdapter extends BaseAdapter {

        private Context context;
        private LinkedList<MyAssessEntity> quizList;

        public SelectQuizAdapter(Context context, LinkedList<MyAssessEntity> quizList) {
            this.context = context;
            this.quizList = quizList;
        }

        @Override
        public int getCount() {
            // Returns 0 once the list reference is null instead of throwing.
            return quizList != null ? quizList.size() : 0;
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
            // Same inflate-once holder pattern as the swipe adapter; bindData redraws each
            // recycled view for its current position.
            try {
                SelectViewHolder holder;
                if (convertView == null) {
                    holder = new SelectViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myassess_listview_select, null);
                    bindViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SelectViewHolder) convertView.getTag();
                }
                bindData(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindViews(final int position, View convertView, final SelectViewHolder holder) {
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imgView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.enterView = (TextView) convertView.findViewById(R.id.enter);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }

        private void bindData(final int position, View convertView, final SelectViewHolder holder) {
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            final MyAssessEntity entity = quizList.get(position);
            ImageLoader.loadImage(context, entity.getMobileLogo(), holder.imgView);
            holder.nameView.setText(entity.getQuizName());
            holder.typeView.setText(entity.getQuizTypeName());
            holder.dateView.setText(entity.getCreateDateStr());
            // The icon is set from the flag on every bind, since a recycled view may still show
            // the previous row's state.
            if (entity.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tapped row's icon is updated directly without notifying the adapter,
                        // then all flags are recounted: for example 3 of 3 selected sets
                        // allSelected and the cancel-all label, and 2 of 3 restores the select-all
                        // label.
                        if (entity.isExtra_isSelect()) {
                            entity.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            entity.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }
                        int allCount = quizList.size();
                        int selectCount = 0;
                        for (int i = 0; i < allCount; i++) {
                            if (quizList.get(i).isExtra_isSelect()) {
                                selectCount++;
                            }
                        }
                        deleteAllButton.setText("删除(" + selectCount + ")");
                        if (allCount == selectCount) {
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

        class SelectViewHolder {
            LinearLayout selectLayout;
            ImageView selectIcon;
            LinearLayout aboveLayout;
            ImageView imgView;
            TextView nameView;
            TextView typeView;
            TextView enterView;
            TextView dateView;
            View dividerView;
        }
    }
}
