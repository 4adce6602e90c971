/*
 * Shows a course's assessments in an expandable list: each top-level assessment is a group and its
 * replies are the children, under a header with the course title, intro, learner avatars, score,
 * and good/mid/bad filter tabs. onCreateViewLazy wires everything up and starts the first load.
 * loadComments posts a paged request, and handleCommentResponse passes the result to
 * appendComments and showCommentCounts. These fill the parallel lists commentItems and
 * childComments, which the adapter reads by reference. Tapping a row stores the reply target in
 * that group's CommentItem and opens the reply box; submitComment then posts, and on success
 * reloads the whole list or just the replies. The host must be the player activity and must
 * implement OnReplyCommentListener.
 */
package com.valtador.app.fragment.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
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
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.course.CourseCommentCountEntity;
import com.valtador.app.bean.course.CourseDetailEntity;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CourseExpEntity;
import com.valtador.app.bean.course.CourseHistoryEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.FormatUtils;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uses the base fragment's lazy hooks (onCreateViewLazy, onResumeLazy, onPauseLazy) for view setup
 * and keyboard tracking, and the plain onAttach/onDestroy for the host contract and cleanup.
 */
public class PolyvCourseAssessFragment extends BaseFragment {
    /**
     * Handler message codes for messages posted from outside through getHandler().
     * MSG_SUBMIT_ASSESS reads the score from arg1 and the text from obj; MSG_SUBMIT_REPLY reads
     * the text from obj; MSG_CLOSE_REPLY_BOX carries no data.
     */
    public static final int MSG_SUBMIT_ASSESS = 1001;
    public static final int MSG_CLOSE_REPLY_BOX = 1002;
    public static final int MSG_SUBMIT_REPLY = 1003;

    private static final String COLON_SEPARATOR = ": ";
    /**
     * Prefix and separator for reply hints and for the reply text shown in child rows. The prefix
     * is three characters long, which is why bindChildView starts the nickname highlight at offset
     * 3.
     */
    private static final String REPLY_PREFIX = "回复 ";
    private static final String REPLY_SEPARATOR = " : ";
    /**
     * Passed to loadComments: MODE_REFRESH restarts at page 1 and replaces the lists,
     * MODE_LOAD_MORE asks for the next page and appends to them.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    private static final int MODE_RELOAD = 3;
    /**
     * Color used for the highlighted replied-to nickname in child rows.
     */
    private final int highlightColor = Color.parseColor("#3272F1");
    private LinearLayout rootLayout;
    private RefreshLayout refreshLayout;
    private ExpandableListView commentList;
    private ImageButton transparentBg;
    private RelativeLayout replyLayout;
    private EditText replyEdit;
    private ImageButton replyClearButton;
    private TextView replyCommitView;
    private Handler handler;
    private LinearLayout headerLayout;
    private TextView titleView, introView, allTab, goodTab, midTab, badTab, learnCountView, assessSortText;
    private RatingBar starRating;
    private LinearLayout avatarRowOne, avatarRowTwo;
    /**
     * currentPage and totalPages drive paging; totalPages is kept at 1 or more by
     * handleCommentResponse. selectedPosition is the index of the group whose reply box was opened
     * last, and both submit paths read it.
     */
    private int currentPage = 1, pageSize = 20, totalPages = 1, selectedPosition = 0;
    /**
     * Thirteen header avatar slots, filled in findViews (eight in the first row, five in the
     * second) and given images in initCommentList.
     */
    private ImageView[] avatarViews = new ImageView[13];
    private String courseId = "";
    /**
     * Parallel lists: index i in commentItems and index i in childComments describe the same
     * assessment. The adapter keeps these same list objects, so they are cleared and filled in
     * place rather than replaced.
     */
    private List<CommentItem> commentItems;
    private List<List<CommentEntity>> childComments;
    private CommentExpandableAdapter commentAdapter;
    /**
     * Filter parameters added to every list request. The tab handlers clear them and then set the
     * score filter for the chosen tab.
     */
    private HttpParams requestParams;
    /**
     * One-shot scroll request read by appendComments after a refresh: -1 means none, 0 is set
     * after the user's own assessment is posted, and -100 is set by a tab change. Both 0 and -100
     * scroll to the first comment and reset this to -1.
     */
    private int scrollMode = -1;
    /**
     * Latest counts from the server response, written by showCommentCounts.
     */
    private int totalCount = 0, goodCount = 0, middleCount = 0, badCount = 0;
    /**
     * Optional listener set by the host through setReplyClickListener; it is told which row and
     * nickname a reply is for.
     */
    private ReplyClickListener replyClickListener;
    /**
     * Watches the root layout for keyboard show/hide. It is attached in onResumeLazy and detached
     * in onPauseLazy.
     */
    private InputHelper inputHelper = new InputHelper();
    /**
     * The host activity, cast in onAttach. It is told when the reply box opens and closes.
     */
    private OnReplyCommentListener replyListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            replyListener = (OnReplyCommentListener) context;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the host context and the interface it must
            // implement.
            throw new ClassCastException(context.toString() + "must implements OnReplyCommentListener");
        }
    }

	/**
	 * Reads the course id from the fragment arguments if there are any, and keeps the current
	 * value when the key is absent.
	 */
	private void readCourseId() {
		if (getArguments() != null) {
			courseId = getArguments().getString("courseId", courseId);
		}
	}

    /**
     * Builds the list and header content. It needs findViews and initData to have run first,
     * because it uses the header views and the two backing lists.
     */
    private void initCommentList() {
        // The header is added before setAdapter because older platform list views reject headers
        // added after an adapter is set. Because of the header, list position 1 is the first
        // comment group.
        commentList.addHeaderView(headerLayout);
        commentAdapter = new CommentExpandableAdapter(getActivity(), commentList, commentItems, childComments);
        commentList.setAdapter(commentAdapter);
        // The empty-state layout is set up and handed to the list, so the list shows it whenever
        // the adapter reports zero groups.
        SwipeRefreshLayout emptyView = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        showEmptyState(emptyView);
        commentList.setEmptyView(emptyView);
        refreshLayout.showBottomLayout(false);
        // Posted rather than run inline so the refresh spinner is turned on after the layout has
        // been attached, then the first page is loaded.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadComments(MODE_REFRESH);
            }
        }, 0);

        // Course detail, statistics and watch history come from the host activity. Each can be
        // null, which is checked before use except in the score block below.
        PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
        CourseDetailEntity courseDetailEntity = activity.getCourseDetail();
        CourseExpEntity courseExpEntity = activity.getCourseExp();
        List<CourseHistoryEntity> histories = activity.getCourseHistories();

        if (courseDetailEntity != null) {
            titleView.setText(courseDetailEntity.getName());
            if (!TextUtils.isEmpty(courseDetailEntity.getContext())) {
                // The course intro is HTML; it is turned into plain text and trimmed before
                // display.
                introView.setText(Html.fromHtml(courseDetailEntity.getContext()).toString().trim());
            }
        }
        // Fills only the first min(size, 13) avatar slots. With 5 history entries, slots 0 to 4
        // get images and slots 5 to 12 keep the default icon set in findViews.
        if (histories != null) {
            int size = histories.size();
            for (int i = 0; i < 13; i++) {
                if (i < size) {
                    ImageLoader.loadImage(getActivity(), histories.get(i).getAvatar(),avatarViews[i]);
                }
            }
        }
        if (courseExpEntity != null) {
            learnCountView.setText("等" + courseExpEntity.getWatchpersoncount() + "人学过");
            // Highlights only the count digits. With a count of 250 the text has the number at
            // characters 1 to 3, so the span runs from 1 to 250's length + 1 = 4.
            InputHelper.highlightSpan(learnCountView, Color.parseColor("#3272F1"), 1, String.valueOf(courseExpEntity.getWatchpersoncount()).length() + 1);
        }
        // Starts with the "all" tab shown as selected, which matches requestParams being empty
        // after initData.
        allTab.setTextColor(Color.parseColor("#3272F1"));
        goodTab.setTextColor(Color.parseColor("#999999"));
        midTab.setTextColor(Color.parseColor("#999999"));
        badTab.setTextColor(Color.parseColor("#999999"));
        // Guarded because the score comes from the host as a string: parseFloat throws on text
        // that is not a number, and the entity may be null. Either way, the header keeps its
        // layout defaults.
        try {
            assessSortText.setText("评分：" + courseExpEntity.getGdu());
            starRating.setRating(Float.parseFloat(courseExpEntity.getGdu()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the filter tabs, reply box, pull-to-refresh, load-more and emoji filtering. It needs
     * requestParams from initData and the views from findViews.
     */
    private void bindListeners() {
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab paints itself in the selected color and the other three in the
                // unselected color, so only one tab looks active.
                allTab.setTextColor(Color.parseColor("#3272F1"));
                goodTab.setTextColor(Color.parseColor("#999999"));
                midTab.setTextColor(Color.parseColor("#999999"));
                badTab.setTextColor(Color.parseColor("#999999"));
                // Asks appendComments to scroll to the first comment once the filtered page
                // arrives, instead of jumping back to the header.
                scrollMode = -100;
                refreshLayout.setRefreshing(true);
                // Clearing with no filter added means the "all" tab sends only the base parameters
                // from loadComments.
                requestParams.clear();
                loadComments(MODE_REFRESH);
            }
        });

        goodTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#999999"));
                goodTab.setTextColor(Color.parseColor("#3272F1"));
                midTab.setTextColor(Color.parseColor("#999999"));
                badTab.setTextColor(Color.parseColor("#999999"));
                scrollMode = -100;
                refreshLayout.setRefreshing(true);
                requestParams.clear();
                // Good, mid and bad send assessScore 1, 0 and -1; the same values select the group
                // icon in bindGroupView.
                requestParams.put("scoreType", "success");
                requestParams.put("assessScore", "1");
                loadComments(MODE_REFRESH);
            }
        });

        midTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#999999"));
                goodTab.setTextColor(Color.parseColor("#999999"));
                midTab.setTextColor(Color.parseColor("#3272F1"));
                badTab.setTextColor(Color.parseColor("#999999"));
                scrollMode = -100;
                refreshLayout.setRefreshing(true);
                requestParams.clear();
                requestParams.put("scoreType", "success");
                requestParams.put("assessScore", "0");
                loadComments(MODE_REFRESH);
            }
        });

        badTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#999999"));
                goodTab.setTextColor(Color.parseColor("#999999"));
                midTab.setTextColor(Color.parseColor("#999999"));
                badTab.setTextColor(Color.parseColor("#3272F1"));
                scrollMode = -100;
                refreshLayout.setRefreshing(true);
                requestParams.clear();
                requestParams.put("scoreType", "success");
                requestParams.put("assessScore", "-1");
                loadComments(MODE_REFRESH);
            }
        });

        transparentBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the dim backdrop closes the reply box and the keyboard. Returning
                // false lets the touch go on to the views beneath.
                InputHelper.hideKeyboard(getActivity(), replyEdit);
                replyLayout.setVisibility(View.GONE);
                transparentBg.setVisibility(View.GONE);
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with the filter currently in requestParams.
                loadComments(MODE_REFRESH);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page; loadComments stops it once the last page is
                // passed.
                loadComments(MODE_LOAD_MORE);
            }
        });
        commentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves expand/collapse to the list itself.
                return false;
            }
        });
        replyCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-blank text is sent; blank text leaves the box open and shows a toast
                // instead.
                if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    InputHelper.hideKeyboard(getActivity(), replyEdit);
                    replyLayout.setVisibility(View.GONE);
                    transparentBg.setVisibility(View.GONE);
                    // The reply needs a selected group, so nothing is sent when the list is empty.
                    if (commentItems != null && commentItems.size() > 0) {
                        CommentEntity submitEntity = new CommentEntity();
                        submitEntity.setObjectType("course");
                        submitEntity.setObjectId(Long.parseLong(courseId));
                        PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
                        if (activity != null) {
                            // The current lesson id from the host is sent as the sub-object; when
                            // the activity is gone this stays at the entity's default.
                            submitEntity.setObjectSubId(Long.parseLong(activity.getCurrentInfo().getKpointId()));
                        }
                        // parentId and replyUserId were stored in this group's CommentItem by the
                        // row click that opened the box. A group click stores the assessment id
                        // and 0; a reply click stores the reply's id and its author's id.
                        submitEntity.setParentId(commentItems.get(selectedPosition).parentId);
                        submitEntity.setReplyUserId(commentItems.get(selectedPosition).replyUserId);
                        submitEntity.setUserId(Long.parseLong(UserSession.getUserId()));
                        submitEntity.setContent(InputHelper.getRawText(replyEdit));
                        // Marks the group expanded so bindGroupView opens it and the new reply
                        // shows once refreshReplies returns.
                        commentItems.get(selectedPosition).expanded = true;
                        // isAssess false makes a successful post refresh only this group's
                        // replies, not the whole list.
                        submitComment(submitEntity, replyCommitView, false);
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "评价内容不能为空");
                }
            }
        });
        // Strips emoji as they are typed. setText triggers this watcher again, but by then the
        // text has no emoji, so the nested call does nothing.
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (InputHelper.containsEmoji(InputHelper.getRawText(replyEdit))) {
                    replyEdit.setText(InputHelper.replaceEmoji(InputHelper.getRawText(replyEdit), ""));
                    // setText puts the cursor at the start, so it is moved back to the end for
                    // continued typing.
                    InputHelper.moveCursorToEnd(replyEdit);
                    ToastUtil.showToast(getActivity(), "暂不支持输入表情");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Prepares state before initCommentList and bindListeners use it.
     */
    private void initData() {
		readCourseId();
        // The host activity's course id replaces whatever readCourseId read from the arguments.
        courseId = ((PolyvPlayerActivity) getActivity()).getCourseId();
        commentItems = new ArrayList<>();
        childComments = new ArrayList<>();
        requestParams = new HttpParams();
        requestParams.clear();
    }

    /**
     * The handler runs on the thread that creates it, the main thread here, so messages posted
     * from other components can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CLOSE_REPLY_BOX:
                        InputHelper.hideKeyboard(getActivity(), replyEdit);
                        replyLayout.setVisibility(View.GONE);
                        transparentBg.setVisibility(View.GONE);
                        break;
                    // A new top-level assessment: parentId and replyUserId are 0, so submitComment
                    // leaves them out. isAssess true makes success reload the whole list.
                    case MSG_SUBMIT_ASSESS:
                        try {
                            CommentEntity submitEntity = new CommentEntity();
                            submitEntity.setObjectType("course");
                            submitEntity.setObjectId(Long.parseLong(courseId));
                            PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
                            if (activity != null) {
                                submitEntity.setObjectSubId(Long.parseLong(activity.getCurrentInfo().getKpointId()));
                            }
                            submitEntity.setParentId(0L);
                            submitEntity.setReplyUserId(0L);
                            submitEntity.setUserId(Long.parseLong(UserSession.getUserId()));
                            submitEntity.setAssessScore(msg.arg1);
                            submitEntity.setContent(String.valueOf(msg.obj));
                            submitComment(submitEntity, replyCommitView, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same as the reply box's commit button, but the text arrives in msg.obj from
                    // outside, and the keyboard is not hidden here.
                    case MSG_SUBMIT_REPLY:
                        String jsonContent = String.valueOf(msg.obj);
                        if (!TextUtils.isEmpty(jsonContent)) {
                            replyLayout.setVisibility(View.GONE);
                            transparentBg.setVisibility(View.GONE);
                            if (commentItems != null && commentItems.size() > 0) {
                                CommentEntity submitEntity = new CommentEntity();
                                submitEntity.setObjectType("course");
                                submitEntity.setObjectId(Long.parseLong(courseId));
                                PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
                                if (activity != null) {
                                    submitEntity.setObjectSubId(Long.parseLong(activity.getCurrentInfo().getKpointId()));
                                }
                                submitEntity.setParentId(commentItems.get(selectedPosition).parentId);
                                submitEntity.setReplyUserId(commentItems.get(selectedPosition).replyUserId);
                                submitEntity.setUserId(Long.parseLong(UserSession.getUserId()));
                                submitEntity.setContent(jsonContent);
                                commentItems.get(selectedPosition).expanded = true;
                                submitComment(submitEntity, replyCommitView, false);
                                commentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "评价内容不能为空");
                        }
                        break;
                }
            }
        };
    }

    /**
     * Inflates the list header and looks up the header and page views. It must run before the
     * other setup steps, which all read these fields.
     */
    private void findViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the view is later attached as a list header. Only the
        // inner header_layout is kept and added to the list.
        View headerView = inflater.inflate(R.layout.layout_header_course_comment, null, false);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        titleView = (TextView) headerView.findViewById(R.id.title);
        introView = (TextView) headerView.findViewById(R.id.introduce);
        avatarRowOne = (LinearLayout) headerView.findViewById(R.id.img_url_layout_8);
        avatarRowTwo = (LinearLayout) headerView.findViewById(R.id.img_url_layout_5);
        learnCountView = (TextView) headerView.findViewById(R.id.learn_count);
        allTab = (TextView) headerView.findViewById(R.id.comment_all);
        goodTab = (TextView) headerView.findViewById(R.id.comment_good);
        midTab = (TextView) headerView.findViewById(R.id.comment_mid);
        badTab = (TextView) headerView.findViewById(R.id.comment_bad);
        assessSortText = (TextView) headerView.findViewById(R.id.assess_sort_tv);
        starRating = (RatingBar) headerView.findViewById(R.id.star_rv);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        commentList = (ExpandableListView) findViewById(R.id.expandableListView);
        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);
        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyClearButton = (ImageButton) findViewById(R.id.reply_clear);
        replyCommitView = (TextView) findViewById(R.id.reply_commit);

        // Creates the 13 avatar slots in code with a default icon: indices 0 to 7 go into the
        // first row and 8 to 12 into the second.
        for (int i = 0; i < 13; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.mipmap.default_head_icon);
            if (i < 8) {
                avatarRowOne.addView(imageView);
            } else {
                avatarRowTwo.addView(imageView);
            }
            // Sizing is applied after addView, once the image is in its row, using values scaled
            // by LayoutUtil.
            LayoutUtil.setMarginsAndParams(imageView, LayoutUtil.scaleWidth(100), LayoutUtil.scaleWidth(100), LayoutUtil.scaleWidth(17), LayoutUtil.scaleWidth(0));
            avatarViews[i] = imageView;
        }
    }

    /**
     * Runs from onDestroy: cancels in-flight requests tagged with this fragment, drops queued
     * handler messages, and empties and releases the backing lists.
     */
    private void releaseResources() {
        // Every request in this fragment is tagged with this, so one cancel stops list loads,
        // reply refreshes and submits.
        OkHttpUtils.getInstance().cancelTag(this);

        if (handler != null) {
            // A null token removes every pending message and callback, so no queued submit runs
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (commentItems != null) {
            commentItems.clear();
            commentItems = null;
        }
        if (childComments != null) {
            childComments.clear();
            childComments = null;
        }
    }

    /**
     * Re-fetches the list after a reply is posted and replaces only the selected group's replies,
     * keeping the other groups and the scroll position.
     */
    private void refreshReplies() {
        refreshLayout.setRefreshing(true);
        PostRequest request = RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("currentPage", String.valueOf(1))
                .params("pageSize", String.valueOf(commentItems.size() + 1000))
                .params("objectType", "course")
                .params("objectId", String.valueOf(courseId))
                .params(requestParams);
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response response1) {
                Gson gson = new Gson();
                try {
                    PublicEntity publicEntity = gson.fromJson(response, PublicEntity.class);
                    if (publicEntity != null && "success".equals(publicEntity.getState())) {
                        CourseEntity courseEntity = publicEntity.getEntity();
                        if (courseEntity != null) {
                            List<CommentEntity> commentList = courseEntity.getAssessList();
                            // The group at selectedPosition is replaced only when the response has
                            // that many entries; otherwise the old replies stay.
                            if (commentList != null && commentList.size() > selectedPosition) {
                                childComments.set(selectedPosition, commentList.get(selectedPosition).getChildList());
                            }
                            // Goes back to the short three-reply view after the refresh.
                            commentItems.get(selectedPosition).showAllReplies = false;
                            commentAdapter.notifyDataSetChanged();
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

            // Runs after both success and failure, so the spinner turned on at the start is always
            // turned off.
            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        try {
            PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
            // Reload when the logged-in user changed since the comments were loaded
            if (!activity.getAuthorId().equals(UserSession.getUserId())) {
                refreshLayout.setRefreshing(true);
                loadComments(MODE_REFRESH);
            }
            // The keyboard callbacks keep the reply box visibility in step with the keyboard and
            // tell the host about each change.
            inputHelper.attach(rootLayout, replyLayout, 100, new InputHelper.KeyboardListener() {
                @Override
                public void onKeyboardHidden() {
                    InputHelper.hideKeyboard(getActivity(), replyEdit);
                    replyLayout.setVisibility(View.GONE);
                    transparentBg.setVisibility(View.GONE);
                    replyListener.onReplyBoxClosed();
                }

                @Override
                public void onKeyboardShown() {
                    replyLayout.setVisibility(View.VISIBLE);
                    transparentBg.setVisibility(View.VISIBLE);
                    replyEdit.requestFocus();
                    replyListener.onReplyBoxOpened();
                }
            });
            inputHelper.resetScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        try {
            InputHelper.hideKeyboard(getActivity(), replyEdit);
            replyLayout.setVisibility(View.GONE);
            transparentBg.setVisibility(View.GONE);
            inputHelper.unregisterLayoutListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * Lets other components post the message codes above. Returns null until onCreateViewLazy has
     * run createHandler.
     */
    public Handler getHandler() {
        return handler;
    }

    public ReplyClickListener getReplyClickListener() {
        return replyClickListener;
    }

    @Override
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_detail);
        try {
            findViews();
            initData();
            initCommentList();
            bindListeners();
            createHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the optional listener called on every group or child click from a logged-in user.
     */
    public void setReplyClickListener(ReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    /**
     * Sets up the empty-state view with an image and text. The list shows it only while it has no
     * groups.
     */
    private void showEmptyState(SwipeRefreshLayout emptyLayout) {
        emptyLayout.setVisibility(View.VISIBLE);
        ProgressView progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.visible();
        progressView.setImageBackgroundResource(R.drawable.error_no_data_assess);
        progressView.setText("暂无评论");
    }

    /**
     * Fetches one page of assessments. MODE_REFRESH resets to page 1; MODE_LOAD_MORE moves to the
     * next page, or stops the load-more indicator with no request once past the last page.
     */
    private void loadComments(final int mode) {
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            // With totalPages 3 and currentPage 3, this makes 4, which is past 3, so the indicator
            // stops and no request is sent.
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        PostRequest request = RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("objectType", "course")
                .params("objectId", String.valueOf(courseId))
                .params("scoreType", "success")
                .params(requestParams);
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response response1) {
                try {
                    // Parse or binding errors are logged only. The page number has already
                    // advanced, and handleAfter still stops the spinner.
                    handleCommentResponse(response, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                if (mode == MODE_LOAD_MORE) {
                    // Rolls the page number back after a failed load-more, so the next attempt
                    // asks for the same page again.
                    currentPage--;
                }
            }

            // Stops whichever indicator this mode turned on, after both success and failure.
            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                if (mode == MODE_REFRESH) {
                    refreshLayout.setRefreshing(false);
                } else if (mode == MODE_LOAD_MORE) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Parses the list response. Only a "success" state with a non-null entity updates paging, rows
     * and counts; any other response is ignored without a message.
     */
    private void handleCommentResponse(String response, int mode) {
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(response, PublicEntity.class);
        if (publicEntity != null) {
            if ("success".equals(publicEntity.getState())) {
                CourseEntity courseEntity = publicEntity.getEntity();
                if (courseEntity != null) {
                    CoursePageEntity pageEntity = courseEntity.getPage();
                    if (pageEntity != null) {
                        totalPages = pageEntity.getTotalPageSize();
                        // A server total of 0 pages, for an empty filter, is stored as 1, so
                        // load-more on page 1 goes to 2 and stops.
                        if (totalPages < 1) {
                            totalPages = 1;
                        }
                    }
                    appendComments(courseEntity, mode);
                    showCommentCounts(courseEntity);
                }
            }
        }
    }

    /**
     * Turns the server's assessments into rows. Each one adds a CommentItem and its child list at
     * the same index, so the two lists stay aligned.
     */
    private void appendComments(CourseEntity data, int mode) {
        List<CommentEntity> assessList = data.getAssessList();
        if (mode == MODE_REFRESH) {
            // A refresh replaces the contents while keeping the same list objects, because the
            // adapter holds these references.
            commentItems.clear();
            childComments.clear();
        }
        if (assessList != null && assessList.size() > 0) {
            for (int i = 0; i < assessList.size(); i++) {
                CommentItem commentItem = new CommentItem();
                commentItem.comment = assessList.get(i);
                commentItems.add(commentItem);
                // The child list may be null; getChildrenCount treats that as no replies.
                childComments.add(assessList.get(i).getChildList());
            }
        }
        commentAdapter.notifyDataSetChanged();
        // Only refreshes move the scroll position; load-more keeps the user's place.
        if (mode == MODE_REFRESH) {
            // After a new assessment or a tab change, scroll to the first comment below the header
            if (scrollMode == 0) {
                scrollMode = -1;
                // Position 1 is the first group after the header; the top offset is a scaled
                // layout value.
                commentList.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
            } else if (scrollMode == -100) {
                scrollMode = -1;
                commentList.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
            } else {
                // With no pending scroll request, a refresh goes back to the header.
                commentList.setSelection(0);
            }
        }
    }

    /**
     * Labels each filter tab with its count and shows the average score from the same response.
     */
    private void showCommentCounts(CourseEntity data) {
        CourseCommentCountEntity commentCountEntity = data.getUserAssessCount();
        if (commentCountEntity != null) {
            allTab.setText(String.valueOf("全部(" + commentCountEntity.getTotal() + ")"));
            goodTab.setText(String.valueOf("好评(" + commentCountEntity.getGood() + ")"));
            midTab.setText(String.valueOf("中评(" + commentCountEntity.getMiddle() + ")"));
            badTab.setText(String.valueOf("差评(" + commentCountEntity.getBad() + ")"));
            totalCount = commentCountEntity.getTotal();
            goodCount = commentCountEntity.getGood();
            middleCount = commentCountEntity.getMiddle();
            badCount = commentCountEntity.getBad();
        }
        // Guarded because the counts entity may be missing; the score display then keeps its
        // previous value.
        try {
            assessSortText.setText("评分：" + FormatUtils.formatDecimalFloat(commentCountEntity.getGdu()));
            starRating.setRating(commentCountEntity.getGdu());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an assessment or reply. Optional fields are sent only when nonzero, so a top-level
     * assessment goes out without parentId and replyUserId. On success, isAssess chooses between a
     * full reload and refreshReplies.
     */
    private void submitComment(CommentEntity courseCommentEntity, View view, final boolean isAssess) {
        refreshLayout.setRefreshing(true);
        NSHttpParams params = new NSHttpParams();
        params.put("objectType", String.valueOf(courseCommentEntity.getObjectType()));
        params.put("objectId", String.valueOf(courseCommentEntity.getObjectId()));
        // 0 means "not set", so objectSubId, parentId and replyUserId are sent only when they have
        // a real value.
        if (courseCommentEntity.getObjectSubId() != 0) {
            params.put("objectSubId", String.valueOf(courseCommentEntity.getObjectSubId()));
        }
        params.put("userId", String.valueOf(courseCommentEntity.getUserId()));
        if (courseCommentEntity.getParentId() != 0) {
            params.put("parentId", String.valueOf(courseCommentEntity.getParentId()));
        }
        if (courseCommentEntity.getReplyUserId() != 0) {
            params.put("replyUserId", String.valueOf(courseCommentEntity.getReplyUserId()));
        }
        params.put("assessScore", String.valueOf(courseCommentEntity.getAssessScore()));
        params.put("content", String.valueOf(courseCommentEntity.getContent()));
        PostRequest request = RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(this)
                .params(NSHttpParams.toSign(getActivity(), params));
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response response1) {
                Gson gson = new Gson();
                try {
                    PublicEntity publicEntity = gson.fromJson(response, PublicEntity.class);
                    if (publicEntity != null && "success".equals(publicEntity.getState())) {
                        // The input is cleared only after the server accepts the post, so failed
                        // text stays for another try.
                        replyEdit.setText("");
                        ToastUtil.showToast(getActivity(), "评论成功");
                        if (isAssess) {
                            refreshLayout.setRefreshing(true);
                            loadComments(MODE_REFRESH);
                            // Setting this after starting the load still works, because the
                            // response arrives later and appendComments reads it then, scrolling
                            // to the new first comment.
                            scrollMode = 0;
                        } else {
                            // A reply refreshes only the selected group's children.
                            refreshReplies();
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
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                // Runs after both success and failure, so the spinner turned on at the start of
                // submitComment is always turned off.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Told which row view and nickname a reply is being written for.
     */
    public interface ReplyClickListener {
        void onReplyClick(View view, String replyName);
    }

    /**
     * Implemented by the host activity, which onAttach enforces; called when the keyboard watcher
     * shows or hides the reply box.
     */
    public interface OnReplyCommentListener {
        void onReplyBoxOpened();
        void onReplyBoxClosed();
    }

    /**
     * Binds groups from items and children from replies. Both are the fragment's own lists, so
     * changes there show up after notifyDataSetChanged.
     */
    class CommentExpandableAdapter extends BaseExpandableListAdapter {
        final PolyvCourseAssessFragment fragment = PolyvCourseAssessFragment.this;
        private Context context;
        private List<CommentItem> items;
        private List<List<CommentEntity>> replies;
        private ExpandableListView listView;

        public CommentExpandableAdapter(Context context, ExpandableListView listView, List<CommentItem> items, List<List<CommentEntity>> replies) {
            this.context = context;
            this.listView = listView;
            this.items = items;
            this.replies = replies;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the full child list, including replies beyond the three shown while collapsed.
            return replies.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                ChildViewHolder holder;
                if (convertView == null) {
                    holder = new ChildViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_course_comment, null);
                    findChildViews(groupPosition, childPosition, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ChildViewHolder) convertView.getTag();
                }
                bindChildView(groupPosition, childPosition, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (replies != null && replies.size() > groupPosition && replies.get(groupPosition) != null) {
                if (items.get(groupPosition).showAllReplies) {
                    return replies.get(groupPosition).size();
                } else {
                    if (replies.get(groupPosition).size() > 3) {
                        return 3;
                    } else {
                        return replies.get(groupPosition).size();
                    }
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Returns 0 once releaseResources has nulled the lists.
            return items != null ? items.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                GroupViewHolder holder;
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course_comment, null);
                    findGroupViews(groupPosition, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                bindGroupView(groupPosition, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Fills a group row and sets the group's expanded state from its CommentItem. A click on
         * the row opens the reply box aimed at this assessment.
         */
        private void bindGroupView(final int groupPosition, View convertView, final GroupViewHolder holder) {
            // The first group has no top padding or divider, so it sits right under the header.
            if (groupPosition == 0) {
                holder.topPadding.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topPadding.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            // Expand or collapse is applied only when there are children to show, using the
            // expanded flag that the submit paths set to true.
            if (getChildrenCount(groupPosition) > 0) {
                if (items.get(groupPosition).expanded) {
                    listView.expandGroup(groupPosition);
                } else {
                    listView.collapseGroup(groupPosition);
                }
            }
            final CommentEntity entity = items.get(groupPosition).comment;
            // Anonymous assessments show the default icon and a fixed name instead of the
            // author's.
            if (entity.getIsanonymous() == 1) {
                holder.avatarView.setImageResource(R.mipmap.default_head_icon);
                holder.nameView.setText("匿名");
            } else {
                ImageLoader.loadImage(context, entity.getAvatar(),holder.avatarView);
                if (!TextUtils.isEmpty(entity.getNickname())) {
                    holder.nameView.setText(entity.getNickname());
                }
            }
            int level = entity.getLevel();
            // Levels are 1-based: level 2 uses LEVEL_ICONS[1]. A level of 0 or above the
            // LEVEL_NAMES length hides the flag.
            if (level > 0 && level <= AppConstants.LEVEL_NAMES.length) {
                holder.levelFlagView.setVisibility(View.VISIBLE);
                holder.levelFlagView.setBackgroundResource(AppConstants.LEVEL_ICONS[level - 1]);
            } else {
                holder.levelFlagView.setVisibility(View.GONE);
            }
            holder.contentView.setText(entity.getContent());
            holder.timeView.setText(entity.getCreateDateStr());

            holder.praiseUpCount.setText(String.valueOf(entity.getUpCount()));
            if (entity.getUp() == 1L) {
                holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
            } else {
                holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up);
            }
            // Shows the full reply count, even when only three replies are visible.
            holder.replyCount.setText(String.valueOf(replies.get(groupPosition) != null ? replies.get(groupPosition).size() : 0));
            if (entity.getUserReviewed() == 1) {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel_sel);
            } else {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel);
            }
            // The type icon is hidden; only the star rating stays visible.
            holder.commentTypeIcon.setVisibility(View.GONE);
            holder.starRating.setVisibility(View.VISIBLE);
            holder.starRating.setRating(entity.getAssessScore());
            if (entity.getAssessScore() == 1) {
               holder.commentTypeIcon.setBackgroundResource(R.drawable.x_course_comment_good_sel);
            }
            if (entity.getAssessScore() == 0) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.x_course_comment_mid_sel);
            }
            if (entity.getAssessScore() == -1) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.x_course_comment_bad_sel);
            }

            holder.praiseUpLayout.setOnClickListener(new PraiseClickListener(this, holder, entity));
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user id of "0" means not logged in. The dialog offers login instead of
                    // opening the reply box.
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
                        return;
                    } else {
                        // Records this group as the reply target. replyUserId 0 means a reply to
                        // the assessment itself, so submitComment leaves that field out.
                        selectedPosition = groupPosition;
                        items.get(selectedPosition).parentId = entity.getId();
                        items.get(selectedPosition).replyUserId = 0L;

                        String nickName = "";
                        if (!TextUtils.isEmpty(entity.getNickname())) {
                            nickName = entity.getNickname();
                        }
                        // With a nickname "Ann" the hint is the prefix, then "Ann", then " : ".
                        // With no nickname, only the prefix and separator remain.
                        items.get(selectedPosition).replyHint = REPLY_PREFIX + nickName + REPLY_SEPARATOR;

                        if (replyClickListener != null) {
                            replyClickListener.onReplyClick(holder.groupLayout, nickName);
                        }

                        transparentBg.setVisibility(View.VISIBLE);
                        replyLayout.setVisibility(View.VISIBLE);
                        InputHelper.showKeyboard(getActivity(), replyEdit);
                        replyEdit.setHint(items.get(groupPosition).replyHint);
                        replyEdit.setText("");
                        // Redraws the list so the new selection state is used on the next bind.
                        CommentExpandableAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Looks up each view a group row binds, once per inflated view; the holder is then stored
         * as the view's tag.
         */
        private void findGroupViews(int groupPosition, View convertView, GroupViewHolder holder) {
            holder.topPadding = convertView.findViewById(R.id.top_padding);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.levelFlagView = (ImageView) convertView.findViewById(R.id.user_level_flag_v);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.group_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);

            holder.commentTypeIcon = (ImageView) convertView.findViewById(R.id.comment_type_icon);
            holder.starRating = (RatingBar) convertView.findViewById(R.id.star_rv);
            holder.praiseUpLayout = (LinearLayout) convertView.findViewById(R.id.praise_up_layout);
            holder.praiseUpCount = (TextView) convertView.findViewById(R.id.praise_up_count);
            holder.praiseUpIcon = (ImageView) convertView.findViewById(R.id.praise_up_icon);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);
            holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
        }

        /**
         * Same lookup for a child row. leftLine and rightLine are stored but not changed in
         * bindChildView.
         */
        private void findChildViews(int groupPosition, int childPosition, View convertView, ChildViewHolder holder) {
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.levelFlagView = (ImageView) convertView.findViewById(R.id.user_level_flag_v);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            holder.showMoreView = (TextView) convertView.findViewById(R.id.show_more);
            holder.firstCommentBg = convertView.findViewById(R.id.first_comment_bg);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.leftLine = convertView.findViewById(R.id.left_line);
            holder.rightLine = convertView.findViewById(R.id.right_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
        }

        /**
         * Fills a reply row. Its decorations depend on where the row falls in the visible
         * children, and a click opens the reply box aimed at this reply's author.
         */
        private void bindChildView(final int groupPosition, final int childPosition, View convertView, final ChildViewHolder holder) {
            // The "show more/less" link appears only on the last visible child of a group with
            // more than three replies. Collapsed with 5 replies, child 2 shows it; expanded, child
            // 4 does.
            if (childPosition == getChildrenCount(groupPosition) - 1 && replies.get(groupPosition) != null && replies.get(groupPosition).size() > 3) {
                holder.showMoreView.setVisibility(View.VISIBLE);
            } else {
                holder.showMoreView.setVisibility(View.GONE);
            }
            // The label is set even when the link is hidden, so a reused view shows the right text
            // when it appears again.
            if (items.get(groupPosition).showAllReplies) {
                holder.showMoreView.setText("收起全部回复");
            } else {
                holder.showMoreView.setText("查看全部" + replies.get(groupPosition).size() + "条回复");
            }
            if (childPosition == 0) {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
            }
            // The last visible child closes the group's box. Its divider is hidden when the
            // show-more link follows, meaning more than three replies.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
                if (replies.get(groupPosition).size() > 3) {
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

            final CommentEntity entity = replies.get(groupPosition).get(childPosition);
            ImageLoader.loadImage(context, entity.getAvatar(),holder.avatarView);
            int level = entity.getLevel();
            if (level > 0 && level <= AppConstants.LEVEL_NAMES.length) {
                holder.levelFlagView.setVisibility(View.VISIBLE);
                holder.levelFlagView.setBackgroundResource(AppConstants.LEVEL_ICONS[level - 1]);
            } else {
                holder.levelFlagView.setVisibility(View.GONE);
            }
            holder.nameView.setText(entity.getNickname());
            if (!TextUtils.isEmpty(entity.getReplyNickName())) {
                // Example: a reply to "Ann" with content "ok" shows prefix + "Ann" + " : ok", and
                // the span from 3 to 3 + 3 = 6 colors "Ann".
                holder.contentView.setText(REPLY_PREFIX + entity.getReplyNickName() + REPLY_SEPARATOR + entity.getContent());
                InputHelper.highlightSpan(holder.contentView, highlightColor, 3, entity.getReplyNickName().length() + 3);
            } else {
                holder.contentView.setText(entity.getContent());
            }
            holder.timeView.setText(entity.getCreateDateStr());
            holder.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches between the first three replies and all replies.
                    // notifyDataSetChanged makes getChildrenCount return the new count.
                    if (items.get(groupPosition).showAllReplies) {
                        items.get(groupPosition).showAllReplies = false;
                        holder.showMoreView.setText("查看全部" + replies.get(groupPosition).size() + "条回复");
                    } else {
                        items.get(groupPosition).showAllReplies = true;
                        holder.showMoreView.setText("收起全部回复");
                    }
                    notifyDataSetChanged();
                }
            });
            holder.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same login check as the group row.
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
                        return;
                    } else {
                        selectedPosition = groupPosition;
                        // Unlike a group click, the parent is this reply's id and replyUserId is
                        // the reply's author, so submitComment sends both.
                        items.get(selectedPosition).parentId = entity.getId();
                        items.get(selectedPosition).replyUserId = entity.getUserId();

                        String nickName = "";
                        if (!TextUtils.isEmpty(entity.getNickname())) {
                            nickName = entity.getNickname();
                        }
                        items.get(selectedPosition).replyHint = REPLY_PREFIX + nickName + REPLY_SEPARATOR;
                        // The listener gets this child row and the nickname being replied to.
                        if (replyClickListener != null) {
                            replyClickListener.onReplyClick(holder.childLayout, nickName);
                        }
                        transparentBg.setVisibility(View.VISIBLE);
                        replyLayout.setVisibility(View.VISIBLE);
                        InputHelper.showKeyboard(getActivity(), replyEdit);
                        replyEdit.setHint(items.get(groupPosition).replyHint);
                        replyEdit.setText("");
                        CommentExpandableAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ChildViewHolder {
            ImageView avatarView;
            public ImageView levelFlagView;
            LinearLayout childLayout;
            TextView nameView;
            TextView contentView;
            TextView timeView;
            View bottomDivider;
            TextView showMoreView;
            View firstCommentBg;
            View topLine;
            View leftLine;
            View rightLine;
            View bottomLine;
            View bottomPadding;
        }

        class GroupViewHolder {
            View topPadding;
            View topDivider;
            ImageView avatarView;
            ImageView levelFlagView;
            LinearLayout groupLayout;
            TextView nameView;
            TextView contentView;
            TextView timeView;
            ImageView commentTypeIcon;
            RatingBar starRating;
            LinearLayout praiseUpLayout;
            TextView praiseUpCount;
            ImageView praiseUpIcon;
            LinearLayout replyLayout;
            TextView replyCount;
            ImageView replyIcon;
            View bottomPadding;
            View bottomDivider;
        }
    }

    /**
     * Per-group UI state kept next to the server entity. parentId, replyUserId and replyHint are
     * written by row clicks and read by the submit paths; expanded and showAllReplies control what
     * the adapter shows.
     */
    class CommentItem {
        public CommentEntity comment;
        public Long parentId = 0L, replyUserId = 0L;
        /**
         * New groups start expanded, so their first replies show as soon as they are bound.
         */
        public Boolean expanded = true;
        public boolean showAllReplies = false;
        public String replyHint = "";
    }
}
