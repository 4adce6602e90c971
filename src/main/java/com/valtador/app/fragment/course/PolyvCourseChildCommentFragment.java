/*
 * A fragment that hosts a comment input panel: a text box capped at 100 characters with a live
 * counter, a star rating bar, cancel and submit views and a background view that closes the
 * keyboard when tapped. The host Activity must implement OnCommentCommitListener. onAttach
 * enforces this, and submit hands the raw text and whole-star score to the host rather than
 * sending it from here. onCreateViewLazy inflates the layout, then finds views, resets input,
 * binds listeners and builds the handler, in that order. The host can post MSG_SHOW_KEYBOARD or
 * MSG_HIDE_KEYBOARD through getHandler. setupKeyboardListener reports keyboard hiding to the host,
 * and resetInputHelper removes that layout listener.
 */
package com.valtador.app.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class PolyvCourseChildCommentFragment extends BaseFragment {
	/**
	 * Message codes read by the handler built in initHandler; any other what value is ignored.
	 */
	public static final int MSG_HIDE_KEYBOARD = 1001;
	public static final int MSG_SHOW_KEYBOARD = 1002;

	private RelativeLayout rootLayout;
	private LinearLayout editTextLayout;
	private EditText editText;
	private View transparentBg, cancelView, submitView;
	private TextView counterText;
	private RatingBar ratingBar;
	/**
	 * Assigned in onAttach from the host context; submit and keyboard-hidden events both go
	 * through it.
	 */
	private OnCommentCommitListener listener;
	private InputHelper inputHelper = new InputHelper();
	/**
	 * Null until initHandler runs inside onCreateViewLazy, so getHandler returns null before the
	 * view is created.
	 */
	private Handler handler;

	public interface OnCommentCommitListener {
		void onCommentSubmit(String comment, int score);

		void onInputHidden();
	}

	/**
	 * The counter text starts at zero of the same 100-character cap that the text watcher
	 * enforces.
	 */
	private void resetInput() {
		editText.setText("");
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		counterText.setText("0/100");
	}

	/**
	 * 设置监听器
	 */
	private void bindListeners() {
		// The rating is only logged here; its value is read when submit is clicked.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ToastUtil.logDebug("rating:" + rating);
			}
		});
 
		transparentBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputHelper.hideKeyboard(getActivity(), editText);
			}
		});
		
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputHelper.hideKeyboard(getActivity(), editText);
				ToastUtil.logDebug("cancel onclick");
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Text that is only whitespace counts as empty and shows a toast instead of
					// submitting.
					if (!InputHelper.isTrimmedTextEmpty(editText)) {
						InputHelper.hideKeyboard(getActivity(), editText);
						// The host hears that input was hidden before it gets the comment. The
						// score is cast to int, so 3.5 stars is sent as 3, and the text is passed
						// untrimmed.
						listener.onInputHidden();
						listener.onCommentSubmit(InputHelper.getRawText(editText), (int)ratingBar.getRating());
						// Clearing the box fires the text watcher again, which sets the counter
						// back to 0/100.
						editText.setText("");
					} else {
						ToastUtil.showToast(getActivity(), "评论内容不能为空");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emoji are removed and the cursor is moved to the end. The setText call re-enters
				// onTextChanged, and that second pass finds no emoji.
				if (InputHelper.containsEmoji(InputHelper.getRawText(editText))) {

					editText.setText(InputHelper.replaceEmoji(InputHelper.getRawText(editText), ""));
					InputHelper.moveCursorToEnd(editText);
					ToastUtil.showToast(getActivity(), "暂不支持输入表情");
				}
				String msg = editText.getText().toString();
				int len = msg.length();
				// For example, pasting 120 characters keeps the first 100 and the counter shows
				// 100/100. The nested call sees length 100, so it does not cut again.
				if (len > 100) {
					editText.setText(msg.substring(0, 100));
					len = 100;
				}
				counterText.setText(len + "/100");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the box becomes empty, whether by submit or by deleting, focus is requested
				// back to it.
				if (TextUtils.isEmpty(s)) {
					editText.requestFocus();
				}

			}
		});
	}

	private void setupViews() {
		prepareContent();
	}

	private void findViews() {
		transparentBg = findViewById(R.id.transparent_bg);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		cancelView = findViewById(R.id.cancel_layout);
		submitView = findViewById(R.id.submit_layout);
		editText = (EditText) findViewById(R.id.editText);
		editTextLayout = (LinearLayout) findViewById(R.id.editText_layout);
		counterText = (TextView) findViewById(R.id.counter_tv);
		ratingBar = (RatingBar) findViewById(R.id.star_rv);
	}

	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
	}

	/**
	 * Needs findViews to have run so rootLayout and editTextLayout are set; the hidden callback
	 * forwards to the host.
	 */
	public void setupKeyboardListener() {
		inputHelper.attach(rootLayout, editTextLayout, new InputHelper.KeyboardListener() {

			@Override
			public void onKeyboardShown() {
				ToastUtil.logDebug("_____________________________   onShow() _______________________________");
			}

			@Override
			public void onKeyboardHidden() {
				listener.onInputHidden();
				ToastUtil.logDebug("_____________________________   onHide() _______________________________");
			}
		});
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 设置 Handler
	 */
	public void initHandler() {
		// The no-argument Handler binds to the Looper of the calling thread, which is the main
		// thread when called from onCreateViewLazy.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_HIDE_KEYBOARD:
						InputHelper.hideKeyboard(getActivity(), editText);
						break;

					case MSG_SHOW_KEYBOARD:

						InputHelper.showKeyboard(getActivity(), editText);
						// Focus and the cursor move run 100 ms later on the view's queue, after
						// the show-keyboard request.
						editText.postDelayed(new Runnable() {
							@Override
							public void run() {
								editText.setFocusable(true);
								editText.setFocusableInTouchMode(true);
								editText.requestFocus();
								InputHelper.moveCursorToEnd(editText);
							}
						}, 100);

						break;

					default:
						break;
				}
			};
		};
	}

	public void resetInputHelper() {
		inputHelper.unregisterLayoutListener();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the interface fails here, with a message naming the
			// context.
			listener = (OnCommentCommitListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + "must implements OnCommentCommitListener");
		}
	}

	/**
	 * Requires the view to exist; the name follows a fixed prefix in the hint.
	 */
	public void setReplyHint(String name) {
		editText.setHint("回复" + name);
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_course_child_comment);
		// findViews must come first because every later step uses the views. An exception is only
		// printed, and the remaining steps are skipped.
		try {
			findViews();
			setupViews();
			resetInput();
			bindListeners();
			initHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		try {
			releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
	}

	/**
	 * objectSubId, parentId and replyUserId are left out when zero, while the other fields are
	 * always sent as strings. The params are signed with toSign, and the request is tagged with
	 * this fragment.
	 */
	private void submitComment(CommentEntity entity) {
		NSHttpParams params = new NSHttpParams();

		params.put("objectType", entity.getObjectType()+"");
		params.put("objectId", entity.getObjectId()+"");
		if (entity.getObjectSubId() != 0) {
			params.put("objectSubId", entity.getObjectSubId()+"");
		}
		params.put("userId", entity.getUserId()+"");
		if (entity.getParentId() != 0) {
			params.put("parentId", entity.getParentId()+"");
		}
		if (entity.getReplyUserId() != 0) {
			params.put("replyUserId", entity.getReplyUserId()+"");
		}
		params.put("assessScore", entity.getAssessScore()+"");
		params.put("content", entity.getContent()+"");

		RequestFactory.userRequest(ApiUrls.addUserAssess)
				.tag(this)
				.params(NSHttpParams.toSign(getActivity(),params)) // 设置参数
				.execute(new StringResultCallback(getActivity()) {
					@Override
					public void handleSuccess(String json, Call call, Response response) {
						try {
							PublicEntity result = new Gson().fromJson(json, PublicEntity.class);
							// Only a parsed state of "success" clears the box. Parse errors, other
							// states and transport failures all show the same toast.
							if (null != result && "success".equals(result.getState())) {
								editText.setText("");
								ToastUtil.showToast(getActivity(), "评论成功");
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
					public void handleAfter(@Nullable String json, @Nullable Exception e) {

					}

				});
	}

	/**
	 * Empty hook called from setupViews during view creation.
	 */
	private void prepareContent() {

	}

	/**
	 * Empty hook called from onDestroyViewLazy; exceptions there are caught and printed.
	 */
	private void releaseResources() {
		
	}
}
