/*
 * Shows the signed-in user's job applications as a paged list, filtered by the "deliver_type"
 * argument. The lazy lifecycle hooks build the views, the HttpParams filter and an empty
 * LinkedList. requestList then fetches pages on resume, on start, on pull-to-refresh and on
 * load-more. Each response goes through onListResponse, is merged by addEntities and drawn by
 * DeliverListAdapter, which reads the same LinkedList the fragment fills. showEmptyState shows the
 * ProgressView placeholder whenever the list is still empty. A user id of "0" counts as signed out
 * and stops requests before they are sent.
 */
package com.valtador.app.fragment.center.mydeliver;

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
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobCompanyCommentActivity;
import com.valtador.app.activity.job.JobSearchActivityNew;
import com.valtador.app.activity.job.JobViewInfoActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.MyDeliverEntity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.config.ApiUrls;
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

public class MyDeliverListFragment extends BaseFragment {
    // 下拉刷新
    public static final int REFRESH_ACTION = 1;
    // 加载更多
    public static final int LOAD_MORE_ACTION = 2;
    /**
     * Request kinds passed to requestList. Their values 1 and 2 equal REFRESH_ACTION and
     * LOAD_MORE_ACTION, which the response callbacks and addEntities compare against, so a
     * REFRESH_PAGE request takes the REFRESH_ACTION branches and LOAD_MORE_PAGE takes the
     * LOAD_MORE_ACTION ones.
     */
    private static final int REFRESH_PAGE = 1;
    private static final int LOAD_MORE_PAGE = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private DeliverListAdapter adapter;
    // 当前页码
    private int currentPage = 1;
    // 每页条数
    private int pageSize = 20;
    // 总页数
    private int totalPages = 1;

    // 投递类型
    private String deliverType = "";
    /**
     * Backing rows, shared by reference with the adapter. The field is null before initData and
     * after releaseResources, so every emptiness check tests for null first.
     */
    private LinkedList<MyDeliverEntity> entities;
    private String userId = "0";

    /**
     * Extra filter appended to every list request: empty for "all", otherwise holding a single
     * type entry set to deliverType.
     */
    private HttpParams params;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_center_mydeliver_list);
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        // findViews must run first because initData, initAdapter and setListeners use the views it
        // stores. Any exception is printed and swallowed, so a failure part-way can leave later
        // fields unset.
        try {
            findViews();
            initData();
            initAdapter();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");
        try {
            // Cancels pending requests and empties the shared list before the view is gone, so
            // late callbacks find nothing to update.
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onResumeLazy ");
        // Every resume shows the spinner and reloads page 1, so coming back to this screen always
        // restarts the list from the first page.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestList(REFRESH_PAGE);
            }
        }, 10);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onPauseLazy ");
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStartLazy ");
        // A signed-out user gets a login prompt in the placeholder, and its button opens
        // LoginActivity. A signed-in user gets the placeholder hidden.
        if ("0".equals(UserSession.getUserId())) {
            progressView.setBackgroundColor(Color.TRANSPARENT);
            progressView.setImageBackgroundResource(R.drawable.x_error_login);
            progressView.setText("您还没有登录哦，登录之后可以及时掌握投递状态");
            progressView.setButton("去登录", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    MyDeliverListFragment.this.startActivity(intent);
                }
            });
        } else {
            progressView.gone();
        }
        // Only an initialized but empty list triggers a reload here. A null list, meaning the view
        // was released, or a list that already has rows is left alone.
        if (entities != null && entities.size() < 1) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    requestList(REFRESH_PAGE);
                }
            }, 0);
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStopLazy ");
    }

    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
    }

    private void initData() {
        initParams();
        entities = new LinkedList<>();
    }

    private void onPlaceholder() {
    }

    /**
     * With no arguments deliverType stays "", which is not "all", so requests send type with an
     * empty value. For "all" the map is cleared and no type key is sent at all.
     */
    private void initParams() {
        params = new HttpParams();
        if (getArguments() != null) {
            deliverType = getArguments().getString("deliver_type");
        }
        if ("all".equals(deliverType)) {
            // 如果是"全部"的情况,则清空type的键值对
            params.clear();
        } else {
            params.put("type", deliverType);
        }
    }

    private void initAdapter() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        adapter = new DeliverListAdapter(getActivity(), entities);
        listView.setAdapter(adapter);
        userId = UserSession.getUserId();
    }

    /**
     * Both the outer SwipeRefreshLayout, which is made visible together with the empty
     * placeholder, and the list's RefreshLayout reload page 1. Only the RefreshLayout offers
     * load-more.
     */
    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(REFRESH_PAGE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(REFRESH_PAGE);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestList(LOAD_MORE_PAGE);
            }
        });
    }

    private void releaseResources() {
        // Requests are tagged with this fragment in requestList, so cancelling the tag drops their
        // callbacks. Clearing the list also empties the adapter, which holds the same list object.
        OkHttpUtils.getInstance().cancelTag(this);
        if (entities != null) {
            entities.clear();
            entities = null;
        }
    }

    private boolean isLoading = false;
    // 网络请求, 获取投递列表
    private void requestList(final int reqAction) {
        // Signed out: stop both spinners and return without any network call, since the request
        // needs a real user id.
        if ("0".equals(UserSession.getUserId())) {
            swipeRefreshLayout.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            return;
        }
        String url = ApiUrls.sendResume;
        // Refresh resets to page 1; load-more advances first and then checks the bound. Example:
        // with totalPages 3 and currentPage 3, load-more makes it 4, which is greater than 3, so
        // it stops the indicators and returns without a request.
        if (reqAction == REFRESH_PAGE) {
            currentPage = 1;
        } else if (reqAction == LOAD_MORE_PAGE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
        }

        String id = "0";
        // Sends userId, paging and the filter from params, plus id fixed at "0". The tag lets
        // releaseResources cancel the call.
        RequestFactory.userRequest(url)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params(params)
                .params("id", id)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleRequest(BaseRequest request) {

                    }

                    @Override
                    public void handleSuccess(String responseJson, Call call, Response response) {
                        try {
                            // A malformed body throws inside parsing; it is caught here and
                            // treated like an empty result, so the placeholder shows if there are
                            // no rows.
                            onListResponse(responseJson, reqAction);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("别愣着啦，好职位都被抢走了", reqAction);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undo the page advance so a failed load-more can be retried. Example:
                        // currentPage went from 2 to 3, the call failed, and it returns to 2, so
                        // the next load-more asks for page 3 again.
                        if (reqAction == LOAD_MORE_PAGE) {
                            currentPage--;
                        }
                        showEmptyState("网络累了，想歇歇~", reqAction);
                    }

                    @Override
                    public void handleAfter(@Nullable String resultCode, @Nullable Exception e) {
                        // Runs after success or failure. A refresh stops both pull spinners; a
                        // load-more only clears the loading footer.
                        if (reqAction == REFRESH_ACTION) {
                            swipeRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (reqAction == LOAD_MORE_ACTION) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    // 解析json, 响应网络请求结果
    private void onListResponse(String responseString, int reqAction) {
        // Only a successful response with both entity and page present updates the list. Any other
        // successful-looking shape falls through with nothing changed, and handleAfter still stops
        // the indicators.
        PublicEntity publicEntity = new Gson().fromJson(responseString, PublicEntity.class);
        if (publicEntity != null && publicEntity.isSuccess()) {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {
                    // A reported total below 1 is clamped to 1. Example: the server says 0 pages,
                    // so totalPages is 1, and the next load-more reaches page 2 > 1 and stops
                    // without a request.
                    totalPages = pageEntity.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    addEntities(totalEntity, reqAction);
                    // Hide the empty-state container and placeholder first. The next call shows
                    // them again only if the merged list is still empty.
                    swipeRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyState("别愣着啦，好职位都被抢走了", reqAction);
                }
            }
        } else {
            showEmptyState("别愣着啦，好职位都被抢走了", reqAction);
        }
    }

    private void showEmptyState(String message, int reqAction) {
            // Does nothing while the list has rows, so a failed load-more keeps the rows already
            // shown. With no rows, the placeholder's button opens job search.
            if (entities != null && entities.size() < 1) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                progressView.visible();
                progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
                progressView.setText(message);
                progressView.setButton("去看看", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        Intent intent = new Intent(getActivity(), JobSearchActivityNew.class);
                        intent.putExtra("search_type", 1);
                        intent.putExtra("newFlag", true);
                        MyDeliverListFragment.this.startActivity(intent);
                    }
                });

                // For the network-failure message the search button is replaced with a retry
                // button that reloads page 1.
                if ("网络累了，想歇歇~".equals(message)) {
                    progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            swipeRefreshLayout.setRefreshing(true);
                            requestList(REFRESH_PAGE);
                        }
                    });
                }
            }
    }

    // 解析json后, 添加数据到entities, 根据刷新/加载更多, 通知适配器更新
    private void addEntities(TotalEntity entity, int reqAction) {
        // A refresh replaces all rows and jumps back to the top. A load-more appends the new page
        // after the rows already held. A null or empty page adds nothing, but the adapter is still
        // notified.
        if (reqAction == REFRESH_ACTION) {
            entities.clear();
        }
        List<MyDeliverEntity> datas = entity.getJobSendList();
        if (datas != null && datas.size() > 0) {
            entities.addAll(datas);
        }
        adapter.notifyDataSetChanged();
        if (reqAction == REFRESH_ACTION) {
            listView.setSelection(0);
        }
    }

    /**
     * Draws one application per row from the list it shares with the fragment and opens related
     * screens on taps.
     */
    private class DeliverListAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<MyDeliverEntity> entities;
        private ArrayList<String> jobIds;

        public DeliverListAdapter(Context context, LinkedList<MyDeliverEntity> entities) {
            this.context = context;
            this.entities = entities;
            this.jobIds = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Returns 0 once the list reference is null, so the ListView draws nothing.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // New rows are inflated, looked up once into a ViewHolder, stored as the tag and
                // scaled by AutoUtils. Recycled rows reuse that holder. Any exception is printed,
                // and the view is returned as it stands.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mydeliver_listview_new, parent, false);

                    // 实例化控件
                    initViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                // 刷新视图
                bindData(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        // 初始化控件
        private void initViews(int position, View convertView, ViewHolder holder) {
            holder.fullLayout = (LinearLayout) convertView.findViewById(R.id.full_layout);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.img_url);
            holder.redPointImage = (ImageView) convertView.findViewById(R.id.red_point_imv);
            holder.certificationImage = (ImageView) convertView.findViewById(R.id.certification);
            holder.typeText = (TextView) convertView.findViewById(R.id.type);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.companyText = (TextView) convertView.findViewById(R.id.company);
            holder.personText = (TextView) convertView.findViewById(R.id.person);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.salaryText = (TextView) convertView.findViewById(R.id.salary);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.applyTimeText = (TextView) convertView.findViewById(R.id.apply_time_tv);
            holder.commentText = (TextView) convertView.findViewById(R.id.comment);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }

        // 刷新视图
        private void bindData(int position, View convertView, ViewHolder holder) {
            final MyDeliverEntity item = entities.get(position);
            // A red-dot flag of 1 shows the dot and turns the status text red. Any other value
            // hides the dot and uses grey, which also resets recycled rows.
            if (item.getRedDotSign() == 1) {
                holder.redPointImage.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(Color.parseColor("#FFFF0000"));
            } else {
                holder.redPointImage.setVisibility(View.GONE);
                holder.statusText.setTextColor(Color.parseColor("#666666"));
            }
            // The company logo is loaded asynchronously, with the default job image used as the
            // placeholder.
            ImageLoader2.loadImage(getActivity(), item.getCompanylogo(), holder.logoImage, R.drawable.x_img_url_default_job);

            holder.nameText.setText(item.getJobName());
            holder.companyText.setText(item.getCompanyName());
            holder.personText.setText("申请人数: " + item.getPostCount());
            holder.salaryText.setText(item.getSalaryStr());
            // A null time becomes a single space, so a recycled row never keeps another row's
            // text.
            holder.timeText.setText(item.getDealNewTime() == null ? " " : item.getDealNewTime());

            String applyTime = "";
            // Keeps only the part before the first space when a second part exists. For example,
            // "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". A value without a space is shown whole, and
            // a null becomes an empty string.
            if (item.getCreateDate() != null) {
                applyTime = item.getCreateDate();
                if (item.getCreateDate().contains(" ")) {
                    String[] date = item.getCreateDate().split(" ");
                    if (date != null && date.length > 1) {
                        applyTime = date[0];
                    }
                }
            }
            holder.applyTimeText.setText("申请时间:" + applyTime);

            // An assessment flag of 0 means not yet reviewed, which offers writing a review. Any
            // other value offers viewing reviews. The click handler below branches the same way.
            if (item.getIsassess() == 0) {
                holder.commentText.setText("去评价");
            } else {
                holder.commentText.setText("查看评价");
            }
            // Only certification state 2 shows the badge. INVISIBLE keeps its space so the row
            // layout does not shift.
            if (item.getCertifiState() == 2) {
                holder.certificationImage.setVisibility(View.VISIBLE);
            } else {
                holder.certificationImage.setVisibility(View.INVISIBLE);
            }

            // Job type 1 is labelled full-time in orange. Every other value is labelled internship
            // in blue.
            if (item.getJobType() == 1) {
                holder.typeText.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                holder.typeText.setText("全职");
                holder.typeText.setTextColor(Color.parseColor("#fa7d00"));
            } else {
                holder.typeText.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                holder.typeText.setText("实习");
                holder.typeText.setTextColor(Color.parseColor("#3272F1"));
            }

            // Later flags override earlier ones, so the last matching check wins. Example:
            // isview=1 and iscall=1 shows "邀请面试"; adding isfit=1 shows "不合适".
            String describe = "未查看";
            if (item.getIsview() == 1) {
                describe = "已查看";
            }
            if (item.getIsload() == 1) {
                describe = "已下载";
            }
            if (item.getIscall() == 1) {
                describe = "邀请面试";
            }
            if (item.getIsfit() == 1) {
                describe = "不合适";
            }
            // The status label appears only on the "all" list. Filtered lists hide it.
            if ("all".equals(deliverType)) {
                holder.statusText.setText(describe);
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
            // Opens the job detail with this item plus every job id currently in the list, in list
            // order, then marks the item clicked and redraws.
            holder.fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobViewInfoActivity.class);
                    intent.putExtra("data", item);
                    jobIds.clear();
                    for (MyDeliverEntity entity : entities) {
                        jobIds.add(String.valueOf(entity.getJobId()));
                    }
                    intent.putStringArrayListExtra("jobId_list", jobIds);
                    context.startActivity(intent);

                    item.setIsClicked(1);
                    notifyDataSetChanged();
                }
            });
            holder.commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches refuse with a toast when the company account is deleted
                    // (status 1). Otherwise an unreviewed item opens the review form with its id
                    // and jobId, and a reviewed item opens the company screen with intent_param 2
                    // and its companyId.
                    if (item.getIsassess() == 0) {
                        if (item.getCompanyDelStatus() == 1) {
                            ToastUtil.showToast(getActivity(), "该公司账号已注销，不能去评价");
                            return;
                        }
                        Intent intent = new Intent(getActivity(), JobCompanyCommentActivity.class);
                        intent.putExtra("id", String.valueOf(item.getId()));
                        intent.putExtra("jobId", String.valueOf(item.getJobId()));
                        MyDeliverListFragment.this.startActivity(intent);
                    } else {
                        if (item.getCompanyDelStatus() == 1) {
                            ToastUtil.showToast(getActivity(), "该公司账号已注销，不能查看评价");
                            return;
                        }
                        Intent intent = new Intent(getActivity(), JobCompanyActivity.class);
                        intent.putExtra("intent_param", 2);
                        intent.putExtra("companyId", String.valueOf(item.getCompanyId()));
                        MyDeliverListFragment.this.startActivity(intent);
                    }
                }
            });

            // The last row hides its divider. Others show it again, because recycled views may
            // carry the hidden state.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout fullLayout;
            ImageView logoImage;
            ImageView redPointImage;
            ImageView certificationImage;
            TextView typeText;          // 全职/实习
            TextView nameText;          // 职位名称
            TextView companyText;       // 公司名称
            TextView personText;        // 申请人数
            TextView statusText;        // 投递状态: 未查看/已查看
            TextView salaryText;        // 薪资
            TextView timeText;          // 时间
            TextView applyTimeText;     // 申请时间
            TextView commentText;       // 去评价/查看评价
            View dividerView;
        }

    }
}
