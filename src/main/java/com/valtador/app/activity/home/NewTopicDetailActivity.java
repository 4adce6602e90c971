/*
 * Shows one forum topic and its paged comment thread, and lets the user favorite, upvote, share
 * and reply to it. onCreate finds the views, reads the topic id from the Intent, and wires a
 * header view plus a CommentAdapter into the expandable list. It then starts two requests: one for
 * the topic detail, which fills the header and the WebView, and one for the first page of
 * comments. replyItems and childReplyLists are parallel lists shared by the activity and the
 * adapter, so index i of both describes the same top-level comment. A tap on a comment sets
 * replyIndex and replyTargetIndex, which decide whether the next submit posts a new comment or a
 * reply.
 */
package com.valtador.app.activity.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.MetaVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.Behavior;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.bean.topic.assess.ForumTopicReply;
import com.valtador.app.bean.topic.detail.ResTopicDetail;
import com.valtador.app.bean.topic.detail.TopicDetailVo;
import com.valtador.app.bean.topic.detail.TopicVo;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.util.http.BehaviorTracker;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.web.ResumeWebViewClient;
import com.valtador.module.RefreshLayout;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewTopicDetailActivity extends GdhBaseActivity {
	public static final int REQUEST_CODE_TOPIC = 1001;
	public static final int REQUEST_CODE_REPLY = 1002;
	private static final String COLON_SEPARATOR = ": ";
	private static final String REPLY_PREFIX = "回复 ";
	private static final String REPLY_SEPARATOR = " : ";
	private static final int REQUEST_CODE_LOGIN = 111;

	/**
	 * Holds the raw reply list from the most recent comment page response, whether that page was a
	 * refresh or a load-more.
	 */
	List<ForumTopicReply> replies;
	private TextView titleView;
	private TextView commentCountView;
	private ExpandableListView expandableListView;
	private LinearLayout rootLayout;
	private LinearLayout replyLayout;
	private LinearLayout headerLayout;
	private ImageButton transparentBgButton;

	private EditText replyEdit;//回复输入框
	private ImageButton replyClearButton;//回复删除按钮
	private TextView replyCommitView;//回复提交按钮
	private View collectLayout;//收藏布局
	private TextView collectText;//收藏文字信息
	private ImageView collectIcon;//收藏图标

	private View upLayout;//点赞布局
	private TextView upCountText;//点赞数计数
	private ImageView upIcon;//点赞图标

	private TextView titleText;
	private TextView typeText;
	private TextView dateText;
	private TextView pvText;
	private TextView meta1Text;
	private TextView meta2Text;
	private TextView meta3Text;
	private WebView webView;

	private com.ufreedom.uikit.FloatingText praiseAnimView;

	private ProgressView progressView;

	private RefreshLayout refreshLayout;//下拉刷新布局
	private int currentPage = 1;//当前页
	private int pageSize = 20;//分页大小
	/**
	 * handleReplyPage clamps this to at least 1, so loadReplies can stop paging by comparing
	 * currentPage with it.
	 */
	private int totalPages = 1;//总页数
	private static final int MODE_REFRESH = 1;
	private static final int MODE_LOAD_MORE = 2;
	private static final int MODE_REPLY = 3;
	/**
	 * Parallel to childReplyLists: both are cleared, appended and inserted at index 0 together, so
	 * a group position picks the matching entry in each.
	 */
	private List<ReplyItem> replyItems;
	/**
	 * Each entry is the child list of the comment at the same index in replyItems; the adapter
	 * reads children from here, not from the reply objects.
	 */
	private List<List<ForumTopicReply>> childReplyLists;
	/**
	 * Created in setupListView with the same two list objects, so changes the activity makes to
	 * them show up after notifyDataSetChanged.
	 */
	private CommentAdapter adapter;

	private int replyIndex = 0;//评论回复索引(group index)
	/**
	 * -1 means the next submit posts a top-level comment. A tap on a group or child sets it to
	 * that group position, and keyboard hiding or the overlay touch set it back to -1.
	 */
	private int replyTargetIndex = -1;//回复评论
	/**
	 * Replaced in initData by loadTopicIdFromIntent before any request is built.
	 */
	private String topicId = "15";

	private InputHelper keyboardHelper = new InputHelper();

	//评论滚动
	private int pendingScrollMode = -1;//滚动模式  -1:不滚动   0：滚动到第一个评论  -100：滚动到第一条子评论
	/**
	 * Used for the floating "+1" text and for highlighting the reply target's name in child
	 * comments.
	 */
	private final int primaryColor = Color.parseColor("#3272F1");
	//用户ID
	private String userId = "0";
	/**
	 * Starts from the topic detail's comment count and goes up by one after each reply the server
	 * accepts.
	 */
	private long commentCount = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share library, which needs it to finish share flows started
		// from the share button.
		UMShareAPI.get(NewTopicDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_new);

		try {
			// The order matters: findViews must run before the others touch the views, and
			// initData must create the lists before setupListView gives them to the adapter.
			findViews();
			initData();
			setupListView();
			bindListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The topic detail and the first comment page are requested separately, so either one can
		// arrive first.
		requestTopicDetail();
		refreshLayout.setRefreshing(true);
		loadReplies(MODE_REFRESH);
	}

	@Override
	protected void onDestroy() {
		// Hides the soft keyboard while replyEdit is still attached.
		InputHelper.hideKeyboard(this, replyEdit);
		super.onDestroy();
		try {
			// Cancels pending requests and empties the shared lists after the framework teardown
			// has run.
			releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first steps back through the WebView's own page history and leaves the activity
		// only when there is none left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The keyboard listener swaps the bottom bar: while typing, favorite and upvote are
			// hidden and the send button is shown.
			keyboardHelper.attach(rootLayout, replyLayout, new InputHelper.KeyboardListener() {
				@Override
				public void onKeyboardHidden() {
					InputHelper.hideKeyboard(NewTopicDetailActivity.this, replyEdit);
					transparentBgButton.setVisibility(View.GONE);

					// Closing the keyboard throws away any unsent text and resets the composer to
					// a top-level comment.
					replyEdit.setText("");
					replyEdit.setHint("我来说一说…");
					replyEdit.clearFocus();
					replyTargetIndex = -1;
					collectLayout.setVisibility(View.VISIBLE);
					upLayout.setVisibility(View.VISIBLE);
					replyCommitView.setVisibility(View.GONE);
					webView.clearFocus();
				}

				@Override
				public void onKeyboardShown() {
					collectLayout.setVisibility(View.GONE);
					upLayout.setVisibility(View.GONE);
					replyCommitView.setVisibility(View.VISIBLE);
					transparentBgButton.setVisibility(View.VISIBLE);
				}
			});
			keyboardHelper.resetScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			InputHelper.hideKeyboard(this, replyEdit);
			transparentBgButton.setVisibility(View.GONE);
			// Matches the attach in onStart, so a return to the foreground does not register a
			// second layout listener.
			keyboardHelper.unregisterLayoutListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEmptyError(String errorMessage) {
		progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
		progressView.setText(errorMessage);
	}

	private void loadTopicIdFromIntent() {
		// A serialized TopicVo under "item" wins. Otherwise the id comes from the "topicId" string
		// extra, and getStringExtra gives null when that extra is missing.
		final TopicVo topicEntity = (TopicVo) getIntent().getSerializableExtra("item");
		if (topicEntity != null) {
			topicId = String.valueOf(topicEntity.getId());
		} else {
			topicId = getIntent().getStringExtra("topicId");
		}
	}

	private void setupListView() {
		// The header has to be added before setAdapter, because older platform versions reject
		// header views added after an adapter is set.
		expandableListView.addHeaderView(headerLayout);
		// The adapter keeps references to the activity's lists, not copies, so a later mutation
		// here must be followed by notifyDataSetChanged.
		adapter = new CommentAdapter(this, expandableListView, replyItems, childReplyLists);
		expandableListView.setAdapter(adapter);
		// The refresh layout's own footer is turned off.
		refreshLayout.showBottomLayout(false);//不显示底部布局
	}

	private void bindListeners() {
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 双击滚动到顶部
				if (System.currentTimeMillis() - lastTitleClickTime < 250) {
					// Two taps within 250 ms jump the list back to its top, where the header with
					// the article is.
					expandableListView.setSelection(0);
				}
				lastTitleClickTime = System.currentTimeMillis();
			}
		});

		transparentBgButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the transparent overlay behind the composer closes the keyboard and
				// drops any reply target.
				InputHelper.hideKeyboard(NewTopicDetailActivity.this, replyEdit);
				transparentBgButton.setVisibility(View.GONE);
				replyEdit.setText("");
				replyEdit.setHint("我也说一说…");
				replyEdit.clearFocus();
				replyTargetIndex = -1;
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the comments from page 1 and replaces the whole list.
				loadReplies(MODE_REFRESH);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Reaching the bottom asks for the next page; loadReplies stops on its own once
				// totalPages is reached.
				loadReplies(MODE_LOAD_MORE);
			}
		});

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
				ToastUtil.logDebug("setOnGroupClickListener");
				// Returning false lets the list run its default expand or collapse for the tapped
				// group.
				return false;
			}
		});

		collectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A user id of "0" counts as logged out even when the session says otherwise.
				if (!UserSession.isLoggedIn() || "0".equals(UserSession.getUserId())) {
					final DialogView dialogView = new DialogView(NewTopicDetailActivity.this);
					dialogView.setTitle("您还未登录，请登录后再评论");
					dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
						@Override
						public void onClick2() {
						}
					});
					dialogView.setRightButton("去登录", new DialogView.ClickListener() {
						@Override
						public void onClick2() {
							Intent intent = new Intent(NewTopicDetailActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					});
					return;
				}

				// topicVo stays null until the detail request succeeds, so the button does nothing
				// before that.
				if (topicVo == null) {
					return;
				}
				// Disabled until handleAfter runs, so a second tap cannot send a second toggle
				// while one is in flight.
				collectLayout.setEnabled(false);

				// The icon grows from 10% to full size while turning one full circle in 400 ms.
				// This runs before the request and whatever its outcome.
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 0.1f, 1f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 0.1f, 1f);
				ObjectAnimator rotation = ObjectAnimator.ofFloat(collectIcon, "rotation", 0f, 360);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setDuration(400);
				animatorSet.playTogether(scaleX, scaleY, rotation);
				animatorSet.start();

				// Both branches post to the same endpoint; only the object value (unfavorite or
				// favorite) decides which way the state flips.
				if (topicVo.getIsFavorite() == 1) {
					NSHttpParams params = new NSHttpParams();
					params.putUnique("objectId", topicId);
					params.putUnique("object", Behavior.unfavorite.toString());
					params.putUnique("objectType", Objective.forum.toString());
					params.put("userId", UserSession.getUserId());
					//请求服务器 取消收藏
					RequestFactory.userRequest("https://www.portal.example/app/collection/add")
							.tag(this)
							.params(params)
							.execute(new StringResultCallback(NewTopicDetailActivity.this.context) {
								@Override
								public void handleSuccess(String s, Call call, Response response) {
									try {
										PublicEntity mPublicEntity = new Gson().fromJson(s, PublicEntity.class);
										// The flag, text, color and icon change only when the
										// server reports success, so a failed call leaves the old
										// state visible.
										if (mPublicEntity != null && mPublicEntity.isSuccess()) {
											topicVo.setIsFavorite(0);
											collectText.setTextColor(Color.parseColor("#999999"));
											collectText.setText("收藏");
											collectIcon.setBackgroundResource(R.drawable.x_course_collect);
											ToastUtil.showToast(NewTopicDetailActivity.this, "取消收藏");
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil.showToast(NewTopicDetailActivity.this, "系统繁忙");
									}
								}

								@Override
								public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
									super.handleRequest(request);
								}

								@Override
								public void handleFailure(Call call, Response response, Exception e) {
									ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
								}

								@Override
								public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
									// Runs after both success and failure, so the button is always
									// enabled again.
									collectLayout.setEnabled(true);
								}
							});
				} else {
					NSHttpParams params = new NSHttpParams();
					params.putUnique("objectId", topicId);
					params.putUnique("object", Behavior.favorite.toString());
					params.putUnique("objectType", Objective.forum.toString());
					params.put("userId", UserSession.getUserId());
					//请求服务器 添加收藏
					RequestFactory.userRequest("https://www.portal.example/app/collection/add")
							.tag(this)
							.params(params)
							.execute(new StringResultCallback(NewTopicDetailActivity.this.context) {
								@Override
								public void handleSuccess(String s, Call call, Response response) {
									try {
										PublicEntity mPublicEntity = new Gson().fromJson(s, PublicEntity.class);
										if (mPublicEntity != null && mPublicEntity.isSuccess()) {
											topicVo.setIsFavorite(1);
											collectText.setText("取消收藏");
											collectText.setTextColor(Color.parseColor("#3272F1"));
											collectIcon.setBackgroundResource(R.drawable.x_course_collect_sel);
											ToastUtil.showToast(NewTopicDetailActivity.this, "收藏成功");
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil.showToast(NewTopicDetailActivity.this, "系统繁忙");
									}
								}

								@Override
								public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
									super.handleRequest(request);
								}

								@Override
								public void handleFailure(Call call, Response response, Exception e) {
									ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
								}

								@Override
								public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
									collectLayout.setEnabled(true);
								}
							});
				}
			}
		});

		upLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点赞操作
				if (topicVo == null) {
					return;
				}
				// The upvote updates the UI at once and then records the behavior without waiting
				// for a result. For example, with isUp 0 and upCount 12, a tap sets isUp 1 and
				// shows 13, and a second tap goes back to 12.
				Behavior behavior = Behavior.up;
				if (topicVo.getIsUp() == 1) {
					//取消点赞
					behavior = Behavior.unup;
					upIcon.setBackgroundResource(R.drawable.up_54px_nor_icon);
					topicVo.setUpCount(topicVo.getUpCount() - 1);
					topicVo.setIsUp(0);
				} else {
					topicVo.setIsUp(1);
					topicVo.setUpCount(topicVo.getUpCount() + 1);
					upIcon.setBackgroundResource(R.drawable.up_54px_icon);
					praiseAnimView.startFloating(upLayout);
				}
				upCountText.setText(String.valueOf(topicVo.getUpCount()));

				// The icon scales from 1 to 1.5 and back to 1 over 400 ms, in both directions of
				// the toggle.
				ValueAnimator animator = ValueAnimator.ofFloat(1, 1.5f, 1);
				animator.setDuration(400);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float scale = (float) animation.getAnimatedValue();
						upIcon.setScaleX(scale);
						upIcon.setScaleY(scale);
					}
				});
				animator.start();
				// Sends up or unup, matching the state just set locally.
				BehaviorTracker.recordCollection(context, topicId, behavior, Objective.forum);
			}
		});

		replyCommitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same login rule as the favorite button: a logged-out session or user id "0"
				// shows the login dialog and nothing is submitted.
				if (!UserSession.isLoggedIn() || "0".equals(UserSession.getUserId())) {
					final DialogView dialogView = new DialogView(NewTopicDetailActivity.this);
					dialogView.setTitle("您还未登录，请登录后再评论");
					dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
						@Override
						public void onClick2() {
						}
					});
					dialogView.setRightButton("去登录", new DialogView.ClickListener() {
						@Override
						public void onClick2() {
							Intent intent = new Intent(NewTopicDetailActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					});
					return;
				}
				ToastUtil.logDebug("reply_commit == setOnClickListener");
				// The emptiness check uses the trimmed text, so input made only of spaces is
				// rejected with a toast.
				if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
					InputHelper.hideKeyboard(NewTopicDetailActivity.this, replyEdit);
					transparentBgButton.setVisibility(View.GONE);
					// The length check also runs on the trimmed text: "abcd" with spaces around it
					// counts as 4 and is refused, while 5 characters pass.
					if (StringUtils.safeLength(replyEdit.getText().toString().trim()) < 5) {
						ToastUtil.showToast(context, "您发表的评价不足5个字~");
						return;
					}
					//直接评论
					if (replyTargetIndex == -1) {
						// With no target the reply is top-level, so parentId and reUserId are both
						// 0.
						try {
							final ForumTopicReply reply = new ForumTopicReply();
							reply.setTopicId(Long.parseLong(topicId));
							reply.setParentId(0L);//parent id
							reply.setReUserId(0L);//re user id
							reply.setUserId(Long.parseLong(UserSession.getUserId()));
							reply.setContent(InputHelper.getRawText(replyEdit));
							// The request is built from the fields set so far. The nickname,
							// avatar and local time label added below only serve the row shown
							// right away.
							submitReply(reply, replyCommitView, false);
							final AppUserVo userEntity = UserSession.getUser();
							reply.setUserNickName(userEntity.getNickname());
							reply.setUserPic(userEntity.getAvatar());
							reply.setCreateTimeStr("刚刚");
							// An empty child list keeps the new group's child count at 0 until the
							// server sends replies for it.
							reply.setChildList(new ArrayList<ForumTopicReply>(0));
							reply.setUserId(userEntity.getId());
							final ReplyItem replyItem = new ReplyItem();
							replyItem.reply = reply;
							replyItem.expanded = false;
							replyItem.reUserId = userEntity.getId();

							// 更新列表
							childReplyLists.add(0, reply.getChildList());
							// The child list and the item are both inserted at index 0 so the
							// parallel lists stay aligned, and the new comment appears first.
							replyItems.add(0, replyItem);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (replyItems != null && replyItems.size() > 0) {
						//子评论
						final ForumTopicReply reply = new ForumTopicReply();
						// parentId and reUserId come from the ReplyItem that the group or child
						// tap filled in for replyIndex.
						reply.setTopicId(Long.parseLong(topicId));
						reply.setParentId(replyItems.get(replyIndex).parentId);
						reply.setReUserId(replyItems.get(replyIndex).reUserId);
						reply.setUserId(Long.parseLong(UserSession.getUserId()));
						reply.setContent(InputHelper.getRawText(replyEdit));
						// Marking the group expanded makes bindGroupView expand it on the next
						// bind, so the new reply can be seen after refreshReplies.
						replyItems.get(replyIndex).expanded = true;
						// refresh is false, so on success only the child list of the group at
						// replyIndex is reloaded, not the whole thread.
						submitReply(reply, replyCommitView, false);
						//刷新回复
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(NewTopicDetailActivity.this, "评价内容不能为空");
				}
			}
		});

		replyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Any emoji is removed right away. Setting the text fires this watcher again, but
				// the new text has no emoji, so the loop stops after one round.
				if (InputHelper.containsEmoji(InputHelper.getRawText(replyEdit))) {
					replyEdit.setText(InputHelper.replaceEmoji(InputHelper.getRawText(replyEdit), ""));
					InputHelper.moveCursorToEnd(replyEdit);
					ToastUtil.showToast(NewTopicDetailActivity.this, "暂不支持输入表情");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	private void initData() {
		// Runs before setupListView, because the adapter is built from the lists created here.
		loadTopicIdFromIntent();
		userId = UserSession.getUserId();

		// Fresh empty lists are needed because the adapter takes these exact objects.
		replyItems = new ArrayList<ReplyItem>();
		childReplyLists = new ArrayList<List<ForumTopicReply>>();
	}

	private void findViews() {
		// The floating "+1" view is built once and attached to the window, and the upvote handler
		// starts it from upLayout.
		praiseAnimView = new com.ufreedom.uikit.FloatingText.FloatingTextBuilder(this)
				.textColor(primaryColor)
				.textSize(40)
				.textContent("+1")
				.build();
		praiseAnimView.attach2Window();

		titleView = (TextView) findViewById(R.id.tool_title);
		titleView.setText("文章详情");

		TextView backView = (TextView) findViewById(R.id.tool_back);
		backView.setVisibility(View.VISIBLE);
		backView.setBackgroundResource(R.drawable.z_back_150px_icon);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputHelper.hideKeyboard(NewTopicDetailActivity.this, replyEdit);
				finish();
			}
		});

		replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		replyEdit = (EditText) findViewById(R.id.reply_edit);
		replyClearButton = (ImageButton) findViewById(R.id.reply_clear);
		replyCommitView = (TextView) findViewById(R.id.reply_commit);

		TextView rightView = (TextView) findViewById(R.id.tool_menu);
		rightView.setVisibility(View.VISIBLE);
		rightView.setBackgroundResource(R.drawable.z_share_150px_icon);
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is ignored until the topic detail has loaded.
				if (topicVo == null) {
					return;
				}
				// The subtitle replaces the default description when there is one, and the share
				// URL is added to the end of either.
				String desc = "我在学途app上发现了这条资讯，觉得很好，分享给你看看";
				if (!TextUtils.isEmpty(topicVo.getSubtitle())) {
					desc = topicVo.getSubtitle();
				}
				String shareUrl = "https://wx.portal.example/wx/forumTopic/detail/" + topicVo.getId();
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(topicVo.getTitle());//标题
				// The thumbnail URL is the static host prefix joined to whatever getImgList
				// returns.
				String imgUrl = "https://static.portal.example" + topicVo.getImgList();
				web.setThumb(new UMImage(NewTopicDetailActivity.this, imgUrl));  //缩略图
				web.setDescription(desc + shareUrl);//描述

				// Offers six share targets; the callbacks are left empty.
				new ShareAction(NewTopicDetailActivity.this).withMedia(web)
						.setDisplayList(
								SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
								SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
								SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
						.setCallback(new UMShareListener() {
							@Override
							public void onStart(SHARE_MEDIA share_media) {
							}

							@Override
							public void onResult(SHARE_MEDIA share_media) {
							}

							@Override
							public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media) {
							}
						}).open();
			}
		});

		progressView = (ProgressView) findViewById(R.id.progressView);

		// The header comes from a separate layout inflated with no parent, and all article fields
		// below are looked up in it rather than in the activity.
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_topic_details, null);
		headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
		commentCountView = (TextView) headerView.findViewById(R.id.assess_count);

		titleText = (TextView) headerView.findViewById(R.id.topic_title_tv);
		typeText = (TextView) headerView.findViewById(R.id.topic_type_tv);
		dateText = (TextView) headerView.findViewById(R.id.topic_date_tv);
		pvText = (TextView) headerView.findViewById(R.id.topic_pv_tv);
		meta1Text = (TextView) headerView.findViewById(R.id.topic_meta1_tv);
		meta2Text = (TextView) headerView.findViewById(R.id.topic_meta2_tv);
		meta3Text = (TextView) headerView.findViewById(R.id.topic_meta3_tv);
		webView = (WebView) headerView.findViewById(R.id.webView);
		// The WebView client is given progressView so the page load can drive the loading state.
		webView.setWebViewClient(new ResumeWebViewClient(webView, progressView, NewTopicDetailActivity.this, 0));

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);

		collectLayout = findViewById(R.id.art_collect_ly);
		collectIcon = (ImageView) findViewById(R.id.art_collect_imv);
		collectText = (TextView) findViewById(R.id.art_collect_tv);

		upLayout = findViewById(R.id.art_up_ly);
		upIcon = (ImageView) findViewById(R.id.art_up_imv);
		upCountText = (TextView) findViewById(R.id.art_up_tv);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

		transparentBgButton = (ImageButton) findViewById(R.id.transparent_bg);
	}

	private void releaseResources() {
		// Drops every in-flight request tagged with this activity, so no callback touches views
		// after destruction.
		OkHttpUtils.getInstance().cancelTag(this);

		// Clearing the lists empties the adapter too, since it holds the same objects.
		if (replyItems != null) {
			replyItems.clear();
			replyItems = null;
		}

		if (childReplyLists != null) {
			childReplyLists.clear();
			childReplyLists = null;
		}
	}

	/**
	 * 请求主题详情
	 */
	private void requestTopicDetail() {
		// Both the topic id and the current user id are sent, which lets the response carry this
		// user's favorite and upvote flags.
		HttpParams params = new HttpParams();
		//添加请求参数
		params.put("id", topicId);
		params.put("userId", UserSession.getUserId());
		ToastUtil.logDebug("requestAssessDetailData = " + params.toString());
		RequestFactory.userRequest("https://www.portal.example/app/forumTopic/detail")
				.tag(this)
				.params(params)
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String s, Call call, Response response) {
						try {
							// A parse error or a null field thrown inside handleTopicDetail ends
							// here and shows the no-data state.
							handleTopicDetail(s);
						} catch (Exception e) {
							e.printStackTrace();
							showEmptyError("加载数据失败");
						}
					}

					@Override
					public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
						// The loading layout shows from request start until the WebView client or
						// an error state replaces it.
						progressView.showLoadingLayout();
					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						showEmptyError("网络累了，想歇歇~");
					}

					@Override
					public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
					}
				});


	}

	/**
	 * 刷新当前评论的子回复
	 */
	private void refreshReplies() {
		refreshLayout.setRefreshing(true);
		// Fetches page 1 again with a page size of the group count plus 1000, so one page covers
		// every loaded comment. For example, 25 groups give a page size of 1025.
		RequestFactory.userRequest(ApiUrls.forumTopicAssessList)
				.tag(this)
				.params("userId", UserSession.getUserId())
				.params("currentPage", String.valueOf(1))
				.params("pageSize", String.valueOf(replyItems.size() + 1000))
				.params("id", String.valueOf(topicId))
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String s, Call call, Response response) {
						try {
							// Only the child list at replyIndex is swapped. This relies on the
							// server returning comments in the same order as the local list.
							PublicEntity mPublicEntity = new Gson().fromJson(s, PublicEntity.class);
							if (mPublicEntity != null && mPublicEntity.isSuccess()) {
								CourseEntity entity = mPublicEntity.getEntity();
								if (entity != null) {
									List<ForumTopicReply> replies = entity.getForumTopicReplyVoList();
									if (replies != null && replies.size() > replyIndex) {
										childReplyLists.set(replyIndex, replies.get(replyIndex).getChildList());
									}
									// Resets the group to its three-reply preview after the
									// reload.
									replyItems.get(replyIndex).allChildrenShown = false;
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
						}
					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
					}

					@Override
					public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
						refreshLayout.setRefreshing(false);
					}
				});
	}

	/**
	 * 处理回复分页数据
	 */
	private void handleReplyPage(String s, int mode) {
		// Pages that fail to parse or report no success change nothing; the indicator is still
		// stopped by the caller's handleAfter.
		PublicEntity mPublicEntity = new Gson().fromJson(s, PublicEntity.class);
		if (mPublicEntity != null && mPublicEntity.isSuccess()) {
			CourseEntity entity = mPublicEntity.getEntity();
			if (entity != null) {
				CoursePageEntity page = entity.getPage();
				if (page != null) {
					// A total of 0 or less becomes 1. For example, an empty thread still allows
					// page 1, and the next load-more goes to page 2, which is greater than 1, so
					// paging stops.
					totalPages = page.getTotalPageSize();
					if (totalPages < 1) {
						totalPages = 1;
					}
				}
				// Replies are appended, or replace the list on refresh, through applyReplies.
				replies = entity.getForumTopicReplyVoList();
				applyReplies(replies, mode);
				bindEntity(entity);
			}
		}
	}

	/**
	 * 处理主题详情
	 */
	private void handleTopicDetail(String responseString) {
		ToastUtil.logDebug("handleAssessDetailRequestData = " + responseString);
		Gson g = new Gson();
		// Gson returns null for empty input, and the call on the next line then throws into the
		// caller's catch.
		ResTopicDetail mResCourseItemDetail = g.fromJson(responseString, ResTopicDetail.class);
		if (mResCourseItemDetail.isSuccess()) {
			TopicDetailVo entity = mResCourseItemDetail.getEntity();
			if (entity != null) {
				bindTopicDetail(entity);
			}
		} else {
			showEmptyError("网络累了，想歇歇~");
		}
	}


	/**
	 * 加载评论数据（刷新数据、加载更多数据）
	 *
	 * mode 取值范围: 1：刷新，2：加载更多
	 */
	private void loadReplies(final int mode) {
		// 加载第一页
		if (mode == MODE_REFRESH) {
			// A refresh always restarts at page 1; applyReplies then clears the old rows.
			currentPage = 1;
		} else if (mode == MODE_LOAD_MORE) {//加载更多
			//计数累加
			currentPage++;
			// The counter moves forward before the check, so with totalPages 3 and currentPage 3
			// it becomes 4, the request is skipped and the loading footer is stopped.
			if (currentPage > totalPages) {
				refreshLayout.setLoading(false);
				return;
			}
		}

		// Built after the page decision, so currentPage already holds the page being asked for.
		HttpParams params = new HttpParams();
		params.put("userId", UserSession.getUserId());
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("id", String.valueOf(topicId));

		ToastUtil.logDebug("requestData params=" + params.toString());

		RequestFactory.userRequest(ApiUrls.forumTopicAssessList)
				.tag(this)
				.params(params)
				.execute(new StringResultCallback(NewTopicDetailActivity.this.context) {
					@Override
					public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
						// Each mode stops only its own indicator, after success and failure alike.
						if (mode == MODE_REFRESH) {
							refreshLayout.setRefreshing(false);
						} else if (mode == MODE_LOAD_MORE) {
							refreshLayout.setLoading(false);
						}
					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						// Undoes the increment so the next load-more asks for the same page again.
						if (mode == MODE_LOAD_MORE) {
							currentPage--;
						}
					}

					@Override
					public void handleSuccess(String s, Call call, Response response) {
						try {
							// Parse errors are only logged; the page number is not rolled back in
							// this case.
							handleReplyPage(s, mode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
					}
				});
	}

	/**
	 * Last title tap time, read by the double-tap check in bindListeners.
	 */
	private long lastTitleClickTime = 0;
	/**
	 * Set by bindTopicDetail; favorite, upvote and share all check it before acting.
	 */
	private TopicVo topicVo;

	/**
	 * 绑定主题数据
	 */
	private void bindTopicDetail(TopicDetailVo topicDetailVo) {
		// The favorite and upvote controls take their starting state from the server's flags for
		// this user.
		topicVo = topicDetailVo.getForumTopicVo();
		if (topicVo.getIsFavorite() == 1) {
			collectIcon.setBackgroundResource(R.drawable.x_course_collect_sel);
			collectText.setText("取消收藏");
		} else {
			collectIcon.setBackgroundResource(R.drawable.x_course_collect);
			collectText.setText("收藏");
		}

		// Any positive isUp counts as upvoted here, while the click handler tests for exactly 1.
		upCountText.setText(String.valueOf(topicVo.getUpCount()));
		if (topicVo.getIsUp() > 0) {
			upIcon.setBackgroundResource(R.drawable.up_54px_icon);
		} else {
			upIcon.setBackgroundResource(R.drawable.up_54px_nor_icon);
		}

		// The header count starts from the server value, and submitReply raises it by one after
		// each accepted reply.
		commentCount = topicVo.getCommentCount();
		commentCountView.setText("评论(" + commentCount + ")");

		if (topicVo != null) {
			List<MetaVo> metaList = topicVo.getMetaList();
			// Only one, two or three entries change the meta views; any other count leaves them as
			// they were.
			if (metaList != null && metaList.size() > 0) {
				int size = metaList.size();
				if (size == 1) {
					meta1Text.setVisibility(View.VISIBLE);
					meta2Text.setVisibility(View.GONE);
					meta3Text.setVisibility(View.GONE);
					meta1Text.setText(metaList.get(0).getTitle());
				} else if (size == 2) {
					meta1Text.setVisibility(View.VISIBLE);
					meta2Text.setVisibility(View.VISIBLE);
					meta3Text.setVisibility(View.GONE);
					meta1Text.setText(metaList.get(0).getTitle());
					meta2Text.setText(metaList.get(1).getTitle());
				} else if (size == 3) {
					meta1Text.setVisibility(View.VISIBLE);
					meta2Text.setVisibility(View.VISIBLE);
					meta3Text.setVisibility(View.VISIBLE);
					meta1Text.setText(metaList.get(0).getTitle());
					meta2Text.setText(metaList.get(1).getTitle());
					meta3Text.setText(metaList.get(2).getTitle());
				}
			}
		}

		titleText.setText(topicVo.getTitle());
		typeText.setText(topicVo.getPartsName());
		dateText.setText(topicVo.getPublicTimeStr());
		pvText.setText(String.valueOf(topicVo.getViewCount()));

		// The content field is loaded as a URL, not as inline HTML.
		webView.loadUrl(topicVo.getContent());
	}

	private void bindEntity(CourseEntity entity) {
	}

	/**
	 * 更新列表
	 */
	private void applyReplies(List<ForumTopicReply> replies, int mode) {
		// 加载第一页, 清空现有数据
		if (mode == MODE_REFRESH) {
			// Only a refresh clears; a load-more appends to the rows already there.
			replyItems.clear();
			childReplyLists.clear();
		}
		if (replies != null && replies.size() > 0) {
			// Each reply and its child list are added together, which keeps the index pairing the
			// adapter relies on.
			for (int i = 0; i < replies.size(); i++) {
				final ReplyItem item = new ReplyItem();
				item.reply = replies.get(i);
				replyItems.add(item);
				childReplyLists.add(replies.get(i).getChildList());
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolling happens only on refresh, so a load-more keeps the user's place.
		if (mode == MODE_REFRESH) {
			// Flat position 1 is the first comment group, since position 0 is the header. The mode
			// is reset to -1 so the scroll happens once.
			if (pendingScrollMode == 0) {
				pendingScrollMode = -1;
				//滚动到第一个评论
				expandableListView.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
			} else if (pendingScrollMode == -100) {
				pendingScrollMode = -1;
				//滚动到第一条子评论
				expandableListView.setSelectionFromTop(1, LayoutUtil.scaleHeight(124));
			} else {
				//滚动到顶部
				expandableListView.setSelection(0);
			}
		}
	}

	/**
	 * 提交回复
	 */
	private void submitReply(final ForumTopicReply reply, View button, final boolean refresh) {

		// The spinner runs until handleAfter, whatever the outcome.
		refreshLayout.setRefreshing(true);
		//// 添加参数
		HttpParams params = new HttpParams();

		// The server gets the raw content plus the parentId and reUserId prepared by the caller;
		// for a top-level comment both are 0.
		params.put("topicId", String.valueOf(topicId));
		params.put("userId", String.valueOf(reply.getUserId()));
		params.put("assessContent", String.valueOf(reply.getContent()));
		params.put("parentId", String.valueOf(reply.getParentId()));
		params.put("reUserId", String.valueOf(reply.getReUserId()));

		ToastUtil.logDebug("params =  " + params.toString());
		RequestFactory.userRequest(ApiUrls.forumReplyAdd)
				.tag(this)
				.params(params)
				.execute(new StringResultCallback(context) {
					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
					}

					@Override
					public void handleSuccess(String s, Call call, Response response) {
						try {
							Gson g = new Gson();
							ResCommon mResCommon = g.fromJson(s, ResCommon.class);
							// The text is cleared and the count raised only when the server
							// reports success.
							if (mResCommon != null && mResCommon.isSuccess()) {
								replyEdit.setText("");
								ToastUtil.showToast(NewTopicDetailActivity.this, "发表成功");
								// Counts the reply locally instead of reloading the topic detail.
								commentCount++;
								commentCountView.setText("评论(" + commentCount + ")");

								// refresh true reloads the thread from page 1; false reloads only
								// the group at replyIndex.
								if (refresh) {
									refreshLayout.setRefreshing(true);
									loadReplies(MODE_REFRESH);
									// Makes the refresh finish with the first comment scrolled
									// just below the header.
									pendingScrollMode = 0;
								} else {
									refreshReplies();
								}

							} else {
								ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(NewTopicDetailActivity.this, "网络累了，想歇歇~");
						}
					}

					@Override
					public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
						refreshLayout.setRefreshing(false);
					}
				});
	}

	/**
	 * State for each top-level comment row, kept apart from the server object so local UI flags
	 * survive rebinding.
	 */
	class ReplyItem {
		public ForumTopicReply reply;
		/**
		 * Defaults to true, so groups from the server open expanded; a locally added comment
		 * starts collapsed.
		 */
		public Boolean expanded = true;
		public boolean allChildrenShown = false;

		/**
		 * The "回复 name : " hint built when this comment or one of its children is tapped.
		 */
		public String hintText = "";
		/**
		 * Both ids stay 0 until a tap on this group or one of its children fills them in for a
		 * reply.
		 */
		public Long parentId = 0L;
		public Long reUserId = 0L;
	}

	/**
	 * Maps replyItems to groups and childReplyLists to their children, and shows at most three
	 * children per group unless the group is opened fully.
	 */
	class CommentAdapter extends BaseExpandableListAdapter {
		final NewTopicDetailActivity activity = NewTopicDetailActivity.this;

		private List<ReplyItem> replyItems;
		private List<List<ForumTopicReply>> childReplyLists;
		private ExpandableListView listView;
		Context context;

		class GroupViewHolder {
			View topPadding;
			View topDivider;
			ImageView avatarImage;
			ImageView levelFlag;
			LinearLayout groupLayout;
			TextView nameText;
			TextView contentText;
			TextView timeText;
			LinearLayout praiseLayout;
			TextView praiseCountText;
			ImageView praiseIcon;
			LinearLayout replyLayout;
			TextView replyCountText;
			ImageView replyIcon;
			View bottomPadding;
			View bottomDivider;
		}

		class ChildViewHolder {
			ImageView avatarImage;
			LinearLayout childLayout;
			TextView nameText;
			TextView contentText;
			TextView timeText;
			View bottomDivider;
			TextView showMoreText;
			View firstCommentBg;
			View topLine;
			View leftLine;
			View rightLine;
			View bottomLine;
			View bottomPadding;
		}

		/**
		 * Keeps the given list objects as they are, so the activity's mutations are what the
		 * adapter draws.
		 */
		public CommentAdapter(
				Context context,
				ExpandableListView listView,
				List<ReplyItem> replyItems,
				List<List<ForumTopicReply>> childReplyLists) {

			this.context = context;
			this.listView = listView;
			this.replyItems = replyItems;
			this.childReplyLists = childReplyLists;
		}

		@Override
		public int getGroupCount() {
			// A null group list, as after releaseResources, shows as an empty list.
			return replyItems != null ? replyItems.size() : 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Reads the full child list, so positions beyond the three-child preview still resolve
			// here.
			return childReplyLists.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions and hasStableIds is false, so rows are rebound by position
			// after each change.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A missing or null child list for the group counts as 0 children.
			if (childReplyLists == null || childReplyLists.size() <= groupPosition || childReplyLists.get(groupPosition) == null) {
				return 0;
			}
			// Caps the preview at three. For example, a group with 7 replies reports 3 until
			// allChildrenShown is set and then reports 7.
			if (replyItems.get(groupPosition).allChildrenShown) {
				return childReplyLists.get(groupPosition).size();
			} else {
				if (childReplyLists.get(groupPosition).size() > 3) {
					return 3;
				}
				return childReplyLists.get(groupPosition).size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return replyItems.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			try {
				GroupViewHolder holder;
				// Reuses the holder stored in the view's tag; only a new view gets its fields
				// looked up and its size scaled.
				if (convertView == null) {
					holder = new GroupViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course_comment, null);
					findGroupViews(groupPosition, convertView, holder);
					convertView.setTag(holder);
					// Scales the fresh layout once; recycled views keep that scaling.
					AutoUtils.autoSize(convertView);
				} else {
					holder = (GroupViewHolder) convertView.getTag();
				}
				// Binding runs for new and recycled views alike, so every per-row value must be
				// set each time.
				bindGroupView(groupPosition, convertView, holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// The count probe for group 0 goes through getChildrenCount, whose size guard returns
			// 0 when there are no groups.
			ToastUtil.logDebug("grounp count =" + getGroupCount() + "   child count=" + getChildrenCount(0));
		}

		private void bindGroupView(final int groupPosition, View convertView, GroupViewHolder holder) {
			// The first group has no top gap or divider because the header sits right above it.
			if (groupPosition == 0) {
				holder.topPadding.setVisibility(View.GONE);
				holder.topDivider.setVisibility(View.GONE);
			} else {
				holder.topPadding.setVisibility(View.VISIBLE);
				holder.topDivider.setVisibility(View.VISIBLE);
			}
			// 判断是否已经打开列表
			if (getChildrenCount(groupPosition) > 0) {
				// Expand state is applied on every bind from ReplyItem.expanded, and only to
				// groups that have children.
				if (replyItems.get(groupPosition).expanded) {
					listView.expandGroup(groupPosition);
				} else {
					listView.collapseGroup(groupPosition);
				}
			}


			final ForumTopicReply reply = replyItems.get(groupPosition).reply;

			// An empty nickname shows the default avatar and an anonymous label instead of loading
			// a picture.
			if (TextUtils.isEmpty(reply.getUserNickName())) {
				holder.avatarImage.setImageResource(R.mipmap.default_head_icon);
				holder.nameText.setText("匿名");
			} else {
				ImageLoader.loadImage(context, reply.getUserPic(), holder.avatarImage);
				if (!TextUtils.isEmpty(reply.getUserNickName())) {
					holder.nameText.setText(reply.getUserNickName());
				}
			}

			int level = reply.getLevel();
			// Levels from 1 up to the length of LEVEL_NAMES map to LEVEL_ICONS[level - 1]; for
			// example, level 2 uses index 1. Other values hide the badge.
			if (level > 0 && level <= AppConstants.LEVEL_NAMES.length) {
				holder.levelFlag.setVisibility(View.VISIBLE);
				holder.levelFlag.setBackgroundResource(AppConstants.LEVEL_ICONS[level - 1]);
			} else {
				holder.levelFlag.setVisibility(View.GONE);
			}

			holder.contentText.setText(reply.getContent());
			holder.timeText.setText(reply.getCreateTimeStr());

			holder.praiseCountText.setText(String.valueOf(reply.getUpNum()));
			if (reply.getUp() == 1) {
				holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
				holder.praiseCountText.setTextColor(Color.parseColor("#3272F1"));
			} else {
				holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up);
				holder.praiseCountText.setTextColor(Color.parseColor("#FF333333"));
			}


			int replyCount = 0;
			// Shows the full reply count even when only three children are listed.
			if (childReplyLists.get(groupPosition) != null) {
				replyCount = childReplyLists.get(groupPosition).size();
				ToastUtil.logDebug("groupPosition= " + groupPosition + " replyCount= " + replyCount);
			}
			holder.replyCountText.setText(String.valueOf(replyCount));
			// A value of 1 highlights the reply icon and count in the primary color.
			if (reply.getUserReviewed() == 1) {
				holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel_sel);
				holder.replyCountText.setTextColor(Color.parseColor("#3272F1"));
			} else {
				holder.replyIcon.setBackgroundResource(R.drawable.x_course_comment_sel);
				holder.replyCountText.setTextColor(Color.parseColor("#FF333333"));
			}

			holder.praiseLayout.setOnClickListener(new PraiseClickListener(this, holder, reply));

			holder.groupLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Replying from a group follows the same login rule as the send button.
					if (!UserSession.isLoggedIn() || "0".equals(UserSession.getUserId())) {
						final DialogView dialogView = new DialogView(NewTopicDetailActivity.this);
						dialogView.setTitle("您还未登录，请登录后再评论");
						dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
							@Override
							public void onClick2() {
							}
						});
						dialogView.setRightButton("去登录", new DialogView.ClickListener() {
							@Override
							public void onClick2() {
								Intent intent = new Intent(NewTopicDetailActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						});
						return;
					}

					//回复评论
					replyTargetIndex = groupPosition;
					// The group becomes the reply target: its own id becomes parentId and its
					// author becomes reUserId for the next submit.
					replyIndex = groupPosition;
					replyItems.get(replyIndex).parentId = reply.getId();
					replyItems.get(replyIndex).reUserId = reply.getUserId();
					final String userName = !TextUtils.isEmpty(reply.getUserNickName()) ? reply.getUserNickName() : "";
					// The hint names the author being answered; an empty nickname gives "回复  : ".
					replyItems.get(replyIndex).hintText = "回复 " + userName + " : ";
					transparentBgButton.setVisibility(View.VISIBLE);
					InputHelper.showKeyboard(NewTopicDetailActivity.this, replyEdit);
					replyEdit.setHint(replyItems.get(groupPosition).hintText);
					replyEdit.setText("");
					// Rebinds the list so the new target state is drawn.
					notifyDataSetChanged();
				}
			});
		}

		private void findChildViews(final int groupPosition, final int childPosition, View convertView, ChildViewHolder child) {

			// Holder fields are looked up once for each inflated child view and reused while it is
			// recycled.
			child.avatarImage = (ImageView) convertView.findViewById(R.id.img_url);
			child.childLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
			child.nameText = (TextView) convertView.findViewById(R.id.name);
			child.contentText = (TextView) convertView.findViewById(R.id.content);
			child.timeText = (TextView) convertView.findViewById(R.id.time);
			child.bottomDivider = convertView.findViewById(R.id.bottom_divider);
			child.showMoreText = (TextView) convertView.findViewById(R.id.show_more);
			child.firstCommentBg = convertView.findViewById(R.id.first_comment_bg);
			child.topLine = convertView.findViewById(R.id.top_line);
			child.leftLine = convertView.findViewById(R.id.left_line);
			child.rightLine = convertView.findViewById(R.id.right_line);
			child.bottomLine = convertView.findViewById(R.id.bottom_line);
			child.bottomPadding = convertView.findViewById(R.id.bottom_padding);
		}

		private void bindChildView(final int groupPosition, final int childPosition, View convertView, final ChildViewHolder holder) {

			// The show-more link can appear only on the last visible child and only when the group
			// has more than three replies.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				if (childReplyLists.get(groupPosition) != null && childReplyLists.get(groupPosition).size() > 3) {
					holder.showMoreText.setVisibility(View.VISIBLE);
				} else {
					holder.showMoreText.setVisibility(View.GONE);
				}

			} else {
				holder.showMoreText.setVisibility(View.GONE);
			}
			// The label follows the group's state, for example "查看全部7条回复" while collapsed and the
			// collapse label once opened.
			if (replyItems.get(groupPosition).allChildrenShown) {
				holder.showMoreText.setText("收起全部回复");
			} else {
				holder.showMoreText.setText("查看全部" + childReplyLists.get(groupPosition).size() + "条回复");
			}

			// 第一个子评论显示顶部线
			if (childPosition == 0) {
				// The first child shows the top line; the first-comment background is hidden in
				// both cases.
				holder.firstCommentBg.setVisibility(View.GONE);
				holder.topLine.setVisibility(View.VISIBLE);
			} else {
				holder.firstCommentBg.setVisibility(View.GONE);
				holder.topLine.setVisibility(View.GONE);
			}

			// 根据是不是最后一个子评论, 显示底部(bottom)分隔符
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				// The last visible child closes the block with a bottom line, and drops the
				// divider when the show-more link takes its place.
				holder.bottomLine.setVisibility(View.VISIBLE);
				//查看回复按钮显示时 不显示分割线
				if (childReplyLists.get(groupPosition).size() > 3) {
					holder.bottomDivider.setVisibility(View.GONE);
				} else {
					holder.bottomDivider.setVisibility(View.VISIBLE);
				}
			} else {
				holder.bottomLine.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.GONE);
			}

			//最后一个回复显示底部留白
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				// Only the last visible child gets bottom padding.
				holder.bottomPadding.setVisibility(View.VISIBLE);
			} else {
				holder.bottomPadding.setVisibility(View.GONE);
			}

			// Reads the full child list, so with the preview active only positions 0 to 2 are
			// asked for.
			final ForumTopicReply reply = childReplyLists.get(groupPosition).get(childPosition);
			ImageLoader.loadImage(context, reply.getUserPic(), holder.avatarImage);
			holder.nameText.setText(reply.getUserNickName());

			// A reply to another user is shown as "回复 name : content"; for example, name "abc"
			// gives "回复 abc : text".
			if (!TextUtils.isEmpty(reply.getReUserNickName())) {
				holder.contentText.setText("回复 " + reply.getReUserNickName() + " : " + reply.getContent());
				// The span starts at 3, the length of "回复 ", and covers the name. For "abc" that
				// is characters 3 to 6.
				InputHelper.highlightSpan(holder.contentText, primaryColor, 3, 3 + reply.getReUserNickName().length());
			} else {
				holder.contentText.setText(reply.getContent());
			}

			holder.timeText.setText(reply.getCreateTimeStr());

			// Toggling the group's flag changes what getChildrenCount returns, and the rebind then
			// adds or removes rows.
			holder.showMoreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (replyItems.get(groupPosition).allChildrenShown) {
						replyItems.get(groupPosition).allChildrenShown = false;
						holder.showMoreText.setText("查看全部" + childReplyLists.get(groupPosition).size() + "条回复");
					} else {
						replyItems.get(groupPosition).allChildrenShown = true;
						holder.showMoreText.setText("收起全部回复");
					}

					// Rebinding redraws the rows and the link text for the new state.
					notifyDataSetChanged();
				}
			});

			holder.childLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only user id "0" triggers the login dialog here, without the isLoggedIn
					// check used elsewhere.
					if ("0".equals(UserSession.getUserId())) {
						final DialogView dialogView = new DialogView(NewTopicDetailActivity.this);
						dialogView.setTitle("您还未登录，请登录后再评论");
						dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
							@Override
							public void onClick2() {
							}
						});
						dialogView.setRightButton("去登录", new DialogView.ClickListener() {
							@Override
							public void onClick2() {
								Intent intent = new Intent(NewTopicDetailActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						});
						return;
					}
					//回复评论
					replyTargetIndex = groupPosition;
					// Tapping a child targets its group, but parentId and reUserId come from the
					// child reply, so the new reply points at that child.
					replyIndex = groupPosition;
					replyItems.get(replyIndex).parentId = reply.getId();
					replyItems.get(replyIndex).reUserId = reply.getUserId();
					final String userName = !TextUtils.isEmpty(reply.getUserNickName()) ? reply.getUserNickName() : "";
					replyItems.get(replyIndex).hintText = "回复 " + userName + " : ";
					transparentBgButton.setVisibility(View.VISIBLE);
					InputHelper.showKeyboard(NewTopicDetailActivity.this, replyEdit);
					replyEdit.setHint(replyItems.get(groupPosition).hintText);
					replyEdit.setText("");
					// Rebinds the list after the target and hint change.
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Holder fields are looked up once for each inflated group view; binding later reads them
		 * by position.
		 */
		private void findGroupViews(int groupPosition, View view, GroupViewHolder holder) {
			holder.topPadding = view.findViewById(R.id.top_padding);
			holder.topDivider = view.findViewById(R.id.top_divider);
			holder.avatarImage = (ImageView) view.findViewById(R.id.img_url);
			holder.levelFlag = (ImageView) view.findViewById(R.id.user_level_flag_v);
			holder.groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
			holder.nameText = (TextView) view.findViewById(R.id.name);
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
		}
	}
}
