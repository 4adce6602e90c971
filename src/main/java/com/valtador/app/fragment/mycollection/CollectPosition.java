/*
 * Shows the user's collected jobs as a paged list and lets them open, move to the top or delete
 * entries. Two adapters share one LinkedList: the swipe adapter is for normal browsing, and the
 * select adapter is for batch deletion. The views are built in a fixed order: onCreateViewLazy
 * sets the layout, finds the views and creates the lists, then onViewCreated builds the adapters
 * and listeners and requests page 1 shortly after. loadJobs tracks paging through currentPage and
 * totalPages, handleJobResponse parses the reply with Gson, and fillJobList merges each page into
 * jobList. Selection is stored on each MyJobEntity through its Extra_isSelect flag, and the
 * selected count is recomputed by scanning the list each time.
 */
package com.valtador.app.fragment.mycollection;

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
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.activity.job.JobSearchActivityNew;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.myjob.MyJobEntity;
import com.valtador.app.bean.center.myjob.PublicEntity;
import com.valtador.app.bean.center.myjob.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.helper.InputHelper;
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
 * Description: 职位列表
 */
public class CollectPosition extends BaseFragment {
    private static final int TYPE_FULL_TIME = 1;
    private static final int TYPE_INTERNSHIP = 2;
    /**
     * Mode values shared by loadJobs, handleAfter and fillJobList. MODE_REFRESH resets to page 1
     * and replaces the list. MODE_LOAD_MORE advances one page and appends to the list.
     */
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;

    /**
     * True when every entry in jobList is flagged as selected. It is recomputed after each page
     * load and each single toggle, and it decides both what the select-all button does next and
     * which label it shows.
     */
    private boolean allSelected = false;
    /**
     * True while selectAdapter is attached to listView. False while swipeAdapter is attached.
     */
    private boolean editMode = false;
    /**
     * Comma-joined ubrIds built by the batch delete button, with a trailing comma. For example,
     * two selected entries with ubrIds 7 and 9 give "7,9,".
     */
    private String selectedIds = "";
    /**
     * Page numbers are 1-based. totalPages comes from the server and is clamped to at least 1 in
     * handleJobResponse. pageSize is sent with every list request.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    private ImageButton backButton;
    private TextView editButton;
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteAllButton;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private SwipeJobAdapter swipeAdapter;
    private SelectJobAdapter selectAdapter;
    /**
     * Both adapters are handed this same instance when they are constructed. It must therefore be
     * changed in place (clear, addAll, remove). Assigning a new list here would leave the adapters
     * drawing the old one.
     */
    private LinkedList<MyJobEntity> jobList;
    /**
     * Filled only just before a batch delete, so it holds the entries whose flags were set at the
     * moment the delete button was tapped.
     */
    private List<MyJobEntity> selectedJobs;

    /**
     * Must run after initData, because both adapters capture jobList here. The list starts in
     * swipe (non-edit) mode with a count of zero.
     */
    private void setupListViews() {
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        swipeAdapter = new SwipeJobAdapter(getActivity(), jobList);
        selectAdapter = new SelectJobAdapter(getActivity(), jobList);
        listView.setAdapter(swipeAdapter);
        deleteAllButton.setText("删除(" + 0 + ")");

        // The spinner is switched on and page 1 requested 50 ms later through the view's message
        // queue, rather than synchronously during view creation.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadJobs(MODE_REFRESH);
            }
        }, 50);
    }

    /**
     * Both pull-to-refresh sources restart from page 1. The load listener asks for the next page.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // emptyRefreshLayout wraps the placeholder shown when the list is empty, so pulling it
        // down also reloads page 1.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadJobs(MODE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadJobs(MODE_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadJobs(MODE_LOAD_MORE);
            }
        });

        // Toggles edit mode by swapping the adapter on the same ListView. Leaving edit mode clears
        // every selection flag, the counters and selectedIds, so the next time edit mode opens it
        // starts with nothing selected. Entering edit mode only swaps the adapter.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (editMode) {
                        editMode = false;
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);
                        listView.setAdapter(swipeAdapter);
                        swipeAdapter.notifyDataSetChanged();
                        selectedJobs.clear();
                        selectedIds = "";
                        deleteAllButton.setText("删除(" + 0 + ")");
                        allSelected = false;
                        selectAllButton.setText("全选");
                        // The flags live on the shared entities, so clearing them here also
                        // decides what selectAdapter draws the next time it is attached.
                        for (int i = 0, len = jobList.size(); i < len; i++) {
                            jobList.get(i).setExtra_isSelect(false);
                        }
                    } else {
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

        // Flips allSelected and sets or clears the flag on every loaded entry. It then counts
        // flags rather than using the list size. For example, with 40 entries loaded, selecting
        // all shows a count of 40 and clearing shows 0.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int selectedNumber = 0;
                    if (allSelected) {
                        allSelected = false;
                        selectAllButton.setText("全选");
                        for (int i = 0, lenI = jobList.size(); i < lenI; i++) {
                            jobList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;
                        selectAllButton.setText("取消全选");
                        for (int i = 0, lenI = jobList.size(); i < lenI; i++) {
                            jobList.get(i).setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    // The count covers only the pages loaded so far, not the server's total.
                    for (int j = 0, len = jobList.size(); j < len; j++) {
                        if (jobList.get(j).isExtra_isSelect()) {
                            selectedNumber++;
                        }
                    }
                    deleteAllButton.setText("删除(" + selectedNumber + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rebuilds the selection from the flags at tap time rather than trusting earlier state. A
        // request is sent only when at least one entry is flagged. Position -1 marks this call as
        // a batch delete.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 重新收集当前选中的条目，避免沿用上一次未完成删除的选择
                    selectedJobs.clear();
                    selectedIds = "";
                    // Example: entries with ubrIds 3 and 5 are flagged, giving two items in
                    // selectedJobs and selectedIds "3,5,".
                    for (int i = 0, len = jobList.size(); i < len; i++) {
                        if (jobList.get(i).isExtra_isSelect()) {
                            selectedJobs.add(jobList.get(i));
                            selectedIds += jobList.get(i).getUbrId() + ",";
                        }
                    }
                    if (selectedJobs.size() > 0) {
                        deleteJobs(selectedIds, -1, selectedJobs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the collections before setupListViews hands jobList to the adapters. A null jobList
     * there would break both adapters' getView.
     */
    private void initData() {
        initPlaceholder();

        jobList = new LinkedList<MyJobEntity>();
        selectedJobs = new ArrayList<MyJobEntity>();
    }

    private void initPlaceholder() {

    }

    private void initExtras() {
    }

    /**
     * Looks up ids from activity_center_myjob_list, so it must run after setContentView in
     * onCreateViewLazy.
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
     * Cancels every in-flight request tagged with this fragment (both loadJobs and deleteJobs use
     * the tag) before clearing and nulling the lists. Callbacks that touch jobList would otherwise
     * run against a null list.
     */
    private void releaseData() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (jobList != null) {
            jobList.clear();
            jobList = null;
        }
        if (selectedJobs != null) {
            selectedJobs.clear();
            selectedJobs = null;
        }
    }

    /**
     * Releases network work and list data when the lazily created view is torn down. Any exception
     * is printed rather than thrown.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the end of onCreateViewLazy even if findViews or initData threw. It has its own try
     * block because setupListViews needs the views and lists those steps create.
     */
    protected void onViewCreated() {
        try {
            setupListViews();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Order matters: setContentView, then findViews, then initData, then onViewCreated. Each step
     * depends on the one before it.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_center_myjob_list);
        try {
            findViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onViewCreated();
    }

    /**
     * 在职位列表中加载到最末尾条目时，动态加载下一页数据并展现
     *
     * @param mode 1-刷新；2-加载
     */
    private void loadJobs(final int mode) {
        // For load-more, the page is incremented first and checked against totalPages. Example:
        // with totalPages 3 and currentPage 3, a load becomes 4, which exceeds 3, so the spinner
        // stops and no request is sent. currentPage stays above totalPages, so later load-more
        // calls also return early until a refresh resets it to 1.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            if (++currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Requests one page of the user's collected jobs, using the current page and pageSize. The
        // tag lets releaseData cancel the request.
        RequestFactory.userRequest(ApiUrls.actCollect)
                .tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("objectType", "job")
                .params("currentPage", currentPage + "")
                .params("pageSize", pageSize + "")
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            // A parse or binding error falls through to showEmptyState, which does
                            // anything only when the list is empty.
                            handleJobResponse(result, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("想重新找回我可以来这里，快去关注我吧");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undoes the increment so the next load-more retries the same page.
                        // Example: page 2 is loaded, load-more asks for 3, the request fails, and
                        // currentPage goes back to 2.
                        if (mode == MODE_LOAD_MORE) {
                            currentPage--;
                        }
                        showEmptyState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception exception) {
                        // A refresh may have been started from either layout, so both spinners are
                        // stopped. Load-more only stops the loading footer.
                        if (mode == MODE_REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (mode == MODE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

                    }
                });
    }

    /**
     * 当搜索不到分页列表数据时只显示空页面
     *
     * @param msg 提示信息
     */
    private void showEmptyState(String msg) {
        // Does nothing while jobList holds entries, which is why the success path can call it
        // unconditionally. When the list is empty, it shows the placeholder, a button that opens
        // job search, and hides the edit controls with editMode set to false.
        if (jobList.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_job);
            progressView.setText(msg);

            progressView.setButton("去看职位", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), JobSearchActivityNew.class);
                    intent.putExtra("search_type", 1);
                    intent.putExtra("newFlag", true);
                    startActivity(intent);
                }
            });
            // Only the network-failure message passed by handleFailure gets a second setButton
            // call, whose listener shows the spinner and reloads page 1.
            if ("网络累了，想歇歇~".equals(msg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadJobs(MODE_REFRESH);
                    }
                });
            }
            editButton.setVisibility(View.GONE);
            editMode = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The reply counts as successful only when the parsed state equals "success". If the entity or
     * its jobPage is null, nothing on screen changes apart from the spinners stopped in
     * handleAfter.
     */
    private void handleJobResponse(String result, final int mode) {
        final Gson gson = new Gson();
        final PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
        if (publicEntity != null && "success".equals(publicEntity.getState())) {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                PageEntity jobPage = totalEntity.getJobPage();
                if (jobPage != null) {
                    // A total of 0 or less is clamped to 1. Load-more then computes 2 > 1 and
                    // returns without a request, instead of asking the server for pages that do
                    // not exist.
                    totalPages = jobPage.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    fillJobList(totalEntity, mode);
                    // Hides the placeholder and then calls showEmptyState. That call brings the
                    // placeholder back only if the list is still empty after the fill, for example
                    // when a refresh returns no jobs.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    editButton.setVisibility(View.VISIBLE);
                    showEmptyState("想重新找回我可以来这里，快去关注我吧");
                }
            }
        } else {
            showEmptyState("想重新找回我可以来这里，快去关注我吧");
        }
    }

    /**
     * 刷新时清空列表并回到顶部，之后追加本页数据并更新选中数量
     *
     * @param totalEntity 实体类
     * @param mode        1:刷新数据  2：加载更多功能
     */
    private void fillJobList(TotalEntity totalEntity, int mode) {
        // A refresh discards both the entries and the selection before appending. Load-more keeps
        // the existing entries and their flags, so the counters below must be recomputed over the
        // whole list.
        if (mode == MODE_REFRESH) {
            jobList.clear();
            selectedJobs.clear();
            selectedIds = "";
            deleteAllButton.setText("删除(" + 0 + ")");
        }
        List<MyJobEntity> jobs = totalEntity.getJobList();
        if (jobs != null && jobs.size() > 0) {
            jobList.addAll(jobs);
        }
        // Both adapters are notified because either one may be the attached adapter at this
        // moment.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        if (mode == MODE_REFRESH) {
            listView.setSelection(0);
        }
        // Example: all 20 entries of page 1 are selected, then load-more appends 20 unflagged
        // entries. The count shows 20 of 40, allSelected becomes false and the label returns to
        // select-all.
        int selectedNumber = 0;
        int len = jobList.size();
        for (int j = 0; j < len; j++) {
            if (jobList.get(j).isExtra_isSelect()) {
                selectedNumber++;
            }
        }
        deleteAllButton.setText("删除(" + selectedNumber + ")");
        // With an empty list, 0 equals 0, so allSelected becomes true and the label switches to
        // cancel-select-all.
        if (len == selectedNumber) {
            allSelected = true;
            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    /**
     * @param ids      删除时的收藏Id
     * @param position 非批量删除时
     * @param list     批量删除时
     */
    private void deleteJobs(final String ids, final int position, final List<MyJobEntity> list) {
        // Sends one or more ubrIds in the ids parameter. On a successful reply, the whole list is
        // reloaded from page 1 instead of removing rows locally. On failure, the local list is
        // left as it was.
        refreshLayout.setRefreshing(true);
        RequestFactory.userRequest(ApiUrls.collectionDelete)
                .tag(this)
                .params("ids", String.valueOf(ids))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            final Gson gson = new Gson();
                            final PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
                            // Success here is judged by isSuccess(), not by comparing the state
                            // string as the list load does.
                            if (publicEntity != null && publicEntity.isSuccess()) {
                                ToastUtil.showToast(getActivity(), "删除成功");
                                refreshLayout.setRefreshing(true);
                                loadJobs(MODE_REFRESH);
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
                    public void handleAfter(@Nullable String result, @Nullable Exception exception) {
                        // Stops the spinner started at the top of deleteJobs. If the delete
                        // succeeded, the reload it triggers turns the spinner back on.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Adapter for browse mode. Each row can be tapped to open the job detail, or swiped to reveal
     * move-to-top and delete actions. It draws from the fragment's shared jobList.
     */
    private class SwipeJobAdapter extends BaseAdapter {
        private Context context;
        /**
         * setOpenOnlyOne(true) makes opening one row's swipe menu close any other open row.
         */
        private final com.chauthai.swipereveallayout.ViewBinderHelper swipeHelper;
        private LinkedList<MyJobEntity> jobs;
        /**
         * Rebuilt on every row tap, so the detail screen receives the ids in the list's current
         * order.
         */
        private ArrayList<String> jobIds;

        class SwipeViewHolder {
            LinearLayout fullLayout;
            SwipeRevealLayout swipeLayout;
            TextView stickView;
            TextView deleteView;
            LinearLayout aboveLayout;
            ImageView logoView;
            ImageView certificationView;
            TextView typeView;
            TextView nameView;
            TextView companyView;
            TextView addressView;
            TextView statusView;
            TextView dateView;
            TextView salaryView;
            View divider;
        }

        public SwipeJobAdapter(Context context, LinkedList<MyJobEntity> jobs) {
            this.context = context;
            swipeHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
            swipeHelper.setOpenOnlyOne(true);
            this.jobs = jobs;
            jobIds = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return jobs != null ? jobs.size() : 0;
        }

        /**
         * Returns the position rather than the entity. Row binding reads jobs.get(position)
         * directly instead of calling getItem.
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
         * Standard view-holder recycling. A new row is inflated, its child views are cached in the
         * tag and it is auto-sized once. A recycled row reuses the cached holder and is rebound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final SwipeViewHolder holder;
                if (convertView == null) {
                    holder = new SwipeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myjob_listview_swipe, null);
                    findItemViews(position, convertView, holder);
                    convertView.setTag(holder);
                    // 自动适配页面
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SwipeViewHolder) convertView.getTag();
                }
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindItem(final int position, View convertView, final SwipeViewHolder holder) {
            // The last row hides its divider. Both branches are set because a recycled row may
            // have been the last row before.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final MyJobEntity job = jobs.get(position);
            ImageLoader.loadLogo(context, job.getCompanyLogo(), holder.logoView);
            holder.nameView.setText(job.getName());
            holder.companyView.setText(job.getCompanyName());
            holder.addressView.setText(job.getAreaName());
            // Shows at most the first 10 characters of createDate, through
            // InputHelper.safeSubstring.
            holder.dateView.setText(InputHelper.safeSubstring(job.getCreateDate(), 0, 10));
            holder.salaryView.setText(job.getSalaryName());
            // INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift
            // between certified and uncertified entries.
            if (job.getCertifiState() == 2) {
                holder.certificationView.setVisibility(View.VISIBLE);
            } else {
                holder.certificationView.setVisibility(View.INVISIBLE);
            }
            // jobType 1 gets the orange style. Any other value, not only 2, gets the blue
            // internship style.
            if (job.getJobType() == 1) {
                holder.typeView.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                holder.typeView.setText("全职");
                holder.typeView.setTextColor(Color.parseColor("#fa7d00"));
            } else {
                holder.typeView.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                holder.typeView.setText("实习");
                holder.typeView.setTextColor(Color.parseColor("#3272F1"));
            }
            // status 3 is checked before sign, so an entry matching both shows only the status-3
            // label.
            if (job.getStatus() == 3) {
                holder.statusView.setText("【已下架】");
                holder.statusView.setVisibility(View.VISIBLE);
            } else if (job.getSign() == 1) {
                holder.statusView.setText("【已申请】");
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
            }
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobDetailActivity.class);
                    intent.putExtra("jobId", String.valueOf(job.getJobId()));
                    jobIds.clear();
                    for (MyJobEntity j : jobs) {
                        jobIds.add(String.valueOf(j.getJobId()));
                    }
                    intent.putStringArrayListExtra("jobId_list", jobIds);
                    context.startActivity(intent);
                }
            });
            // Moves the entity to the head of the shared list locally only; no request is sent.
            // Open swipe states are closed and forgotten first, because they are keyed by position
            // and every position above this row shifts by one.
            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        jobs.remove(position);
                        jobs.addFirst(job);
                        SwipeJobAdapter.this.notifyDataSetChanged();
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
                        // Single delete passes one ubrId with no trailing comma, together with
                        // this row's position.
                        deleteJobs(String.valueOf(job.getUbrId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Swipe state is keyed by the row position as a string, which is why reordering or
            // deleting clears that state first.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }

        private void findItemViews(int position, View convertView, SwipeViewHolder holder) {
            holder.fullLayout = (LinearLayout) convertView.findViewById(R.id.full_layout);
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickView = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.logoView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.certificationView = (ImageView) convertView.findViewById(R.id.certification);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.companyView = (TextView) convertView.findViewById(R.id.company);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.salaryView = (TextView) convertView.findViewById(R.id.salary);
            holder.divider = convertView.findViewById(R.id.divider);
        }
    }

    /**
     * Adapter for edit mode. It draws the same job row plus a check image and toggles the entity's
     * selection flag on tap. It writes the count and select-all state straight to the fragment's
     * buttons.
     */
    private class SelectJobAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<MyJobEntity> jobs;

        class SelectViewHolder {
            LinearLayout selectLayout;
            ImageView selectView;
            LinearLayout aboveLayout;
            ImageView logoView;
            ImageView certificationView;
            TextView typeView;
            TextView nameView;
            TextView companyView;
            TextView addressView;
            TextView statusView;
            TextView dateView;
            TextView salaryView;
            View divider;
        }

        public SelectJobAdapter(Context context, LinkedList<MyJobEntity> jobs) {
            this.context = context;
            this.jobs = jobs;
        }

        @Override
        public int getCount() {
            return jobs != null ? jobs.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                final SelectViewHolder holder;
                if (convertView == null) {
                    holder = new SelectViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myjob_listview_select, null);
                    findItemViews(position, convertView, holder);
                    convertView.setTag(holder);
                    // 自动适配页面
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SelectViewHolder) convertView.getTag();
                }
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindItem(final int position, View convertView, final SelectViewHolder holder) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final MyJobEntity job = jobs.get(position);
            ImageLoader.loadLogo(context, job.getCompanyLogo(), holder.logoView);
            holder.nameView.setText(job.getName());
            holder.companyView.setText(job.getCompanyName());
            holder.addressView.setText(job.getAreaName());
            holder.dateView.setText(InputHelper.safeSubstring(job.getCreateDate(), 0, 10));
            holder.salaryView.setText(job.getSalaryName());
            if (job.getCertifiState() == 2) {
                holder.certificationView.setVisibility(View.VISIBLE);
            } else {
                holder.certificationView.setVisibility(View.INVISIBLE);
            }
            if (job.getJobType() == 1) {
                holder.typeView.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                holder.typeView.setText("全职");
                holder.typeView.setTextColor(Color.parseColor("#fa7d00"));
            } else {
                holder.typeView.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                holder.typeView.setText("实习");
                holder.typeView.setTextColor(Color.parseColor("#3272F1"));
            }
            if (job.getStatus() == 3) {
                holder.statusView.setText("【已下架】");
                holder.statusView.setVisibility(View.VISIBLE);
            } else if (job.getSign() == 1) {
                holder.statusView.setText("【已申请】");
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
            }
            // The image is set from the flag on every bind, so recycled rows do not keep another
            // entry's check state.
            if (job.isExtra_isSelect()) {
                holder.selectView.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectView.setBackgroundResource(R.drawable.x_select);
            }
            // Flips this entry's flag and updates its image directly without notifying the
            // adapter, then recounts the whole list. Example: 5 loaded and 4 selected; tapping the
            // fifth gives a count of 5 and switches to cancel-select-all.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (job.isExtra_isSelect()) {
                            job.setExtra_isSelect(false);
                            holder.selectView.setBackgroundResource(R.drawable.x_select);
                        } else {
                            job.setExtra_isSelect(true);
                            holder.selectView.setBackgroundResource(R.drawable.x_select_sel);
                        }
                        int selectedNumber = 0;
                        int len = jobs.size();
                        for (int i = 0; i < len; i++) {
                            if (jobs.get(i).isExtra_isSelect()) {
                                selectedNumber++;
                            }
                        }
                        deleteAllButton.setText("删除(" + selectedNumber + ")");
                        // Same rule as fillJobList: allSelected is true only when every loaded
                        // entry is flagged.
                        if (len == selectedNumber) {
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

        private void findItemViews(int position, View convertView, SelectViewHolder holder) {
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectView = (ImageView) convertView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.logoView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.certificationView = (ImageView) convertView.findViewById(R.id.certification);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.companyView = (TextView) convertView.findViewById(R.id.company);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.salaryView = (TextView) convertView.findViewById(R.id.salary);
            holder.divider = convertView.findViewById(R.id.divider);
        }
    }
}
