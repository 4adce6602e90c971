/*
 * Shows the user's orders for one payment status, taken from the "type" argument, loading them
 * page by page from the order-list endpoint into one LinkedList that two adapters share. The swipe
 * adapter is used for browsing: it opens a paid course or quiz, starts a repay flow for unpaid
 * orders, pins a row to the top, or deletes a row. The select adapter is used in edit mode for
 * multi-select deletion, and a MSG_TOGGLE_EDIT message swaps between the two adapters and tells
 * the hosting MyCourseActivity about the change. Setup must run in order: onCreateViewLazy
 * inflates the layout, finds the views and creates the lists before onFirstShow builds the
 * adapters, listeners and handler. Any successful delete, and a payment result under request code
 * 111, reloads the list from page 1.
 */
package com.valtador.app.fragment.center.myorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.assessment.NewAssessDetailActivity;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.myorder.MyOrderEntity;
import com.valtador.app.bean.center.myorder.PublicEntity;
import com.valtador.app.bean.center.myorder.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.pay.NewPayActivity;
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
 * 我的订单列表
 */
public class MyOrderPayedListFragment extends BaseFragment {

    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout editLayout;
    private TextView selectAllView;
    private TextView deleteAllView;

    private SwipeAdapter swipeAdapter;
    private SelectAdapter selectAdapter;

    /**
     * Passed by reference to both adapters, so a change made here appears in whichever adapter is
     * attached once it is notified. Null after releaseData.
     */
    private LinkedList<MyOrderEntity> orders;
    /**
     * Filled by the delete-all button and cleared by a refresh or by leaving edit mode.
     */
    private ArrayList<MyOrderEntity> selectedOrders;

    /**
     * Stays null until createHandler runs in onFirstShow, so getHandler returns null before then.
     */
    private Handler handler;                    // 消息更新机制
    /**
     * The only message the handler acts on; each one flips edit mode.
     */
    public static final int MSG_TOGGLE_EDIT = 1001;

    private boolean editMode = false;           // 编辑模式
    private boolean allSelected = false;        // 全部选中
    /**
     * Only assigned here; no shown code reads or changes it.
     */
    private boolean refreshPending = false;

    /**
     * Comma-terminated ID list sent as "ids". For example, selected orders 12 and 15 give
     * "12,15,".
     */
    private String selectedIds = "";            // 选中的数据ID
    /**
     * 1-based page requested next. A refresh resets it to 1, and a load-more raises it before
     * sending.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Comes from the last response and is clamped to at least 1; load-more stops once currentPage
     * would pass it.
     */
    private int totalPages = 1;

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;


    // 订单支付状态
    private String[] trxStatuses = new String[]{"INIT", "SUCCESS"};
    /**
     * Defaults to "SUCCESS", the paid list. readArguments may replace it and it is sent as the
     * list filter. It also decides whether the swipe delete button is hidden.
     */
    private String trxStatus = trxStatuses[1];

    /**
     * 消息机制
     */
    public Handler getHandler() {
        // Lets the host post MSG_TOGGLE_EDIT here. Returns null until onFirstShow has run.
        return handler;
    }

    /**
     * 释放资源
     */
    private void releaseData() {
        // Cancels in-flight list and delete requests, which are all tagged with this fragment,
        // before the lists their callbacks write into are nulled.
        OkHttpUtils.getInstance().cancelTag(this);
        if (orders != null) {
            orders.clear();
            orders = null;
        }
        if (selectedOrders != null) {
            selectedOrders.clear();
            selectedOrders = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by the swipe adapter's repay click. On success the list
        // reloads so the order shows its new status.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToast(getActivity(), "支付成功");
                refreshLayout.setRefreshing(true);
                loadOrders(MODE_REFRESH);
            } else {
                ToastUtil.showToast(getActivity(), "支付失败");
            }
        }


    }

    private void readArguments() {
        if (getArguments() != null) {
            // Replaces the default filter unconditionally. Bundle.getString yields null if "type"
            // is absent, and that null becomes the filter.
            trxStatus = getArguments().getString("type");
        }
    }

    private void setupAdapters() {
        // Both adapters get the same orders list, which is still empty here. Only the swipe
        // adapter is attached at first, because the fragment starts outside edit mode.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        swipeAdapter = new SwipeAdapter(getActivity(), orders);
        selectAdapter = new SelectAdapter(getActivity(), orders);
        listView.setAdapter(swipeAdapter);
        deleteAllView.setText("删除(0)");
        // Posted to the view's queue, so the first refresh and its spinner start after onFirstShow
        // has also run setListeners and createHandler.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadOrders(MODE_REFRESH);
            }
        }, 50);
    }

    private void setListeners() {

        // The empty-state layout and the list layout both trigger the same page-1 reload,
        // whichever one is visible.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(MODE_REFRESH);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(MODE_REFRESH);
            }
        });
        // Load-more asks for the next page; loadOrders ignores it once the last page has been
        // reached.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadOrders(MODE_LOAD_MORE);
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips every order's select flag, then recounts from the list rather than from
                // the flag. The delete label therefore always matches the real flags, for example
                // "删除(20)" after selecting a full first page.
                try {
                    if (allSelected) {
                        allSelected = false;
                        selectAllView.setText("全选");

                        // An exception here, such as orders being null after releaseData, is only
                        // printed, and the labels stay as they were.
                        int count = orders.size();
                        for (int index = 0; index < count; index++) {
                            orders.get(index).setExtra_isSelect(false);
                        }

                    } else {
                        allSelected = true;
                        selectAllView.setText("取消全选");
                        int count = orders.size();
                        for (int index = 0; index < count; index++) {
                            orders.get(index).setExtra_isSelect(true);
                        }
                    }
                    // Only the select adapter is notified, since this button is shown only in edit
                    // mode while that adapter is attached.
                    selectAdapter.notifyDataSetChanged();

                    int selectedItems = 0;
                    int count = orders.size();
                    for (int index = 0; index < count; index++) {
                        if (orders.get(index).isExtra_isSelect()) {
                            selectedItems = selectedItems + 1;
                        }
                    }
                    deleteAllView.setText("删除" + "(" + selectedItems + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Appends to selectedOrders and selectedIds without clearing them first. These
                    // are emptied only by a refresh or by leaving edit mode. If a delete fails and
                    // the button is tapped again, the same IDs are appended a second time.
                    int count = orders.size();
                    for (int index = 0; index < count; index++) {
                        if (orders.get(index).isExtra_isSelect()) {
                            // 收集选中的订单
                            selectedOrders.add(orders.get(index));
                            selectedIds = selectedIds + orders.get(index).getOrderId() + ",";
                        }
                    }

                    // Nothing is sent when no row is selected. When rows are selected, a
                    // successful delete reloads page 1, and that reload clears the selection
                    // state.
                    if (selectedOrders.size() > 0) {
                        deleteOrders(selectedIds, -1, selectedOrders);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void createHandler() {
        // Each MSG_TOGGLE_EDIT flips editMode. Leaving edit mode sends 1001 to the host's handler,
        // and entering sends 1002.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TOGGLE_EDIT:
                        try {
                            if (editMode) {
                                editMode = false;
                                // Hiding the edit bar happens before the cast below. If the host
                                // is not a MyCourseActivity, the exception is caught, and the
                                // adapter swap and selection reset are skipped.
                                editLayout.setVisibility(View.GONE);

                                MyCourseActivity activity = (MyCourseActivity) getActivity();
                                if (activity.getHandler() != null) {
                                    activity.getHandler().sendEmptyMessage(1001);
                                }

                                // Reattaching the swipe adapter and then clearing every select
                                // flag means the next entry into edit mode starts with nothing
                                // selected.
                                listView.setAdapter(swipeAdapter);
                                swipeAdapter.notifyDataSetChanged();

                                selectedOrders.clear();
                                selectedIds = "";

                                deleteAllView.setText("删除(0)");
                                allSelected = false;
                                selectAllView.setText("全选");

                                int count = orders.size();
                                for (int index = 0; index < count; index++) {
                                    orders.get(index).setExtra_isSelect(false);
                                }

                            } else {
                                editMode = true;
                                editLayout.setVisibility(View.VISIBLE);

                                MyCourseActivity activity = (MyCourseActivity) getActivity();
                                if (activity.getHandler() != null) {
                                    activity.getHandler().sendEmptyMessage(1002);
                                }
                                // The select adapter reads the same orders list, so any earlier
                                // selections, or a pin done through the swipe adapter, carry over.
                                listView.setAdapter(selectAdapter);
                                selectAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    private void findViews() {
        // The IDs must exist in fragment_center_mycourse_watch_list, which onCreateViewLazy sets
        // before this runs.
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllView = (TextView) findViewById(R.id.select_all);
        deleteAllView = (TextView) findViewById(R.id.delete_all);
    }

    private void initData() {
        readArguments();
        // A LinkedList is used so the pin action can use addFirst.
        orders = new LinkedList<>();
        selectedOrders = new ArrayList<>();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // The exception is swallowed so that teardown still completes if the lists are already
            // gone.
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onFirstShow() {
        // setupAdapters needs the lists from initData. The first load it posts runs only after
        // setListeners and createHandler have returned.
        try {
            setupAdapters();
            setListeners();
            createHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Edit-mode adapter: each row shows a check icon, and tapping the row toggles that order's
     * select flag instead of opening it.
     */
    private class SelectAdapter extends BaseAdapter {
        private LinkedList<MyOrderEntity> orders;
        private Context context;

        class SelectHolder {
            LinearLayout selectLayout;
            ImageView selectIcon;

            LinearLayout aboveLayout;
            TextView orderNoView; // 订单编号
            TextView courseNameView;
            TextView createTimeView;
            TextView cutPriceView; // 优惠
            TextView payPriceView; // 需支付, 实付款
            TextView priceView;
            TextView statusView;
            ImageView courseImageView;
            View dividerView;
        }

        public SelectAdapter(Context context, LinkedList<MyOrderEntity> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders != null ? orders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the order; callers must index orders themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse. A new row is inflated, has its views looked up and is scaled
            // once by AutoUtils; a recycled row reuses its tagged holder. Any exception from
            // binding is caught, and the row is returned partly bound.
            try {
                SelectHolder holder;
                if (convertView == null) {
                    holder = new SelectHolder();
                    // Inflated with a null parent, so the root's layout parameters from the XML
                    // are not applied.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myorder_listview_select, null);

                    findHolderViews(position, convertView, holder);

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

        private void findHolderViews(int position, View convertView, SelectHolder holder) {
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.courseImageView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.id);
            holder.courseNameView = (TextView) convertView.findViewById(R.id.name);
            holder.cutPriceView = (TextView) convertView.findViewById(R.id.cut_price_tv);
            holder.payPriceView = (TextView) convertView.findViewById(R.id.pay_price_tv);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.time);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }

        private void bindItem(int position, View convertView, final SelectHolder holder) {

            // The divider is hidden under the last row only. It is reset on every bind because
            // rows are recycled.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            final MyOrderEntity order = orders.get(position);
            ImageLoader.loadImage(context, order.getCourseImgUrl(), holder.courseImageView);
            holder.orderNoView.setText("订单编号：" + order.getRequestId());
            holder.courseNameView.setText(order.getCourseName());
            holder.createTimeView.setText(order.getCreateTime());
            holder.priceView.setText("￥" + order.getCurrentPrice());

            // For an unpaid order, "去付款" is shown in blue unless isover is not 1, in which case it
            // reads "已过期" in grey. Any other status is treated as paid.
            if ("INIT".equals(order.getTrxStatus())) {
                holder.statusView.setText("去付款");
                holder.statusView.setTextColor(Color.parseColor("#3272F1"));

                if (order.getIsover() != 1) {
                    holder.statusView.setText("已过期");
                    holder.statusView.setTextColor(Color.parseColor("#999999"));
                }


                String cutPrice = "无";
                // Float.parseFloat throws on a null or non-numeric coupon amount, and getView's
                // catch then leaves the row half bound. For example, "0" shows "无" while "5.5"
                // shows "￥5.5".
                if (Float.parseFloat(order.getCouponAmount()) > 0) {
                    cutPrice = "￥" + order.getCouponAmount();
                }
                holder.cutPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"), "优惠：", cutPrice, ""));
                // Unpaid orders label the amount "需支付" in red; paid orders label it "实付款" in dark
                // text.
                holder.payPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff5757"), "需支付：", "￥" + order.getAmount(), ""));

            } else {
                holder.statusView.setText("已支付");
                holder.statusView.setTextColor(Color.parseColor("#999999"));
                String cutPrice = "无";
                if (Float.parseFloat(order.getCouponAmount()) > 0) {
                    cutPrice = "￥" + order.getCouponAmount();
                }
                holder.cutPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"), "优惠：", cutPrice, ""));
                holder.payPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"), "实付款：", "￥" + order.getAmount(), ""));
            }

            if (order.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }

            // Updates the icon on this row directly instead of calling notifyDataSetChanged. It
            // then recounts all orders to refresh the delete label and to set allSelected when
            // every row is checked.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (order.isExtra_isSelect()) {
                            order.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            order.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }

                        int selectedItems = 0;
                        int count = orders.size();
                        for (int index = 0; index < count; index++) {
                            if (orders.get(index).isExtra_isSelect()) {
                                selectedItems = selectedItems + 1;
                            }
                        }

                        deleteAllView.setText("删除" + "(" + selectedItems + ")");

                        // With an empty list both counts are 0, so this branch sets allSelected
                        // and shows "取消全选".
                        if (count == selectedItems) {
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
    }

    /**
     * Browsing adapter: each row can be swiped to reveal pin and delete buttons, and tapping the
     * row opens or repays the order.
     */
    private class SwipeAdapter extends BaseAdapter {
        private final com.chauthai.swipereveallayout.ViewBinderHelper swipeHelper;
        private LinkedList<MyOrderEntity> orders;
        private Context context;

        class SwipeHolder {
            SwipeRevealLayout swipeLayout;
            TextView stickView;
            TextView deleteView;

            LinearLayout aboveLayout;
            TextView orderNoView; // 订单编号
            TextView courseNameView;
            TextView createTimeView;
            TextView priceView;
            TextView statusView;
            ImageView courseImageView;
            TextView cutPriceView; // 优惠
            TextView payPriceView; // 需支付, 实付款
            View dividerView;
        }

        public SwipeAdapter(Context context, LinkedList<MyOrderEntity> orders) {
            this.context = context;
            this.swipeHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
            // Only one row can be swiped open at a time. Opening another row closes the previous
            // one.
            this.swipeHelper.setOpenOnlyOne(true);
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders != null ? orders.size() : 0;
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
                SwipeHolder holder;
                if (convertView == null) {
                    holder = new SwipeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_myorder_listview_swipe, null);

                    findHolderViews(position, convertView, holder);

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
         * The row's position is captured as final, so the pin and delete listeners act on the
         * index at bind time. They clear the swipe state before the list shifts.
         */
        private void bindItem(final int position, View convertView, final SwipeHolder holder) {

            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Display rules match SelectAdapter.bindItem, including the parse of the coupon
            // amount.
            final MyOrderEntity order = orders.get(position);
            ImageLoader.loadImage(context, order.getCourseImgUrl(), holder.courseImageView);
            holder.orderNoView.setText("订单编号：" + order.getRequestId());
            holder.courseNameView.setText(order.getCourseName());
            holder.createTimeView.setText(order.getCreateTime());
            holder.priceView.setText("￥" + order.getCurrentPrice());
            if ("INIT".equals(order.getTrxStatus())) {
                holder.statusView.setText("去付款");
                holder.statusView.setTextColor(Color.parseColor("#3272F1"));

                if (order.getIsover() != 1) {
                    holder.statusView.setText("已过期");
                    holder.statusView.setTextColor(Color.parseColor("#999999"));
                }

                String cutPrice = "无";
                if (Float.parseFloat(order.getCouponAmount()) > 0) {
                    cutPrice = "￥" + order.getCouponAmount();
                }
                holder.cutPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"), "优惠：", cutPrice, ""));
                holder.payPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff5757"), "需支付：", "￥" + order.getAmount(), ""));

            } else {
                holder.statusView.setText("已支付");
                holder.statusView.setTextColor(Color.parseColor("#999999"));
                String cutPrice = "无";
                if (Float.parseFloat(order.getCouponAmount()) > 0) {
                    cutPrice = "￥" + order.getCouponAmount();
                }
                holder.cutPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"), "优惠：", cutPrice, ""));
                holder.payPriceView.setText(HtmlUtils.appendColoredText(Color.parseColor("#141418"), "实付款：", "￥" + order.getAmount(), ""));
            }

            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A paid course opens the player and a paid quiz opens the assessment detail.
                    // Both pass getCourseId as the ID, and any other object type does nothing.
                    if ("SUCCESS".equals(order.getTrxStatus())) {
                        if (Objective.course.toString().equals(order.getObjectType())) {
                            Intent intent = new Intent(getActivity(), PolyvPlayerActivity.class);
                            intent.putExtra("courseId", String.valueOf(order.getCourseId()));
                            startActivity(intent);
                        }
                        //考试
                        if (Objective.quiz.toString().equals(order.getObjectType())) {
                            Intent it = new Intent(getActivity(), NewAssessDetailActivity.class);
                            it.putExtra("assessId", String.valueOf(order.getCourseId()));
                            startActivity(it);
                        }


                    } else {
                        //去支付
                        if (order.getIsover() == 1) {

                            if ("INIT".equals(order.getTrxStatus())) {


                                Intent it = new Intent(getActivity(), NewPayActivity.class);

                                PayParams bean = new PayParams();

                                // The name and description are cut to 40 characters for the
                                // payment screen. The old requestId is passed as the order number,
                                // and OrderType.repay is set.
                                bean.setGoodsName(InputHelper.safeSubstring(order.getCourseName(), 0, 40));//名称
                                bean.setGoodsDetail(InputHelper.safeSubstring(order.getDescription(), 0, 40));//描述
                                bean.setGoodsPicUrl(order.getCourseMobileImgUrl());//图片地址
                                bean.setGoodsPrice(String.valueOf(order.getCurrentPrice()));//金额
                                bean.setGoodsId(String.valueOf(order.getCourseId()));//id
                                bean.setWxCallBackUrl("");//微信支付结果
                                bean.setGoodsType(order.getObjectType());//类型
                                bean.setOrderType(OrderType.repay);//支付类型
                                bean.setOrderNum(order.getRequestId());//老订单ID
                                it.putExtra("bean", bean);
                                // The result comes back in onActivityResult under request code
                                // 111.
                                startActivityForResult(it, 111);//重新支付

                            }
                        }
                    }
                }
            });

            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Swipe states are keyed by position, so all states are closed and
                        // forgotten before the list shifts. Otherwise a moved row could reopen at
                        // the wrong index.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        // The pin is local only: the order is removed at its bound index and
                        // inserted first. The next refresh restores the server's order.
                        orders.remove(position);
                        orders.addFirst(order);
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
                        // 提交删除到服务器
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        // Deletes this single order by ID. The list changes only through the
                        // reload that follows a successful response.
                        deleteOrders(String.valueOf(order.getOrderId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The key is the position, so the open or closed state follows the slot rather than
            // the order.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
            // The delete button is hidden on every row of the paid list and is never made visible
            // again here. trxStatus is only set in readArguments, so the filter stays fixed.
            if (TextUtils.equals(trxStatus, trxStatuses[1])) {
                //删除 已支付（已完成的不能删除）
                holder.deleteView.setVisibility(View.GONE);
            }
        }

        private void findHolderViews(int position, View convertView, SwipeHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickView = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);

            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.courseImageView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.id);
            holder.cutPriceView = (TextView) convertView.findViewById(R.id.cut_price_tv);
            holder.payPriceView = (TextView) convertView.findViewById(R.id.pay_price_tv);
            holder.courseNameView = (TextView) convertView.findViewById(R.id.name);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.time);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.dividerView = convertView.findViewById(R.id.divider);
        }
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(final int mode) {
        // A refresh restarts at page 1. A load-more increments first and bails out past the last
        // page. For example, with totalPages 3 and currentPage 3, it moves to 4 and returns, and
        // currentPage stays at 4 until the next refresh.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Tagged with this fragment so releaseData can cancel it.
        PostRequest request = RequestFactory.userRequest(ApiUrls.orderList).tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("queryTrxorder.trxStatus", trxStatus);
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String info, Call call, Response response) {
                try {
                    // A parse or binding error falls back to the empty message. That message shows
                    // only if no orders are loaded yet.
                    handleOrderResponse(info, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState("最近口袋空空，还没买");
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (mode == MODE_LOAD_MORE) {
                    // Rolls back the failed load-more so a retry asks for the same page again.
                    currentPage--;
                }
                showEmptyState("网络累了，想歇歇~");
            }


            @Override
            public void handleAfter(@Nullable String message, @Nullable Exception e) {
                // Runs after success or failure and stops the indicator this mode started: both
                // refresh spinners for a refresh, or the load-more footer otherwise.
                if (mode == MODE_REFRESH) {
                    emptyRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (mode == MODE_LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    private void showEmptyState(String msg) {
        // Does nothing while any orders are loaded, so a failed refresh or load-more keeps the
        // existing list on screen.
        int count = orders.size();
        if (count < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_order);
            progressView.setText(msg);

            // 断网
            if ("网络累了，想歇歇~".equals(msg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadOrders(MODE_REFRESH);
                    }
                });
            }

            // Only resets the flag and hides the edit bar. It does not swap the adapter back or
            // message the host activity.
            editMode = false;
            editLayout.setVisibility(View.GONE);
        }
    }

    private void handleOrderResponse(String info, int mode) {
        // Only a "success" state is used. A success response without a page entity changes nothing
        // on screen.
        PublicEntity result = new Gson().fromJson(info, PublicEntity.class);
        if (result != null && "success".equals(result.getState())) {
            TotalEntity totalEntity = result.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getTrxOrderPage();
                if (pageEntity != null) {
                    // 保存翻页信息
                    totalPages = pageEntity.getTotalPageSize();
                    // A zero or negative page count is raised to 1, so load-more past the first
                    // page is refused.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    bindOrders(totalEntity, mode);

                    // The list is shown first, then showEmptyState brings the empty view back only
                    // if this response left the list empty.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();

                    showEmptyState("最近口袋空空，还没买");
                }
            }
        } else {
            showEmptyState("最近口袋空空，还没买");
        }
    }

    /**
     * A refresh replaces the list and resets the selection state; a load-more appends to it. Both
     * adapters are notified because both hold the same list.
     */
    private void bindOrders(TotalEntity totalEntity, int mode) {
        // 清除
        if (mode == MODE_REFRESH) {
            orders.clear();
            selectedOrders.clear();
            selectedIds = "";
            deleteAllView.setText("删除(0)");
        }

        List<MyOrderEntity> result = totalEntity.getTrxOrderList();
        // 追加数据
        if (result != null && result.size() > 0) {
            orders.addAll(result);
        }

        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        if (mode == MODE_REFRESH) {
            // Scrolls to the top only on refresh, so a load-more keeps the user's position.
            listView.setSelection(0);
        }

        // Orders from the server normally arrive unselected, so after a refresh this is 0. An
        // empty list then counts as "all selected", as in the select adapter.
        int selectedItems = 0;
        int count = orders.size();
        for (int index = 0; index < count; index++) {
            if (orders.get(index).isExtra_isSelect()) {
                selectedItems = selectedItems + 1;
            }
        }

        deleteAllView.setText("删除" + "(" + selectedItems + ")");

        if (count == selectedItems) {
            allSelected = true;
            selectAllView.setText("取消全选");
        } else {
            allSelected = false;
            selectAllView.setText("全选");
        }
    }

    /**
     * The ids string is one ID from a swipe delete or the comma-terminated list from delete-all.
     * The reload after a successful delete replaces the local list.
     */
    private void deleteOrders(String id, final int position, final List<MyOrderEntity> orders) {
        refreshLayout.setRefreshing(true);

        PostRequest request = RequestFactory.userRequest(ApiUrls.orderDelete).tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("ids", String.valueOf(id));
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String info, Call call, Response response) {
                try {
                    PublicEntity result = new Gson().fromJson(info, PublicEntity.class);
                    // A failed result shows no message; only a parse exception shows "系统繁忙".
                    if (result != null && result.isSuccess()) {
                        ToastUtil.showToast(getActivity(), "订单删除成功");

                        refreshLayout.setRefreshing(true);
                        loadOrders(MODE_REFRESH);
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
            public void handleAfter(@Nullable String message, @Nullable Exception e) {
                // Stops the spinner in every case. On success, the reload started above turns it
                // on again, and that load's handleAfter turns it off.
                refreshLayout.setRefreshing(false);
            }
        });


    }

    @Override
    protected void onCreateViewLazy(Bundle state) {
        super.onCreateViewLazy(state);
        // The layout must be set before findViews. onFirstShow runs outside this try, and its own
        // catch covers setup errors.
        setContentView(R.layout.fragment_center_mycourse_watch_list);
        try {
            findViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFirstShow();
    }
}
