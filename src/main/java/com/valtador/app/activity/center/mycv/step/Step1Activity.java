/*
 * Collects the first page of a CV (name, sex, birth year-month and current city), saves it to the
 * server and then opens Step2Activity. When started with a usable userId, initExtra loads the
 * saved page, and its callback fills the four fields. Each edit, picker choice or city result
 * calls updateButtonState, so the submit button is enabled only while all four fields are
 * non-empty. Sex and birthday come from one shared popupWindow slot, and the city comes back
 * through onActivityResult. submitInfo checks the fields again, posts them with the numeric
 * gender, and passes the returned entity on as resumeId.
 */
package com.valtador.app.activity.center.mycv.step;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.GernalInfoVo;
import com.valtador.app.bean.center.mycv.step.ResStep1;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

public class Step1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live activity: set in initExtra and cleared in onDestroy, so it is null
     * whenever no instance exists.
     */
    public static Step1Activity instance = null;

    /**
     * Request code for the city picker; onActivityResult reads the "city" extra only when the
     * result carries this code.
     */
    private static final int INSTANCE_PLACEHOLDER = 101;

    private View container;
    /**
     * One slot shared by the sex and birthday pickers; opening either one dismisses and replaces
     * whatever is showing, so at most one picker is open at a time.
     */
    private PopupWindow popupWindow = null;
    private Button submitButton;
    private View backMenu;
    private View goNext;
    private EditText nameEdit;
    private TextView sexText;
    private TextView birthdayText;
    private TextView liveCityText;
    /**
     * Index of the chosen sex option, sent as "resume.gender". It is set by the option picker or
     * by loadResume and stays 0 until one of them runs.
     */
    private int gender = 0;

    /**
     * Stays null until initExtra reads it, and it is posted as-is by submitInfo.
     */
    private String userId = null;

    @Override
    protected void initExtra() {
        // Assigned before the intent is read, so other code can reach this activity while the
        // resume request is still pending.
        instance = this;

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // Both null and "0" skip the load and leave the form blank; any other id fetches the saved
        // page.
        if (null != userId && !userId.equals("0")) {
            loadResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        ToastUtil.logDebug("Step1Activity onDestroy");
    }

    @Override
    protected void initData() {
        // The button starts disabled because the fields start empty; this dereferences a view that
        // initView assigns, so initView must run first.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips saving and passes no extras, unlike the route through submitInfo, which
                // adds resumeId and userId.
                startActivity(new Intent(context, Step2Activity.class));
            }
        });
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        liveCityText.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecked on every keystroke, and also when loadResume calls setText, because
                // that fires this watcher too.
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initView() {
        container = findViewById(R.id.container);
        backMenu = findViewById(R.id.back_menu);
        goNext = findViewById(R.id.go_next);
        submitButton = (Button) findViewById(R.id.input_main);
        nameEdit = (EditText) findViewById(R.id.info_name_edt);
        sexText = (TextView) findViewById(R.id.info_sex_tv);
        birthdayText = (TextView) findViewById(R.id.info_birthday_tv);
        liveCityText = (TextView) findViewById(R.id.info_liveCity_tv);

    }

    /**
     * Enables the button only when all four fields hold text. The name is not trimmed here, so a
     * name of two spaces enables the button, and submitInfo then rejects it after trimming.
     */
    private void updateButtonState() {
        String name = nameEdit.getText().toString();
        String sex = sexText.getText().toString();
        String birshday = birthdayText.getText().toString();
        String liveCity = liveCityText.getText().toString();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(birshday) && !TextUtils.isEmpty(liveCity)) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
        }
    }

    private void loadResume() {
        String url = "https://www.careerapp.example/app/resume/gidueOnePage";
        PostRequest request = (PostRequest) RequestFactory.userRequest(url)
                .tag(this)
                .params("userId", userId);

        // Callback order: handleRequest disables the button, handleSuccess or handleFailure runs,
        // and handleAfter runs last.
        request.execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    ToastUtil.logDebug("try_onSuccess ：" + result);
                    ResStep1 res = new Gson().fromJson(result, ResStep1.class);
                    // An exception from parsing or from a null entity is caught below and only
                    // printed, so the form simply stays blank.
                    if (res.isSuccess()) {
                        GernalInfoVo info = res.getEntity();

                        String name = info.getRealname();
                        String sex = info.getGenderStr();
                        // The sex label and its index are both taken from the server, so a later
                        // submit sends this gender even if the picker is never opened.
                        gender = info.getGender();
                        String birthday = info.getBirthday();
                        String liveCity = info.getAddress();

                        // Null or empty values become "" rather than reaching setText as null.
                        nameEdit.setText(TextUtils.isEmpty(name) ? "" : name);
                        sexText.setText(TextUtils.isEmpty(sex) ? "" : sex);
                        birthdayText.setText(TextUtils.isEmpty(birthday) ? "" : birthday);
                        liveCityText.setText(TextUtils.isEmpty(liveCity) ? "" : liveCity);

                    } else {
                        ToastUtil.showToast(context, res.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                ToastUtil.showToast(context, "服务器异常" + e.toString());
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                super.handleAfter(result, e);
                // The button is enabled unconditionally first, then updateButtonState disables it
                // again if any field is still empty, so loading an incomplete resume leaves it
                // disabled.
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);

                updateButtonState();

            }

        });
    }

    /**
     * Checks run in field order, and the first empty field shows its toast and stops the submit.
     * Name and birthday are trimmed, and sex and city are sent exactly as displayed.
     */
    private void submitInfo() {

        String name = nameEdit.getText().toString().trim();
        String sex = sexText.getText().toString();
        String birthday = birthdayText.getText().toString().trim();
        String liveCity = liveCityText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(context, "姓名不能为空~");
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            ToastUtil.showToast(context, "性别不能为空~");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.showToast(context, "出生年月没填写~");
            return;
        }
        if (TextUtils.isEmpty(liveCity)) {
            ToastUtil.showToast(context, "现居城市没填写~");
            return;
        }

        String url = "https://www.careerapp.example/app/register/onegidue";
        NSHttpParams httpParams = new NSHttpParams();
        httpParams.putUnique("userId", userId);
        httpParams.putUnique("resume.realname", name);
        httpParams.putUnique("resume.address", liveCity);
        // Sends the stored index, not the label shown in sexText.
        httpParams.putUnique("resume.gender", String.valueOf(gender));
        httpParams.putUnique("resume.birthday", birthday);

        ToastUtil.logDebug("httpParams:" + httpParams.toString());

        // Tagged with the URL, while loadResume tags its request with the activity.
        PostRequest request = (PostRequest) RequestFactory.userRequest(url)
                .tag(url)
                .params(httpParams);

        request.execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    ResCommon common = new Gson().fromJson(result, ResCommon.class);
                    if (common.isSuccess()) {
                        // Success alone is not enough; an empty entity means no resume id came
                        // back, so the next step is not opened.
                        if (!TextUtils.isEmpty(common.getEntity())) {
                            Intent intent = new Intent(Step1Activity.this, Step2Activity.class);
                            intent.putExtra("resumeId", common.getEntity());
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, "无法生成简历");
                        }
                    } else {
                        ToastUtil.showToast(context, common.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure here also shows a toast, unlike in loadResume, where it is
                    // only printed.
                    ToastUtil.showToast(context, "服务器异常");
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                super.handleAfter(result, e);
                // Re-enables the button after any outcome without rechecking the fields.
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.info_sex_tv:
                // Hides the keyboard first so the popup or picker screen is not covered by it.
                InputHelper.hideKeyboard(context, nameEdit);
                showOptionPicker(SortType.sexList.toString(), sexText);
                break;

            case R.id.info_birthday_tv:
                InputHelper.hideKeyboard(context, nameEdit);
                showYearMonthPicker(birthdayText);
                break;

            case R.id.info_liveCity_tv:
                InputHelper.hideKeyboard(context, nameEdit);
                String cityName = liveCityText.getText().toString();
                Intent intent = new Intent(context, CityPickerActivity.class);
                // An empty field sends a fixed placeholder label rather than an empty extra.
                intent.putExtra("current_select_city", TextUtils.isEmpty(cityName) ? "未选择" : cityName);
                startActivityForResult(intent, INSTANCE_PLACEHOLDER);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null result changes nothing.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == INSTANCE_PLACEHOLDER) {
                String liveCity = data.getStringExtra("city");
                liveCityText.setText(liveCity);
            }
            // Runs for any OK result that carries data, not only for the city request code.
            updateButtonState();
        }
    }

    private void showOptionPicker(String sort, TextView textView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The field is nulled after dismissing, so the old popup is not reused.
        popupWindow = null;

        popupWindow = new OptionPopupWindow(this, sort, textView, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String itemKey, int optionIndex, String selectedOption) {

                // Only the sexList key updates the text and gender; for any other key the listener
                // just rechecks the button. For example, picking the second option sets gender to
                // 1 and shows that option's label.
                if (itemKey.equals(SortType.sexList.toString())) {
                    textView.setText(selectedOption);
                    gender = optionIndex;
                }

                updateButtonState();
            }
        });

        // Both pickers are anchored at the bottom centre of the root container.
        popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showYearMonthPicker(final TextView textView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        // The numeric arguments are passed to the picker unchanged; the chosen value comes back as
        // a string in selectedDate.
        popupWindow = new YearMonthPickerPopup(this, textView, -39, -16, 18, 0, false, new OnStringPairListener() {
            @Override
            public void onStringPair(String itemKey, String selectedDate) {
                // The picker's string is shown as-is, and submitInfo posts it trimmed as
                // "resume.birthday".
                textView.setText(selectedDate);
                updateButtonState();
            }
        });

        popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
