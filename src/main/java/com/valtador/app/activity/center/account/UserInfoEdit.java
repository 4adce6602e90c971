/*
 * Lets the user edit one short text value, selected by the requestCode intent extra, and sends it
 * to the server, handing the new value back to the caller through setResult. Launch extras are
 * read in initListener and shown in initData. A text watcher strips emoji, caps the text at ten
 * characters, and enables save once the text differs from the old value. Save checks the trimmed
 * text, then sends code 19 to the resume-name request and every other nonzero code to the
 * profile-field request.
 */
package com.valtador.app.activity.center.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResGeneral;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class UserInfoEdit extends BaseActivity implements OnIdTextClickListener {

    /**
     * Request codes double as indexes into the typefield table in updateUserField, so 1 and 2 map
     * to nickname and realname; 19 is handled by a separate request.
     */
    private static final int TYPE_NICKNAME = 1;
    private static final int TYPE_REALNAME = 2;
    private static final int TYPE_RESUME_NAME = 19;

    private String title;
    private String oldData;
    private String resumeId;
    private int requestCode = 0;
    private EditText editText = null;

    /**
     * 修改简历名称
     */
    private void updateResumeName(final String resumeName) {
        // Sends the user id, the resume id from the launching intent and the new name; on success
        // the new name goes back to the caller under the bean extra and the screen closes.
        HttpParams params = new HttpParams();
        params.put("userId", UserSession.getUserId());
        params.put("resumeId", resumeId);
        params.put("resumeName", resumeName);
        RequestFactory.userRequest("https://www.jobapp.example/app/update/resumeName").tag(this).params(params)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String t, Call call, Response response) {
                        Intent intent = new Intent();
                        intent.putExtra("bean", resumeName);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // The base failure handling runs first, then a generic network toast is
                        // shown; the screen stays open so the user can retry.
                        super.handleFailure(call, response, e);
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }
                });
    }

    /**
     * Updates the profile field named by typeFields[requestCode], so requestCode 2 sends typefield
     * realname. The reply is parsed as ResGeneral and only a state of success counts; any other
     * state shows the server's message and keeps the screen open.
     */
    private void updateUserField(final String value) {
        final String[] typeFields = {"0", "nickname", "realname", "school", "major"};
        RequestFactory.userRequest("https://www.jobapp.example/app/user/toAppUserUpdate")
                .tag("https://www.jobapp.example/app/user/toAppUserUpdate")
                .params("typefield", typeFields[requestCode])
                .params("value", value)
                .params("uid", UserSession.getUserId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String t, Call call, Response response) {
                        ResGeneral resGeneral = new Gson().fromJson(t, ResGeneral.class);
                        if ("success".equals(resGeneral.getState())) {
                            AppUserVo userVo = UserSession.getUser();
                            // Only nickname and realname are copied into the cached user; for
                            // codes 3 and 4 the server is updated but the cached copy is saved
                            // unchanged.
                            switch (requestCode) {
                                case TYPE_NICKNAME:
                                    userVo.setNickname(value);
                                    break;
                                case TYPE_REALNAME:
                                    userVo.setRealname(value);
                                    break;
                            }
                            UserSession.saveUser(userVo);
                            Intent intent = new Intent();
                            // The caller reads the new value under the data extra, a different key
                            // from the resume-name path.
                            intent.putExtra("data", value);
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            ToastUtil.showToast(UserInfoEdit.this, resGeneral.getMsg());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(UserInfoEdit.this, "网络错误~");
                    }
                });
    }

    @Override
    protected void initView() {
        editText = (EditText) findViewById(R.id.userinfo_edt);
    }

    @Override
    protected void initListener() {
        // All launch extras are read here; initData depends on title and oldData being set, and a
        // missing requestCode defaults to 0, which makes save refuse to send.
        title = getIntent().getStringExtra("TITLE");
        oldData = getIntent().getStringExtra("OLDDATA");
        resumeId = getIntent().getStringExtra("resumeId");
        requestCode = getIntent().getIntExtra("requestCode", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the profile-update request is cancelled by this tag; the resume-name request is
        // tagged with the activity itself.
        OkHttpUtils.getInstance().cancelTag("https://www.jobapp.example/app/user/toAppUserUpdate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputHelper.moveCursorToEnd(editText);
    }

    @Override
    protected void initData() {
        setTitleText(title == null ? "" : title);
        setBackIcon(R.mipmap.ico_title_back);
        setMenuText("保存");
        setMenuEnabled(false);

        editText.setText(oldData == null ? "" : oldData);
    }

    @Override
    protected void initExtra() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emoji are removed by rewriting the whole text; that setText re-enters this
                // watcher with the cleaned text, so the return only skips work the nested call has
                // already done.
                if (InputHelper.containsEmoji(InputHelper.getRawText(editText))) {
                    editText.setText(InputHelper.replaceEmoji(InputHelper.getRawText(editText), ""));
                    InputHelper.moveCursorToEnd(editText);
                    ToastUtil.showToast(UserInfoEdit.this, "暂不支持输入表情");
                    return;
                }
                String str = editable.toString();
                // Input is capped at ten characters: pasting 12 characters keeps the first 10 and
                // moves the cursor to the end. The setText re-enters the watcher, which then sees
                // exactly 10 characters and passes.
                if (str.length() > 10) {
                    str = str.substring(0, 10);
                    editText.setText(str);
                    editText.setSelection(10);
                    ToastUtil.showToast(UserInfoEdit.this, "已经超字数了");
                }

                // The comparison uses the untrimmed text; once enabled, save is never disabled
                // again here, even if the user restores the old value.
                if (!str.equals(oldData)) {
                    setMenuEnabled(true);
                }
            }
        });

        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int viewId, String value) {
                // Back returns RESULT_CANCELED with no data, so the caller can tell an abandoned
                // edit from a saved one.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setMenuClickListener(this);
    }

    @Override
    public void onIdTextClick(int viewId, String value) {
        // Surrounding whitespace is trimmed before the checks, so text made only of spaces counts
        // as empty.
        String data = editText.getText().toString().trim();
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showToast(this, "内容不能为空");
            return;
        }

        if (requestCode == 0) {
            ToastUtil.showToast(this, "属性不明确");
            return;
        }

        if (requestCode == TYPE_RESUME_NAME) {
            updateResumeName(data);
        } else {
            updateUserField(data);
        }
    }
}
