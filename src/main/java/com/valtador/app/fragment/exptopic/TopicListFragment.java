/*
 * Shows a paged, pull-to-refresh list of MyDeliverEntity items that are fetched by POST and parsed
 * with Gson, with an empty-state view when nothing is loaded. onCreateViewLazy binds the views,
 * builds the shared list and adapter, then wires the refresh and load-more listeners. Start and
 * resume callbacks trigger loadPage, whose callback runs parseResponse, then addDeliverItems, then
 * showEmptyState. The fragment and DeliverAdapter share one LinkedList instance, and currentPage
 * and totalPages carry paging state between requests. Destroying the view cancels requests tagged
 * with this fragment and clears the list.
 */
package com.valtador.app.fragment.exptopic;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobActivity;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobCompanyCommentActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.MyDeliverEntity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.config.ApiUrls;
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

public class TopicListFragment extends BaseFragment {
    /**
     * Mode flows from loadPage into every callback: refresh resets to page 1 and replaces the
     * list, while load-more requests the next page and appends.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private DeliverAdapter adapter;

    /**
     * The same instance is handed to DeliverAdapter in initAdapter, so clearing or adding here
     * changes what the list shows after notifyDataSetChanged; releaseResources clears it and sets
     * this field to null.
     */
    private LinkedList<MyDeliverEntity> deliverList;

    /**
     * Extra request parameters, either empty or holding only "type", merged into every page
     * request.
     */
    private HttpParams httpParams;

    /**
     * One-based page counter; totalPages comes from the last successful response and is kept at 1
     * or more.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    /**
     * Read from the "deliver_type" argument; "all" sends no type filter and makes each row show
     * its status label.
     */
    private String deliverType = "";
    /**
     * Assigned from UserSession in initAdapter; loadPage reads UserSession itself when building
     * the request.
     */
    private String userId = "0";

    /******************************************************************************
     * 初始化 Views、Adapters、Listeners、Data
     ******************************************************************************/

    private void initParams() {
        httpParams = new HttpParams();
        if (getArguments() != null) {
            // If the argument key is absent, getString yields null, which falls through to the
            // else branch below.
            deliverType = getArguments().getString("deliver_type");
        }
        // For "all" no type parameter is sent; any other value, including null, is sent as "type"
        // on every request.
        if ("all".equals(deliverType)) {
            httpParams.clear();
        } else {
            httpParams.put("type", deliverType);
        }
    }

    private void initAdapter() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        // Needs initData to have run first so deliverList is non-null when the adapter takes its
        // reference.
        adapter = new DeliverAdapter(getActivity(), deliverList);
        listView.setAdapter(adapter);
        userId = UserSession.getUserId();
    }

    private void initListeners() {
        // Two refresh sources exist, the empty-state SwipeRefreshLayout and the list's
        // RefreshLayout, and both restart from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(MODE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(MODE_REFRESH);
            }
        });

        // Pull-up on the list asks for the next page; loadPage stops when no further page exists.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(MODE_LOAD_MORE);
            }
        });
    }

    private void initData() {
        // Params come first so httpParams exists before any load can be triggered.
        initParams();
        deliverList = new LinkedList<>();
    }

    /******************************************************************************
     * 绑定View、响应事件、更新界面
     ******************************************************************************/
    private void initViews() {
        // This layout wraps the empty state; parseResponse hides it and showEmptyState shows it
        // again.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
    }
    /******************************************************************************
     * 资源释放、系统回调、内部方法、接口等
     ******************************************************************************/

    private void releaseResources() {
        // Requests are sent with tag(this), so this cancels pending loads whose callbacks would
        // otherwise touch released views.
        OkHttpUtils.getInstance().cancelTag(this);
        if (deliverList != null) {
            deliverList.clear();
            // With the field null, showEmptyState returns early and onFragmentStartLazy skips its
            // automatic load.
            deliverList = null;
        }
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStartLazy ");
        // Auto-loads only when the list exists and is empty; the post runs setRefreshing on the UI
        // thread after the current callback returns.
        if (deliverList != null && deliverList.size() < 1 ) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    loadPage(MODE_REFRESH);   //加载一次
                }
            }, 0);
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStopLazy ");
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onPauseLazy ");
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onResumeLazy ");
        // Unlike the start callback, this refreshes on every resume whatever the list holds, after
        // a 10 ms delay.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadPage(MODE_REFRESH);   //加载一次
            }
        }, 10);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");
        // Any exception during release is printed and swallowed so the view teardown continues.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches it.
        setContentView(R.layout.fragment_topic_list);
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        // Order matters: views, then the list, then the adapter that needs both, then listeners
        // that call loadPage.
        try {
            initViews();
            initData();
            initAdapter();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each MyDeliverEntity row and starts the detail, comment or company screens from row
     * clicks.
     */
    class DeliverAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<MyDeliverEntity> entities;
        /**
         * Rebuilt on every row click from the current entities.
         */
        private ArrayList<String> jobIds;

        public DeliverAdapter(Context context,
                              LinkedList<MyDeliverEntity> entities) {
            super();
            this.context = context;
            this.entities = entities;
            this.jobIds = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Once releaseResources clears the shared list this returns 0; the adapter keeps its
            // own reference even after the fragment's field is nulled.
            return null != entities ? entities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity; rows read entities directly in
            // bindItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Views are inflated and looked up only for new rows; recycled rows reuse the
                // ViewHolder stored in the tag.
                if (null == convertView) {
                    final ViewHolder holder = new ViewHolder();

                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_center_mydeliver_listview, null);

                    findItemViews(position, convertView, holder);

                    convertView.setTag(holder);
                    // Scales the newly inflated row once; recycled rows are already sized.
                    AutoUtils.autoSize(convertView);
                }

                // Binding runs for every call because a recycled row may still show another item's
                // data.
                bindItem(position, convertView, (ViewHolder) convertView.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void findItemViews(int position, View convertView,final ViewHolder holder) {
            holder.layout = (LinearLayout) convertView.findViewById(R.id.full_layout);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_url);
            holder.certification = (ImageView) convertView.findViewById(R.id.certification);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.person = (TextView) convertView.findViewById(R.id.person);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.salary = (TextView) convertView.findViewById(R.id.salary);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        private void bindItem(int position, View convertView, final  ViewHolder holder) {
            final MyDeliverEntity item = entities.get(position);

            ImageLoader.loadImage(getActivity(), item.getCompanylogo(), holder.logo);
            holder.name.setText(item.getJobName());
            holder.company.setText(item.getCompanyName());
            holder.person.setText("申请人数: " + item.getPostCount());
            holder.salary.setText(item.getSalaryStr());
            holder.time.setText("申请时间: " + InputHelper.safeSubstring(item.getCreateDate(),0, 10));
            // isassess 0 gives the "go evaluate" label and any other value gives "view
            // evaluation"; the same flag picks the action in the comment click handler.
            if (item.getIsassess() == 0) {
                holder.comment.setText("去评价");
            } else {
                holder.comment.setText("查看评价");
            }

            // Only certifiState 2 shows the badge; INVISIBLE keeps its space so the row layout
            // does not shift.
            if (item.getCertifiState() == 2) {
                holder.certification.setVisibility(View.VISIBLE);
            } else {
                holder.certification.setVisibility(View.INVISIBLE);
            }
            // jobType 1 gets the full-time style and label; every other value falls to the
            // internship style.
            if (item.getJobType() == 1) {
                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                holder.type.setText("应届");
            } else {
                holder.type.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                holder.type.setText("实习");
            }

            // Later checks override earlier ones, so isfit outranks iscall, then isload, then
            // isview; for example isview=1, iscall=1, isfit=0 yields "面试".
            String status = item.getIsview() == 1 ? "已查看" : "未查看";
            status = item.getIsload() == 1 ? "已下载" : status;
            status = item.getIscall() == 1 ? "面试" : status;
            status = item.getIsfit() == 1 ? "不合适" : status;

            // The status text appears only in the "all" list; filtered lists hide it with GONE.
            if ("all".equals(deliverType)) {
                holder.status.setText("【" + status + "】");
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so a recycled row captures its current item.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, JobDetailActivity.class);
                    intent.putExtra("jobId", String.valueOf(item.getJobId()));

                    // Clearing first keeps repeated clicks from piling up ids; every loaded job
                    // id, in list order, is sent as jobId_list along with the clicked jobId.
                    jobIds.clear();
                    for (MyDeliverEntity entity : entities) {
                        jobIds.add(String.valueOf(entity.getJobId()));
                    }
                    intent.putStringArrayListExtra("jobId_list", jobIds);

                    context.startActivity(intent);
                }
            });

            holder.comment.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getIsassess() == 0) {  /*未去评价*/
                        // A companyDelStatus of 1 blocks both the evaluate path and the view path
                        // with a toast.
                        if (item.getCompanyDelStatus() == 1) {   /*1已注销*/
                            ToastUtil.showToast(getActivity(), "该公司账号已注销，不能去评价");
                            return;
                        }
                        Intent intent = new Intent(getActivity(),JobCompanyCommentActivity.class);
                        intent.putExtra("id", String.valueOf(item.getId()));
                        intent.putExtra("jobId", String.valueOf(item.getJobId()));
                        startActivity(intent);
                    } else {   /*已评价*/
                        if (item.getCompanyDelStatus() == 1) {   /*1已注销*/
                            ToastUtil.showToast(getActivity(), "该公司账号已注销，不能查看评价");
                            return;
                        }
                        Intent intent = new Intent(getActivity(), JobCompanyActivity.class);
                        intent.putExtra("intent_param", 3);
                        intent.putExtra("companyId", String.valueOf(item.getCompanyId()));
                        startActivity(intent);
                    }
                }
            });

            // The last row hides its divider; INVISIBLE keeps the row height the same as the
            // others.
            if (position == this.getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            LinearLayout layout;
            ImageView logo, certification;
            TextView type, name, company, person, status, salary, time, comment;
            View divider;
        }
    }

    private void parseResponse(String response, int mode) {
        Gson gson = new Gson();
        PublicEntity deliverEntity = gson.fromJson(response, PublicEntity.class);
        // A missing or unsuccessful response shows the empty state, which has an effect only while
        // the list is empty.
        if (null == deliverEntity || !deliverEntity.isSuccess()) {
            showEmptyState("别愣着啦，好职位都被抢走了",mode);
            return;
        }

        TotalEntity entity = deliverEntity.getEntity();
        // A null entity or page returns without touching the list or the empty view; the spinners
        // are stopped in handleAfter.
        if (null == entity) {
            return;
        }

        PageEntity pageEntity = entity.getPage();
        if (null == pageEntity) {
            return;
        }

        // Clamped to at least 1. With 0 pages it becomes 1, so a load-more raises currentPage to
        // 2, which exceeds 1, and returns.
        totalPages = pageEntity.getTotalPageSize();
        if (totalPages < 1) {
            totalPages = 1;
        }

        addDeliverItems(entity, mode);

        // The empty view is hidden here; the call below shows it again only if the list is still
        // empty after the add.
        swipeRefreshLayout.setVisibility(View.GONE);
        progressView.gone();

        showEmptyState("别愣着啦，好职位都被抢走了",mode);
    }

    private void loadPage(final int mode) {
        // No request is sent for user id "0", so none of the callbacks run for this call.
        if ("0".equals(UserSession.getUserId())){
            return;
        }
        if (mode == MODE_REFRESH) { /*刷新*/
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) { /*加载更多*/
            // Incremented before the check. With totalPages 3 and currentPage 3 the value becomes
            // 4, loading stops and currentPage stays 4 until a refresh resets it.
            currentPage += 1;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // httpParams may add "type"; "id" is always sent as "0".
        PostRequest httpRequest = RequestFactory.userRequest(ApiUrls.sendResume)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params(httpParams)
                .params("id", "0");

        httpRequest.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response response2) {
                try {
                    // Parse errors are caught so the user sees the empty state instead of a crash.
                    TopicListFragment.this.parseResponse(response, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState("别愣着啦，好职位都被抢走了",mode);
                }
            }

            @Override
            public void handleFailure(Call call, Response response2, Exception error) {
                // Undoes the earlier increment so the next load-more requests the same page again.
                if (mode == MODE_LOAD_MORE) {
                    currentPage -= 1;
                }
                showEmptyState("网络累了，想歇歇~",mode);
            }

            @Override
            public void handleAfter(@Nullable String msg, @Nullable Exception error) {
                // Stops only the indicator that matches the mode: both refresh layouts for a
                // refresh, the loading footer for load-more.
                if (mode == MODE_REFRESH) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (mode == MODE_LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
            }
        });

    }

    /**
     * Refresh replaces the list contents, load-more appends to them; an empty or null page adds
     * nothing but still notifies the adapter.
     */
    private void addDeliverItems(TotalEntity entity, int mode) {
        if (mode == MODE_REFRESH) {
            deliverList.clear();
        }

        List<MyDeliverEntity> entities = entity.getJobSendList();
        if (null != entities && entities.size() > 0) {
            deliverList.addAll(entities);
        }
        adapter.notifyDataSetChanged();
        if (mode == MODE_REFRESH) {
            // After a refresh the list jumps back to the first row.
            listView.setSelection(0);
        }
    }

    private void showEmptyState(String emptyString,int mode) {
        // Does nothing while items are shown or after release, so failed load-more calls keep the
        // current rows.
        if (null == deliverList || deliverList.size() >= 1) {
            return;
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        progressView.visible();
        /*设置图片背景*/
        progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
        progressView.setText(emptyString);
        // By default the button opens JobActivity.
        progressView.setButton("去看看",new ProgressView.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                Intent intent = new Intent(getActivity() , JobActivity.class);
                startActivity(intent);
            }
        });
        // Detected by comparing the message text; the network-failure case replaces the button
        // with a retry that refreshes from page 1.
        if ("网络累了，想歇歇~".equals(emptyString)){
            progressView.setButton("再试试",new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    swipeRefreshLayout.setRefreshing(true);
                    loadPage(MODE_REFRESH);
                }
            });
        }

    }

}
