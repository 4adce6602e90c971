/*
 * Shows the signed-in user's collected courses as a paged list and lets the user delete them,
 * either one at a time by swiping a row or in bulk through an edit mode. Both adapters read the
 * same courseList, so switching modes only swaps which adapter the ListView uses and never copies
 * data. loadCourses sends a paged request, and its callback runs parseCourseList and then
 * updateCourseList, which refill or append to that shared list. After every load, delete or mode
 * change, the fragment sends numbered messages to the host MyCourseActivity1's handler. The
 * per-entity select flag is the only selection state that the counters and the "all selected"
 * toggle read.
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
import com.valtador.app.bean.center.mycourse.MyCourseCollectEntity;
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

/**
 * Description ：课程收藏
 */
public class MyCourseCollectListFragment extends BaseFragment {

    private final static int MSG_EDIT_SHOWN = 0x0001;
    private final static int MSG_EDIT_HIDDEN = 0x0002;

    /**
     * 显示选择编辑按钮
     */
    public final static int MSG_TOGGLE_EDIT = 1001;

    /**
     * 列表滑动删除适配器
     */
    private SwipeAdapter swipeAdapter;

    /**
     * 列表多选删除适配器
     */
    private EditAdapter editAdapter;

    /**
     * 编辑状态
     */
    private boolean editMode = false;

    /**
     * 是否全选
     */
    private boolean allSelected = false;

    /**
     * 单个列表
     */
    private LinkedList<MyCourseCollectEntity> courseList;

    /**
     * Created in initHandler and exposed through getHandler; it only handles MSG_TOGGLE_EDIT,
     * which switches between swipe mode and edit mode.
     */
    private Handler handler;

    /**
     * Pull-to-refresh wrapper for the empty-state view, visible only while courseList is empty;
     * pulling it reloads page 1.
     */
    private SwipeRefreshLayout emptyRefreshLayout;

    private ProgressView progressView;

    /**
     * Wraps the list itself and provides both pull-to-refresh (reload page 1) and load-more (next
     * page).
     */
    private RefreshLayout refreshLayout;

    private ListView listView;

    /**
     * Bottom bar holding the select-all and delete buttons, shown only in edit mode.
     */
    private LinearLayout editLayout;

    private TextView selectAllView;

    private TextView deleteAllView;

    /**
     * 批量编辑的选择项列表
     */
    private List<MyCourseCollectEntity> selectedList;

    /**
     * 批量编辑的选择项Ids
     */
    private String selectedIds = "";

    /**
     * 数据加载状态
     */
    private boolean dataLoaded = false;

    /**
     * 分页列表每夜条数
     */
    private final int pageSize = 20;

    /**
     * 1-based page number of the most recent page request; reset to 1 on refresh and advanced on
     * load-more.
     */
    private int currentPage = 1;

    /**
     * Page count reported by the server, never stored below 1, so a load-more can never request a
     * page past it.
     */
    private int totalPages = 1;

    /**
     * Order matters: initData must create courseList before onViewCreated builds the adapters on
     * it, and findViewById in initViews needs the layout set first.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_center_mycourse_collect_list);
        // Failures here are only printed, so a missing view leaves later fields null instead of
        // crashing.
        try{
            initViews();
            initData();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Called outside the try so adapters and listeners are still set up even if view or data
        // setup threw.
        onViewCreated();
    }

    private void initViews(){
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        selectAllView = (TextView) findViewById(R.id.select_all);
        deleteAllView = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * Empty lists are made here; the adapters keep references to courseList, so it must never be
     * replaced by a new list while the view is alive.
     */
    private void initData(){
        initEmpty();
        courseList = new LinkedList<MyCourseCollectEntity>();
        selectedList = new ArrayList<MyCourseCollectEntity>();
    }

    private void initEmpty(){

    }

    private void resetState(){

    }

    /**
     * Teardown runs inside a try so an error during cleanup cannot break the lazy lifecycle.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try{
            releaseResources();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void releaseResources(){
        // Both the list and delete requests are tagged with this fragment, so this cancels any
        // in-flight request before its callback can touch destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);
        if(handler != null){
            // Drops pending toggle messages so handleMessage cannot run after the views are gone.
            handler.removeCallbacksAndMessages(null);
        }
        if(courseList != null){
            courseList.clear();
            // After this the list is gone, so any later load or click that reads courseList would
            // fail.
            courseList = null;
        }
    }

    /**
     * Runs after the layout and lists exist; the handler is built last, but the first load is
     * posted to the message queue, so the handler exists before it is needed.
     */
    protected void onViewCreated() {
        try{
            initAdapters();
            initListeners();
            initHandler();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An anonymous Handler on the main thread, so all toggle work touches views on the UI thread.
     */
    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Each toggle flips editMode; sending MSG_TOGGLE_EDIT twice returns to the
                    // starting mode.
                    case MSG_TOGGLE_EDIT:
                        try{
                            // Leaving edit mode: notify the activity, swap back to the swipe
                            // adapter and wipe every selection so the next edit session starts
                            // with nothing selected.
                            if(editMode){
                                editMode = false;
                                editLayout.setVisibility(View.GONE);
                                MyCourseActivity1 myCourseActivity = (MyCourseActivity1)getActivity();
                                if(myCourseActivity.getHandler() != null){
                                    myCourseActivity.getHandler().sendEmptyMessage(1001);
                                }
                                // Swapping the adapter is what changes the row layout; the data
                                // stays the same shared courseList.
                                listView.setAdapter(swipeAdapter);
                                swipeAdapter.notifyDataSetChanged();
                                //初始化选择集
                                selectedList.clear();
                                selectedIds = "";
                                deleteAllView.setText("删除(0)");
                                //初始化全选状态
                                allSelected = false;
                                selectAllView.setText("全选");
                                // Clears the flag on every entity, because the edit adapter and
                                // the counters read selection only from these flags.
                                int count = courseList.size();
                                for (int i = 0; i < count; i++) {
                                    courseList.get(i).setExtra_isSelect(false);
                                }
                            }else {
                                // Entering edit mode: show the bottom bar and let the edit adapter
                                // draw the select icons from the flags already on each entity.
                                editMode = true;
                                editLayout.setVisibility(View.VISIBLE);
                                MyCourseActivity1 myCourseActivity = (MyCourseActivity1)getActivity();
                                if(myCourseActivity.getHandler() != null){
                                    myCourseActivity.getHandler().sendEmptyMessage(1002);
                                }
                                listView.setAdapter(editAdapter);
                                editAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Both adapters wrap the same courseList instance, so one notifyDataSetChanged on either
     * reflects any list change.
     */
    private void initAdapters(){
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        swipeAdapter = new SwipeAdapter(getActivity(), courseList);
        editAdapter = new EditAdapter(getActivity(), courseList);
        listView.setAdapter(swipeAdapter);
        deleteAllView.setText("删除(0)");
        //加载数据
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs from the message queue, after onViewCreated has finished, and shows the
                // spinner before the first page-1 load.
                emptyRefreshLayout.setRefreshing(true);
                loadCourses( 1);
            }
        }, 0);
    }

    private void initListeners(){
        // Pulling on the empty view or on the list both reload from page 1 (mode 1).
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses( 1);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses( 1);
            }
        });
        // Scrolling to the bottom asks for the next page (mode 2); loadCourses itself stops when
        // no pages are left.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadCourses( 2);
            }
        });
        // Select-all toggles every entity's flag to the same value, then recounts for the delete
        // label.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(allSelected){
                        allSelected = false;
                        selectAllView.setText("全选");
                        int count = courseList.size();
                        for (int i = 0; i < count; i++) {
                            courseList.get(i).setExtra_isSelect(false);
                        }
                    }else {
                        allSelected = true;
                        selectAllView.setText("取消全选");
                        int count = courseList.size();
                        for (int i = 0; i < count; i++) {
                            courseList.get(i).setExtra_isSelect(true);
                        }
                    }
                    editAdapter.notifyDataSetChanged();
                    // The count is rebuilt from the flags instead of taken as size or zero, so the
                    // label stays consistent with what the edit adapter draws.
                    int count = courseList.size();
                    int selectedCount = 0;
                    for (int i = 0; i < count; i++) {
                        if(courseList.get(i).isExtra_isSelect()){
                            selectedCount++;
                        }
                    }
                    deleteAllView.setText("删除("+selectedCount+")");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Collects the flagged entities and their ubrIds; for ubrIds 7 and 9 the ids string
        // becomes "7,9," with a trailing comma.
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int count = courseList.size();
                    for (int i = 0; i < count; i++) {
                        if(courseList.get(i).isExtra_isSelect()){
                            selectedList.add(courseList.get(i));
                            selectedIds += courseList.get(i).getUbrId() + ",";
                        }
                    }
                    // Nothing is sent when no row is selected, so an empty delete never reaches
                    // the server.
                    if(selectedList.size() > 0){
                        deleteCourses(selectedIds, -1, selectedList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Lets the host activity post MSG_TOGGLE_EDIT; it returns null until initHandler has run.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 按加载方式获取课程列表
     */
    private void loadCourses(final int mode){
        // Mode 1 restarts at page 1; mode 2 advances one page. For example, with currentPage 3 and
        // totalPages 3, load-more makes currentPage 4, which is past the last page, so only the
        // loading spinner is stopped and no request is sent.
        if(mode == 1){
            currentPage = 1;
        }else if(mode == 2){
            currentPage++;
            if(currentPage > totalPages){
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Built from the session user id, the fixed object type "course", and the current page and
        // page size (20).
        PostRequest request= RequestFactory.userRequest(ApiUrls.collectionList)
                .tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("objectType", "course")
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize));
        // Tagged with this fragment so releaseResources can cancel it.
        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try{
                    // A parse or view error is caught here and treated like an empty result, so
                    // the user sees the empty-state view instead of a crash.
                    parseCourseList(result, mode);
                }catch (Exception e){
                    e.printStackTrace();
                    showEmptyState("趁着年轻，赶紧学吧");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                // Undoes the page advance made for this load-more, so the next attempt asks for
                // the same page again.
                if(mode == 2){
                    currentPage--;
                }
                showEmptyState("网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception error) {
                // Runs after either outcome and stops only the indicator that this mode started.
                if(mode == 1){
                    emptyRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                }else if(mode == 2){
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {}
        });
    }

    /**
     * Does anything only when courseList is empty, so callers can call it after any load and it
     * stays silent whenever rows are present.
     */
    private void showEmptyState(String message){
        if(courseList.size() < 1){
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_course_collect);
            progressView.setText(message);
            progressView.setButton("去看课程", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), CourseListActivity.class);
                    startActivity(intent);
                }
            });
            // For the network-failure message the button is set again, with a retry label and a
            // page-1 reload in place of opening the course list.
            if("网络累了，想歇歇~".equals(message)){
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadCourses(1);
                    }
                });
            }
            // Notifies the activity with 1003, then forces the fragment out of edit mode and sends
            // 1001, since edit mode has nothing to act on with an empty list.
            MyCourseActivity1 myCourseActivity = (MyCourseActivity1)getActivity();
            if(myCourseActivity.getHandler() != null){
                myCourseActivity.getHandler().sendEmptyMessage(1003);
            }
            dataLoaded = false;
            editMode = false;
            editLayout.setVisibility(View.GONE);
            myCourseActivity.getHandler().sendEmptyMessage(1001);
        }
    }

    /**
     * Parses the response with Gson into PublicEntity and proceeds only when the state equals
     * "success"; any other state, or a null parse, falls through to the empty view.
     */
    private void parseCourseList(String result, int mode){
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
        // If the entity is present but coursePage is missing, the method returns without changing
        // the list or the empty view.
        if(publicEntity != null && "success".equals(publicEntity.getState())){
            TotalEntity totalEntity = publicEntity.getEntity();
            if(totalEntity != null){
                PageEntity pageEntity = totalEntity.getCoursePage();
                if(pageEntity == null){
                    return;
                }else {
                    totalPages = pageEntity.getTotalPageSize();
                    // A reported page count of 0 becomes 1, so a later load-more goes to page 2,
                    // exceeds it and stops.
                    if(totalPages < 1){
                        totalPages = 1;
                    }
                }
                // Update the list before changing visibility so the adapters are already current
                // when the list is shown.
                updateCourseList(totalEntity, mode);
                //显示状态
                emptyRefreshLayout.setVisibility(View.GONE);
                progressView.gone();
                MyCourseActivity1 myCourseActivity = (MyCourseActivity1)getActivity();
                if(myCourseActivity.getHandler() != null){
                    myCourseActivity.getHandler().sendEmptyMessage(1004);
                }
                // Tells the activity 1004, then 1002 or 1001 to match the current edit mode.
                dataLoaded = true;
                if(editMode){
                    myCourseActivity.getHandler().sendEmptyMessage(1002);
                }else {
                    myCourseActivity.getHandler().sendEmptyMessage(1001);
                }
                // Called on success too: it shows the empty view only when the server returned no
                // courses at all.
                showEmptyState("趁着年轻，赶紧学吧");
            }
        }else {
            showEmptyState("趁着年轻，赶紧学吧");
            return;
        }
    }

    /**
     * Mode 1 replaces the list and clears all batch selection; mode 2 appends, so earlier rows and
     * their flags are kept.
     */
    private void updateCourseList(TotalEntity totalEntity, int mode){
        if(mode == 1){
            //清空数据,初始化选择集
            courseList.clear();
            selectedList.clear();
            selectedIds = "";
            deleteAllView.setText("删除(0)");
        }
        List<MyCourseCollectEntity> courseEntityList = totalEntity.getCourseList();
        if(courseEntityList != null && courseEntityList.size() > 0){
            // A null or empty course list adds nothing, which on mode 1 leaves courseList empty.
            courseList.addAll(courseEntityList);
        }
        // Both adapters share the list, so both are told to redraw, whichever one is attached.
        swipeAdapter.notifyDataSetChanged();
        editAdapter.notifyDataSetChanged();
        // Scrolls back to the top only after a full refresh; load-more keeps the scroll position.
        if(mode == 1){
            listView.setSelection(0);
        }
        // Recounts flags after appending, because rows added by load-more arrive unselected.
        int count = courseList.size();
        int selectedCount = 0;
        for (int i = 0; i < count; i++) {
            if(courseList.get(i).isExtra_isSelect()){
                selectedCount++;
            }
        }
        deleteAllView.setText("删除("+selectedCount+")");
        // With an empty list both counts are 0, so allSelected becomes true and the label shows
        // the cancel-all text.
        if(count == selectedCount){
            allSelected = true;
            selectAllView.setText("取消全选");
        }else {
            allSelected = false;
            selectAllView.setText("全选");
        }
    }

    /**
     * 删除课程收藏
     */
    private void deleteCourses(final String ids, final int position, final List<MyCourseCollectEntity> selectedList){
        // Shows the list spinner for the whole request; handleAfter hides it.
        refreshLayout.setRefreshing(true);
        PostRequest request= RequestFactory.userRequest(ApiUrls.collectionDelete)
                .tag(this)
                .params("ids", String.valueOf(ids));
        request.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try{
                    Gson gson = new Gson();
                    PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
                    if(publicEntity != null){
                        // On success the list is reloaded from page 1 instead of removing rows
                        // locally, so positions and paging are rebuilt from the server; a
                        // non-success response shows nothing.
                        if(publicEntity.isSuccess()){
                            ToastUtil.showToast(getActivity(), "删除成功");
                            refreshLayout.setRefreshing(true);
                            loadCourses(1);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "系统繁忙");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception error) {
                refreshLayout.setRefreshing(false);
            }

        });
    }

    /**
     * 滑动删除适配器
     */
    private class SwipeAdapter extends BaseAdapter{

        private Context context;

        private LinkedList<MyCourseCollectEntity> courses;

        /**
         * Tracks which SwipeRevealLayout is open, keyed by row position.
         */
        private final ViewBinderHelper swipeHelper;

        public SwipeAdapter(Context context, LinkedList<MyCourseCollectEntity> courses) {
            this.context = context;
            swipeHelper = new ViewBinderHelper();
            // Only one row may be swiped open at a time; opening another closes the previous one.
            swipeHelper.setOpenOnlyOne(true);
            this.courses = courses;
        }

        @Override
        public int getCount() {
            // Returns 0 when the list reference is null.
            return courses != null ? courses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row: data, status label, click handlers and swipe state; the handlers capture
         * this position and entity.
         */
        private void fillItem(int position, View v, SwipeViewHolder holder){
            //分割线
            if(position == getCount() - 1){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Captured as final so the click handlers below act on this row's entity even after
            // the view is reused.
            final MyCourseCollectEntity entity = courses.get(position);
            ImageLoader.loadImage(context, entity.getMobileLogo(),
                    R.drawable.x_img_url_default_course,
                    R.drawable.x_img_url_error_course, holder.imageView);
            holder.nameView.setText(entity.getName());
            holder.chapterView.setText(entity.getLessionnum() + "课时");
            // Passes the creation date with the range 0 to 10 to the helper; the edit adapter uses
            // 5 to 10 instead.
            holder.dateView.setText(InputHelper.safeSubstring(entity.getCreateDate(), 0, 10));
            // Labels are applied in order, so when both flags are 1 the out-of-date label
            // overwrites the unavailable one.
            if(entity.getIsavaliable() == 1){
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已下架");
            }else {
                holder.statusView.setVisibility(View.GONE);
            }
            if(entity.getIsOutOfDate() == 1){
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已过期");
            }
            //内容区域点击进入课程播放
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The out-of-date check runs first, so a course that is both out of date and
                    // unavailable shows the out-of-date toast.
                    if(entity.getIsOutOfDate() == 1){
                        ToastUtil.showToast(getActivity(), "该课程已过期");
                        return;
                    }
                    if(entity.getIsavaliable() == 1){
                        ToastUtil.showToast(getActivity(), "该课程已下架");
                        return;
                    }
                    // Playback is opened with objectId as the course id, while deletion uses
                    // ubrId.
                    Intent intent = new Intent(getActivity(), PolyvPlayerActivity.class);
                    intent.putExtra("courseId", String.valueOf(entity.getObjectId()));
                    startActivity(intent);
                }
            });
            //置顶
            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Swipe states are keyed by position, and moving a row shifts every
                        // position, so the helper must be closed and cleared before reordering.
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        // Moves the row to the top of the shared list only on the client; no
                        // request is made, so a later reload restores server order.
                        courses.remove(position);
                        courses.addFirst(entity);
                        notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            //删除
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        swipeHelper.closeAll();
                        swipeHelper.forgetAll();
                        // Deletes by this row's ubrId; the helper is cleared first because the
                        // reload that follows changes every position.
                        deleteCourses(String.valueOf(entity.getUbrId()), position, null);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Binding after all data is set lets the helper restore or close this row's open state
            // for this position key.
            swipeHelper.bind(holder.swipeLayout, String.valueOf(position));
        }

        private void initViewHolder(int position, View v, SwipeViewHolder holder){
            holder.swipeLayout = (SwipeRevealLayout)v.findViewById(R.id.swipe_layout);
            holder.stickView = (TextView) v.findViewById(R.id.stick);
            holder.deleteView = (TextView) v.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) v.findViewById(R.id.above_layout);
            holder.imageView = (ImageView) v.findViewById(R.id.img_url);
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.statusView = (TextView) v.findViewById(R.id.status);
            holder.chapterView = (TextView) v.findViewById(R.id.chapter);
            holder.dateView = (TextView) v.findViewById(R.id.date);
            holder.divider = v.findViewById(R.id.divider);

        }

        /**
         * Standard view reuse: a new row inflates the layout and stores its holder in the tag, and
         * a reused row reads that holder back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                SwipeViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new SwipeViewHolder();
                    View v = LayoutInflater.from(context).inflate(R.layout.item_center_mycourse_collect_listview_swipe, null);
                    convertView = v;
                    initViewHolder(position, v, viewHolder);
                    v.setTag(viewHolder);
                    AutoUtils.autoSize(v);
                }else {
                    viewHolder = (SwipeViewHolder)convertView.getTag();
                }
                fillItem(position, convertView, viewHolder);
                return convertView;
            }catch (Exception e){
                e.printStackTrace();
                // On error the original or partly built view is returned, so the list keeps a view
                // for this position.
                return convertView;
            }
        }

        /**
         * Caches the row's child views so reused rows skip findViewById.
         */
        class SwipeViewHolder {

            SwipeRevealLayout swipeLayout;

            TextView stickView;

            TextView deleteView;

            LinearLayout aboveLayout;

            ImageView imageView;

            TextView nameView;

            public TextView statusView;

            TextView chapterView;

            TextView dateView;

            View divider;

        }

    }

    /**
     * 多选删除适配器
     */
    private class EditAdapter extends BaseAdapter{

        private Context context;

        private LinkedList<MyCourseCollectEntity> courses;

        public EditAdapter(Context context, LinkedList<MyCourseCollectEntity> courses) {
            this.context = context;
            this.courses = courses;
        }

        @Override
        public int getCount() {
            return courses != null ? courses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void fillItem(final int position, View v, EditViewHolder holder){
            //分割线
            if(position == getCount() - 1){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            MyCourseCollectEntity entity = courses.get(position);
            ImageLoader.loadImage(context, entity.getMobileLogo(),
                    R.drawable.x_img_url_default_course,
                    R.drawable.x_img_url_error_course, holder.imageView);
            holder.nameView.setText(entity.getName());
            holder.chapterView.setText(entity.getLessionnum() + "课时");
            // Shows the date using the range 5 to 10, a shorter slice than the swipe row uses.
            holder.dateView.setText(InputHelper.safeSubstring(entity.getCreateDate(), 5, 10));
            //设置选择状态
            if(entity.isExtra_isSelect()){
                // The icon follows the entity flag, so selections survive scrolling and adapter
                // swaps.
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            }else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }
            if(entity.getIsavaliable() == 1){
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已下架");
            }else {
                holder.statusView.setVisibility(View.GONE);
            }
            if(entity.getIsOutOfDate() == 1){
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已过期");
            }
            //内容区域
            final MyCourseCollectEntity entity1 = entity;
            // Tapping a row flips its flag and icon directly, then recounts over the whole list to
            // update the delete label and the select-all state.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(entity1.isExtra_isSelect()){
                            entity1.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        }else {
                            entity1.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }
                        //统计总数
                        int count = courses.size();
                        // Counts every flagged entity; when this equals the list size, the
                        // select-all button shows its cancel text.
                        int selectedCount = 0;
                        for (int i = 0; i < count; i++) {
                            if(courses.get(i).isExtra_isSelect()){
                                selectedCount++;
                            }
                        }
                        deleteAllView.setText("删除("+selectedCount+")");
                        if(count == selectedCount){
                            allSelected = true;
                            selectAllView.setText("取消全选");
                        }else {
                            allSelected = false;
                            selectAllView.setText("全选");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        private void initViewHolder(int position, View v, EditViewHolder holder){
            holder.selectLayout = (LinearLayout)v.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView)v.findViewById(R.id.select);
            holder.aboveLayout = (LinearLayout) v.findViewById(R.id.above_layout);
            holder.imageView = (ImageView) v.findViewById(R.id.img_url);
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.statusView = (TextView) v.findViewById(R.id.status);
            holder.chapterView = (TextView) v.findViewById(R.id.chapter);
            holder.dateView = (TextView) v.findViewById(R.id.date);
            holder.divider = v.findViewById(R.id.divider);
        }

        /**
         * Reuses rows the same way as the swipe adapter, with the select layout and its own holder
         * type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                EditViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new EditViewHolder();
                    View v = LayoutInflater.from(context).inflate(R.layout.item_center_mycourse_collect_listview_select, null);
                    convertView = v;
                    initViewHolder(position, v, viewHolder);
                    v.setTag(viewHolder);
                    AutoUtils.autoSize(v);
                }else {
                    viewHolder = (EditViewHolder)convertView.getTag();
                }
                fillItem(position, convertView, viewHolder);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Returns the view even after an error so the ListView never gets a missing row.
            return convertView;
        }

        /**
         * Holds the row's views, including the select icon whose image shows the entity's
         * selection flag.
         */
        class EditViewHolder {

            LinearLayout selectLayout;

            ImageView selectIcon;

            LinearLayout aboveLayout;

            ImageView imageView;

            TextView nameView;

            public TextView statusView;

            TextView chapterView;

            TextView dateView;

            View divider;

        }
    }

}
