/*
 * Shows a comment box with a star rating, a 100-character counter and emoji filtering, and passes
 * the finished text and score to the hosting activity. The activity must implement
 * OnCommentCommitListener, which onAttach enforces. onCreateViewLazy binds the views, clears the
 * input, wires the listeners and builds the Handler in that order, because each later step uses
 * views from findViews. The host can open or close the keyboard by sending MSG_SHOW_KEYBOARD or
 * MSG_HIDE_KEYBOARD to getHandler(). A keyboard-hide event reported through
 * registerKeyboardListener makes the host reset its comment state.
 */
package com.valtador.app.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class CourseCommentFragment extends BaseFragment {
    /**
     * Holds the layout listener that registerKeyboardListener attaches and removeKeyboardListener
     * detaches, so those two calls must be paired on this same instance.
     */
    private InputHelper keyboardUtils = new InputHelper();

    private ImageButton transparentBg;

    private RelativeLayout rootLayout;
    private View cancelLayout;
    private View submitLayout;
    private EditText editText;
    private LinearLayout editTextLayout;
    private TextView counterView;
    /**
     * Stays null until initHandler runs, so getHandler returns null before onCreateViewLazy has
     * finished.
     */
    private Handler handler;
    private RatingBar starRatingBar;
    /**
     * Set from the host Context in onAttach and used by the submit click and the keyboard-hide
     * callback.
     */
    private OnCommentCommitListener listener;

    /**
     * Message codes for the Handler built in initHandler. Any other code is ignored.
     */
    public final static int MSG_HIDE_KEYBOARD = 1001;
    public final static int MSG_SHOW_KEYBOARD = 1002;

    public interface OnCommentCommitListener {
        void onCommentSubmit(String comment, int score);

        void onCommentReset();
    }


    /**
     * Leaves the box empty and focused, with the counter at "0/100" to match the empty text.
     */
    private void resetInput() {
        editText.setText("");
        editText.requestFocus();
        counterView.setText("0/100");
    }

    private void setupListeners() {
        starRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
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

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.hideKeyboard(getActivity(), editText);
                ToastUtil.logDebug("cancel onclick");
            }
        });
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.logDebug("submit_btn onclick");

                try {
                    // Text made only of whitespace counts as empty, so no call reaches the
                    // listener and a toast is shown instead.
                    if (!InputHelper.isTrimmedTextEmpty(editText)) {
                        InputHelper.hideKeyboard(getActivity(), editText);
                        // The host is told to reset before it receives the submission, and the box
                        // is cleared only after onCommentSubmit returns.
                        listener.onCommentReset();
                        // The rating is cut to an int, so 3.5 stars are sent as 3.
                        listener.onCommentSubmit(InputHelper.getRawText(editText), (int) starRatingBar.getRating());
                        editText.setText("");
                    } else {
                        ToastUtil.showToast(getActivity(), "评论内容不能为空");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // setText inside this watcher fires onTextChanged again on the cleaned text, and
                // moving the cursor keeps typing at the end after the text is replaced.
                if (InputHelper.containsEmoji(InputHelper.getRawText(editText))) {
                    editText.setText(InputHelper.replaceEmoji(InputHelper.getRawText(editText), ""));
                    InputHelper.moveCursorToEnd(editText);
                    ToastUtil.showToast(getActivity(), "暂不支持输入表情");
                }

                String str = editText.getText().toString();
                int totalNum = str.length();
                // Text longer than 100 characters keeps only its first 100. For example, pasting
                // 105 characters leaves 100. The counter is given totalNum, the length measured
                // before the cut.
                if (totalNum > 100) {
                    str = str.substring(0, 100);
                    editText.setText(str);
                }
                counterView.setText(totalNum + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text becomes empty, for example after a submit clears it, focus goes
                // back to the box.
                if (TextUtils.isEmpty(s)) {
                    editText.requestFocus();
                }
            }
        });
    }

    private void initData() {
        initExtras();
    }

    private void findViews() {
        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        cancelLayout = (View) findViewById(R.id.cancel_layout);
        submitLayout = (View) findViewById(R.id.submit_layout);
        editText = (EditText) findViewById(R.id.editText);
        editTextLayout = (LinearLayout) findViewById(R.id.editText_layout);
        counterView = (TextView) findViewById(R.id.counter_tv);
        starRatingBar = (RatingBar) findViewById(R.id.star_rv);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Must be called after onCreateViewLazy, because it passes rootLayout and editTextLayout,
     * which findViews sets.
     */
    public void registerKeyboardListener() {
        keyboardUtils.attach(rootLayout, editTextLayout, new InputHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                ToastUtil.logDebug("_____________________________   onShow() _______________________________");
            }

            @Override
            public void onKeyboardHidden() {
                // Closing the keyboard by any route resets the host's comment state, in the same
                // way a submit does.
                listener.onCommentReset();
                ToastUtil.logDebug("_____________________________   onHide() _______________________________");
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public void initHandler() {
        // The no-argument Handler uses the Looper of the thread that creates it, which here is the
        // thread running onCreateViewLazy.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_KEYBOARD:
                        InputHelper.hideKeyboard(getActivity(), editText);
                        break;
                    case MSG_SHOW_KEYBOARD:
                        InputHelper.showKeyboard(getActivity(), editText);
                        // Focus and the cursor position are applied 100 ms after the keyboard is
                        // asked to show, and the view is made focusable first so that requestFocus
                        // can take effect.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.setFocusable(true);
                                editText.setFocusableInTouchMode(true);
                                editText.requestFocus();
                                InputHelper.moveCursorToEnd(editText);
                            }
                        }, 100);
                }
            }
        };
    }

    public void removeKeyboardListener() {
        keyboardUtils.unregisterLayoutListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnCommentCommitListener fails here at attach time,
            // with its own toString in the message, rather than later on the first submit.
            listener = (OnCommentCommitListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + "must implements OnCommentCommitListener");
        }
    }

    /**
     * Posts the comment straight to the addUserAssess endpoint instead of going through the host.
     * The parameters are signed with NSHttpParams.toSign, and the request is tagged with this
     * fragment.
     */
    private void submitComment(CommentEntity dataBean) {

        NSHttpParams params = new NSHttpParams();
        params.put("objectType", String.valueOf(dataBean.getObjectType()));
        params.put("objectId", String.valueOf(dataBean.getObjectId()));
        // objectSubId, parentId and replyUserId are optional and are sent only when they are not
        // 0. For example, a top-level comment with parentId 0 is sent without a parentId
        // parameter.
        if (0 != dataBean.getObjectSubId())
            params.put("objectSubId", String.valueOf(dataBean.getObjectSubId()));

        params.put("userId", String.valueOf(dataBean.getUserId()));
        if (0 != dataBean.getParentId())
            params.put("parentId", String.valueOf(dataBean.getParentId()));

        if (0 != dataBean.getReplyUserId())
            params.put("replyUserId", String.valueOf(dataBean.getReplyUserId()));

        params.put("assessScore", String.valueOf(dataBean.getAssessScore()));
        params.put("content", String.valueOf(dataBean.getContent()));

        RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(this)
                .params(NSHttpParams.toSign(getContext(), params))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);

                            // Only a parsed reply whose state is exactly "success" clears the box.
                            // Any other state, a parse error or a failure shows the same network
                            // toast.
                            if (entity != null && "success".equals(entity.getState())) {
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
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {

                    }
                });
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_comment);

        // Each step depends on the views that findViews sets. An exception is only printed, which
        // leaves the fragment shown but possibly not wired.
        try {
            findViews();
            initData();
            resetInput();
            setupListeners();
            initHandler();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        // Cleanup errors are printed rather than thrown, so the view is still torn down.
        try {
            releaseExtras();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void releaseExtras() {

    }

    private void initExtras() {

    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

}
