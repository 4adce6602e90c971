/*
 * Shows a paged list of users who registered through the current user's share link, with the
 * registered and paying counts in a list header and an empty state that offers to share the link.
 * onCreate builds the views, reads the SpreadEntity passed under the "data" extra and wires the
 * listeners, and onStart then posts a first refresh. Pull-to-refresh and load-more both go through
 * requestPage, whose callback hands the response to parseRegisterList; that method appends rows to
 * spreadUsers and updates the header. The adapter holds spreadUsers by reference, so the list is
 * changed in place and the adapter notified. currentPage and totalPages together decide when
 * load-more stops.
 */
package com.valtador.app.activity.center.spread;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.valtador.app.bean.spread.SpreadUser;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册用户列表
 */
public class SpreadRegisterListActivity extends GdhBaseActivity {

    /**
     * Request types that callbacks receive unchanged: REFRESH_PAGE resets to page 1 and clears the
     * rows, while LOAD_PAGE asks for the next page; each also decides which spinner handleAfter
     * stops.
     */
    private static final int REFRESH_PAGE = 1;
    private static final int LOAD_PAGE = 2;
    /**
     * The same instance is given to the adapter in initListeners, so appendUsers must mutate it
     * rather than replace it.
     */
    private List<SpreadUser> spreadUsers;
    private TextView registerCountTv;
    private TextView payedCountTv;
    private TextView searchEntry;
    private ListView listView;
    private MySchoolCourseListAdapter adapter;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    /**
     * currentPage is 1-based; it is sent as "page.currentPage" and compared against totalPages in
     * requestPage.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Starts at 1 and is clamped to at least 1 after each response, so a load-more before any data
     * arrives moves currentPage to 2, which is greater than 1, and stops without a request.
     */
    private int totalPages = 1;
    private RefreshLayout refreshLayout;
    private ImageButton backButton;
    /**
     * Supplies the share URL, title, picture and description; it is null when the caller passed no
     * "data" extra, and every share path checks for that.
     */
    private SpreadEntity spreadEntity;

    /**
     * Must run before initListeners, because the adapter is built from spreadUsers there; if it
     * ran later the adapter would hold null and getCount would stay 0.
     */
    private void initData() {
        readSpreadEntity();
        spreadUsers = new ArrayList<>();
    }

    /**
     * The header holding both counters is inflated on its own and added with addHeaderView, so it
     * scrolls with the list and takes list position 0.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        searchEntry = (TextView) findViewById(R.id.edit);
        emptyRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout));
        progressView = ((ProgressView) findViewById(R.id.progressView));
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        listView = ((ListView) findViewById(R.id.listView));

        // initListeners sets the color scheme of this layout again, so the color set there is the
        // one shown.
        emptyRefreshLayout.setColorSchemeColors((Color.parseColor("#ff0000")));
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_header_spread_register, null, false);
        payedCountTv = (TextView) inflate.findViewById(R.id.payed_count_tv);
        registerCountTv = (TextView) inflate.findViewById(R.id.register_count_tv);
        listView.addHeaderView(inflate);
    }

    /**
     * After this runs spreadUsers is null; showEmptyState checks for null, so a late callback does
     * nothing there.
     */
    private void clearData() {
        if (spreadUsers != null) {
            spreadUsers.clear();
            spreadUsers = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_register_list);
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        // All four init steps share one try block, so an exception in one skips the ones after it.
        // The visibility calls below still run and hide the empty state until the first response.
        try {
            initViews();
            initData();
            initListeners();
            initBackListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressView.setVisibility(View.GONE);
        emptyRefreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on the refresh layout with a 20 ms delay. Because this runs on every onStart,
        // returning from the search screen reloads page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPage(REFRESH_PAGE);
            }
        }, 20);

    }

    /**
     * A null or unsuccessful response goes to the empty state. When a page object is present,
     * totalPageSize is clamped to at least 1 (0 becomes 1) and the rows are appended; the empty
     * layout is hidden and then showEmptyState runs again, showing it only if the list is still
     * empty. The header counts are set whenever the entity exists, even without a page object.
     */
    private void parseRegisterList(String s, int type) {
        PublicEntity publicEntity = new Gson().fromJson(s,PublicEntity.class);
        if(null == publicEntity || !publicEntity.isSuccess()) {
            showEmptyState("暂无注册用户",type);
            return;
        }
        TotalEntity entity = publicEntity.getEntity();
        if (entity != null) {
            PageEntity page = entity.getPage();
            if (page != null) {
                totalPages = page.getTotalPageSize();
                if (totalPages < 1) {
                    totalPages = 1;
                }
                appendUsers(entity,type);
                emptyRefreshLayout.setVisibility(View.GONE);
                progressView.gone();
                showEmptyState("暂无注册用户",type);
            }
            payedCountTv.setText(HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "消费用户(", String.valueOf(entity.getConsumeUserCount()), ")"));
            registerCountTv.setText(String.valueOf(entity.getRegisterCount()));
        }else{
            showEmptyState("暂无注册用户", type);
        }
    }

    /**
     * Acts only when the list exists and holds no rows, so a failed load-more leaves the rows
     * already shown untouched. By default the button opens the share board. The network-failure
     * text replaces it with a retry button.
     */
    private void showEmptyState(String text,int type) {
        if (spreadUsers != null && spreadUsers.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            /**     *  错误空文案等通用属性     */
            progressView.setImageBackgroundResource(R.drawable.error_no_data_register);
            progressView.setText(text);

            /**     *  特有属性     */
            progressView.setButton("立即邀请好友", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {

                    // The share board lists five platforms plus a custom copy-link button. Tapping
                    // the custom button calls back with a null SHARE_MEDIA, so it is recognised by
                    // its keyword instead.
                    new ShareAction(SpreadRegisterListActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                            //复制链接
                            .addButton(getString(R.string.umeng_socialize_text_copy_key), getString(R.string.umeng_socialize_text_copy_key), "umeng_socialize_share_copy", "umeng_socialize_share_copy")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    if (null == share_media) {
                                        if (snsPlatform.mKeyword.equals(getString(R.string.umeng_socialize_text_copy_key))) {
                                            if(spreadEntity == null){
                                                ToastUtil.showToast(context, "entity Error！");
                                                return;
                                            }
                                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            cm.setText(spreadEntity.getShareUrl());
                                            ToastUtil.showToast(context, "链接已复制成功！");
                                        }
                                    } else {
                                        // For a real platform a web link is built from the
                                        // spreadEntity fields and shared straight to that
                                        // platform, without a result callback.
                                        if(spreadEntity == null){
                                            ToastUtil.showToast(context, "entity Error！");
                                            return;
                                        }
                                        UMWeb web = new UMWeb(spreadEntity.getShareUrl());
                                        web.setTitle(spreadEntity.getShareTitle());//标题
                                        web.setThumb(new UMImage(context, spreadEntity.getSharePic()));  //缩略图
                                        web.setDescription(spreadEntity.getShareDesc());//描述
                                        new ShareAction(SpreadRegisterListActivity.this)
                                                .withMedia(web)
                                                .setPlatform(share_media)
                                                .setCallback(null)
                                                .share();
                                    }
                                }
                            }).open();
                }
            });

            // This is the text handleFailure passes. The retry button shows the swipe spinner and
            // requests page 1 again; handleAfter later stops the spinner.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        requestPage(REFRESH_PAGE);
                    }
                });
            }
        }
    }

    /**
     * The cast yields null when the extra is absent, which leaves spreadEntity null.
     */
    private void readSpreadEntity() {
        Intent intent = getIntent();
        spreadEntity = (SpreadEntity) intent.getSerializableExtra("data");
    }

    /**
     * Both refresh layouts request page 1: the empty-state one when no rows are shown, and the
     * list one otherwise. Only the list layout can load more.
     */
    private void initListeners() {
        emptyRefreshLayout.setColorSchemeColors((Color.parseColor("#3272F1")));
        adapter = new MySchoolCourseListAdapter(context, spreadUsers);
        listView.setAdapter(adapter);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(REFRESH_PAGE);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(REFRESH_PAGE);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				requestPage(LOAD_PAGE);
			}
		});

        // The search screen receives the same "data" extra, but only when one was passed to this
        // screen.
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpreadRegisterSearchActivity.class);
                if(spreadEntity != null){
                    intent.putExtra("data", spreadEntity);
                }
                startActivity(intent);
            }
        });
    }

    private void initBackListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * REFRESH_PAGE resets currentPage to 1. LOAD_PAGE first increments it and returns with the
     * spinners stopped once it passes totalPages. For example, with totalPages 3 and currentPage
     * 3, a load moves it to 4 and sends no request.
     */
    private void requestPage(final int type) {
        if (type == REFRESH_PAGE) {//下拉刷新
            currentPage = 1;
        } else if (type == LOAD_PAGE) {
            currentPage++;
            if (currentPage>totalPages) {
                refreshLayout.setLoading(false);
                emptyRefreshLayout.setRefreshing(false);
                return;
            }
        }

        // Tagged with this activity; the page number, page size and current user id go out as form
        // parameters.
        RequestFactory.userRequest(ApiUrls.busproRegisterList)
                .tag(this)
                .params("page.currentPage", String.valueOf(currentPage))
                .params("page.pageSize", String.valueOf(pageSize))
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            // A parse or binding exception is caught here and falls back to the
                            // empty state instead of reaching the HTTP callback.
                            parseRegisterList(s,type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("暂无注册用户",type);
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undoes the increment from requestPage, so the next load asks for the
                        // same page again. For example, if the load of page 3 fails, currentPage
                        // goes back to 2 and the next load requests 3.
                        if (type == LOAD_PAGE && currentPage > 1) {
                            currentPage--;
                        }
                        showEmptyState("网络累了，想歇歇~",type);
                    }

                    @Override
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {
                        // Runs after either success or failure and stops the spinner that matches
                        // the request type.
                        if(type == REFRESH_PAGE){
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        }else if(type == LOAD_PAGE){
                            refreshLayout.setLoading(false);
                        }
                    }
                });

    }

    /**
     * A refresh clears the rows before appending, so page 1 replaces the old data; a load appends
     * after them. An empty result calls showEmptyState, which shows anything only when no rows
     * remain.
     */
    private void appendUsers(TotalEntity entity,int type) {
        if (type == REFRESH_PAGE) {
            spreadUsers.clear();
        }

        List<SpreadUser> orderInfos = entity.getRegisterUserList();
        if (orderInfos != null && orderInfos.size() > 0){
            spreadUsers.addAll(orderInfos);
        }else{
            showEmptyState("暂无注册用户",type);
        }

        adapter.notifyDataSetChanged();
        if (type == REFRESH_PAGE) {
            // Position 0 is the header, so this scrolls back to the counters.
            listView.setSelection(0);
        }
    }


    /**
     * Displays the shared spreadUsers list; getItem returns the position itself, not the user.
     */
    public class MySchoolCourseListAdapter extends BaseAdapter {

        private Context context;
        private List<SpreadUser> datas;

        public MySchoolCourseListAdapter(Context context, List<SpreadUser> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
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
         * The row layout and its ViewHolder are created only for new views and reused through the
         * tag. The try block returns the view even if binding throws.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_spread_register_user_list, parent, false);
                    initView(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                handleView(position, convertView, holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Sets the 1-based index, the mobile number and the nickname. It keeps only the text
         * before the first space of the creation date, so "2020-01-02 10:00:00" shows as
         * "2020-01-02". An isConsumed value of 1 shows the red "yes" label, and any other value
         * shows the grey "no" label.
         */
        private void handleView(int position, View convertView, final ViewHolder holder) {
            final SpreadUser user = datas.get(position);

            holder.indexTv.setText(String.valueOf(position+1));
            holder.accountTv.setText(String.valueOf(user.getUserMoblie()));
            holder.nicknameTv.setText(String.valueOf(user.getNickname()));
            holder.timeTv.setText(String.valueOf(user.getCreatedate().split(" ")[0]));

            if(user.getIsConsumed() == 1){
                holder.consumeTv.setText("是");
                holder.consumeTv.setTextColor(Color.parseColor("#ff5757"));
            }else{
                holder.consumeTv.setText("否");
                holder.consumeTv.setTextColor(Color.parseColor("#333333"));
            }

            // Opens the dialer with the number filled in only when it is exactly 11 characters
            // long. ACTION_DIAL does not place the call itself.
            holder.accountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userMoblie = user.getUserMoblie();
                    if(userMoblie.length() == 11){
                        Intent intent=new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"+userMoblie));
                        startActivity(intent);
                    }
                }
            });
        }

        private void initView(int position, View convertView, MySchoolCourseListAdapter.ViewHolder holder) {
            holder.fullLayout = convertView.findViewById(R.id.full_layout);
            holder.indexTv = ((TextView) convertView.findViewById(R.id.index_tv));
            holder.accountTv = ((TextView) convertView.findViewById(R.id.account_tv));
            holder.nicknameTv = ((TextView) convertView.findViewById(R.id.nickname_tv));
            holder.timeTv = ((TextView) convertView.findViewById(R.id.time_tv));
            holder.consumeTv = ((TextView) convertView.findViewById(R.id.consume_tv));

        }

        /**
         * Caches the row's child views so each reuse skips the findViewById calls.
         */
        class ViewHolder {
            View fullLayout;
            TextView indexTv;
            TextView accountTv;
            TextView nicknameTv;
            TextView timeTv;
            TextView consumeTv;
        }

    }

    private void noop(){

    }
}
