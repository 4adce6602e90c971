/*
 * Shows the signed-in user's paged list of watched courses, fetched by POST requests and parsed
 * with Gson into one shared LinkedList that both inner adapters read. In normal mode the swipe
 * adapter lets a row open the player, move itself to the top, or delete its course on the server.
 * A MSG_TOGGLE_EDIT message swaps in the select adapter, whose rows toggle a per-entity selection
 * flag that the select-all and delete-all buttons read. Setup must run in order (views, then the
 * lists, then adapters, listeners and the handler), because each later step dereferences fields
 * set by the earlier ones. Mode and load state are reported to the host, cast to
 * MyCourseActivity1, by sending codes 1001 to 1004 to its handler.
 */
package com.valtador.app.fragment.center.mycourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.center.mycourse.MyCourseActivity1;
import com.valtador.app.activity.course.CourseListActivity;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mycourse.MyCourseWatchEntity;
import com.valtador.app.bean.center.mycourse.PublicEntity;
import com.valtador.app.bean.center.mycourse.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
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

public class MyCourseWatchListFragment extends BaseFragment {

    /**
     * Code that flips edit mode when posted to the handler returned by getMessageHandler; the
     * literal 1001 sent to the host activity when leaving edit mode goes to a different handler.
     */
    public static final int MSG_TOGGLE_EDIT = 1001;
    /**
     * Request kinds passed to requestList and on to its callbacks: a refresh restarts at page 1
     * and replaces the list, a load-more asks for the next page and appends to it.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;

    /**
     * Created last in onViewReady with the no-argument constructor, so it is bound to the looper
     * of the thread running onViewReady and stays null until then.
     */
    private Handler messageHandler;

    /**
     * Pull-to-refresh wrapper around the empty-state view; it is shown only while the list has no
     * rows, and its spinner is the one started on first entry.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    /**
     * Wraps the list and offers both pull-to-refresh and load-more at the bottom through its
     * OnLoadListener.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Bottom bar holding the select-all and delete-all buttons, visible only while editMode is
     * true.
     */
    private LinearLayout editLayout;
    private TextView selectAll;
    private TextView deleteAll;

    /**
     * Both adapters are built over the same watchList instance, so a change to the list or to an
     * entity's selection flag is seen by whichever adapter is attached.
     */
    private SwipeWatchAdapter swipeAdapter;
    private SelectWatchAdapter selectAdapter;

    /**
     * A LinkedList so the stick action can addFirst a row; it becomes null after releaseResources.
     */
    private LinkedList<MyCourseWatchEntity> watchList;
    /**
     * Entities gathered by delete-all for the pending delete; a refresh or leaving edit mode
     * clears it.
     */
    private List<MyCourseWatchEntity> selectedList;

    /**
     * allSelected mirrors the select-all label and is recomputed whenever the count of flagged
     * rows changes; dataLoaded is set true after a bound response and false by the empty state.
     */
    private boolean editMode = false;
    private boolean allSelected = false;
    private boolean dataLoaded = false;
    /**
     * Comma-terminated course ids built by delete-all, e.g. ids 12 and 34 give "12,34,".
     */
    private String selectedIds = "";

    /**
     * One-based page counter; totalPages comes from the last successful response and is floored at
     * 1.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Release errors are only logged so the view teardown itself still completes.
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each toggle swaps which adapter is attached to listView and tells the host activity the new
     * mode with 1001 (leaving) or 1002 (entering).
     */
    private void initHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_TOGGLE_EDIT) {
                    try {
                        // Leaving edit mode: hide the bar, reattach the swipe adapter and reset
                        // every selection flag, count and label, so re-entering starts with
                        // nothing checked.
                        if (editMode) {
                            editMode = false;
                            editLayout.setVisibility(View.GONE);

                            // The cast assumes the host is MyCourseActivity1; any other host
                            // throws ClassCastException, which the catch below logs.
                            MyCourseActivity1 activity = (MyCourseActivity1) getActivity();
                            if (activity.getHandler() != null) {
                                activity.getHandler().sendEmptyMessage(1001);
                            }

                            listView.setAdapter(swipeAdapter);
                            swipeAdapter.notifyDataSetChanged();
                            // Swipe rows never draw the selection flag, so clearing flags after
                            // notifying the swipe adapter needs no second notify.
                            selectedList.clear();
                            selectedIds = "";
                            deleteAll.setText("删除(0)");
                            allSelected = false;
                            selectAll.setText("全选");
                            int size = watchList.size();
                            for (int i = 0; i < size; i++) {
                                watchList.get(i).setExtra_isSelect(false);
                            }
                        } else {
                            // Entering edit mode keeps existing flags, which the last exit or
                            // refresh already cleared.
                            editMode = true;
                            editLayout.setVisibility(View.VISIBLE);

                            MyCourseActivity1 activity = (MyCourseActivity1) getActivity();
                            if (activity.getHandler() != null) {
                                activity.getHandler().sendEmptyMessage(1002);
                            }

                            listView.setAdapter(selectAdapter);
                            selectAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    private void initViews() {
        // init refreshing swipingRefreshLayout
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        // init error or info page
        progressView = (ProgressView) findViewById(R.id.progressView);
        // init list swipingRefreshLayout
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // init listview
        listView = (ListView) findViewById(R.id.listView);
        // edit delete layout
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAll = (TextView) findViewById(R.id.select_all);
        deleteAll = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * Both the list and delete requests are tagged with this fragment, so one cancelTag covers
     * them; pending handler messages are dropped so no toggle runs against released views.
     */
    private void releaseResources() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // Adapters still hold the same list object, so after clear they report zero rows even
        // though the field itself is now null.
        if (watchList != null) {
            watchList.clear();
            watchList = null;
        }
    }

    /**
     * Must follow initViews and initData: the adapters capture the watchList reference here, so
     * assigning a new list to the field later would leave them showing the old one.
     */
    private void startInitialRefresh() {
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        swipeAdapter = new SwipeWatchAdapter(getActivity(), watchList);
        selectAdapter = new SelectWatchAdapter(getActivity(), watchList);
        listView.setAdapter(swipeAdapter);
        deleteAll.setText("删除(0)");
        // 首次进入页面时自动刷新
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setRefreshing(true) does not invoke the OnRefreshListener, so the first request
                // is issued explicitly; posting with a 50 ms delay lets the view attach before the
                // spinner is shown.
                emptyRefreshLayout.setRefreshing(true);
                requestList(TYPE_REFRESH);
            }
        }, 50);
    }

    /**
     * Either refresh layout restarts from page 1; only the list layout's load callback pages
     * forward.
     */
    private void bindListeners() {
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(TYPE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestList(TYPE_LOAD_MORE);
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Every row's flag is set the same way, then the count below is recomputed
                    // from the flags, e.g. five rows all set gives "删除(5)".
                    if (allSelected) {
                        allSelected = false;
                        selectAll.setText("全选");
                        int size = watchList.size();
                        for (int i = 0; i < size; i++) {
                            watchList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;
                        selectAll.setText("取消全选");
                        int size = watchList.size();
                        for (int i = 0; i < size; i++) {
                            watchList.get(i).setExtra_isSelect(true);
                        }
                    }

                    // Only the select adapter is notified since flags are drawn only in edit mode.
                    selectAdapter.notifyDataSetChanged();
                    int size = watchList.size();
                    int k = 0;
                    for (int i = 0; i < size; i++) {
                        if (watchList.get(i).isExtra_isSelect()) {
                            k++;
                        }
                    }
                    deleteAll.setText("删除(" + k + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Collects every flagged row into selectedList and selectedIds and sends one delete for
        // all of them; with nothing flagged no request is made. deleteCourse does not read its
        // position argument, so -1 is passed for the batch.
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int size = watchList.size();
                    for (int i = 0; i < size; i++) {
                        if (watchList.get(i).isExtra_isSelect()) {
                            selectedList.add(watchList.get(i));
                            selectedIds += watchList.get(i).getCourseId() + ",";
                        }
                    }
                    if (selectedList.size() > 0) {
                        deleteCourse(selectedIds, -1, selectedList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * watchList and selectedList must exist before startInitialRefresh builds adapters over them.
     */
    private void initData() {
        initPresenter();
        watchList = new LinkedList<>();
        selectedList = new ArrayList<>();
    }

    /**
     * Called at the end of onCreateViewLazy; adapters and listeners use fields set by initViews
     * and initData, and the handler is created last.
     */
    protected void onViewReady() {
        try {
            startInitialRefresh();
            bindListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initPresenter() {
    }

    private void initExtra() {
    }

    /**
     * Returns null until onViewReady has run.
     */
    public Handler getMessageHandler() {
        return messageHandler;
    }


    /**
     * onViewReady is called outside the try so it runs even if view or data setup threw; it has
     * its own catch.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_center_mycourse_watch_list);
        try {
            initViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onViewReady();
    }

    /**
     * A refresh resets currentPage to 1; a load-more advances it and stops once it passes
     * totalPages, e.g. with totalPages 3 and currentPage 3 a load-more makes it 4, ends loading
     * and sends nothing. The counter then stays past the end until the next refresh.
     */
    private void requestList(final int type) {
        if (type == TYPE_REFRESH) {
            currentPage = 1;
        } else if (type == TYPE_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Tagged with this fragment so releaseResources can cancel it; every parameter is sent as
        // a string.
        PostRequest getRequest = (PostRequest) RequestFactory.userRequest(ApiUrls.myCourseList).tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize));
        getRequest.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response response2) {
                try {
                    handleListResponse(response, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or binding error falls back to the empty state, which only appears
                    // when the list has no rows.
                    showEmptyState("趁着年轻，赶紧学吧");
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest response) {
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                // Clears the matching indicator for every outcome; a refresh clears both spinners
                // since either layout may have started it.
                if (type == TYPE_REFRESH) {
                    emptyRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (type == TYPE_LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleFailure(Call call, Response response2, Exception e) {
                // Rolls back this load-more's page advance so the next attempt asks for the same
                // page, e.g. moving from 2 to 3 fails and the counter returns to 2.
                if (type == TYPE_LOAD_MORE) {
                    currentPage--;
                }
                // This exact message is what showEmptyState matches to turn its button into a
                // retry.
                showEmptyState("网络累了，想歇歇~");
            }
        });
    }

    /**
     * Does nothing while any row is loaded, so callers may call it unconditionally. When empty it
     * shows the placeholder with a course-list button, sends 1003, and forces edit mode off,
     * sending 1001 as on a normal exit.
     */
    private void showEmptyState(String infoMsg) {
        if (watchList.size() < 1) {
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_course_watch);
            progressView.setText(infoMsg);
            progressView.setButton("去看课程", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent it = new Intent(getActivity(), CourseListActivity.class);
                    startActivity(it);
                }
            });
            // Matches the text passed by handleFailure; on a match the button is replaced by a
            // retry that reloads page 1.
            if ("网络累了，想歇歇~".equals(infoMsg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        requestList(TYPE_REFRESH);
                    }
                });
            }

            MyCourseActivity1 activity = (MyCourseActivity1) getActivity();
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(1003);
            }
            // Edit mode is dropped here without swapping adapters or resetting flags; with no rows
            // neither adapter has anything to draw.
            dataLoaded = false;

            editMode = false;
            editLayout.setVisibility(View.GONE);
            activity.getHandler().sendEmptyMessage(1001);
        }
    }

    /**
     * A null or unsuccessful result goes to the empty state; a missing entity or page returns
     * silently and leaves the list unchanged, while handleAfter still stops the spinners.
     */
    private void handleListResponse(String responseMsg, int type) {
        PublicEntity entity = new Gson().fromJson(responseMsg, PublicEntity.class);
        if (entity == null || !entity.isSuccess()) {
            showEmptyState("趁着年轻，赶紧学吧");
            return;
        }

        TotalEntity totalEntity = entity.getEntity();
        if (totalEntity == null) {
            return;
        }

        PageEntity pageEntity = totalEntity.getPage();
        if (pageEntity == null) {
            return;
        }
        // The floor at 1 keeps the load-more check working when the server reports zero pages,
        // e.g. 0 becomes 1 so the first load-more (page 2) stops without a request.
        totalPages = pageEntity.getTotalPageSize();

        if (totalPages < 1) {
            totalPages = 1;
        }
        // The empty views are hidden even when the page came back with no rows; the showEmptyState
        // call at the end brings them back in that case.
        bindList(totalEntity, type);
        emptyRefreshLayout.setVisibility(View.GONE);
        progressView.gone();

        MyCourseActivity1 activity = (MyCourseActivity1) getActivity();
        if (activity.getHandler() != null) {
            activity.getHandler().sendEmptyMessage(1004);
        }
        dataLoaded = true;

        // Reasserts the current mode to the activity after every load: 1002 while editing, 1001
        // otherwise.
        if (editMode) {
            activity.getHandler().sendEmptyMessage(1002);
        } else {
            activity.getHandler().sendEmptyMessage(1001);
        }

        showEmptyState("趁着年轻，赶紧学吧");
    }

    /**
     * A refresh replaces the list and drops any pending selection; a load-more appends and keeps
     * flags already set. Both adapters are notified because either may be attached.
     */
    private void bindList(TotalEntity entity, int type) {
        if (type == TYPE_REFRESH) {
            watchList.clear();
            selectedList.clear();
            selectedIds = "";
            deleteAll.setText("删除(0)");
        }
        List<MyCourseWatchEntity> temp = entity.getMyCourseList();
        if (temp != null && temp.size() > 0) {
            watchList.addAll(temp);
        }

        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        // Jumping to the top only on refresh keeps the scroll position after a load-more.
        if (type == TYPE_REFRESH) {
            listView.setSelection(0);
        }

        int size = watchList.size();
        int k = 0;
        for (int i = 0; i < size; i++) {
            if (watchList.get(i).isExtra_isSelect()) {
                k++;
            }
        }
        deleteAll.setText("删除(" + k + ")");
        // With an empty list size and k are both 0, so this branch is taken and the label reads
        // "取消全选".
        if (size == k) {
            allSelected = true;
            selectAll.setText("取消全选");
        } else {
            allSelected = false;
            selectAll.setText("全选");
        }
    }

    /**
     * id is either one course id or the comma list from delete-all; position and selectedList are
     * not read here. On success a toast is shown and page 1 reloads, which also clears the
     * selection; an unsuccessful result returns with no message and the list stays unchanged.
     */
    private void deleteCourse(final String id, final int position, final List<MyCourseWatchEntity> selectedList) {
        refreshLayout.setRefreshing(true);
        PostRequest getRequest = (PostRequest) RequestFactory.userRequest(ApiUrls.myCourseDelete).tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("id", String.valueOf(id));
        getRequest.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response response2) {
                try {
                    PublicEntity entity = new Gson().fromJson(response, PublicEntity.class);
                    if (entity == null || !entity.isSuccess()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), "删除成功");
                    refreshLayout.setRefreshing(true);
                    requestList(TYPE_REFRESH);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "系统繁忙");
                }
            }

            @Override
            public void handleFailure(Call call, Response response2, Exception e) {
                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                // Runs after success too, following the reload request started in handleSuccess.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Edit-mode rows: tapping a row flips its entity's selection flag and updates the icon in
     * place without notifying, then recounts over the shared list to refresh the delete count and
     * select-all label.
     */
    private class SelectWatchAdapter extends BaseAdapter {

        private LinkedList<MyCourseWatchEntity> list;
        private Context context;

        public SelectWatchAdapter(Context context, LinkedList<MyCourseWatchEntity> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                SelectHolder holder;
                // The holder is bound only when a row is inflated; recycled rows take it from the
                // view tag, and bindItem rebinds data on every call. Errors are logged and the
                // current convertView is returned.
                if (convertView == null) {
                    holder = new SelectHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mycourse_watch_listview_select, null);
                    bindHolder(position, convertView, holder);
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

        class SelectHolder {
            LinearLayout selectLayout;
            ImageView selectIcon;
            LinearLayout aboveLayout;
            ImageView imgUrl;
            TextView name;
            TextView chapter;
            TextView validityDate;
            ProgressBar progressBar;
            View divider;
            public TextView status;
        }

        private void bindHolder(int position, View convertView, SelectHolder holder) {
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.chapter = (TextView) convertView.findViewById(R.id.chapter);
            holder.validityDate = (TextView) convertView.findViewById(R.id.validity_date);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        private void bindItem(int position, View convertView, final SelectHolder holder) {
            // The last row hides its divider; the else branch is needed because a recycled view
            // may carry the previous row's state.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final MyCourseWatchEntity entity = list.get(position);
            ImageLoader.loadImage(context, entity.getMbLogo(), R.drawable.x_img_url_default_course, R.drawable.x_img_url_error_course, holder.imgUrl);
            holder.name.setText(entity.getCourseName());
            // Shows watched over total, e.g. yxnum 3 and tnum 12 give "3/12" and a progress of
            // 3/12 × 100 = 25.
            holder.chapter.setText(entity.getYxnum() + "/" + entity.getTnum());
            holder.validityDate.setText("有效期至 " + InputHelper.safeSubstring(entity.getLoseAbsTime(), 0, 10));
            // Float division does not throw when tnum is 0: the result is infinity or NaN, which
            // the int cast turns into Integer.MAX_VALUE or 0, and the bar clamps to its range. A
            // null count throws here and is caught in getView.
            holder.progressBar.setProgress((int) (((float) entity.getYxnum().longValue() / entity.getTnum().longValue()) * 100));
            // Visibility is reset in the else branch for recycled views; the out-of-date check
            // runs after it, so a course flagged both ways shows "已过期".
            if (entity.getIsavaliable() == 1) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已下架");
            } else {
                holder.status.setVisibility(View.GONE);
            }
            if (entity.getIsOutOfDate() == 1) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已过期");
            }


            // The icon is reset on every bind because a recycled view may show another row's
            // state.
            if (entity.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }


            // The listener is replaced on every bind so it captures the entity now shown in this
            // view.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (entity.isExtra_isSelect()) {
                            entity.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            entity.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }

                        int size = list.size();
                        int k = 0;
                        for (int i = 0; i < size; i++) {
                            if (list.get(i).isExtra_isSelect()) {
                                k++;
                            }
                        }

                        deleteAll.setText("删除(" + k + ")");

                        if (size == k) {
                            allSelected = true;
                            selectAll.setText("取消全选");
                        } else {
                            allSelected = false;
                            selectAll.setText("全选");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Normal-mode rows whose swipe reveals stick and delete buttons; ViewBinderHelper keeps open
     * or closed state keyed by the row position as a string.
     */
    private class SwipeWatchAdapter extends BaseAdapter {
        private final ViewBinderHelper viewBinder;
        private LinkedList<MyCourseWatchEntity> list;
        private Context context;

        public SwipeWatchAdapter(Context context, LinkedList<MyCourseWatchEntity> list) {
            this.context = context;
            viewBinder = new ViewBinderHelper();
            // Opening one row's swipe closes any other open row.
            viewBinder.setOpenOnlyOne(true);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                SwipeHolder holder;
                if (convertView == null) {
                    holder = new SwipeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mycourse_watch_listview_swipe, null);
                    bindHolder(position, convertView, holder);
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

        class SwipeHolder {
            SwipeRevealLayout swipeLayout;
            TextView stickButton;
            TextView deleteButton;
            TextView status;
            LinearLayout aboveLayout;
            ImageView imgUrl;
            TextView name;
            TextView chapter;
            TextView validityDate;
            ProgressBar progressBar;
            View divider;
        }

        private void bindHolder(int position, View convertView, SwipeHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.chapter = (TextView) convertView.findViewById(R.id.chapter);
            holder.validityDate = (TextView) convertView.findViewById(R.id.validity_date);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        private void bindItem(final int position, View convertView, final SwipeHolder holder) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final MyCourseWatchEntity entity = list.get(position);
            ImageLoader.loadImage(context, entity.getMbLogo(), R.drawable.x_img_url_default_course, R.drawable.x_img_url_error_course, holder.imgUrl);
            holder.name.setText(entity.getCourseName());
            holder.chapter.setText(entity.getYxnum() + "/" + entity.getTnum());
            holder.validityDate.setText("有效期至 " + InputHelper.safeSubstring(entity.getLoseAbsTime(), 0, 10));
            holder.progressBar.setProgress((int) (((float) entity.getYxnum().longValue() / entity.getTnum().longValue()) * 100));
            if (entity.getIsavaliable() == 1) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已下架");
            } else {
                holder.status.setVisibility(View.GONE);
            }
            if (entity.getIsOutOfDate() == 1) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已过期");
            }
            // An expired course is checked before a delisted one; only a course that is neither
            // opens the player, with its id passed as the string extra "courseId".
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.getIsOutOfDate() == 1) {
                        ToastUtil.showToast(getActivity(), "该课程已过期");
                        return;
                    }
                    if (entity.getIsavaliable() == 1) {
                        ToastUtil.showToast(getActivity(), "该课程已下架");
                        return;
                    }
                    Intent it = new Intent(getActivity(), PolyvPlayerActivity.class);
                    it.putExtra("courseId", String.valueOf(entity.getCourseId()));
                    startActivity(it);
                }
            });
            // Moves the row to the front of the shared list without any request, so the next
            // refresh restores server order. Swipe states are closed and forgotten first because
            // they are keyed by position, e.g. sticking row 3 moves it to index 0 and shifts rows
            // 0 to 2 down by one.
            holder.stickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        viewBinder.closeAll();
                        viewBinder.forgetAll();
                        list.remove(position);
                        list.addFirst(entity);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sends a delete for this course only; the row stays in the list until the reload
            // after a successful response, and the notify here just redraws the closed rows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        viewBinder.closeAll();
                        viewBinder.forgetAll();
                        deleteCourse(String.valueOf(entity.getCourseId()), position, null);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Bind the state for each Row.
            viewBinder.bind(holder.swipeLayout, String.valueOf(position));
        }

    }

}
