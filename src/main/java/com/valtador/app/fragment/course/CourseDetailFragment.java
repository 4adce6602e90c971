/*
 * Shows a course header (title, plain-text intro, up to 13 learner avatars, learner count and
 * rating) above a paged two-level list of comments and their replies, and lets a signed-in user
 * reply to either level. Course data comes from the hosting PolyvPlayerActivity. Comment pages
 * come from the assessList endpoint, with the current filter tab's parameters merged in from the
 * shared httpParams. comments and childComments are parallel lists indexed by group position and
 * shared with the adapter, and selectedPosition ties the reply box to one group. A reply posted
 * from the box refetches only that group's replies. A new top-level comment sent to the handler as
 * MSG_SUBMIT_COMMENT instead triggers a full refresh.
 */
package com.valtador.app.fragment.course;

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
 * 课程评论 Fragment
 */
public class CourseDetailFragment extends BaseFragment {

    // Handler消息常量
    public static final int MSG_SUBMIT_COMMENT = 1001;
    /**
     * Sent to the handler, this closes the keyboard, reply box and overlay. MSG_SUBMIT_COMMENT
     * just above makes the handler post a top-level comment, with msg.arg1 as its score and
     * msg.obj as its text.
     */
    public static final int MSG_HIDE_REPLY = 1002;
    public static final int MSG_REFRESH = 1003;

    // 加载模式
    private static final int MODE_REFRESH = 1;
    /**
     * With MODE_LOAD_MORE, loadPage asks for currentPage + 1 and appends the results. With
     * MODE_REFRESH just above, it restarts at page 1 and clears both lists before adding.
     */
    private static final int MODE_LOAD_MORE = 2;
    private static final int MODE_OTHER = 3;

    // 常量
    private static final String COLON_SEPARATOR = ": ";
    /**
     * Reply text is built as REPLY_PREFIX + name + REPLY_SEPARATOR. The prefix is three characters
     * long, which is why highlight spans on reply text start at index 3.
     */
    private static final String REPLY_PREFIX = "回复 ";
    private static final String REPLY_SEPARATOR = " : ";

    // 网络参数
    private HttpParams httpParams;

    // 数据
    private List<CommentItem> comments;           // 评论组数据
    /**
     * Entry i holds the replies of comments entry i, as returned by the server. An entry may be
     * null, and the adapter counts that as zero replies.
     */
    private List<List<CommentEntity>> childComments; // 评论子项数据

    // 异步处理
    private Handler handler;
    private CommentAdapter adapter;
    /**
     * The host activity, captured in onAttach. It is told when the keyboard listener shows or
     * hides the reply box.
     */
    private OnReplyCommentListener replyListener;

    // Header视图
    private LinearLayout headerLayout;
    private TextView titleText;           // 课程标题
    private TextView introText;           // 课程介绍
    private LinearLayout avatarLayoutTop;   // 头像布局(上)
    private LinearLayout avatarLayoutBottom; // 头像布局(下)
    private TextView learnCountText;      // 学习人数
    private TextView allTab;              // 全部评论
    private TextView goodTab;             // 好评数
    private TextView midTab;              // 中评数
    private TextView badTab;              // 差评数
    private TextView assessSortText;      // 评分文本
    private RatingBar starRating;         // 星级评分

    // 主视图
    private LinearLayout rootLayout;
    private RefreshLayout refreshLayout;
    private ExpandableListView listView;

    // 评论输入
    private ImageButton transparentBg;
    private RelativeLayout replyLayout;
    private EditText replyEdit;
    private ImageButton replyClear;
    private TextView replyCommit;

    // 状态
    private final int highlightColor = Color.parseColor("#FF13B6F7");

    /**
     * Page most recently requested. A failed load-more rolls it back by one, so a retry asks for
     * the same page.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Taken from the server's page info and floored at 1. loadPage stops load-more once
     * currentPage would pass it.
     */
    private int totalPages = 1;
    /**
     * Group index of the comment being replied to. The row click listeners write it, and
     * replyCommit and loadComments read it to pick the CommentItem and the reply list.
     */
    private int selectedPosition = 0;
    /**
     * Thirteen header avatar views, created in initHeaderViews: the first 8 sit in the top row and
     * the other 5 in the bottom row.
     */
    private ImageView[] avatars = new ImageView[13];

    /**
     * Starts from the "courseId" argument but is then overwritten with the activity's id. It is
     * parsed as a long when posting, so it must hold digits.
     */
    private String courseId = "";
    private InputHelper inputHelper = new InputHelper();
    /**
     * Scroll request for the next refresh. -1 means none, -100 is set by a filter tab, and 0 is
     * set after posting a new comment. Either 0 or -100 makes handleCommentList scroll to the
     * first comment, then reset this to -1.
     */
    private int pendingScroll = -1;

    // 评论统计
    private int totalCount = 0;
    /**
     * Filled from the server's per-score totals by updateCommentCounts, alongside the tab labels.
     */
    private int goodCount = 0;
    private int midCount = 0;
    private int badCount = 0;

    /**
     * 评论组数据项内部类
     */
    class CommentItem {
        public CommentEntity entity;
        /**
         * bindGroupView reapplies this on every bind to expand or collapse the group. It defaults
         * to true, so groups with replies show open, and replyCommit sets it true so the replied
         * group is open afterwards.
         */
        public Boolean expanded = true;
        /**
         * While false, getChildrenCount shows at most 3 replies. The "show more" link on the last
         * visible reply toggles it.
         */
        public boolean showAllReplies = false;
        /**
         * Hint such as "回复 name : " shown in the reply box. It is rebuilt each time a row is
         * tapped to reply.
         */
        public String replyHint = "";
        /**
         * Id of the tapped comment or reply, sent as parentId. replyUserId is the author of a
         * tapped reply, and 0 when the top-level comment itself was tapped. postComment omits
         * either value when it is 0.
         */
        public Long parentId = 0L;
        public Long replyUserId = 0L;
    }

    /**
     * 评论适配器内部类
     */
    class CommentAdapter extends BaseExpandableListAdapter {
        final CourseDetailFragment fragment = CourseDetailFragment.this;
        private Context context;
        private ExpandableListView listView;
        /**
         * These are the fragment's own comments and childComments objects. Changes the fragment
         * makes to them appear once notifyDataSetChanged runs.
         */
        private List<List<CommentEntity>> childLists;
        private List<CommentItem> groups;

        public CommentAdapter(Context context, ExpandableListView listView, List<CommentItem> groups, List<List<CommentEntity>> childLists) {
            this.context = context;
            this.listView = listView;
            this.groups = groups;
            this.childLists = childLists;
        }

        /**
         * Caches a comment row's child views, found once when the row is inflated and reused
         * through the row's tag when the list recycles it.
         */
        class CommentViewHolder {
            View topPadding;
            View topDivider;
            ImageView avatar;
            ImageView levelFlag;
            TextView nameText;
            TextView contentText;
            TextView timeText;
            ImageView commentTypeIcon;
            RatingBar ratingBar;
            ImageView praiseUpIcon;
            TextView praiseUpCount;
            ImageView replyIcon;
            TextView replyCount;
            LinearLayout groupLayout;
            LinearLayout praiseUpLayout;
            LinearLayout replyLayout;
            View bottomDivider;
            View bottomPadding;
        }

        /**
         * Same caching for reply rows. Every field is looked up in initChildViews before the row
         * is first bound.
         */
        class ChildViewHolder {
            ImageView avatar;
            TextView nameText;
            TextView contentText;
            TextView timeText;
            LinearLayout childLayout;
            View bottomDivider;
            TextView showMore;
            View bottomPadding;
            View firstCommentBg;
            View topLine;
            View leftLine;
            View rightLine;
            View bottomLine;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childLists.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list doesn't use them
            // to keep rows across data changes.
            return childPosition;
        }

        /**
         * A recycled convertView keeps its holder and is only rebound, so initChildViews runs once
         * per inflated row. An exception is printed and the row returned as it stands, which keeps
         * a bad item from crashing the whole list.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                ChildViewHolder holder;
                if (convertView == null) {
                    holder = new ChildViewHolder();
                    // With no parent passed, the layout's root parameters aren't applied.
                    // AutoUtils.autoSize then scales the new row's dimensions once, before it is
                    // ever reused.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_course_comment, null);
                    initChildViews(groupPosition, childPosition, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ChildViewHolder) convertView.getTag();
                }

                bindChildView(groupPosition, childPosition, convertView, holder);
                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }
        }

        private void initChildViews(final int groupPosition, final int childPosition, View convertView, ChildViewHolder holder) {
            // Only view lookups happen here. The positions passed in are not used, so a row can
            // later be rebound to any group or child.
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_url);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            holder.showMore = (TextView) convertView.findViewById(R.id.show_more);
            holder.firstCommentBg = convertView.findViewById(R.id.first_comment_bg);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.leftLine = convertView.findViewById(R.id.left_line);
            holder.rightLine = convertView.findViewById(R.id.right_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
        }

        /**
         * The "show more" link appears only on the last visible reply of a group with more than 3
         * replies. For example, with 5 replies and showAllReplies false, rows 0 to 2 show and row
         * 2 reads "查看全部5条回复". After toggling, rows 0 to 4 show and row 4 reads "收起全部回复".
         */
        private void bindChildView(final int groupPosition, final int childPosition, View convertView, final ChildViewHolder holder) {
            // 绑定数据
            if (childPosition == this.getChildrenCount(groupPosition) - 1 && this.childLists.get(groupPosition) != null && this.childLists.get(groupPosition).size() > 3) {
                holder.showMore.setVisibility(View.VISIBLE);
            } else {
                holder.showMore.setVisibility(View.GONE);
            }
            // The label is set on every bind, even when the link is hidden, so a recycled row
            // never keeps another group's text.
            if (this.groups.get(groupPosition).showAllReplies) {
                holder.showMore.setText("收起全部回复");
            } else {
                holder.showMore.setText("查看全部" + this.childLists.get(groupPosition).size() + "条回复");
            }
            // The top frame line is drawn only above the first reply, framing the group's reply
            // block. The first-comment background stays hidden in both branches.
            if (childPosition == 0) {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.firstCommentBg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
            }
            // The last visible reply closes the frame. Its divider is shown only when no "show
            // more" link sits there, so the two don't stack.
            if (childPosition == this.getChildrenCount(groupPosition) - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
                if (childLists.get(groupPosition).size() > 3) {
                    holder.bottomDivider.setVisibility(View.GONE);
                } else {
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.bottomLine.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
            }
            if (childPosition == this.getChildrenCount(groupPosition) - 1) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);
            }

            // childPosition never exceeds the visible count, which is at most the list size, so
            // indexing the full list is in range.
            final CommentEntity item = this.childLists.get(groupPosition).get(childPosition);
            ImageLoader.loadImage(context, item.getAvatar(), holder.avatar);
            holder.nameText.setText(item.getNickname());
            // Replies to another reply read "回复 name : text". A reply with no target name shows
            // its text alone.
            if (!TextUtils.isEmpty(item.getReplyNickName())) {
                holder.contentText.setText(REPLY_PREFIX + item.getReplyNickName() + REPLY_SEPARATOR + item.getContent());
                // Colors only the target name. For name "Ann" the text is "回复 Ann : hi" and the
                // span runs from 3 to 6.
                InputHelper.highlightSpan(holder.contentText, highlightColor, 3, item.getReplyNickName().length() + 3);
            } else {
                holder.contentText.setText(item.getContent());
            }
            holder.timeText.setText(item.getCreateDateStr());

            // 设置监听器
            holder.showMore.setOnClickListener(new View.OnClickListener() {
                // Flips showAllReplies and updates the label at once. notifyDataSetChanged then
                // makes getChildrenCount return the full size or the cap of 3.
                @Override
                public void onClick(View v) {
                    if (CommentAdapter.this.groups.get(groupPosition).showAllReplies) {
                        CommentAdapter.this.groups.get(groupPosition).showAllReplies = false;
                        holder.showMore.setText("查看全部" + childLists.get(groupPosition).size() + "条回复");
                    } else {
                        CommentAdapter.this.groups.get(groupPosition).showAllReplies = true;
                        holder.showMore.setText("收起全部回复");
                    }
                    notifyDataSetChanged();
                }
            });

            // Tapping a reply starts a reply to that reply's author. A user id of "0" counts as
            // not logged in and leads to a dialog offering the login screen instead.
            holder.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(UserSession.getUserId())) {
                        DialogView dialogView = new DialogView(getActivity());
                        dialogView.setTitle("您还未登录，请登录后再评论");
                        dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                // 取消操作
                            }
                        });
                        dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // The group index is stored so replyCommit can find this CommentItem.
                        // parentId becomes the tapped reply's id and replyUserId its author, so
                        // the server addresses the answer to that user.
                        CourseDetailFragment.this.selectedPosition = groupPosition;
                        CommentAdapter.this.groups.get(CourseDetailFragment.this.selectedPosition).parentId = item.getId();
                        CommentAdapter.this.groups.get(CourseDetailFragment.this.selectedPosition).replyUserId = item.getUserId();

                        // An empty nickname yields the hint "回复  : " rather than failing.
                        String replyName = "";
                        if (!TextUtils.isEmpty(item.getNickname())) {
                            replyName = item.getNickname();
                        }
                        CommentAdapter.this.groups.get(CourseDetailFragment.this.selectedPosition).replyHint = REPLY_PREFIX + replyName + REPLY_SEPARATOR;

                        // Shows the overlay and reply box, raises the keyboard, and sets the hint.
                        // It also clears any text left over from a previous target.
                        transparentBg.setVisibility(View.VISIBLE);
                        replyLayout.setVisibility(View.VISIBLE);
                        InputHelper.showKeyboard(getActivity(), replyEdit);
                        replyEdit.setHint(CommentAdapter.this.groups.get(groupPosition).replyHint);
                        replyEdit.setText("");
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Returns 0 when the list has no entry or a null entry for this group. Otherwise it
         * returns the full size when showAllReplies is set, and at most 3 when not. For example, 7
         * replies give 3 rows collapsed and 7 rows expanded.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (this.childLists != null && this.childLists.size() > groupPosition && this.childLists.get(groupPosition) != null) {
                if (this.groups.get(groupPosition).showAllReplies) {
                    return this.childLists.get(groupPosition).size();
                } else if (this.childLists.get(groupPosition).size() > 3) {
                    return 3;
                } else {
                    return this.childLists.get(groupPosition).size();
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (groups != null) {
                return this.groups.size();
            } else {
                return 0;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Same inflate-once, bind-every-time pattern as getChildView, with a caught exception
         * returning the row as it stands.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                CommentViewHolder holder;
                if (convertView == null) {
                    holder = new CommentViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course_comment, null);
                    initGroupViews(groupPosition, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }

                bindGroupView(groupPosition, convertView, holder);
                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }
        }

        private void initGroupViews(final int groupPosition, View convertView, CommentViewHolder holder) {
            holder.topPadding = convertView.findViewById(R.id.top_padding);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_url);
            holder.levelFlag = (ImageView) convertView.findViewById(R.id.user_level_flag_v);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.group_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.commentTypeIcon = (ImageView) convertView.findViewById(R.id.comment_type_icon);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.star_rv);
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
         * The first group hides its top padding and divider so it sits directly under the header.
         * Every later group keeps both as separators.
         */
        private void bindGroupView(final int groupPosition, final View convertView, final CommentViewHolder holder) {
            // 处理分割线和padding显示
            if (groupPosition == 0) {
                holder.topPadding.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topPadding.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            // 按状态展开或收起回复列表
            if (this.getChildrenCount(groupPosition) > 0) {
                // Groups with no visible replies are left alone. Otherwise the list's expand state
                // is forced to match CommentItem.expanded on each bind.
                if (this.groups.get(groupPosition).expanded) {
                    this.listView.expandGroup(groupPosition);
                } else {
                    this.listView.collapseGroup(groupPosition);
                }
            }

            // 绑定评论数据
            final CommentEntity item = this.groups.get(groupPosition).entity;
            // An anonymous flag of 1 shows the default head icon and the fixed name "匿名" in place
            // of the author's avatar and nickname.
            if (item.getIsanonymous() == 1) {
                holder.avatar.setImageResource(R.mipmap.default_head_icon);
                holder.nameText.setText("匿名");
            } else {
                ImageLoader.loadImage(context, item.getAvatar(), holder.avatar);
                if (!TextUtils.isEmpty(item.getNickname())) {
                    holder.nameText.setText(item.getNickname());
                }
            }

            // 显示用户等级标识
            int userLevel = item.getLevel();
            // Levels 1 to LEVEL_NAMES.length select LEVEL_ICONS[level - 1], so level 1 uses icon
            // 0. Level 0 or anything out of range hides the flag. LEVEL_ICONS must be at least as
            // long as LEVEL_NAMES.
            if (userLevel > 0 && userLevel <= AppConstants.LEVEL_NAMES.length) {
                holder.levelFlag.setVisibility(View.VISIBLE);
                holder.levelFlag.setBackgroundResource(AppConstants.LEVEL_ICONS[userLevel - 1]);
            } else {
                holder.levelFlag.setVisibility(View.GONE);
            }

            holder.contentText.setText(item.getContent());
            holder.timeText.setText(item.getCreateDateStr());
            holder.praiseUpCount.setText(String.valueOf(item.getUpCount()));

            // An up value of 1 marks a comment the current user has liked, shown with the selected
            // icon.
            if (item.getUp() == 1L) {
                holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
            } else {
                holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up);
            }

            // Counts the full reply list, not just the visible rows. A null list counts as 0.
            holder.replyCount.setText(String.valueOf(this.childLists.get(groupPosition) == null ? 0 : this.childLists.get(groupPosition).size()));

            if (item.getUserReviewed() == 1) {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel_sel);
            } else {
                holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel);
            }

            // The rating bar shows assessScore as stars. The type icon stays hidden while its
            // background still follows scores 1, 0 and -1 below.
            holder.commentTypeIcon.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(item.getAssessScore());

            if (item.getAssessScore() == 1) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.x_course_comment_good_sel);
            }
            if (item.getAssessScore() == 0) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.x_course_comment_mid_sel);
            }
            if (item.getAssessScore() == -1) {
                holder.commentTypeIcon.setBackgroundResource(R.drawable.x_course_comment_bad_sel);
            }

            // Like taps go to PraiseClickListener, which is given this adapter, this row's holder
            // and the comment.
            holder.praiseUpLayout.setOnClickListener(new PraiseClickListener(this, holder, item));

            // Tapping a comment starts a reply to it. Unlike the reply-row listener, replyUserId
            // is reset to 0, so postComment sends only parentId.
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(UserSession.getUserId())) {
                        DialogView dialogView = new DialogView(getActivity());
                        dialogView.setTitle("您还未登录，请登录后再评论");
                        dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                // 取消操作
                            }
                        });
                        dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        CourseDetailFragment.this.selectedPosition = groupPosition;
                        CommentAdapter.this.groups.get(CourseDetailFragment.this.selectedPosition).parentId = item.getId();
                        CommentAdapter.this.groups.get(CourseDetailFragment.this.selectedPosition).replyUserId = 0L;

                        String replyName = "";
                        if (!TextUtils.isEmpty(item.getNickname())) {
                            replyName = item.getNickname();
                        }
                        CommentAdapter.this.groups.get(CourseDetailFragment.this.selectedPosition).replyHint = REPLY_PREFIX + replyName + REPLY_SEPARATOR;

                        transparentBg.setVisibility(View.VISIBLE);
                        replyLayout.setVisibility(View.VISIBLE);
                        InputHelper.showKeyboard(getActivity(), replyEdit);
                        replyEdit.setHint(CommentAdapter.this.groups.get(groupPosition).replyHint);
                        replyEdit.setText("");
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public boolean hasStableIds() {
            // Ids change meaning whenever the lists change, since they are positions.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Reply rows must be selectable for the list to pass clicks to them.
            return true;
        }
    }

    /**
     * The host must implement OnReplyCommentListener. Otherwise attaching fails with a
     * ClassCastException naming the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            replyListener = (OnReplyCommentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements OnReplyCommentListener");
        }
    }

    /**
     * 从Bundle中获取参数
     */
    private void initArguments() {
        // Reads "courseId" if arguments exist and keeps the current value as the default.
        // initParams replaces it right after with the activity's id.
        if (getArguments() != null) {
            courseId = getArguments().getString("courseId", courseId);
        }
    }

    /**
     * 设置视图
     */
    private void setupViews() {
        // The header is added before setAdapter, which older platform versions require for list
        // header views.
        listView.addHeaderView(headerLayout);
        // The adapter receives the same list objects that handleCommentList fills, so no copy is
        // kept in sync.
        adapter = new CommentAdapter(getActivity(), listView, comments, childComments);
        listView.setAdapter(adapter);

        // The list shows this layout whenever the adapter reports no groups. showEmptyView fills
        // it with the no-comments picture and text.
        SwipeRefreshLayout emptyLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        showEmptyView(emptyLayout);
        listView.setEmptyView(emptyLayout);

        refreshLayout.showBottomLayout(false);
        // Posting defers the first refresh until this setup has returned, so the spinner is turned
        // on for an attached layout.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadPage(MODE_REFRESH);
            }
        }, 0);

        // 设置课程详情
        PolyvPlayerActivity act = (PolyvPlayerActivity) getActivity();
        // The host is cast to PolyvPlayerActivity. Any other host throws here, and
        // onCreateViewLazy's catch then skips setupListeners and initHandler.
        CourseDetailEntity detailEntity = act.getCourseDetail();
        CourseExpEntity expEntity = act.getCourseExp();
        List<CourseHistoryEntity> historyEntities = act.getCourseHistories();

        if (detailEntity != null) {
            titleText.setText(detailEntity.getName());
            // The course context arrives as HTML. It is reduced to plain text and trimmed before
            // display.
            if (!TextUtils.isEmpty(detailEntity.getContext())) {
                introText.setText(Html.fromHtml(detailEntity.getContext()).toString().trim());
            }
        }

        // Loads avatars for the first min(size, 13) learners, and the rest keep the default icon.
        // With 5 learners, avatars 0 to 4 load and 8 stay default.
        if (historyEntities != null) {
            int historyCount = historyEntities.size();
            for (int i = 0; i < 13; i++) {
                if (i < historyCount) {
                    ImageLoader.loadImage(getActivity(), historyEntities.get(i).getAvatar(), avatars[i]);
                }
            }
        }

        if (expEntity != null) {
            // For 120 learners the text is "等120人学过". The span from 1 to 4 colors just the digits.
            learnCountText.setText("等" + expEntity.getWatchpersoncount() + "人学过");
            InputHelper.highlightSpan(learnCountText, Color.parseColor("#3272F1"), 1, String.valueOf(expEntity.getWatchpersoncount()).length() + 1);
        }

        // Starts with the "all" tab highlighted, matching the empty filter set up in initParams.
        allTab.setTextColor(Color.parseColor("#3272F1"));
        goodTab.setTextColor(Color.parseColor("#999999"));
        midTab.setTextColor(Color.parseColor("#999999"));
        badTab.setTextColor(Color.parseColor("#999999"));
        // gdu is a string. If it doesn't parse as a float, the rating text still shows and the
        // stars keep their previous value.
        if (expEntity != null) {
            assessSortText.setText("评分：" + expEntity.getGdu());
            try {
                starRating.setRating(Float.parseFloat(expEntity.getGdu()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置事件监听器
     */
    private void setupListeners() {
        // Each tab highlights itself and greys the others. It then refills the shared filter and
        // refreshes from page 1, with pendingScroll -100 so the list lands on the first comment
        // below the header.
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#3272F1"));
                goodTab.setTextColor(Color.parseColor("#999999"));
                midTab.setTextColor(Color.parseColor("#999999"));
                badTab.setTextColor(Color.parseColor("#999999"));
                pendingScroll = -100;
                refreshLayout.setRefreshing(true);
                // Clearing first stops an earlier tab's filter from carrying over. "All" sends no
                // assessScore at all.
                httpParams.clear();
                loadPage(MODE_REFRESH);
            }
        });

        goodTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#999999"));
                goodTab.setTextColor(Color.parseColor("#3272F1"));
                midTab.setTextColor(Color.parseColor("#999999"));
                badTab.setTextColor(Color.parseColor("#999999"));
                pendingScroll = -100;
                refreshLayout.setRefreshing(true);
                httpParams.clear();
                // The good, middle and bad tabs filter by assessScore 1, 0 and -1, the same
                // per-comment scores the group rows show.
                httpParams.put("scoreType", "success");
                httpParams.put("assessScore", "1");
                loadPage(MODE_REFRESH);
            }
        });

        midTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#999999"));
                goodTab.setTextColor(Color.parseColor("#999999"));
                midTab.setTextColor(Color.parseColor("#3272F1"));
                badTab.setTextColor(Color.parseColor("#999999"));
                pendingScroll = -100;
                refreshLayout.setRefreshing(true);
                httpParams.clear();
                httpParams.put("scoreType", "success");
                httpParams.put("assessScore", "0");
                loadPage(MODE_REFRESH);
            }
        });

        badTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(Color.parseColor("#999999"));
                goodTab.setTextColor(Color.parseColor("#999999"));
                midTab.setTextColor(Color.parseColor("#999999"));
                badTab.setTextColor(Color.parseColor("#3272F1"));
                pendingScroll = -100;
                refreshLayout.setRefreshing(true);
                httpParams.clear();
                httpParams.put("scoreType", "success");
                httpParams.put("assessScore", "-1");
                loadPage(MODE_REFRESH);
            }
        });

        // Touching the dim overlay closes the keyboard and reply box. Returning false lets the
        // touch continue to other handlers.
        transparentBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputHelper.hideKeyboard(getActivity(), replyEdit);
                replyLayout.setVisibility(View.GONE);
                transparentBg.setVisibility(View.GONE);
                return false;
            }
        });

        // A swipe restarts from page 1. Reaching the bottom asks for the next page through the
        // load listener below.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(MODE_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(MODE_LOAD_MORE);
            }
        });

        // Returning false leaves group clicks to the list's default expand and collapse handling.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        // Blank or whitespace-only input only shows a toast. Otherwise the box closes and, if at
        // least one comment is loaded, a reply is built from the target stored at
        // selectedPosition. It is posted with isNewComment false, so on success only that group's
        // replies are refetched.
        replyCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    InputHelper.hideKeyboard(getActivity(), replyEdit);
                    replyLayout.setVisibility(View.GONE);
                    transparentBg.setVisibility(View.GONE);
                    if (comments != null && comments.size() > 0) {
                        CommentEntity entity = new CommentEntity();
                        entity.setObjectType("course");
                        // courseId, the player's current kpoint id and the user id must all parse
                        // as longs. A failure throws out of this click handler.
                        entity.setObjectId(Long.parseLong(courseId));
                        PolyvPlayerActivity act = (PolyvPlayerActivity) getActivity();
                        if (act != null) {
                            entity.setObjectSubId(Long.parseLong(act.getCurrentInfo().getKpointId()));
                        }
                        entity.setParentId(comments.get(selectedPosition).parentId);
                        entity.setReplyUserId(comments.get(selectedPosition).replyUserId);
                        entity.setUserId(Long.parseLong(UserSession.getUserId()));
                        entity.setContent(InputHelper.getRawText(replyEdit));
                        // Keeps the replied group open so the refetched replies are visible.
                        comments.get(selectedPosition).expanded = true;
                        postComment(entity, replyCommit, false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "评价内容不能为空");
                }
            }
        });

        // Emoji are stripped as soon as they are typed. The setText call re-enters onTextChanged,
        // but that pass finds no emoji and stops. The cursor is then moved back to the end.
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * 初始化参数
     */
    private void initParams() {
        // Runs after initHeaderViews and before setupViews. The lists created here must exist
        // before setupViews hands them to the adapter.
        initArguments();

        PolyvPlayerActivity act = (PolyvPlayerActivity) getActivity();
        // The activity's course id replaces any value read from the arguments.
        courseId = act.getCourseId();

        comments = new ArrayList<>();
        childComments = new ArrayList<>();

        // Holds only the filter tab's parameters. Each page request merges it after its fixed
        // ones.
        httpParams = new HttpParams();
        httpParams.clear();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Created on the calling thread's looper, so messages from getHandler are handled on that
        // thread alongside the views they touch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Builds a top-level comment: parentId and replyUserId are 0, so postComment
                    // omits them. The score comes from arg1 and the text from obj. Passing
                    // isNewComment true makes a successful post reload page 1 and scroll to the
                    // first comment. Parse errors are caught and printed.
                    case MSG_SUBMIT_COMMENT:
                        try {
                            CommentEntity entity = new CommentEntity();
                            entity.setObjectType("course");
                            entity.setObjectId(Long.parseLong(courseId));
                            PolyvPlayerActivity act = (PolyvPlayerActivity) getActivity();
                            if (act != null) {
                                entity.setObjectSubId(Long.parseLong(act.getCurrentInfo().getKpointId()));
                            }
                            entity.setParentId(0L);
                            entity.setReplyUserId(0L);
                            entity.setUserId(Long.parseLong(UserSession.getUserId()));
                            entity.setAssessScore(msg.arg1);
                            entity.setContent(String.valueOf(msg.obj));
                            postComment(entity, replyCommit, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_HIDE_REPLY:
                        InputHelper.hideKeyboard(getActivity(), replyEdit);
                        replyLayout.setVisibility(View.GONE);
                        transparentBg.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * 初始化Header视图
     */
    private void initHeaderViews() {
        // Header views come from a separately inflated layout. The other views come from the
        // fragment content set in onCreateViewLazy, so setContentView must run before this method.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerView = inflater.inflate(R.layout.layout_header_course_comment, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        titleText = (TextView) headerView.findViewById(R.id.title);
        introText = (TextView) headerView.findViewById(R.id.introduce);
        avatarLayoutTop = (LinearLayout) headerView.findViewById(R.id.img_url_layout_8);
        avatarLayoutBottom = (LinearLayout) headerView.findViewById(R.id.img_url_layout_5);
        learnCountText = (TextView) headerView.findViewById(R.id.learn_count);
        allTab = (TextView) headerView.findViewById(R.id.comment_all);
        goodTab = (TextView) headerView.findViewById(R.id.comment_good);
        midTab = (TextView) headerView.findViewById(R.id.comment_mid);
        badTab = (TextView) headerView.findViewById(R.id.comment_bad);
        assessSortText = (TextView) headerView.findViewById(R.id.assess_sort_tv);
        starRating = (RatingBar) headerView.findViewById(R.id.star_rv);
        rootLayout = (LinearLayout)findViewById(R.id.root_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        transparentBg = (ImageButton)findViewById(R.id.transparent_bg);
        replyLayout = (RelativeLayout)findViewById(R.id.reply_layout);
        replyEdit = (EditText)findViewById(R.id.reply_edit);
        replyClear = (ImageButton)findViewById(R.id.reply_clear);
        replyCommit = (TextView)findViewById(R.id.reply_commit);

        // Creates 13 default avatars: indexes 0 to 7 go to the top row and 8 to 12 to the bottom
        // row. Each is sized 100 by 100 and given a 17 margin, all scaled by LayoutUtil.
        for (int i = 0; i < 13; i++) {
            ImageView avatar = new ImageView(getActivity());
            avatar.setImageResource(R.mipmap.default_head_icon);
            if (i < 8) {
                avatarLayoutTop.addView(avatar);
            } else {
                avatarLayoutBottom.addView(avatar);
            }
            LayoutUtil.setMarginsAndParams(avatar, LayoutUtil.scaleWidth(100), LayoutUtil.scaleWidth(100), LayoutUtil.scaleWidth(17), LayoutUtil.scaleWidth(0));
            avatars[i] = avatar;
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // 取消本页面发出的网络请求
        OkHttpUtils.getInstance().cancelTag(this);

        // 移除Handler回调
        if (handler != null) {
            // A null token removes every pending callback and message, so no MSG_SUBMIT_COMMENT is
            // handled after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }

        // 清理评论数据
        if (comments != null) {
            // These are the adapter's own lists too, so clearing them empties the adapter's data
            // as well.
            comments.clear();
            comments = null;
        }
        if (childComments != null) {
            childComments.clear();
            childComments = null;
        }
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // Refreshes only the replies of the group at selectedPosition. It asks for page 1 with a
        // page size of the loaded comment count plus 1000 (25 loaded gives 1025), so every loaded
        // comment falls in one page. The group at the same index in the response is assumed to be
        // the replied one.
        refreshLayout.setRefreshing(true);
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("currentPage", String.valueOf(1))
                .params("pageSize", String.valueOf(comments.size() + 1000))
                .params("objectType", "course")
                .params("objectId", String.valueOf(courseId))
                .params(httpParams)
                .execute(new StringResultCallback(getActivity()){

                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
                            if (entity != null) {
                                if ("success".equals(entity.getState())) {
                                    CourseEntity data = entity.getEntity();
                                    if (data != null) {
                                        List<CommentEntity> assessList = data.getAssessList();
                                        // Replaces the reply list only if the response reaches
                                        // that index. The collapse to 3 replies below happens
                                        // either way.
                                        if (assessList != null && assessList.size() > selectedPosition) {
                                            childComments.set(selectedPosition, assessList.get(selectedPosition).getChildList());
                                        }
                                        // Collapses the refreshed group back to 3 visible replies.
                                        comments.get(selectedPosition).showAllReplies = false;
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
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
                    public void handleFailure(Call call, Response rsp, Exception e) {
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }
                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception throwable) {
                        // Stops the spinner turned on at the top of this method.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        try {
            PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
            if (!activity.getAuthorId().equals(UserSession.getUserId())) {
                refreshLayout.setRefreshing(true);
                loadPage(MODE_REFRESH);
            }
            inputHelper.attach(rootLayout, replyLayout, new InputHelper.KeyboardListener(){
                @Override
                public void onKeyboardShown() {
                    // When the keyboard appears, the reply box and overlay are shown and focused,
                    // and the host is notified through onReplyShown.
                    replyLayout.setVisibility(View.VISIBLE);
                    transparentBg.setVisibility(View.VISIBLE);
                    replyEdit.requestFocus();
                    replyListener.onReplyShown();
                }

                @Override
                public void onKeyboardHidden() {
                    // When the keyboard goes away, the box and overlay close and the host hears
                    // onReplyDismissed.
                    InputHelper.hideKeyboard(getActivity(), replyEdit);
                    replyLayout.setVisibility(View.GONE);
                    transparentBg.setVisibility(View.GONE);
                    replyListener.onReplyDismissed();
                }
            });
            // Called on every resume, after the watcher is attached.
            inputHelper.resetScroll();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        try {
            // Closes the reply UI and detaches the layout watcher attached in onResumeLazy, so
            // each resume attaches it afresh.
            InputHelper.hideKeyboard(getActivity(), replyEdit);
            replyLayout.setVisibility(View.GONE);
            transparentBg.setVisibility(View.GONE);
            inputHelper.unregisterLayoutListener();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Lets other components send MSG_SUBMIT_COMMENT or MSG_HIDE_REPLY. It returns null until
     * onCreateViewLazy has reached initHandler.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The order below matters: header and content views, then lists and params, then the
        // adapter and first load, then listeners, then the handler. A throw in any step skips all
        // later ones.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_detail);
        try {
            initHeaderViews();
            initParams();
            setupViews();
            setupListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // Cancels requests, pending handler messages and the comment lists when the view goes
            // away.
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity and required by onAttach. It is called as the keyboard
     * shows or hides the reply box.
     */
    public interface OnReplyCommentListener {
        void onReplyShown();
        void onReplyDismissed();
    }

    /**
     * Prepares the empty-list view with the no-comments picture and text. The list itself decides
     * when to show it.
     */
    private void showEmptyView(SwipeRefreshLayout layout) {
        layout.setVisibility(View.VISIBLE);
        ProgressView progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.visible();
        progressView.setImageBackgroundResource(R.drawable.error_no_data_assess);
        progressView.setText("暂无评论");
    }

    /**
     * 评论分页加载
     */
    private void loadPage(final int mode) {
        // On load-more, the page is advanced first and checked against totalPages. With
        // currentPage 2 and totalPages 2 it becomes 3, the loading indicator stops, and no request
        // is sent. A later refresh resets it to 1.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Fixed parameters come first: user, page, page size 20, object type and id, and scoreType
        // "success". The filter tab's httpParams are merged in last.
        RequestFactory.userRequest(ApiUrls.assessList)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("objectType", "course")
                .params("objectId", String.valueOf(courseId))
                .params("scoreType", "success")
                .params(httpParams)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            parseCommentResponse(result, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                        // Undoes the advance so the same page is asked for again next time.
                        if (mode == MODE_LOAD_MORE) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception throwable) {
                        // Stops whichever indicator this mode started: the refresh spinner or the
                        // load-more footer.
                        if (mode == MODE_REFRESH) {
                            refreshLayout.setRefreshing(false);
                        } else if (mode == MODE_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * 解析评论响应
     */
    private void parseCommentResponse(String result, int mode) {
        // Only a "success" state with a non-null entity updates anything. Otherwise the lists and
        // counts keep their current contents.
        PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
        if (entity != null && "success".equals(entity.getState())) {
            CourseEntity data = entity.getEntity();
            if (data != null) {
                CoursePageEntity page = data.getPage();
                if (page != null) {
                    // A server total below 1, for example 0 on an empty course, is raised to 1 so
                    // load-more stops right after page 1.
                    totalPages = page.getTotalPageSize();
                    if (totalPages < 1) {
                        totalPages = 1;
                    }
                }
                handleCommentList(data, mode);
                updateCommentCounts(data);
            }
        }
    }

    /**
     * 处理评论列表数据
     */
    private void handleCommentList(CourseEntity data, int mode) {
        // A refresh empties both lists first, and load-more only appends. Each comment and its
        // reply list are added at the same index, keeping the two lists parallel.
        List<CommentEntity> assessList = data.getAssessList();
        if (mode == MODE_REFRESH) {
            comments.clear();
            childComments.clear();
        }
        if (assessList != null && assessList.size() > 0) {
            for (int i = 0; i < assessList.size(); i++) {
                CommentItem item = new CommentItem();
                item.entity = assessList.get(i);
                this.comments.add(item);
                this.childComments.add(assessList.get(i).getChildList());
            }
        }
        adapter.notifyDataSetChanged();
        if (mode == MODE_REFRESH) {
            // After a new comment (0) or a filter tab (-100), the list selects position 1, the
            // first comment after the header, 124 scaled pixels from the top, and the request is
            // cleared. Any other refresh simply selects the top.
            if (pendingScroll == 0) {
                pendingScroll = -1;
                listView.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
            } else if (pendingScroll == -100) {
                pendingScroll = -1;
                listView.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
            } else {
                listView.setSelection(0);
            }
        }
    }

    /**
     * 更新评论数量
     */
    private void updateCommentCounts(CourseEntity data) {
        // If the response carries no counts, the tab labels and totals keep their previous values.
        CourseCommentCountEntity countEntity = data.getUserAssessCount();
        if (countEntity != null) {
            String allText = "全部(" + countEntity.getTotal() + ")";
            allTab.setText(String.valueOf(allText));
            String goodText = "好评(" + countEntity.getGood() + ")";
            goodTab.setText(String.valueOf(goodText));
            String midText = "中评(" + countEntity.getMiddle() + ")";
            midTab.setText(String.valueOf(midText));
            String badText = "差评(" + countEntity.getBad() + ")";
            badTab.setText(String.valueOf(badText));
            totalCount = countEntity.getTotal();
            goodCount = countEntity.getGood();
            midCount = countEntity.getMiddle();
            badCount = countEntity.getBad();
        }
    }

    /**
     * 提交评论
     */
    private void postComment(CommentEntity entity, View btn, final boolean isNewComment) {
        // Zero values are left out: objectSubId, parentId and replyUserId are sent only when
        // non-zero. A top-level comment therefore sends neither parentId nor replyUserId. The full
        // set passes through NSHttpParams.toSign before sending.
        refreshLayout.setRefreshing(true);
        NSHttpParams params = new NSHttpParams();
        params.put("objectType", String.valueOf(entity.getObjectType()));
        params.put("objectId", String.valueOf(entity.getObjectId()));
        if (entity.getObjectSubId() != 0L) {
            params.put("objectSubId", String.valueOf(entity.getObjectSubId()));
        }
        params.put("userId", String.valueOf(entity.getUserId()));
        if (entity.getParentId() != 0L) {
            params.put("parentId", String.valueOf(entity.getParentId()));
        }
        if (entity.getReplyUserId() != 0L) {
            params.put("replyUserId", String.valueOf(entity.getReplyUserId()));
        }
        params.put("assessScore", String.valueOf(entity.getAssessScore()));
        params.put("content", String.valueOf(entity.getContent()));
        RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(this)
                .params(NSHttpParams.toSign(getActivity(), params))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
                            if (entity != null) {
                                if ("success".equals(entity.getState())) {
                                    // On success the input is cleared. A new comment reloads page
                                    // 1. A reply refetches only its group through loadComments.
                                    replyEdit.setText("");
                                    ToastUtil.showToast(getActivity(), "评论成功");
                                    if (isNewComment) {
                                        refreshLayout.setRefreshing(true);
                                        loadPage(MODE_REFRESH);
                                        // Set right after the refresh request is issued.
                                        // handleCommentList reads it when that response arrives
                                        // and scrolls to the first comment.
                                        pendingScroll = 0;
                                    } else {
                                        loadComments();
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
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
                    public void handleFailure(Call call, Response rsp, Exception e) {
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }
                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception throwable) {
                        // Stops the spinner turned on at the start of postComment.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
