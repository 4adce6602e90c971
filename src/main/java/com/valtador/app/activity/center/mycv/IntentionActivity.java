/*
 * Edits the job-intention part of a resume: the desired city, position, salary, job type,
 * industry, start time and a self-introduction of up to 500 characters. The initial values come
 * from the launching intent's "bean" and are kept in string fields, and hasChanged compares the
 * on-screen text against them to enable or disable the save menu. Position and city come back from
 * child activities through onActivityResult, and the other choices come from popup pickers.
 * saveIntention validates the fields and hands them to submitIntention, which posts them. On
 * success it copies them into jobIntent and finishes, and finish returns that bean to the caller.
 */
package com.valtador.app.activity.center.mycv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.citypicker.CityActivity;
import com.valtador.app.activity.center.mycv.school.PickPositionActivity;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.JobIntentVo;
import com.valtador.app.bean.common.ResId;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.bean.home.SortModel;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.OptionPickerWindow;
import com.valtador.app.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 求职意向
 */

public class IntentionActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes that let onActivityResult tell a position result from a city result.
     */
    private static final int REQUEST_POSITION = 100;
    private static final int REQUEST_CITY = 101;

    private View container = null;
    private PopupWindow popupWindow = null;

    private JobIntentVo jobIntent = null;
    private String resumeId;
    private TextView inputCounter;

    /**
     * Numeric option ids that are sent to the server. The pickers update them and the incoming
     * bean seeds them; they are not part of the change check in hasChanged.
     */
    private int  salaryValue;// 薪资值
    private int jobTypeValue ;// 工作类型值
    private int industryValue ;// 行业类型值
    private int dutyValue ;// 上岗时间值

    /**
     * Baseline texts taken from the incoming bean. hasChanged compares the views against these,
     * and they are not updated after a pick or a save.
     */
    private String selfAppraisal = ""; // 自我介绍
    private String position = "";   // 职位名称
    private String workName = "";   // 意望城市
    private String salaryStr = "";
    private String jobTypeStr = "";
    private String industryStr = "";
    private String dutyStr = "";

    private TextView positionEdt;
    private TextView salaryEdt;
    private TextView jobTypeEdt;
    private TextView industryEdt;

    private TextView arriveTimeEdt;
    private TextView addrEdt;
    private EditText introduceEdt;
    private View editLayout;
    /**
     * Set from the server reply; finish uses it to choose between RESULT_OK with the bean and
     * RESULT_CANCELED.
     */
    private boolean saveSuccess = false;
    /**
     * Cities returned by CityActivity; saveIntention joins their ids into workAids.
     */
    private List<SortModel> selectedCities;

    /**
     * Comma-joined city ids that are submitted. If the user picks no cities, saveIntention falls
     * back to the bean's stored value.
     */
    private String workAids = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_intention);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through confirmExit. It returns true (event consumed) when the save
        // dialog is shown, and false after finishing directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return confirmExit();
            default:
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputHelper.moveCursorToEnd(introduceEdt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless the child returned RESULT_OK with data, so cancelling a
        // picker leaves the fields untouched.
        if (data != null && Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case IntentionActivity.REQUEST_POSITION:
                    String result = data.getStringExtra("data");
                    positionEdt.setText(result);
                    this.setMenuEnabled(this.hasChanged());
                    break;
                case IntentionActivity.REQUEST_CITY:
                    String tips = "";
                    // The city picker returns its selection as a serializable list under "city".
                    // An empty or missing list clears the city text to "".
                    List<SortModel> list = (List<SortModel>) data.getSerializableExtra("city");
                    if(list != null && list.size() > 0){
                        selectedCities.clear();
                        selectedCities.addAll(list);
                        StringBuilder builder = new StringBuilder();
                        for(SortModel city : selectedCities){
                            builder.append(city.getName()).append(",");
                        }
                        // Drops the trailing comma. For example, names "A" and "Bc" build "A,Bc,"
                        // (5 characters), which becomes "A,Bc".
                        int total = builder.length();
                        if (total > 2){
                            tips = builder.substring(0, total - 1);
                        }
                    }
                    addrEdt.setText(tips);
                    if (jobIntent == null){
                        jobIntent = new JobIntentVo();
                    }
                    // Updates the bean's display name right away, but the workName baseline stays
                    // unchanged, so hasChanged still sees the edit.
                    jobIntent.setWorkName(tips);
                    this.setMenuEnabled(this.hasChanged());
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        container = this.findViewById(R.id.container);
        inputCounter = (TextView) this.findViewById(R.id.input_counter_tv);

        positionEdt = (TextView) this.findViewById(R.id.intention_position_edt);
        salaryEdt = (TextView) this.findViewById(R.id.intention_salary_edt);
        jobTypeEdt = (TextView) this.findViewById(R.id.intention_job_type_edt);
        industryEdt = (TextView) this.findViewById(R.id.intention_job_industy_edt);
        arriveTimeEdt = (TextView) this.findViewById(R.id.intention_arrive_time_edt);
        addrEdt = (TextView) this.findViewById(R.id.intention_addr_edt);

        introduceEdt = (EditText) this.findViewById(R.id.intention_introduce_edt);
        editLayout = this.findViewById(R.id.edit_layout);
    }

    @Override
    protected void initListener() {
        // The bean and resumeId come from the launching intent. A null bean means a new intention,
        // and all baselines then stay "".
        this.jobIntent = (JobIntentVo) this.getIntent().getSerializableExtra("bean");
        resumeId = this.getIntent().getStringExtra("resumeId");
        this.selectedCities = new ArrayList<>();

        if (this.jobIntent != null) {
            salaryValue = this.jobIntent.getSalaryValue();
            dutyValue = this.jobIntent.getDutyValue();
            jobTypeValue = this.jobIntent.getJobType();
            industryValue = this.jobIntent.getIndustryValue();

            // The stored self-introduction is HTML. It is converted to plain text here, and
            // submitIntention converts it back with toHtmlText.
            selfAppraisal = HtmlUtils.fromHtml(this.jobIntent.getSelfAppraisal()).toString();
            position = (this.jobIntent.getPosition() == null ? "" : this.jobIntent.getPosition());
            workName = (this.jobIntent.getWorkName() == null ? "" : this.jobIntent.getWorkName());
            salaryStr = (this.jobIntent.getSalaryStr() == null ? "" : this.jobIntent.getSalaryStr());
            jobTypeStr = (this.jobIntent.getJobTypeStr() == null ? "" : this.jobIntent.getJobTypeStr());
            industryStr = (this.jobIntent.getIndustryStr() == null ? "" : this.jobIntent.getIndustryStr());
            dutyStr = (this.jobIntent.getDutyStr() == null ? "" : this.jobIntent.getDutyStr());
        }
    }

    @Override
    protected void initData() {
        this.setTitleText("求职意向");
        this.setBackIcon(R.drawable.z_sel_titlebar_back_150);
        this.setMenuText("保存");

        // Saving starts disabled; every later edit re-evaluates it through hasChanged.
        this.setMenuEnabled(false);

        this.addrEdt.setText(this.workName);
        this.positionEdt.setText(this.position);
        this.salaryEdt.setText(this.salaryStr);
        this.jobTypeEdt.setText(this.jobTypeStr);
        this.industryEdt.setText(this.industryStr);
        this.arriveTimeEdt.setText(this.dutyStr);
        this.introduceEdt.setText(this.selfAppraisal);

        // Counter format is "length/500", matching the limit enforced in afterTextChanged.
        this.inputCounter.setText(this.selfAppraisal.length() + "/500");
    }

    @Override
    protected void initExtra() {
        this.setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                confirmExit();
            }
        });

        this.setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                saveIntention();
            }
        });

        this.addrEdt.setOnClickListener(this);
        this.positionEdt.setOnClickListener(this);
        this.salaryEdt.setOnClickListener(this);
        this.jobTypeEdt.setOnClickListener(this);
        this.industryEdt.setOnClickListener(this);
        this.arriveTimeEdt.setOnClickListener(this);

        this.introduceEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    // While the introduction has focus, the counter and edit layout are attached
                    // to the presenter's keyboard handling. When focus is lost, the layout
                    // listener is removed again.
                    presenter.attach(editLayout, inputCounter, 100, new InputHelper.KeyboardListener() {
                        @Override
                        public void onKeyboardHidden() {
                        }

                        @Override
                        public void onKeyboardShown() {
                        }
                    });
                }else {
                    presenter.unregisterLayoutListener();
                }
            }
        });

        this.introduceEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(hasChanged());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than 500 characters is cut to the first 500 and written back.
                // setText fires this watcher again, but the second pass sees exactly 500
                // characters and only updates the counter, so it does not loop.
                String str = s.toString();
                int len = str.length();
                if (len > 500){
                    str = str.substring(0, 500);
                    introduceEdt.setText(str);
                    ToastUtil.showToast(context, "已经超字数了");
                    Selection.setSelection(s, introduceEdt.length());
                    len = 500;
                }
                inputCounter.setText(len + "/500");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.intention_position_edt:
                Intent positionIntent = new Intent(context, PickPositionActivity.class);
                String positionText = this.positionEdt.getText().toString();
                if (!TextUtils.isEmpty(positionText)){
                    positionIntent.putExtra("data", positionText);
                }
                startActivityForResult(positionIntent, IntentionActivity.REQUEST_POSITION);
                break;
            case R.id.intention_salary_edt:
                // Salary options depend on the chosen job type (its text is passed to the salary
                // picker), so the salary picker is refused until a job type is set.
                String jobTypeStr = this.jobTypeEdt.getText().toString();
                if (TextUtils.isEmpty(jobTypeStr)){
                    ToastUtil.showToast(context, "请先选择工作类型~");
                    return;
                }
                // Hides the keyboard of the introduction field so that it does not cover the
                // bottom popup.
                InputHelper.hideKeyboard(context, introduceEdt);
                this.showSalaryPicker(SortType.salaryList.toString(), this.salaryEdt);
                break;
            case R.id.intention_job_type_edt:
                InputHelper.hideKeyboard(context, introduceEdt);
                this.showSortPopup(SortType.jobTypeList.toString(), this.jobTypeEdt);
                break;
            case R.id.intention_job_industy_edt:
                InputHelper.hideKeyboard(context, introduceEdt);
                this.showSortPopup(SortType.tradeList.toString(), this.industryEdt);
                break;
            case R.id.intention_arrive_time_edt:
                InputHelper.hideKeyboard(context, positionEdt);
                InputHelper.hideKeyboard(context, introduceEdt);
                this.showSortPopup(SortType.arriveTimeList.toString(), this.arriveTimeEdt);
                break;
            case R.id.intention_addr_edt:
                InputHelper.hideKeyboard(context, introduceEdt);
                Intent intent = new Intent(context, CityActivity.class);
                String city = this.addrEdt.getText().toString();
                if (!TextUtils.isEmpty(city)){
                    // Passes the current city text so the picker can show the existing selection.
                    intent.putExtra("selectCity", city);
                }
                startActivityForResult(intent, IntentionActivity.REQUEST_CITY);
                break;
        }
    }

    @Override
    public void finish() {
        // Only a successful save hands back the updated bean. Any other exit reports
        // RESULT_CANCELED, so the caller keeps its old data.
        if (this.saveSuccess){
            Intent intent = new Intent();
            intent.putExtra("bean", this.jobIntent);
            this.setResult(Activity.RESULT_OK, intent);
        }else{
            this.setResult(Activity.RESULT_CANCELED);
        }
        // Cancels any save request still in flight, since requests are tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        super.finish();
    }

    /**
     * Decides whether the save menu is enabled. It returns false while any of the seven fields is
     * empty, so saving needs a complete form. Otherwise it returns true when any field's text
     * differs from its baseline. For example, changing only the start time from the stored text
     * gives true.
     */
    private boolean hasChanged(){
        String introduce = this.introduceEdt.getText().toString();
        String positionStr = this.positionEdt.getText().toString();
        String workStr = this.addrEdt.getText().toString();
        String salaryValueStr = this.salaryEdt.getText().toString();
        String jobTypeStr = this.jobTypeEdt.getText().toString();
        String industryStr = this.industryEdt.getText().toString();
        String arriveTimeStr = this.arriveTimeEdt.getText().toString();

        if (TextUtils.isEmpty(introduce) || TextUtils.isEmpty(positionStr) || TextUtils.isEmpty(workStr)
                || TextUtils.isEmpty(salaryValueStr) || TextUtils.isEmpty(jobTypeStr) || TextUtils.isEmpty(industryStr)
                || TextUtils.isEmpty(arriveTimeStr)){
            return false;
        }

        return this.selfAppraisal == null
                || !TextUtils.equals(this.selfAppraisal, introduce)
                || !TextUtils.equals(this.position, positionStr)
                || !TextUtils.equals(this.workName, workStr)
                || !TextUtils.equals(this.salaryStr, salaryValueStr)
                || !TextUtils.equals(this.jobTypeStr, jobTypeStr)
                || !TextUtils.equals(this.industryStr, industryStr)
                || !TextUtils.equals(this.dutyStr, arriveTimeStr);

    }

    /**
     * Asks before leaving when there are saveable edits. "Save" runs saveIntention, and "Cancel"
     * discards the edits and finishes. With no saveable edits it finishes immediately.
     */
    private boolean confirmExit(){
        if (this.hasChanged()){
            DialogView dialogView = new DialogView(context);
            dialogView.setTitle("是否保存编辑的信息?");
            dialogView.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    saveIntention();
                }
            });

            dialogView.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    finish();
                }
            });

            dialogView.setLeftButtonTextColor(Color.parseColor("#666666"));
        }else{
            finish();
            return false;
        }

        return true;
    }

    // 弹出薪资选择器
    private void showSalaryPicker(String data, TextView textView){
        OptionPickerWindow pw = new OptionPickerWindow(this, data,
                textView, this.jobTypeEdt.getText().toString(), new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String type, int id, String content) {
                salaryEdt.setText(content);
                salaryValue = id;
                setMenuEnabled(hasChanged());
            }
        });

        pw.showAtLocation(this.container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Validates in the order city, position, job type, salary, industry, start time, introduction,
     * and shows a toast for the first empty one. Position and the picker fields are trimmed; the
     * city and introduction are not.
     */
    private void saveIntention(){

        String workStr = this.addrEdt.getText().toString();
        String positionStr = this.positionEdt.getText().toString().trim();
        String salaryValueStr = this.salaryEdt.getText().toString().trim();
        String jobTypeStr = this.jobTypeEdt.getText().toString().trim();
        String industryStr = this.industryEdt.getText().toString().trim();
        String arriveTimeStr = this.arriveTimeEdt.getText().toString().trim();
        String introduce = this.introduceEdt.getText().toString();

        if (TextUtils.isEmpty(workStr)){
            ToastUtil.showToast(this.context, "意向城市不能为空~");
            return;
        }

        if (TextUtils.isEmpty(positionStr)){
            ToastUtil.showToast(this.context, "职位不能为空~");
            return;
        }

        if (TextUtils.isEmpty(jobTypeStr)){
            ToastUtil.showToast(this.context, "工作类型不能为空~");
            return;
        }

        if (TextUtils.isEmpty(salaryValueStr)){
            ToastUtil.showToast(this.context, "期望薪资不能为空~");
            return;
        }

        if (TextUtils.isEmpty(industryStr)){
            ToastUtil.showToast(this.context, "意向行业不能为空~");
            return;
        }

        if (TextUtils.isEmpty(arriveTimeStr)){
            ToastUtil.showToast(this.context, "到岗时间不能为空~");
            return;
        }

        if (TextUtils.isEmpty(introduce)){
            ToastUtil.showToast(this.context, "自我介绍不能为空~");
            return;
        }

        // Joins the picked city ids, e.g. ids 3 and 7 give "3,7". Because of the size check, the
        // builder always ends with a comma that can be removed.
        if(this.selectedCities != null && this.selectedCities.size() > 0){
            StringBuilder builder = new StringBuilder();
            for(SortModel city : selectedCities){
                builder.append(city.getId()).append(",");
            }
            int total = builder.length();
            this.workAids = builder.substring(0, total - 1);
        }

        // With no new city selection, the ids already stored on the bean are reused so the
        // existing cities are kept.
        if (this.jobIntent != null && this.workAids.equals("")){
            String tmp = this.jobIntent.getWorkAids();
            this.workAids = (tmp == null ? "" : tmp);
        }

        // An introduction shorter than 5 characters triggers a prompt to write more. "先这样" submits
        // anyway and "再改改" does nothing, which returns the user to editing. The anonymous listener
        // reads the workAids field at click time, not a captured copy.
        if (introduce.length() < 5){
            final String finalWorkStr = workStr;
            final String finalPositionStr = positionStr;
            final String finalSalaryValueStr = salaryValueStr;
            final String finalJobTypeStr = jobTypeStr;
            final String finalIndustryStr = industryStr;
            final String finalArriveTimeStr = arriveTimeStr;
            final String finalIntroduce = introduce;
            DialogView dialogView = new DialogView(this.context);
            dialogView.setTitle("亲，文字可再补充一些，可加深企业对你的好印象哦！");
            dialogView.setCancelable(false);
            dialogView.setLeftButton("先这样", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    submitIntention(workAids, finalWorkStr, finalPositionStr, finalIntroduce,
                            finalSalaryValueStr, finalIndustryStr, finalArriveTimeStr, finalJobTypeStr);
                }
            });

            dialogView.setRightButton("再改改", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                }
            });
            return;
        }

        this.submitIntention(this.workAids, workStr, positionStr, introduce,
                salaryValueStr, industryStr, arriveTimeStr, jobTypeStr);
    }

    // 弹出其他几个
    private void showSortPopup(String data, TextView anchorView){
        if (this.popupWindow != null && this.popupWindow.isShowing()){
            this.popupWindow.dismiss();
        }
        this.popupWindow = null;

        this.popupWindow = new OptionPopupWindow(this,
                data, anchorView, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String type, int id, String content) {
                if (type.equals(SortType.positionList.toString())){
                    positionEdt.setText(content);
                }else if (type.equals(SortType.jobTypeList.toString())){
                    jobTypeEdt.setText(content);
                    // A new job type invalidates the salary, because salary options depend on it.
                    // The salary text and id are cleared, and hasChanged then returns false until
                    // a salary is chosen again.
                    jobTypeValue = id;
                    salaryEdt.setText("");
                    salaryValue = 0;
                }else if (type.equals(SortType.tradeList.toString())){
                    industryEdt.setText(content);
                    industryValue = id;
                }else if (type.equals(SortType.arriveTimeList.toString())){
                    arriveTimeEdt.setText(content);
                    dutyValue = id;
                }

                setMenuEnabled(hasChanged());
            }
        });

        this.popupWindow.showAtLocation(this.container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts the intention with the numeric ids taken from fields and the texts taken from the
     * arguments. It is tagged with this activity so finish can cancel it, and the parameters pass
     * through NSHttpParams.toSign.
     */
    private void submitIntention(final String workAids, final String workName, final String position,
                                 final String selfAppraisal, final String salaryStr, final String industryStr, final String dutyStr, final String jobTypeStr){
        NSHttpParams params = new NSHttpParams();
        params.putUnique("userId", UserSession.getUserId());
        params.putUnique("resumeIntension.resumeId", resumeId);
        params.putUnique("resumeIntension.workAids", workAids);
        params.putUnique("resumeIntension.workName", workName);
        params.putUnique("resumeIntension.dutyValue", ""+ dutyValue);
        params.putUnique("resumeIntension.industryValue", ""+ industryValue);
        params.putUnique("resumeIntension.jobType", ""+ jobTypeValue);
        params.putUnique("resumeIntension.salaryValue", "" + salaryValue);
        params.putUnique("resumeIntension.position", position);
        params.putUnique("resumeIntension.selfAppraisal", HtmlUtils.toHtmlText(selfAppraisal));

        // An id of "0" is sent when there is no existing intention. Otherwise the bean's id is
        // sent.
        if (this.jobIntent == null){
            params.putUnique("id", "0");
        }else {
            params.putUnique("id", String.valueOf(this.jobIntent.getId()));
        }

        PostRequest request = RequestFactory.userRequest("https://www.jobsite.example/app/resume/resumeIntension")
                .tag(this)
                .params(NSHttpParams.toSign(this.context, params));

        request.execute(new StringResultCallback(this.context) {
            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception error) {
                super.handleAfter(result, error);
            }

            @Override
            public void handleSuccess(String result, Call call, Response response) {
                ToastUtil.logDebug(result);

                // The reply is parsed as a ResId. On success, the returned entity id, when
                // present, is stored so that a new intention gets its server id.
                ResId resId = new Gson().fromJson(result, ResId.class);
                saveSuccess = resId.isSuccess();

                if (saveSuccess){
                    setMenuEnabled(false);
                    if (jobIntent == null){
                        jobIntent = new JobIntentVo();
                    }
                    if(resId.getEntity() != null){
                        jobIntent.setId(resId.getEntity().getId());
                    }
                    jobIntent.setWorkName(workName);
                    jobIntent.setPosition(position);
                    jobIntent.setSalaryStr(salaryStr);
                    jobIntent.setSalaryValue(salaryValue);
                    jobIntent.setIndustryStr(industryStr);
                    jobIntent.setIndustryValue(industryValue);
                    jobIntent.setJobTypeStr(jobTypeStr);
                    jobIntent.setJobType(jobTypeValue);
                    jobIntent.setDutyStr(dutyStr);
                    jobIntent.setDutyValue(dutyValue);
                    // The bean keeps the HTML form, matching what initListener expects to convert
                    // back to plain text.
                    jobIntent.setSelfAppraisal(HtmlUtils.toHtmlText(selfAppraisal));

                    // finish now sees saveSuccess as true and returns this bean with RESULT_OK.
                    finish();
                }else{
                    ToastUtil.showToast(context, resId.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                ToastUtil.showToast(context, "网络错误");
                saveSuccess = false;
                // Re-enables saving after a network failure so the user can retry.
                setMenuEnabled(true);
            }
        });

    }
}
