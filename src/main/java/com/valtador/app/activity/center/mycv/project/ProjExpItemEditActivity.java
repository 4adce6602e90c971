/*
 * Lets the user create, edit or delete one project-experience entry of a resume, then returns the
 * outcome to the calling screen. The entry, its list position and the resume id come in through
 * the Intent; initListener copies the entry into plain-text baseline fields, and initData puts
 * those values into the form. Every edit, date pick or back press compares the form with that
 * baseline through hasChanges, which enables or disables the save menu and decides whether leaving
 * needs a prompt. Save and delete each post a tagged HTTP request. Only a successful response sets
 * success, and finish turns that flag into RESULT_OK with the updated or nulled bean.
 */
package com.valtador.app.activity.center.mycv.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.ProjExpVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.ResId;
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

public class ProjExpItemEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text inputs for the project title, description and responsibility; the last two are capped
     * at 300 characters by their text watchers.
     */
    private EditText projectNameEdt,projectDescrEdt,projectDutyEdt;
    /**
     * Date labels filled only by the year-month picker, plus the two "n/300" counters under the
     * long text fields.
     */
    private TextView startTimeTv,endTimeTv,descrCounterTv,dutyCounterTv;
    private Button deleteBtn = null;
    private View containerView, editLayout;
    /**
     * The picker currently on screen; showDatePicker keeps it so it can dismiss it before opening
     * another.
     */
    private PopupWindow popupWindow = null;
    /**
     * Entry being edited, or null for a new one. A successful save creates or updates it, and a
     * successful delete sets it back to null before finish sends it back.
     */
    private ProjExpVo projExpBean = null;
    /**
     * Baseline values taken from the incoming bean, with HTML removed from description and
     * responsibility. They stay empty for a new entry, and hasChanges compares the current form
     * against them.
     */
    private String beginDate = "", endDate = "", title = "", description = "", responsibility = "";
    /**
     * Set only from a save or delete response; finish reads it to choose RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean success = false;
    /**
     * List position passed in by the caller and returned unchanged, so the caller knows which row
     * to update; -1 when none was given.
     */
    private int selectIndex = -1;
    private String resumeId = null;
    /**
     * Builds the reply before the activity closes. On success it carries the bean (null after a
     * delete) and selectIndex; otherwise the caller gets RESULT_CANCELED with no data.
     */
    @Override
    public void finish() {
        if(success){
            Intent intent = new Intent();
            intent.putExtra("bean", projExpBean);
            intent.putExtra("selectIndex", selectIndex);
            setResult(RESULT_OK, intent);
            ToastUtil.logDebug("finish success");
        }else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void initView() {
        containerView = findViewById(R.id.container);
        editLayout = findViewById(R.id.edit_layout);
        descrCounterTv = (TextView) findViewById(R.id.input_counter_tv1);
        dutyCounterTv = (TextView) findViewById(R.id.input_counter_tv2);
        projectNameEdt = (EditText) findViewById(R.id.project_name_edt);
        projectDescrEdt = (EditText) findViewById(R.id.project_descr_edt);
        projectDutyEdt = (EditText) findViewById(R.id.project_duty_edt);
        startTimeTv = (TextView) findViewById(R.id.project_start_time_edt);
        endTimeTv = (TextView) findViewById(R.id.project_end_time_edt);
        deleteBtn = (Button) findViewById(R.id.info_delete_btn);

    }

    @Override
    protected void initListener() {
        // Reads the Intent and fills the baseline fields. initData shows these fields in the form,
        // so this method has to run before it.
        resumeId = getIntent().getStringExtra("resumeId");
        projExpBean = (ProjExpVo) getIntent().getSerializableExtra("bean");
        selectIndex = getIntent().getIntExtra("selectIndex", -1);
        ToastUtil.logDebug("selectIndex" + selectIndex);
        if (projExpBean != null) {
            beginDate = projExpBean.getBeginDate() == null ? "" : projExpBean.getBeginDate();
            endDate = projExpBean.getEndDate() == null ? "" : projExpBean.getEndDate();
            title = projExpBean.getTitle() == null ? "" : projExpBean.getTitle();
            // Stores the description as plain text, so later comparisons with the plain EditText
            // content are not thrown off by markup.
            description = HtmlUtils.fromHtml(projExpBean.getDescription()).toString();
            responsibility = HtmlUtils.fromHtml(projExpBean.getResponsibility()).toString();
        }
    }

    @Override
    protected void initData() {
        // Title text means "Edit project experience"; menu text means "Save".
        setTitleText("编辑项目经验");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuText("保存");
        // Deleting only makes sense for an entry that already exists, so the button is hidden when
        // no bean was passed in.
        if (projExpBean != null) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        projectNameEdt.setText(title);
        projectDescrEdt.setText(description);
        projectDutyEdt.setText(responsibility);
        startTimeTv.setText(beginDate);
        endTimeTv.setText(endDate);

        // Filling the form above fires the text watchers, so the menu is disabled again
        // afterwards; an unedited form cannot be saved.
        setMenuEnabled(false);
    }

    @Override
    protected void initExtra() {
        // The title-bar back icon and the hardware back key both go through confirmExit, so
        // unsaved edits are caught on either path.
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                confirmExit();
            }
        });
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                saveProjExp();
            }
        });
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        projectNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the whole form on every keystroke, so typing a title back to its
                // original value disables save again.
                setMenuEnabled(hasChanges());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        projectDescrEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While this field has focus, the presenter keeps the field and its counter
                    // (150) in view above the keyboard; the focus-lost branch removes that layout
                    // listener again.
                    presenter.attach(editLayout, descrCounterTv,150, new InputHelper.KeyboardListener() {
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
        projectDescrEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(hasChanges());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting a 305-character text cuts it to its first 300. The setText call
                // runs this watcher again with 300 characters, and the counter reads "300/300".
                String text = s.toString();
                int len = text.length();
                if (len <= 300) {
                    descrCounterTv.setText(len + "/" + 300);
                } else {
                    text = text.substring(0, 300);
                    projectDescrEdt.setText(text);
                    ToastUtil.showToast(context, "已经超字数了");
                    Selection.setSelection(s, projectDescrEdt.length());
                    descrCounterTv.setText(300 + "/" + 300);
                }
                // Turns save on whenever the non-empty description differs from the bean's stored
                // description, even when hasChanges in onTextChanged just turned it off.
                if (!text.equals("")) {
                    if (projExpBean == null || !text.equals(projExpBean.getDescription()))
                        setMenuEnabled(true);
                }
            }
        });
        projectDutyEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presenter.attach(editLayout, dutyCounterTv,150, new InputHelper.KeyboardListener() {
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
        //文字编辑监听
        projectDutyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(hasChanges());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 300-character cap and counter update as the description watcher, but this
                // one never forces the save menu on.
                String text = s.toString();
                int len = text.length();
                if (len <= 300) {
                    dutyCounterTv.setText(len + "/" + 300);
                } else {
                    text = text.substring(0, 300);
                    projectDutyEdt.setText(text);
                    ToastUtil.showToast(context, "已经超字数了");
                    Selection.setSelection(s, projectDutyEdt.length());
                    dutyCounterTv.setText(300 + "/" + 300);
                }
            }
        });
    }

    /**
     * Opens a year-month picker for the given label. Type 0 is the start date and type 1 is the
     * end date, which also offers a "till now" choice. Both use offsets -18/0 and 15 years; any
     * other type keeps the -20/20 offsets and 20 years.
     */
    private void showDatePicker(final int type, final TextView edt) {
        int offsety = -20, offsetx = 20;
        boolean containsTillNow = false;
        int yearNum = 20;
        if (type == 0) {
            //开始时间
            offsety = -18;
            offsetx = 0;
            yearNum = 15;
        } else if (type == 1) {
            offsety = -18;
            offsetx = 0;
            yearNum = 15;
            containsTillNow = true;
        }
        // Closes any picker already open before building a new one, so only one popup is ever
        // shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;



        popupWindow = new YearMonthPickerPopup(this, edt, offsety, offsetx, yearNum, 0, containsTillNow, new OnStringPairListener() {
            @Override
            public void onStringPair(String value1, String value2) {
                // Only value2 from the picker is used. A start date is rejected with a toast when
                // an end date is set and ResumeCheck.isLaterThan(picked start, end) returns false.
                if (type == 0) {
                    String endDate = endTimeTv.getText().toString();
                    if (!TextUtils.isEmpty(endDate) && !ResumeCheck.isLaterThan(value2, endDate)) {
                        ToastUtil.showToast(context, getString(R.string.wrong_date1));
                        return;
                    }
                    startTimeTv.setText(value2);
                } else if (type == 1) {
                    String startDate = startTimeTv.getText().toString();
                    if (!TextUtils.isEmpty(startDate) && !ResumeCheck.isLaterThan(startDate, value2)) {
                        ToastUtil.showToast(context, getString(R.string.wrong_date2));
                        return;
                    }
                    endTimeTv.setText(value2);
                }
                // Date labels have no text watcher, so the save state is refreshed here after a
                // pick is accepted.
                setMenuEnabled(hasChanges());
            }
        });


        popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_start_time_edt:
                // Focus could be in any of the three inputs, so the keyboard is hidden for all of
                // them before the picker opens at the bottom of the screen.
                InputHelper.hideKeyboard(context, projectNameEdt);
                InputHelper.hideKeyboard(context, projectDescrEdt);
                InputHelper.hideKeyboard(context, projectDutyEdt);
                showDatePicker(0,startTimeTv);
                break;
            case R.id.project_end_time_edt:
                InputHelper.hideKeyboard(context, projectNameEdt);
                InputHelper.hideKeyboard(context, projectDescrEdt);
                InputHelper.hideKeyboard(context, projectDutyEdt);
                showDatePicker(1,endTimeTv);
                break;
            case R.id.info_delete_btn:
                // Asks for confirmation before deleting; only the confirm button calls
                // deleteProjExp, and cancel does nothing.
                DialogView dialog = new DialogView(context);
                dialog.setTitle("是否删除?");
                dialog.setMessage("删除此项目经验将无法恢复");
                dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
                dialog.setRightButton("取消", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {

                    }
                });
                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        deleteProjExp();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_project);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight by the tags used in deleteProjExp and submitProjExp, so
        // their callbacks do not touch a destroyed activity.
        OkHttpUtils.getInstance().cancelTag("https://www.careerhub.example/app/resumeProjectexp/create");
        OkHttpUtils.getInstance().cancelTag("https://www.careerhub.example/app/resumeProjectexp/delete");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Passes on confirmExit's result: true when a save prompt is shown, false when the
            // activity simply finishes.
            return confirmExit();
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor after any pre-filled text, so the user keeps typing at the end of each
        // field.
        InputHelper.moveCursorToEnd(projectNameEdt);
        InputHelper.moveCursorToEnd(projectDescrEdt);
        InputHelper.moveCursorToEnd(projectDutyEdt);
    }

    /**
     * Needs projExpBean to be non-null for its id, which holds because the delete button only
     * shows when a bean was passed in.
     */
    private void deleteProjExp(){
        PostRequest request = (PostRequest) RequestFactory.userRequest(
                "https://www.careerhub.example/app/resumeProjectexp/delete")
                .tag("https://www.careerhub.example/app/resumeProjectexp/delete")
                .params("id",String.valueOf(projExpBean.getId()))
                .params("resumeId", resumeId);

        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                ResCommon res = new Gson().fromJson(result, ResCommon.class);
                // On success the bean is nulled before finish, so the caller gets RESULT_OK with a
                // null bean and the selectIndex of the removed row.
                success = res.isSuccess();
                if (success) {
                    projExpBean = null;
                    resetForm();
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
     * For a new entry, any non-empty field counts as a change. For an existing entry, any field
     * that differs from the baseline counts. Example: an entry titled "A" that is edited to "AB"
     * and back to "A" reports no change.
     */
    private boolean hasChanges() {
        boolean changes = false;
        String title = projectNameEdt.getText().toString();
        String beginDate = startTimeTv.getText().toString();
        String endDate = endTimeTv.getText().toString();
        // Markup is removed here as well, so both sides of the comparison with the baseline fields
        // are plain text.
        String responsibility = HtmlUtils.fromHtml(projectDutyEdt.getText().toString()).toString();//去html标签
        String description = HtmlUtils.fromHtml(projectDescrEdt.getText().toString()).toString();//去html标签

        if (projExpBean == null) {
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(responsibility) || !TextUtils.isEmpty(beginDate) || !TextUtils.isEmpty(endDate) || !TextUtils.isEmpty(description)) {
                changes = true;
            }
        } else {
            if (!TextUtils.equals(this.title, title) || !TextUtils.equals(this.responsibility, responsibility)
                    || !TextUtils.equals(this.beginDate, beginDate) || !TextUtils.equals(this.endDate, endDate)
                    || !TextUtils.equals(this.description, description)) {
                changes = true;
            }
        }
        return changes;
    }
    /**
     * Clears the form and disables save after a delete; deleteBtn is hidden because no entry
     * exists any more.
     */
    private void resetForm() {
        projectNameEdt.setText("");
        projectDescrEdt.setText("");
        projectDutyEdt.setText("");
        startTimeTv.setText("");
        endTimeTv.setText("");
        setMenuEnabled(false);
        deleteBtn.setVisibility(View.GONE);
    }
    /**
     * Returns true when unsaved changes exist and a save prompt is shown. "Save" runs saveProjExp,
     * and "Cancel" finishes without saving. With no changes it finishes right away and returns
     * false.
     */
    private boolean confirmExit() {
        if(hasChanges()) {
            DialogView dialog = new DialogView(context);
            dialog.setTitle("是否保存编辑的信息?");
            dialog.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    saveProjExp();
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
        }else{
            finish();
            return false;
        }
    }
    private void saveProjExp(){
        final String title = projectNameEdt.getText().toString();
        final String description = projectDescrEdt.getText().toString();
        final String responsibility = projectDutyEdt.getText().toString();
        final String beginDate = startTimeTv.getText().toString();
        final String endDate = endTimeTv.getText().toString();
        // Fields are checked in order, and only the first empty one gets a toast before returning.
        // Nothing is sent until title, description, responsibility and both dates are filled.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(context, "名称不能为空~");
            return;
        }

        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast(context, "内容不能为空~");
            return;
        }
        if (TextUtils.isEmpty(responsibility)) {
            ToastUtil.showToast(context, "职责不能为空~");
            return;
        }
        if (TextUtils.isEmpty(beginDate)) {
            ToastUtil.showToast(context, "开始时间不能为空~");
            return;
        }
        if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showToast(context, "结束时间不能为空~");
            return;
        }
        // Short texts get a prompt that cannot be cancelled instead of a refusal. Example: a
        // 3-character description shows the prompt; "先这样" submits anyway and "再改改" returns to
        // editing.
        if (responsibility.length() < 5 || description.length() < 5) {
            final DialogView dialog5 = new DialogView(context);
            dialog5.setTitle("亲，更完善的项目经历可获得更多优质的职位哦！\n");
            dialog5.setCancelable(false);
            dialog5.setLeftButton("先这样", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    submitProjExp(beginDate, endDate, title, description, responsibility);
                }
            });
            dialog5.setRightButton("再改改", new DialogView.ClickListener() {
                @Override
                public void onClick2() {

                }
            });
        } else {
            submitProjExp(beginDate, endDate, title, description, responsibility);
        }
    }

    private void submitProjExp(final String beginDate, final String endDate, final String title, final String description, final String responsibility) {
        NSHttpParams params = new NSHttpParams();
        // Description and responsibility are sent as HTML text, while the form always shows plain
        // text.
        params.putUnique("resumeProjectexp.resumeId", resumeId);
        params.putUnique("resumeProjectexp.beginDate", beginDate);
        params.putUnique("resumeProjectexp.endDate", endDate);
        params.putUnique("resumeProjectexp.title", title);
        params.putUnique("resumeProjectexp.description", HtmlUtils.toHtmlText(description));
        params.putUnique("resumeProjectexp.responsibility", HtmlUtils.toHtmlText(responsibility));
        params.putUnique("userId", UserSession.getUserId());
        // The same request is used for new and existing entries; they differ only by id, which is
        // "0" when there is no bean and the bean's id otherwise.
        if (projExpBean == null) {
            params.putUnique("id", "0");
        } else {
            params.putUnique("id", String.valueOf(projExpBean.getId()));
        }
        PostRequest request = (PostRequest) OkHttpUtils.post("https://www.careerhub.example/app/resumeProjectexp/create").tag("https://www.careerhub.example/app/resumeProjectexp/create").params(params);
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                ResId res = new Gson().fromJson(result, ResId.class);
                success = res.isSuccess();
                // Keeps save enabled after a failed save so the user can retry; after a success it
                // is disabled while the activity finishes.
                setMenuEnabled(!success);
                if (success) {
                    if (projExpBean == null) {
                        // A new entry gets the id the server returned, so the caller receives an
                        // entry it can later update or delete.
                        projExpBean = new ProjExpVo();
                        projExpBean.setId(res.getEntity().getId());
                    }
                    projExpBean.setTitle(title);
                    // The bean stores the same HTML-converted texts that were sent, so it matches
                    // what the server now holds.
                    projExpBean.setDescription(HtmlUtils.toHtmlText(description));
                    projExpBean.setResponsibility(HtmlUtils.toHtmlText(responsibility));
                    projExpBean.setEndDate(endDate);
                    projExpBean.setBeginDate(beginDate);
                    finish();
                } else {
                    ToastUtil.showToast(context, res.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(context, "网络错误");
                // A network error clears success, so a back press after this leaves with
                // RESULT_CANCELED unless a later save works.
                success = false;
                setMenuEnabled(true);
            }
        });
    }

}
