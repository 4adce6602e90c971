/*
 * Shows a company's job positions as a paged list with pull-to-refresh, load-more and a trailing
 * footer row. Lifecycle setup finds the views, reads the company id from the host activity, builds
 * the adapter over a shared positions list and starts a page-1 request. requestData sends the page
 * and size, and parseResponse passes the result to addJobs, which replaces the list on refresh or
 * appends on load-more before notifying the adapter. currentPage and totalPages are shared by
 * every request and response, and a Handler lets other code switch both refresh controls on or
 * off.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayoutRV;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 招聘详情 - 企业招聘 - 所有职位
 */

public class JobCompanyPositionListFragmentRV extends BaseFragment {

    private final static int REFRESH_MODE = 1; // 刷新模式
    /**
     * Returned by getItemViewType for the last row and checked in onCreateViewHolder, so it
     * decides which row becomes the footer.
     */
    private final static int FOOTER_TYPE_CODE = 2; // footer的类型

    /**
     * Message codes handled by the Handler from initHandler; senders reach it through getHandler.
     */
    public static final int MSG_ENABLE_REFRESH = 1001;  // 启用刷新
    public static final int MSG_DISABLE_REFRESH = 1002; // 禁用刷新

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PositionAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    private RefreshLayoutRV refreshLayout;

    /**
     * Set to 1 on refresh, raised by one on load-more, and lowered again when a load-more fails so
     * a retry asks for the same page.
     */
    private int currentPage = 1;            // 当前页数
    private int pageSize = 20;              // 每页20个条目
    /**
     * Taken from each successful response and never below 1; load-more stops once currentPage
     * would pass it.
     */
    private int totalPages = 1;             // 总页数

    private ProgressView progressView;

    /* - 请求所需参数 - */
    private String companyId = "";       // 公司Id

    /**
     * The one list the adapter reads; addJobs changes it in place, and releaseData clears it and
     * sets it to null.
     */
    private List<PositionDetailEntity> positions; // 职位列表

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    private Handler handler;

    /**
     * Returns null until initHandler has run, which is the last step of onCreateViewLazy.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 初始化handler：根据消息启用或禁用刷新
     */
    public void initHandler() {
        // Built with no explicit Looper, so it runs on the thread that calls initHandler, the UI
        // thread here, where touching the views is allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_ENABLE_REFRESH:
                        swipeRefresh.setEnabled(true);
                        refreshLayout.setEnabled(true);
                        break;
                    case MSG_DISABLE_REFRESH:
                        refreshLayout.setEnabled(false);
                        swipeRefresh.setEnabled(false);
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // 布局
        setContentView(R.layout.fragment_jobcompany_position_list_rv);
        // Order matters: views must exist before data, and the adapter in initRecyclerView needs
        // the positions list that initData creates. An exception at any step is only printed, and
        // the steps after it are skipped.
        try {
            // 视图初始化
            initViews();
            // 数据初始化
            initData();
            // RecyclerView
            initRecyclerView();
            // 监听
            initListeners();
            // 初始化
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // 释放
        try {
            // Cancels pending requests and drops the list once the view is torn down.
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 把所有的参数初始化放在这里
     */
    private void initArguments() {

    }

    /**
     * RecyclerView初始化
     */
    private void initRecyclerView() {
        // SwipeRefreshLayout小圆点颜色。
        swipeRefresh.setColorSchemeColors(Color.parseColor("#13B6F7"));

        // RecyclerView设置适配器
        adapter = new PositionAdapter(getActivity(), positions);
        // The adapter holds the same list object as positions, so addJobs only has to call
        // notifyDataSetChanged for changes to show.
        recyclerView.setAdapter(adapter);

        // LinearLayoutManager 实现 ListView 效果
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // 滚动监听
        refreshLayout.setOnScrollListener(new RefreshLayoutRV.OnRefreshScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // 停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 在最顶部时
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // When scrolling stops with the first row fully in view, the host activity
                        // is notified through onDataEmpty. The cast requires the host to be a
                        // JobCompanyActivity.
                        JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                        if (activity != null) {
                            activity.onDataEmpty();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // 第一个item的高度 * 条目数 超过 recyclerView的高度 时才显示footer
                View firstVisibleItem = recyclerView.getChildAt(0);
                // The first child's height stands in for every row's height, and item count minus
                // one leaves out the footer. Example: 100px rows and 8 jobs give 800px; in a 600px
                // list the footer shows, but with 5 jobs (500px) it is hidden.
                boolean visible = firstVisibleItem != null && firstVisibleItem.getHeight() * (recyclerView.getAdapter().getItemCount() - 1) > recyclerView.getHeight();

                if (visible) {
                    ((PositionAdapter) recyclerView.getAdapter()).setFooterVisible(true);
                } else {
                    ((PositionAdapter) recyclerView.getAdapter()).setFooterVisible(false);
                }

            }
        });

        // 延迟执行：显示刷新状态并请求数据
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted with no delay, so it runs on a later pass of the message loop instead of
                // inline, and the spinner shows while page 1 loads.
                swipeRefresh.setRefreshing(true);

                // 请求数据
                requestData(1);
            }
        }, 0);
    }

    /**
     * 监听事件的初始化放在这里
     */
    private void initListeners() {
        // 下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Both refresh controls start the same page-1 reload.
            @Override
            public void onRefresh() {

                // 重新加载data
                requestData(1);
            }
        });


        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // 重新加载data
                requestData(1);
            }
        });

        // 加载更多
        refreshLayout.setOnLoadListener(new RefreshLayoutRV.OnLoadListener() {
            // Mode 2 asks for the next page; requestData ends loading without a request once there
            // are no more pages.
            @Override
            public void onLoad() {

                // 加载更多。
                requestData(2);
            }
        });
    }

    /**
     * 所有数据的初始化放在这里
     */
    private void initData() {
        // Arguments处理
        initArguments();

        JobCompanyActivity activity = (JobCompanyActivity) getActivity();
        // companyId is sent as the id parameter of every request.
        companyId = activity.getCompanyId();

        // 变量设置
        positions = new ArrayList<>();
    }


    /**
     * 所有视图的初始化放在这里
     */
    private void initViews() {

        // The empty-state area is itself a SwipeRefreshLayout, so a pull is still possible when
        // the list has no rows.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);

        // SwipeRefreshLayout 刷新控件组织
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayoutRV) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.listView);

    }

    /**
     * 所有事件的释放放在这里
     */
    private void releaseListeners() {

    }

    /**
     * 所有数据的释放放在这里
     */
    private void releaseData() {
        // 清除网络请求
        OkHttpUtils.getInstance().cancelTag(this);

        if (positions != null) {
            positions.clear();
            positions = null;
        }
    }

    /**
     * 无数据时显示提示
     */
    private void showMessage(String message) {
        // Only acts when the list is empty; when rows are already showing, an error leaves them in
        // place and shows no message.
        if (positions.size() < 1) {
            swipeRefresh.setVisibility(View.VISIBLE);

            progressView.visible();
            progressView.setMarginTop(240, 96, 96);
            progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
            progressView.setText(message);

            // 网络错误显示
            if ("网络累了，想歇歇~".equals(message)) {
                // 改造按钮行为
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // "再试试" 按钮回调
                        swipeRefresh.setRefreshing(true);

                        // 请求数据
                        requestData(1);
                    }
                });
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData(final int mode) {

        // 刷新模式
        if (mode == 1) {
            // A refresh always restarts from the first page, whatever has been loaded.
            currentPage = 1;

            // 加载模式
        } else if (mode == 2) {
            // 加载次数达到上限。
            currentPage = currentPage + 1;
            // Example: with totalPages 3 and currentPage 3, load-more makes it 4, which is past 3,
            // so loading stops and no request is sent.
            if (currentPage > totalPages) {

                // 停止加载
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Tagged with the fragment so releaseData can cancel it; currentPage, pageSize and the
        // company id go as string parameters.
        RequestFactory.userRequest(ApiUrls.companyJob).tag(this)
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("id", companyId)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, Response okhttpResponse) {
                        try {
                            JobCompanyPositionListFragmentRV.this.parseResponse(response, mode);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rolls back the page raised for this load-more so the next load asks
                            // for the same page.
                            if (mode == 2) {
                                currentPage = currentPage - 1;
                            }
                            // A response that can't be parsed is treated as having no data, not as
                            // a network error.
                            showMessage("暂时还没有数据哦~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        // 网络请求失败
                        if (mode == 2) {
                            currentPage = currentPage - 1;
                        }
                        // Shows the retry message, but only if the list is empty.
                        showMessage("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // 请求结束，停止刷新或加载
                        if (mode == 1) {
                            // Runs after success or failure, so the spinner that started the
                            // request always stops.
                            swipeRefresh.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (mode == 2) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * 解析
     */
    private void parseResponse(String response, int mode) {
        Gson gson = new Gson();
        PublicEntity entity = gson.fromJson(response, PublicEntity.class);
        // Only a state of exactly "success" is accepted; any other state, or a null result, shows
        // the network-error message.
        if (entity != null && "success".equals(entity.getState())) {

            // 实体
            TotalEntity data = entity.getEntity();
            if (data != null) {

                // 分页
                PageEntity page = data.getPage();
                if (page != null) {

                    // 总页数至少为1
                    totalPages = page.getTotalPageSize();
                    // A total of 0 or less is clamped to 1, so page 1 still counts as loaded and
                    // load-more stops after it.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    // 数据添加
                    addJobs(data, mode);

                    // 数据添加、处理完后-网络请求顺利完成且能解析出数据、则隐藏错误界面
                    swipeRefresh.setVisibility(View.GONE);
                    // Hides the empty state first; showMessage then brings it back with the
                    // no-data text only when the list is still empty after adding.
                    progressView.gone();
                    showMessage("暂时还没有数据哦~");

                }

            }
        } else {

            // 返回状态不成功
            showMessage("网络累了，想歇歇~");

        }
    }

    /**
     * 添加数据
     */
    private void addJobs(TotalEntity data, int mode) {

        // 刷新模式：移除原数据
        if (mode == 1) {
            // Refresh replaces the contents of the shared list, while load-more keeps them and
            // appends.
            positions.clear();

        }

        // 添加
        List<PositionDetailEntity> datas = data.getJobs();
        if (datas != null && datas.size() > 0) {
            // A null or empty page adds nothing, but the adapter is still notified.
            positions.addAll(datas);
        }
        adapter.notifyDataSetChanged();

        // 列表滚动到指定位置
        if (mode == 1) {
            // After a refresh the list goes back to the top so the new first page is in view.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * 分割线：在每个条目顶部绘制2px的线
     */
    class LineItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Draws a 2px band in this color across the full width at the top of each visible
            // child, on top of the child's own content.
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#dcdcdc"));
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = parent.getRight();
                rect.top = child.getTop();
                rect.bottom = child.getTop() + 2;
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * RV适配器
     */
    class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rows come from the list plus one footer row at the end.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_FOOTER = 2;

        private Context context;                                        // 上下文对象
        private FooterViewHolder footerHolder;                          // 尾部布局
        private List<PositionDetailEntity> jobs;                        // 数组集合
        private ArrayList<String> jobIds;

        public PositionAdapter(Context context, List<PositionDetailEntity> jobs) {
            this.context = context;
            this.jobs = jobs;
            this.jobIds = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // One more than the job count for the footer, so an empty list still has one row; a
            // null list gives no rows at all.
            return jobs != null ? jobs.size() + 1 : 0;
        }

        // 区分正常显示与尾部布局
        @Override
        public int getItemViewType(int position) {
            // 最后一个item设置为FooterView
            if (position == getItemCount() - 1) {
                // The last position is always the footer, which puts each job at its own list
                // index.
                return FOOTER_TYPE_CODE;
            }

            return PositionAdapter.TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // 如果不是footer，则显示
            if (!(holder instanceof FooterViewHolder)) {

                // holder 处理
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // item 绑定
                bindItem(position, null, itemViewHolder);
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 创建ViewHolder
            if (viewType == FOOTER_TYPE_CODE) {
                View view = View.inflate(parent.getContext(), R.layout.layout_recyclerview_footer, null);
                // Only the most recently created footer holder is kept; setFooterVisible acts on
                // that one.
                footerHolder = new FooterViewHolder(view);
                // 屏幕适配
                AutoUtils.autoSize(view);

                return footerHolder;

            } else {
                View view = View.inflate(parent.getContext(), R.layout.item_jobcompany_position_list_listview, null);
                ItemViewHolder itemViewHolder = new ItemViewHolder(view);

                AutoUtils.autoSize(view);
                return itemViewHolder;
            }


        }

        // setFooterVisible
        public void setFooterVisible(boolean visible) {
            // Does nothing until a footer holder has been created.
            if (footerHolder != null) {
                if (visible) {
                    footerHolder.layout.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.layout.setVisibility(View.GONE);
                }
            }


        }

        //************************* 功能函数 *********************************


        // item条目
        private void bindItem(int position, View view, final ItemViewHolder holder) {

            // 最后一个item不显示底部的分割线
            if (position == jobs.size() - 1) {
                // Hides the divider on the last job row so that no line sits just above the
                // footer.
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // 拿到集合对应数据
            final PositionDetailEntity job = jobs.get(position);

            holder.name.setText(job.getName());
            holder.location.setText(job.getCityName());
            holder.education.setText(job.getDegree());
            holder.number.setText(job.getTcount());
            // Shows only the first ten characters of the post time; safeSubstring is the helper
            // used to cut it.
            holder.date.setText(InputHelper.safeSubstring(job.getPostTime(), 0, 10));
            holder.salary.setText(job.getPrice());

            // A jobType of 1 gets the full-time label and style; any other value gets the
            // internship label and style.
            if (job.getJobType() == 1) {
                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                holder.type.setText("全职");
                holder.type.setTextColor(Color.parseColor("#fa7d00"));
            } else {
                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                holder.type.setText("实习");
                holder.type.setTextColor(Color.parseColor("#3272F1"));
            }

            // item点击事件
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到招聘详情
                    Intent intent = new Intent(context, JobDetailActivity.class);
                    // Passes the tapped job's id together with the ids of every job now loaded, in
                    // list order.
                    intent.putExtra("jobId", String.valueOf(job.getId()));

                    // jobIds is one shared list, so it is cleared and rebuilt from the current
                    // jobs on each tap to match what is showing.
                    jobIds.clear();
                    for (PositionDetailEntity t : jobs) {
                        jobIds.add(String.valueOf(t.getId()));
                    }
                    intent.putStringArrayListExtra("jobId_list", jobIds);

                    context.startActivity(intent);
                }
            });
        }

        //************************** ViewHolder **************************

        // item条目
        class ItemViewHolder extends RecyclerView.ViewHolder {

            LinearLayout layout;                    // 条目组织
            TextView type;
            TextView name;
            TextView location;
            TextView education;
            TextView number;
            TextView date;
            TextView salary;
            View divider;

            public ItemViewHolder(View view) {
                super(view);

                // View ids are looked up once per holder and reused when the row is bound again.
                layout = (LinearLayout) view.findViewById(R.id.full_layout);
                type = (TextView) view.findViewById(R.id.type);
                name = (TextView) view.findViewById(R.id.name);
                location = (TextView) view.findViewById(R.id.location);
                education = (TextView) view.findViewById(R.id.education);
                number = (TextView) view.findViewById(R.id.number);
                date = (TextView) view.findViewById(R.id.date);
                salary = (TextView) view.findViewById(R.id.salary);
                divider = (View) view.findViewById(R.id.divider);
            }
        }

        // 尾部Footer
        class FooterViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout layout;                 // 组织
            View bottomLine;
            TextView bottomText;

            public FooterViewHolder(View view) {
                super(view);
                // The layout here is the part that setFooterVisible shows or hides.
                layout = (RelativeLayout) view.findViewById(R.id.full_layout);
                bottomLine = (View) view.findViewById(R.id.bottom_line);
                bottomText = (TextView) view.findViewById(R.id.bottom_text);
            }
        }
    }

}
