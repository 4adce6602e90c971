/*
 * Shows the signed-in user's coupons as a paged, pull-to-refresh list and lets each usable coupon
 * either open a target screen or be gifted through a share dialog. Each resume triggers a refresh:
 * loadPage requests a page, parseResponse records the page count and hands items to appendCoupons,
 * and the shared coilingList is then redrawn by CouponAdapter. Transfer mode is a flag set through
 * this fragment's Handler by the host activity (1002 off, 1004 on), and the adapter reads it when
 * binding rows and handling clicks. Messages also flow the other way: the adapter reports to the
 * activity after every data change, and the fragment reports its mode on resume.
 */
package com.valtador.app.fragment.center.coiling;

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
import com.lzy.okhttputils.request.BaseRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.center.coiling.CoilingListActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.coiling.CoilingEntity;
import com.valtador.app.bean.center.coiling.CoilingVo;
import com.valtador.app.bean.center.coiling.ResMyCoiling;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lazy-loaded fragment; all setup happens in onCreateViewLazy rather than the constructor, so
 * every view and list field stays null until that callback has run.
 */
public class CoilingListFragment extends BaseFragment {

    /**
     * Refresh layout wrapped around the empty-state view; it is shown only while the list has no
     * rows and hidden once a page parses.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressView;
    /**
     * Refresh layout around the list itself; it supplies both pull-to-refresh and the load-more
     * callback at the bottom.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;

    /**
     * The same ArrayList instance is passed to the adapter, so clearing or appending here changes
     * what the adapter draws without handing it a new list.
     */
    private ArrayList<CoilingVo> coilingList;
    private CouponAdapter adapter;

    /**
     * Host activity, cast in initData; a different host activity would make that cast throw, and
     * the adapter and onResumeLazy both post status messages to its Handler.
     */
    private CoilingListActivity activity;

    /**
     * Receives mode-change messages; it is created last in onCreateViewLazy, so getHandler returns
     * null before that.
     */
    private Handler handler;

    /**
     * Read on every row bind and click; changing it alone does not redraw, so the handler follows
     * each change with notifyDataSetChanged.
     */
    private boolean transferMode = false;

    /**
     * One-based page index sent to the server; reset to 1 on refresh and advanced by one on
     * load-more.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response, clamped to at least 1; load-more stops once
     * currentPage would pass it.
     */
    private int totalPages = 1;
    /**
     * Taken from the "type" argument and mapped to the request's type parameter in loadPage.
     */
    private int couponType = 0;

    /**
     * Modes passed to loadPage; PAGE_REFRESH also equals the first page number, which
     * appendCoupons relies on when it compares against 1.
     */
    private static final int PAGE_REFRESH = 1;
    private static final int PAGE_LOAD_MORE = 2;

    /**
     * With no arguments bundle, couponType keeps its default of 0.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            couponType = getArguments().getInt("type");
        }
    }

    /**
     * Needs findViews and initData to have run: it uses the views and coilingList, and the
     * adapter's notifyDataSetChanged posts to the activity's Handler.
     */
    private void setupList() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));

        adapter = new CouponAdapter(coilingList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both refresh layouts reload page 1, so a pull works whether the empty view or the list is
     * showing.
     */
    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(PAGE_REFRESH);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(PAGE_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(PAGE_LOAD_MORE);
            }
        });
    }

    /**
     * Must run before setupList, since the adapter is built around coilingList and its notify
     * override dereferences activity.
     */
    private void initData() {
        loadArguments();

        coilingList = new ArrayList<CoilingVo>();
        activity = (CoilingListActivity) getActivity();
    }

    /**
     * The activity is expected to send 1002 and 1004 here; other message codes fall through and
     * are still reported as handled.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    // leave transfer mode
                    case 1002:
                        setTransferMode(false);
                        adapter.notifyDataSetChanged();
                        break;

                    // enter transfer mode
                    case 1004:
                        setTransferMode(true);
                        adapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
    }

    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Cancels every in-flight request tagged with this fragment, then empties the list; the
     * adapter still holds the same cleared instance, so its count drops to 0.
     */
    private void releaseResources() {
        OkHttpUtils.getInstance().cancelTag(this);

        if (coilingList != null) {
            coilingList.clear();
            coilingList = null;
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isTransferMode() {
        return transferMode;
    }

    /**
     * Forwards results to the share SDK so its dialog can complete when a share started from this
     * fragment returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_coiling_list);

        // Order matters: views first, then data and the activity reference, then the adapter and
        // listeners; any exception stops the remaining steps and is only logged.
        try {
            findViews();
            initData();
            setupList();
            setListeners();
            initHandler();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the activity which mode this fragment is in, then always reloads the first page so
     * returning to the screen shows fresh data.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (!isTransferMode()) {
            activity.getHandler().sendEmptyMessage(1002);
        } else {
            activity.getHandler().sendEmptyMessage(1004);
        }
        // Posting defers the spinner and request to the message queue, so they run after the
        // current layout pass instead of inside the resume callback.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadPage(PAGE_REFRESH);
            }
        }, 0);
    }

    /**
     * Computes the page number, sends the request tagged with this fragment, and on success passes
     * the body to parseResponse; handleAfter then stops the refresh or load-more indicator
     * matching the mode.
     */
    private void loadPage(final int page) {
        if (page == PAGE_REFRESH) {
            currentPage = 1;

        } else if (page == PAGE_LOAD_MORE) {
            // Example: with totalPages 3 and currentPage 3, load-more makes it 4, which exceeds 3,
            // so the loading indicator is stopped and no request is sent.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // The type sent is 2 when couponType is 1 and 1 for any other value, such as the default
        // 0.
        RequestFactory.userRequest(ApiUrls.userCouponList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", String.valueOf(currentPage))
                .params("page.pageSize", String.valueOf(pageSize))
                .params("type", couponType == 1 ? 2 : 1)
                .params("fromtype", "1")
                .execute(new StringResultCallback(getActivity()) {

                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            CoilingListFragment.this.parseResponse(s, page);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("最近口袋空空，还没买");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Rolls back the increment from load-more so the next attempt asks for the
                        // same page again.
                        if (page == PAGE_LOAD_MORE) {
                            currentPage--;
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        showEmptyState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String reason, @Nullable Exception e) {
                        // Runs after either outcome, so the indicator started by the triggering
                        // gesture or by onResumeLazy is always cleared.
                        if (page == PAGE_REFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);

                        } else if (page == PAGE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {

                    }
                });
    }

    public void setTransferMode(boolean transferMode) {
        this.transferMode = transferMode;
    }

    /**
     * Does nothing when rows are already present, so a failed load-more or refresh leaves the
     * current list on screen.
     */
    private void showEmptyState(String errorMsg) {
        if (coilingList.size() < 1) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.quan_no_data_icon);
            progressView.setText(errorMsg);
            // Only the network-failure text gets a retry button, which restarts a page-1 load with
            // the spinner shown.
            if ("网络累了，想歇歇~".equals(errorMsg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefreshLayout.setRefreshing(true);
                        loadPage(PAGE_REFRESH);
                    }
                });
            }
        }
    }

    /**
     * A response counts as successful when its state is "success" or its success flag is set; a
     * null entity or page skips the update entirely without showing any message.
     */
    private void parseResponse(String s, int page) {
        ResMyCoiling resCouponList = new Gson().fromJson(s, ResMyCoiling.class);
        if (resCouponList != null && ("success".equals(resCouponList.getState())
                || resCouponList.isSuccess())) {

            CoilingEntity entity = resCouponList.getEntity();
            if (entity != null) {
                PageEntity pageEntity = entity.getPage();
                if (pageEntity != null) {
                    totalPages = pageEntity.getTotalPageSize();
                    // A reported page count of 0 or less becomes 1, so a single load-more attempt
                    // still stops at the bounds check.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    // The empty view is hidden only after the items are appended; the following
                    // showEmptyState call then shows it again only if the list is still empty.
                    appendCoupons(entity, page);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyState("最近口袋空空，还没买");
                }
            }
        } else {
            showEmptyState("最近口袋空空，还没买");
        }
    }

    /**
     * Page 1 replaces the rows and later pages append; a null or empty item list still triggers a
     * redraw and the content report to the activity.
     */
    private void appendCoupons(CoilingEntity entity, int page) {
        if (page == 1) {
            coilingList.clear();
        }
        List<CoilingVo> list = entity.getCouponList();
        if (list != null && list.size() > 0) {
            coilingList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the top after a refresh so the newly loaded first page is visible.
        if (page == PAGE_REFRESH) {
            listView.setSelection(0);
        }
    }

    private void placeholder() {

    }

    /**
     * Binds coupons from the fragment's shared list into swipeable rows and reports list content
     * to the activity after each data change.
     */
    private class CouponAdapter extends BaseAdapter {

        /**
         * Status labels are looked up as statusLabels[status - 1], so status 1 gives the first
         * label and status 6 the last; codes 5 and 6 are the usable ones checked throughout.
         */
        private final int statusMax = 6;
        private final int statusMin = 5;
        private String[] statusLabels = {"立即使用", "已使用", "已过期", "已作废", "立即使用", "即将过期"};

        private ArrayList<CoilingVo> coupons;

        public CouponAdapter(ArrayList<CoilingVo> coilings) {
            this.coupons = coilings;
        }

        @Override
        public int getCount() {
            return (coupons != null) ? coupons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's holder when one is given; any exception during inflate or bind
         * is logged and the row is returned as far as it got.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // After inflating, the row is scaled to the screen by AutoUtils before its
                    // holder is stored as the tag for reuse.
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_center_coiling_listview_swipe, null);
                    findItemViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                bindView(position, convertView, holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Every field is set on each bind because rows are recycled, so a branch that sets nothing
         * keeps the value from whichever coupon used the row before.
         */
        private void bindView(final int position, View convertView, ViewHolder holder) {
            final CoilingVo coupon = coupons.get(position);

            ImageLoader2.loadImage(getActivity(), coupon.getMobileImg(), holder.couponImage, R.drawable.default_pic_472px_white_bg_rg);
            holder.nameText.setText(coupon.getTitle());
            holder.timeText.setText("有效期:" + coupon.getStartTimeStr() + "至" + coupon.getEndTimeStr());

            final int status = coupon.getStatus();

            // status: 5代表立即使用，6代表即将过期，都是能使用的
            if (status == 5 || status == 6) {
                holder.actionButton.setBackgroundResource(R.drawable.z_shape_blue_r3dp);
            } else {
                holder.actionButton.setBackgroundResource(R.drawable.z_shape_dc_r3dp);
            }

            // In transfer mode a usable coupon gets a gift label and orange background that
            // override the blue set just above; other statuses keep their normal label.
            if (isTransferMode()) {
                if (status == 5 || status == 6) {
                    holder.actionButton.setText("立即转赠");
                    holder.actionButton.setBackgroundResource(R.drawable.z_shape_orange_r3dp);
                } else if (status <= statusLabels.length) {
                    holder.actionButton.setText(statusLabels[status - 1]);
                }
            } else {
                if (status <= statusLabels.length) {
                    holder.actionButton.setText(statusLabels[status - 1]);
                }
            }

            // The use-object code picks one of three type icons, each with a dimmed variant for
            // unusable coupons; other codes leave the icon unchanged.
            if (coupon.getUseObject() == 1) {
                if (status == 5 || status == 6) {
                    holder.typeImage.setBackgroundResource(R.drawable.kcq_icon);
                } else {
                    holder.typeImage.setBackgroundResource(R.drawable.kcq_hover_icon);
                }
            } else if (coupon.getUseObject() == 2) {
                if (status == 5 || status == 6) {
                    holder.typeImage.setBackgroundResource(R.drawable.rzq_icon);
                } else {
                    holder.typeImage.setBackgroundResource(R.drawable.rzq_hover_icon);
                }
            } else if (coupon.getUseObject() == 3) {
                if (status == 5 || status == 6) {
                    holder.typeImage.setBackgroundResource(R.drawable.ksq_icon);
                } else {
                    holder.typeImage.setBackgroundResource(R.drawable.ksq_hover_icon);
                }
            }

            // Type 2 shows the amount after a currency sign and type 1 shows it before a suffix,
            // for example 50 giving "￥50" or "50折".
            if (coupon.getType() == 2) {
                holder.priceText.setText("￥" + String.valueOf(coupon.getAmount()));
            } else if (coupon.getType() == 1) {
                holder.priceText.setText(String.valueOf(coupon.getAmount()) + "折");
            }

            // The status and coupon are captured when the row binds, but the mode is read again at
            // click time, so a mode change without a redraw still takes effect.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTransferMode()) {
                        if (status == 5 || status == 6) {

                            final String couponCode = coupon.getCouponCode();
                            // A coupon with no code cannot be gifted; a toast is shown and neither
                            // the request nor the share dialog starts.
                            if (TextUtils.isEmpty(couponCode)) {
                                ToastUtil.showToast(getActivity(), "无效卡券，请联系管理员");
                                return;
                            }

                            // Fired before the share dialog opens and not awaited; only its
                            // successful body is logged, so a failure here does not stop the
                            // share.
                            RequestFactory.optionalUserRequest("https://www.app-portal.example/ajax/makeover/coupon/bycode")
                                    .params("code", couponCode)
                                    .params("userId", UserSession.getUserId())
                                    .execute(new StringResultCallback(getActivity()) {
                                        @Override
                                        public void handleSuccess(String s, Call call, Response response) {
                                            ToastUtil.logDebug("try_onSuccess getCoilingPreSignShareUrl" + s);
                                        }
                                    });

                            // The shared page is built from the coupon code, and its title
                            // combines the current user's nickname with the coupon title.
                            UMWeb uMWeb = new UMWeb(ApiUrls.getCouponCodeUrl(couponCode));
                            uMWeb.setTitle(UserSession.getUser().getNickname() + "转赠一张在示例学堂获取的" + coupon.getTitle() + "给你");
                            uMWeb.setThumb(new UMImage(getActivity(),
                                    "https://www.app-portal.example/static/weixin/images/app_share.jpg"));
                            uMWeb.setDescription("点击领取");

                            // Only two share targets are listed; the share result is only logged
                            // on success, and errors and cancellations are ignored.
                            new ShareAction(getActivity()).withMedia(uMWeb)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            ToastUtil.logDebug("onResult share success");
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                        }
                                    })
                                    .open();

                        } else {
                            ToastUtil.showToast(getActivity(), "卡券无效");
                        }
                    } else {
                        // Outside transfer mode a usable coupon opens the course or school screen
                        // by use object; use object 3 or any other value does nothing on click.
                        if (status == 5 || status == 6) {
                            int useObject = coupon.getUseObject();
                            if (useObject == 1) {
                                startActivity(new Intent(getActivity(), CourseLibActivity.class));

                            } else if (useObject == 2) {
                                startActivity(new Intent(getActivity(), SchoolActivity.class));
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "卡券无效");
                        }
                    }
                }
            });

            // Registering a listener, even an empty one, makes the row's top layer clickable, so
            // taps on it are consumed.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /**
         * Looks up every child view once per inflated row; the position argument is not read here.
         */
        private void findItemViews(final int position, View convertView, ViewHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.couponImage = (ImageView) convertView.findViewById(R.id.coiling_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.coiling_type_img);
            holder.actionButton = (TextView) convertView.findViewById(R.id.action);
        }

        class ViewHolder {
            SwipeRevealLayout swipeLayout;
            TextView stickButton;
            TextView deleteButton;
            LinearLayout aboveLayout;
            ImageView couponImage;
            ImageView typeImage;
            TextView nameText;
            TextView timeText;
            TextView priceText;
            TextView actionButton;
        }

        /**
         * Called from setupList and appendCoupons alike, so the activity gets 1001 when rows exist
         * and 1003 when none do after every redraw.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // tell the activity whether the list has content
            if (coupons != null && coupons.size() > 0) {
                activity.getHandler().sendEmptyMessage(1001);
            } else {
                activity.getHandler().sendEmptyMessage(1003);
            }
        }
    }
}
