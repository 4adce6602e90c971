/*
 * Searches the current user's referred registrations by account or nickname and shows them in a
 * paged list. onCreate builds the views, reads a SpreadEntity from the intent, creates the row
 * list and adapter, and wires the listeners. The search button, both pull-to-refresh gestures and
 * load-more all go through requestData, which posts paging and search parameters to the
 * register-list endpoint. Responses are parsed with Gson and merged by appendUsers into the users
 * list, which the adapter reads directly. When that list is empty, an empty view appears with a
 * button that opens a share board built from spreadEntity, or a retry button after a network
 * failure.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.valtador.app.bean.spread.SpreadUser;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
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
 * 用户推广注册搜索页面
 */
public class SpreadRegisterSearchActivity extends GdhBaseActivity {

    /**
     * Page actions are passed from requestData into its callbacks. They decide whether the page
     * number is reset or advanced, and which loading indicator is stopped afterwards.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private ImageButton backButton;
    private ListView listView;
    private TextView searchButton;
    private EditText inputEdit;
    private SwipeRefreshLayout emptyRefreshLayout; // 空置页面
    private ProgressView progressView; // 空置页
    private RefreshLayout refreshLayout; // 可上拉加载更多

    private MySchoolCourseListAdapter adapter;
    /**
     * This is the same list instance that initAdapter hands to the adapter, so appendUsers changes
     * it in place and then calls notifyDataSetChanged. It is created in initData, which must run
     * before initAdapter.
     */
    private List<SpreadUser> users;

    /**
     * currentPage is 1-based. totalPages comes from the server and is clamped to at least 1, so a
     * fresh search always permits page 1.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;
    /**
     * Comes from the intent extra "data" and is null if that extra is absent. Both share paths
     * check for null before using it.
     */
    private SpreadEntity spreadEntity;

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        inputEdit = (EditText) findViewById(R.id.input_edt);
        searchButton = (TextView) findViewById(R.id.edit);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        // initAdapter later sets a different scheme color, so on a normal start this red is
        // replaced.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0000"));

        // ------------------- ListView Header -------------------------
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_header_spread_register_search, null, false);
        // The header is added here, before initAdapter calls setAdapter. Older Android versions
        // require that order.
        listView.addHeaderView(headerView);
    }

    private void reserved() {
    }

    /**
     * Empties the list and drops the field. The adapter keeps its own reference to the now-empty
     * list.
     */
    private void clearUsers() {
        if (users != null) {
            users.clear();
            users = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_register_search);
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        // Order matters: views must exist before listeners are attached, and initData must create
        // users before initAdapter passes it to the adapter. Any exception is printed and the rest
        // of onCreate still runs.
        try {
            initViews();
            initData();
            initAdapter();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No request is sent at start. The list is shown, the empty view is hidden, and the
        // keyboard opens so the user can type a query.
        InputHelper.showKeyboard(context, inputEdit);
        progressView.setVisibility(View.GONE);
        emptyRefreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        InputHelper.hideKeyboard(context, inputEdit);
        super.onDestroy();
        try {
            clearUsers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the body with Gson and updates totalPages and the rows. A failed or missing result
     * shows the empty view. That view only appears when users is empty, so rows from earlier pages
     * stay visible.
     */
    private void handleSearchResponse(String responseString, int pageAction) {
        PublicEntity entity = new Gson().fromJson(responseString, PublicEntity.class);
        if (entity == null || !entity.isSuccess()) {
            showEmptyView("暂无该用户注册信息", pageAction);
        } else {
            TotalEntity totalEntity = entity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {
                    // Example: a reported total of 0 pages becomes 1, so load-more from page 1
                    // asks for page 2, finds it above 1, and sends nothing.
                    totalPages = pageEntity.getTotalPageSize();
                    totalPages = totalPages < 1 ? 1 : totalPages;
                    appendUsers(totalEntity, pageAction);
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    // Runs after the rows are merged and has an effect only if the list is still
                    // empty, for example when a refresh returned no users.
                    showEmptyView("暂无该用户注册信息", pageAction);
                }
            } else {
                showEmptyView("暂无该用户注册信息", pageAction);
            }
        }
    }

    /**
     * Does nothing unless users exists and holds no rows. The message image and text are set, and
     * an invite button is installed by default. When the text is the network-failure message, that
     * button is replaced by a retry button.
     */
    private void showEmptyView(String text, int pageAction) {
        if (users != null && users.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.error_no_data_register);
            progressView.setText(text);
            progressView.setButton("立即邀请好友", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // Opens a share board listing five platforms plus a custom copy button. The
                    // callback receives a null SHARE_MEDIA for the custom button, so that case is
                    // matched by its keyword instead.
                    new ShareAction(SpreadRegisterSearchActivity.this).setDisplayList(// 分享到
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.SINA
                    ).addButton(
                            getString(R.string.umeng_socialize_text_copy_key),
                            getString(R.string.umeng_socialize_text_copy_key),
                            "umeng_socialize_share_copy",
                            "umeng_socialize_share_copy").setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            if (share_media == null) {
                                if (snsPlatform.mKeyword.equals(getString(R.string.umeng_socialize_text_copy_key))) {
                                    if (spreadEntity == null) {
                                        ToastUtil.showToast(context, "entity Error！");
                                        return;
                                    }
                                    // Copies the share URL into the clipboard service for the user
                                    // to paste elsewhere.
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    cmb.setText(spreadEntity.getShareUrl());
                                    ToastUtil.showToast(context, "链接已复制成功！");
                                }
                            } else {
                                if (spreadEntity == null) {
                                    ToastUtil.showToast(context, "entity Error！");
                                    return;
                                }
                                // Builds a web share card from the entity's URL, title, picture
                                // and description, and sends it to the chosen platform with no
                                // result callback.
                                UMWeb umWeb = new UMWeb(spreadEntity.getShareUrl());
                                umWeb.setTitle(spreadEntity.getShareTitle());//标题
                                umWeb.setThumb(new UMImage(context, spreadEntity.getSharePic()));  //缩略图
                                umWeb.setDescription(spreadEntity.getShareDesc());//描述
                                new ShareAction(SpreadRegisterSearchActivity.this)
                                        .withMedia(umWeb)
                                        .setPlatform(share_media)
                                        .setCallback(null)
                                        .share();
                            }
                        }
                    }).open();
                }
            });
            // Matches the exact text that handleFailure passes in. Retrying shows the spinner and
            // restarts from page 1.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        requestData(TYPE_REFRESH);
                    }
                });
            }
        }
    }

    /**
     * Reads the Serializable extra under the key "data" and casts it to SpreadEntity.
     */
    private void loadIntentData() {
        spreadEntity = (SpreadEntity) getIntent().getSerializableExtra("data");
    }

    private void initAdapter() {
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        adapter = new MySchoolCourseListAdapter(context, users);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both refresh gestures restart the search from page 1, using whatever text is currently
        // in the input.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(TYPE_REFRESH);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestData(TYPE_LOAD_MORE);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected with a prompt before the keyboard is
                // hidden.
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请输入想要查询用户的账号或昵称");
                    return;
                }
                InputHelper.hideKeyboard(context, inputEdit);
                // The request is posted on refreshLayout's handler to run 20 ms later, after the
                // keyboard hide is issued, instead of running inline.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData(TYPE_REFRESH);
                    }
                }, 20);
            }
        });
    }

    private void initData() {
        loadIntentData();
        users = new ArrayList<>();
    }

    /**
     * An empty query returns without a request. Refresh resets currentPage to 1, and load-more
     * increments it first. Example: with totalPages 2 and currentPage 2, load-more makes it 3,
     * which exceeds 2, so both indicators stop and nothing is sent.
     */
    private void requestData(final int pageAction) {
        final String search = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            return;
        }
        if (pageAction == TYPE_REFRESH) {
            currentPage = 1;
        } else if (pageAction == TYPE_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                emptyRefreshLayout.setRefreshing(false);
                return;
            }
        }
        // The request carries the page number, page size, type 1, the session's user id and the
        // search text, and is tagged with this activity.
        RequestFactory.userRequest(ApiUrls.busproRegisterList)
                .tag(this)
                .params("page.currentPage", String.valueOf(currentPage))
                .params("page.pageSize", String.valueOf(pageSize))
                .params("type", String.valueOf(1))
                .params("userId", UserSession.getUserId())
                .params("name", search)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String responseString, Call call, Response response) {
                        // Any exception from parsing or binding is printed, and the empty view is
                        // offered in its place.
                        try {
                            handleSearchResponse(responseString, pageAction);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyView("暂无该用户注册信息", pageAction);
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undoes the load-more increment, so the next attempt asks for the same
                        // page again.
                        if (pageAction == TYPE_LOAD_MORE) {
                            currentPage--;
                        }
                        showEmptyView("网络累了，想歇歇~", pageAction);
                    }

                    @Override
                    public void handleAfter(@Nullable String responseString, @Nullable Exception ex) {
                        // Stops only the indicator this action started: the refresh spinners for a
                        // refresh, or the footer loader for load-more.
                        if (pageAction == TYPE_REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (pageAction == TYPE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * A refresh clears existing rows first, while load-more appends. An empty or missing page
     * leaves the list unchanged and calls showEmptyView. After a refresh, the list scrolls back to
     * the top.
     */
    private void appendUsers(TotalEntity totalEntity, int pageAction) {
        if (pageAction == TYPE_REFRESH) {
            users.clear();
        }

        List<SpreadUser> appendData = totalEntity.getRegisterUserList();
        if (appendData != null && appendData.size() > 0) {
            users.addAll(appendData);
        } else {
            showEmptyView("暂无该用户注册信息", pageAction);
        }
        adapter.notifyDataSetChanged();
        if (pageAction == TYPE_REFRESH) {
            listView.setSelection(0);
        }
    }

    /**
     * Binds rows from the list it was given, which is the activity's users list, and reads its
     * current size on each call.
     */
    public class MySchoolCourseListAdapter extends BaseAdapter {
        private List<SpreadUser> datas;
        private Context context;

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
            // Returns the position as an Integer rather than the SpreadUser row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and its holder stored as a tag,
         * while a recycled row reuses its tag. Exceptions are printed, and the view is returned as
         * far as it got.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final SpreadUserHolder holder;
                if (convertView == null) {
                    holder = new SpreadUserHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_spread_register_user_list, null);
                    initView(position, convertView, holder);
                    convertView.setTag(holder);
                    // Scales only newly inflated rows. Recycled rows were already scaled when they
                    // were created.
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SpreadUserHolder) convertView.getTag();
                }
                handleView(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void initView(int position, View view, SpreadUserHolder holder) {
            holder.fullLayout = view.findViewById(R.id.full_layout);
            holder.indexText = (TextView) view.findViewById(R.id.index_tv);
            holder.accountText = (TextView) view.findViewById(R.id.account_tv);
            holder.nicknameText = (TextView) view.findViewById(R.id.nickname_tv);
            holder.timeText = (TextView) view.findViewById(R.id.time_tv);
            holder.consumeText = (TextView) view.findViewById(R.id.consume_tv);
        }

        private void handleView(int position, View view, SpreadUserHolder holder) {
            final SpreadUser row = datas.get(position);
            // Shows the 1-based position in the current list, so row 0 displays "1".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.accountText.setText(String.valueOf(row.getUserMoblie()));
            holder.nicknameText.setText(String.valueOf(row.getNickname()));
            // Keeps the text before the first space of the creation time, dropping any time part.
            // A value with no space is shown whole.
            holder.timeText.setText(String.valueOf(row.getCreatedate().split(" ")[0]));
            // A consumed flag of exactly 1 shows "是" in red. Any other value shows "否" in dark
            // grey.
            if (row.getIsConsumed() == 1) {
                holder.consumeText.setText("是");
                holder.consumeText.setTextColor(Color.parseColor("#ff5757"));
            } else {
                holder.consumeText.setText("否");
                holder.consumeText.setTextColor(Color.parseColor("#333333"));
            }
            // The listener is set again on every bind, so a recycled row dials the number of the
            // row it currently shows.
            holder.accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobile = row.getUserMoblie();
                    // Only an 11-character number opens the dialer, pre-filled through a tel: URI.
                    // ACTION_DIAL does not place the call itself.
                    if (mobile.length() == 11) {
                        Intent it = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mobile);
                        it.setData(data);
                        startActivity(it);
                    }
                }
            });
        }

        /**
         * Caches one row's child views so getView skips the findViewById lookups on recycled rows.
         */
        class SpreadUserHolder {
            View fullLayout;
            TextView indexText;
            TextView accountText;
            TextView nicknameText;
            TextView timeText;
            TextView consumeText;
        }
    }
}
