/*
 * Creates or edits one education entry of a resume and returns it to the calling screen. The
 * incoming extras supply the entry, its list position, the resume id and the list size. The
 * entry's values are kept as originals, so each text watcher and picker callback can recompute
 * whether the Save menu should be enabled. School and major come from picker activities, dates and
 * degree come from bottom popups, and the course text is typed in with a 300-character cap. Save
 * and delete post to the server and update the saved flag and the entry. Both then call finish,
 * which turns that state into the activity result.
 */
package com.valtador.app.activity.center.mycv.education;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.ResId;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 教育经历。
 */
public class EduExpItemEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView highestEduView, inSchoolYearView, leftSchoolYearView, inputCounterView;
    private TextView schoolNameView, majorView;
    private EditText mainCourseEdit;

    /**
     * One field is shared by both the degree popup and the date popups, so whichever popup was
     * opened last is the one held here.
     */
    private PopupWindow popupWindow = null;
    private View containerView = null;
    private Button deleteButton = null;

    /**
     * Stays null when a new entry is being created. Save fills it with the server-assigned id, and
     * a successful delete sets it back to null.
     */
    private EduExpVo eduExpVo = null;
    /**
     * Snapshot of the entry when the screen opens, with nulls turned into empty strings.
     * isDataChanged compares the current views against these values.
     */
    private String originalSchool = "", originalMajor = "", originalBeginDate = "", originalEndDate = "", originalDegree = "";
    /**
     * Kept as plain text decoded from the stored HTML, so it can be compared directly with the
     * edit box contents.
     */
    private String originalCourse = "";
    /**
     * Set only by the server response of save or delete. finish reads it to choose between
     * RESULT_OK and RESULT_CANCELED.
     */
    private boolean saved = false;
    private LinearLayout editLayout;

    private static final int REQUEST_SCHOOL = 100;
    private static final int REQUEST_SUBJECT = 101;

    /**
     * Position of the entry in the caller's list, passed straight back in the result. It is -1
     * when the extra is absent.
     */
    private int selectIndex = -1;
    private String resumeId = null;
    private String userId = null;
    /**
     * Item count of the caller's list. The delete button is shown only when this is 2 or more. The
     * default is -1, which also hides the button.
     */
    private int listSize;

    @Override
    public void finish() {
        // After a save, the result carries the updated bean. After a delete, the bean has been set
        // to null, so a RESULT_OK with a null bean is what a successful delete sends back.
        if (saved) {
            Intent i = new Intent();
            i.putExtra("bean", eduExpVo);
            i.putExtra("selectIndex", selectIndex);
            setResult(RESULT_OK, i);
            ToastUtil.logDebug("finish  success:" + (eduExpVo == null));
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the field unchanged. Setting
        // the text fires that view's watcher, which re-evaluates the Save menu.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCHOOL:
                    String schoolName = data.getStringExtra("data");
                    schoolNameView.setText(schoolName);
                    break;
                case REQUEST_SUBJECT:
                    String majorName = data.getStringExtra("data");
                    majorView.setText(majorName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_in_school_year:
                // Hides the keyboard for all three text fields before opening the bottom-anchored
                // popup.
                InputHelper.hideKeyboard(context, schoolNameView);
                InputHelper.hideKeyboard(context, majorView);
                InputHelper.hideKeyboard(context, mainCourseEdit);
                showDatePopup(0, inSchoolYearView);
                break;
            case R.id.edit_left_school_year:
                InputHelper.hideKeyboard(context, schoolNameView);
                InputHelper.hideKeyboard(context, majorView);
                InputHelper.hideKeyboard(context, mainCourseEdit);
                showDatePopup(1, leftSchoolYearView);
                break;
            case R.id.edit_highest_edu_edt:
                InputHelper.hideKeyboard(context, schoolNameView);
                InputHelper.hideKeyboard(context, majorView);
                InputHelper.hideKeyboard(context, mainCourseEdit);
                showSortPopup(SortType.eduDegreeList.toString(), highestEduView);
                break;
            // The right button only dismisses the dialog. The left button starts the server
            // delete.
            case R.id.info_delete_btn: {
                final DialogView dv = new DialogView(context);
                dv.setTitle("是否删除?");
                dv.setMessage("删除此教育经历将无法恢复");
                dv.setLeftButtonTextColor(Color.parseColor("#666666"));
                dv.setRightButton("取消", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                    }
                });
                dv.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        deleteEducation();
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_edu_edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both save and delete requests are tagged with this activity, so their callbacks cannot
        // reach the views after the activity is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true, consuming the key, while the unsaved-changes dialog is shown. Returns
            // false after the screen has already been finished.
            return checkUnsavedChanges();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputHelper.moveCursorToEnd(mainCourseEdit);
    }

    /**
     * Reads the id from eduExpVo without a null check. The button that leads here is visible only
     * when an entry was passed in. On success, saved is set to true and the bean to null before
     * finish, so the caller receives RESULT_OK with no bean.
     */
    private void deleteEducation() {
        final NSHttpParams params = new NSHttpParams();
        params.putUnique("id", String.valueOf(eduExpVo.getId()));
        params.putUnique("resumeId", resumeId);
        RequestFactory.userRequest("https://www.resume-service.example/app/ResumeEducational/delete").tag(this).params(params).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String response, Call call, okhttp3.Response resp) {
                Gson gson = new Gson();
                ResCommon resBean = gson.fromJson(response, ResCommon.class);
                saved = resBean.isSuccess();
                if (saved) {
                    eduExpVo = null;
                    clearViews();
                    finish();
                } else {
                    ToastUtil.showToast(context, resBean.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, okhttp3.Response response, Exception e) {
                // 网络错误
                ToastUtil.showToast(context, "网络错误");
            }
        });
    }

    /**
     * Copies the originals into the views and starts the counter at the course length. For
     * example, a 42-character course shows as "42/300". It relies on initListener having already
     * set the originals.
     */
    private void fillViews() {
        schoolNameView.setText(originalSchool);
        majorView.setText(originalMajor);
        mainCourseEdit.setText(originalCourse);
        inSchoolYearView.setText(originalBeginDate);
        leftSchoolYearView.setText(originalEndDate);
        highestEduView.setText(originalDegree);
        inputCounterView.setText(originalCourse.length() + "/300");
    }

    /**
     * Returns false while any of the five required fields is empty; the course field is optional.
     * For a new entry, filling all five is enough to return true. For an existing entry, it
     * returns true only if at least one field differs from its original. The major is compared
     * after conversion through HtmlUtils.toHtmlText.
     */
    private boolean isDataChanged() {
        String schoolNameStr, majorStr, beginTimeStr, endTimeStr, highestEduStr, mainCourseStr;
        schoolNameStr = schoolNameView.getText().toString();
        majorStr = HtmlUtils.toHtmlText(majorView.getText().toString());
        beginTimeStr = inSchoolYearView.getText().toString();
        endTimeStr = leftSchoolYearView.getText().toString();
        highestEduStr = highestEduView.getText().toString();
        mainCourseStr = mainCourseEdit.getText().toString();

        boolean dataChanged = true;
        if (TextUtils.isEmpty(schoolNameStr) || TextUtils.isEmpty(majorStr) || TextUtils.isEmpty(beginTimeStr)
                || TextUtils.isEmpty(endTimeStr) || TextUtils.isEmpty(highestEduStr)) {
            dataChanged = false;
        } else if (eduExpVo != null) {
            if (TextUtils.equals(originalSchool, schoolNameStr) && TextUtils.equals(originalMajor, majorStr)
                    && TextUtils.equals(originalBeginDate, beginTimeStr) && TextUtils.equals(originalEndDate, endTimeStr)
                    && TextUtils.equals(originalDegree, highestEduStr) && TextUtils.equals(originalCourse, mainCourseStr)) {
                dataChanged = false;
            }
        }
        return dataChanged;
    }

    /**
     * Each setText here also fires the text watchers. The explicit setMenuEnabled(false) at the
     * end leaves the Save menu disabled in every case.
     */
    private void clearViews() {
        schoolNameView.setText("");
        majorView.setText("");
        mainCourseEdit.setText("");
        inSchoolYearView.setText("");
        leftSchoolYearView.setText("");
        highestEduView.setText("");
        deleteButton.setVisibility(View.GONE);
        setMenuEnabled(false);
    }

    private boolean checkUnsavedChanges() {
        // The enabled state of the Save menu acts as the unsaved-changes flag. The text watchers
        // and picker callbacks keep it equal to isDataChanged, and a successful save clears it.
        if (isMenuEnabled()) { // true - not saved.
            final DialogView dv = new DialogView(context);
            dv.setTitle("是否保存编辑的信息?");
            dv.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    // finish is called only if the save succeeds, so a failed save leaves the user
                    // on the screen.
                    saveEducation();
                }
            });
            dv.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    // Discards the edits. Unless an earlier save set saved to true, finish reports
                    // RESULT_CANCELED.
                    finish();
                }
            });
            dv.setLeftButtonTextColor(Color.parseColor("#666666"));
            return true;
        } else {
            finish();
            return false;
        }
    }

    private void saveEducation() {
        final String schoolNameStr = schoolNameView.getText().toString();
        final String majorStr = majorView.getText().toString();
        final String mainCourseStr = mainCourseEdit.getText().toString();
        final String beginTimeStr = inSchoolYearView.getText().toString();
        final String endTimeStr = leftSchoolYearView.getText().toString();
        final String highestEduStr = highestEduView.getText().toString();

        // The fields are checked in screen order, and only the first empty one is reported. The
        // course field may be empty.
        if (TextUtils.isEmpty(schoolNameStr)) {
            ToastUtil.showToast(context, "学校名称不能为空~");
            return;
        } else if (TextUtils.isEmpty(majorStr)) {
            ToastUtil.showToast(context, "专业不能为空~");
            return;
        } else if (TextUtils.isEmpty(beginTimeStr)) {
            ToastUtil.showToast(context, "开始时间不能为空~");
            return;
        } else if (TextUtils.isEmpty(endTimeStr)) {
            ToastUtil.showToast(context, "结束时间不能为空~");
            return;
        } else if (TextUtils.isEmpty(highestEduStr)) {
            ToastUtil.showToast(context, "最高学历不能为空~");
            return;
        }

        final NSHttpParams params = new NSHttpParams();
        params.putUnique("resumeEducational.resumeId", resumeId);
        params.putUnique("resumeEducational.school", schoolNameStr);
        // The major and course are sent in HTML form, while the school, dates and degree are sent
        // as shown.
        params.putUnique("resumeEducational.major", HtmlUtils.toHtmlText(majorStr));
        params.putUnique("resumeEducational.course", HtmlUtils.toHtmlText(mainCourseStr));
        params.putUnique("resumeEducational.endDate", endTimeStr);
        params.putUnique("resumeEducational.beginDate", beginTimeStr);
        params.putUnique("resumeEducational.degree", highestEduStr);
        if (eduExpVo == null) {
            // Id "0" marks a new entry. The id returned by the server is then used to build the
            // local bean.
            params.putUnique("id", "0");
        } else {
            params.putUnique("id", String.valueOf(eduExpVo.getId()));
        }
        params.putUnique("userId", userId);
        // The parameters are signed through NSHttpParams.toSign before posting.
        OkHttpUtils.post("https://www.resume-service.example/app/resume/ResumeEducational").tag(this).params(NSHttpParams.toSign(context, params)).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String response, Call call, okhttp3.Response resp) {
                Gson gson = new Gson();
                ResId resBean = gson.fromJson(response, ResId.class);
                saved = resBean.isSuccess();
                // A successful save disables the Save menu. A server-side rejection leaves it
                // enabled so the user can try again.
                setMenuEnabled(!saved);
                if (resBean.isSuccess()) {
                    // Only a new entry needs a bean built from the response entity id. An existing
                    // bean keeps its id and has its fields overwritten.
                    if (eduExpVo == null) {
                        eduExpVo = new EduExpVo();
                        eduExpVo.setId(resBean.getEntity().getId());
                    }
                    eduExpVo.setSchool(schoolNameStr);
                    eduExpVo.setMajor(HtmlUtils.toHtmlText(majorStr));
                    eduExpVo.setBeginDate(beginTimeStr);
                    eduExpVo.setEndDate(endTimeStr);
                    eduExpVo.setDegree(highestEduStr);
                    eduExpVo.setCourse(HtmlUtils.toHtmlText(mainCourseStr));
                    finish();
                } else {
                    ToastUtil.showToast(context, resBean.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, okhttp3.Response response, Exception e) {
                // 网络错误
                ToastUtil.showToast(context, "网络错误");
                // A network failure clears saved and re-enables Save, so leaving now reports
                // RESULT_CANCELED unless a later attempt succeeds.
                saved = false;
                setMenuEnabled(true);
            }
        });
    }

    @Override
    protected void initView() {
        containerView = findViewById(R.id.container);
        inputCounterView = (TextView) findViewById(R.id.input_counter_tv);
        schoolNameView = (TextView) findViewById(R.id.edit_school_name_edt);
        majorView = (TextView) findViewById(R.id.edit_major_edt);
        mainCourseEdit = (EditText) findViewById(R.id.info_main_course_edt);
        deleteButton = (Button) findViewById(R.id.info_delete_btn);
        inSchoolYearView = (TextView) findViewById(R.id.edit_in_school_year);
        leftSchoolYearView = (TextView) findViewById(R.id.edit_left_school_year);
        highestEduView = (TextView) findViewById(R.id.edit_highest_edu_edt);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
    }

    @Override
    protected void initListener() {
        // Besides the listeners, this method reads every intent extra and fills the originals that
        // fillViews and isDataChanged depend on.
        eduExpVo = (EduExpVo) getIntent().getSerializableExtra("bean");
        resumeId = getIntent().getStringExtra("resumeId");
        ToastUtil.logDebug("resumeId:" + resumeId);
        selectIndex = getIntent().getIntExtra("selectIndex", -1);
        userId = UserSession.getUserId();
        listSize = getIntent().getIntExtra("listsize", -1);
        ToastUtil.logDebug("selectIndex=" + selectIndex);
        if (eduExpVo != null) {
            originalSchool = eduExpVo.getSchool() == null ? "" : eduExpVo.getSchool();
            originalMajor = eduExpVo.getMajor() == null ? "" : eduExpVo.getMajor();
            originalBeginDate = eduExpVo.getBeginDate() == null ? "" : eduExpVo.getBeginDate();
            originalEndDate = eduExpVo.getEndDate() == null ? "" : eduExpVo.getEndDate();
            originalDegree = eduExpVo.getDegree() == null ? "" : eduExpVo.getDegree();
            // The stored course is HTML and is decoded to plain text here. Unlike the other
            // fields, its getter result has no null substitution.
            originalCourse = HtmlUtils.fromHtml(eduExpVo.getCourse()).toString();
        }
    }

    @Override
    protected void initData() {
        setTitleText("教育经历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuText("保存");
        // Save starts disabled and is enabled only when isDataChanged reports a complete, changed
        // form.
        setMenuEnabled(false);
        if (eduExpVo != null) {
            // With fewer than two entries in the list, or with no entry passed in, the delete
            // button stays hidden.
            if (listSize < 2) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        fillViews();
    }

    @Override
    protected void initExtra() {
        inSchoolYearView.setOnClickListener(this);
        leftSchoolYearView.setOnClickListener(this);
        highestEduView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                checkUnsavedChanges();
            }
        });
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                saveEducation();
            }
        });
        schoolNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(isDataChanged());
            }
        });
        majorView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(isDataChanged());
            }
        });
        // The course field has its own 300-character cap. The other two watchers only refresh the
        // Save menu.
        mainCourseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // For example, pasting text that reaches 305 characters keeps the first 300 and
                // shows a toast. The setText call runs this watcher again, but at exactly 300
                // characters it only updates the counter. The counter then shows "300/300".
                if (length > 300) {
                    String postString = s.toString().substring(0, 300);
                    mainCourseEdit.setText(postString);
                    ToastUtil.showToast(context, "已经超字数了");
                    Selection.setSelection(s, mainCourseEdit.length());
                    length = 300;
                }
                inputCounterView.setText(length + "/300");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(isDataChanged());
            }
        });

        mainCourseEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A layout listener is registered through presenter only while the course field
                // has focus, and it is removed when focus leaves.
                if (hasFocus) {
                    presenter.attach(editLayout, mainCourseEdit, 100, new InputHelper.KeyboardListener() {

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

        schoolNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current text, trimmed, is passed to the picker under "data". The picker's
                // choice comes back through onActivityResult under the same key.
                String schoolName = schoolNameView.getText().toString().trim();
                Intent i = new Intent(context, PickSchoolActivity.class);
                i.putExtra("data", schoolName);
                startActivityForResult(i, REQUEST_SCHOOL);
            }
        });
        majorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String majorName = majorView.getText().toString().trim();
                Intent i = new Intent(context, PickSubjectActivity.class);
                i.putExtra("data", majorName);
                startActivityForResult(i, REQUEST_SUBJECT);
            }
        });
    }

    private void showSortPopup(final String titlesKey, TextView tv) {
        // Any open popup is dismissed before the shared field is reassigned, so the previous
        // window is not left on screen without a reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = null;
        popupWindow = new OptionPopupWindow(this, titlesKey, tv, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String descriptionKey, int defaultValueId, String tvContent) {
                // The listener reacts only to the degree list key. It writes the text only when it
                // differs, then re-evaluates Save either way.
                if (descriptionKey.equals(SortType.eduDegreeList.toString())) {
                    if (!tvContent.equals(highestEduView.getText().toString())) {
                        highestEduView.setText(tvContent);
                    }
                    setMenuEnabled(isDataChanged());
                }
            }
        });
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // kind: 0 = begin date, 1 = end date
    private void showDatePopup(final int kind, TextView textView) {
        int yearPlus1 = 0, yearPlus2 = 0;
        int yearIndex = 0, monthIndex = 0;
        // Each kind passes its own four values to YearMonthPickerPopup. Only 0 and 1 are passed
        // from onClick, so the last branch is never reached from this code.
        if (kind == 0) {
            yearPlus1 = -18;
            yearPlus2 = 1;
            yearIndex = 15;
            monthIndex = 8;
        } else if (kind == 1) {
            yearPlus1 = -15;
            yearPlus2 = 4;
            yearIndex = 15;
            monthIndex = 5;
        } else {
            yearPlus1 = -20;
            yearPlus2 = 20;
            yearIndex = 20;
            monthIndex = 0;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = null;
        popupWindow = new YearMonthPickerPopup(this, textView, yearPlus1, yearPlus2, yearIndex, monthIndex, false, new OnStringPairListener() {
            @Override
            public void onStringPair(String title, String dateString) {
                if (kind == 0) {
                    String toDate = leftSchoolYearView.getText().toString();
                    // In both branches, the pair is passed to ResumeCheck.isLaterThan in (begin,
                    // end) order, and the pick is rejected when the call returns false. A rejected
                    // pick keeps the old date and does not touch the Save state. When the other
                    // date is still empty, no check is made.
                    if (!TextUtils.isEmpty(toDate) && !ResumeCheck.isLaterThan(dateString, toDate)) {
                        ToastUtil.showToast(context, getString(R.string.wrong_date1));
                        return;
                    }
                    inSchoolYearView.setText(dateString);
                } else if (kind == 1) {
                    String fromDate = inSchoolYearView.getText().toString();
                    if (!TextUtils.isEmpty(fromDate) && !ResumeCheck.isLaterThan(fromDate, dateString)) {
                        ToastUtil.showToast(context, getString(R.string.wrong_date2));
                        return;
                    }
                    leftSchoolYearView.setText(dateString);
                }
                // Reached only for an accepted date, after it has been written to its view.
                setMenuEnabled(isDataChanged());
            }
        });
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
