/*
 * Shows one page-by-page list of messages fetched from the server, either push letters or received
 * messages depending on the "type" argument, with pull-to-refresh, load-more and a multi-select
 * delete mode. Setup in onCreateViewLazy builds the request parameters and adapters, then
 * schedules the first load; each response flows through handleResponse into showMessages, and
 * showEmptyState runs after it to show the empty view if the list is still empty. The single
 * messages list is shared by the fragment and both adapters, so reordering, selection flags and
 * clearing are seen by all three. The host activity's handler is told about data, empty and edit
 * states through the MSG_ codes, and it switches edit mode by sending MSG_TOGGLE_EDIT to this
 * fragment's handler.
 */
package com.valtador.app.fragment.center.mymessage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.center.mymessage.MyMessageActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mymessage.MyMessageEntity;
import com.valtador.app.bean.center.mymessage.PublicEntity;
import com.valtador.app.bean.center.mymessage.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.config.ApiUrls;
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
 * 消息列表页
 */
public class MyMessageListFragment extends BaseFragment {

    /**
     * Sent to the host activity when the list leaves edit mode or is shown in display state; it
     * has the same value, 1001, as MSG_TOGGLE_EDIT below.
     */
    public static final int MSG_TOGGLE_EDIT_DEFAULT = 1001; // 展示状态

    /**
     * The only code this fragment's own handler acts on; each receipt flips editMode, and any
     * other code reaching that handler is ignored.
     */
    public static final int MSG_TOGGLE_EDIT = 1001; // 切换编辑模式
    /**
     * These three codes go only to the host activity's handler, which uses them to match its own
     * controls to this list's state.
     */
    public static final int MSG_EDIT_SHOWN = 1002; // 编辑状态
    public static final int MSG_EMPTY_STATE = 1003; // 空态
    public static final int MSG_STICK_STATE = 1004; // 有数据

    /**
     * Passed to loadMessages and carried into its callbacks: refresh resets to page 1 and replaces
     * the list, load-more asks for the next page and appends to it.
     */
    private static final int REFRESH_MODE = 1; // 下拉刷新
    private static final int LOAD_MORE_MODE = 2; // 加载更多

    /**
     * Chosen through the "type" argument; it decides the request parameters, which page and list
     * fields of the response are read, and which of the two row layouts is shown.
     */
    public static final int TYPE_PUSH = 0; // 站内信
    public static final int TYPE_RECEIVE = 1; // 接收的消息

    /**
     * Created in initHandler on the thread that runs onCreateViewLazy, and returned by getHandler
     * so the activity can toggle edit mode.
     */
    private Handler handler; // 消息处理器
    /**
     * Built once in initParams from messageType; the page number and page size are added again on
     * each request in loadMessages.
     */
    private HttpParams params; // 消息接口参数

    private SwipeRefreshLayout emptyRefreshLayout; // 空态刷新控件
    private ProgressView progressView; // 进度控件
    private RefreshLayout refreshLayout; // 下拉刷新控件
    private ListView listView; // 内容列表
    private LinearLayout editLayout; // 编辑模式下的工具栏
    private TextView selectAllButton; // 全选按钮
    private TextView deleteAllButton; // 删除按钮

    private SwipeAdapter swipeAdapter; // 展示适配器
    private SelectAdapter selectAdapter; // 选择适配器
    /**
     * The same list object is handed to both adapters, so any change here shows in either adapter
     * after notifyDataSetChanged; LinkedList lets the stick action use addFirst.
     */
    private LinkedList<MyMessageEntity> messages; // 消息列表
    /**
     * Rebuilt on every delete-button click from the rows whose selection flag is set.
     */
    private List<MyMessageEntity> selectedMessages; // 选中的消息

    /**
     * Changed only by the handler; SelectAdapter reads it on each getView to show or hide the
     * checkbox area.
     */
    private boolean editMode = false; // 编辑模式
    private boolean allSelected = false; // 当前是否全选
    /**
     * False while the empty view is shown; onFragmentStartLazy reads it to tell the activity which
     * state to display.
     */
    private boolean contentVisible = true; // 内容是否可见

    /**
     * Comma-joined ids with a trailing comma; for example selected ids 5 and 9 give "5,9,".
     */
    private String selectedIds = ""; // 选中的消息ID

    /**
     * currentPage starts at 1 and is reset on refresh; totalPages comes from the server page
     * object and is held at 1 or more so load-more stops after page 1 when the server reports 0.
     */
    private int currentPage = 1; // 当前页码
    private int pageSize = 20; // 分页大小
    private int totalPages = 1; // 总页数

    /**
     * Stays TYPE_RECEIVE unless the arguments carry a "type" int.
     */
    private int messageType = TYPE_RECEIVE;

    /**
     * The setup order matters: views must be found before initViews uses them, and initParams must
     * create the messages list before the adapters are built on it; any exception is only printed,
     * leaving later steps undone.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_center_mycourse_collect_list);

        try {
            findViews();
            initParams();
            initViews();
            bindListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels this fragment's requests and pending handler messages when the view is torn down.
     */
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
     * Each time the fragment starts, it replays its current state to the host activity so the
     * activity's controls match this list; the cast requires the host to be MyMessageActivity.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();

        MyMessageActivity myMessageActivity = (MyMessageActivity) getActivity();

        if (myMessageActivity.getHandler() != null) {
            if (contentVisible) {
                // With content, the data state is sent first, then either the edit state or the
                // display state depending on editMode.
                myMessageActivity.getHandler().sendEmptyMessage(MSG_STICK_STATE); // 有数据

                if (editMode) {
                    myMessageActivity.getHandler().sendEmptyMessage(MSG_EDIT_SHOWN); // 编辑状态
                } else {
                    myMessageActivity.getHandler().sendEmptyMessage(MSG_TOGGLE_EDIT_DEFAULT); // 展示状态
                }
            } else {
                myMessageActivity.getHandler().sendEmptyMessage(MSG_EMPTY_STATE); // 空态
            }
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Null until initHandler has run in onCreateViewLazy.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // 空态刷新布局
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        // 加载进度条
        progressView = (ProgressView) findViewById(R.id.progressView);
        // 下拉刷新布局
        refreshLayout = ((RefreshLayout) findViewById(R.id.refreshLayout));
        // 消息列表
        listView = ((ListView) findViewById(R.id.listView));
        // 编辑模式的工具条
        editLayout = ((LinearLayout) findViewById(R.id.edit_layout));
        // 全选按钮
        selectAllButton = (TextView) findViewById(R.id.select_all);
        // 删除按钮
        deleteAllButton = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * 释放数据资源
     */
    private void releaseResources() {
        // 取消当前页面下的所有网络访问
        OkHttpUtils.getInstance().cancelTag(this);
        // 移除所有消息记录
        if (handler != null) handler.removeCallbacksAndMessages(null);

        // 清空消息列表
        if (messages != null) {
            // The adapters keep their own reference to this same list object, so clearing it also
            // empties them before the field is set to null.
            messages.clear();
            messages = null;
        }
    }

    /**
     * 解析业务参数
     */
    private void initParams() {
        // Must run before the parameters are built, because messageType decides which user id and
        // extra key are sent.
        readArguments();

        // 基础参数
        params = new HttpParams();

        // Push letters are requested with user id "0" plus a type key; received messages use the
        // logged-in user's id from UserSession.
        if (messageType == TYPE_PUSH) {
            params.put("userId", "0");
            params.put("type", "messagPush");
        } else {
            params.put("userId", UserSession.getUserId());
        }

        // 消息列表
        messages = new LinkedList<>();
        // 选中的消息
        selectedMessages = new ArrayList<>();
    }

    /**
     * 读取消息类型
     */
    private void readArguments() {
        // With no arguments, or no "type" key, the field's default TYPE_RECEIVE is kept.
        if (getArguments() != null) {
            messageType = getArguments().getInt("type", messageType);
        }
    }

    /**
     * 初始化控件状态
     */
    private void initViews() {
        // 颜色配置
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        // 初始化列表适配器（默认状态）
        swipeAdapter = new SwipeAdapter(getActivity(), messages);
        // 初始化列表适配器（编辑状态）
        selectAdapter = new SelectAdapter(getActivity(), messages);
        // 设置列表适配器
        listView.setAdapter(selectAdapter);

        // 删除按钮状态
        deleteAllButton.setText("删除(0)");

        // The push tab starts out reporting the empty state and contentVisible false before any
        // data arrives; a later response with rows sends MSG_STICK_STATE and sets contentVisible
        // back to true.
        if (messageType == TYPE_PUSH) {
            MyMessageActivity myMessageActivity = (MyMessageActivity) getActivity();

            if (myMessageActivity.getHandler() != null) {
                myMessageActivity.getHandler().sendEmptyMessage(MSG_EMPTY_STATE); // 空态
            }

            contentVisible = false;
        }

        // 延迟自动刷新
        emptyRefreshLayout.postDelayed(new Runnable() {
            // The first load is posted to the empty-state view with a 50 ms delay, so it runs on
            // the main thread after setup returns, and the spinner is switched on just before the
            // request.
            @Override
            public void run() {
                // 自动刷新
                emptyRefreshLayout.setRefreshing(true);
                // 加载数据
                loadMessages(REFRESH_MODE);
            }
        }, 50);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 设置下拉刷新监听
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pulling the empty view reloads page 1, the same path as pulling the list itself.
            @Override
            public void onRefresh() {
                loadMessages(REFRESH_MODE); // 下拉刷新
            }
        });

        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(REFRESH_MODE); // 下拉刷新
            }
        });

        // 上拉加载的监听器
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more goes through loadMessages, which stops early once the last known page
                // has been passed.
                loadMessages(LOAD_MORE_MODE); // 加载更多
            }
        });

        // 设置全选按钮的事件处理
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips every row's selection flag to the new state, then recounts, so the count
                // shown is either 0 or the list size.
                try {
                    if (allSelected) { // 取消全选
                        // 设置状态
                        allSelected = false;
                        // 设置UI
                        selectAllButton.setText("全选");

                        // 更新UI
                        int messageSize = messages.size();
                        for (int i = 0; i < messageSize; i++) {
                            messages.get(i).setExtra_isSelect(false);
                        }
                    } else {
                        // 设置状态
                        allSelected = true;
                        // 设置UI
                        selectAllButton.setText("取消全选");
                        // 更新UI
                        int messageSize = messages.size();
                        for (int i = 0; i < messageSize; i++) {
                            messages.get(i).setExtra_isSelect(true);
                        }
                    }

                    // Only the select adapter is refreshed, because it draws the checkbox icons.
                    selectAdapter.notifyDataSetChanged();

                    // The count is taken from the flags rather than assumed, so the label always
                    // matches the rows; for example 7 rows after select-all show "删除(7)".
                    int selectedCount = 0;
                    int messageSize = messages.size();
                    for (int i = 0; i < messageSize; i++) {
                        if (messages.get(i).isExtra_isSelect()) {
                            selectedCount++;
                        }
                    }

                    deleteAllButton.setText("删除(" + selectedCount + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 删除选中的消息
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Selection is gathered fresh on each click; for example rows with ids 4 and 8
                    // selected give selectedIds "4,8," and two entries in selectedMessages.
                    selectedMessages.clear();
                    selectedIds = "";
                    int messageSize = messages.size();
                    for (int i = 0; i < messageSize; i++) {
                        if (messages.get(i).isExtra_isSelect()) {
                            selectedMessages.add(messages.get(i));
                            selectedIds += messages.get(i).getId() + ",";
                        }
                    }

                    // With nothing selected, no request is sent and the click does nothing.
                    if (selectedMessages.size() > 0) {
                        deleteMessages(selectedIds, -1, selectedMessages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化消息处理器
     */
    private void initHandler() {
        // The handler is bound to the looper of the thread that creates it, so its messages run on
        // that thread and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every MSG_TOGGLE_EDIT message flips editMode, so two such messages in a row
                // return the list to its previous mode.
                if (msg.what == MSG_TOGGLE_EDIT) {
                    try {
                        // Leaving edit mode tells the activity, hides the toolbar, and resets the
                        // count label, the select-all label and every row's flag, so the next edit
                        // session starts with nothing selected.
                        if (editMode) { // 解除编辑模式
                            // 设置状态
                            editMode = false;

                            // 父页面
                            MyMessageActivity activity = (MyMessageActivity) getActivity();
                            // 刷新UI
                            if (activity.getHandler() != null) {
                                // Sends the display-state code back to the activity.
                                activity.getHandler().sendEmptyMessage(MSG_TOGGLE_EDIT_DEFAULT);
                            }

                            // 隐藏工具栏
                            editLayout.setVisibility(View.GONE);

                            // 隐藏选中框、选项框
                            selectAdapter.notifyDataSetChanged();
                            // 清空数据
                            selectedMessages.clear();
                            // 清空数据
                            selectedIds = "";
                            // 按钮状态
                            deleteAllButton.setText("删除(0)");
                            // 全选状态
                            allSelected = false;
                            // 按钮文字
                            selectAllButton.setText("全选");
                            // 移除所有选择
                            int messageSize = messages.size();
                            // Clearing the flags also resets what SelectAdapter shows the next
                            // time rows are drawn, since it reads them per row.
                            for (int i = 0; i < messageSize; i++) {
                                messages.get(i).setExtra_isSelect(false);
                            }
                        } else { // 进入编辑模式
                            // 设置状态
                            editMode = true;

                            // 父页面
                            MyMessageActivity activity = (MyMessageActivity) getActivity();
                            // 刷新UI
                            if (activity.getHandler() != null) {
                                // Tells the activity the list is now in edit state; existing
                                // selections are kept, because only leaving edit mode clears them.
                                activity.getHandler().sendEmptyMessage(MSG_EDIT_SHOWN);
                            }

                            // 显示工具栏
                            editLayout.setVisibility(View.VISIBLE);

                            // 显示选中框、选项框
                            selectAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * @param refreshMode 1-刷新、2-加载
     */
    private void loadMessages(final int refreshMode) {
        // 重置或递增当前页码
        if (refreshMode == REFRESH_MODE) {
            // 刷新数据
            currentPage = 1;
        } else if (refreshMode == LOAD_MORE_MODE) {
            // 加载更多

            // 递增页码
            currentPage++;
            // 边界控制
            if (currentPage > totalPages) {
                // 停止上拉加载
                refreshLayout.setLoading(false);
                // 业务处理完毕
                return;
            }
        }

        // Base parameters plus the page number and size are posted; tagging with this fragment
        // lets releaseResources cancel the call. For example, with totalPages 3 and currentPage 3,
        // a load-more makes currentPage 4, which is past 3, so the method returns before this
        // request.
        RequestFactory.userRequest(ApiUrls.userLetter).tag(this).params(params)
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize)).
                execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleRequest(BaseRequest request) {
                    }

                    @Override
                    public void handleSuccess(String response, Call call, Response call_response) {
                        try {
                            // Any exception while parsing or showing the response is caught here
                            // and ends in the empty view, which only appears if the list is still
                            // empty.
                            handleResponse(response, refreshMode);
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (messageType == TYPE_PUSH) {
                                showEmptyState("感觉不会再爱了，一条消息都没有");
                            } else {
                                showEmptyState("感觉不会再爱了，一条消息都没有");
                            }
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // A failed load-more undoes the page increment, so the next pull asks for
                        // the same page again; for example page 3 failing leaves currentPage at 2.
                        if (refreshMode == LOAD_MORE_MODE) {
                            currentPage--;
                        }
                        // This exact text is what showEmptyState checks to add a retry button.
                        showEmptyState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String e, @Nullable Exception exception) {
                        // Runs after both success and failure, so the spinner for the current mode
                        // is always stopped.
                        if (refreshMode == REFRESH_MODE) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (refreshMode == LOAD_MORE_MODE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * 处理成功业务
     *
     * @param response    返回的业务结果
     * @param refreshMode 是否刷新数据
     */
    private void handleResponse(String response, int refreshMode) {
        // 解析结果
        PublicEntity publicEntity = new Gson().fromJson(response, PublicEntity.class);

        // 业务判断
        if (publicEntity != null && "success".equals(publicEntity.getState())) {
            // A success state with a null entity, or a null page object, leaves the list and views
            // as they were, with no empty view shown.
            TotalEntity totalEntity = publicEntity.getEntity();

            if (totalEntity != null) {
                PageEntity pageEntity;

                // The page count and the list are read from different fields of the response
                // depending on messageType.
                if (messageType == TYPE_PUSH) {
                    pageEntity = totalEntity.getMessagPushPage();
                } else {
                    pageEntity = totalEntity.getMsgReceivePage();
                }

                // totalPages is refreshed on every successful page, so a changed server total
                // takes effect on the next load-more.
                if (pageEntity != null) {
                    // 读取总页数
                    totalPages = pageEntity.getTotalPageSize();
                    // 边界控制
                    if (totalPages < 1) totalPages = 1;

                    // 显示消息
                    showMessages(totalEntity, refreshMode);

                    // 隐藏空态
                    emptyRefreshLayout.setVisibility(View.GONE);
                    // The empty view and progress view are hidden first; showEmptyState below
                    // shows them again only if the list ended up empty.
                    progressView.gone();

                    // Rows present means the activity is told there is data, and
                    // onFragmentStartLazy will report the same state later.
                    if (messages.size() > 0) {
                        contentVisible = true;
                        MyMessageActivity myMessageActivity = (MyMessageActivity) getActivity();
                        if (myMessageActivity.getHandler() != null) {
                            myMessageActivity.getHandler().sendEmptyMessage(MSG_STICK_STATE); // 有数据
                        }
                    }

                    // 列表为空时显示空态
                    if (messageType == TYPE_PUSH) {
                        showEmptyState("感觉不会再爱了，一条消息都没有");
                    } else {
                        showEmptyState("感觉不会再爱了，一条消息都没有");
                    }
                }
            }
        } else {
            // A response that is not "success" shows the empty view only if no earlier rows are on
            // screen.
            if (messageType == TYPE_PUSH) {
                showEmptyState("感觉不会再爱了，一条消息都没有");
            } else {
                showEmptyState("感觉不会再爱了，一条消息都没有");
            }
        }
    }

    /**
     * @param totalEntity 数据源
     * @param refreshMode 是否刷新数据
     */
    private void showMessages(TotalEntity totalEntity, int refreshMode) {
        // Refresh replaces the list, so the old selection and count label are cleared with it;
        // load-more keeps both and appends.
        if (refreshMode == REFRESH_MODE) {
            // 清空数据
            messages.clear();
            // 清空数据
            selectedMessages.clear();
            // 清空数据
            selectedIds = "";
            // 设置删除文字
            deleteAllButton.setText("删除(0)");
        }

        // Push letters are appended only when the page has rows.
        if (messageType == TYPE_PUSH) {
            List<MyMessageEntity> messagPushList = totalEntity.getMessagPushList();
            if (messagPushList != null && messagPushList.size() > 0) {
                messages.addAll(messagPushList);
            }
        } else {
            // 读取消息列表
            List<MyMessageEntity> msgReceiveList = totalEntity.getMsgReceiveList();
            // Received messages are appended the same way, then reported to the server by id.
            if (msgReceiveList != null && msgReceiveList.size() > 0) {
                // 追加最新的数据
                messages.addAll(msgReceiveList);
            }

            // 标记已读状态
            StringBuilder readIds = new StringBuilder();
            // Ids of this page only are joined with a trailing comma; for example ids 3 and 7 give
            // "3,7,".
            if (msgReceiveList != null) {
                for (MyMessageEntity entity : msgReceiveList) {
                    readIds.append(entity.getId()).append(",");
                }
            }
            // This request runs on every received-type page, including one with no rows, in which
            // case the id string is empty; its success result is not read.
            RequestFactory.userRequest(ApiUrls.deleteLetterInbox).tag(this).
                    params("userId", UserSession.getUserId()).
                    params("msgReceiveIds", readIds.toString()).
                    params("operationCode", "2").
                    execute(new StringResultCallback(getActivity()) {
                        @Override
                        public void handleSuccess(String response, Call call, Response call_response) {
                        }
                    });
        }

        // 更新UI
        swipeAdapter.notifyDataSetChanged();

        // 更新UI
        selectAdapter.notifyDataSetChanged();

        // 刷新时回到顶部
        if (refreshMode == REFRESH_MODE) {
            // After a refresh the list scrolls back to the first row.
            listView.setSelection(0);
        }

        // 获取消息的总记录数
        int messageSize = messages.size();

        // 当前选中的记录数
        int selectedCount = 0;
        // Recounted from the flags because appended rows may carry their own selection flag.
        for (int i = 0; i < messageSize; i++) {
            if (messages.get(i).isExtra_isSelect()) {
                selectedCount++;
            }
        }

        // 显示删除文字
        deleteAllButton.setText("删除(" + selectedCount + ")");

        // 判断当前是否全选
        if (messageSize == selectedCount) {
            selectAllButton.setText("取消全选");
            allSelected = true;
        } else {
            selectAllButton.setText("全选");
            allSelected = false;
        }
    }

    /**
     * @param messageIds 选中的消息ID
     */
    private void deleteMessages(String messageIds, int removeIndex, final List<MyMessageEntity> selectedMessages) {
        // The spinner is started before the call and stopped again in handleAfter.
        refreshLayout.setRefreshing(true);

        // 删除消息
        RequestFactory.userRequest(ApiUrls.deleteLetterInbox).tag(this).
                params("msgReceiveIds", String.valueOf(messageIds)).
                execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, Response call_response) {
                        try {
                            com.valtador.app.bean.common.PublicEntity publicEntity = new Gson()
                                    .fromJson(response, com.valtador.app.bean.common.PublicEntity.class);
                            // Only a "success" state reloads page 1; the reload clears the old
                            // list and selection through showMessages.
                            if (publicEntity != null && "success".equals(publicEntity.getState())) {
                                ToastUtil.showToast(getActivity(), "删除成功");

                                // The reload starts a new request; the spinner for it is driven by
                                // loadMessages' own callbacks.
                                refreshLayout.setRefreshing(true);
                                loadMessages(REFRESH_MODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "系统繁忙");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // On failure the list is left as it was, with its selection flags still
                        // set.
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String e, @Nullable Exception exception) {
                        // Runs after success or failure, stopping the spinner started at the top.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 显示空态
     *
     * @param message 提示文字
     */
    private void showEmptyState(String message) {
        // 显示空状态
        if (messages.size() < 1) {
            // Only an empty list shows the empty view; with rows on screen the message is dropped.
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();

            progressView.setImageBackgroundResource(R.drawable.x_error_message);
            progressView.setText(message);
            // The retry button is added only for the network-error text; it reloads page 1 with
            // the spinner on.
            if ("网络累了，想歇歇~".equals(message)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // 自动刷新
                        emptyRefreshLayout.setRefreshing(true);
                        // 加载数据
                        loadMessages(REFRESH_MODE);
                    }
                });
            }

            // 显示无内容布局
            MyMessageActivity myMessageActivity = (MyMessageActivity) getActivity();

            if (myMessageActivity.getHandler() != null) {
                // The activity is told the list is empty each time the empty view is shown.
                myMessageActivity.getHandler().sendEmptyMessage(MSG_EMPTY_STATE); // 空态
            }

            // Read later by onFragmentStartLazy to report the empty state again.
            contentVisible = false;
        }
    }

    /**
     * 列表项适配器 - 默认状态
     */
    class SwipeAdapter extends BaseAdapter {
        /**
         * Renders rows with a swipe-reveal menu holding stick and delete actions; it reads the
         * fragment's messages list.
         */
        private Context context;
        private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinder;
        private LinkedList<MyMessageEntity> messages;

        public SwipeAdapter(Context context, LinkedList<MyMessageEntity> messages) {
            this.context = context;
            // Swipe工具
            this.viewBinder = new com.chauthai.swipereveallayout.ViewBinderHelper();
            // With this set, opening one row's swipe menu closes any other open row.
            this.viewBinder.setOpenOnlyOne(true);

            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the message; the id is also the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final com.valtador.app.fragment.center.mymessage.MyMessageListFragment.SwipeAdapter.SwipeViewHolder holder;

                // New rows are inflated and their views found once; recycled rows reuse the holder
                // stored in the tag.
                if (convertView == null) {
                    holder = new com.valtador.app.fragment.center.mymessage.MyMessageListFragment.SwipeAdapter.SwipeViewHolder();

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mymessage_listview_swipe, null);
                    bindSwipeViews(position, convertView, holder);
                    convertView.setTag(holder);

                    // Scales the freshly inflated row with the AutoLayout helper; recycled rows
                    // were already scaled.
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (com.valtador.app.fragment.center.mymessage.MyMessageListFragment.SwipeAdapter.SwipeViewHolder) convertView.getTag();
                }

                // Binding runs for both new and recycled rows, so every field set here must be set
                // on every call.
                bindSwipeItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * 绑定列表项数据与置顶、删除操作
         */
        private void bindSwipeItem(final int position, View convertView, SwipeViewHolder holder) {
            // 当前消息
            final MyMessageEntity item = messages.get(position);

            // Push rows show an icon, title, rich content and creation date; received rows show
            // plain content and the first ten characters of the add time.
            if (messageType == TYPE_PUSH) {
                holder.pushLayout.setVisibility(View.VISIBLE);
                holder.systemLayout.setVisibility(View.GONE);

                // 图片
                ImageLoader.loadImage(context, item.getIconUrl(), holder.imageUrl);
                // 标题
                holder.title.setText(item.getTitle());
                // 内容
                if (!TextUtils.isEmpty(item.getContent())) {
                    // Content is parsed as HTML, and left unchanged when empty, so a recycled row
                    // may keep its previous content.
                    holder.content.setText(Html.fromHtml(item.getContent()));
                }
                // 时间
                holder.date.setText(item.getCreateDateStr());
            } else {
                holder.pushLayout.setVisibility(View.GONE);
                holder.systemLayout.setVisibility(View.VISIBLE);

                // 内容
                holder.systemContent.setText(item.getContent());
                // 时间
                holder.systemDate.setText(InputHelper.safeSubstring(item.getAddTime(), 0, 10));
            }

            // Moves this row to the top in the local list only; no request is sent.
            holder.stickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Swipe states are keyed by position, so they are closed and forgotten
                        // before rows move; for example sticking position 4 puts it at index 0 and
                        // shifts rows 0 to 3 down by one.
                        viewBinder.closeAll();
                        viewBinder.forgetAll();

                        // 移除当前项
                        messages.remove(position);
                        // 添加当前项
                        messages.addFirst(item);

                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Deletes only this row's id; the list updates when deleteMessages reloads page 1 on
            // success.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        viewBinder.closeAll();
                        viewBinder.forgetAll();
                        // 删除这个项目
                        deleteMessages(String.valueOf(item.getId()), position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 绑定数据
            viewBinder.bind(holder.swipeLayout, String.valueOf(position));

        }

        /**
         * 查找列表项控件
         */
        private void bindSwipeViews(int position, View view, SwipeViewHolder holder) {
            // 动画控件
            holder.swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
            // 置顶按钮
            holder.stickButton = (TextView) view.findViewById(R.id.stick);
            // Delete button revealed by the swipe.
            holder.deleteButton = (TextView) view.findViewById(R.id.delete);
            // 上层布局
            holder.aboveLayout = (LinearLayout) view.findViewById(R.id.above_layout);

            // 站内信布局
            holder.pushLayout = (RelativeLayout) view.findViewById(R.id.push_layout);
            // 站内信图标
            holder.imageUrl = (ImageView) view.findViewById(R.id.img_url);
            // 站内信标题
            holder.title = (TextView) view.findViewById(R.id.title);
            // 站内信内容
            holder.content = (TextView) view.findViewById(R.id.content);
            // 站内信时间
            holder.date = (TextView) view.findViewById(R.id.date);

            // 系统通知布局
            holder.systemLayout = (LinearLayout) view.findViewById(R.id.system_layout);
            // 系统通知内容
            holder.systemContent = (TextView) view.findViewById(R.id.system_content);
            // 系统通知时间
            holder.systemDate = (TextView) view.findViewById(R.id.system_date);
        }

        /**
         * Holds the views found once per inflated row so recycled rows skip the lookups.
         */
        class SwipeViewHolder {
            // 动画控件
            SwipeRevealLayout swipeLayout;
            // 置顶按钮
            TextView stickButton;
            TextView deleteButton;
            // 上层布局
            LinearLayout aboveLayout;
            // 站内信布局
            RelativeLayout pushLayout;
            // 站内信图标
            ImageView imageUrl;
            // 站内信标题
            TextView title;
            // 站内信内容
            TextView content;
            // 站内信时间
            TextView date;
            // 系统通知布局
            LinearLayout systemLayout;
            // 系统通知内容
            TextView systemContent;
            // 系统通知时间
            TextView systemDate;
        }
    }

    /**
     * 列表项适配器 - 选择删除状态
     */
    class SelectAdapter extends BaseAdapter {
        /**
         * Renders rows with a checkbox area shown only in edit mode; it reads the same messages
         * list as the fragment.
         */
        private Context context;
        private LinkedList<MyMessageEntity> messages;

        public SelectAdapter(Context context, LinkedList<MyMessageEntity> messages) {
            this.context = context;
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Like SwipeAdapter, it returns the position as both item and id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final com.valtador.app.fragment.center.mymessage.MyMessageListFragment.SelectAdapter.SelectViewHolder holder;

                // New rows are inflated and scaled once; recycled rows get their holder back from
                // the tag.
                if (convertView == null) {
                    holder = new com.valtador.app.fragment.center.mymessage.MyMessageListFragment.SelectAdapter.SelectViewHolder();

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mymessage_listview_select, null);
                    bindSelectViews(position, convertView, holder);
                    convertView.setTag(holder);

                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (com.valtador.app.fragment.center.mymessage.MyMessageListFragment.SelectAdapter.SelectViewHolder) convertView.getTag();
                }

                bindSelectItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * 绑定列表项数据与选中操作
         */
        private void bindSelectItem(final int position, View convertView, final SelectViewHolder holder) {
            // 取消分割线
            if (messageType == TYPE_PUSH) {
                // Only the divider for the current type is used, and the last row hides it; for
                // example with 5 rows, position 4 has no divider.
                holder.systemDivider.setVisibility(View.GONE);

                if (position == getCount() - 1) {
                    holder.pushDivider.setVisibility(View.GONE);
                } else {
                    holder.pushDivider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.pushDivider.setVisibility(View.GONE);

                if (position == getCount() - 1) {
                    holder.systemDivider.setVisibility(View.GONE);
                } else {
                    holder.systemDivider.setVisibility(View.VISIBLE);
                }
            }

            // 当前消息
            final MyMessageEntity item = messages.get(position);

            // The same push and received layouts as the swipe rows, switched by messageType.
            if (messageType == TYPE_PUSH) {
                holder.pushLayout.setVisibility(View.VISIBLE);
                holder.systemLayout.setVisibility(View.GONE);

                // 图片
                ImageLoader.loadImage(context, item.getIconUrl(), holder.imageUrl);
                // 标题
                holder.title.setText(item.getTitle());
                // 内容
                if (!TextUtils.isEmpty(item.getContent())) {
                    holder.content.setText(Html.fromHtml(item.getContent()));
                }
                // 时间
                holder.date.setText(item.getCreateDateStr());
            } else {
                holder.pushLayout.setVisibility(View.GONE);
                holder.systemLayout.setVisibility(View.VISIBLE);

                // 内容
                holder.systemContent.setText(item.getContent());
                // 时间
                holder.systemDate.setText(InputHelper.safeSubstring(item.getAddTime(), 0, 10));
            }

            // 处理编辑按钮的显示和隐藏
            if (editMode) { // 显示
                // Checked on every bind, so notifyDataSetChanged after a mode change shows or
                // hides all checkboxes.
                holder.selectLayout.setVisibility(View.VISIBLE);
            } else { // 隐藏
                holder.selectLayout.setVisibility(View.GONE);
            }

            // 如果当前数据已经选中
            if (item.isExtra_isSelect()) {
                // The icon is set from the row's flag on every bind, so recycled rows show the
                // right state.
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }

            // 选中当前数据
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (item.isExtra_isSelect()) {
                            item.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        } else {
                            item.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }

                        // 当前已选中的消息数
                        int selectedCount = 0;
                        // 获取消息的总记录数
                        int messageSize = messages.size();
                        // Counting over the whole list means the labels stay right even after
                        // select-all or appended pages.
                        for (int i = 0; i < messageSize; i++) {
                            if (messages.get(i).isExtra_isSelect()) {
                                selectedCount++;
                            }
                        }

                        // 显示删除文字
                        deleteAllButton.setText("删除(" + selectedCount + ")");

                        // 判断当前是否全选
                        if (messageSize == selectedCount) {
                            // For example 3 rows all ticked shows "取消全选" and sets allSelected
                            // true, so the next select-all click clears them.
                            selectAllButton.setText("取消全选");
                            allSelected = true;
                        } else {
                            selectAllButton.setText("全选");
                            allSelected = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 查找列表项控件
         */
        private void bindSelectViews(int position, View convertView, SelectViewHolder holder) {
            // 控制按钮布局
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            // 单选按钮
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            // 上层布局
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);

            // 站内信布局
            holder.pushLayout = (RelativeLayout) convertView.findViewById(R.id.push_layout);
            // 站内信图标
            holder.imageUrl = (ImageView) convertView.findViewById(R.id.img_url);
            // 站内信标题
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // 站内信内容
            holder.content = (TextView) convertView.findViewById(R.id.content);
            // 站内信时间
            holder.date = (TextView) convertView.findViewById(R.id.date);

            // 系统通知布局
            holder.systemLayout = (LinearLayout) convertView.findViewById(R.id.system_layout);
            // 系统通知内容
            holder.systemContent = (TextView) convertView.findViewById(R.id.system_content);
            // 系统通知时间
            holder.systemDate = (TextView) convertView.findViewById(R.id.system_date);

            // Divider views for the two row types; bindSelectItem shows at most one of them per
            // row.
            holder.systemDivider = convertView.findViewById(R.id.system_divider);
            holder.pushDivider = convertView.findViewById(R.id.push_divider);
        }

        /**
         * Holds the views found once per inflated row for the select layout.
         */
        class SelectViewHolder {
            // 控制按钮布局
            LinearLayout selectLayout;
            // 单选按钮
            ImageView selectIcon;
            // 上层布局
            LinearLayout aboveLayout;
            // 站内信布局
            RelativeLayout pushLayout;
            // 站内信图标
            ImageView imageUrl;
            // 站内信标题
            TextView title;
            // 站内信内容
            TextView content;
            // 站内信时间
            TextView date;
            // 系统通知布局
            LinearLayout systemLayout;
            // 系统通知内容
            TextView systemContent;
            // 系统通知时间
            TextView systemDate;

            // 分割线
            View systemDivider;
            /**
             * Divider under push rows.
             */
            View pushDivider;
        }
    }
}
