/*
 * Shows a company's comments as a paged RecyclerView with a comment-count header row on top, each
 * top-level comment row holding a nested list of its replies. Pull-to-refresh and load-more go
 * through loadComments, whose response flows through handleCommentPage into appendComments and
 * then into GroupCommentAdapter. Posting goes through submitComment, triggered by messageHandler
 * or by the reply panel's commit button. After a top-level comment it reloads the first page;
 * after a reply it re-fetches only the selected group's replies. replyItems and childCommentLists
 * are parallel lists shared by the fragment, both adapters and the network callbacks, and
 * selectedIndex picks which group a reply targets. onCreateViewLazy must run findViews, initData,
 * initRecyclerView, bindListeners and createMessageHandler in that order, because each step relies
 * on fields set by the earlier ones.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.SignEncryptor;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.NSListView;
import com.valtador.module.RefreshLayoutRV;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Must be hosted by a JobCompanyActivity, since getActivity() is cast to that type throughout, and
 * the host must also implement OnReplyListener or attaching fails.
 */
public class JobCompanyCommentFragmentRV extends BaseFragment {
    /**
     * Values of Message.what. messageHandler reacts to all five; MSG_COMMENT is also what row taps
     * send to the host activity's handler, and MSG_REPLY is what a successful post sends to it.
     */
    public static final int MSG_COMMENT = 1001;
    public static final int MSG_REPLY = 1002;
    public static final int MSG_HIDE_REPLY = 1003;
    public static final int MSG_ENABLE_REFRESH = 1004;
    public static final int MSG_DISABLE_REFRESH = 1005;
    /**
     * Request modes for loadComments: LOAD_REFRESH resets to page 1 and clears the lists in
     * appendComments, LOAD_MORE advances one page and appends.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int LOAD_DEFAULT = 3;
    private static final String COLON_SEPARATOR = ": ";
    /**
     * Exactly three characters long, which is why the nickname highlight in reply text starts at
     * offset 3.
     */
    private static final String REPLY_PREFIX = "回复 ";
    private static final String REPLY_SEPARATOR = " : ";

    /**
     * Set in onAttach from the host context.
     */
    private OnReplyListener callback;
    private RefreshLayoutRV refreshLayout;
    private RecyclerView recyclerView;
    private TextView commentCountView;
    private GroupCommentAdapter parentAdapter;
    private LinearLayoutManager layoutManager;
    private ImageButton transparentBackground;
    private RelativeLayout replyLayout;
    private EditText replyEdit;
    private ImageButton replyClearButton;
    private TextView replyCommitButton;
    private LinearLayout rootLayout;
    private View emptyLayout;
    private LinearLayout headerLayout;
    /**
     * Parallel per-group lists: index i in both belongs to the same top-level comment, and
     * appendComments always adds or clears them together. GroupCommentAdapter keeps these same
     * list references from construction, so they are changed in place rather than replaced while
     * the adapter is in use.
     */
    private List<CommentReplyState> replyItems;
    private List<List<CommentEntity>> childCommentLists;

    private Handler messageHandler;
    /**
     * ARGB colour applied to the replied-to nickname inside child comment text.
     */
    private final int replyHighlightColor = Color.parseColor("#FF13B6F7");
    /**
     * currentPage is 1-based; totalPages comes from the server's page info and is clamped to at
     * least 1, which bounds load-more.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;
    /**
     * Index of the group that the last comment or reply tap chose as the reply target; the commit
     * button, MSG_REPLY and reloadChildComments all read it.
     */
    private int selectedIndex = 0;
    /**
     * Company id taken from the host in initData; parsed with Long.parseLong whenever a comment is
     * built.
     */
    private String objectId = "";
    private InputHelper textHelper = new InputHelper();
    /**
     * Set to 0 after a top-level comment is posted; appendComments resets it to -1 on the next
     * refresh.
     */
    private int pendingScrollState = -1;
    /**
     * Shown in the header. It only rises from the company detail's count or falls back to the page
     * total when zero, and it grows by one locally on each successful post.
     */
    private int commentCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails fast with a ClassCastException naming
        // the required interface.
        try {
            callback = (OnReplyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements OnReplyCommentListener");
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ToastUtil.logDebug("JobCompanyCommentFragment---------- setUserVisibleHint() ---------");
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the adapter over the shared lists, so initData must already have created them.
     */
    private void initRecyclerView() {
        parentAdapter = new GroupCommentAdapter(getActivity(), recyclerView, this.replyItems, this.childCommentLists);
        recyclerView.setAdapter(parentAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Posting with zero delay defers the first refresh until the current message finishes, so
        // the spinner is set on a laid-out view; this is the initial load of page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadComments(LOAD_REFRESH);
            }
        }, 0);

        refreshLayout.setOnScrollListener(new RefreshLayoutRV.OnRefreshScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling has stopped and adapter position 0, the header row, is
                // fully visible, meaning the list is back at its top; the host is then told
                // through onDataEmpty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    // 滚动到最顶部
                    JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                    if (activity != null) {
                        activity.onDataEmpty();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Wires the refresh and load-more gestures to loadComments, closing of the reply panel, reply
     * submission and emoji filtering of the reply box.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(LOAD_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayoutRV.OnLoadListener() {
            @Override
            public void onLoad() {
                loadComments(LOAD_MORE);
            }
        });
        // Any touch on the dim overlay closes the keyboard and the reply panel; returning false
        // leaves the touch unconsumed.
        transparentBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputHelper.hideKeyboard(getActivity(), replyEdit);
                replyLayout.setVisibility(View.GONE);
                transparentBackground.setVisibility(View.GONE);
                return false;
            }
        });
        replyCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text only shows a toast. Otherwise the panel closes
                // first and a reply is built whose parentId and replyUserId come from the group at
                // selectedIndex, as set by the last row tap. It carries score 0, and refreshList
                // false so only that group's replies are re-fetched.
                if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    InputHelper.hideKeyboard(getActivity(), replyEdit);
                    replyLayout.setVisibility(View.GONE);
                    transparentBackground.setVisibility(View.GONE);
                    // With no groups loaded there is no reply target, so nothing is sent, although
                    // the panel has already been hidden.
                    if (replyItems != null && replyItems.size() > 0) {
                        CommentEntity commentEntity = new CommentEntity();
                        commentEntity.setObjectType("company");
                        commentEntity.setObjectId(Long.parseLong(objectId));
                        commentEntity.setParentId(replyItems.get(selectedIndex).parentId);
                        commentEntity.setReplyUserId(replyItems.get(selectedIndex).replyUserId);
                        commentEntity.setUserId(Long.parseLong(UserSession.getUserId()));
                        commentEntity.setAssessScore(0);
                        commentEntity.setContent(InputHelper.getRawText(replyEdit));
                        replyItems.get(selectedIndex).replyPending = true;
                        submitComment(commentEntity, replyCommitButton, false);
                        parentAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "评价内容不能为空");
                }
            }
        });
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips emoji and shows a toast. The setText call fires this callback once more,
                // but the text then has no emoji, so it stops after one extra pass.
                if (InputHelper.containsEmoji(InputHelper.getRawText((replyEdit)))) {
                    replyEdit.setText(InputHelper.replaceEmoji(InputHelper.getRawText((replyEdit)), ""));
                    InputHelper.moveCursorToEnd(replyEdit);
                    ToastUtil.showToast(getActivity(), "暂不支持输入表情");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs before initRecyclerView because the adapter needs objectId and non-null lists;
     * onInitPlaceholder has no body.
     */
    private void initData() {
        onInitPlaceholder();
        objectId = ((JobCompanyActivity) getActivity()).getCompanyId();
        replyItems = new ArrayList<>();
        childCommentLists = new ArrayList<>();
    }

    /**
     * commentCountView and headerLayout come from their own inflation of the header layout,
     * separate from the header row that GroupCommentAdapter inflates in onCreateViewHolder, so the
     * count is written to both places.
     */
    private void findViews() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_company_comment, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = (RefreshLayoutRV) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.expandableListView);
        transparentBackground = (ImageButton) findViewById(R.id.transparent_bg);
        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyClearButton = (ImageButton) findViewById(R.id.reply_clear);
        replyCommitButton = (TextView) findViewById(R.id.reply_commit);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ToastUtil.logDebug("JobCompanyCommentFragment---------- onFragmentStopLazy() ---------");

        // Hides the keyboard and reply panel when the fragment stops; any exception, such as views
        // still null because the lazy view was never created, is only logged.
        try {
            InputHelper.hideKeyboard(getActivity(), replyEdit);
            replyLayout.setVisibility(View.GONE);
            transparentBackground.setVisibility(View.GONE);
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
     * Returns null until createMessageHandler has run during onCreateViewLazy.
     */
    public Handler getMessageHandler() {
        return this.messageHandler;
    }

    public void createMessageHandler() {
        // A no-argument Handler binds to the Looper of the thread that creates it, here the UI
        // thread during view creation, so every case below may touch views directly.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Top-level comment: parentId and replyUserId are 0, the score comes from arg1
                    // and the text from obj through String.valueOf. Passing true reloads the first
                    // page on success. A parse failure of objectId or the user id is caught here,
                    // so nothing is sent.
                    case MSG_COMMENT:
                        try {
                            CommentEntity commentEntity = new CommentEntity();
                            commentEntity.setObjectType("company");
                            commentEntity.setObjectId(Long.parseLong(objectId));
                            commentEntity.setParentId(0L);
                            commentEntity.setReplyUserId(0L);
                            commentEntity.setUserId(Long.parseLong(UserSession.getUserId()));
                            commentEntity.setAssessScore(msg.arg1);
                            commentEntity.setContent(String.valueOf(msg.obj));
                            submitComment(commentEntity, replyCommitButton, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same reply path as the commit button, except that score and content come
                    // from the message, so the caller supplies the text instead of replyEdit.
                    case MSG_REPLY:
                        try {
                            if (replyItems != null && replyItems.size() > 0) {
                                CommentEntity commentEntity = new CommentEntity();
                                commentEntity.setObjectType("company");
                                commentEntity.setObjectId(Long.parseLong(objectId));
                                commentEntity.setParentId(replyItems.get(selectedIndex).parentId);
                                commentEntity.setReplyUserId(replyItems.get(selectedIndex).replyUserId);
                                commentEntity.setUserId(Long.parseLong(UserSession.getUserId()));
                                commentEntity.setAssessScore(msg.arg1);
                                commentEntity.setContent(String.valueOf(msg.obj));
                                replyItems.get(selectedIndex).replyPending = true;
                                submitComment(commentEntity, replyCommitButton, false);
                                parentAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Closes the keyboard and reply panel, matching what a tap on the overlay
                    // does.
                    case MSG_HIDE_REPLY:
                        InputHelper.hideKeyboard(getActivity(), replyEdit);
                        replyLayout.setVisibility(View.GONE);
                        transparentBackground.setVisibility(View.GONE);
                        break;
                    // Lets the host switch pull-to-refresh on or off, for example while another
                    // gesture should own vertical drags.
                    case MSG_ENABLE_REFRESH:
                        refreshLayout.setEnabled(true);
                        break;
                    case MSG_DISABLE_REFRESH:
                        refreshLayout.setEnabled(false);
                        break;
                }
            }
        };
    }

    /**
     * Setup order matters: views first, then data including objectId, then the adapter and first
     * load, then listeners, and finally the handler that other code may fetch through
     * getMessageHandler.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_jobcompany_comment_rv);
        try {
            findViews();
            initData();
            initRecyclerView();
            bindListeners();
            createMessageHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // Also runs when the view is destroyed; any exception is logged.
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        ToastUtil.logDebug("JobCompanyCommentFragment---------- onFragmentStartLazy() ---------");
        super.onFragmentStartLazy();
        try {
            JobCompanyActivity activity = (JobCompanyActivity) getActivity();
            // Reloads page 1 when the logged-in user differs from the one the host recorded, or
            // when the host asks for a refresh. The flag is cleared first so the next start does
            // not reload again.
            if (!activity.getCurrentUserId().equals(UserSession.getUserId()) || activity.isNeedRefresh()) {
                activity.setNeedRefresh(false);
                refreshLayout.setRefreshing(true);
                loadComments(LOAD_REFRESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every request tagged with this fragment so its callbacks cannot run against
     * torn-down views, drops queued handler messages, then empties and nulls both lists. The
     * adapter still holds the emptied list objects.
     */
    private void releaseResources() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (replyItems != null) {
            replyItems.clear();
            replyItems = null;
        }

        if (childCommentLists != null) {
            childCommentLists.clear();
            childCommentLists = null;
        }
    }

    private void reloadChildComments() {
        refreshLayout.setRefreshing(true);
        // Re-fetches page 1 with a page size of the loaded group count plus 1000, for example 25
        // groups giving 1025, so one response spans every loaded group. It then copies the child
        // list at selectedIndex, relying on the server returning groups in the same order.
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("currentPage", String.valueOf(1))
                .params("pageSize", String.valueOf(replyItems.size() + 1000))
                .params("objectType", "company")
                .params("objectId", String.valueOf(this.objectId))
        .execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String s, Call call, Response response) {
                try {
                    PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);
                    if (entity != null && "success".equals(entity.getState())) {
                        CourseEntity entity2 = entity.getEntity();
                        if (entity2 != null) {
                            List<CommentEntity> lists = entity2.getAssessList();
                            // Replaces only the selected group's replies, and only when the
                            // response is long enough to contain that index.
                            if (lists != null && lists.size() > selectedIndex) {
                                childCommentLists.set(selectedIndex, lists.get(selectedIndex).getChildList());
                            }
                            // The edited group is collapsed back to at most three visible replies,
                            // even when the size check above skipped the update.
                            replyItems.get(selectedIndex).expanded = false;
                            parentAdapter.notifyDataSetChanged();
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
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                // Stops the spinner that this method turned on at its start.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void onInitPlaceholder() {

    }

    private void onReleasePlaceholder() {

    }


    /**
     * Contract the host must implement; onAttach enforces it with a cast.
     */
    public interface OnReplyListener {
        void onReplyRequested();

        void onCommentListDismissed();
    }

    /**
     * Per-group UI state stored in replyItems. expanded decides whether all replies or at most
     * three are shown, replyHint is the "回复 name : " prompt, and parentId and replyUserId name the
     * target of the next reply.
     */
    class CommentReplyState {
        public Boolean replyPending = true;
        public boolean expanded = false;
        public CommentEntity commentEntity;
        public String replyHint = "";
        public Long parentId = 0L, replyUserId = 0L;
    }

    /**
     * Adapter position 0 is the header; positions 1..n map to groups 0..n-1 in replyItems.
     */
    class GroupCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final JobCompanyCommentFragmentRV fragment = JobCompanyCommentFragmentRV.this;
        public static final int TYPE_ITEM = 0;  // 列表项
        public static final int TYPE_HEADER = 1;  // 头部
        private Context context;
        private RecyclerView recyclerView;
        private List<CommentReplyState> groupItems;
        private List<List<CommentEntity>> childLists;

        public GroupCommentAdapter(Context context, RecyclerView recyclerView, List<CommentReplyState> groups, List<List<CommentEntity>> childLists) {
            this.context = context;
            this.recyclerView = recyclerView;
            this.groupItems = groups;
            this.childLists = childLists;
        }

        public int getGroupCount() {
            return groupItems != null ? groupItems.size() : 0;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still has a count of 1 and keeps the
            // header.
            return getGroupCount() + 1;
        }

        public Object getGroup(int groupPosition) {
            return groupItems.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childLists.get(groupPosition).get(childPosition);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header text is rebuilt from commentCount on every bind, so notifyDataSetChanged
            // is enough to refresh it.
            if (holder instanceof HeaderViewHolder) {
                // 头部显示评论数
                ((HeaderViewHolder) holder).commentCountText.setText("评论(" + commentCount + ")");
            } else {
                // Subtracting one turns an adapter position into a group index, e.g. position 1 is
                // group 0. The view argument is null because the holder already found its views in
                // its constructor.
                bindGroupItem(position - 1, null, (GroupViewHolder) holder);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Both row types are inflated without a parent and then scaled by AutoUtils.autoSize
            // to the screen.
            if (viewType == TYPE_HEADER) {
                // 加入头部
                View view = View.inflate(parent.getContext(), R.layout.layout_header_company_comment, null);
                RecyclerView.ViewHolder holder = new HeaderViewHolder(view);
                AutoUtils.autoSize(view);
                return holder;
            } else {
                // 返回list的item 布局
                View view = View.inflate(parent.getContext(), R.layout.item_group_company_comment_rv, null);
                RecyclerView.ViewHolder holder = new GroupViewHolder(view);
                AutoUtils.autoSize(view);
                return holder;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Looks up all row views once per holder; called from GroupViewHolder's constructor, so
         * binding only sets values.
         */
        private void initGroupHolder(int groupPosition, View view, GroupViewHolder holder) {
            holder.topPadding = view.findViewById(R.id.top_padding);
            holder.topDivider = view.findViewById(R.id.top_divider);
            holder.avatar = (ImageView) view.findViewById(R.id.img_url);
            holder.levelFlag = (ImageView) view.findViewById(R.id.user_level_flag_v);
            holder.groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.ratingStar = (RatingBar) view.findViewById(R.id.star);
            holder.contentText = (TextView) view.findViewById(R.id.content);
            holder.timeText = (TextView) view.findViewById(R.id.time);
            holder.praiseLayout = (LinearLayout) view.findViewById(R.id.praise_up_layout);
            holder.praiseCountText = (TextView) view.findViewById(R.id.praise_up_count);
            holder.praiseIcon = (ImageView) view.findViewById(R.id.praise_up_icon);
            holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
            holder.replyCountText = (TextView) view.findViewById(R.id.reply_count);
            holder.replyIcon = (ImageView) view.findViewById(R.id.reply_icon);
            holder.bottomPadding = view.findViewById(R.id.bottom_padding);
            holder.bottomDivider = view.findViewById(R.id.bottom_divider);
            holder.childListView = (NSListView) view.findViewById(R.id.listView);
        }

        /**
         * 填充列表数据
         */
        private void bindGroupItem(int groupPosition, View view, GroupViewHolder holder) {
            // A new child adapter is made on every bind, so the nested list always reflects this
            // group's current child list and its expanded flag.
            holder.childListView.setAdapter(new ChildCommentAdapter(getActivity(), groupPosition));
            // The first group drops its top padding and divider so it sits directly under the
            // header.
            if (groupPosition == 0) {
                holder.topPadding.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topPadding.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            // 获取到每一条的对象
            final CommentEntity entity = groupItems.get(groupPosition).commentEntity;
            // Anonymous comments get the default avatar and a fixed name; otherwise the nickname
            // is only set when non-empty.
            if (entity.getIsanonymous() == 1) {  // 匿名用户,设置头像
                holder.avatar.setImageResource(R.mipmap.default_head_icon);
                holder.nameText.setText("匿名");
            } else {
                ImageLoader.loadImage(context, entity.getAvatar(), holder.avatar);
                if (!TextUtils.isEmpty(entity.getNickname())) {
                    holder.nameText.setText(entity.getNickname());
                }
            }

            int level = entity.getLevel();
            // Levels 1 through LEVEL_NAMES.length pick LEVEL_ICONS[level - 1], e.g. level 2 gives
            // index 1; zero, negative or larger levels hide the badge. LEVEL_ICONS must be at
            // least as long as LEVEL_NAMES.
            if (level > 0 && level <= AppConstants.LEVEL_NAMES.length) {
                holder.levelFlag.setVisibility(View.VISIBLE);
                holder.levelFlag.setBackgroundResource(AppConstants.LEVEL_ICONS[level - 1]);
            } else {
                holder.levelFlag.setVisibility(View.GONE);
            }

            holder.contentText.setText(entity.getContent());
            holder.timeText.setText(entity.getCreateDateStr());
            holder.praiseCountText.setText(String.valueOf(entity.getUpCount()));
            if (entity.getUp() == 1) {
                holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
            } else {
                holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up);
            }
            // Shows the full reply count for the group, not the collapsed count of at most three.
            holder.replyCountText.setText(String.valueOf(childLists.get(groupPosition).size()));
            holder.ratingStar.setRating(entity.getAssessScore());
            if (entity.getUserReviewed() == 1) {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel_sel);
            } else {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel);
            }
            holder.praiseLayout.setOnClickListener(new RvPraiseClickListener(this, holder, entity));
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user id of "0" is treated as logged out and leads to a dialog offering the
                    // login screen instead of replying.
                    if ("0".equals(UserSession.getUserId())) {
                        DialogView dialog = new DialogView(getActivity());
                        dialog.setTitle("您还未登录，请登录后再评论");
                        dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                            }
                        });
                        dialog.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Records this group as the reply target. parentId is the top-level
                        // comment and replyUserId 0 means the reply goes to the comment itself.
                        // The hint is built from the displayed name and sent as MSG_COMMENT to the
                        // host activity's handler, not to this fragment's.
                        selectedIndex = groupPosition;
                        groupItems.get(selectedIndex).parentId = entity.getId();
                        groupItems.get(selectedIndex).replyUserId = 0L;
                        groupItems.get(selectedIndex).replyHint = REPLY_PREFIX + InputHelper.getRawText(holder.nameText) + REPLY_SEPARATOR;
                        JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                        if (activity != null && activity.getHandler() != null) {
                            Message message = new Message();
                            message.what = MSG_COMMENT;
                            message.obj = groupItems.get(groupPosition).replyHint;
                            activity.getHandler().sendMessage(message);
                        }
                        // Rebinds every row so the header and all groups reflect the new state.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * 头部的数据加载
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView commentCountText;
            LinearLayout fullLayout;

            public HeaderViewHolder(View view) {
                super(view);
                fullLayout = (LinearLayout) view.findViewById(R.id.full_layout);
                commentCountText = (TextView) view.findViewById(R.id.comment_count);
            }
        }

        /**
         * 列表的数据填充类
         */
        class GroupViewHolder extends RecyclerView.ViewHolder {
            View topPadding;// 头像顶部的padding
            View topDivider;  // 顶部的分割线
            ImageView avatar; // 头像
            ImageView levelFlag;  // 等级标识
            LinearLayout groupLayout; // 组布局
            TextView nameText;  // 姓名
            RatingBar ratingStar; // 评星
            TextView contentText; //评论内容
            TextView timeText;  // 评论的日期内容
            LinearLayout praiseLayout; // 点赞的布局
            TextView praiseCountText; // 点赞的数量
            ImageView praiseIcon;  // 点赞的图片
            LinearLayout replyLayout; // 回复的布局
            TextView replyCountText;
            ImageView replyIcon;
            View bottomPadding;  // 底部的padding
            View bottomDivider;  //底部的分割线
            NSListView childListView; //子评论

            public GroupViewHolder(View view) {
                super(view);
                // Passes 0 because the group position is not known when a holder is created; only
                // view lookup happens here.
                initGroupHolder(0, view, this);
            }
        }


        /**
         * 子评论的数据适配器
         */
        class ChildCommentAdapter extends BaseAdapter {
            private Context context;
            private int groupPosition;


            /**
             * Tied to one group index and reads the fragment's lists directly, which are the same
             * objects the outer adapter holds.
             */
            public ChildCommentAdapter(Context context, int groupPosition) {
                this.context = context;
                this.groupPosition = groupPosition;
            }

            /**
             * 初始化子View的样式
             */
            private void initChildHolder(int groupPosition, int childPosition, View view, ChildViewHolder holder) {
                holder.avatar = (ImageView) view.findViewById(R.id.img_url);
                holder.childLayout = (LinearLayout) view.findViewById(R.id.child_layout);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.contentText = (TextView) view.findViewById(R.id.content);
                holder.timeText = (TextView) view.findViewById(R.id.time);
                holder.bottomDivider = view.findViewById(R.id.bottom_divider);
                holder.showMoreText = (TextView) view.findViewById(R.id.show_more);
                holder.firstCommentBackground = view.findViewById(R.id.first_comment_bg);
                holder.topLine = view.findViewById(R.id.top_line);
                holder.leftLine = view.findViewById(R.id.left_line);
                holder.rightLine = view.findViewById(R.id.right_line);
                holder.bottomLine = view.findViewById(R.id.bottom_line);
                holder.bottomPadding = view.findViewById(R.id.bottom_padding);
            }

            /**
             * 子评论的数量，收起时最多显示3个
             */
            @Override
            public int getCount() {
                // Returns 0 when the group has no child list. Otherwise an expanded group shows
                // everything and a collapsed one shows at most 3: 5 replies give 3 collapsed and 5
                // expanded, while 2 replies give 2 either way.
                if (childCommentLists != null && childCommentLists.size() > groupPosition && childCommentLists.get(groupPosition) != null) {
                    if (replyItems.get(groupPosition).expanded) {
                        return childCommentLists.get(groupPosition).size();
                    } else {
                        if (childCommentLists.get(groupPosition).size() > 3) {
                            return 3;
                        } else {
                            return childCommentLists.get(groupPosition).size();
                        }
                    }
                } else {
                    return 0;
                }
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
            public View getView(int childPosition, View convertView, ViewGroup parent) {
                // Standard convertView reuse: the holder is stored as the view's tag on first
                // inflation and read back afterwards. Any exception while binding is logged and
                // the view is returned as it stands.
                View view = convertView;
                try {
                    ChildViewHolder holder = null;
                    if (view == null) {
                        holder = new ChildViewHolder();
                        view = LayoutInflater.from(context).inflate(R.layout.item_child_company_comment, null);
                        initChildHolder(0, childPosition, view, holder);
                        view.setTag(holder);
                        AutoUtils.autoSize(view);
                    } else {
                        holder = (ChildViewHolder) view.getTag();
                    }
                    bindChildItem(this.groupPosition, childPosition, view, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }


            /**
             * 子评论的数据填充类
             */

            class ChildViewHolder {
                ImageView avatar; //头像
                LinearLayout childLayout;  // 子评论布局
                TextView nameText; // 名称
                TextView contentText; // 内容
                TextView timeText;  // 评论的日期
                View bottomDivider; // 底部分割线
                TextView showMoreText;  // 显示更多(查看全部回复)
                View firstCommentBackground; //第一条评论的背景
                View topLine; //顶部线
                View leftLine; // 左侧线
                View rightLine; // 右侧线
                View bottomLine; // 底部线
                View bottomPadding; // 底部填充
            }

            /**
             * 填充子View数据
             */
            private void bindChildItem(final int groupIndex, final int childIndex, View view, final ChildViewHolder holder) {
                // The show-more text appears only on the last visible row and only when the group
                // has more than 3 replies. For 5 collapsed replies, row index 2 reads "查看全部5条回复";
                // when expanded, row 4 offers to collapse.
                if (childIndex == getCount() - 1 && childCommentLists.get(groupIndex) != null && childCommentLists.get(groupIndex).size() > 3) {
                    holder.showMoreText.setVisibility(View.VISIBLE);
                } else {
                    holder.showMoreText.setVisibility(View.GONE);
                }
                if (replyItems.get(groupIndex).expanded) {
                    holder.showMoreText.setText("收起全部回复");
                } else {
                    holder.showMoreText.setText("查看全部" + childCommentLists.get(groupIndex).size() + "条回复");
                }

                // Only the first reply draws the top line; the first-comment background is hidden
                // on every row.
                if (childIndex == 0) {
                    // 第一条
                    holder.firstCommentBackground.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    // 除了第一条
                    holder.firstCommentBackground.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                }
                // The last visible row draws the bottom line. Its divider shows only when there
                // are 3 or fewer replies, because with more the show-more text closes the block.
                if (childIndex == getCount() - 1) {
                    // 最后一条
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    if (childCommentLists.get(groupIndex).size() > 3) {
                        // 子评论列表大于3个
                        holder.bottomDivider.setVisibility(View.GONE);
                    } else {
                        holder.bottomDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.bottomLine.setVisibility(View.GONE);
                    holder.bottomDivider.setVisibility(View.GONE);
                }

                if (childIndex == getCount() - 1) {
                    holder.bottomPadding.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomPadding.setVisibility(View.GONE);
                }
                // Replies with a company name are company replies, shown with the company logo and
                // "name · HR"; all others use the user's avatar and nickname.
                final CommentEntity commentEntity = childCommentLists.get(groupIndex).get(childIndex);
                if (!TextUtils.isEmpty(commentEntity.getCpName())) {
                    ImageLoader.loadImage(context, commentEntity.getCpLogo(), holder.avatar);
                } else {
                    ImageLoader.loadImage(context, commentEntity.getAvatar(), holder.avatar);
                }
                if (!TextUtils.isEmpty(commentEntity.getCpName())) {
                    holder.nameText.setText(commentEntity.getCpName() + " · HR");
                } else {
                    holder.nameText.setText(commentEntity.getNickname());
                }

                if (TextUtils.isEmpty(commentEntity.getReplyNickName()) && TextUtils.isEmpty(commentEntity.getReplyCpName())) {
                    // 没有回复姓名
                    holder.contentText.setText(commentEntity.getContent());
                } else {
                    // 是回复，需要拼接昵称和回复什么人
                    String nickName = "";
                    // Company names win over nicknames for the replied-to party and get the same "
                    // · HR" suffix.
                    if (!TextUtils.isEmpty(commentEntity.getReplyCpName())) {
                        nickName = commentEntity.getReplyCpName() + " · HR";
                    } else {
                        nickName = commentEntity.getReplyNickName();
                    }
                    holder.contentText.setText(REPLY_PREFIX + nickName + REPLY_SEPARATOR + commentEntity.getContent());
                    // Highlights from offset 3, the length of REPLY_PREFIX, to 3 plus the name
                    // length. For name "Ann" the text is "回复 Ann : hi" and the range 3..6 covers
                    // "Ann".
                    InputHelper.highlightSpan(holder.contentText, replyHighlightColor, 3, nickName.length() + 3);
                }

                holder.timeText.setText(commentEntity.getCreateDateStr());

                // 查看全部事件
                holder.showMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the group between all replies and the first three;
                        // notifyDataSetChanged here belongs to this child adapter, so getCount is
                        // recomputed for this group only.
                        if (replyItems.get(groupIndex).expanded) {
                            // 收起，只显示部分评论
                            replyItems.get(groupIndex).expanded = false;
                            holder.showMoreText.setText("查看全部" + childCommentLists.get(groupIndex).size() + "条回复");
                        } else {
                            // 展开全部评论
                            replyItems.get(groupIndex).expanded = true;
                            holder.showMoreText.setText("收起全部回复");
                        }
                        notifyDataSetChanged();
                    }
                });
                // A tap on a reply targets that reply: parentId becomes its id and replyUserId its
                // author. The hint uses the displayed name, including any " · HR" suffix.
                holder.childLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("0".equals(UserSession.getUserId())) {
                            DialogView dialog = new DialogView(getActivity());
                            dialog.setTitle("您还未登录，请登录后再评论");
                            dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                                @Override
                                public void onClick2() {
                                }
                            });
                            dialog.setRightButton("去登录", new DialogView.ClickListener() {
                                @Override
                                public void onClick2() {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Like a group tap, this records the group in selectedIndex, which the
                            // commit path and reloadChildComments read later.
                            selectedIndex = groupIndex;
                            replyItems.get(selectedIndex).parentId = commentEntity.getId();
                            replyItems.get(selectedIndex).replyUserId = commentEntity.getUserId();
                            replyItems.get(selectedIndex).replyHint = REPLY_PREFIX + InputHelper.getRawText(holder.nameText) + REPLY_SEPARATOR;
                            JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                            if (activity != null && activity.getHandler() != null) {
                                Message message = new Message();
                                message.what = MSG_COMMENT;
                                message.obj = replyItems.get(groupIndex).replyHint;
                                activity.getHandler().sendMessage(message);
                            }
                            // Calls the child adapter's notifyDataSetChanged, since this code runs
                            // inside ChildCommentAdapter.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

    }


    /**
     * 请求评论列表
     *
     * @param requestPageType LOAD_REFRESH 下拉刷新，LOAD_MORE 上拉加载
     */
    private void loadComments(final int requestPageType) {
        // Refresh always restarts at page 1. Load-more advances first and stops when it passes
        // totalPages: with 3 pages, page 3 becomes 4, the loading indicator is cleared and nothing
        // is sent. currentPage stays advanced until the next refresh resets it.
        if (requestPageType == LOAD_REFRESH) {
            currentPage = 1;
        } else if (requestPageType == LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Tagged with this fragment so releaseResources can cancel it; sends the user id, page,
        // page size of 20, the fixed object type and the company id.
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("objectType", "company")
                .params("objectId", objectId)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            handleCommentPage(s, requestPageType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {
                        // Stops whichever indicator matches the request mode.
                        if (requestPageType == LOAD_REFRESH) {
                            refreshLayout.setRefreshing(false);
                        } else if (requestPageType == LOAD_MORE) {
                            refreshLayout.setLoading(false);
                            // A failed load-more steps the page back, so the same page is asked
                            // for next time: a failing page 2 returns to 1, and the next load-more
                            // requests 2 again.
                            if (e != null) {
                                currentPage--;
                            }
                        }
                    }
                });
    }


    /**
     * Anything other than a parsed response with state "success" and a non-null entity is ignored,
     * leaving the list as it was.
     */
    private void handleCommentPage(String resultData, int requestPageType) {
        PublicEntity entity = new Gson().fromJson(resultData, PublicEntity.class);
        if (entity != null && "success".equals(entity.getState())) {
            CourseEntity entity2 = entity.getEntity();
            if (entity2 != null) {
                CoursePageEntity page = entity2.getPage();
                if (page != null) {
                    // Server page count, clamped to at least 1 so that load-more from page 1
                    // always stops at page 2.
                    totalPages = page.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                    // 从公司详情中取评论数
                    JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                    // The count only moves up from the company detail: detail 12 with current 10
                    // becomes 12, while detail 8 with current 10 stays 10.
                    if (activity.getCompanyDetail() != null && activity.getCompanyDetail().getAssessCount() > commentCount) {
                        commentCount = activity.getCompanyDetail().getAssessCount();
                    }
                    // The page's total result count is used only when no other source gave a
                    // non-zero count, e.g. no detail and 7 results gives 7.
                    if (commentCount == 0) {
                        commentCount = page.getTotalResultSize();
                    }
                    // With zero comments the list area is hidden and the empty layout shown;
                    // INVISIBLE keeps the root's space in the layout.
                    if (commentCount == 0) {
                        rootLayout.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        rootLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    commentCountView.setText("评论(" + commentCount + ")");
                }
                // Runs even when the page info is missing, so the list can still fill from the
                // entity's comment list.
                appendComments(entity2, requestPageType);
            }
        }
    }


    /**
     * 向列表中添加数据
     *
     * @param entity          解析后的json数据实体类
     * @param requestPageType 当前页面的状态  LOAD_REFRESH下拉刷新，LOAD_MORE上拉加载
     */
    private void appendComments(CourseEntity entity, int requestPageType) {
        List<CommentEntity> lists = entity.getAssessList();
        // A refresh replaces the whole list, so both parallel lists are cleared before adding page
        // 1.
        if (requestPageType == LOAD_REFRESH) {  // 下拉刷新，加载第一页，需要清空列表
            replyItems.clear();
            childCommentLists.clear();
        }
        // Each server comment becomes a new collapsed CommentReplyState plus its child list at the
        // same index. A null child list is stored as is, and getCount treats it as no replies.
        if (lists != null && lists.size() > 0) {  // 有list数据
            for (int i = 0; i < lists.size(); i++) {
                CommentReplyState replyState = new CommentReplyState();
                replyState.commentEntity = lists.get(i);
                replyItems.add(replyState);
                childCommentLists.add(lists.get(i).getChildList());
            }
        }
        // Notified even when the page was empty, so clearing on a refresh still shows.
        parentAdapter.notifyDataSetChanged();

        // After any refresh the list scrolls to the top; when a top-level post set
        // pendingScrollState to 0, the flag is also reset to -1.
        if (requestPageType == LOAD_REFRESH) {
            //刷新到第一页
            if (pendingScrollState == 0) {
                pendingScrollState = -1;
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }


    /**
     * 提交评论
     *
     * @param commentEntity 评论实体类
     * @param button        提交按钮
     * @param refreshList   是否需要刷新评论列表
     */
    private void submitComment(CommentEntity commentEntity, View button, final boolean refreshList) {
        // The spinner starts before signing, and the seven fields below are added in a fixed
        // order.
        refreshLayout.setRefreshing(true);
        HttpParams params = new HttpParams();
        params.put("objectType", String.valueOf(commentEntity.getObjectType()));
        params.put("objectId", String.valueOf(commentEntity.getObjectId()));
        params.put("userId", String.valueOf(commentEntity.getUserId()));
        params.put("parentId", String.valueOf(commentEntity.getParentId()));
        params.put("replyUserId", String.valueOf(commentEntity.getReplyUserId()));
        params.put("assessScore", String.valueOf(commentEntity.getAssessScore()));
        params.put("content", String.valueOf(commentEntity.getContent()));

        // The seven fields are turned into one string, which is then signed with SIGN_KEY.
        String paramsStr = StringUtils.buildParamString(params, false, false);
        String sign;
        try {
            // If signing throws, a toast is shown and nothing is sent.
            sign = SignEncryptor.encrypt(paramsStr, AppConstants.SIGN_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), "签名错误");
            return;
        }
        // The signature is added only after it is computed, so it covers the other seven fields
        // and not itself.
        params.put("sign", sign);
        RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(this)
                .params(params)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);
                            // On "success" the host gets MSG_REPLY on its own handler and the
                            // reply box is cleared. The count rises by one locally, e.g. 12 to 13,
                            // without waiting for the reload.
                            if (entity != null && "success".equals(entity.getState())) {
                                // 提交评论成功后,通知父activity
                                JobCompanyActivity activity = (JobCompanyActivity) getActivity();
                                if (activity != null && activity.getHandler() != null) {
                                    activity.getHandler().sendEmptyMessage(MSG_REPLY);
                                }
                                replyEdit.setText("");
                                ToastUtil.showToast(getActivity(), "评论成功");
                                commentCount += 1;
                                commentCountView.setText("评论(" + commentCount + ")");
                                // Top-level comments reload page 1 and scroll to the top; replies
                                // re-fetch only the selected group's replies. pendingScrollState
                                // is set after loadComments returns, which still precedes
                                // appendComments because the response arrives asynchronously.
                                if (refreshList) {
                                    refreshLayout.setRefreshing(true);
                                    loadComments(LOAD_REFRESH);
                                    pendingScrollState = 0;
                                } else {
                                    reloadChildComments();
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
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


}
