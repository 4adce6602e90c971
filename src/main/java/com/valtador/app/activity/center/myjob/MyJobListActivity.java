/*
 * Shows the user's followed jobs as a paged list with pull-to-refresh, and lets the user remove
 * follows one at a time or in bulk. loadJobs requests one page from the collection-list endpoint.
 * handleJobList parses the reply, and bindJobPage replaces or extends jobList, a LinkedList that
 * both adapters hold by reference. JobSwipeAdapter serves normal mode, where each row can be
 * swiped to reveal pin and delete buttons; JobSelectAdapter serves edit mode, where tapping a row
 * toggles a selection flag stored on the entity itself. findViews and initData must run before
 * setupViews and bindListeners, because the adapters are built around jobList, and a successful
 * delete reloads page one rather than editing the list locally.
 */
package com.valtador.app.activity.center.myjob;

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
import com.valtador.app.base.GdhBaseActivity;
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
 * 我关注的职位列表
 */

public class MyJobListActivity extends GdhBaseActivity {

    /**
     * Passed to loadJobs and its callbacks. MODE_REFRESH restarts from page one and replaces the
     * list; MODE_LOAD_MORE appends the next page.
     */
    public static final int MODE_REFRESH = 1;// 刷新
    public static final int MODE_LOAD_MORE = 2;// 加载更多
    private static final int STATE_REFRESH = 1;// 下拉刷新
    private static final int STATE_LOAD_MORE = 2;// 加载更多
    private ImageButton backButton;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private TextView editButton;
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteAllButton;
    private JobSwipeAdapter swipeAdapter;
    private JobSelectAdapter selectAdapter;
    /**
     * The one list of rows, shared by reference with both adapters, so a reorder or reload through
     * one is seen by the other after notifyDataSetChanged. It is a LinkedList so the pin action
     * can call addFirst.
     */
    private LinkedList<MyJobEntity> jobList;// 职位列表
    /**
     * Filled only by the bulk-delete button from entities whose selection flag is set. It is
     * cleared when edit mode is left or a refresh is bound.
     */
    private List<MyJobEntity> selectedJobs;// 已选择的职位列表
    /**
     * Decides which adapter the ListView uses: selectAdapter when true, swipeAdapter when false.
     */
    private boolean editMode = false;// 是否处于编辑模式
    /**
     * Mirrors the select-all label. It is recomputed after every toggle or bind by comparing the
     * selected count with the list size.
     */
    private boolean allSelected = false;// 是否全选了
    /**
     * Comma-terminated list of follow ids for the bulk delete. For example, two selected rows with
     * ids 12 and 15 give "12,15,".
     */
    private String selectedIds = "";// 选择删除的ids
    /**
     * One-based page index sent to the server. loadJobs resets it on refresh, and handleFailure
     * rolls it back when a load-more fails.
     */
    private int currentPage = 1;// 当前选择分页
    private int pageSize = 20;// 每页条目数
    /**
     * Last page number reported by the server, clamped to at least 1. loadJobs uses it to stop
     * load-more before it sends a request.
     */
    private int totalPages = 1;// 总的页数


    /**
     * 解析分页数据并判断空视图
     */
    private void handleJobList(String json, int mode) {

        // Runs on every successful list response. A reply that is missing or not marked "success"
        // only shows the empty view, and a missing entity or page silently leaves the current rows
        // untouched.
        PublicEntity data = new Gson().fromJson(json, PublicEntity.class);

        // The empty view appears only when no rows are already shown, so a failed load-more keeps
        // the existing list on screen.
        if (data == null || !"success".equals(data.getState())) {

            showEmptyState("想重新找回我可以来这里，快去关注我吧");

            return;
        }

        TotalEntity entity = data.getEntity();

        if (entity == null) return;

        PageEntity pageEntity = entity.getJobPage();

        if (pageEntity == null) return;

        // 获取总页数
        totalPages = pageEntity.getTotalPageSize();

        // Clamps the page count. For example, a server total of 0 becomes 1, so the next load-more
        // raises currentPage to 2, which is past 1, and no request is sent.
        if (totalPages < 1) totalPages = 1;

        // The rows must be bound before the empty check below, because showEmptyState decides from
        // jobList's size.
        bindJobPage(entity, mode);

        // Hides the empty placeholder and shows the edit button first. If the page turned out
        // empty, the call below reverses both.
        emptyRefreshLayout.setVisibility(View.GONE);

        progressView.gone();

        editButton.setVisibility(View.VISIBLE);

        // Returns at once when rows exist. With zero rows it shows the empty view and forces the
        // screen out of edit mode.
        showEmptyState("想重新找回我可以来这里，快去关注我吧");

    }

    /**
     * 如果没数据，则显示空视图
     */
    private void showEmptyState(String str) {

        // Does nothing when at least one row is shown. Otherwise it shows the placeholder and
        // turns off editing, so an empty list can never be left in edit mode.
        if (jobList.size() >= 1) return;

        emptyRefreshLayout.setVisibility(View.VISIBLE);

        progressView.visible();

        progressView.setImageBackgroundResource(R.drawable.x_error_job);

        progressView.setText(str);

        // The default button opens job search. It is replaced below when the text is the
        // network-failure message used by loadJobs' failure callback.
        progressView.setButton("去看职位", new ProgressView.OnButtonClickListener() {

            @Override
            public void onButtonClick() {

                Intent intent = new Intent(MyJobListActivity.this,
                        JobSearchActivityNew.class);

                intent.putExtra("search_type", 1);

                intent.putExtra("newFlag", true);

                startActivity(intent);

            }

        });

        // Only the network-failure text gets a retry button, which reruns a page-one refresh with
        // the spinner on instead of opening search.
        if ("网络累了，想歇歇~".equals(str)) {

            progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {

                @Override
                public void onButtonClick() {

                    emptyRefreshLayout.setRefreshing(true);

                    loadJobs(MODE_REFRESH);

                }

            });

        }

        // Resets the edit-mode UI the same way the edit button's "finish" branch does, so the
        // bottom delete bar cannot stay open over an empty list.
        editButton.setVisibility(View.GONE);

        editMode = false;

        editButton.setText("删除");

        editLayout.setVisibility(View.GONE);

    }

    /**
     * Called from onStart, so each return to the foreground builds new adapters and starts a fresh
     * page-one load. It needs jobList, which is created by initData in onCreate.
     */
    private void setupViews() {

        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));

        // Both adapters wrap the same jobList instance. Only the one currently attached to the
        // ListView is visible, but bindJobPage notifies both.
        swipeAdapter = new JobSwipeAdapter(this, jobList);

        selectAdapter = new JobSelectAdapter(this, jobList);

        listView.setAdapter(editMode ? selectAdapter : swipeAdapter);

        deleteAllButton.setText("删除(" + 0 + ")");

        // Posts the first refresh with a 50 ms delay, so the spinner and the request start after
        // the current UI work has finished rather than inside onStart.
        emptyRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                emptyRefreshLayout.setRefreshing(true);

                loadJobs(MODE_REFRESH);

            }

        }, 50L);

    }

    /**
     * Wires all click and refresh callbacks. The list gestures and the empty-view gesture all
     * funnel into loadJobs, and the edit, select-all and delete buttons drive the selection state
     * kept on each entity.
     */
    private void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }

        });

        // Pulling the empty placeholder and pulling the list both run the same page-one refresh,
        // and handleAfter stops both spinners.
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

        // The load-more callback from the custom RefreshLayout. loadJobs itself checks whether
        // another page exists.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                loadJobs(MODE_LOAD_MORE);

            }

        });

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Leaving edit mode swaps back to the swipe adapter and wipes every trace of
                    // selection: the collected jobs, the id string, the counter label and each
                    // entity's flag. A later re-entry therefore starts unselected.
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

                        // The selection flags live on the shared entities, so they must be cleared
                        // here or the select adapter would show them again on the next entry.
                        int size = jobList.size();

                        for (int i = 0; i < size; i++) {

                            MyJobEntity job = jobList.get(i);

                            job.setExtra_isSelect(false);
                        }

                    } else {

                        // Entering edit mode only swaps the adapter. Flags left over from before
                        // are reflected in the checkboxes that the select adapter draws.
                        editMode = true;

                        editButton.setText("完成");

                        editLayout.setVisibility(View.VISIBLE);

                        listView.setAdapter(selectAdapter);

                        selectAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // Toggles every entity's flag to the opposite of the current all-selected
                    // state, then refreshes the select adapter so the checkboxes redraw.
                    if (allSelected) {

                        allSelected = false;
                        selectAllButton.setText("全选");

                        int size = jobList.size();

                        for (int i = 0; i < size; i++) {

                            MyJobEntity job = jobList.get(i);

                            job.setExtra_isSelect(false);
                        }
                    } else {

                        allSelected = true;
                        selectAllButton.setText("取消全选");

                        int size = jobList.size();

                        for (int i = 0; i < size; i++) {

                            MyJobEntity job = jobList.get(i);

                            job.setExtra_isSelect(true);
                        }

                    }

                    selectAdapter.notifyDataSetChanged();

                    // Recounts from the entities rather than assuming size or zero, which keeps
                    // the delete counter in the same form as the per-row toggle and bindJobPage.
                    int size = jobList.size();

                    int selectedSize = 0;

                    for (int i = 0; i < size; i++) {

                        MyJobEntity job = jobList.get(i);

                        if (job.isExtra_isSelect()) {

                            selectedSize++;
                        }

                    }

                    deleteAllButton.setText("删除(" + selectedSize + ")");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Collects every flagged entity and appends its follow id plus a comma to
                    // selectedIds. For example, rows with ids 7 and 9 selected produce "7,9,".
                    int size = jobList.size();

                    for (int i = 0; i < size; i++) {

                        if (jobList.get(i).isExtra_isSelect()) {

                            selectedJobs.add(jobList.get(i));

                            selectedIds += jobList.get(i).getUbrId() + ",";
                        }

                    }

                    // A request is sent only when something is selected. Position -1 marks this as
                    // a bulk delete rather than a single row.
                    if (selectedJobs.size() > 0) {

                        deleteJobs(selectedIds, -1, selectedJobs);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myjob_list);
        try {

            // findViews must come first, because initData and the later lifecycle steps use the
            // view fields. Exceptions here are only printed, so a failure leaves fields null.
            findViews();

            initData();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels outstanding requests tagged with this activity and drops the lists, so
            // callbacks do not run against the cleared state.
            releaseResources();
        } catch (Exception ex) {
            ex.printStackTrace();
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
            // Runs on every start, not only the first, so listeners are re-registered and a new
            // page-one load is started each time.
            setupViews();

            bindListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Normal-mode adapter. Each row is a SwipeRevealLayout whose front opens the job detail and
     * whose hidden side offers pin-to-top and delete.
     */
    private class JobSwipeAdapter extends BaseAdapter {

        private Context context;

        /**
         * Tracks the open or closed state of each row's swipe layout, keyed by the position string
         * passed in bindItem.
         */
        private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinderHelper;

        private LinkedList<MyJobEntity> jobs;

        /**
         * Reused buffer filled with every job id in display order each time a row is opened, so
         * the detail screen receives the whole list.
         */
        private ArrayList<String> jobIds;

        public JobSwipeAdapter(Context context, LinkedList<MyJobEntity> jobs) {

            this.context = context;

            this.viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();

            // Opening one row's swipe closes any other open row.
            this.viewBinderHelper.setOpenOnlyOne(true);

            this.jobs = jobs;

            jobIds = new ArrayList<String>();

        }

        @Override
        public int getCount() {
            // Null-tolerant count. With a null list the ListView sees zero rows.
            return jobs != null ? jobs.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            try {

                final SwipeViewHolder holder;

                // Inflates and looks up child views only for a new row. Recycled rows reuse the
                // holder stored in their tag.
                if (convertView == null) {

                    holder = new SwipeViewHolder();

                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_center_myjob_listview_swipe, null);

                    bindViews(position, convertView, holder);

                    convertView.setTag(holder);

                    // Applies the AutoLayout size adjustment once, on the newly inflated row;
                    // recycled rows keep the adjustment they already received.
                    AutoUtils.autoSize(convertView);

                } else {

                    holder = (SwipeViewHolder) convertView.getTag();
                }

                // Rebinds data and listeners on every call, fresh and recycled rows alike, since a
                // recycled row still carries listeners captured for its previous position.
                bindItem(position, convertView, holder);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;

        }

        /**
         * Fills one row from jobs.get(position) and attaches listeners that capture that position
         * and entity, then registers the swipe layout with the helper under the position.
         */
        private void bindItem(final int position, View convertView,
                              SwipeViewHolder holder) {
            // The last row hides its divider. For example, with 5 rows only position 4 hides it.
            if (position == getCount() - 1) {

                holder.divider.setVisibility(View.GONE);

            } else {

                holder.divider.setVisibility(View.VISIBLE);

            }

            final MyJobEntity job = jobs.get(position);

            ImageLoader.loadImage(context,
                    job.getCompanyLogo(),
                    holder.imgUrl);

            holder.name.setText(job.getName());

            holder.company.setText(job.getCompanyName());

            holder.address.setText(job.getAreaName());

            // Shows only the first ten characters of the creation-date string.
            holder.date.setText(InputHelper.safeSubstring(job.getCreateDate(),
                    0, 10));

            holder.salary.setText(job.getSalaryName());


            // A certification state of 2 shows the badge. Other values keep the badge INVISIBLE,
            // so the row layout does not shift.
            if (job.getCertifiState() == 2) {

                holder.certification.setVisibility(View.VISIBLE);

            } else {

                holder.certification.setVisibility(View.INVISIBLE);

            }

            // Job type 1 gets the fresh-graduate label and its background; every other type is
            // labelled as an internship.
            if (job.getJobType() == 1) {

                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);

                holder.type.setText("应届");

            } else {

                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);

                holder.type.setText("实习");

            }

            // A status of 3 shows the delisted tag, which takes precedence over the applied tag
            // for sign 1. Otherwise the tag stays INVISIBLE but keeps its space.
            if (job.getStatus() == 3) {

                holder.status.setText("【已下架】");

                holder.status.setVisibility(View.VISIBLE);

            } else {

                if (job.getSign() == 1) {
                    holder.status.setText("【已申请】");

                    holder.status.setVisibility(View.VISIBLE);
                } else {

                    holder.status.setVisibility(View.INVISIBLE);

                }
            }

            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            JobDetailActivity.class);

                    intent.putExtra("jobId", String.valueOf(job.getJobId()));

                    // Rebuilds the id list on each click, so it reflects the current order,
                    // including rows pinned to the top.
                    jobIds.clear();

                    for (MyJobEntity j : jobs) {

                        jobIds.add(String.valueOf(j.getJobId()));

                    }

                    intent.putStringArrayListExtra("jobId_list", jobIds);

                    context.startActivity(intent);
                }

            });

            // Pins the row to the top locally only; no request is sent, so a reload restores the
            // server's order.
            holder.stickButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Swipe state is keyed by position, and the reorder below shifts
                        // positions, so all rows are closed and their saved states forgotten
                        // first.
                        viewBinderHelper.closeAll();

                        viewBinderHelper.forgetAll();

                        // Removes by the position captured at bind time, then reinserts the same
                        // entity at the head of the shared list.
                        jobs.remove(position);

                        jobs.addFirst(job);

                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        viewBinderHelper.closeAll();

                        viewBinderHelper.forgetAll();

                        // Deletes the single follow id. The list is updated only after the server
                        // confirms, through the page-one reload in deleteJobs.
                        deleteJobs(String.valueOf(job.getUbrId()), position, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });

            // Must run after the listeners are set, on every bind, so a recycled swipe layout
            // takes the open or closed state stored for its new position.
            viewBinderHelper.bind(holder.swipeLayout,
                    String.valueOf(position));

        }

        /**
         * Caches the row's child views in the holder, once per inflated row.
         */
        private void bindViews(int position, View convertView,
                               SwipeViewHolder holder) {
            holder.fullLayout = (LinearLayout) convertView
                    .findViewById(R.id.full_layout);

            holder.swipeLayout = (SwipeRevealLayout) convertView
                    .findViewById(R.id.swipe_layout);

            holder.stickButton = (TextView) convertView
                    .findViewById(R.id.stick);

            holder.deleteButton = (TextView) convertView
                    .findViewById(R.id.delete);

            holder.aboveLayout = (LinearLayout) convertView
                    .findViewById(R.id.above_layout);

            holder.imgUrl = (ImageView) convertView
                    .findViewById(R.id.img_url);

            holder.certification = (ImageView) convertView
                    .findViewById(R.id.certification);

            holder.type = (TextView) convertView.findViewById(R.id.type);

            holder.name = (TextView) convertView.findViewById(R.id.name);

            holder.company = (TextView) convertView
                    .findViewById(R.id.company);

            holder.address = (TextView) convertView
                    .findViewById(R.id.address);

            holder.status = (TextView) convertView
                    .findViewById(R.id.status);

            holder.date = (TextView) convertView.findViewById(R.id.date);

            holder.salary = (TextView) convertView
                    .findViewById(R.id.salary);

            holder.divider = convertView.findViewById(R.id.divider);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class SwipeViewHolder {

            LinearLayout fullLayout;

            SwipeRevealLayout swipeLayout;

            TextView stickButton;

            TextView deleteButton;

            LinearLayout aboveLayout;

            ImageView imgUrl;

            ImageView certification;

            TextView type;

            TextView name;

            TextView company;

            TextView address;

            TextView status;

            TextView date;

            TextView salary;

            View divider;

        }

    }

    /**
     * Edit-mode adapter over the same jobList. It shows a checkbox per row, and tapping a row
     * toggles the entity's selection flag and updates the outer delete and select-all labels.
     */
    private class JobSelectAdapter extends BaseAdapter {

        private Context context;

        private LinkedList<MyJobEntity> jobs;

        public JobSelectAdapter(Context context, LinkedList<MyJobEntity> jobs) {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            try {

                final ViewHolder holder;

                if (convertView == null) {

                    holder = new ViewHolder();

                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_center_myjob_listview_select, null);

                    bindViews(position, convertView, holder);

                    convertView.setTag(holder);

                    AutoUtils.autoSize(convertView);

                } else {

                    holder = (ViewHolder) convertView.getTag();
                }

                bindItem(position, convertView, holder);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;

        }

        /**
         * Shares the display rules of the swipe adapter's bindItem, adds the checkbox state, and
         * wires the row tap to toggle selection.
         */
        private void bindItem(final int position, View convertView,
                              final ViewHolder holder) {
            if (position == getCount() - 1) {

                holder.divider.setVisibility(View.GONE);

            } else {

                holder.divider.setVisibility(View.VISIBLE);

            }

            final MyJobEntity job = jobs.get(position);

            ImageLoader.loadImage(context,
                    job.getCompanyLogo(),
                    holder.imgUrl);

            holder.name.setText(job.getName());

            holder.company.setText(job.getCompanyName());

            holder.address.setText(job.getAreaName());

            holder.date.setText(InputHelper.safeSubstring(job.getCreateDate(),
                    0, 10));

            holder.salary.setText(job.getSalaryName());

            if (job.getCertifiState() == 2) {

                holder.certification.setVisibility(View.VISIBLE);

            } else {

                holder.certification.setVisibility(View.INVISIBLE);

            }

            if (job.getJobType() == 1) {

                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);

                holder.type.setText("应届");

            } else {

                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);

                holder.type.setText("实习");

            }

            if (job.getStatus() == 3) {

                holder.status.setText("【已下架】");

                holder.status.setVisibility(View.VISIBLE);
            } else {

                if (job.getSign() == 1) {
                    holder.status.setText("【已申请】");

                    holder.status.setVisibility(View.VISIBLE);
                } else {

                    holder.status.setVisibility(View.INVISIBLE);

                }

            }

            // The checkbox image reflects the flag stored on the entity, so selection survives
            // recycling and adapter swaps.
            if (job.isExtra_isSelect()) {

                holder.select
                        .setBackgroundResource(R.drawable.x_select_sel);

            } else {

                holder.select.setBackgroundResource(R.drawable.x_select);

            }

            // Toggles this row's flag and updates its checkbox directly, without
            // notifyDataSetChanged, then recounts the whole list to refresh the shared labels.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (job.isExtra_isSelect()) {

                            job.setExtra_isSelect(false);

                            holder.select
                                    .setBackgroundResource(R.drawable.x_select);

                        } else {

                            job.setExtra_isSelect(true);

                            holder.select
                                    .setBackgroundResource(R.drawable.x_select_sel);

                        }

                        // Counts the selected entities across the whole list. For example, with 4
                        // rows of which 2 are selected, the counter reads 2 and select-all stays
                        // off.
                        int size = jobs.size();

                        int selectedSize = 0;

                        for (int i = 0; i < size; i++) {

                            MyJobEntity job = jobs.get(i);

                            if (job.isExtra_isSelect()) {

                                selectedSize++;
                            }

                        }

                        deleteAllButton.setText("删除(" + selectedSize + ")");

                        // When every row is selected, the select-all button switches to its cancel
                        // state, so its next press clears all flags.
                        if (size == selectedSize) {

                            allSelected = true;

                            selectAllButton.setText("取消全选");

                        } else {

                            allSelected = false;

                            selectAllButton.setText("全选");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });

        }

        /**
         * Caches the child views, including the checkbox, once per inflated row.
         */
        private void bindViews(int position, View convertView, ViewHolder holder) {
            holder.selectLayout = (LinearLayout) convertView
                    .findViewById(R.id.select_layout);

            holder.select = (ImageView) convertView
                    .findViewById(R.id.select);

            holder.aboveLayout = (LinearLayout) convertView
                    .findViewById(R.id.above_layout);

            holder.imgUrl = (ImageView) convertView
                    .findViewById(R.id.img_url);

            holder.certification = (ImageView) convertView
                    .findViewById(R.id.certification);

            holder.type = (TextView) convertView.findViewById(R.id.type);

            holder.name = (TextView) convertView.findViewById(R.id.name);

            holder.company = (TextView) convertView
                    .findViewById(R.id.company);

            holder.address = (TextView) convertView
                    .findViewById(R.id.address);

            holder.status = (TextView) convertView
                    .findViewById(R.id.status);

            holder.date = (TextView) convertView.findViewById(R.id.date);

            holder.salary = (TextView) convertView
                    .findViewById(R.id.salary);

            holder.divider = convertView.findViewById(R.id.divider);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {

            LinearLayout selectLayout;

            ImageView select;

            LinearLayout aboveLayout;

            ImageView imgUrl;

            ImageView certification;

            TextView type;

            TextView name;

            TextView company;

            TextView address;

            TextView status;

            TextView date;

            TextView salary;

            View divider;
        }
    }

    /**
     * Creates the shared lists. It must run in onCreate, before onStart builds the adapters around
     * jobList.
     */
    private void initData() {
        initHeaderView();

        jobList = new LinkedList<MyJobEntity>();

        selectedJobs = new ArrayList<MyJobEntity>();

    }

    /**
     * Binds the view fields from the activity layout. Every later step depends on these lookups.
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
     * Called from onDestroy. After it runs, jobList and selectedJobs are null, so no list code may
     * run afterwards.
     */
    private void releaseResources() {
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
     * 加载分页数据
     */
    private void loadJobs(final int mode) {

        // With MODE_LOAD_MORE, the page index is advanced before the request, and the failure
        // callback undoes that on error.
        if (mode == MODE_REFRESH) {

            currentPage = 1;

        } else if (mode == MODE_LOAD_MORE) {

            currentPage++;

            // Stops at the last page without a request. For example, with totalPages 3 and
            // currentPage 3, the index becomes 4, the loading indicator is dismissed and the
            // method returns; the index stays at 4 until the next refresh resets it.
            if (currentPage > totalPages) {

                refreshLayout.setLoading(false);

                return;

            }

        }

        // Tagged with this activity so releaseResources can cancel it. It sends the user id, the
        // job object type, and the page number and size.
        RequestFactory.userRequest(ApiUrls.collectionList).tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("objectType", "job")
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize)).execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String result, Call call, Response response) {

                try {

                    // Parsing or binding errors are caught here and fall back to the empty view,
                    // which shows only when no rows exist.
                    handleJobList(result, mode);

                } catch (Exception ex) {

                    ex.printStackTrace();

                    showEmptyState("想重新找回我可以来这里，快去关注我吧");
                }

            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                // Rolls back the load-more increment so the same page is requested again. For
                // example, a failed request for page 3 leaves currentPage at 2.
                if (mode == MODE_LOAD_MORE) {
                    currentPage--;
                }
                showEmptyState("网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String errorMsg, @Nullable Exception error) {
                // Stops whichever indicator the mode started: both refresh spinners for a refresh,
                // or the footer loader for load-more.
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
     * 绑定所有分页数据
     */
    private void bindJobPage(TotalEntity entity, int mode) {
        // On refresh it first empties the list and the bulk-delete state, then adds the new page's
        // entities; load-more only appends. It then notifies both adapters and recomputes the
        // counter and select-all label.
        if (mode == MODE_REFRESH) {

            jobList.clear();

            selectedJobs.clear();

            selectedIds = "";

            deleteAllButton.setText("删除(" + 0 + ")");

        }

        // A page with no items leaves the list unchanged. After a refresh that means the list is
        // empty.
        List<MyJobEntity> items = entity.getJobList();

        if (items != null && items.size() > 0) {

            jobList.addAll(items);
        }

        swipeAdapter.notifyDataSetChanged();

        selectAdapter.notifyDataSetChanged();

        if (mode == MODE_REFRESH) {

            // After a refresh the list scrolls back to the top, since it now holds only page one.
            listView.setSelection(0);

        }

        // Recounts selected entities, since a load-more can add unselected rows after a full
        // selection.
        int size = jobList.size();

        int selectedSize = 0;

        for (int i = 0; i < size; i++) {

            MyJobEntity job = jobList.get(i);

            if (job.isExtra_isSelect()) {

                selectedSize++;
            }

        }

        deleteAllButton.setText("删除(" + selectedSize + ")");

        // With an empty list, size and selected count are both 0, so this branch runs and the
        // button shows its cancel state.
        if (size == selectedSize) {

            allSelected = true;

            selectAllButton.setText("取消全选");

        } else {

            allSelected = false;

            selectAllButton.setText("全选");
        }

    }

    private void initHeaderView() {

    }

    private void initFooterView() {

    }

    /**
     * 删除职位
     */
    private void deleteJobs(String ids, final int position, final List<MyJobEntity> delJobList) {

        // Shows the list spinner for the request. Only a reply that parses to success shows a
        // toast and triggers a page-one reload; any other outcome leaves the rows untouched.
        refreshLayout.setRefreshing(true);

        RequestFactory.userRequest(ApiUrls.collectionDelete).tag(this)
                .params("ids", String.valueOf(ids)).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {

                try {

                    PublicEntity data = new Gson().fromJson(result, PublicEntity.class);

                    if (data != null && data.isSuccess()) {

                        ToastUtil.showToast(MyJobListActivity.this, "删除成功");

                        refreshLayout.setRefreshing(true);

                        loadJobs(MODE_REFRESH);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    ToastUtil.showToast(MyJobListActivity.this, "系统繁忙");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                ToastUtil.showToast(MyJobListActivity.this, "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String errorMsg, @Nullable Exception error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
