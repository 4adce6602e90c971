/*
 * Shows the signed-in user's joined activities as a paged list fetched by POST, with
 * pull-to-refresh, load-more, an empty or error placeholder and per-row cancel and repay actions.
 * Creating the view binds the widgets, creates the list and attaches the adapter, and starting or
 * resuming the fragment triggers a refresh request. Each response is parsed by handleListResponse,
 * merged into the list by updateList, and then checked by showEmptyState. The fragment and its
 * adapter share one list object, so changes the fragment makes appear after notifyDataSetChanged.
 * currentPage and totalPages carry paging state between requests.
 */
package com.valtador.app.fragment.center.myactivity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.myactivity.MyActivityEntity;
import com.valtador.app.bean.center.myactivity.MyActivityListVo;
import com.valtador.app.bean.center.myactivity.ResMyActivityList;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SignedFragment extends BaseFragment {

    /**
     * Request modes: refresh reloads from page 1 and replaces the list, load-more fetches the next
     * page and appends to it.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;

    private MyActivityAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it must exist before initData builds the
     * adapter; it is set to null once the view is destroyed.
     */
    private LinkedList<MyActivityListVo> activities;

    /**
     * Page numbers start at 1; a refresh resets this to 1 and a load-more raises it by one before
     * the request is sent.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Taken from the last successful response and clamped to at least 1, so a result with zero
     * pages still counts as one page.
     */
    private int totalPages = 1;

    /**
     * Filled in by initData, but requestPage reads the id from UserSession itself on every call.
     */
    private String userId = "0";

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStartLazy ");
        // Only loads automatically when the list exists and is still empty. Posting with zero
        // delay defers the work until after the current layout pass, so the refresh spinner can be
        // shown.
        if (activities != null && activities.size() < 1) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    requestPage(MODE_REFRESH);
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
        // Unlike the start hook, this refreshes on every resume, whether or not the list already
        // holds data.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestPage(MODE_REFRESH);
            }
        }, 10);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");
        // releaseResources cancels requests and drops the list; any exception it throws is
        // printed, not passed on.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_center_mydeliver_list);
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        // The order matters: initData needs the views from bindViews and the list from initState,
        // and setListeners needs the views. An exception in any step is printed, and the remaining
        // steps are skipped.
        try {
            bindViews();
            initState();
            initData();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleListResponse(String HttpResponse, int mode) {
        // Parsed with Gson; a null bean or one that reports failure drops to the else branch and
        // shows the empty placeholder.
        ResMyActivityList resultBean = new Gson().fromJson(HttpResponse, ResMyActivityList.class);
        if (resultBean != null && resultBean.isSuccess()) {
            MyActivityEntity entity = resultBean.getEntity();
            if (entity != null) {
                PageEntity page = entity.getPage();
                // Nothing is updated or shown when the entity or its page is missing.
                if (page != null) {
                    totalPages = page.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    updateList(entity, mode);
                    // Both placeholders are hidden first; showEmptyState then shows them again
                    // only if the list is still empty after the merge.
                    swipeRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyState("你还没有参与的活动哦~", mode);
                }
            }
        } else {
            showEmptyState("你还没有参与的活动哦~", mode);
        }
    }

    private void requestPage(final int mode) {
        // No request is sent while the session user id equals "0".
        if ("0".equals(UserSession.getUserId())) {
            return;
        }
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            // Example: with totalPages 3 and currentPage 3, this becomes 4, which exceeds 3, so
            // only the loading indicator is stopped. currentPage stays 4, and later load-more
            // calls also return early until a refresh resets it to 1.
            currentPage = currentPage + 1;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Sends the user id, the current page and a fixed page size of "10"; the pageSize field is
        // not used here.
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.service.example/app/uc/act")
                .tag("https://www.service.example/app/uc/act")
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", currentPage)
                .params("page.pageSize", "10");
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String HttpResponse, Call call, Response response) {
                try {
                    // A parse or update error is caught so the placeholder still appears when the
                    // list is empty.
                    handleListResponse(HttpResponse, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState("你还没有参与的活动哦~", mode);
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {

            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Undoes the increment made before the request, so the next load-more asks for the
                // same page again. For example, if page 2 fails, currentPage goes back to 1.
                if (mode == MODE_LOAD_MORE) {
                    currentPage = currentPage - 1;
                }
                showEmptyState("网络累了，想歇歇~", mode);
            }

            @Override
            public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                // Runs after success or failure. A refresh may have come from either refresh
                // layout, so both spinners are stopped.
                if (mode == MODE_REFRESH) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (mode == MODE_LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    private void showEmptyState(String message, int mode) {
        // Only acts when the list is empty; with rows already shown, a failed or empty response
        // leaves them in place.
        if (activities != null && activities.size() < 1) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.no_data_activity_icon);
            progressView.setText(message);
            // The retry button is added only for the network-failure message, and it starts a full
            // refresh.
            if ("网络累了，想歇歇~".equals(message)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefreshLayout.setRefreshing(true);
                        requestPage(MODE_REFRESH);
                    }
                });
            }
        }
    }

    private void updateList(MyActivityEntity entity, int mode) {
        // A refresh clears old rows before adding the new page, and a load-more appends to the
        // existing rows.
        if (mode == MODE_REFRESH) {
            activities.clear();
        }
        List<MyActivityListVo> httpResults = entity.getActUserVoList();
        if (httpResults != null && httpResults.size() > 0) {
            activities.addAll(httpResults);
        }
        adapter.notifyDataSetChanged();
        // After a refresh the list scrolls back to the first row.
        if (mode == MODE_REFRESH) {
            listView.setSelection(0);
        }
    }

    private void initExtras() {
    }

    private void initReceivers() {
    }

    private void initState() {
        initExtras();
        activities = new LinkedList<>();
    }

    private void bindViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void initData() {
        // Sets the colour of the empty-layout refresh spinner.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        adapter = new MyActivityAdapter(getActivity(), activities);
        listView.setAdapter(adapter);
        userId = UserSession.getUserId();
    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(MODE_REFRESH);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes 1, which equals MODE_REFRESH, so the list layout's pull-down also reloads
                // from page 1.
                requestPage(1);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestPage(MODE_LOAD_MORE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //跳转到活动详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the clicked position indexes the shared list
                // directly. Rows without a share URL do nothing; the others open the URL in
                // WebURLActivity under the "url" extra.
                MyActivityListVo vo = activities.get(position);
                String shareUrl = vo.getShareUrl();
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), WebURLActivity.class);
                    intent.putExtra("url", shareUrl);
                    startActivity(intent);

                }
            }
        });
    }

    private void releaseResources() {
        // Cancels pending requests tagged with this fragment, then clears and nulls the list so
        // later callbacks see null.
        OkHttpUtils.getInstance().cancelTag(this);
        if (activities != null) {
            activities.clear();
            activities = null;
        }
    }

    /**
     * Renders the shared list, reusing row views through ViewHolder, and sends cancel-apply
     * requests for rows.
     */
    class MyActivityAdapter extends BaseAdapter {

        /**
         * Holds the fragment's list object itself, so fragment updates show up without passing the
         * list in again.
         */
        private List<MyActivityListVo> activities = null;
        Context context = null;

        public MyActivityAdapter(Context context, List<MyActivityListVo> activities) {
            this.context = context;
            this.activities = activities;
        }

        /**
         * Leaves context and list null; getCount then returns 0, but getView could not inflate a
         * row.
         */
        public MyActivityAdapter() {
        }

        @Override
        public int getCount() {
            return activities == null ? 0 : activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated, looked up and auto-sized only the first time; recycled views
            // reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_myactivity, parent, false);
                holder.numberView = (TextView) convertView.findViewById(R.id.actvity_number_tv);
                holder.dateView = (TextView) convertView.findViewById(R.id.actvity_date_tv);
                holder.nameView = (TextView) convertView.findViewById(R.id.actvity_name_tv);
                holder.flagView = (TextView) convertView.findViewById(R.id.actvity_flag_tv);
                holder.stateView = (TextView) convertView.findViewById(R.id.actvity_state_tv);
                holder.typeView = (TextView) convertView.findViewById(R.id.actvity_type_tv);
                holder.cancelView = (TextView) convertView.findViewById(R.id.actvity_cancel_tv);
                holder.priceView = (TextView) convertView.findViewById(R.id.actvity_price_tv);
                holder.payView = (TextView) convertView.findViewById(R.id.actvity_pay_tv);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyActivityListVo vo = activities.get(position);
            holder.numberView.setText(String.valueOf(vo.getActFormCode()));
            holder.dateView.setText(String.valueOf(vo.getApplyDateStr()));
            holder.nameView.setText(String.valueOf(vo.getActName()));
            //设置活动的免费或收费
            int actType = vo.getActType();
            int payState = vo.getPayState();
            int selectState = vo.getSelectState();
            int status = vo.getStatus();
            float price = vo.getPrice();

            // actType 1 is free, which hides the price and pay views. actType 2 is paid and shows
            // the price with a yen sign, for example "¥ 99.0".
            if (actType == 1) {
                holder.flagView.setText("免费");
                holder.priceView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
            } else if (actType == 2) {
                holder.flagView.setText("付费");
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText("¥ " + price);
            }
            //设置入选状态
            if (selectState == 3) {
                holder.typeView.setText("已入选");
            } else if (selectState == 4) {
                holder.typeView.setText("未入选");
            } else if (selectState == 1 || selectState == 2 || selectState == 100) {
                holder.typeView.setText("已报名");
            }

            //设置支付状态
            if (payState == 1) {
                holder.stateView.setText("");
            } else if (payState == 2) {
                holder.stateView.setText("【未支付】");
            } else if (payState == 3) {
                holder.stateView.setText("【已支付】");
            }

            // Cancel is offered only for a paid activity that is unpaid and has status 0.
            if (status == 0 && actType == 2 && payState == 2) {
                holder.cancelView.setVisibility(View.VISIBLE);
            } else {
                holder.cancelView.setVisibility(View.GONE);
            }

            // Repay needs the cancel conditions plus a positive price. For example, a paid
            // activity priced 0 that is unpaid with status 0 shows cancel but no pay button. This
            // check runs after the actType branch, so it decides the final pay visibility.
            if (payState == 2 && status == 0 && actType == 2 && price > 0) {
                holder.payView.setVisibility(View.VISIBLE);
            } else {
                holder.payView.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind, so a recycled view always acts on the row
            // it currently shows.
            holder.cancelView.setOnClickListener(new CancelApplyClickListener(this, vo));
            //重新支付
            holder.payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a repay order from the row. The name and subtitle go through
                    // InputHelper.safeSubstring with range 0 to 40, the request id becomes the
                    // order number and the form id becomes the goods id. NewPayActivity receives
                    // the parameters under the "bean" extra.
                    Intent intent = new Intent(context, NewPayActivity.class);
                    PayParams payParams = new PayParams();
                    payParams.setGoodsName(InputHelper.safeSubstring(vo.getActName(), 0, 40));
                    payParams.setGoodsDetail(InputHelper.safeSubstring(vo.getSubtitle(), 0, 40));
                    payParams.setGoodsPrice(String.valueOf(vo.getPrice()));
                    payParams.setOrderNum(vo.getRequestId());
                    payParams.setGoodsId(String.valueOf(vo.getActFormId()));
                    payParams.setGoodsType(Objective.act.toString());
                    payParams.setOrderType(OrderType.repay);
                    intent.putExtra("bean", payParams);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * 调用取消报名的接口
         */
        final void cancelApply(final MyActivityListVo vo) {

            // Tagged with the adapter rather than the fragment; the row is identified to the
            // server by its id.
            PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.service.example/app/act/actUser/cancelApply").tag(this)
                    .params("id", vo.getId());
            request.execute(new StringResultCallback(getActivity()) {
                @Override
                public void handleSuccess(String HttpResponse, Call call, Response response) {
                    ResCommon rc = new Gson().fromJson(HttpResponse, ResCommon.class);
                    // On success the whole list is reloaded from page 1, so the row's new state
                    // comes from the server; otherwise the server's message is shown.
                    if (rc.isSuccess()) {
                        requestPage(MODE_REFRESH);
                    } else {
                        ToastUtil.showToast(context, rc.getMessage());
                    }
                }

                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                    // Runs the callback's default failure handling before showing this toast.
                    super.handleFailure(call, response, e);
                    ToastUtil.showToast(context, "哇哦，网络走神了~");
                }
            });
        }

        /**
         * Caches a row's text views so recycled rows skip repeated findViewById lookups.
         */
        class ViewHolder {
            TextView numberView;
            TextView dateView;
            TextView nameView;
            TextView flagView;
            TextView stateView;
            TextView typeView;
            TextView priceView;
            TextView cancelView;
            TextView payView;
        }

    }

}
