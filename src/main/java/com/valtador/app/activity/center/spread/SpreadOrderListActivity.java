/*
 * Shows one month of promotion orders for the user id held by UserSession, loaded page by page
 * from the server, together with that month's three money totals. The text in the month label is
 * what decides the query month: setupListeners writes the current month into it, the plus and
 * minus buttons rewrite it, and loadOrders strips its 年 and 月 characters to build the payTimeStr
 * parameter. loadOrders sends the request. handleResponse parses the reply, sets totalPages and
 * the totals, and calls appendOrders, which fills the orders list that the inner adapter shares
 * and draws. Whenever that list is empty, showEmptyState shows the empty layout. It offers a share
 * board built from the SpreadEntity passed in the launching intent, plus a retry button after a
 * network failure.
 */
package com.valtador.app.activity.center.spread;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.spread.SpreadEntity;
import com.valtador.app.bean.spread.SpreadOrder;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.FormatUtils;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class SpreadOrderListActivity extends GdhBaseActivity {
    // Load types.
    private static final int REFRESH = 1;
    private static final int LOAD_MORE = 2;

    private SwipeRefreshLayout     emptyRefreshLayout;        // 空列表刷新layout
    private TextView               showDateTv;                // 显示当前日期
    private View                   addMonthView;              // 加按钮
    private View                   cutMonthView;              // 减按钮
    private TextView               payedMoneyTv;              // 订单金额
    private TextView               prizeMoneyTv;              // 奖励
    private TextView               uncheckMoneyTv;            // 待审核
    private ProgressView           progressView;
    private RefreshLayout          refreshLayout;             // 列表
    private ListView               listView;                  // 列表
    private MySchoolCourseListAdapter adapter;                   // 列表适配器
    
    /**
     * The same list instance is handed to the adapter in setupListeners, so it is only ever
     * cleared or appended to, never replaced, while the screen is alive.
     */
    private List<SpreadOrder> orders;                // 订单集合
    /**
     * Share data (URL, title, picture, description) read from the intent; the share board checks
     * it for null before use.
     */
    private SpreadEntity         entity;
    /**
     * 1-based page sent as page.currentPage; a LOAD_MORE request that fails moves it back one
     * step.
     */
    private int                    currentPage    = 1;        // 当前页码
    private int                    pageSize       = 20;       // 页大小
    /**
     * Kept at 1 or more by handleResponse, so the last-page check in loadOrders always has a
     * usable bound even when the server reports zero pages.
     */
    private int                    totalPages     = 1;        // 总页数

    private ImageButton            backButton;                // 后退按钮

    /**
     * Must run before setupListeners, because the adapter is built around the list created here.
     */
    private void initData() {
        loadIntentData();
        orders = new ArrayList<>();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0000"));
        showDateTv = (TextView) findViewById(R.id.show_date_tv);
        addMonthView = findViewById(R.id.add_month_view);
        cutMonthView = findViewById(R.id.cut_month_view);
        payedMoneyTv = (TextView) findViewById(R.id.payed_money_tv);
        prizeMoneyTv = (TextView) findViewById(R.id.prize_money_tv);
        uncheckMoneyTv = (TextView) findViewById(R.id.uncheck_money_tv);
    }

    /**
     * Release resources.
     */
    private void releaseData() {
        // Setting the list to null also turns showEmptyState into a no-op for any reply that
        // arrives after the screen is destroyed.
        if (orders != null) {
            orders.clear();
            orders = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_order_list);

        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        // Order matters: views must exist before setupListeners and setupClicks attach to them,
        // and initData must create the list before the adapter is built from it.
        try {
            initViews();
            initData();
            setupListeners();
            setupClicks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The screen starts showing only the list; the empty layout appears later, only when a
        // reply leaves the list empty.
        progressView.setVisibility(View.GONE);
        emptyRefreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so coming back to this screen always reloads page one of the
        // month shown in the label. The load is posted through the list view's handler and runs 20
        // ms later on the main thread.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrders(REFRESH);
            }
        }, 20);
    }

    private void handleResponse(String response, int type) {
        // A null or unsuccessful reply, or one without an entity, ends in the empty state.
        // Exceptions from parsing are caught by the caller, handleSuccess.
        PublicEntity result = new Gson().fromJson(response, PublicEntity.class);

        if (result != null && result.isSuccess()) {
            TotalEntity entity = result.getEntity();
            if (entity != null) {
                PageEntity page = entity.getPage();
                if (page != null) {
                    totalPages = page.getTotalPageSize();
                    // The server may report 0 pages for an empty month. Clamping to 1 means a
                    // later LOAD_MORE goes to page 2, finds 2 > 1 and stops without a request.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    appendOrders(entity, type);

                    // The empty layout is hidden first; showEmptyState then shows it again only if
                    // the list is still empty after appending.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyState("暂无推广订单，快去推广吧", type);
                }

                // The totals are refreshed whenever an entity exists, even when its page info is
                // missing and the list is left unchanged.
                payedMoneyTv.setText(FormatUtils.formatDecimalString(entity.getAllaward()));
                prizeMoneyTv.setText(FormatUtils.formatDecimalString(entity.getAward()));
                uncheckMoneyTv.setText(FormatUtils.formatDecimalString(entity.getDsaward()));
            } else {
                showEmptyState("暂无推广订单，快去推广吧", type);
            }
        } else {
            showEmptyState("暂无推广订单，快去推广吧", type);
        }
    }

    /**
     * The label is parsed back into a Date whose day is the 1st, so adding a month never overflows
     * the day of month. Calendar carries a December label over into January of the following year.
     * Text that does not match the pattern throws ParseException, and the click handlers catch it
     * and leave the label unchanged.
     */
    public static String nextMonth(String monthStr) throws ParseException {
        String parseFormat = "yyyy年-MM月";
        SimpleDateFormat sdf = new SimpleDateFormat(parseFormat, Locale.CHINA);
        Date date = sdf.parse(monthStr);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, 1);
        return sdf.format(c.getTime());
    }

    /**
     * Mirror of nextMonth; going back from January gives December of the previous year. Nothing
     * here sets a lower limit on how far back the label can move.
     */
    public static String previousMonth(String monthStr) throws ParseException {
        String parseFormat = "yyyy年-MM月";
        SimpleDateFormat sdf = new SimpleDateFormat(parseFormat, Locale.CHINA);
        Date date = sdf.parse(monthStr);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, -1);
        return sdf.format(c.getTime());
    }

    /**
     * Uses the same pattern as the two helpers above, so its output can be compared by plain
     * string equality with the label text in the plus-button handler.
     */
    public static String currentMonth() {
        String parseFormat = "yyyy年-MM月";
        SimpleDateFormat sdf = new SimpleDateFormat(parseFormat, Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * Load intent data.
     */
    private void loadIntentData() {
        entity = (SpreadEntity) getIntent().getSerializableExtra("data");
    }

    private void setupListeners() {
        // All three refresh sources (pulling the empty layout, pulling the list, and loading more
        // at the list's end) go through loadOrders, so they share the page counter and the month
        // label.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));

        adapter = new MySchoolCourseListAdapter(context, orders);
        listView.setAdapter(adapter);

        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadOrders(LOAD_MORE);
            }
        });

        // Sets the starting query month; loadOrders reads this text back on every request.
        showDateTv.setText(currentMonth());
    }

    private void setupClicks() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving past the current month is blocked only when the label exactly equals
                // currentMonth(). Moving forward from any earlier month is allowed.
                String showDate = showDateTv.getText().toString();
                if (TextUtils.equals(showDate, currentMonth())) {
                    ToastUtil.showToast(context, "下个月还没开始哦，加油~");
                    return;
                }

                try {
                    // The label is changed before the reload so that loadOrders, which reads the
                    // label, asks for the new month.
                    showDateTv.setText(nextMonth(showDate));
                    loadOrders(REFRESH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cutMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showDateTv.setText(previousMonth(showDateTv.getText().toString()));
                    loadOrders(REFRESH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Computes the page to request from type, builds the month parameter from the label, and sends
     * the request. The outcome is routed to handleResponse, or to the failure state, through the
     * callback below.
     */
    private void loadOrders(int type) {
        if (type == REFRESH) {
            currentPage = 1;
        } else if (type == LOAD_MORE) {
            // currentPage is increased before the bounds check and is not put back when the check
            // fails. For example, with totalPages 3 and currentPage 3, it becomes 4 and the method
            // returns. Later LOAD_MOREs keep returning early until a REFRESH resets it to 1.
            currentPage++;

            if (currentPage > totalPages) { // 最后一页
                // No request is made here, so the load indicators are stopped directly instead of
                // through handleAfter.
                refreshLayout.setLoading(false);
                emptyRefreshLayout.setRefreshing(false);
                return;
            }
        }

        // A label like "yyyy年-MM月" becomes "yyyy-MM" once both characters are removed, which is
        // the form sent as payTimeStr.
        String showDate = showDateTv.getText().toString().trim();
        showDate = showDate.replace("年", "");
        showDate = showDate.replace("月", "");

        RequestFactory.userRequest(ApiUrls.busproOrderList)
                .tag(this)
                .params("page.currentPage", String.valueOf(currentPage))
                .params("page.pageSize", String.valueOf(pageSize))
                .params("type", String.valueOf(0))
                .params("payTimeStr", showDate)
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(context) {

                    @Override
                    public void handleSuccess(String response, Call call, Response okResponse) {
                        // Any exception while parsing or applying the reply is caught here, and
                        // the screen falls back to the no-orders empty state.
                        try {
                            handleResponse(response, type);
                        } catch (Exception e) {
                            e.printStackTrace();

                            showEmptyState("暂无推广订单，快去推广吧", type);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response okResponse, Exception e) {
                        // Moving the page back means the next load-more asks for the same page
                        // again. For example, if page 2 fails, currentPage returns to 1, and the
                        // next LOAD_MORE asks for page 2 again.
                        if (type == LOAD_MORE) {
                            currentPage--;
                        }
                        // This exact text is also what makes showEmptyState add the retry button.
                        showEmptyState("网络累了，想歇歇~", type);
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception e) {
                        // Stops only the indicator that this load type started: the two
                        // pull-to-refresh spinners for REFRESH, or the footer loading state for
                        // LOAD_MORE.
                        if (type == REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (type == LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                    }
                });
    }

    /**
     * Append more orders.
     *
     * @param entity result data.
     * @param type refresh type.
     */
    private void appendOrders(TotalEntity entity, int type) {
        // A refresh replaces the whole list, so a changed month never mixes its rows with the
        // previous month's rows.
        if (type == REFRESH) {
            orders.clear();
        }

        List<SpreadOrder> trxOrderList = entity.getTrxOrderDTOList();
        if (trxOrderList != null && trxOrderList.size() > 0) {
            orders.addAll(trxOrderList);
        } else {
            // An empty page shows the empty state only if the list is empty as a whole. When a
            // load-more page comes back empty, the rows already shown stay on screen.
            showEmptyState("暂无推广订单，快去推广吧", type);
        }

        adapter.notifyDataSetChanged();

        if (type == REFRESH) {
            // After a refresh the list scrolls back to the first row; load-more keeps the current
            // scroll position.
            listView.setSelection(0);
        }
    }

    /**
     * Acts only when the list exists and has no rows; otherwise the call does nothing, so messages
     * never cover orders already on screen.
     */
    private void showEmptyState(String message, final int type) {
        if (orders != null && orders.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.error_no_data_spread_order);
            progressView.setText(message);
            // The invite button opens a share board with the listed SHARE_MEDIA platforms plus one
            // extra copy button. That extra button uses the copy-key string as its keyword, and
            // the click callback tells it apart by that keyword.
            progressView.setButton("立即邀请好友", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    new ShareAction(SpreadOrderListActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                            .addButton(getString(R.string.umeng_socialize_text_copy_key),
                                    getString(R.string.umeng_socialize_text_copy_key),
                                    "umeng_socialize_share_copy", "umeng_socialize_share_copy")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                                    // The callback gets a null SHARE_MEDIA for the extra button,
                                    // so a null value with the copy keyword means copy the share
                                    // URL to the clipboard rather than share it.
                                    if (shareMedia == null) {
                                        if (snsPlatform.mKeyword.equals(getString(R.string.umeng_socialize_text_copy_key))) {
                                            if (entity == null) {
                                                ToastUtil.showToast(context, "entity Error！");
                                                return;
                                            }

                                            ClipboardManager mClipboardMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            mClipboardMgr.setText(entity.getShareUrl());
                                            ToastUtil.showToast(context, "链接已复制成功！");
                                        }
                                    } else {
                                        if (entity == null) {
                                            ToastUtil.showToast(context, "entity Error！");
                                            return;
                                        }

                                        // For a real platform, a web card is built from the
                                        // intent's SpreadEntity (URL, title, thumbnail,
                                        // description) and shared straight to the chosen platform,
                                        // with no result callback.
                                        UMWeb web = new UMWeb(entity.getShareUrl());
                                        web.setTitle(entity.getShareTitle());
                                        web.setThumb(new UMImage(context, entity.getSharePic()));
                                        web.setDescription(entity.getShareDesc());
                                        new ShareAction(SpreadOrderListActivity.this).withMedia(web)
                                                .setPlatform(shareMedia)
                                                .setCallback(null)
                                                .share();
                                    }
                                }
                            }).open();
                }
            });

            // The message text is the only thing that tells a network failure apart from an empty
            // month. In the failure case setButton is called a second time with a retry action,
            // which shows the refresh spinner and reloads page one.
            if ("网络累了，想歇歇~".equals(message)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadOrders(REFRESH);
                    }
                });
            }
        }
    }

    private void emptyHook() {}

    /**
     * Draws rows straight from the list it was given, which is the activity's orders list, so
     * changes made by appendOrders show up after notifyDataSetChanged.
     */
    public class MySchoolCourseListAdapter extends BaseAdapter {

        private Context              context;        // 上下文
        private List<SpreadOrder> datas;          // 数据

        public MySchoolCourseListAdapter(Context context, List<SpreadOrder> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            if (datas != null) {
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the order; row data is read from datas in
            // handleView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                ViewHolder viewHolder;
                // A view is inflated, has its ViewHolder looked up, and is scaled by AutoUtils
                // only the first time. Recycled views reuse the holder stored in their tag, which
                // avoids repeated lookups and repeated scaling.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_spread_order_list, null, false);
                    this.initView(position, convertView, viewHolder);
                    convertView.setTag(viewHolder);

                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Runs for new and recycled rows alike, so every field of the row is overwritten
                // for the current position.
                this.handleView(position, convertView, viewHolder);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void handleView(int position, View convertView, ViewHolder viewHolder) {
            // Each line is a label followed by a value coloured with the given colour and an
            // optional suffix; both money values are passed through
            // FormatUtils.formatDecimalString.
            SpreadOrder trxOrderDTO = datas.get(position);

            viewHolder.orderNumberTv.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"),
                    "订单编号：", String.valueOf(trxOrderDTO.getRequestId()), ""));
            viewHolder.payedMoneyTv.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff5757"),
                    "支付金额：", FormatUtils.formatDecimalString(trxOrderDTO.getAmount()), " 元"));
            viewHolder.prizeMoneyTv.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff5757"),
                    "奖励：", FormatUtils.formatDecimalString(trxOrderDTO.getRewardAmound()), " 元"));
            viewHolder.buyNameTv.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"),
                    "购买人：", String.valueOf(trxOrderDTO.getNickname() + "    " + trxOrderDTO.getMobile()), ""));
            viewHolder.buyTimeTv.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"),
                    "支付时间：", String.valueOf(trxOrderDTO.getPayTime()), ""));

            // An audit status of 0 shows the pending badge. Status 1 clears and hides it, so a
            // recycled row that last held a pending order does not keep its badge.
            if (trxOrderDTO.getAuditStatus() == 0) {
                viewHolder.orderStateTv.setText("待审");
                viewHolder.orderStateTv.setVisibility(View.VISIBLE);
            } else if (trxOrderDTO.getAuditStatus() == 1) {
                viewHolder.orderStateTv.setText("");
                viewHolder.orderStateTv.setVisibility(View.GONE);
            }
        }


        private void initView(int position, View convertView, ViewHolder viewHolder) {
            viewHolder.fullLayout = convertView.findViewById(R.id.full_layout);

            viewHolder.orderNumberTv = (TextView) convertView.findViewById(R.id.order_number_tv);
            viewHolder.payedMoneyTv = (TextView) convertView.findViewById(R.id.payed_money_tv);
            viewHolder.prizeMoneyTv = (TextView) convertView.findViewById(R.id.prize_money_tv);
            viewHolder.buyNameTv = (TextView) convertView.findViewById(R.id.buy_name_tv);
            viewHolder.buyTimeTv = (TextView) convertView.findViewById(R.id.buy_time_tv);
            viewHolder.orderStateTv = (TextView) convertView.findViewById(R.id.order_state_tv);
            viewHolder.divider = convertView.findViewById(R.id.divider);
        }

        /**
         * Holds the views found once per inflated row, so that handleView can fill them without
         * calling findViewById again.
         */
        class ViewHolder {
            View fullLayout;
            TextView orderNumberTv;
            TextView payedMoneyTv;
            TextView prizeMoneyTv;
            TextView buyNameTv;
            TextView buyTimeTv;
            TextView orderStateTv;
            View divider;
        }
    }

}
