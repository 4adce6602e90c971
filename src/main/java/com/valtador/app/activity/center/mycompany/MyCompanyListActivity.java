/*
 * Shows the signed-in user's followed companies in a paged list with pull-to-refresh and
 * load-more, and lets the user unfollow companies. onStart builds both adapters once and schedules
 * the first refresh. loadCompanies requests a page, handleListResponse parses it with Gson, and
 * bindCompanies fills the shared companyList. Both adapters wrap that same LinkedList, so edit
 * mode only swaps which adapter the ListView shows: SwipeAdapter gives per-row open, pin and
 * delete actions, and SelectAdapter gives checkbox selection. Each entity's extra selection flag
 * holds the selection state, and the select-all label and delete count are recomputed from those
 * flags after each change.
 */
package com.valtador.app.activity.center.mycompany;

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
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.mycompany.MyCompanyEntity;
import com.valtador.app.bean.center.mycompany.PublicEntity;
import com.valtador.app.bean.center.mycompany.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.config.ApiUrls;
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
 * 关注公司-公司列表
 */

public class MyCompanyListActivity extends GdhBaseActivity {

    private ImageButton backButton;
    private ListView listView;

    /**
     * Both adapters hold this exact instance, so it must be cleared and refilled in place;
     * assigning a new list would leave the adapters showing the old one. Created in initData and
     * set to null in releaseResources.
     */
    private LinkedList<MyCompanyEntity> companyList;
    /**
     * Filled from the selection flags on each bulk-delete click and cleared on page-one binds and
     * when edit mode is left.
     */
    private List<MyCompanyEntity> selectedCompanies;

    /**
     * Wraps the empty-state placeholder, so the user can pull to reload even when there are no
     * rows.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    /**
     * Wraps the list and supports both pull-to-refresh and load-more at the bottom.
     */
    private RefreshLayout refreshLayout;
    private ProgressView progressView;

    /**
     * Toggles edit mode; its label switches between the delete and done texts. It is hidden
     * whenever the empty state is shown.
     */
    private TextView editButton;
    private LinearLayout editLayout;
    private TextView selectAllView;
    private TextView deleteAllView;

    /**
     * The default row adapter, shown outside edit mode.
     */
    private SwipeAdapter swipeAdapter;
    /**
     * The checkbox adapter, shown only while editMode is true.
     */
    private SelectAdapter selectAdapter;

    /**
     * Pages are 1-based. After a parsed response totalPages is at least 1, which lets the
     * load-more check compare the two directly.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    private final static int REQUEST_REFRESH = 1;
    /**
     * Request types passed through loadCompanies to its callbacks: 1 reloads page one, 2 appends
     * the next page.
     */
    private final static int REQUEST_LOAD_MORE = REQUEST_REFRESH + 1;

    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Comma-joined ubrid values sent by the bulk delete, rebuilt from scratch on each click.
     */
    private String selectedIds = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViews and initData must run here, before onStart, because setupAdapters hands
        // companyList to both adapters. An exception is only printed, which can leave the screen
        // partly set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_mycompany_list);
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
            // Cancels this activity's tagged requests before the lists are set to null, so late
            // callbacks are not delivered against cleared state.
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
            // onStart runs each time the activity returns to the foreground, but the null check
            // limits adapter and listener setup, and so the automatic first load, to one run per
            // activity instance.
            if (swipeAdapter == null) {
                setupAdapters();
                setupListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds only when the response parses, reports success, and carries both an entity and a page.
     * If the entity or page is null, nothing changes and no empty state is shown. A non-success
     * response goes to showEmptyState, which acts only if the list is already empty.
     */
    private void handleListResponse(String response, int requestType) {
        Gson gson = new Gson();
        PublicEntity resp = gson.fromJson(response, PublicEntity.class);
        if (resp != null && resp.isSuccess()) {
            TotalEntity value = resp.getEntity();
            if (value != null) {
                PageEntity page = value.getPage();
                if (page != null) {
                    // Example: a server total of 0 pages is raised to 1, so a later load-more
                    // moves currentPage from 1 to 2, finds 2 > 1, and stops without a request.
                    totalPages = page.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    bindCompanies(value, requestType);
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    editButton.setVisibility(View.VISIBLE);
                    // Runs after binding and changes the screen only when the bound result left
                    // the list empty, for example when a refresh returns no companies.
                    showEmptyState("想掌握公司最新动态，那就快去关注公司吧");
                }
            }
        } else {
            showEmptyState("想掌握公司最新动态，那就快去关注公司吧");
        }
    }

    /**
     * Does nothing while the list has rows, so a failed load-more or delete keeps the visible
     * data. Otherwise it shows the placeholder with a button to the job screen in company mode,
     * hides the edit button and bottom bar, and resets editMode and the edit label.
     */
    private void showEmptyState(String text) {
        if (companyList.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_job);
            progressView.setText(text);

            progressView.setButton("去看公司", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(MyCompanyListActivity.this, JobActivityNew.class);
                    intent.putExtra("intent_param", "company");
                    startActivity(intent);
                }
            });

            // Only the network-failure text gets a second setButton call, whose action is a manual
            // refresh of page one with the spinner shown.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadCompanies(REQUEST_REFRESH);
                    }
                });
            }

            editButton.setVisibility(View.GONE);
            editMode = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
    }

    private void setupAdapters() {
        // 设置颜色
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));

        // 配置Adapter
        swipeAdapter = new SwipeAdapter(this, companyList);
        selectAdapter = new SelectAdapter(this, companyList);
        listView.setAdapter(swipeAdapter);

        deleteAllView.setText("删除(0)");
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadCompanies(REQUEST_REFRESH);
            }
        }, 50);
    }

    /**
     * Both refresh layouts reload page one, whichever one is visible, while only the list's layout
     * can request the next page.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });

        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载数据
                loadCompanies(REQUEST_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载数据
                loadCompanies(REQUEST_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // 加载数据
                loadCompanies(REQUEST_LOAD_MORE);
            }
        });

        // 删除
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Leaving edit mode restores the swipe adapter, empties the pending selection,
                    // and clears every entity's flag, so the next edit session starts with nothing
                    // checked.
                    if (editMode) {
                        editMode = false;

                        // 恢复正常显示
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);
                        listView.setAdapter(swipeAdapter);
                        swipeAdapter.notifyDataSetChanged();

                        // 初始化删除
                        selectedCompanies.clear();
                        selectedIds = "";
                        deleteAllView.setText("删除(0)");

                        // 初始化全选
                        allSelected = false;
                        selectAllView.setText("全选");

                        int len = companyList.size();
                        for (int x = 0; x < len; x++) {
                            MyCompanyEntity company = companyList.get(x);
                            company.setExtra_isSelect(false);
                        }
                    } else {
                        // Entering edit mode only swaps the adapter. The flags were cleared on the
                        // last exit, or come from freshly bound rows.
                        editMode = true;

                        // 改变文本显示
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

        // 全选
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sets every flag to the new state. The count below is recomputed from the
                    // flags, so after this toggle it is either 0 or the list size.
                    if (allSelected) {
                        allSelected = false;
                        selectAllView.setText("全选");

                        int len = companyList.size();
                        for (int x = 0; x < len; x++) {
                            MyCompanyEntity company = companyList.get(x);
                            company.setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;
                        selectAllView.setText("取消全选");

                        int len = companyList.size();
                        for (int x = 0; x < len; x++) {
                            MyCompanyEntity company = companyList.get(x);
                            company.setExtra_isSelect(true);
                        }
                    }

                    selectAdapter.notifyDataSetChanged();

                    int len = companyList.size();
                    int count = 0;
                    for (int x = 0; x < len; x++) {
                        MyCompanyEntity company = companyList.get(x);
                        if (company.isExtra_isSelect()) {
                            count++;
                        }
                    }
                    deleteAllView.setText("删除(" + count + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 删除所选
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 只提交当前选中的公司
                    selectedCompanies.clear();
                    selectedIds = "";

                    int len = companyList.size();
                    for (int x = 0; x < len; x++) {
                        if (companyList.get(x).isExtra_isSelect()) {

                            selectedCompanies.add(companyList.get(x));
                            selectedIds += companyList.get(x).getUbrid() + ",";
                        }
                    }

                    if (selectedCompanies.size() > 0) {
                        deleteCompanies(selectedIds, -1, selectedCompanies);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        initPlaceholder();

        // Created after findViews and before onStart, which passes companyList by reference to
        // both adapters.
        companyList = new LinkedList<>();
        selectedCompanies = new ArrayList<>();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        editButton = (TextView) findViewById(R.id.edit);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllView = (TextView) findViewById(R.id.select_all);
        deleteAllView = (TextView) findViewById(R.id.delete_all);
    }

    private void releaseResources() {
        // 取消本页面的网络请求
        OkHttpUtils.getInstance().cancelTag(this);

        if (companyList != null) {
            companyList.clear();
            companyList = null;
        }

        if (selectedCompanies != null) {
            selectedCompanies.clear();
            selectedCompanies = null;
        }
    }

    private void initPlaceholder() {

    }

    private void initHeader() {

    }

    /**
     * A refresh resets to page 1. A load-more increments currentPage before checking the limit.
     * Example: with totalPages 3 and currentPage 3, the page becomes 4, 4 > 3, and the loading
     * indicator is stopped with no request. Only requests that pass this check reach the callbacks
     * below.
     */
    private void loadCompanies(final int requestType) {

        // 更新页数
        if (requestType == REQUEST_REFRESH) {
            currentPage = 1;
        } else if (requestType == REQUEST_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Tagged with the activity so releaseResources can cancel it. The page number sent is the
        // value just updated above.
        RequestFactory.userRequest(ApiUrls.companyConcern).tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(context) {

                    @Override
                    public void handleSuccess(String response, Call request, Response call) {
                        ToastUtil.logDebug("------------    try_onResponse    ----------");
                        // A parse or binding exception is treated like an empty result, so an
                        // empty list still shows the placeholder.
                        try {
                            handleListResponse(response, requestType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("想掌握公司最新动态，那就快去关注公司吧");
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        ToastUtil.logDebug("------------    try_onBefore    ----------");
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception error) {
                        ToastUtil.logDebug("------------    try_onError    ----------");
                        // Undoes the increment made before the request, so the next load-more asks
                        // for the same page again.
                        if (requestType == REQUEST_LOAD_MORE) {
                            currentPage--;
                        }
                        showEmptyState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        ToastUtil.logDebug("------------    try_onAfter    ----------");
                        // Runs after success or failure and stops whichever indicator this request
                        // type started. Refresh requests stop both layouts because either may have
                        // started one.
                        if (requestType == REQUEST_REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (requestType == REQUEST_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * A page-one bind clears the list and any pending selection, and a load-more appends after
     * existing rows. Both adapters are notified because either one may be attached at that moment.
     */
    private void bindCompanies(TotalEntity value, int type) {
        if (type == REQUEST_REFRESH) {
            companyList.clear();
            selectedCompanies.clear();
            selectedIds = "";
            deleteAllView.setText("删除(0)");
        }
        List<MyCompanyEntity> cplist = value.getCplist();
        if (cplist != null && cplist.size() > 0) {
            companyList.addAll(cplist);
        }

        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();

        if (type == REQUEST_REFRESH) {
            // 数据重置，滚动到顶部
            listView.setSelection(0);
        }

        // 判断是否进行了全选
        int len = companyList.size();
        int count = 0;
        for (int x = 0; x < len; x++) {
            MyCompanyEntity company = companyList.get(x);
            if (company.isExtra_isSelect()) {
                count++;
            }
        }
        deleteAllView.setText("删除(" + count + ")");
        if (len == count) {
            allSelected = true;
            selectAllView.setText("取消全选");
        } else {
            allSelected = false;
            selectAllView.setText("全选");
        }
    }

    /**
     * Sends the ids with objectType company. Only a parsed success response shows a toast and
     * reloads page one, and that reload clears the selection through bindCompanies. A non-success
     * response only stops the spinner in handleAfter.
     */
    private void deleteCompanies(String ids, final int position, final List<MyCompanyEntity> selectedCompanies) {
        refreshLayout.setRefreshing(true);

        RequestFactory.userRequest(ApiUrls.companyDelConcern).tag(this)
                .params("ids", String.valueOf(ids))
                .params("objectType", "company")
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(context) {

                    @Override
                    public void handleSuccess(String response, Call request, Response call) {
                        try {
                            Gson gson = new Gson();
                            PublicEntity resp = gson.fromJson(response, PublicEntity.class);
                            if (resp != null && resp.isSuccess()) {
                                ToastUtil.showToast(MyCompanyListActivity.this, "删除成功");

                                // Sets refreshing again because handleAfter, which stops the
                                // spinner, runs after this callback, while the reload started here
                                // keeps going.
                                refreshLayout.setRefreshing(true);
                                loadCompanies(REQUEST_REFRESH);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(MyCompanyListActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception error) {
                        ToastUtil.showToast(MyCompanyListActivity.this, "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Rows for edit mode. Tapping a row toggles its selection flag instead of opening the company.
     * getItem returns the position, not the entity.
     */
    private class SelectAdapter extends BaseAdapter {

        private Context context;
        private LinkedList<MyCompanyEntity> entities;

        public SelectAdapter(Context context, LinkedList<MyCompanyEntity> entities) {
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
            // Inflated views are looked up and scaled by AutoUtils once, then reused through the
            // holder in the view's tag on recycled rows.
            try {
                SelectHolder holder;
                if (convertView == null) {
                    holder = new SelectHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mycompany_listview_select, null);
                    findItemViews(position, convertView, holder);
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

        private void bindItem(int position, View convertView, final SelectHolder holder) {
            // Both branches are needed because recycled views keep the visibility set by their
            // previous row. Only the last row hides its divider.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            final MyCompanyEntity entity = entities.get(position);

            ImageLoader.loadImage(context, entity.getLogoUrl(), holder.logoView);
            holder.nameView.setText(entity.getBriefname());
            holder.industryView.setText(entity.getIndustryStr());
            holder.addressView.setText(entity.getCity());
            holder.positionView.setText(entity.getJobcount() + "个职位正在热招");

            // A certification state of 2 shows the badge. INVISIBLE keeps the badge's space, so
            // the row layout does not shift.
            if (entity.getCertifiState() == 2) {
                holder.certificationView.setVisibility(View.VISIBLE);
            } else {
                holder.certificationView.setVisibility(View.INVISIBLE);
            }

            if (entity.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }

            // Updates the flag and this row's icon directly without notifying the adapter, then
            // recounts all flags to sync the bottom bar. Example: with 3 rows and 2 checked,
            // tapping the third gives count 3 == len, so the label changes to cancel select all.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (entity.isExtra_isSelect()) {
                            entity.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            entity.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }

                        int len = entities.size();
                        int count = 0;
                        for (int x = 0; x < len; x++) {
                            MyCompanyEntity company = entities.get(x);
                            if (company.isExtra_isSelect()) {
                                count++;
                            }
                        }
                        deleteAllView.setText("删除(" + count + ")");

                        if (len == count) {
                            allSelected = true;
                            selectAllView.setText("取消全选");
                        } else {
                            allSelected = false;
                            selectAllView.setText("全选");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Caches the row's views so a recycled row needs no further findViewById calls.
         */
        class SelectHolder {
            LinearLayout selectLayout;
            ImageView selectIcon;

            LinearLayout aboveLayout;
            ImageView logoView;
            ImageView certificationView;
            TextView nameView;
            TextView industryView;
            TextView addressView;
            TextView positionView;

            View dividerView;
        }

        private void findItemViews(int position, View itemView, SelectHolder holder) {
            holder.selectLayout = (LinearLayout) itemView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) itemView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) itemView.findViewById(R.id.above_layout);
            holder.logoView = (ImageView) itemView.findViewById(R.id.img_url);
            holder.certificationView = (ImageView) itemView.findViewById(R.id.certification);
            holder.nameView = (TextView) itemView.findViewById(R.id.name);
            holder.industryView = (TextView) itemView.findViewById(R.id.industry);
            holder.addressView = (TextView) itemView.findViewById(R.id.address);
            holder.positionView = (TextView) itemView.findViewById(R.id.position);
            holder.dividerView = itemView.findViewById(R.id.divider);
        }
    }


    /**
     * Default rows: tapping opens the company page, and swiping reveals pin and delete buttons.
     * setOpenOnlyOne makes the helper keep at most one row swiped open.
     */
    class SwipeAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<MyCompanyEntity> entities;

        private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinder = new com.chauthai.swipereveallayout.ViewBinderHelper();

        public SwipeAdapter(Context context, LinkedList<MyCompanyEntity> entities) {
            this.context = context;
            viewBinder.setOpenOnlyOne(true);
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
                SwipeHolder holder;
                if (convertView == null) {
                    holder = new SwipeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mycompany_listview_swipe, null);
                    findItemViews(position, convertView, holder);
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
         * Swipe state is stored in viewBinder under the row position as a string, bound at the end
         * of this method, so a recycled view takes the open or closed state of its new position.
         */
        private void bindItem(final int position, View convertView, SwipeHolder holder) {
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            final MyCompanyEntity entity = entities.get(position);

            ImageLoader.loadImage(context, entity.getLogoUrl(), holder.logoView);
            holder.nameView.setText(entity.getBriefname());
            holder.industryView.setText(entity.getIndustryStr());
            holder.addressView.setText(entity.getCity());
            holder.positionView.setText(entity.getJobcount() + "个职位正在热招");

            if (entity.getCertifiState() == 2) {
                holder.certificationView.setVisibility(View.VISIBLE);
            } else {
                holder.certificationView.setVisibility(View.INVISIBLE);
            }

            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A delete flag of 1 blocks opening the company page and shows a toast
                    // instead.
                    if (entity.getDeleteFlag() == 1) {
                        ToastUtil.showToast(MyCompanyListActivity.this, "该公司账号已注销，不能查看公司主页");
                        return;
                    }
                    // The target screen gets the company id as a string, along with an int
                    // intent_param, unlike the string intent_param sent to the job screen.
                    Intent intent = new Intent(MyCompanyListActivity.this, JobCompanyActivity.class);
                    intent.putExtra("intent_param", 1);

                    intent.putExtra("companyId", String.valueOf(entity.getId()));
                    startActivity(intent);
                }
            });

            // Moves the row to the top of the shared list on the device only, with no request.
            // Swipe states are closed and forgotten first because they are keyed by position, and
            // every row above this one shifts down by one. The position captured at bind time is
            // used for the remove.
            holder.stickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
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

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewBinder.closeAll();
                        viewBinder.forgetAll();

                        // Deletes a single row by its ubrid with no trailing comma. The reload
                        // after a successful delete rebuilds the list.
                        deleteCompanies(String.valueOf(entity.getUbrid()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 使用ViewBinder绑定Swipe
            viewBinder.bind(holder.swipeLayout, String.valueOf(position));

        }

        /**
         * Caches the swipe container, its two hidden action buttons, and the visible row content.
         */
        class SwipeHolder {
            SwipeRevealLayout swipeLayout;
            TextView stickButton;
            TextView deleteButton;

            LinearLayout aboveLayout;
            ImageView logoView;
            ImageView certificationView;
            TextView nameView;
            TextView industryView;
            TextView addressView;
            TextView positionView;

            View dividerView;
        }

        private void findItemViews(int position, View itemView, SwipeHolder holder) {
            // The ids match the ones used in SelectHolder except for the swipe container and the
            // pin and delete buttons, which exist only in the swipe row layout.
            holder.swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) itemView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) itemView.findViewById(R.id.delete);

            holder.aboveLayout = (LinearLayout) itemView.findViewById(R.id.above_layout);
            holder.logoView = (ImageView) itemView.findViewById(R.id.img_url);
            holder.certificationView = (ImageView) itemView.findViewById(R.id.certification);
            holder.nameView = (TextView) itemView.findViewById(R.id.name);
            holder.industryView = (TextView) itemView.findViewById(R.id.industry);
            holder.addressView = (TextView) itemView.findViewById(R.id.address);
            holder.positionView = (TextView) itemView.findViewById(R.id.position);

            holder.dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
