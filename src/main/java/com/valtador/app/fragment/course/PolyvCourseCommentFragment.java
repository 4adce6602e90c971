/*
 * Shows a comment box with a star rating and hands the entered text and an integer score to the
 * hosting activity, which must implement OnCommentCommitListener or attaching fails. A text
 * watcher strips emoji, caps the text at 100 characters and keeps the counter in step. The submit
 * click rejects blank or under-5-character input and then calls the listener. Keyboard visibility
 * is driven from outside: callers post MSG_HIDE_KEYBOARD or MSG_SHOW_KEYBOARD to the Handler from
 * getHandler, and watchKeyboard/releaseKeyboard add and remove a layout watcher that resets the
 * host when the keyboard hides. submitComment posts a CommentEntity to the addUserAssess endpoint
 * and reports the result by toast.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论
 */
public class PolyvCourseCommentFragment extends BaseFragment {

    /** 隐藏键盘 */
    public static final int MSG_HIDE_KEYBOARD = 1001;
    /** 显示键盘 */
    public static final int MSG_SHOW_KEYBOARD = 1002;

    /** 半透明部分区域 */
    private View transparentBg;
    /**
     * Root of the fragment layout; watchKeyboard passes it with editTextLayout to InputHelper to
     * detect keyboard changes.
     */
    private RelativeLayout rootLayout;
    /** 取消按钮 */
    private View cancelLayout;
    /** 提交按钮 */
    private View submitLayout;
    private EditText editText;
    /** 评论输入框布局 */
    private LinearLayout editTextLayout;
    /**
     * Shows the current character count against the 100-character cap enforced in the text
     * watcher.
     */
    private TextView counterText;
    /**
     * Read only at submit time, where its float rating is cast to int.
     */
    private RatingBar ratingBar;

    /**
     * Hosting activity, cast in onAttach; each submit and each keyboard-hide event is reported
     * through it.
     */
    private OnCommentCommitListener listener;

    /** 监测键盘显示与隐藏 */
    private InputHelper inputHelper = new InputHelper();

    /** 处理显示和隐藏软键盘 */
    private Handler handler;

    // ----------------------------回调接口---------------------------------
    public interface OnCommentCommitListener {
        // 重置评论
        void onCommentReset();

        // 提交评论
        void onCommentSubmit(String commentContent, int rating);
    }

    // -----------------------------常规方法--------------------------------

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_comment);
        // Views are looked up first because every later step dereferences the view fields; an
        // exception is printed and swallowed, so a failure skips the remaining steps and can
        // leave, for instance, handler null.
        try {
            findViews();
            initData();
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
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        try {
            loadOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    // ---------------------------------初始化---------------------------------------

    private void resetInput() {
        // 设置默认文本, 并设置焦点
        editText.setText("");
        // Enabling focus in touch mode as well lets requestFocus succeed while the device is in
        // touch mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Matches the empty text set above and the 100-character cap.
        counterText.setText("0/100");
    }

    private void bindListeners() {
        // 打星星的评论
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Rating changes are only logged; the value that counts is read when submit is
                // clicked.
                ToastUtil.logDebug("rating:" + rating);
            }
        });

        // 上半部分透明背景, 点击隐藏输入法
        transparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputHelper.hideKeyboard(getActivity(), editText);
            }
        });

        // 取消
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the keyboard; the typed text and rating are kept.
                InputHelper.hideKeyboard(getActivity(), editText);
                ToastUtil.logDebug("cancel onclick");
            }
        });

        // 提交
        submitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.logDebug("submit_btn onclick");
                try {
                    // 输入的文字不能为空
                    if (!InputHelper.isTrimmedTextEmpty(editText)) {
                        InputHelper.hideKeyboard(getActivity(), editText);
                        // Length is measured on the trimmed text, so "  abcd  " counts 4 and is
                        // rejected, while the text passed on comes from getRawText.
                        if (StringUtils.safeLength(editText.getText()
                                .toString().trim()) < 5) {
                            ToastUtil.showToast(getActivity(), "您发表的评价不足5个字~");
                            return;
                        }
                        // The host is reset before it receives the comment; the rating is
                        // truncated, so 3.5 stars arrives as 3.
                        listener.onCommentReset();
                        listener.onCommentSubmit(
                                InputHelper.getRawText(editText),
                                (int) ratingBar.getRating());
                        // Clearing the field re-enters the text watcher, which sets the counter to
                        // 0/100 and requests focus again.
                        editText.setText("");
                    } else {
                        ToastUtil.showToast(getActivity(),
                                "评论内容不能为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 文字变化检测, 禁止表情
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 移除表情
                if (InputHelper.containsEmoji(InputHelper
                        .getRawText(editText))) {
                    editText.setText(InputHelper.replaceEmoji(
                            InputHelper.getRawText(editText), ""));
                    InputHelper.moveCursorToEnd(editText);
                    ToastUtil.showToast(getActivity(),
                            "暂不支持输入表情");
                }

                // 字数不超过100
                String content = editText.getText().toString();
                int length = content.length();
                // Longer text keeps only its first 100 characters, so pasting 120 characters keeps
                // indices 0 to 99; this setText also re-enters the watcher.
                if (length > 100) {
                    editText.setText(content.substring(0, 100));
                }

                counterText.setText(length + "/100");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever the field becomes empty, for example after a submit clears it, focus is
                // requested again.
                if (TextUtils.isEmpty(s)) {
                    editText.requestFocus();
                }
            }
        });

    }

    private void initData() {
        initPresenter();
    }

    private void findViews() {
        transparentBg = findViewById(R.id.transparent_bg);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        cancelLayout = findViewById(R.id.cancel_layout);
        submitLayout = findViewById(R.id.submit_layout);
        editText = (EditText) findViewById(R.id.editText);
        editTextLayout = (LinearLayout) findViewById(R.id.editText_layout);
        counterText = (TextView) findViewById(R.id.counter_tv);
        ratingBar = (RatingBar) findViewById(R.id.star_rv);
    }

    private void initPresenter() {
    }

    // -----------------------------逻辑--------------------------------

    private void loadOnResume() {
    }

    /**
     * 监测键盘的显示与隐藏
     */
    public void watchKeyboard() {
        // InputHelper watches rootLayout and calls back on keyboard changes; hiding resets the
        // host, and releaseKeyboard removes this watcher.
        inputHelper.attach(rootLayout, editTextLayout, new InputHelper.KeyboardListener() {

            @Override
            public void onKeyboardShown() {
                ToastUtil.logDebug("_____________________________   onShow() _______________________________");
            }

            @Override
            public void onKeyboardHidden() {
                listener.onCommentReset();
                ToastUtil.logDebug("_____________________________   onHide() _______________________________");
            }
        });
    }

    /**
     * Returns null until initHandler has run from onCreateViewLazy; callers send MSG_HIDE_KEYBOARD
     * or MSG_SHOW_KEYBOARD to it.
     */
    public Handler getHandler() {
        return handler;
    }

    public void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread when called from the view lifecycle.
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
                        // 设置焦点延迟, 防止不获取焦点
                        editText.postDelayed(new Runnable() {
                            public void run() {
                                editText.setFocusable(true);
                                editText.setFocusableInTouchMode(true);
                                editText.requestFocus();
                                // Placing the cursor after existing text lets the user continue a
                                // partly written comment.
                                InputHelper.moveCursorToEnd(editText);
                            }
                        }, 100);
                        break;
                }
            }
        };
    }

    /**
     * Undoes the registration made by watchKeyboard.
     */
    public void releaseKeyboard() {
        inputHelper.unregisterLayoutListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // 判断是否实现了接口OnCommentCommitListener
            this.listener = (OnCommentCommitListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implements OnCommentCommitListener");
        }
    }

    /**
     * 上传评论
     */
    private void submitComment(CommentEntity entity) {
        // Builds the form fields from the entity; objectType, objectId, userId, assessScore and
        // content are always sent.
        NSHttpParams params = new NSHttpParams();

        params.put("objectType", String.valueOf(entity.getObjectType()));
        params.put("objectId", String.valueOf(entity.getObjectId()));

        // A zero objectSubId, parentId or replyUserId means the key is left out of the request
        // entirely.
        if (entity.getObjectSubId() != 0) {
            params.put("objectSubId", String.valueOf(entity.getObjectSubId()));
        }

        params.put("userId", String.valueOf(entity.getUserId()));

        if (entity.getParentId() != 0) {
            params.put("parentId", String.valueOf(entity.getParentId()));
        }

        if (entity.getReplyUserId() != 0) {
            params.put("replyUserId", String.valueOf(entity.getReplyUserId()));
        }

        params.put("assessScore", String.valueOf(entity.getAssessScore()));
        params.put("content", String.valueOf(entity.getContent()));

        // Parameters go through NSHttpParams.toSign with the activity before posting to
        // addUserAssess; the request is tagged with this fragment.
        RequestFactory.userRequest(ApiUrls.addUserAssess).tag(this)
                .params(NSHttpParams.toSign(getActivity(), params)).execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {

            }

            @Override
            public void handleSuccess(String s, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    PublicEntity suggestionEntity = gson.fromJson(s,
                            PublicEntity.class);
                    // Success needs a parsed response whose state equals "success"; a null result,
                    // any other state or a parse exception shows the same network toast as a
                    // transport failure.
                    if (suggestionEntity != null
                            && "success".equals(suggestionEntity.getState())) {
                        editText.setText("");
                        ToastUtil.showToast(PolyvCourseCommentFragment.this.getActivity(),
                                "评论成功");
                    } else {
                        ToastUtil.showToast(PolyvCourseCommentFragment.this.getActivity(),
                                "网络累了，想歇歇~");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PolyvCourseCommentFragment.this.getActivity(),
                            "网络累了，想歇歇~");
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Transport or HTTP failures show the generic network toast and leave the text in
                // place.
                ToastUtil.showToast(PolyvCourseCommentFragment.this.getActivity(),
                        "网络累了，想歇歇~");
            }

        });
    }

}
