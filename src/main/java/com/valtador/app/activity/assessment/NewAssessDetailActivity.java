/*
 * Shows the detail page for one quiz: a list header with the quiz's image, title, view count,
 * description, question count, access buttons and up to 13 participant avatars, followed by an
 * expandable list of top-level comments and their replies. onCreate builds views, lists, adapter
 * and handler, then a posted task loads the detail (loadAssessDetail, parseDetail, bindDetail) and
 * the first comment page (loadComments, parseComments, bindCommentList). The hasAccess flag
 * decides whether the enter button opens the quiz or the pay screen; bindDetail, checkCouldPay and
 * onActivityResult set it. The activity and CommentListAdapter share the same groups and
 * childComments lists, so mutating them and calling notifyDataSetChanged redraws the list. Posting
 * goes through postComment and then reloads either the first page or only the selected group's
 * replies.
 */
package com.valtador.app.activity.assessment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.BangCardActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.assess.AssessDetailEntity;
import com.valtador.app.bean.assess.AssessHistoryEntity;
import com.valtador.app.bean.assess.TotalEntity;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.common.pay.ResPowerCheck;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.pay.NewPayActivity;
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
 * Activity：测评详情
 */
public class NewAssessDetailActivity extends GdhBaseActivity {

    /**
     * Holds avatar views 8 to 12 of userAvatars; findViews adds them here after the top row is
     * full.
     */
    private LinearLayout avatarLayoutBottom;
    /**
     * Shows "等N人测过", where bindDetail colors the N part with the theme color through a span.
     */
    private TextView learnCountView;

    /**
     * UI state for one top-level comment; groups holds one of these per comment, at the same index
     * as that comment's reply list in childComments.
     */
    class CommentGroup {
        public CommentEntity comment;
        /**
         * Read by bindGroupView on every bind to expand or collapse the group; the reply submit
         * path sets it to true before posting so the new reply is visible.
         */
        public Boolean expanded = true;         // 是否展开
        /**
         * When false, getChildrenCount caps the visible replies at 3; toggled by the show-more row
         * in bindChildView and reset to false by reloadComments.
         */
        public boolean showAllReplies = false;  // 是否显示全部回复
        /**
         * Built as REPLY_PREFIX + nickname + REPLY_SEPARATOR when a comment or reply is tapped,
         * and shown as the input hint.
         */
        public String replyHint = "";           // 回复提示
        /**
         * Id of the tapped comment or reply; becomes parentId of the reply posted from the input
         * box.
         */
        public Long replyToId = 0L;             // 被回复者id
        /**
         * Becomes replyUserId of the posted reply: 0 when the top-level comment itself was tapped,
         * the reply author's user id when a reply was tapped.
         */
        public Long replyToUserId = 0L;         // 被回复者user id
    }

    /**
     * Participant entries from the detail response; only the first userAvatars.length of them get
     * an avatar loaded.
     */
    private List<AssessHistoryEntity> userList;
    private List<CommentGroup> groups;
    /**
     * childComments.get(i) is the reply list of groups.get(i); an entry can be null when the
     * server sends no child list, which getChildrenCount treats as zero replies.
     */
    private List<List<CommentEntity>> childComments;
    /**
     * Replaced by bindDetail with the response's quiz description; the enter and share click
     * handlers read name, price, id, logo and page URL from it.
     */
    private AssessDetailEntity assessDetail;
    private CommentListAdapter adapter;                       // List Item View 适配器
    /**
     * Handled by the handler from initHandler: msg.arg1 becomes the assess score and msg.obj the
     * content of a new top-level comment; other code reaches the handler through getHandler.
     */
    public static final int MSG_SEND_COMMENT = 1001;          // 发送评论
    /**
     * Hides the keyboard and the dimming background when posted to the handler.
     */
    public static final int MSG_HIDE_KEYBOARD = 1002;         // 隐藏键盘
    private Handler handler;
    private ImageView headerImage;

    /**
     * REFRESH resets to page 1 and clears the lists before binding; LOAD_MORE advances one page
     * and appends; any other mode refetches the current page without clearing.
     */
    private static final int MODE_REFRESH = 1;                // 下拉刷新
    private static final int MODE_LOAD_MORE = 2;              // 加载更多
    private static final int MODE_RELOAD = 3;                 // 重新加载

    private static final String NAME_SEPARATOR = ": ";           // 姓名分隔符
    /**
     * Its length is the start of the highlighted nickname in reply rows; with this 3-character
     * prefix a nickname of length 4 is colored over characters 3 to 7.
     */
    private static final String REPLY_PREFIX = "回复 ";           // 回复前缀
    /**
     * Used only in the input hint; reply rows build their text with a literal " : " of the same
     * form.
     */
    private static final String REPLY_SEPARATOR = " : ";         // 回复分隔符

    //region 控件定义
    private LinearLayout backLayout;                  // 返回按钮-标题栏

    /**
     * Passed to InputHelper, which watches this layout to detect the soft keyboard opening and
     * closing.
     */
    private LinearLayout rootLayout;                  // 根Layout，用来判断键盘变化

    /**
     * Covers the page while the detail loads: loading layout on request, gone on a parsed success,
     * error image and text on failure.
     */
    private ProgressView progressView;                // 状态显示View

    /**
     * Pull-down calls loadComments(MODE_REFRESH) and pull-up calls loadComments(MODE_LOAD_MORE);
     * its spinner is also shown while a comment is being posted.
     */
    private RefreshLayout refreshLayout;              // 刷新Layout容器

    /**
     * Flat position 0 is the header view added in initListView, so the first comment group sits at
     * position 1.
     */
    private ExpandableListView listView;              // 可折叠ListView

    /**
     * Visible only while a comment or reply is being composed; touching it dismisses the keyboard
     * and resets the reply target.
     */
    private ImageButton transparentBg;                // 当点击评论、回复时用来将背景变暗
    /**
     * Inflated separately in findViews and added as the list header, so the whole header scrolls
     * with the comments.
     */
    private LinearLayout headerLayout;

    private LinearLayout backButton;
    private TextView titleView;
    private TextView skimCountView;
    private TextView introduceView;
    private TextView quizNumberView;
    private TextView enterQuizButton;
    private LinearLayout shareLayout;
    /**
     * bindCardSpace and bindCardLayout are always switched together: when the user has access the
     * spacer shows and the bind-card row hides, and the reverse when access is still needed.
     */
    private View bindCardSpace;
    private LinearLayout bindCardLayout;
    private LinearLayout bindCardButton;
    private LinearLayout avatarLayoutTop;
    private TextView assessCountView;

    /**
     * Passed to keyboardHelper together with rootLayout so the reply bar can follow the keyboard.
     */
    private RelativeLayout replyLayout;               // 底部回复布局
    private EditText replyEdit;                       // 回复输入框
    private ImageButton replyClear;                   // 清除按钮
    private TextView replyCommit;                     // 提交按钮
    //endregion

    private final int themeColor = Color.parseColor("#3272F1");

    /**
     * Local copy of the comment count; postComment adds one on each successful post so the header
     * label updates without reloading the detail.
     */
    private int assessCount = 0;

    /**
     * 1-based page of the comment list last requested; loadComments changes it before sending and
     * handleFailure rolls back a failed load-more.
     */
    private int currentPage = 1;                                  // 当前页数
    private int pageSize = 20;                                    // 每页数量
    /**
     * Taken from the page entity of each comment response and clamped to at least 1, so load-more
     * stops once currentPage passes it.
     */
    private int totalPages = 1;                                   // 总页数
    /**
     * Index into groups of the comment whose row or reply was tapped last; the reply submit path
     * and reloadComments both work on this group.
     */
    private int selectedGroup = 0;                                // 当前选中行
    /**
     * -1 sends a new top-level comment from the input box; a tap on a comment or reply sets the
     * group index, and hiding the keyboard sets it back to -1.
     */
    private int replyTargetIndex = -1;                            // -1:回复本文, >=０：回复某条评论
    /**
     * Thirteen views, the same number the detail request asks for with count=13; indices 0 to 7 go
     * in the top row and 8 to 12 in the bottom row.
     */
    private ImageView[] userAvatars = new ImageView[13];
    /**
     * Quiz id string from the launching intent; it is sent as a request parameter and parsed with
     * Long.parseLong when comments are built.
     */
    private String assessId = "";

    private InputHelper keyboardHelper = new InputHelper();       // 键盘帮助类
    /**
     * postComment sets 0 after a top-level post so the next refresh scrolls to the first comment;
     * bindCommentList treats 0 and -100 alike, resets to -1, and with -1 scrolls to the top of the
     * list.
     */
    private int pendingScrollState = -1;                          // 滚动状态

    /**
     * Request codes for the pay screen, the quiz screen and the card-binding screen, matched in
     * onActivityResult.
     */
    private static final int REQUEST_PAY = 110;
    private static final int REQUEST_START_QUIZ = 111;
    private static final int REQUEST_BIND_CARD = 112;

    /**
     * User id the page was last loaded for; "0" is the value every login check here treats as not
     * logged in, and onStart reloads when the session id no longer matches.
     */
    private String lastUserId = "0";
    /**
     * True when entering the quiz is allowed without paying; the enter button reads it on each
     * click.
     */
    private boolean hasAccess = false;

    /**
     * Forwards every result to the share SDK first so share callbacks still arrive, then switches
     * the header to the access state for a successful pay, quiz or card-binding result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK from the quiz request the header is moved to the access state, with the
        // same view changes as a successful payment.
        if (requestCode == REQUEST_START_QUIZ) {
            if (resultCode == RESULT_OK) {
                hasAccess = true;
                bindCardSpace.setVisibility(View.VISIBLE);
                bindCardLayout.setVisibility(View.GONE);
                enterQuizButton.setText("开始测评");
            }
        }

        // A non-OK pay result only shows a payment-failed toast and leaves hasAccess unchanged.
        if (requestCode == REQUEST_PAY) {
            if (resultCode == RESULT_OK) {
                hasAccess = true;
                bindCardSpace.setVisibility(View.VISIBLE);
                bindCardLayout.setVisibility(View.GONE);
                enterQuizButton.setText("开始测评");
            } else {
                ToastUtil.showToast(this, "支付失败");
            }
        }

        if (requestCode == REQUEST_BIND_CARD) {
            // Asks the server again for access on any card-binding result, even a cancelled one,
            // so a card bound without an OK result can still unlock the quiz.
            checkCouldPay();
            if (resultCode == RESULT_OK) {
                hasAccess = true;
                bindCardSpace.setVisibility(View.VISIBLE);
                bindCardLayout.setVisibility(View.GONE);
                enterQuizButton.setText("开始测评");
            }
        }
    }

    /**
     * Builds the page in a fixed order: views first, then lists, adapter and handler; any
     * exception is printed and the page stays as far as it got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_detail_new);

        try {
            // initData must run before initListView because the adapter keeps references to the
            // groups and childComments lists that initData creates; bindListeners needs the views
            // from findViews.
            findViews();
            initData();
            initListView();
            bindListeners();
            initHandler();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's pending requests and handler messages so no callback touches the
        // views after destruction.
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the detail and the first comment page only when the session user differs from
     * lastUserId, for example after logging in from one of the login prompts; on the first start
     * the ids match because initData just copied the session id.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!lastUserId.equals(UserSession.getUserId())) {
                loadAssessDetail();
                refreshLayout.setRefreshing(true);
                loadComments(MODE_REFRESH);
            }

            // The keyboard listener is attached on every start and removed in onStop, so it is
            // never registered twice.
            keyboardHelper.attach(rootLayout, replyLayout, new InputHelper.KeyboardListener() {
                @Override
                public void onKeyboardHidden() {
                    // Keyboard closed by any means: undim the background, restore the default hint
                    // when nothing was typed, and drop the reply target so the next submit is a
                    // top-level comment.
                    InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);

                    transparentBg.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(replyEdit.getText().toString())) {
                        replyEdit.setHint("发表评论…");
                    }
                    replyEdit.clearFocus();

                    replyTargetIndex = -1;
                }

                @Override
                public void onKeyboardShown() {
                    transparentBg.setVisibility(View.VISIBLE);
                    replyEdit.requestFocus();
                }
            });

            // Resets the scroll offset InputHelper applies to follow the keyboard, so returning to
            // the page starts without it.
            keyboardHelper.resetScroll();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the keyboard and undims the background before leaving, then stops listening for
     * layout changes until the next onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
            transparentBg.setVisibility(View.GONE);
            keyboardHelper.unregisterLayoutListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the quiz id that the launching screen passed under the key "assessId".
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        assessId = intent.getStringExtra("assessId");
    }

    /**
     * The header is added before setAdapter, which ListView requires on older Android versions;
     * the bottom load-more layout starts hidden.
     */
    private void initListView() {
        listView.addHeaderView(headerLayout);
        adapter = new CommentListAdapter(this, listView, groups, childComments);
        listView.setAdapter(adapter);
        refreshLayout.showBottomLayout(false);

        // Posting with zero delay defers the first load until after onCreate returns, so it runs
        // once the views are attached.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAssessDetail();
                refreshLayout.setRefreshing(true);
                loadComments(MODE_REFRESH);
            }
        }, 0);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {

        // 标题返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            @Override
            public void onClick(View v) {
                InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
                finish();
            }
        });

        // Three outcomes: a logged-out user gets a login prompt, a user with access opens the quiz
        // screen with id, type and title, and any other user goes to the pay screen.
        enterQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login prompt is built with a "go to login" button that opens LoginActivity,
                // and the click handler returns without opening anything else.
                if ("0".equals(UserSession.getUserId())) {
                    DialogView dialog = new DialogView(NewAssessDetailActivity.this);
                    dialog.setTitle("您还未登录，请登录后再评论");
                    dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    dialog.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(NewAssessDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }

                // hasAccess is true for free quizzes, for paid ones the server reports as
                // available, and after a successful pay, quiz or bind-card result.
                if (hasAccess) {
                    Intent intent = new Intent(NewAssessDetailActivity.this, AssessContentActivity.class);
                    intent.putExtra("assessId", assessId);
                    intent.putExtra("assessType", assessDetail.getQuizTypeId());
                    intent.putExtra("assessTitle", assessDetail.getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewAssessDetailActivity.this, NewPayActivity.class);
                    PayParams params = new PayParams();
                    // Goods name and detail are both the quiz name cut to at most 40 characters by
                    // InputHelper.safeSubstring.
                    params.setGoodsName(InputHelper.safeSubstring(assessDetail.getName(), 0, 40));
                    params.setGoodsDetail(InputHelper.safeSubstring(assessDetail.getName(), 0, 40));
                    params.setGoodsPicUrl(assessDetail.getMobileLogo());
                    params.setGoodsPrice(String.valueOf(assessDetail.getLastPrice()));
                    params.setGoodsId(String.valueOf(assessDetail.getId()));
                    // Payment-notification endpoint that the pay screen passes on with the order.
                    params.setWxCallBackUrl("https://www.learnapp.example/app/order/course/wxpaynotify");
                    params.setGoodsType(Objective.quiz.toString());
                    params.setOrderType(OrderType.pay);
                    intent.putExtra("bean", params);
                    // Started for a result so onActivityResult can unlock the quiz when payment
                    // succeeds.
                    NewAssessDetailActivity.this.startActivityForResult(intent, REQUEST_PAY);
                }
            }
        });

        // Shares the quiz page as a web link: title built from the quiz name, thumbnail from a
        // fixed host followed by the logo path, description made of the quiz text followed by the
        // page URL.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMWeb web = new UMWeb(assessDetail.getPcUrl());
                web.setTitle("我正在做" + assessDetail.getName() + "测评, 你也来测测吧！");
                web.setThumb(new UMImage(NewAssessDetailActivity.this, "https://static.learnapp.example" + assessDetail.getLogo()));
                web.setDescription(assessDetail.getDesc() + assessDetail.getPcUrl());

                new ShareAction(NewAssessDetailActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                            }

                            // Share errors are only logged, and only when a Throwable is supplied;
                            // success and cancel give the user no message.
                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                if (throwable != null) {
                                    ToastUtil.logDebug("onError=" + throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ToastUtil.logDebug("onCancel");
                            }
                        }).open();
            }
        });

        // Logged-out users get the same login prompt; otherwise the card-binding screen starts for
        // a result so access can be re-checked when it returns.
        bindCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(UserSession.getUserId())) {
                    DialogView dialog = new DialogView(NewAssessDetailActivity.this);
                    dialog.setTitle("您还未登录，请登录后再绑定学习卡");
                    dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    dialog.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(NewAssessDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }

                Intent intent = new Intent(NewAssessDetailActivity.this, BangCardActivity.class);
                NewAssessDetailActivity.this.startActivityForResult(intent, REQUEST_BIND_CARD);
            }
        });

        // 点击透明背景，隐藏键盘
        transparentBg.setOnTouchListener(new View.OnTouchListener() {
            // Performs the same reset as the keyboard-hidden callback, and returns false so the
            // touch is not consumed.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // 隐藏键盘
                InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
                transparentBg.setVisibility(View.GONE);
                if (TextUtils.isEmpty(replyEdit.getText().toString())) {
                    replyEdit.setHint("发表评论…");
                }
                replyEdit.clearFocus();

                // Drops any reply target so the next submit posts a top-level comment.
                replyTargetIndex = -1;
                return false;
            }
        });

        // 刷新Layout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-down reloads only the comments; the quiz detail in the header stays as it was.
            @Override
            public void onRefresh() {
                loadComments(MODE_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadComments(MODE_LOAD_MORE);
            }
        });

        // Group点击事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning false leaves the list's default group click handling in place.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        // 提交回复
        replyCommit.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: empty input, then hide the keyboard, then login, then length;
            // only input that passes all of them is posted.
            @Override
            public void onClick(View v) {

                if (InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    ToastUtil.showToast(NewAssessDetailActivity.this, "评价内容不能为空");
                    return;
                }

                // 隐藏键盘

                InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
                transparentBg.setVisibility(View.GONE);

                // 判断登录
                if ("0".equals(UserSession.getUserId())) {
                    DialogView dialog = new DialogView(NewAssessDetailActivity.this);
                    dialog.setTitle("您还未登录，请登录后再评论");
                    dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {

                        }
                    });
                    dialog.setRightButton("去登录", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            Intent intent = new Intent(NewAssessDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }

                // 检查长度是否合法
                if (StringUtils.safeLength(replyEdit.getText().toString().trim()) < 5) {
                    // The length check uses the trimmed text, so "abcd  " counts as 4 characters
                    // and is rejected.
                    ToastUtil.showToast(context, "您发表的评价不足5个字~");
                    return;
                }

                // replyTargetIndex -1 posts a top-level comment with parentId 0 and replyUserId 0;
                // any other value posts a reply to the selected group.
                if (replyTargetIndex == -1) {  // 评论本文
                    try {
                        CommentEntity comment = new CommentEntity();
                        comment.setObjectType("quiz");
                        // Long.parseLong throws on a missing or non-numeric quiz or user id, and
                        // the catch then drops the post with only a stack trace.
                        comment.setObjectId(Long.parseLong(assessId));
                        comment.setParentId(0L);
                        comment.setReplyUserId(0L);
                        comment.setUserId(Long.parseLong(UserSession.getUserId()));
                        comment.setAssessScore(0);
                        comment.setContent(InputHelper.getRawText(replyEdit));
                        postComment(comment, replyCommit, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // With no groups loaded there is nothing to reply to, so the submit does
                    // nothing.
                    if (groups == null || groups.size() <= 0) {
                        return;
                    }

                    CommentEntity comment = new CommentEntity();
                    comment.setObjectType("quiz");
                    comment.setObjectId(Long.parseLong(assessId));
                    // The parent and reply user come from the tap that opened the input: a tapped
                    // comment gives its own id and user 0, a tapped reply gives that reply's id
                    // and its author.
                    comment.setParentId(groups.get(selectedGroup).replyToId);
                    comment.setReplyUserId(groups.get(selectedGroup).replyToUserId);
                    comment.setUserId(Long.parseLong(UserSession.getUserId()));
                    comment.setAssessScore(0);
                    comment.setContent(InputHelper.getRawText(replyEdit));
                    // Forces the group open so the new reply is visible once reloadComments
                    // refreshes its children.
                    groups.get(selectedGroup).expanded = true;
                    postComment(comment, replyCommit, false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // 检查输入的表情符号——编辑框
        replyEdit.addTextChangedListener(new TextWatcher() {
            // 即将改变
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // 正在改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // setText triggers this watcher again, but the second pass finds no emoji, so it
                // stops after one repeat; the cursor is moved because setText would otherwise
                // leave it at the start.
                if (InputHelper.containsEmoji(InputHelper.getRawText(replyEdit))) {
                    replyEdit.setText(InputHelper.replaceEmoji(InputHelper.getRawText(replyEdit), ""));
                    InputHelper.moveCursorToEnd(replyEdit);
                    ToastUtil.showToast(NewAssessDetailActivity.this, "暂不支持输入表情");
                }
            }

            // 已经改变
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //region 初始化
    private void initData() {
        // Reads the quiz id and snapshots the session user id, then creates the lists that the
        // adapter shares with the activity.
        loadIntentExtras();
        // Snapshotting here makes the first onStart skip its reload, leaving the first load to the
        // task posted in initListView.
        lastUserId = UserSession.getUserId();

        assessDetail = new AssessDetailEntity();
        userList = new ArrayList<>();
        groups = new ArrayList<>();         // 一级评论
        childComments = new ArrayList<>();  // 二级评论
    }

    /**
     * The handler is created on the UI thread during onCreate, so messages sent to it from
     * elsewhere run their view work on the UI thread.
     */
    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_SEND_COMMENT:      // 发送评论
                        try {
                            CommentEntity comment = new CommentEntity();
                            comment.setObjectType("quiz");
                            comment.setObjectId(Long.parseLong(assessId));
                            comment.setParentId(0L);
                            comment.setReplyUserId(0L);
                            comment.setUserId(Long.parseLong(UserSession.getUserId()));
                            // The score travels in msg.arg1 and the text in msg.obj, which
                            // String.valueOf turns into the comment content.
                            comment.setAssessScore(msg.arg1);
                            comment.setContent(String.valueOf(msg.obj));
                            postComment(comment, replyCommit, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case MSG_HIDE_KEYBOARD:     // 隐藏键盘
                        // 隐藏键盘
                        InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
                        // Only undims the background; the reply target and hint are left as they
                        // are.
                        transparentBg.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * Header views are looked up in the separately inflated header; everything else is looked up
     * in the activity layout.
     */
    private void findViews() {

        // Inflated without a parent because addHeaderView later attaches the header layout to the
        // list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_assess_detail, null);

        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        headerImage = (ImageView) headerView.findViewById(R.id.img_url);
        backButton = (LinearLayout) headerView.findViewById(R.id.back);
        titleView = (TextView) headerView.findViewById(R.id.title);
        skimCountView = (TextView) headerView.findViewById(R.id.skim_count);
        introduceView = (TextView) headerView.findViewById(R.id.introduce);
        quizNumberView = (TextView) headerView.findViewById(R.id.quiz_number);
        enterQuizButton = (TextView) headerView.findViewById(R.id.enter_quiz);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.share_layout);
        bindCardSpace = headerView.findViewById(R.id.bind_card_space);
        bindCardLayout = (LinearLayout) headerView.findViewById(R.id.bind_card_layout);
        bindCardButton = (LinearLayout) headerView.findViewById(R.id.bind_card);
        avatarLayoutTop = (LinearLayout) headerView.findViewById(R.id.img_url_layout_8);
        avatarLayoutBottom = (LinearLayout) headerView.findViewById(R.id.img_url_layout_5);
        learnCountView = (TextView) headerView.findViewById(R.id.learn_count);
        assessCountView = (TextView) headerView.findViewById(R.id.assess_count);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        progressView = (ProgressView) findViewById(R.id.progressView);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        listView = (ExpandableListView) findViewById(R.id.expandableListView);

        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);

        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyClear = (ImageButton) findViewById(R.id.reply_clear);
        replyCommit = (TextView) findViewById(R.id.reply_commit);

        // Creates the avatar views in code, each showing the default head icon until bindDetail
        // loads a real avatar into it.
        for (int i = 0; i < userAvatars.length; ++i) {
            ImageView v = new ImageView(this);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setImageResource(R.mipmap.default_head_icon);

            // Indices 0 to 7 fill the top row (8 views) and 8 to 12 the bottom row (5 views), 13
            // in total.
            if (i < 8) {
                avatarLayoutTop.addView(v);
            } else {
                avatarLayoutBottom.addView(v);
            }

            // Size and margins are set after addView, using values scaled by LayoutUtil.scaleWidth
            // for the screen.
            LayoutUtil.setMarginsAndParams(v, LayoutUtil.scaleWidth(100), LayoutUtil.scaleWidth(100),
                    LayoutUtil.scaleWidth(17),
                    LayoutUtil.scaleWidth(0));
            userAvatars[i] = v;
        }
    }

    //endregion

    /**
     * 释放所有资源
     */
    private void releaseResources() {
        // Cancels the requests tagged with this activity: detail, comment pages, reloads and
        // posts; checkCouldPay uses its own tag and is not covered by this call.
        OkHttpUtils.getInstance().cancelTag(this);

        if (handler != null) {
            // A null token removes every pending message and callback on this handler.
            handler.removeCallbacksAndMessages(null);
        }

        // The adapter holds the same list objects, so clearing them also empties the adapter's
        // data before the references are dropped.
        if (groups != null) {
            groups.clear();
            groups = null;
        }

        if (childComments != null) {
            childComments.clear();
            childComments = null;
        }

        // 隐藏键盘
        InputHelper.hideKeyboard(NewAssessDetailActivity.this, replyEdit);
    }

    /**
     * 加载测评详情
     */
    private void loadAssessDetail() {

        // Asks for the quiz detail together with up to 13 participant entries, one for each avatar
        // view.
        RequestFactory.userRequest(ApiUrls.quizById)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("quizId", assessId)
                .params("type", "0")
                .params("count", "13")
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String data, Call call, Response response) {
                        try {
                            parseDetail(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showError("加载数据失败");
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

                        if (!lastUserId.equals(UserSession.getUserId())) {
                            lastUserId = UserSession.getUserId();
                            progressView.setBackgroundColor(0);
                        } else {
                            progressView.setBackgroundColor(Color.WHITE);
                        }
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleAfter(@Nullable String data, @Nullable Exception e) {
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Network failure leaves the overlay up with the error image and message.
                        showError("网络累了，想歇歇~");
                    }
                });
    }

    // 查询是否已有权限进入测评
    private void checkCouldPay() {
        // Tagged with its own endpoint string instead of this activity, so releaseResources does
        // not cancel it.
        RequestFactory.userRequest("https://www.learnapp.example/app/common/couldPay")
                .tag("https://www.learnapp.example/app/common/couldPay")
                .params("object", "quiz")
                .params("id", assessId)
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String data, Call call, Response response) {
                        Gson gson = new Gson();
                        ResPowerCheck check = gson.fromJson(data, ResPowerCheck.class);
                        // Only entity values 2 and 3 unlock the quiz; any other value, a
                        // non-success state or a failed request leaves the locked state in place.
                        if ("success".equals(check.getState())) {
                            int ability = check.getEntity();
                            if (ability == 2 || ability == 3) {

                                hasAccess = true;
                                bindCardSpace.setVisibility(View.VISIBLE);
                                bindCardLayout.setVisibility(View.GONE);
                                enterQuizButton.setText("开始测评");
                            }
                        }
                    }
                });
    }

    // 重新加载全部评论，刷新当前组的回复
    private void reloadComments() {
        // Refetches every comment from page 1 with a page size of the loaded group count plus 1000
        // (20 loaded groups gives 1020), then replaces only the selected group's replies.
        refreshLayout.setRefreshing(true);

        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("currentPage", String.valueOf(1))
                .params("pageSize", String.valueOf(groups.size() + 1000))
                .params("objectType", "quiz")
                .params("objectId", String.valueOf(assessId))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String data, Call call, Response response) {
                        try {
                            PublicEntity result = new Gson().fromJson(data, PublicEntity.class);
                            if (result != null && "success".equals(result.getState())) {
                                CourseEntity entity = result.getEntity();
                                if (entity != null) {

                                    List<CommentEntity> childList = entity.getAssessList();

                                    // Takes the reply list at the same index in the response,
                                    // relying on the server returning groups in the same order; a
                                    // shorter response leaves the old replies.
                                    if (childList != null && childList.size() > selectedGroup) {
                                        childComments.set(selectedGroup, childList.get(selectedGroup).getChildList());
                                    }

                                    // Goes back to the 3-reply view after the reload.
                                    groups.get(selectedGroup).showAllReplies = false;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToast(NewAssessDetailActivity.this, "网络累了，想歇歇~");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtil.showToast(NewAssessDetailActivity.this, "网络累了，想歇歇~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(NewAssessDetailActivity.this, "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String data, @Nullable Exception e) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Lets other code post MSG_SEND_COMMENT or MSG_HIDE_KEYBOARD to this page.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Parses with the assess package's PublicEntity, a different class from the course
     * PublicEntity used for comments.
     */
    private void parseDetail(String data) {
        com.valtador.app.bean.assess.PublicEntity result = new Gson().fromJson(data, com.valtador.app.bean.assess.PublicEntity.class);
        // On a missing or non-success result the overlay keeps showing the error; on success it
        // hides even when the entity is null.
        if (result == null || !"success".equals(result.getState())) {
            showError("网络累了，想歇歇~");
            return;
        }

        TotalEntity entity = result.getEntity();

        if (entity != null) {
            bindDetail(entity);
        }

        progressView.gone();
    }

    // 显示加载失败
    private void showError(String errorString) {
        // Only changes the overlay's image and text; the overlay stays visible over the page.
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText(errorString);
    }

    /**
     * 加载评论列表
     */
    private void loadComments(final int mode) {

        // For load-more the page is advanced before the request and the call returns if it passes
        // totalPages; with totalPages 3 and currentPage 3 it becomes 4, the loading indicator
        // stops and nothing is sent.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            ++currentPage;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        // 获取评论List
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("objectType", "quiz")
                .params("objectId", String.valueOf(assessId))
                .execute(new StringResultCallback(context) {
                    // Parse errors are only printed; the list keeps what it had.
                    @Override
                    public void handleSuccess(String data, Call call, Response response) {
                        try {
                            parseComments(data, mode);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String data, @Nullable Exception e) {
                        if (mode == MODE_REFRESH) {
                            refreshLayout.setRefreshing(false);
                        } else if (mode == MODE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Rolls back the page advance of a failed load-more so the next pull-up
                        // asks for the same page.
                        if (mode == MODE_LOAD_MORE) {
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * Does nothing on a missing or non-success result; otherwise updates totalPages and binds the
     * comments.
     */
    private void parseComments(String data, int mode) {
        PublicEntity result = new Gson().fromJson(data, PublicEntity.class);
        if (result == null || !"success".equals(result.getState())) {
            return;
        }

        CourseEntity entity = result.getEntity();

        if (entity != null) {
            CoursePageEntity pageEntity = entity.getPage();
            if (pageEntity != null) {
                // A server total below 1, such as 0 for no comments, is clamped to 1 so page 1
                // still counts as valid.
                totalPages = pageEntity.getTotalPageSize();

                if (totalPages < 1) {
                    totalPages = 1;
                }
            }

            bindCommentList(entity, mode);
            onCoursePageLoaded(entity);
        }
    }

    private void onCoursePageLoaded(CourseEntity entity) {
    }

    /**
     * 绑定测评详情
     *
     * @param entity TotalEntity
     */
    private void bindDetail(TotalEntity entity) {
        // The quiz description is stored even when null; the header fields and access state are
        // only updated when it exists.
        AssessDetailEntity detailEntity = entity.getQuizDesc();
        assessDetail = detailEntity;
        if (detailEntity != null) {
            ImageLoader.loadImage(this, detailEntity.getMobileLogo(), R.drawable.x_img_url_error_assess, R.drawable.x_img_url_error_assess, headerImage);
            titleView.setText(assessDetail.getName());
            skimCountView.setText(assessDetail.getPvCount());
            introduceView.setText(assessDetail.getDesc());
            quizNumberView.setText("共" + assessDetail.getProblems() + "题");

            // Builds "等N人测过" with the count N colored: for a count of "256" the text is "等256人测过"
            // and the span covers characters 1 to 4.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ForegroundColorSpan redSS = new ForegroundColorSpan(Color.parseColor("#3272F1"));
            String priceString = assessDetail.getPvCount();
            builder.append("等").append(priceString).append("人测过");
            builder.setSpan(redSS, 1, 1 + priceString.length(), 33);
            learnCountView.setText(builder);

            assessCount = assessDetail.getAssessCount();
            // The comment label uses the count from the detail response, which postComment then
            // increments locally.
            assessCountView.setText("评论(" + assessDetail.getAssessCount() + ")");

            // Logged out: no access, the button shows no price, and the bind-card row shows only
            // when getFree() is "1".
            if ("0".equals(UserSession.getUserId())) {
                // 未登录
                hasAccess = false;
                bindCardSpace.setVisibility(View.GONE);
                bindCardLayout.setVisibility(View.VISIBLE);
                enterQuizButton.setText("开始测评");

                if ("1".equals(assessDetail.getFree())) {
                    bindCardLayout.setVisibility(View.VISIBLE);
                } else {
                    bindCardLayout.setVisibility(View.GONE);
                }
            } else {
                // Logged in with getFree() "1": the quiz starts locked with the price on the
                // button, and checkCouldPay may unlock it; any other value grants access at once.
                if ("1".equals(assessDetail.getFree())) {
                    // 不是免费, 判断是否购买过
                    hasAccess = false;
                    bindCardSpace.setVisibility(View.GONE);
                    bindCardLayout.setVisibility(View.VISIBLE);
                    enterQuizButton.setText("开始测评 ￥" + assessDetail.getLastPrice());

                    bindCardLayout.setVisibility(View.VISIBLE);

                    checkCouldPay();
                } else {
                    // 免费
                    hasAccess = true;
                    bindCardSpace.setVisibility(View.VISIBLE);
                    bindCardLayout.setVisibility(View.GONE);
                    enterQuizButton.setText("开始测评");

                    bindCardLayout.setVisibility(View.GONE);
                }
            }
        }


        // Loads avatars into the first min(list size, 13) views; views past the list size, and
        // every view when the list is empty, keep the image they already had.
        if (entity.getUserList() != null && entity.getUserList().size() > 0) {
            userList.clear();
            userList.addAll(entity.getUserList());

            int size = userList.size();

            for (int i = 0; i < userAvatars.length; ++i) {
                if (i < size)
                    ImageLoader.loadImage(this, userList.get(i).getAvatar(), userAvatars[i]);
            }
        }
    }

    /**
     * 绑定评论列表
     *
     * @param entity CourseEntity
     */
    private void bindCommentList(CourseEntity entity, int mode) {
        // A refresh clears both lists first; every comment then adds a group and its reply list
        // (possibly null) together, keeping the indices of the two lists aligned.
        List<CommentEntity> commentList = entity.getAssessList();
        if (mode == MODE_REFRESH) {
            groups.clear();
            childComments.clear();
        }
        if (commentList != null && commentList.size() > 0) {

            for (int i = 0; i < commentList.size(); ++i) {
                CommentGroup group = new CommentGroup();
                group.comment = commentList.get(i);
                groups.add(group);
                childComments.add(commentList.get(i).getChildList());
            }
        }

        adapter.notifyDataSetChanged();

        // After a refresh, pendingScrollState 0 or -100 scrolls to flat position 1, the first
        // comment just below the header, with a scaled top offset of 124 and is reset to -1;
        // otherwise the list goes back to the header.
        if (mode == MODE_REFRESH) {
            // 刷新
            if (pendingScrollState == 0) {
                pendingScrollState = -1;
                listView.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
            } else if (pendingScrollState == -100) {
                pendingScrollState = -1;
                listView.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
            } else {
                listView.setSelection(0);
            }
        }
    }

    /**
     * 提交评论或回复
     */
    private void postComment(CommentEntity comment, View v, boolean scrollToTop) {

        // Sends every comment field plus the quiz id as parameters signed by NSHttpParams.toSign,
        // with the refresh spinner shown while the post is in flight.
        refreshLayout.setRefreshing(true);

        NSHttpParams params = new NSHttpParams();
        params.put("objectType", "quiz");
        params.put("objectId", String.valueOf(assessId));
        params.put("userId", String.valueOf(comment.getUserId()));
        params.put("parentId", String.valueOf(comment.getParentId()));
        params.put("replyUserId", String.valueOf(comment.getReplyUserId()));
        params.put("assessScore", String.valueOf(comment.getAssessScore()));
        // String.valueOf turns the content into the text sent, including when the handler passed a
        // non-string object.
        params.put("content", String.valueOf(comment.getContent()));

        RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(this)
                .params(NSHttpParams.toSign(context, params))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String data, Call call, Response response) {
                        try {
                            PublicEntity result = new Gson().fromJson(data, PublicEntity.class);
                            if (result != null && "success".equals(result.getState())) {
                                // 清除输入框内容
                                replyEdit.setText("");

                                ToastUtil.showToast(NewAssessDetailActivity.this, "评论成功");

                                // Bumps the local count so the label shows the new total without
                                // reloading the detail.
                                assessCount = assessCount + 1;
                                assessCountView.setText("评论(" + assessCount + ")");

                                // Top-level comments reload the first page and then scroll to the
                                // first comment; replies reload only the selected group's replies.
                                if (scrollToTop) {
                                    refreshLayout.setRefreshing(true);
                                    loadComments(MODE_REFRESH);
                                    // Set after loadComments is called, which is still early
                                    // enough because the response arrives asynchronously, before
                                    // bindCommentList reads the value.
                                    pendingScrollState = 0;
                                } else {
                                    reloadComments();
                                }
                            } else {
                                ToastUtil.showToast(NewAssessDetailActivity.this, "网络累了，想歇歇~");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtil.showToast(NewAssessDetailActivity.this, "网络累了，想歇歇~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(NewAssessDetailActivity.this, "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String data, @Nullable Exception e) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 评论列表适配器
     */
    class CommentListAdapter extends BaseExpandableListAdapter {

        /**
         * The same list objects the activity owns; the activity mutates them and then calls
         * notifyDataSetChanged.
         */
        private List<CommentGroup> groups;
        private List<List<CommentEntity>> childComments;
        Context context;
        private ExpandableListView listView;

        public CommentListAdapter(Context context, ExpandableListView listView, List<CommentGroup> groups, List<List<CommentEntity>> children) {
            this.context = context;
            this.listView = listView;
            this.groups = groups;
            this.childComments = children;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Indexes the full reply list; childPosition is always below getChildrenCount, which
            // never exceeds that list's size.
            return childComments.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so they change when lists reload; hasStableIds returns
            // false to match.
            return childPosition;
        }

        /**
         * Caches the child row's views so recycled rows skip the findViewById calls.
         */
        final class ChildViewHolder {
            ImageView avatar;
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

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                ChildViewHolder holder;
                if (convertView == null) {

                    holder = new ChildViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_course_comment, null);

                    initChildViews(groupPosition, childPosition, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ChildViewHolder) convertView.getTag();
                }

                bindChildView(groupPosition, childPosition, convertView, holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        /**
         * 绑定二级评论视图
         *
         * @param groupPosition int
         * @param childPosition int
         * @param convertView   View
         * @param holder        ChildViewHolder
         */
        private void bindChildView(final int groupPosition, final int childPosition, View convertView, final ChildViewHolder holder) {
            // 查看全部回复
            if (childPosition == getChildrenCount(groupPosition) - 1 && childComments.get(groupPosition) != null && childComments.get(groupPosition).size() > 3) {
                // The show-more row appears only on the last visible reply of a group with more
                // than 3 replies: with 5 replies collapsed it sits on reply 2 and reads
                // "查看全部5条回复"; expanded, it sits on reply 4 and reads "收起全部回复".
                holder.showMoreView.setVisibility(View.VISIBLE);
            } else {
                holder.showMoreView.setVisibility(View.GONE);
            }

            if (groups.get(groupPosition).showAllReplies) {
                holder.showMoreView.setText("收起全部回复");
            } else {
                holder.showMoreView.setText("查看全部" + childComments.get(groupPosition).size() + "条回复");
            }

            // 第一条回复显示顶部线
            if (childPosition == 0) {
                // Only the first reply of a group shows the top line, which opens the reply block.
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
            }

            // 显示底部
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                // The last visible reply closes the block with the bottom line; the divider shows
                // only for groups with at most 3 replies, since longer groups end with the
                // show-more row.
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

            // 显示底部空白padding
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);
            }

            // Taken from the full reply list by the visible index, which always lies within the
            // first getChildrenCount entries.
            final CommentEntity entity = childComments.get(groupPosition).get(childPosition);
            ImageLoader.loadImage(context, entity.getAvatar(), holder.avatar);
            holder.nameView.setText(entity.getNickname());
            if (!TextUtils.isEmpty(entity.getReplyNickName())) {
                // Reply rows read "回复 nickname : text", with only the nickname colored from
                // REPLY_PREFIX.length() to its end.
                holder.contentView.setText(REPLY_PREFIX + entity.getReplyNickName() + " : " + entity.getContent());
                InputHelper.highlightSpan(holder.contentView,
                        themeColor,
                        REPLY_PREFIX.length(), REPLY_PREFIX.length() + entity.getReplyNickName().length());

            } else {
                holder.contentView.setText(entity.getContent());
            }
            holder.timeView.setText(entity.getCreateDateStr());

            // A new listener is set on each bind so a recycled row acts on the group it now shows;
            // toggling showAllReplies and notifying changes how many replies getChildrenCount
            // returns.
            holder.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groups.get(groupPosition).showAllReplies) {
                        groups.get(groupPosition).showAllReplies = false;
                        holder.showMoreView.setText("查看全部" + childComments.get(groupPosition).size() + "条回复");
                    } else {
                        groups.get(groupPosition).showAllReplies = true;
                        holder.showMoreView.setText("收起全部回复");
                    }

                    CommentListAdapter.this.notifyDataSetChanged();
                }
            });

            // Tapping a reply makes it the target: its id becomes the parent id and its author the
            // reply user, within the group at groupPosition.
            holder.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 判断登录
                    if ("0".equals(UserSession.getUserId())) {
                        DialogView dialog = new DialogView(NewAssessDetailActivity.this);
                        dialog.setTitle("您还未登录，请登录后再评论");
                        dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        dialog.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(NewAssessDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }

                    replyTargetIndex = groupPosition;
                    selectedGroup = groupPosition;
                    groups.get(selectedGroup).replyToId = entity.getId();
                    groups.get(selectedGroup).replyToUserId = entity.getUserId();
                    String name = "";
                    if (!TextUtils.isEmpty(entity.getNickname())) {
                        name = entity.getNickname();
                    }

                    groups.get(selectedGroup).replyHint = REPLY_PREFIX + name + REPLY_SEPARATOR;

                    // 弹出键盘、背景变暗
                    transparentBg.setVisibility(View.VISIBLE);
                    InputHelper.showKeyboard(NewAssessDetailActivity.this, replyEdit);
                    replyEdit.setHint(groups.get(groupPosition).replyHint);
                    // Clears any draft so text typed for an earlier target is not sent to this
                    // one.
                    replyEdit.setText("");

                    CommentListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * 初始化二级评论布局
         *
         * @param groupPosition int
         * @param childPosition int
         * @param convertView   View
         */
        private void initChildViews(int groupPosition, int childPosition, View convertView, ChildViewHolder holder) {
            // Looks up every child-row view once per inflated row; bindChildView later uses these
            // to set visibility and text.
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_url);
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

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 when the group has no reply list; otherwise all replies when expanded, or
            // at most 3, so 7 replies give 3 collapsed and 7 expanded.
            if (childComments == null || childComments.size() <= groupPosition || childComments.get(groupPosition) == null) {
                return 0;
            }

            if (groups.get(groupPosition).showAllReplies) {
                // 子项数量就是二级评论数量
                return childComments.get(groupPosition).size();
            } else {
                // 超过3，只显示3
                if (childComments.get(groupPosition).size() > 3)
                    return 3;
                else
                    return childComments.get(groupPosition).size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Zero after releaseResources has dropped the lists.
            return groups != null ? groups.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are positions as well, which also shift on reload.
            return groupPosition;
        }

        final class GroupViewHolder {
            View topPadding;
            View topDivider;
            ImageView avatar;
            ImageView levelFlag;
            LinearLayout groupLayout;
            TextView nameView;
            TextView contentView;
            TextView timeView;
            LinearLayout praiseLayout;
            TextView praiseCountView;
            ImageView praiseIcon;
            LinearLayout replyLayout;
            TextView replyCountView;
            ImageView replyIcon;
            View bottomPaddingView;
            View bottomDividerView;
        }

        /**
         * Same recycling pattern as getChildView: inflate and auto-size only when there is no
         * recycled view, then rebind on every call.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                GroupViewHolder holder;
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course_comment, null);

                    initGroupViews(groupPosition, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                bindGroupView(groupPosition, convertView, holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        /**
         * 绑定一级组合评论
         *
         * @param groupPosition int
         * @param convertView   View
         * @param holder        GroupViewHolder
         */
        private void bindGroupView(final int groupPosition, View convertView, final GroupViewHolder holder) {

            // The first group has no top padding or divider so it sits directly under the header.
            if (groupPosition == 0) {
                holder.topPadding.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topPadding.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            // Expansion is applied from CommentGroup.expanded on each bind, and only for groups
            // that have visible replies.
            if (this.getChildrenCount(groupPosition) > 0) {
                if (groups.get(groupPosition).expanded) {
                    this.listView.expandGroup(groupPosition);           // 展开
                } else {
                    this.listView.collapseGroup(groupPosition);
                }
            }

            final CommentEntity comment = groups.get(groupPosition).comment;

            // 匿名评论显示默认头像和名称
            if (comment.getIsanonymous() == 1) {
                // Anonymous comments (flag 1) show the default head icon and "匿名" instead of the
                // author's avatar and nickname.
                holder.avatar.setImageResource(R.mipmap.default_head_icon);
                holder.nameView.setText("匿名");
            } else {
                ImageLoader.loadImage(this.context, comment.getAvatar(), holder.avatar);
                if (!TextUtils.isEmpty(comment.getNickname()))
                    holder.nameView.setText(comment.getNickname());
            }

            // 显示用户等级
            int level = comment.getLevel();
            // Levels 1 to LEVEL_NAMES.length show the icon at index level - 1, so level 1 uses
            // LEVEL_ICONS[0]; 0, negative or larger levels hide the flag.
            if (level <= 0 || level > AppConstants.LEVEL_NAMES.length) {
                holder.levelFlag.setVisibility(View.GONE);
            } else {
                holder.levelFlag.setVisibility(View.VISIBLE);
                holder.levelFlag.setBackgroundResource(AppConstants.LEVEL_ICONS[level - 1]);
            }

            holder.contentView.setText(comment.getContent());
            holder.timeView.setText(comment.getCreateDateStr());
            holder.praiseCountView.setText(String.valueOf(comment.getUpCount()));
            // The filled praise icon marks comments with up == 1; the count comes from the server.
            if (comment.getUp() == 1) {
                holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
            } else {
                holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up);
            }
            // Shows the total reply count, not the up to 3 replies that are visible, and 0 when
            // the group has no reply list.
            holder.replyCountView.setText(String.valueOf(childComments.get(groupPosition) == null ? 0 : childComments.get(groupPosition).size()));
            if (comment.getUserReviewed() == 1) {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel_sel);
            } else {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel);
            }

            // 点赞点击事件
            holder.praiseLayout.setOnClickListener(new AssessPraiseClickListener(this, holder, comment));

            // 回复点击事件
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                // Tapping the comment itself makes it the target: its id becomes the parent id and
                // the reply user is 0.
                @Override
                public void onClick(View v) {

                    // 判断登录
                    if ("0".equals(UserSession.getUserId())) {
                        DialogView dialog = new DialogView(NewAssessDetailActivity.this);
                        dialog.setTitle("您还未登录，请登录后再评论");
                        dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        dialog.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(NewAssessDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }

                    replyTargetIndex = groupPosition;
                    selectedGroup = groupPosition;
                    groups.get(selectedGroup).replyToId = comment.getId();
                    groups.get(selectedGroup).replyToUserId = 0L;

                    String name = "";
                    if (!TextUtils.isEmpty(comment.getNickname())) {
                        name = comment.getNickname();
                    }

                    groups.get(selectedGroup).replyHint = REPLY_PREFIX + name + REPLY_SEPARATOR;

                    // 弹出键盘、背景变暗
                    transparentBg.setVisibility(View.VISIBLE);
                    InputHelper.showKeyboard(NewAssessDetailActivity.this, replyEdit);
                    replyEdit.setHint(groups.get(groupPosition).replyHint);
                    replyEdit.setText("");

                    CommentListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * 初始化一级评论组合
         *
         * @param groupPosition int
         * @param convertView   View
         * @param holder        GroupViewHolder
         */
        private void initGroupViews(int groupPosition, View convertView, GroupViewHolder holder) {
            // Looks up every group-row view once per inflated row; bindGroupView fills them on
            // each bind.
            holder.topPadding = convertView.findViewById(R.id.top_padding);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_url);
            holder.levelFlag = (ImageView) convertView.findViewById(R.id.user_level_flag_v);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.group_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_up_layout);
            holder.praiseCountView = (TextView) convertView.findViewById(R.id.praise_up_count);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.praise_up_icon);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.replyCountView = (TextView) convertView.findViewById(R.id.reply_count);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);
            holder.bottomPaddingView = convertView.findViewById(R.id.bottom_padding);
            holder.bottomDividerView = convertView.findViewById(R.id.bottom_divider);
        }

        /**
         * 子项是否可选
         *
         * @param groupPosition int
         * @param childPosition int
         * @return boolean
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows receive click events so a reply can be tapped.
            return true;
        }

        @Override
        public boolean hasStableIds() {
            // False because both group and child ids are positions that shift when the lists
            // reload.
            return false;
        }
    }
}
