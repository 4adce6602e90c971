/*
 * Shows a paged list of the logged-in user's integral records of one type, loaded from the server.
 * Creating the view finds the widgets, makes the shared record list, attaches the adapter and
 * binds the refresh and load listeners; each start or resume then posts a refresh of page 1.
 * requestPage checks currentPage against totalPages, and handleResponse parses the reply with Gson
 * and appends rows to the list the adapter also holds. showEmptyView fills the progress view only
 * while that list is empty. Every request is tagged with the fragment, so destroying the view
 * cancels them together.
 */
package com.valtador.app.fragment.center.jifen;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.jifen.EarnTongBaoActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.jifen.UserIntegralRecord;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JiFenDetaiListFragment extends BaseFragment {

    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;

    /**
     * One-based page index sent as page.currentPage; each refresh resets it to 1 and each
     * load-more moves it.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response, raised to at least 1; load-more stops once
     * currentPage would pass it.
     */
    private int totalPages = 1;

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    /**
     * The same list object is handed to RecordAdapter, so adding or clearing rows here changes
     * what the list view shows after notifyDataSetChanged.
     */
    private LinkedList<UserIntegralRecord> records;
    private RecordAdapter adapter;

    /**
     * Sent as the type request parameter and used to pick the empty-view text; stays -100 when no
     * arguments were supplied, which gives the generic message and no earn button.
     */
    private int recordType = -100;

    private void readArguments() {
        // Bundle.getInt returns 0 for a missing key, so arguments without "type" select the type-0
        // wording rather than keeping -100.
        if (getArguments() != null) {
            recordType = getArguments().getInt("type");
        }
    }

    private void initAdapter() {
        // Runs after findViews, so this blue scheme replaces the red one set there.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));

        // Needs records from initData first, because the adapter keeps its own reference to that
        // list and reads rows from it.
        adapter = new RecordAdapter(getActivity(), records);

        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
    }

    private void bindListeners() {
        // Both refresh gestures, on the empty view and on the list, take the same path, which
        // resets to page 1.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestPage(MODE_REFRESH);
            }
        });

        //刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestPage(MODE_REFRESH);
            }
        });

        //加载监听
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestPage(MODE_LOAD_MORE);
            }
        });

    }

    private void initData() {
        readArguments();
        records = new LinkedList<>();
    }

    private void findViews() {
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        // initAdapter runs later and sets the color scheme again.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0000"));

    }

    private void releaseResources() {
        // Cancels every request created with tag(this) in requestPage, so no callback reaches
        // addRecords after records is set to null below.
        OkHttpUtils.getInstance().cancelTag(this);
        if (records != null) {
            records.clear();
            records = null;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" JiFenDetaiListFragment -------------------- onDestroyViewLazy ");
        try {
            releaseResources();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ToastUtil.logDebug(" JiFenDetaiListFragment -------------------- onFragmentStartLazy ");

        // "0" means no user is logged in
        if ("0".equals(UserSession.getUserId())) {
            // 设置透明背景色
            progressView.setBackgroundColor(0);
            // 设置背景图片
            progressView.setImageBackgroundResource(R.drawable.x_error_login);
            // 设置文本
            progressView.setText("您还没有登录哦，登录之后可以及时查看积分状态");
            // 显示按钮
            progressView.setButton("去登录", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // A logged-in user gets no login prompt; the request posted below fills or replaces
            // the view.
            progressView.gone();
        }

        //延迟发送请求
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted with zero delay, so the spinner and request run on a later message-loop
                // turn instead of inside the lifecycle call; for a logged-out user requestPage
                // turns the spinner straight off again.
                emptyRefreshLayout.setRefreshing(true);
                requestPage(MODE_REFRESH);
            }
        }, 0);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ToastUtil.logDebug(" JiFenDetaiListFragment -------------------- onFragmentStopLazy ");

    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        ToastUtil.logDebug(" JiFenDetaiListFragment -------------------- onPauseLazy ");

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        ToastUtil.logDebug(" JiFenDetaiListFragment -------------------- onResumeLazy ");

        // Each resume refreshes page 1 again after 10 ms; because it uses MODE_REFRESH, the list
        // is cleared before the new rows are added.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                requestPage(MODE_REFRESH);
            }
        }, 10);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_center_mydeliver_list);
        ToastUtil.logDebug(" JiFenDetaiListFragment -------------------- onCreateViewLazy ");

        try {
            // Order matters: views must exist before initAdapter uses listView, and initData must
            // create records before the adapter captures it; a failure in any step is printed and
            // skips the later ones.
            findViews();
            initData();
            initAdapter();
            bindListeners();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void handleResponse(String response, int mode) {

        // A null result or a non-success state goes to the else branch; malformed JSON throws and
        // is caught in handleSuccess, which shows the generic message.
        PublicEntity publicEntity = new Gson().fromJson(response, PublicEntity.class);

        // Either the success flag or a state of "success" counts as success.
        if (publicEntity != null && (publicEntity.isSuccess() || "success".equals(publicEntity.getState()))) {
            TotalEntity entity = publicEntity.getEntity();
            // If the entity or its page is null, no view is changed here and the spinners are left
            // to handleAfter.
            if (entity != null) {
                PageEntity pageEntity = entity.getPage();
                if (pageEntity != null) {
                    // Example: a reported 0 pages becomes 1, so a later load-more raises
                    // currentPage to 2 and stops without a request.
                    totalPages = pageEntity.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    addRecords(entity, mode);

                    // Both views are hidden first, and showEmptyView below shows them again only
                    // if records ended up empty, so an empty first page still gets a message.
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();

                    if (recordType == 0) {
                        showEmptyView("暂无通宝数据", mode);
                    } else if (recordType == 1) {
                        showEmptyView("暂无收入数据", mode);
                    } else {
                        showEmptyView("暂无数据", mode);
                    }
                }
            }
        } else {
            if (recordType == 0) {
                showEmptyView("暂无通宝数据", mode);
            } else if (recordType == 1) {
                showEmptyView("暂无收入数据", mode);
            } else {
                showEmptyView("暂无数据", mode);
            }
        }

    }


    private void requestPage(final int mode) {
        // Without a user id no request is sent, so both spinners are stopped here; handleAfter
        // will not run.
        if ("0".equals(UserSession.getUserId())) {
            emptyRefreshLayout.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            return;
        }
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            // Example: with totalPages 3 and currentPage 3, this makes 4, which passes the limit,
            // so loading stops and no request goes out; currentPage stays past the limit until the
            // next refresh sets it back to 1.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                emptyRefreshLayout.setRefreshing(false);
                return;
            }
        }

        // The tag lets releaseResources cancel this request, and the captured mode tells the
        // callbacks whether to clear or append.
        RequestFactory
                .userRequest(ApiUrls.userIntegralRecordList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", currentPage)
                .params("page.pageSize", pageSize)
                .params("type", String.valueOf(recordType))
                .execute(new StringResultCallback(getActivity()) {

                    @Override
                    public void handleSuccess(String response, Call call, Response rawResponse) {
                        try {
                            handleResponse(response, mode);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            showEmptyView("暂无数据", mode);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception error) {
                        if (mode == MODE_LOAD_MORE) {
                            // Undoes the increment so the next load asks for the same page;
                            // example: page 2 fails, currentPage goes back to 1, and the next load
                            // requests 2 again.
                            currentPage--;
                        }
                        // showEmptyView compares against this exact text to decide whether to
                        // offer the retry button.
                        showEmptyView("网络累了，想歇歇~", mode);
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Stops only the indicator this mode started: the refresh spinners for
                        // MODE_REFRESH, the footer loading state for MODE_LOAD_MORE.
                        if (mode == MODE_REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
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


    private void showEmptyView(final String text, int mode) {
        // Acts only when the list exists and holds no rows; when rows are already shown the
        // message is dropped, so a failed load-more leaves the list in place.
        if (records != null && records.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.error_no_data_tongbao);
            progressView.setText(text);
            // Types 0 and 1 get a button that opens the earn screen.
            if (recordType == 1 || recordType == 0) {
                progressView.setButton("去赚取", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {

                        Intent intent = new Intent(getActivity(), EarnTongBaoActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // Matched by text, so only the network-failure message gets the retry button; for
            // types 0 and 1 it is set after the earn button.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {

                        // Retry turns the spinner on itself, since requestPage does not.
                        emptyRefreshLayout.setRefreshing(true);
                        requestPage(MODE_REFRESH);
                    }
                });
            }
        }
    }

    private void addRecords(TotalEntity totalEntity, int mode) {
        if (mode == MODE_REFRESH) {
            // A refresh replaces the rows, while a load-more appends to them.
            records.clear();
        }

        List<UserIntegralRecord> listAll = totalEntity.getUserIntegralRecordList();
        // A missing or empty page adds nothing but still notifies, so a refresh that cleared the
        // list shows it empty.
        if (listAll != null && listAll.size() > 0) {
            records.addAll(listAll);
        }
        adapter.notifyDataSetChanged();
        if (mode == MODE_REFRESH) {
            // Scrolls back to the top only after a refresh, keeping the scroll position when a
            // page is appended.
            listView.setSelection(0);
        }
    }

    private void reserved() {
    }


    /**
     * Reads rows by position from the fragment's record list, holding the same list instance
     * rather than a copy.
     */
    private class RecordAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<UserIntegralRecord> records;
        private ArrayList<String> keys;

        public RecordAdapter(Context context, LinkedList<UserIntegralRecord> records) {
            this.context = context;
            this.records = records;
            keys = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; bindItem reads the record from records
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stored in the row view's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView descriptionView;
            TextView timeView;
            TextView countView;
        }


        private void findItemViews(int position, View view, ViewHolder holder) {
            holder.descriptionView = (TextView) view.findViewById(R.id.name);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.countView = (TextView) view.findViewById(R.id.count_detail);
        }

        private void bindItem(int position, View view, ViewHolder holder) {
            UserIntegralRecord record = records.get(position);
            holder.descriptionView.setText(record.getDescription());
            holder.timeView.setText(record.getCreateTime());
            holder.countView.setText(String.valueOf(record.getScore()));
            // Blue when either the type or the score is positive, otherwise the other shape;
            // example: type 0 with score -5 gives the other shape, type 0 with score 10 gives
            // blue.
            if (record.getType() > 0 || record.getScore() > 0) {
                holder.countView.setBackgroundResource(R.drawable.z_shape_blue_r3dp);
            } else {
                holder.countView.setBackgroundResource(R.drawable.z_shape_dc_r3dp);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // Inflated without a parent; the list supplies layout params when the row is
                    // attached.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_jifen_listview_swipe, null);

                    findItemViews(position, convertView, holder);

                    convertView.setTag(holder);
                    // Scaling runs only on newly inflated rows, because recycled rows were already
                    // scaled.
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                bindItem(position, convertView, holder);
            } catch (Exception e1) {
                // Errors are printed and the row view is still returned, possibly without fresh
                // data bound.
                e1.printStackTrace();
            }
            return convertView;
        }
    }


}
