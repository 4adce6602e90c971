/*
 * Edits the basic personal details of a résumé. The activity reads a serialized GernalInfoVo from
 * the "bean" extra, keeps its text fields as original* strings and its numeric codes as int
 * fields, and fills the form from them. Names, phone numbers and emails are typed. Sex, education,
 * work experience, marital status, birthday and registered address come from popups, and the live
 * city comes from a separate picker activity. After each change the save menu's enabled state is
 * recomputed against the stored values. Saving validates the form, posts signed parameters, writes
 * the values back into the same bean on success, and finish returns that bean.
 */
package com.valtador.app.activity.center.mycv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.GernalInfoVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.city.ProvideVo;
import com.valtador.app.bean.common.city.UserArea;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnAreaSelectedListener;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.CityPickerPopup;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

public class GernalInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the reply from CityPickerActivity.
     */
    private static final int REQUEST_CITY_PICKER = 101;
    private ScrollView scrollView;


    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;

    private TextView sexView;
    private TextView birthdayView;
    private TextView liveAddrView;
    private TextView highestEduView;

    private TextView jobExpView;
    private TextView bookAddrView;
    private TextView marryView;

    /**
     * containerView anchors every popup at the bottom centre. popupWindow holds the one popup
     * currently in use; each show method dismisses the previous one before creating a new one.
     */
    private View containerView = null;
    private PopupWindow popupWindow = null;

    /**
     * Numeric codes sent to the server alongside their display text. They start from the bean in
     * initListener and are overwritten by the pickers; gender defaults to 0 when there is no bean.
     */
    private int gender = 0;
    private int degreeValue;
    private int workYear;
    private int accountPid;
    private int accountCid;
    private int maritalStatus;


    /**
     * Set to true only after the server accepts a save. finish reads it to choose between
     * RESULT_OK with the bean and RESULT_CANCELED.
     */
    private boolean saved = false;
    private GernalInfoVo resume = null;


    /**
     * Snapshot of the bean's text fields, with null mapped to "" so they compare cleanly with
     * TextView text in isFormChanged. initData fills the form from them.
     */
    private String originalName = "";
    private String originalGenderStr = "";
    private String originalBirthday = "";
    private String originalDegreeStr = "";
    private String originalPhone = "";
    private String originalEmail = "";
    private String originalAddress = "";
    private String originalMarryStr = "";
    private String originalAccountCidStr = "";
    /**
     * Passed to CityPickerActivity as the current selection and replaced by the "city" extra it
     * returns.
     */
    private String liveCity = "未选择";


    /**
     * Static fields written in onCreate and shared by every instance; nothing else in this class
     * reads them.
     */
    static Point screenSize;
    static float screenDensity;


    /**
     * Returns true when it has shown the save-or-discard dialog, so onKeyUp consumes the back key.
     * Returns false after finishing directly because nothing changed. In the dialog, saving calls
     * saveResume, which finishes only on success; cancelling finishes without saving, so the
     * result is RESULT_CANCELED.
     */
    private boolean confirmLeave() {
        if (isFormChanged()) {
            DialogView dialogView = new DialogView(context);
            dialogView.setTitle("是否保存编辑的信息?");
            dialogView.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    saveResume();
                }
            });
            dialogView.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    finish();
                }
            });
            dialogView.setLeftButtonTextColor(Color.parseColor("#666666"));
            return true;
        } else {
            finish();
        }
        return false;
    }

    private void saveResume() {
        // Values are captured into finals before the asynchronous request so the callback can
        // write them into the bean after the form may have moved on.
        final String maritalStatusStr = String.valueOf(maritalStatus);
        final String accountPidStr = String.valueOf(accountPid);
        final String accountCidStr = String.valueOf(accountCid);
        final String workYearStr = String.valueOf(workYear);

        final String genderValue = String.valueOf(gender);
        final String degreeValueStr = String.valueOf(degreeValue);

        final String sexText = sexView.getText().toString();
        final String marryText = marryView.getText().toString();
        final String highestEduText = highestEduView.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        final String bookAddrText = bookAddrView.getText().toString();
        final String birthday = birthdayView.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        final String addressText = liveAddrView.getText().toString();


        // Checks run in this order, and the first failure shows a toast and returns before any
        // request is built. The registered address and work experience are not checked here.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(context, "姓名不能为空~");
            return;
        }

        if (TextUtils.isEmpty(sexText)) {
            ToastUtil.showToast(context, "性别不能为空~");
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.showToast(context, "出生年月没填写~");
            return;
        }


        if (TextUtils.isEmpty(highestEduText)) {
            ToastUtil.showToast(context, "最高学历没填写~");
            return;
        }

        // Phone and email must pass ResumeCheck rather than a plain emptiness test.
        if (!ResumeCheck.isMobileNumber(phone)) {
            ToastUtil.showToast(context, "手机号码没填写或格式不正确~");
            return;
        }


        if (!ResumeCheck.isValidEmail(email)) {
            ToastUtil.showToast(context, "电子邮箱没填写或格式不正确~");
            return;
        }

        if (TextUtils.isEmpty(addressText)) {
            ToastUtil.showToast(context, "现居城市没填写~");
            return;
        }

        if (TextUtils.isEmpty(marryText)) {
            ToastUtil.showToast(context, "婚姻情况没选择~");
            return;
        }

        // Both the numeric codes and some display texts are sent, for example gender together with
        // genderStr.
        NSHttpParams params = new NSHttpParams();

        // Requires a non-null bean. Its userId and id identify the record being edited.
        params.putUnique("resume.userId", String.valueOf(resume.getUserId()));
        params.putUnique("resume.id", String.valueOf(resume.getId()));
        params.putUnique("resume.realname", name);
        params.putUnique("resume.email", email);
        params.putUnique("resume.phone", phone);
        params.putUnique("resume.maritalStatus", maritalStatusStr);
        params.putUnique("resume.workYear", workYearStr);
        params.putUnique("resume.gender", genderValue);
        params.putUnique("resume.genderStr", sexText);
        params.putUnique("resume.degreeValue", degreeValueStr);
        params.putUnique("resume.birthday", birthday);
        params.putUnique("resume.city", bookAddrText);
        params.putUnique("resume.accountPid", accountPidStr);
        params.putUnique("resume.accountCid", accountCidStr);
        params.putUnique("resume.address", addressText);

        // The request is tagged with this activity so onDestroy can cancel it. The parameters are
        // signed by NSHttpParams.toSign before sending.
        RequestFactory.userRequest("https://www.jobresume.example/app/resume/basic/edit").tag(this)
                .params(NSHttpParams.toSign(context, params))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {

                        // The body is parsed as ResCommon, and its success flag decides between
                        // updating the bean and showing the server's message.
                        ResCommon info = new Gson().fromJson(response, ResCommon.class);
                        if (info.isSuccess()) {
                            // saved must be set before finish so that finish returns RESULT_OK
                            // with the updated bean. The menu is disabled so the same edit is not
                            // submitted twice.
                            saved = true;
                            setMenuEnabled(false);

                            // The captured values are copied into the bean that finish hands back.
                            // The degree and work-experience texts are read from the views when
                            // the response arrives, not captured beforehand.
                            resume.setRealname(name);
                            resume.setGenderStr(sexText);
                            resume.setGender(gender);
                            resume.setBirthday(birthday);
                            resume.setDegreeStr(highestEduView.getText().toString());
                            resume.setDegreeValue(degreeValue);
                            resume.setWorkYearStr(jobExpView.getText().toString());
                            resume.setWorkYear(workYear);
                            resume.setPhone(phone);
                            resume.setEmail(email);
                            resume.setAccountCidStr(bookAddrText);
                            resume.setAccountPid(accountPid);
                            resume.setAccountCid(accountCid);
                            resume.setMarryStr(marryText);
                            resume.setMaritalStatus(maritalStatus);
                            resume.setAddress(addressText);

                            finish();
                        } else {
                            // When the server rejects the save, its message is shown and the
                            // activity stays open with saved still false.
                            ToastUtil.showToast(context, info.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {

                        ToastUtil.showToast(context, "更新失败~");
                        // Re-enables the save menu so the user can retry after a transport
                        // failure.
                        setMenuEnabled(true);

                    }
                });


    }

    @Override
    public void finish() {
        // Every exit goes through here: a successful save, discarding in the dialog, or backing
        // out with nothing changed. Only the first has saved set.
        if (saved) {
            Intent intent = new Intent();
            intent.putExtra("bean", resume);
            setResult(Activity.RESULT_OK, intent);
            ToastUtil.logDebug("finish  success");
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to an OK result carrying data from the city picker. liveCity is always
        // updated, but the view and menu change only when the returned city differs from the text
        // already shown.
        if (data != null) {
            if (Activity.RESULT_OK == resultCode) {
                if (requestCode == REQUEST_CITY_PICKER) {
                    liveCity = data.getStringExtra("city");
                    if (!liveAddrView.getText().toString().equals(liveCity)) {
                        liveAddrView.setText(liveCity);
                        setMenuEnabled(isFormChanged());
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Every branch first hides the soft keyboard for all three text fields, so it is
            // closed before the picker or city screen appears.
            case R.id.info_birthday:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                showDatePicker(birthdayView);
                break;
            case R.id.info_book_addr:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                showAddressPicker();
                break;
            case R.id.info_highest_edu:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                showSortPicker(SortType.eduDegreeList.toString(), highestEduView);
                break;
            case R.id.info_job_exp:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                showSortPicker(SortType.workExpList.toString(), jobExpView);
                break;
            // The city picker opens with liveCity preselected; its answer arrives in
            // onActivityResult under REQUEST_CITY_PICKER.
            case R.id.info_live_addr:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                intent = new Intent(context, CityPickerActivity.class);
                intent.putExtra("current_select_city", liveCity);
                startActivityForResult(intent, REQUEST_CITY_PICKER);
                break;
            case R.id.info_marry:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                showSortPicker(SortType.marryList.toString(), marryView);
                break;
            case R.id.info_sex:
                InputHelper.hideKeyboard(context, nameEdit);
                InputHelper.hideKeyboard(context, phoneEdit);
                InputHelper.hideKeyboard(context, emailEdit);
                showSortPicker(SortType.sexList.toString(), sexView);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_info);


        // Reads the default display's pixel size and density into the static fields.
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenDensity = dm.density;
        display.getSize(screenSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any save request tagged with this activity that is still in flight.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through confirmLeave. Its return value reports whether the event was
        // consumed, which is true when the dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return confirmLeave();
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Places the cursor after the prefilled text in each field.
        InputHelper.moveCursorToEnd(nameEdit);
        InputHelper.moveCursorToEnd(phoneEdit);
        InputHelper.moveCursorToEnd(emailEdit);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unregisterLayoutListener();
    }

    /**
     * Returns false whenever any of the eight displayed fields is empty, so an incomplete form
     * keeps the save menu disabled. Otherwise it returns true when there is no bean, or when any
     * text differs from its snapshot, or when the work-year code differs from the bean. The
     * comparison uses untrimmed text, so adding a trailing space to an unchanged name ("Li"
     * becomes "Li ") counts as a change. The registered address is not compared; showAddressPicker
     * enables the menu itself.
     */
    private boolean isFormChanged() {
        final String name = nameEdit.getText().toString();
        final String sexText = sexView.getText().toString();
        final String birthday = birthdayView.getText().toString();
        final String degreeText = highestEduView.getText().toString();
        final String phone = phoneEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        final String liveAddrText = liveAddrView.getText().toString();
        final String marryText = marryView.getText().toString();

        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(sexText)
                || TextUtils.isEmpty(birthday)
                || TextUtils.isEmpty(degreeText)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(liveAddrText)
                || TextUtils.isEmpty(marryText)) {

            return false;
        } else {
            // Work experience has no text snapshot, so its code is compared with the bean's value
            // instead.
            return resume == null || !(TextUtils.equals(originalName, name)
                    && TextUtils.equals(originalGenderStr, sexText)
                    && TextUtils.equals(originalBirthday, birthday)
                    && TextUtils.equals(originalDegreeStr, degreeText)
                    && TextUtils.equals(originalPhone, phone)
                    && TextUtils.equals(originalEmail, email)
                    && TextUtils.equals(originalAddress, liveAddrText)
                    && TextUtils.equals(originalMarryStr, marryText)
                    && workYear == resume.getWorkYear());
        }
    }

    /**
     * Shows the province-and-area popup. A selection is formatted as "province,area", so province
     * "A" and area "B" give "A,B". That string is compared with the bean's stored accountCidStr,
     * not with the form text. When they differ, it updates the view and both codes and enables the
     * menu directly, without calling isFormChanged.
     */
    private void showAddressPicker() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = null;
        popupWindow = new CityPickerPopup(this, new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(ProvideVo provide, UserArea area) {
                // Reads the bean directly, so a bean must be present.
                String before = resume.getAccountCidStr();
                String current = provide.getProvince() + "," + area.getAreaName();
                if (!current.equals(before)) {
                    bookAddrView.setText(current);
                    accountPid = provide.getId();
                    accountCid = area.getId();
                    setMenuEnabled(true);
                }
            }
        });
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected void initListener() {

        // Loads the bean and takes the snapshots that initData later shows in the views. With no
        // bean, the snapshots stay "" and the codes keep their defaults of 0.
        resume = (GernalInfoVo) getIntent().getSerializableExtra("bean");
        if (resume != null) {
            originalName = resume.getRealname() == null ? "" : resume.getRealname();
            originalGenderStr = resume.getGenderStr() == null ? "" : resume.getGenderStr();
            originalBirthday = resume.getBirthday() == null ? "" : resume.getBirthday();
            originalDegreeStr = resume.getDegreeStr() == null ? "" : resume.getDegreeStr();
            originalPhone = resume.getPhone() == null ? "" : resume.getPhone();
            originalEmail = resume.getEmail() == null ? "" : resume.getEmail();
            originalAddress = resume.getAddress() == null ? "" : resume.getAddress();
            originalMarryStr = resume.getMarryStr() == null ? "" : resume.getMarryStr();
            originalAccountCidStr = resume.getAccountCidStr() == null ? "" : resume.getAccountCidStr();

            gender = resume.getGender();
            degreeValue = resume.getDegreeValue();
            workYear = resume.getWorkYear();
            accountPid = resume.getAccountPid();
            accountCid = resume.getAccountCid();
            maritalStatus = resume.getMaritalStatus();
        }

    }

    @Override
    protected void initData() {
        // The menu starts disabled and is enabled only once an edit makes the form differ from the
        // snapshot.
        setTitleText("基本信息");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        setMenuText("保存    ");
        setMenuEnabled(false);

        // The views are filled from the same snapshots that isFormChanged compares against, so the
        // untouched form reads as unchanged.
        nameEdit.setText(originalName);
        sexView.setText(originalGenderStr);
        birthdayView.setText(originalBirthday);
        highestEduView.setText(originalDegreeStr);
        phoneEdit.setText(originalPhone);
        emailEdit.setText(originalEmail);
        bookAddrView.setText(originalAccountCidStr);
        marryView.setText(originalMarryStr);
        liveAddrView.setText(originalAddress);
        if (resume.getAddress() != null) {
            liveCity = originalAccountCidStr;
        }
    }

    @Override
    protected void initExtra() {

        // The title-bar back button follows the same leave-confirmation path as the hardware back
        // key, and the menu button triggers saveResume.
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int v, String text) {
                confirmLeave();
            }
        });
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int v, String text) {
                saveResume();
            }
        });


        // All picker-backed views send their clicks to onClick, which dispatches by view id.
        liveAddrView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        highestEduView.setOnClickListener(this);
        jobExpView.setOnClickListener(this);
        marryView.setOnClickListener(this);

        bookAddrView.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Names are capped at 10 characters. Pasting 12 characters keeps the first 10. The
                // setText call runs this watcher again with length 10, which passes the check, so
                // the truncation does not repeat.
                if (charSequence.length() > 10) {
                    nameEdit.setText(charSequence.subSequence(0, 10));
                    nameEdit.setSelection(nameEdit.getText().length() - 1);
                    ToastUtil.showToast(context, "姓名长度超过15个汉字");
                }
                // Each keystroke re-evaluates whether the save menu should be enabled.
                setMenuEnabled(isFormChanged());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                setMenuEnabled(isFormChanged());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                setMenuEnabled(isFormChanged());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    protected void initView() {
        // containerView serves as the anchor for every popup this activity shows.
        containerView = findViewById(R.id.container);

        scrollView = (ScrollView) findViewById(R.id.scrollView);


        nameEdit = (EditText) findViewById(R.id.info_name);

        phoneEdit = (EditText) findViewById(R.id.info_phone_num);

        emailEdit = (EditText) findViewById(R.id.info_email);
        liveAddrView = (TextView) findViewById(R.id.info_live_addr);
        sexView = (TextView) findViewById(R.id.info_sex);
        marryView = (TextView) findViewById(R.id.info_marry);
        bookAddrView = (TextView) findViewById(R.id.info_book_addr);
        birthdayView = (TextView) findViewById(R.id.info_birthday);
        highestEduView = (TextView) findViewById(R.id.info_highest_edu);
        jobExpView = (TextView) findViewById(R.id.info_job_exp);

    }

    /**
     * Shows the option list named by the SortType string. The callback uses listType to decide
     * which view and code to update; for example, choosing from sexList with value 1 sets
     * sexView's text and gender to 1. An unrecognised listType changes nothing, but the menu state
     * is still recomputed.
     */
    private void showSortPicker(String type, final TextView textView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = null;
        popupWindow = new OptionPopupWindow(this, type, textView, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String listType, int value, String text) {
                if (listType.equals(SortType.sexList.toString())) {
                    sexView.setText(text);
                    gender = value;
                } else if (listType.equals(SortType.eduDegreeList.toString())) {
                    highestEduView.setText(text);
                    degreeValue = value;
                } else if (listType.equals(SortType.workExpList.toString())) {
                    jobExpView.setText(text);
                    workYear = value;
                } else if (listType.equals(SortType.marryList.toString())) {
                    marryView.setText(text);
                    maritalStatus = value;
                }

                setMenuEnabled(isFormChanged());
            }
        });
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows the year-month popup. The callback writes the second string of the pair into
     * birthdayView, leaves the first unused, and then recomputes the menu state.
     */
    private void showDatePicker(final TextView textView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = null;
        popupWindow = new YearMonthPickerPopup(this, textView, -39, -16, 18, 0, false, new OnStringPairListener() {
            @Override
            public void onStringPair(String str1, String str2) {
                birthdayView.setText(str2);
                setMenuEnabled(isFormChanged());
            }
        });
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
