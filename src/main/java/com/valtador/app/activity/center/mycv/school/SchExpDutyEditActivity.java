/*
 * Edits or creates one school-duty entry of a resume and reports the outcome to the screen that
 * started it. Intent extras supply the existing DutyVo, its index and two ids. The old* fields
 * keep the starting text, and isDataChanged compares the inputs with them to enable or disable the
 * save menu. Saving posts the four fields to the update endpoint and deleting posts the index to
 * the delete endpoint. Either success ends in the overridden finish, which returns RESULT_OK with
 * the bean and index, or RESULT_CANCELED otherwise.
 */
package com.valtador.app.activity.center.mycv.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.DutyVo;
import com.valtador.app.bean.center.mycv.http.ResIndexs;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 在校职务编辑
 */
public class SchExpDutyEditActivity extends BaseActivity implements View.OnClickListener {

    private View container, editLayout;
    private TextView counterView;
    private Button deleteButton = null;
    private PopupWindow datePopup = null;

    private EditText nameEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText descEdit;


    // 原数据
    private DutyVo duty = null;
    /**
     * Starting values of the four inputs, filled from the incoming bean with null turned into an
     * empty string. They stay empty when no bean was passed, so every input starts blank.
     */
    private String oldNames = "";
    private String oldDescr = "";
    private String oldStart = "";
    private String oldEndTs = "";

    // 附加数据
    private int dutyIndex = -1;
    /**
     * Both ids come straight from the intent extras and are sent as they are; either may be null
     * if the extra is absent.
     */
    private String commonId = null;
    private String resumeId = null;
    /**
     * Set by the save and delete callbacks and read by finish to pick the result code. Because
     * finish reads it, it must be set before finish runs.
     */
    private boolean saveSucceeded = false;

    /**
     * Returns true when the menu is enabled, meaning unsaved edits exist, and builds a
     * save-or-discard dialog instead of leaving. Otherwise it finishes at once and returns false
     * so the key is not marked as consumed.
     */
    private boolean onMenuBackKey() {
        if (isMenuEnabled()) {
            DialogView dialog = new DialogView(context);
            dialog.setTitle("是否保存编辑的信息?");
            dialog.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    saveDuty();
                }
            });
            dialog.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    finish();
                }
            });
            dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
            return true;
        } else {
            finish();
            return false;
        }
    }

    /**
     * 保存职务信息
     */
    private void saveDuty() {
        // The name and description are checked untrimmed, so whitespace-only text passes. The two
        // dates are trimmed before the check.
        final String zw = nameEdit.getText().toString();
        final String zzctx = descEdit.getText().toString();
        final String zzstart = startTimeView.getText().toString().trim();
        final String zzend = endTimeView.getText().toString().trim();

        // Checks run in screen order and stop at the first empty field. Only one toast shows, even
        // when several fields are blank.
        if (TextUtils.isEmpty(zw)) {
            ToastUtil.showToast(context, "职位不能为空~");
            return;
        } else if (TextUtils.isEmpty(zzctx)) {
            ToastUtil.showToast(context, "内容不能为空~");
            return;
        } else if (TextUtils.isEmpty(zzstart)) {
            ToastUtil.showToast(context, "开始时间不能为空~");
            return;
        } else if (TextUtils.isEmpty(zzend)) {
            ToastUtil.showToast(context, "结束时间不能为空~");
            return;
        }

        // 请求数据
        NSHttpParams params = new NSHttpParams();
        params.putUnique("userId", UserSession.getUserId());
        // When no index extra was given, this sends the string "-1".
        params.putUnique("dutyIndex", String.valueOf(dutyIndex));
        params.putUnique("duty.zw", zw);
        // Only the description is converted with HtmlUtils before sending. The local bean below
        // keeps the plain text, which matches how oldDescr is read back with fromHtml.
        params.putUnique("duty.zzctx", HtmlUtils.toHtmlText(zzctx));
        params.putUnique("duty.zzstart", zzstart);
        params.putUnique("duty.zzend", zzend);
        params.putUnique("id", commonId);
        params.putUnique("resumeId", resumeId);

        // The request is tagged with its own URL so onDestroy can cancel it by the same string.
        OkHttpUtils.post("https://www.jobboard.example/app/duty/update")
                .tag("https://www.jobboard.example/app/duty/update")
                .params(params)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String responseStr, Call call, Response response) {
                        ResIndexs res = new Gson().fromJson(responseStr, ResIndexs.class);
                        saveSucceeded = res.isSuccess();
                        // The save menu stays disabled after a success and becomes enabled again
                        // after a rejection, so the user can retry.
                        setMenuEnabled(!saveSucceeded);
                        if (saveSucceeded) {
                            // A null bean means a new entry. A fresh DutyVo is created so finish
                            // has something to return.
                            if (duty == null) {
                                duty = new DutyVo();
                            }
                            duty.setZw(zw);
                            duty.setZzctx(zzctx);
                            duty.setZzstart(zzstart);
                            duty.setZzend(zzend);
                            finish();
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(context, "网络错误");
                        saveSucceeded = false;
                        // Re-enables the menu after a network error so the same inputs can be
                        // submitted again.
                        setMenuEnabled(!saveSucceeded);
                    }
                });
    }

    @Override
    public void finish() {
        // After a delete, saveSucceeded is also true but duty is null. The caller then gets
        // RESULT_OK with a null bean extra and the deleted index.
        if (saveSucceeded) {
            Intent intent = new Intent();
            intent.putExtra("bean", duty);
            intent.putExtra("index", dutyIndex);
            setResult(RESULT_OK, intent);
            ToastUtil.logDebug("finish success");
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // In this dialog the left button confirms the deletion and the right button does
            // nothing.
            case R.id.info_delete_btn:
                final DialogView deleteView = new DialogView(context);
                deleteView.setTitle("是否删除?");
                deleteView.setMessage("删除此在校职务将无法恢复");
                deleteView.setLeftButtonTextColor(Color.parseColor("#666666"));
                deleteView.setRightButton("取消", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {

                    }
                });
                deleteView.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        deleteDuty();
                    }
                });
                break;
            case R.id.post_start_time_edt:
                // Hides the keyboard from both text fields, because either one may hold focus when
                // a date field is tapped.
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, descEdit);
                showDatePicker(1, startTimeView);
                break;
            case R.id.post_end_time_edt:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, descEdit);
                showDatePicker(2, endTimeView);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_school_post);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending update or delete by tag, so no callback calls finish or shows toasts
        // after the screen is gone.
        OkHttpUtils.getInstance().cancelTag("https://www.jobboard.example/app/duty/update");
        OkHttpUtils.getInstance().cancelTag("https://www.jobboard.example/app/duty/delete");
    }

    /**
     * 按键点击
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean used = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key goes through the unsaved-changes check; other keys fall through to
            // the superclass.
            used = onMenuBackKey();
        } else {
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Places the cursor after the prefilled text in both fields.
        InputHelper.moveCursorToEnd(nameEdit);
        InputHelper.moveCursorToEnd(descEdit);
    }

    /**
     * 删除在校职务信息
     */
    private void deleteDuty() {
        // Sends only the index and ids and no field values. The server identifies the entry by its
        // position.
        RequestFactory.userRequest("https://www.jobboard.example/app/duty/delete")
                .tag("https://www.jobboard.example/app/duty/delete")
                .params("userId", UserSession.getUserId())
                .params("index", String.valueOf(dutyIndex))
                .params("resumeId", resumeId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String responseStr, Call call, Response response) {
                        ResCommon res = new Gson().fromJson(responseStr, ResCommon.class);
                        // Reuses saveSucceeded so finish reports RESULT_OK after a delete as well.
                        saveSucceeded = res.isSuccess();
                        if (saveSucceeded) {
                            duty = null;
                            // Clearing the fields after the bean is set to null makes
                            // isDataChanged see a null bean with empty inputs, which counts as
                            // unchanged.
                            clearInputs();
                            finish();
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(context, "网络错误");
                    }
                });
    }

    /**
     * The dates are compared untrimmed here but trimmed in saveDuty.
     */
    private boolean isDataChanged() {
        String names = nameEdit.getText().toString();
        String descr = descEdit.getText().toString();
        String start = startTimeView.getText().toString();
        String endTs = endTimeView.getText().toString();

        // With no original bean, any non-empty field counts as a change. For example, a name of
        // "A" with the other fields empty gives true.
        if (duty == null) {
            if (!TextUtils.isEmpty(names) || !TextUtils.isEmpty(descr) || !TextUtils.isEmpty(start) || !TextUtils.isEmpty(endTs)) {
                return true;
            }
        } else {
            // With a bean, any difference from the old* strings counts as a change. Typing a name
            // and then deleting it back to its old value gives false again.
            return !(TextUtils.equals(oldNames, names) &&
                    TextUtils.equals(oldDescr, descr) &&
                    TextUtils.equals(oldStart, start) &&
                    TextUtils.equals(oldEndTs, endTs)
            );
        }
        return false;
    }

    /**
     * 清空输入框并刷新状态
     */
    private void clearInputs() {
        nameEdit.setText("");
        descEdit.setText("");
        startTimeView.setText("");
        endTimeView.setText("");
        setMenuEnabled(false);
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.container);
        counterView = (TextView) findViewById(R.id.input_counter_tv);
        nameEdit = (EditText) findViewById(R.id.post_name_edt);
        startTimeView = (TextView) findViewById(R.id.post_start_time_edt);
        endTimeView = (TextView) findViewById(R.id.post_end_time_edt);
        deleteButton = (Button) findViewById(R.id.info_delete_btn);
        editLayout = findViewById(R.id.edit_layout);
        descEdit = (EditText) findViewById(R.id.post_descripe_edt);
    }

    @Override
    protected void initListener() {
        // Reads the extras and fills the old* fields. initData relies on these values, so this
        // must run before it.
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");
        duty = (DutyVo) getIntent().getSerializableExtra("bean");
        dutyIndex = getIntent().getIntExtra("dutyIndex", -1);

        if (duty != null) {
            oldNames = duty.getZw() == null ? "" : duty.getZw();
            // Unlike the other three fields, this one has no null guard of its own and relies on
            // HtmlUtils.fromHtml handling the raw value.
            oldDescr = HtmlUtils.fromHtml(duty.getZzctx()).toString();
            oldStart = duty.getZzstart() == null ? "" : duty.getZzstart();
            oldEndTs = duty.getZzend() == null ? "" : duty.getZzend();
        }

    }

    @Override
    protected void initData() {
        setTitleText("编辑在校职务");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuText("保存");

        // Setting these texts fires the text watchers only if initExtra has already added them.
        // setMenuEnabled(false) below resets the menu either way.
        nameEdit.setText(oldNames);
        descEdit.setText(oldDescr);
        startTimeView.setText(oldStart);
        endTimeView.setText(oldEndTs);

        // The delete button appears only for an existing entry; a new entry has nothing to delete.
        if (duty != null) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        setMenuEnabled(false);
    }

    @Override
    protected void initExtra() {
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                onMenuBackKey();
            }
        });
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                saveDuty();
            }
        });

        // Date fields are not typed into, so they have no text watcher. Their changes refresh the
        // menu from the picker callback instead.
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(isDataChanged());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While the description has focus, the presenter is bound to the edit layout and
                // counter with a limit of 100. It is unbound when focus leaves.
                if (hasFocus) {
                    presenter.attach(editLayout,
                            counterView,
                            100,
                            new InputHelper.KeyboardListener() {
                                @Override
                                public void onKeyboardShown() {

                                }

                                @Override
                                public void onKeyboardHidden() {

                                }
                            });
                } else {
                    presenter.unregisterLayoutListener();
                }

            }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(isDataChanged());
            }

            @Override
            public void afterTextChanged(Editable v) {
                // Text over 100 characters is cut to the first 100. For example, pasting 105
                // characters keeps 100 and shows "100/100". The setText call runs this watcher
                // again with the shortened text before this pass sets the same counter.
                String text = v.toString();
                int length = text.length();
                if (length > 100) {
                    text = text.substring(0, 100);
                    descEdit.setText(text);
                    ToastUtil.showToast(context, "已经超字数了");
                    length = 100;
                }
                counterView.setText(length + "/100");
            }
        });
    }

    private void showDatePicker(final int type, final TextView tv) {
        // Type 1 is the start date and type 2 the end date. They share offsets and a count of 15,
        // and only the end picker passes adddot as true. Any other type gets the third set of
        // values.
        int xoff = 0, yoff = 0, count = 0;
        boolean adddot = false;

        if (type == 1) {
            yoff = -18;
            xoff = 0;
            count = 15;
        } else if (type == 2) {
            yoff = -18;
            xoff = 0;
            count = 15;
            adddot = true;
        } else {
            yoff = -20;
            xoff = 20;
            count = 20;
        }

        // Any picker still open is closed before a new one is made, so only one is shown at a
        // time.
        if (datePopup != null && datePopup.isShowing()) datePopup.dismiss();

        datePopup = null;
        datePopup = new YearMonthPickerPopup(this, tv, yoff, xoff, count, 0, adddot, new OnStringPairListener() {
            @Override
            public void onStringPair(String text, String date) {
                String ostart, oend;
                // A new start date is kept only when the end date is empty or
                // ResumeCheck.isLaterThan(start, end) holds. Otherwise a toast shows and the field
                // keeps its previous value.
                if (type == 1) {
                    ostart = date;
                    oend = endTimeView.getText().toString().trim();
                    if (!TextUtils.isEmpty(oend) && !ResumeCheck.isLaterThan(ostart, oend)) {
                        ToastUtil.showToast(context, getString(R.string.wrong_date1));
                        return;
                    }
                    startTimeView.setText(date);
                } else if (type == 2) {
                    ostart = startTimeView.getText().toString().trim();
                    oend = date;
                    // The same check applies to a new end date, tested against the current trimmed
                    // start date.
                    if (!TextUtils.isEmpty(ostart) && !ResumeCheck.isLaterThan(ostart, oend)) {
                        ToastUtil.showToast(context, getString(R.string.wrong_date2));
                        return;
                    }
                    endTimeView.setText(date);
                }
                // Runs only after a date was accepted, because rejected picks return above.
                setMenuEnabled(isDataChanged());
            }
        });
        datePopup.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
