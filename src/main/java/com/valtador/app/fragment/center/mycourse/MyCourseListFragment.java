/*
 * Shows the signed-in user's course list in pages and lets the user delete courses, either one at
 * a time by swiping a row open or several at once in an edit mode. Page data comes from the
 * study-center request in loadData, is parsed in handleListResponse and is appended to dataList by
 * fillData. dataList is a single list object shared by two adapters: SwipeAdapter for normal
 * browsing and SelectAdapter for multi-select. The handler built in initHandler swaps the adapters
 * when it receives EDIT_MODE_MSG. The fragment also reports its state to the hosting
 * MyCourseActivity by sending numbered messages to that activity's handler.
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
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.course.LearningListEntity;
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

/**
 * Lazy-loaded fragment whose setup runs in onCreateViewLazy: inflate the layout, find views,
 * create the lists, then attach adapters and listeners. The two refresh containers have separate
 * jobs: swipeRefreshLayout holds the empty or error page, and refreshLayout wraps the list and
 * also drives load-more.
 */
public class MyCourseListFragment extends BaseFragment {
    /**
     * The message code that initHandler reacts to. Posting it to the handler returned by
     * getHandler() flips edit mode on or off.
     */
    public static final int EDIT_MODE_MSG = 0x3e9;

    /**
     * Passed to loadData and carried into its callbacks. TYPE_REFRESH restarts at page 1 and
     * replaces the list; TYPE_LOAD_MORE requests the next page and appends to the list.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            OkHttpUtils.getInstance().cancelTag(this);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (dataList != null) {
                dataList.clear();
                dataList = null;
            }
            if (selectedList != null) {
                selectedList.clear();
                selectedList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after findViews and initData. Both adapters receive the same dataList reference, so
     * any later change to dataList shows in whichever adapter is attached once it is notified. The
     * first refresh is posted to the refresh layout's queue instead of run inline, so the spinner
     * and the request start after the current pass. Until initHandler runs, handler is null.
     */
    protected void onViewReady() {

        try {
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
            swipeAdapter = new SwipeAdapter(getActivity(), dataList);
            selectAdapter = new SelectAdapter(getActivity(), dataList);
            listView.setAdapter(swipeAdapter);
            deleteButton.setText("删除(0)");
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    loadData(TYPE_REFRESH);
                }
            }, 0);
            setListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Returns null until onViewReady has reached initHandler, so a caller has to check the result
     * before sending EDIT_MODE_MSG.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_center_mycourse_collect_list);
        try {
            findViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onViewReady();
    }

    /**
     * Created in initHandler on the thread that calls it, which here is the fragment's
     * view-creation thread. It receives EDIT_MODE_MSG.
     */
    private Handler handler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout editLayout;
    private TextView selectAllButton;
    private TextView deleteButton;

    // Toggles between the swipe list and the multi-select edit list
    private void initHandler() {

        // Handler() with no argument binds to the current thread's Looper, so handleMessage runs
        // on that same thread and can change views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == EDIT_MODE_MSG) {
                    try {
                        // Leaving edit mode: the code hides the bottom bar, tells the activity
                        // with 1001, and puts the swipe adapter back.
                        if (editMode) {
                            editMode = false;
                            editLayout.setVisibility(View.GONE);
                            MyCourseActivity activity = (MyCourseActivity) getActivity();
                            if (activity.getHandler() != null) {
                                activity.getHandler().sendEmptyMessage(1001);
                            }
                            listView.setAdapter(swipeAdapter);
                            swipeAdapter.notifyDataSetChanged();

                            // Clears the whole selection (pending ids, chosen items, the delete
                            // label, the select-all state and every item's flag), so the next time
                            // edit mode opens nothing is selected.
                            selectedList.clear();
                            selectedIds = "";
                            deleteButton.setText("删除(0)");

                            allSelected = false;
                            selectAllButton.setText("全选");

                            int datasize = dataList.size();
                            for (int i = 0; i < datasize; i++) {
                                dataList.get(i).setExtra_isSelect(false);
                            }

                        } else {
                            // Entering edit mode: the code shows the bottom bar, tells the
                            // activity with 1002 and attaches the select adapter. Item flags were
                            // already cleared the last time edit mode was left, so every row
                            // starts unselected.
                            editMode = true;
                            editLayout.setVisibility(View.VISIBLE);
                            MyCourseActivity activity = (MyCourseActivity) getActivity();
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

    private void findViews() {
        // This layout wraps the empty or error page. It is not the list container; the list sits
        // inside refreshLayout.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteButton = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * Both refresh containers trigger the same first-page reload, so pull-to-refresh works whether
     * the empty page or the list is showing.
     */
    private void setListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(TYPE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(TYPE_LOAD_MORE);
            }
        });

        // Flips allSelected and writes the matching label, then sets every item's flag to the new
        // state. The select adapter is notified so the icons redraw.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (allSelected) {
                        allSelected = false;
                        selectAllButton.setText("全选");
                        int datasize = dataList.size();
                        for (int i = 0; i < datasize; i++) {
                            dataList.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        allSelected = true;

                        selectAllButton.setText("取消全选");
                        int datasize = dataList.size();
                        for (int i = 0; i < datasize; i++) {
                            dataList.get(i).setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();

                    // Counts the flags again instead of using the list size, so the delete label
                    // follows the real flags. For example, with 5 items, selecting all gives a
                    // label count of 5 and deselecting all gives 0.
                    int datasize = dataList.size();
                    int count = 0;
                    for (int i = 0; i < datasize; i++) {
                        if (dataList.get(i).isExtra_isSelect()) {
                            count = count + 1;
                        }
                    }
                    deleteButton.setText("删除(" + count + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Gathers every flagged item into selectedList and appends its course id to selectedIds.
        // For example, ids 12 and 34 become "12,34," with a trailing comma. These buffers are
        // emptied by fillData on a refresh and when edit mode is left.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    int datasize = dataList.size();
                    for (int i = 0; i < datasize; i++) {
                        if (dataList.get(i).isExtra_isSelect()) {
                            selectedList.add(dataList.get(i));
                            selectedIds = selectedIds + String.valueOf(dataList.get(i).getCourseId()) + ",";
                        }
                    }

                    // No request is sent when nothing is flagged.
                    if (selectedList.size() > 0) {
                        deleteCourses(selectedIds, -1, selectedList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The single source of rows for both adapters. It becomes null after onDestroyViewLazy.
     */
    private LinkedList<LearningListEntity> dataList;
    private List<LearningListEntity> selectedList;
    /**
     * True while the select adapter is attached. initHandler flips it, and showEmptyState forces
     * it back to false.
     */
    private boolean editMode = false;
    /**
     * Mirrors whether every item is flagged. It decides the label text and the action of the
     * select-all button.
     */
    private boolean allSelected = false;
    private boolean dataLoaded = false;
    private String selectedIds = "";

    private SwipeAdapter swipeAdapter;
    private SelectAdapter selectAdapter;

    /**
     * readArguments has to run before any request, because courseType is sent as a parameter. Both
     * lists must exist before onViewReady, because the adapters capture the dataList reference.
     */
    private void initData() {
        readArguments();

        dataList = new LinkedList<>();
        selectedList = new ArrayList<>();
    }

    /**
     * Sent as the type parameter on list and delete requests. The adapters show learned-lesson
     * progress only when it equals "1".
     */
    private String courseType = "1";

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null when "type" is absent, so an argument bundle without
            // that key replaces the default with null. The adapters then treat it as a value other
            // than "1".
            courseType = args.getString("type");
        }
    }

    /**
     * currentPage is the page being requested. totalPages comes from the last successful response
     * and is raised to at least 1, so a load-more on an empty result stops right away.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    /**
     * A refresh resets to page 1. A load-more bumps the page first and gives up when it passes the
     * known total: with currentPage 3 and totalPages 3, the bump makes 4, which is greater than 3,
     * so the loading indicator stops and no request goes out.
     */
    private void loadData(final int type) {

        if (type == TYPE_REFRESH) {
            currentPage = 1;
        } else if (type == TYPE_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Tagged with this so onDestroyViewLazy can cancel it. userId, page number, page size and
        // courseType are all sent as strings.
        RequestFactory.userRequest(ApiUrls.studyCenter)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("type", courseType)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                    }

                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        // Any exception while parsing or filling the list falls back to the empty
                        // page with the default message. showEmptyState only acts if the list is
                        // still empty.
                        try {
                            handleListResponse(result, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState("趁着年轻，赶紧学吧");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undoes the page bump from a load-more, so the next load-more asks for
                        // the same page again. For example, if page 2 fails, currentPage returns
                        // to 1 and the next attempt requests 2.
                        if (type == TYPE_LOAD_MORE) {
                            currentPage--;
                        }
                        showEmptyState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Stops only the indicator this request type started: both refresh
                        // spinners for a refresh, or the loading footer for a load-more.
                        if (type == TYPE_REFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (type == TYPE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    // Only shows the empty page when the list has no items
    private void showEmptyState(String msg) {
        // Nothing here runs while dataList holds even one item, so a failed load-more leaves the
        // existing rows on screen.
        if (dataList.size() < 1) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_course_collect);
            progressView.setText(msg);
            // By default the button opens the course library.
            progressView.setButton("去看课程", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), CourseLibActivity.class);
                    startActivity(intent);
                }
            });
            // Matched by exact text against the message passed from handleFailure. For that
            // message the button is set again with a retry action that restarts a first-page
            // refresh.
            if ("网络累了，想歇歇~".equals(msg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefreshLayout.setRefreshing(true);
                        loadData(TYPE_REFRESH);
                    }
                });
            }

            // Tells the activity the page is empty with 1003. It then drops edit mode locally and
            // sends 1001, matching what the edit-mode toggle sends when it leaves edit mode.
            MyCourseActivity activity = (MyCourseActivity) getActivity();
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(1003);
            }

            dataLoaded = false;
            editMode = false;
            editLayout.setVisibility(View.GONE);
            activity.getHandler().sendEmptyMessage(1001);
        }
    }

    /**
     * Parses the response with Gson. A response that is not successful shows the default empty
     * message. A success with no entity or no page block returns early, which leaves the list and
     * the visible page unchanged.
     */
    private void handleListResponse(String result, int type) {
        Gson gson = new Gson();
        PublicEntity baseEntity = gson.fromJson(result, PublicEntity.class);
        if (null != baseEntity && baseEntity.isSuccess()) {
            TotalEntity data = baseEntity.getEntity();
            if (data == null) {
                return;
            }
            PageEntity pageEntity = data.getPage();
            if (pageEntity == null) {
                return;
            }
            // Taken from the server's total page size and raised to at least 1. For example, a
            // total of 0 becomes 1.
            totalPages = pageEntity.getTotalPageSize();
            if (totalPages < 1) {
                totalPages = 1;
            }

            // Runs before the empty page is hidden and before the activity is notified, so the
            // list already holds the new rows when the list view is shown.
            fillData(data, type);

            swipeRefreshLayout.setVisibility(View.GONE);
            progressView.gone();

            // The activity receives 1004 when data has loaded, and then 1002 or 1001 depending on
            // whether edit mode is still on.
            MyCourseActivity activity = (MyCourseActivity) getActivity();
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(1004);
            }

            dataLoaded = true;
            if (editMode) {
                activity.getHandler().sendEmptyMessage(1002);
            } else {
                activity.getHandler().sendEmptyMessage(1001);
            }
            // Called even on success. It acts only when the list is still empty, for example when
            // a refresh returns no history items, and in that case the empty page replaces the
            // list view that was just revealed.
            showEmptyState("趁着年轻，赶紧学吧");
        } else {
            showEmptyState("趁着年轻，赶紧学吧");
        }
    }

    /**
     * A refresh drops the old rows and any pending selection before appending. A load-more keeps
     * both and appends after the existing rows.
     */
    private void fillData(TotalEntity data, int type) {

        if (type == TYPE_REFRESH) {
            dataList.clear();
            selectedList.clear();
            selectedIds = "";
            deleteButton.setText("删除(0)");
        }

        List<LearningListEntity> courseList = data.getHistoryList();
        if (null != courseList && courseList.size() > 0) {
            dataList.addAll(courseList);
        }

        // Both adapters are notified because only one is attached at a time, and either may be the
        // one showing.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();

        if (type == TYPE_REFRESH) {
            // Scrolls back to the top only after a refresh, so a load-more keeps the user's scroll
            // position.
            listView.setSelection(0);
        }

        // Recomputes the delete count and the select-all state from the item flags. With an empty
        // list both counts are 0, so they are equal and allSelected ends up true.
        int datasize = dataList.size();
        int count = 0;
        for (int i = 0; i < datasize; i++) {
            if (dataList.get(i).isExtra_isSelect()) {
                count = count + 1;
            }
        }
        deleteButton.setText("删除(" + count + ")");

        if (datasize == count) {
            allSelected = true;
            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    /**
     * Sends the comma-joined ids with courseType to the delete endpoint. The swipe-row delete and
     * the multi-select delete both use this method.
     */
    private void deleteCourses(final String courseIds, final int type, List<LearningListEntity> selectedItems) {
        refreshLayout.setRefreshing(true);
        ToastUtil.logDebug("deleteCollectRequest:" + courseIds);
        RequestFactory.userRequest(ApiUrls.studyCourseDelete)
                .tag(this)
                .params("ids", String.valueOf(courseIds))
                .params("type", courseType)
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            Gson gson = new Gson();
                            PublicEntity baseEntity = gson.fromJson(result, PublicEntity.class);
                            // After a successful delete, the list is reloaded from page 1 so it
                            // reflects the server. The refresh also clears selectedList,
                            // selectedIds and the delete label through fillData.
                            if (null != baseEntity && baseEntity.isSuccess()) {
                                ToastUtil.showToast(getActivity(), "删除成功");
                                refreshLayout.setRefreshing(true);
                                loadData(TYPE_REFRESH);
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
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Turns off the spinner that was started at the top of this method.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Adapter for normal mode. Each row is a SwipeRevealLayout that can be dragged open to show a
     * delete action, and tapping a row opens the player.
     */
    private class SwipeAdapter extends BaseAdapter {
        private Context context;
        private final ViewBinderHelper swipeBinder;
        private LinkedList<LearningListEntity> courseList;

        public SwipeAdapter(final Context context, LinkedList<LearningListEntity> courseList) {
            this.context = context;
            swipeBinder = new ViewBinderHelper();
            // The library keeps at most one row open: opening another row closes the previous one.
            swipeBinder.setOpenOnlyOne(true);
            this.courseList = courseList;
        }

        @Override
        public int getCount() {
            // The null check covers a list reference that was never set. After destroy the adapter
            // still holds the cleared list, so this returns 0.
            return courseList != null ? courseList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class SwipeViewHolder {
            public SwipeRevealLayout swipeLayout;
            private TextView stick;
            private TextView delete;
            private ImageView imgUrl;
            private TextView title;
            private ImageView learnCountImg;
            private TextView learnCount;
            private ImageView commentCountImg;
            private TextView commentCount;
            private TextView grade;
            private TextView progress;
            private TextView level;
            private TextView price;
            private TextView listenTest;
            private View fullLayout;
            private View divider;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SwipeViewHolder holder = null;

            try {
                if (convertView == null) {
                    holder = new SwipeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_listview, null, false);
                    findItemViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SwipeViewHolder) convertView.getTag();
                }
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Hides the divider on the last row only. Because rows are recycled, it is set explicitly
         * in both branches.
         */
        private void bindItem(final int position, View convertView, final SwipeViewHolder holder) {

            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            final LearningListEntity entity = courseList.get(position);

            // Prefers mbLogo and falls back to mobileLogo when mbLogo is empty. The error drawable
            // is shown if loading fails.
            ImageLoader2.loadImage(context,
                    TextUtils.isEmpty(entity.getMbLogo()) ? entity.getMobileLogo() : entity.getMbLogo(),
                    holder.imgUrl,
                    R.drawable.x_img_url_error_course);

            // The title falls back to the name when the course name is empty. The level line joins
            // level and lesson count, so level "A" with 12 lessons reads "A·12课时".
            holder.title.setText(TextUtils.isEmpty(entity.getCourseName()) ? entity.getName() : entity.getCourseName());
            holder.learnCount.setText(String.valueOf(entity.getCourseViewcount()));
            holder.level.setText(entity.getLevel() + "·" + entity.getTnum() + "课时");

            // The learned-lesson line appears only when courseType is "1". It is GONE otherwise,
            // so the row collapses the space.
            if ("1".equals(courseType)) {
                holder.progress.setText(String.valueOf("已学 " + entity.getYxnum() + "课时"));
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.progress.setVisibility(View.GONE);
            }

            // Either flag equal to 1 shows the unavailable label in dark text and skips the price.
            if (entity.getIsdelete() == 1) {
                holder.price.setText("课程已下架");
                holder.price.setTextColor(Color.parseColor("#FF333333"));
            } else if (entity.getIsavaliable() == 1) {
                holder.price.setText("课程已下架");
                holder.price.setTextColor(Color.parseColor("#FF333333"));
            } else {
                // The price text is written first, so it stays as "￥" plus the raw value if
                // parsing throws, for example when the value is null or not numeric. A parsed
                // value of 0 or less, such as "0.00", becomes the free label in red. "19.9" stays
                // "￥19.9" in dark text.
                holder.price.setText(String.valueOf("￥" + entity.getCurrentPrice()));
                try {
                    if (Double.parseDouble(entity.getCurrentPrice()) <= 0) {
                        holder.price.setText("限时免费");
                        holder.price.setTextColor(Color.parseColor("#FFFF3333"));
                    } else {
                        holder.price.setText(String.valueOf("￥" + entity.getCurrentPrice()));
                        holder.price.setTextColor(Color.parseColor("#FF333333"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each tap checks the flags first, so unavailable courses only show a toast. Otherwise
            // the player opens with the row's course id as a string extra.
            holder.fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getIsdelete() == 1) {
                        ToastUtil.showToast(context, "课程已下架");
                        return;
                    } else if (entity.getIsavaliable() == 1) {
                        ToastUtil.showToast(context, "课程已下架");
                        return;
                    }
                    if (courseList != null && courseList.size() > 0) {
                        Intent intent = new Intent(context, PolyvPlayerActivity.class);
                        intent.putExtra("courseId", String.valueOf(courseList.get(position).getCourseId()));
                        context.startActivity(intent);
                    }
                }
            });
            // All rows are closed and their saved open states dropped before deleting. The states
            // are keyed by position, and positions shift once the list reloads, so an open state
            // could otherwise reappear on a different row.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        swipeBinder.closeAll();
                        swipeBinder.forgetAll();
                        deleteCourses(String.valueOf(entity.getCourseId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Registers this row with the helper under its position string, which lets the helper
            // restore the row's open or closed state when the view is recycled.
            swipeBinder.bind(holder.swipeLayout, String.valueOf(position));
        }

        private void findItemViews(int position, View convertView, SwipeViewHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stick = (TextView) convertView.findViewById(R.id.stick);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);

            holder.fullLayout = convertView.findViewById(R.id.full_layout);

            holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.learnCountImg = (ImageView) convertView.findViewById(R.id.learn_count_img);
            holder.learnCount = (TextView) convertView.findViewById(R.id.learn_count);
            holder.commentCountImg = (ImageView) convertView.findViewById(R.id.comment_count_img);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.progress = (TextView) convertView.findViewById(R.id.progress);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.listenTest = (TextView) convertView.findViewById(R.id.listen_test);
            holder.divider = convertView.findViewById(R.id.divider);
        }
    }

    /**
     * Adapter for edit mode. It draws the same course details as SwipeAdapter plus a selection
     * icon, and tapping a row toggles that entity's selection flag directly.
     */
    private class SelectAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<LearningListEntity> courseList;

        public SelectAdapter(final Context context, LinkedList<LearningListEntity> courseList) {
            this.context = context;
            this.courseList = courseList;
        }

        @Override
        public int getCount() {
            return courseList != null ? courseList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class SelectViewHolder {
            private LinearLayout selectLayout;
            private ImageView selectIcon;
            private LinearLayout aboveLayout;
            private ImageView imgUrl;
            private TextView title;
            private ImageView learnCountImg;
            private TextView learnCount;
            private ImageView commentCountImg;
            private TextView commentCount;
            private TextView grade;
            private TextView progress;
            private TextView level;
            private TextView price;
            private TextView listenTest;
            private View fullLayout;
            private View divider;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new SelectViewHolder();
                    // Inflated with a null parent, so the row uses its layout's own sizes, and
                    // AutoUtils.autoSize then scales it once.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mycourse_collect_listview_select, null);
                    findSelectViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (SelectViewHolder) convertView.getTag();
                }
                bindSelectItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * The layout logic matches bindItem, with a selection icon drawn from the entity's flag.
         * Since only the flag is read here, a notifyDataSetChanged after a bulk change redraws
         * every icon correctly.
         */
        private void bindSelectItem(final int position, View convertView, final SelectViewHolder holder) {
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final LearningListEntity entity = courseList.get(position);

            ImageLoader2.loadImage(context, TextUtils.isEmpty(entity.getMbLogo()) ? entity.getMobileLogo() : entity.getMbLogo(), holder.imgUrl, R.drawable.x_img_url_error_course);

            holder.title.setText(TextUtils.isEmpty(entity.getCourseName()) ? entity.getName() : entity.getCourseName());
            holder.learnCount.setText(String.valueOf(entity.getCourseViewcount()));
            holder.level.setText(entity.getLevel() + "·" + entity.getTnum() + "课时");
            if (entity.isExtra_isSelect()) {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }

            if ("1".equals(courseType)) {
                holder.progress.setText(String.valueOf("已学 " + entity.getYxnum() + "课时"));
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so rows in edit mode keep the progress line's space
                // whatever courseType is.
                holder.progress.setVisibility(View.INVISIBLE);
            }

            if (entity.getIsdelete() == 1) {
                holder.price.setText("课程已下架");
                holder.price.setTextColor(Color.parseColor("#FF333333"));
            } else if (entity.getIsavaliable() == 1) {
                holder.price.setText("课程已下架");
                holder.price.setTextColor(Color.parseColor("#FF333333"));
            } else {
                holder.price.setText(String.valueOf("￥" + entity.getCurrentPrice()));
                try {
                    if (Double.parseDouble(entity.getCurrentPrice()) <= 0) {
                        holder.price.setText("限时免费");
                        holder.price.setTextColor(Color.parseColor("#FFFF3333"));
                    } else {
                        holder.price.setText(String.valueOf("￥" + entity.getCurrentPrice()));
                        holder.price.setTextColor(Color.parseColor("#FF333333"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Flips the flag and updates this row's icon in place, without notifying the adapter.
            // It then recounts all flags to update the delete label and the select-all state. For
            // example, with 3 items, selecting 2 shows a count of 2 and leaves select-all off;
            // selecting the third makes the count equal the size, so allSelected becomes true.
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
                        int datasize = courseList.size();
                        int count = 0;
                        for (int i = 0; i < datasize; i++) {
                            if (courseList.get(i).isExtra_isSelect()) {
                                count = count + 1;
                            }
                        }
                        deleteButton.setText("删除(" + count + ")");

                        if (datasize == count) {
                            allSelected = true;
                            selectAllButton.setText("取消全选");
                        } else {
                            allSelected = false;
                            selectAllButton.setText("全选");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Looks up each child view once at inflation time; the results are kept in the holder that
         * getView stores in the row's tag.
         */
        private void findSelectViews(int position, View convertView, SelectViewHolder holder) {
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.learnCountImg = (ImageView) convertView.findViewById(R.id.learn_count_img);
            holder.learnCount = (TextView) convertView.findViewById(R.id.learn_count);
            holder.commentCountImg = (ImageView) convertView.findViewById(R.id.comment_count_img);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.progress = (TextView) convertView.findViewById(R.id.progress);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.listenTest = (TextView) convertView.findViewById(R.id.listen_test);
            holder.divider = convertView.findViewById(R.id.divider);
        }
    }
}
