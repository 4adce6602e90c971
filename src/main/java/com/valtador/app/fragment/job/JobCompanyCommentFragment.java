/*
 * Shows the top-level comments on one company as groups in an expandable list, with their replies
 * as children, and sends new comments and replies to the server. The lazy creation hook creates
 * the views, data lists, adapter, listeners and handler in that order; then a first page of
 * comments loads. Later pages load as the user scrolls, and pulling down reloads page one. The
 * adapter holds the same two lists as the fragment, index-aligned so that group i owns child list
 * i. Taps on comments and messages to the handler pick the target group; a successful send reloads
 * the list.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The hosting activity must be a JobCompanyActivity, because many methods cast getActivity() to it
 * for the company id, the refresh flag, the comment total and its handler.
 */
public class JobCompanyCommentFragment extends BaseFragment {

    /**
     * Set in onAttach from the host context; the attach fails if the host does not implement the
     * interface.
     */
    private OnReplyCommentListener listener;

    private TextView commentCountView;

    private LinearLayout rootLayout;

    private RefreshLayout refreshLayout;
    private ExpandableListView expandableListView;
    private ImageButton transparentBg;
    private LinearLayout headerLayout;
    private RelativeLayout replyLayout;
    private EditText replyEdit;
    private ImageButton replyClear;
    private TextView replyCommit;

    /**
     * One entry per top-level comment, in server order; cleared on a page-one reload and appended
     * to on load-more.
     */
    private List<CommentGroup> groups;
    /**
     * Parallel to groups: index i holds the replies of group i, and an entry may be null when the
     * server sends no child list.
     */
    private List<List<CommentEntity>> childComments;
    private CommentAdapter adapter;

    /**
     * Colour for the replied-to name inside a child comment, applied with a span in bindChildView.
     */
    private final int highlightColor = Color.parseColor("#FF13B6F7");

    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_NONE = 3;

    /**
     * One-based page counter; a refresh resets it to 1 and a load-more bumps it before the request
     * is sent.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page count last reported by the server, clamped to at least 1 so a load-more from page 1 on
     * an empty result stops at once.
     */
    private int totalPages = 1;
    /**
     * Index of the group the user last tapped (the group itself or one of its replies); replies
     * and loadAllComments act on this index.
     */
    private int selectedGroupIndex = 0;

    private static final String SEPARATOR = ": ";
    private static final String REPLY_PREFIX = "回复 ";
    private static final String NAME_SEPARATOR = " : ";

    // 评论的对象id
    private String objectId = "";

    private InputHelper inputHelper = new InputHelper();

    // 刷新列表的位置 0-顶部
    private int scrollTarget = -1;

    /**
     * Count shown in the header; it only grows from the activity's company total, falls back to
     * the server's total result size while still 0, and is bumped by each successful send.
     */
    private int commentCount = 0;

    /**
     * Callback contract the host activity must implement for this fragment to attach.
     */
    public interface OnReplyCommentListener {
        // 请求回调
        void onReplyRequested();

        void onReplyCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is the only check; a host without the interface turns into a ClassCastException
        // whose message names the context.
        try {
            listener = (OnReplyCommentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implements OnReplyCommentListener");
        }
    }

    /**
     * Only logs and defers to the base class; loading is driven by the lazy hooks instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ToastUtil.logDebug("JobCompanyCommentFragment---------- setUserVisibleHint() ---------");
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 初始化控件
    private void initHeaderViews() {
        // The header is inflated without a parent and only its inner header_layout is kept;
        // initList later adds that layout to the list as a header view. The remaining lookups come
        // from the fragment's own content view, so setContentView must run first.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_company_comment, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);
        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyClear = (ImageButton) findViewById(R.id.reply_clear);
        replyCommit = (TextView) findViewById(R.id.reply_commit);
    }

    /**
     * Cancels every request tagged with this fragment, drops queued handler messages and empties
     * both lists; the adapter still refers to the same emptied lists.
     */
    private void releaseResources() {

        // All requests here use .tag(this), so a single call stops any pending callback from
        // touching the destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (groups != null) {
            groups.clear();
            groups = null;
        }

        if (childComments != null) {
            childComments.clear();
            childComments = null;
        }
    }

    /**
     * Reloads only the replies of the selected group. It asks for page 1 with a page size larger
     * than the number of loaded groups, so that every group loaded so far should appear in one
     * response. For example, with 20 groups loaded the page size sent is 1020.
     */
    private void loadAllComments() {

        refreshLayout.setRefreshing(true);

        // The group at selectedGroupIndex in the response is taken to be the same comment as the
        // local group at that index, so this relies on the server keeping the same order.
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("currentPage", String.valueOf(1))
                .params("pageSize", String.valueOf(groups.size() + 1000))
                .params("objectType", "company")
                .params("objectId", String.valueOf(objectId))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {

                        try {
                            Gson gson = new Gson();
                            PublicEntity publicEntity = gson.fromJson(response, PublicEntity.class);

                            if (publicEntity != null && "success".equals(publicEntity.getState())) {
                                CourseEntity courseEntity = publicEntity.getEntity();
                                if (courseEntity != null) {
                                    List<CommentEntity> commentEntities = courseEntity.getAssessList();
                                    // The size check keeps get(selectedGroupIndex) in range when
                                    // the server returns fewer groups than are loaded locally.
                                    if (commentEntities != null && commentEntities.size() > selectedGroupIndex) {

                                        List<CommentEntity> childList = commentEntities.get(selectedGroupIndex).getChildList();
                                        // Replaces the group's child list in place, so the
                                        // adapter, which shares childComments, sees the new
                                        // replies on the next notify.
                                        childComments.set(selectedGroupIndex, childList);
                                    }
                                    // Collapses the group back to its three-reply preview after
                                    // the reload.
                                    groups.get(selectedGroupIndex).expanded = false;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                        }

                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception exception) {
                        // Runs after success or failure, so the spinner started at the top of the
                        // method is always cleared.
                        refreshLayout.setRefreshing(false);
                    }
                });

    }


    /**
     * Must run after initData, since the adapter is built on the two lists created there; later
     * loads only clear and refill those same lists and never replace them.
     */
    private void initList() {
        // The header must be added before setAdapter so that it appears above the groups.
        expandableListView.addHeaderView(headerLayout);

        // The adapter keeps references to the fragment's lists, not copies, which is why
        // applyCommentList clears and appends instead of reassigning.
        adapter = new CommentAdapter(getActivity(), expandableListView, groups, childComments);
        expandableListView.setAdapter(adapter);

        // 投递到消息队列后再显示刷新并加载第一页
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the spinner by hand, because setRefreshing does not fire the refresh
                // listener, and then starts the page-one load itself.
                refreshLayout.setRefreshing(true);
                loadComments(JobCompanyCommentFragment.TYPE_REFRESH);
            }
        }, 0);
    }

    private void initCallbacks() {
    }

    private void initListeners() {

        // Pulling down always reloads from page 1 and replaces both lists.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(JobCompanyCommentFragment.TYPE_REFRESH);
            }
        });

        // Reaching the bottom asks for the next page; loadComments stops early once the page
        // passes totalPages.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadComments(JobCompanyCommentFragment.TYPE_LOAD_MORE);
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the default expand or collapse behaviour of the list in
                // place.
                return false;
            }
        });

        // A touch on the dim background closes the reply box and the keyboard; returning false
        // lets the touch continue to the views below.
        transparentBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputHelper.hideKeyboard(getActivity(), replyEdit);
                replyLayout.setVisibility(View.GONE);
                transparentBg.setVisibility(View.GONE);
                return false;
            }
        });

        // Sends the typed text as a reply in the selected group, with the parentId and replyUserId
        // stored there when a comment or reply was tapped.
        replyCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is blank after trimming is rejected with a toast and the box stays
                // open.
                if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    InputHelper.hideKeyboard(getActivity(), replyEdit);
                    replyLayout.setVisibility(View.GONE);
                    transparentBg.setVisibility(View.GONE);

                    // With no groups loaded there is nothing to reply to, so the box closes
                    // without a request.
                    if (groups != null && groups.size() > 0) {

                        CommentEntity entity = new CommentEntity();
                        entity.setObjectType("company");
                        // objectId and the session user id must both parse as longs; otherwise
                        // parseLong throws inside this click handler.
                        entity.setObjectId(Long.parseLong(objectId));
                        entity.setParentId(groups.get(selectedGroupIndex).parentId);
                        entity.setReplyUserId(groups.get(selectedGroupIndex).replyUserId);
                        entity.setUserId(Long.parseLong(UserSession.getUserId()));
                        entity.setAssessScore(0);
                        entity.setContent(InputHelper.getRawText(replyEdit));

                        // Setting sending makes bindGroupView expand this group on the next draw,
                        // so the new reply is visible once the list reloads.
                        groups.get(selectedGroupIndex).sending = true;
                        sendComment(entity, replyCommit, false);
                        adapter.notifyDataSetChanged();
                    }


                } else {
                    ToastUtil.showToast(getActivity(), "评价内容不能为空");
                }
            }
        });

        // 暂不支持表情打字
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Emoji are stripped as soon as they are typed. The setText call fires this
                // watcher again, but the second pass finds no emoji and stops, so it cannot loop.
                if (InputHelper.containsEmoji(InputHelper.getRawText(replyEdit))) {
                    replyEdit.setText(InputHelper.replaceEmoji(InputHelper.getRawText(replyEdit), ""));
                    InputHelper.moveCursorToEnd(replyEdit);
                    ToastUtil.showToast(getActivity(), "暂不支持输入表情");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    private void initPresenter() {
    }


    /**
     * Must run before initList: it reads the company id from the host activity and creates the two
     * empty lists that the adapter will share.
     */
    private void initData() {
        initPresenter();

        // This id is sent as objectId on every list request and parsed as a long when a comment is
        // built.
        objectId = ((JobCompanyActivity) getActivity()).getCompanyId();

        // New empty lists; the adapter built on them in initList keeps these exact instances.
        groups = new ArrayList<CommentGroup>();
        childComments = new ArrayList<List<CommentEntity>>();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ToastUtil.logDebug("JobCompanyCommentFragment---------- onFragmentStopLazy() ---------");
        // Hides the reply box when the fragment stops; exceptions are only printed, so a null view
        // here does not crash the stop.
        try {
            InputHelper.hideKeyboard(getActivity(), replyEdit);
            replyLayout.setVisibility(View.GONE);
            transparentBg.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPauseLazy() {
        ToastUtil.logDebug("JobCompanyCommentFragment---------- onPauseLazy() ---------");
        super.onPauseLazy();
    }

    @Override
    protected void onResumeLazy() {
        ToastUtil.logDebug("JobCompanyCommentFragment---------- onResumeLazy() ---------");
        super.onResumeLazy();
    }


    /**
     * 响应评论
     */
    public static final int MSG_SEND_COMMENT = 1001;

    /**
     * 回复评论
     */
    public static final int MSG_SEND_REPLY = 1002;

    /**
     * 隐藏键盘
     */
    public static final int MSG_HIDE_REPLY = 1003;

    /**
     * Created in initHandler; getHandler returns null until then, or for good if an earlier
     * creation step threw.
     */
    private Handler handler;

    public Handler getHandler() {
        return handler;
    }


    /**
     * Builds the handler that accepts message codes 1001, 1002 and 1003, matching the MSG_
     * constants declared above.
     */
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posts a new top-level comment. msg.arg1 carries the rating and msg.obj the
                    // text; parentId and replyUserId of 0 mark it as a top-level comment.
                    case 1001:
                        try {
                            // 创建组信息
                            CommentEntity entity = new CommentEntity();
                            entity.setObjectType("company");
                            entity.setObjectId(Long.parseLong(objectId));
                            // 0 for both parent and reply target is what a top-level comment
                            // sends; replies take these from the selected group.
                            entity.setParentId(0l);
                            entity.setReplyUserId(0l);
                            entity.setUserId(Long.parseLong(UserSession.getUserId()));
                            entity.setAssessScore(msg.arg1);
                            entity.setContent(String.valueOf(msg.obj));

                            // isGroup true makes a successful send reload page one instead of just
                            // the selected group's replies.
                            sendComment(entity, replyCommit, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same reply path as the commit button, except that the text and score come
                    // from the message instead of the edit box.
                    case 1002:
                        try {
                            // With no groups loaded the message is ignored, since
                            // selectedGroupIndex would point at nothing.
                            if (groups != null && groups.size() > 0) {

                                CommentEntity entity = new CommentEntity();
                                entity.setObjectType("company");
                                entity.setObjectId(Long.parseLong(objectId));
                                entity.setParentId(groups.get(selectedGroupIndex).parentId);
                                entity.setReplyUserId(groups.get(selectedGroupIndex).replyUserId);
                                entity.setUserId(Long.parseLong(UserSession.getUserId()));
                                entity.setAssessScore(msg.arg1);
                                entity.setContent(String.valueOf(msg.obj));

                                groups.get(selectedGroupIndex).sending = true;
                                sendComment(entity, replyCommit, false);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Closes the reply box and the keyboard on request from outside the fragment.
                    case 1003:
                        InputHelper.hideKeyboard(getActivity(), replyEdit);
                        replyLayout.setVisibility(View.GONE);
                        transparentBg.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * The content view must be set before the init steps, which look up views in it.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_jobcompany_comment);
        // The order matters: views, then data lists, then adapter and first load, then listeners,
        // then handler. Any exception skips all later steps, for example leaving the handler null.
        try {
            initHeaderViews();
            initData();
            initList();
            initListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleanup runs inside a try so that a failure in it cannot break view destruction.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // Stops pending requests first, so that no callback touches the views after they are
            // gone.
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the fragment becomes visible it checks whether its data may be stale.
     */
    @Override
    protected void onFragmentStartLazy() {
        ToastUtil.logDebug("JobCompanyCommentFragment---------- onFragmentStartLazy() ---------");
        super.onFragmentStartLazy();

        try {
            JobCompanyActivity activity = (JobCompanyActivity) getActivity();
            // Reloads when the activity recorded a different user id from the current session,
            // meaning the login state changed, or when the activity has set its refresh flag.
            if (!activity.getCurrentUserId().equals(UserSession.getUserId()) || activity.isNeedRefresh()) {
                // The flag is cleared before loading, so a second start does not reload again.
                activity.setNeedRefresh(false);
                refreshLayout.setRefreshing(true);
                loadComments(JobCompanyCommentFragment.TYPE_REFRESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 加载评论
     *
     * @param type
     */
    private void loadComments(final int type) {
        // A refresh always restarts at page 1; applyCommentList will then clear both lists before
        // adding rows.
        if (type == JobCompanyCommentFragment.TYPE_REFRESH) {
            currentPage = 1;
        } else if (type == JobCompanyCommentFragment.TYPE_LOAD_MORE) {
            // The page is bumped before the request. For example, with currentPage 2 and
            // totalPages 3 it asks for page 3; with currentPage 3 it becomes 4, passes totalPages,
            // and the method returns after clearing the loading state.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // The parameters sent are the current user, the page and the company id; handleCommentPage
        // parses the reply.
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("objectType", "company")
                .params("objectId", objectId)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {

                        try {
                            handleCommentPage(response, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after both success and failure, so the matching spinner, refresh or
                    // load-more, is always cleared.
                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception exception) {
                        if (type == JobCompanyCommentFragment.TYPE_REFRESH) {
                            refreshLayout.setRefreshing(false);
                        } else if (type == JobCompanyCommentFragment.TYPE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                            // A failed load-more rolls the page back. For example, if page 3
                            // fails, currentPage returns to 2 and the next scroll asks for page 3
                            // again.
                            if (exception != null) {
                                currentPage--;
                            }
                        }
                    }
                });
    }

    /**
     * Parses one page and passes it to applyCommentList only when the state is "success";
     * exceptions go to the caller's try.
     */
    private void handleCommentPage(String result, int type) {
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(result, PublicEntity.class);
        // A failed state or a null entity leaves the lists and the header unchanged.
        if (publicEntity != null && "success".equals(publicEntity.getState())) {
            CourseEntity courseEntity = publicEntity.getEntity();
            if (courseEntity != null) {
                CoursePageEntity pageEntity = courseEntity.getPage();
                if (pageEntity != null) {
                    // Updates the page limit on every page, so load-more always uses the latest
                    // count from the server.
                    totalPages = pageEntity.getTotalPageSize();
                    // A total of 0, meaning no comments, becomes 1, so the first load-more from
                    // page 1 is refused.
                    if (totalPages < 1) totalPages = 1;

                    JobCompanyActivity activity = (JobCompanyActivity) getActivity();

                    // The activity's company total is taken only when it is larger than the
                    // current count. For example, with commentCount 5 and an activity total of 7,
                    // the count becomes 7; an activity total of 3 leaves 5.
                    if (activity.getCompanyDetail() != null && activity.getCompanyDetail().getAssessCount() > commentCount) {
                        commentCount = activity.getCompanyDetail().getAssessCount();
                    }

                    // Used only while the count is still 0, so the server's total never lowers a
                    // count that is already set.
                    if (commentCount == 0) {
                        commentCount = pageEntity.getTotalResultSize();
                    }
                    commentCountView.setText("评论" + "(" + commentCount + ")");
                }
                // Lists are updated even when the page info is missing, as long as the entity
                // itself is present.
                applyCommentList(courseEntity, type);
            }
        }
    }

    /**
     * Turns the server comments into groups and keeps groups and childComments the same length,
     * one child list per group.
     */
    private void applyCommentList(CourseEntity entity, int type) {
        List<CommentEntity> commentEntities = entity.getAssessList();
        // Only a refresh clears; a load-more appends after the existing rows.
        if (type == JobCompanyCommentFragment.TYPE_REFRESH) {
            groups.clear();
            childComments.clear();
        }

        if (commentEntities != null && commentEntities.size() > 0) {

            // Each new group starts with sending true and expanded false, so bindGroupView expands
            // it showing at most three replies.
            for (int i = 0; i < commentEntities.size(); i++) {

                CommentGroup group = new CommentGroup();
                group.comment = commentEntities.get(i);

                groups.add(group);

                // A null child list is stored as is; getChildrenCount and bindGroupView treat null
                // as zero replies.
                childComments.add(commentEntities.get(i).getChildList());
            }
        }

        // Must come after both lists are filled; notifying between the two adds would let the
        // adapter read a group that has no child list yet.
        adapter.notifyDataSetChanged();

        // After a refresh the list jumps back to the top. A pending scrollTarget of 0, set after a
        // new top-level comment, is reset to -1 here.
        if (type == JobCompanyCommentFragment.TYPE_REFRESH) {
            if (scrollTarget == 0) {
                scrollTarget = -1;
                expandableListView.setSelection(0);
            } else {
                expandableListView.setSelection(0);
            }
        }

    }

    /**
     * Per-group view state kept next to the server comment: whether it is expanded, the current
     * reply target, and the prefix used in the reply box.
     */
    class CommentGroup {
        public CommentEntity comment;
        /**
         * Defaults to true, so bindGroupView expands every group that has replies; false makes it
         * collapse the group instead.
         */
        public Boolean sending = true;
        /**
         * When false, getChildrenCount caps the visible replies at three; the show-more link
         * toggles it.
         */
        public boolean expanded = false;
        public String replyPrefix = "";

        /**
         * The id of the comment a reply will attach to and the user it answers; a tap on the group
         * sets replyUserId to 0, and a tap on a reply sets both from that reply.
         */
        public Long parentId = 0L;
        public Long replyUserId = 0L;
    }

    /**
     * 响应提交评论
     *
     * @param entity
     * @param view
     * @param isGroup
     */
    private void sendComment(final CommentEntity entity, final View view, final boolean isGroup) {
        // Starts the spinner for the send; handleAfter stops it on success or failure, though a
        // successful send starts another load right away.
        refreshLayout.setRefreshing(true);
        NSHttpParams params = new NSHttpParams();
        params.put("objectType", String.valueOf(entity.getObjectType()));
        params.put("objectId", String.valueOf(entity.getObjectId()));
        params.put("userId", String.valueOf(entity.getUserId()));
        params.put("parentId", String.valueOf(entity.getParentId()));
        params.put("replyUserId", String.valueOf(entity.getReplyUserId()));
        params.put("assessScore", String.valueOf(entity.getAssessScore()));
        // All seven fields are sent as strings; String.valueOf turns null content into the text
        // "null" instead of throwing.
        params.put("content", String.valueOf(entity.getContent()));

        // The parameter map is passed through NSHttpParams.toSign before it is sent, and the
        // request is tagged for cancellation on destroy.
        RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(this)
                .params(NSHttpParams.toSign(getActivity(), params))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {

                        try {

                            Gson gson = new Gson();
                            PublicEntity publicCallBackModel = gson.fromJson(response, PublicEntity.class);

                            // Only a "success" state counts as sent; any other reply or a parse
                            // error shows the same failure toast.
                            if (publicCallBackModel != null && "success".equals(publicCallBackModel.getState())) {

                                JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                                // Tells the host activity, through its own handler, that a comment
                                // was sent; skipped when the activity or its handler is missing.
                                if (activity != null && activity.getHandler() != null) {
                                    activity.getHandler().sendEmptyMessage(1002);
                                }

                                replyEdit.setText("");
                                ToastUtil.showToast(getActivity(), "评论成功");

                                // The header count goes up by one at once, without waiting for the
                                // reload.
                                commentCount++;

                                commentCountView.setText("评论" + "(" + commentCount + ")");

                                // A new top-level comment reloads page one. A reply reloads only
                                // the selected group through loadAllComments, keeping the current
                                // pages.
                                if (isGroup) {
                                    refreshLayout.setRefreshing(true);
                                    // 有新添加的评论，就刷新列表，并滚动到顶部
                                    loadComments(JobCompanyCommentFragment.TYPE_REFRESH);
                                    // scrollTarget is set after the request starts, but the list
                                    // response arrives through a callback, so applyCommentList
                                    // still sees it as 0.
                                    scrollTarget = 0;
                                } else {
                                    // Only the selected group's replies are replaced; other groups
                                    // and the paging are left as they are.
                                    loadAllComments();
                                }

                            } else {
                                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception exception) {
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }

                    // Clears the spinner even after a failure, so the list does not stay in a
                    // refreshing state.
                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception exception) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Expandable-list adapter over the fragment's group and reply lists. Groups show the top-level
     * comment with rating, likes and reply count; children show replies in a three-item preview
     * that can be expanded.
     */
    class CommentAdapter extends BaseExpandableListAdapter {
        final JobCompanyCommentFragment fragment = JobCompanyCommentFragment.this;

        private Context context;
        private ExpandableListView listView;
        /**
         * These refer to the fragment's own lists, so changes there show up after
         * notifyDataSetChanged.
         */
        private List<CommentGroup> groups;
        private List<List<CommentEntity>> childComments;

        /**
         * The list view is kept so that bindGroupView can expand or collapse groups directly.
         */
        public CommentAdapter(Context context, ExpandableListView listView,
                              List<CommentGroup> groups, List<List<CommentEntity>> childComments) {
            this.context = context;
            this.listView = listView;
            this.groups = groups;
            this.childComments = childComments;
        }

        /**
         * Reads the full child list, not the capped count, so any index below its size is valid
         * here.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return childComments.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are just positions, and hasStableIds returns false, so the list does not use them to
         * keep rows across changes.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses a recycled row through its holder and binds it anew each time; any exception is
         * printed and the row is returned as it stands.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            try {
                final ChildViewHolder childViewHolder;
                // Views are looked up and auto-sized only when a row is first inflated; recycled
                // rows keep their holder in the tag.
                if (convertView == null) {
                    childViewHolder = new ChildViewHolder();

                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_child_company_comment, null);

                    findChildViews(groupPosition, childPosition, convertView, childViewHolder);
                    convertView.setTag(childViewHolder);
                    // 自动适配控件大小
                    AutoUtils.autoSize(convertView);
                } else {
                    childViewHolder = (ChildViewHolder) convertView.getTag();
                }
                // Binding runs for new and recycled rows alike, so every visibility is set
                // explicitly in both branches.
                bindChildView(groupPosition, childPosition, convertView, childViewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Returns 0 for a missing or null list. Otherwise it returns the full size when expanded,
         * or at most three when collapsed. For example, 5 replies collapsed gives 3, expanded
         * gives 5, and 2 replies give 2 either way.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (childComments != null && childComments.size() > groupPosition) {
                if (childComments.get(groupPosition) != null) {

                    // The expanded flag on the group decides whether the three-reply cap applies.
                    if (groups.get(groupPosition).expanded) {
                        return childComments.get(groupPosition).size();
                    } else {
                        if (childComments.get(groupPosition).size() > 3) {
                            return 3;
                        } else {
                            return childComments.get(groupPosition).size();
                        }
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        /**
         * 0 after releaseResources or before the lists exist, so the list shows only the header.
         */
        @Override
        public int getGroupCount() {

            return groups != null ? groups.size() : 0;
        }

        /**
         * Plain positions, in the same way as getChildId.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Same recycle-and-rebind pattern as getChildView, using the group layout and holder.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            try {
                GroupViewHolder groupViewHolder;
                if (convertView == null) {
                    groupViewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_group_company_comment, null);
                    findGroupViews(groupPosition, convertView, groupViewHolder);
                    convertView.setTag(groupViewHolder);
                    // 自动适配控件大小
                    AutoUtils.autoSize(convertView);
                } else {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }
                // Binding may expand or collapse the group as a side effect, based on the group's
                // sending flag.
                bindGroupView(groupPosition, convertView, groupViewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * View references for one reply row, filled once by findChildViews and reused with the
         * recycled row.
         */
        class ChildViewHolder {
            ImageView avatar;
            LinearLayout childLayout;
            TextView name;
            TextView content;
            TextView time;

            View bottomDivider;
            TextView showMore;

            View firstCommentBg;
            View topLine;
            View leftLine;
            View rightLine;
            View bottomLine;

            View bottomPadding;
        }

        /**
         * View references for one top-level comment row, filled once by findGroupViews.
         */
        class GroupViewHolder {
            View topPadding;
            View topDivider;
            ImageView avatar;
            LinearLayout groupLayout;
            TextView name;
            RatingBar star;
            TextView content;
            TextView time;

            LinearLayout praiseUpLayout;
            TextView praiseUpCount;
            ImageView praiseUpIcon;

            LinearLayout replyLayout;
            TextView replyCount;
            ImageView replyIcon;

            View bottomPadding;
            View bottomDivider;
        }


        /**
         * Binds one reply row. The position inside the visible run decides the frame lines,
         * padding and show-more link, and the content shows who is answered.
         */
        private void bindChildView(final int groupPosition,
                                   final int childPosition, View convertView, final ChildViewHolder holder) {

            // The show-more link appears only under the last visible reply of a group with more
            // than three replies. For example, with 5 replies collapsed it sits under the third
            // reply and reads view all 5.
            if (childPosition == getChildrenCount(groupPosition) - 1
                    && childComments.get(groupPosition) != null && childComments.get(groupPosition).size() > 3) {
                holder.showMore.setVisibility(View.VISIBLE);
            } else {
                holder.showMore.setVisibility(View.GONE);
            }

            // The link text follows the expanded flag: collapse when expanded, otherwise the full
            // reply count.
            if (groups.get(groupPosition).expanded) {
                holder.showMore.setText("收起全部回复");
            } else {
                holder.showMore.setText("查看全部" + childComments.get(groupPosition).size() + "条回复");
            }

            // Only the first reply draws the top line of the reply frame; the first-comment
            // background stays hidden in both cases.
            if (childPosition == 0) {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
            }

            // The last visible reply closes the frame. The short divider shows only when there is
            // no show-more link, that is when there are three replies or fewer.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
                if (childComments.get(groupPosition).size() > 3) {
                    holder.bottomDivider.setVisibility(View.GONE);
                } else {
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.bottomLine.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
            }

            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);
            }

            // The entity comes from the full child list at this position, which is always within
            // range because the count never exceeds its size.
            final CommentEntity entity = childComments.get(groupPosition).get(childPosition);

            // A non-empty company name marks a reply from the company side; it then shows the
            // company logo and the company name with an HR suffix, otherwise the user's avatar and
            // nickname.
            if (!TextUtils.isEmpty(entity.getCpName())) {
                ImageLoader.loadImage(context, entity.getCpLogo(), holder.avatar);
            } else {
                ImageLoader.loadImage(context, entity.getAvatar(), holder.avatar);
            }

            if (!TextUtils.isEmpty(entity.getCpName())) {
                holder.name.setText(entity.getCpName() + " · HR");
            } else {
                holder.name.setText(entity.getNickname());
            }

            // When the reply targets someone, the text becomes the reply prefix, the target's
            // name, a separator and then the content; the company name is preferred for the target
            // when present.
            if (!TextUtils.isEmpty(entity.getReplyNickName())
                    || !TextUtils.isEmpty(entity.getReplyCpName())) {

                String replyName = "";
                if (!TextUtils.isEmpty(entity.getReplyCpName())) {
                    replyName = (entity.getReplyCpName() + " · HR");
                } else {
                    replyName = (entity.getReplyNickName());
                }

                holder.content.setText(REPLY_PREFIX + replyName + NAME_SEPARATOR
                        + entity.getContent());

                // REPLY_PREFIX is three characters long, so the name occupies indexes 3 up to 3
                // plus its length. For example, a name of 4 characters is highlighted from 3 to 7.
                InputHelper.highlightSpan(holder.content, highlightColor, 0 + 3, 3 + replyName.length());

            } else {
                holder.content.setText(entity.getContent());
            }


            holder.time.setText(entity.getCreateDateStr());

            // Toggles this group between the three-reply preview and the full list, then notifies
            // so getChildrenCount is read again.
            holder.showMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (groups.get(groupPosition).expanded) {
                        groups.get(groupPosition).expanded = false;
                        holder.showMore.setText("查看全部"
                                + childComments.get(groupPosition).size() + "条回复");
                    } else {
                        groups.get(groupPosition).expanded = true;
                        holder.showMore.setText("收起全部回复");
                    }
                    notifyDataSetChanged();
                }
            });

            // A tap on a reply makes that reply the target: the next message carries its id as
            // parent and its author as replyUserId.
            holder.childLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A user id of "0" means no one is logged in; the login prompt dialog is set
                    // up and nothing is selected.
                    if ("0".equals(UserSession.getUserId())) {

                        final DialogView dialogView = new DialogView(getActivity());
                        dialogView.setTitle("您还未登录，请登录后再评论");
                        dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });

                        return;
                    }

                    // Both the tapped group and the target are stored before the message is sent,
                    // so the later reply goes to the right place.
                    selectedGroupIndex = groupPosition;

                    // The tapped reply's own id becomes the parent, unlike a group tap, which uses
                    // the top-level comment's id.
                    groups.get(selectedGroupIndex).parentId = entity.getId();
                    groups.get(selectedGroupIndex).replyUserId = entity.getUserId();
                    groups.get(selectedGroupIndex).replyPrefix = REPLY_PREFIX + InputHelper.getRawText(holder.name) + NAME_SEPARATOR;

                    // The prefix is sent as message 1001 to the activity's handler, not to this
                    // fragment's.
                    JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                    if (activity != null && activity.getHandler() != null) {
                        Message message = new Message();
                        message.what = MSG_SEND_COMMENT;
                        message.obj = groups.get(groupPosition).replyPrefix;
                        activity.getHandler().sendMessage(message);
                    }

                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Ids are positions, so they change whenever rows are added or removed.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Looks up the reply row's views once, right after inflating; the positions passed in are
         * not used for the lookup.
         */
        private void findChildViews(final int groupPosition,
                                    final int childPosition, final View convertView, final ChildViewHolder holder) {
            // 头像
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_url);
            // 每一颗child出来，就是一整个layout
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            // 名字
            holder.name = (TextView) convertView.findViewById(R.id.name);
            // 内容
            holder.content = (TextView) convertView.findViewById(R.id.content);
            // 时间
            holder.time = (TextView) convertView.findViewById(R.id.time);

            // 分割线 - 短分割线
            holder.bottomDivider = (View) convertView.findViewById(R.id.bottom_divider);
            // 查看全部 回复
            holder.showMore = (TextView) convertView.findViewById(R.id.show_more);

            // 回复区域的背景和边框线
            holder.firstCommentBg = (View) convertView.findViewById(R.id.first_comment_bg);
            holder.topLine = (View) convertView.findViewById(R.id.top_line);
            holder.leftLine = (View) convertView.findViewById(R.id.left_line);
            holder.rightLine = (View) convertView.findViewById(R.id.right_line);
            holder.bottomLine = (View) convertView.findViewById(R.id.bottom_line);

            holder.bottomPadding = (View) convertView.findViewById(R.id.bottom_padding);
        }

        /**
         * 绑定组数据
         *
         * @param groupPosition
         * @param convertView
         * @param holder
         */
        private void bindGroupView(final int groupPosition, View convertView, final GroupViewHolder holder) {
            // The first group has no top spacing or divider, so it sits directly under the header.
            if (groupPosition == 0) {
                holder.topPadding.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topPadding.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            // Groups without visible replies are left alone; the others open when sending is true
            // and close otherwise, every time they are bound.
            if (getChildrenCount(groupPosition) > 0) {
                if (groups.get(groupPosition).sending) {
                    listView.expandGroup(groupPosition);
                } else {
                    listView.collapseGroup(groupPosition);
                }
            }
            final CommentEntity comment = groups.get(groupPosition).comment;

            // A value of 1 hides the author: a default icon and a fixed label replace the avatar
            // and nickname.
            if (comment.getIsanonymous() == 1) {
                holder.avatar.setImageResource(R.mipmap.default_head_icon);
                holder.name.setText("匿名");
            } else {
                ImageLoader.loadImage(context, comment.getAvatar(), holder.avatar);
                if (!TextUtils.isEmpty(comment.getNickname())) {
                    holder.name.setText(comment.getNickname());
                }
            }

            holder.content.setText(comment.getContent());
            holder.time.setText(comment.getCreateDateStr());
            // 点赞
            holder.praiseUpCount.setText(String.valueOf(comment.getUpCount()));

            // A value of 1 means the current user has liked this comment, and the selected like
            // icon is shown.
            if (comment.getUp() == 1) {
                holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
            } else {
                holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up);
            }
            // 回复
            holder.replyCount.setText(String.valueOf(childComments.get(groupPosition) != null ? childComments.get(groupPosition).size() : 0));
            // 评分
            holder.star.setRating(comment.getAssessScore());

            // A value of 1 switches to the selected reply icon.
            if (comment.getUserReviewed() == 1) {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel_sel);
            } else {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel);
            }

            // 点赞
            holder.praiseUpLayout.setOnClickListener(new PraiseClickListener(this, holder, comment));
            // 回复
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same login check as a reply tap; logged-out users get the prompt and no
                    // target is set.
                    if ("0".equals(UserSession.getUserId())) {

                        final DialogView dialogView = new DialogView(getActivity());
                        dialogView.setTitle("您还未登录，请登录后再评论");
                        dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }

                    // A group tap replies to the top-level comment itself.
                    selectedGroupIndex = groupPosition;

                    // The top-level comment's id becomes the parent.
                    groups.get(selectedGroupIndex).parentId = comment.getId();
                    // A replyUserId of 0 marks a reply to the comment rather than to a particular
                    // user.
                    groups.get(selectedGroupIndex).replyUserId = 0L;
                    groups.get(selectedGroupIndex).replyPrefix = REPLY_PREFIX + InputHelper.getRawText(holder.name) + NAME_SEPARATOR;

                    JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                    if (activity != null && activity.getHandler() != null) {
                        Message message = new Message();
                        message.what = MSG_SEND_COMMENT;
                        message.obj = groups.get(groupPosition).replyPrefix;
                        activity.getHandler().sendMessage(message);
                    }

                    notifyDataSetChanged();
                }
            });
        }

        /**
         * 查找组控件
         *
         * @param groupPosition
         * @param convertView
         * @param holder
         */
        private void findGroupViews(final int groupPosition, final View convertView, final GroupViewHolder holder) {

            // Looks up the group row's views once, right after inflating, for reuse through the
            // holder.
            holder.topPadding = (View) convertView.findViewById(R.id.top_padding);
            holder.topDivider = (View) convertView.findViewById(R.id.top_divider);

            holder.avatar = (ImageView) convertView.findViewById(R.id.img_url);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.group_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.star = (RatingBar) convertView.findViewById(R.id.star);

            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            holder.praiseUpLayout = (LinearLayout) convertView.findViewById(R.id.praise_up_layout);
            holder.praiseUpCount = (TextView) convertView.findViewById(R.id.praise_up_count);
            holder.praiseUpIcon = (ImageView) convertView.findViewById(R.id.praise_up_icon);

            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);

            holder.bottomPadding = (View) convertView.findViewById(R.id.bottom_padding);
            holder.bottomDivider = (View) convertView.findViewById(R.id.bottom_divider);
        }

        /**
         * Returning true lets reply rows take clicks; the click handling itself is on each child
         * layout.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }


}
