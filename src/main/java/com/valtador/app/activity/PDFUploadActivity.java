/*
 * Lets a signed-in user upload a file whose URI arrives in the launching intent, then fill in
 * basic resume details for it and submit them. initListener turns the intent data into pdfFile and
 * calls showUploadDialog, which checks the file, login and size, asks for confirmation, and only
 * then calls uploadFile to send a multipart request with a progress dialog. After upload, the form
 * fields are filled through option and date popups and through picker activities whose results
 * come back in onActivityResult. submitResume validates the fields and posts them together with
 * the numeric gender code. initExtra attaches listeners to the views that initView looks up, so
 * initView must have run first.
 */
package com.valtador.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.FormatUtils;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.YearMonthPickerPopup;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：上传PDF页面
 */

public class PDFUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference to the most recently set-up instance, assigned in initListener.
     */
    public static PDFUploadActivity instance = null;

    /**
     * Holds at most one option or date popup; each show method dismisses and replaces the previous
     * one.
     */
    private PopupWindow popupWindow = null;
    /**
     * Root view of the layout, used as the anchor when showing popups.
     */
    private View container = null;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which field, or which step, the result belongs to.
     */
    private static final int REQUEST_SCHOOL = 100;
    private static final int REQUEST_CITY = 101;
    private static final int REQUEST_PROFESSION = 102;
    private static final int REQUEST_LOGIN = 103;//登录
    private TextView schoolTv;//毕业院校
    private TextView degreeTv;//学历
    private TextView professionTv;//专业
    private EditText nameEdt;

    private EditText cvNameEdt;
    private TextView sexTv;
    private TextView birthdayTv;
    private TextView liveCityTv;
    private Button submitButton;
    /**
     * Numeric code from the sex option popup, sent as resume.gender; it stays 0 until the user
     * picks a value.
     */
    private int gender = 0;//性别

    /**
     * Set in initListener from the intent data; with no data the path is "", which does not exist,
     * so showUploadDialog shows the error dialog.
     */
    private File pdfFile = null;

    /**
     * Only inflates the layout; view lookup and listener setup happen in initView, initListener
     * and initExtra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_upload);
    }

    /**
     * 展示上传对话框
     */
    private void showUploadDialog() {
        //校验文件存在，且不属于应用私有目录
        if (pdfFile.exists() && !isInsideAppDataDir(pdfFile)) {
            // Counts as logged out when the session flag is off, there is no user, or the id is
            // "0". The button opens LoginActivity, and a RESULT_OK return calls showUploadDialog
            // again so every check reruns.
            if (!UserSession.isLoggedIn()||UserSession.getUser()==null||"0".equals(UserSession.getUserId())){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("未登录");
                builder.setMessage("用户未登录，请先登录");
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                });
                builder.show();
                return;
            }
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a 5,242,881-byte file is rejected,
            // and the activity finishes when the dialog is closed.
            if (pdfFile.length() > 5 * 1024 * 1024) {//大于5M
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("错误");
                builder.setMessage("附件大小不允许超过5M");
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
                return;
            }


            // Confirmation text lists the file name, its size formatted by FormatUtils, and its
            // path.
            StringBuilder builder = new StringBuilder();
            builder.append("文件名称：").append(pdfFile.getName()).append("\n");
            builder.append("文件大小：").append(FormatUtils.formatFileSize(pdfFile.length())).append("\n");
            builder.append("文件路径：").append(pdfFile.getPath());

            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setTitle("附件上传");
            builder1.setMessage(builder);
            builder1.setCancelable(false);

            // Cancelling ends the activity; only the positive button starts uploadFile.
            builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder1.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uploadFile(pdfFile);
                }
            });
            builder1.show();

        } else {
            //提示资源不存在
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Reached when the file is missing, sits inside the app's data directory, or its
            // canonical path cannot be read; closing the dialog finishes the activity.
            builder.setTitle("错误");
            builder.setMessage("文件错误！");
            builder.setCancelable(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }

    }

    /**
     * 判断文件是否位于应用私有数据目录内
     */
    private boolean isInsideAppDataDir(File file) {
        // Both paths are made canonical first, so symlinks and ".." segments are resolved before
        // the prefix test.
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended so a sibling such as dataDir "/d/app" and path
            // "/d/app2/cv.pdf" is not treated as inside.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as inside, so
            // showUploadDialog rejects it.
            return true;
        }
    }

    /**
     * 提交生成简历
     */
    private void submitResume() {
        // cvname is read but not checked below, so it can be sent empty.
        String cvname = cvNameEdt.getText().toString().trim();
        String realname = nameEdt.getText().toString().trim();
        String sex = sexTv.getText().toString();
        String birth = birthdayTv.getText().toString().trim();
        String address = liveCityTv.getText().toString();
        String degree = degreeTv.getText().toString().trim();
        String school = schoolTv.getText().toString();
        String profession = professionTv.getText().toString();

        //非空验证
        if (TextUtils.isEmpty(realname)) {
            // Checks stop at the first empty field, so only one toast shows per tap. The order is
            // name, sex, birthday, city, school, major, then degree.
            ToastUtil.showToast(context, "姓名不能为空~");
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            ToastUtil.showToast(context, "性别不能为空~");
            return;
        }

        if (TextUtils.isEmpty(birth)) {
            ToastUtil.showToast(context, "出生年月没填写~");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(context, "现居城市没填写~");
            return;
        }

        if (TextUtils.isEmpty(school)) {
            ToastUtil.showToast(context, "学校名称不能为空~");
            return;
        }

        if (TextUtils.isEmpty(profession)) {
            ToastUtil.showToast(context, "专业不能为空~");
            return;
        }

        if (TextUtils.isEmpty(degree)) {
            ToastUtil.showToast(context, "学历没填写~");
            return;
        }

        // Field names use resume.* and resumeEducational.* prefixes. Gender is sent as the stored
        // numeric code, not the sex text shown on screen.
        NSHttpParams httpParams=new NSHttpParams();
        httpParams.putUnique("userId", UserSession.getUserId());
        httpParams.putUnique("resume.cvname", cvname);
        httpParams.putUnique("resume.realname", realname);
        httpParams.putUnique("resume.address", address);
        httpParams.putUnique("resume.gender", String.valueOf(gender));
        httpParams.putUnique("resume.birthday", birth);
        httpParams.putUnique("resumeEducational.school", school);
        httpParams.putUnique("resumeEducational.major", profession);
        httpParams.putUnique("resumeEducational.degree", degree);

        ToastUtil.logDebug("httpParams:" + httpParams.toString());

        String url="https://www.careerapp-cn.example/app/register/onegidue";
        // The request is tagged with its own URL; the callback toggles submitButton around the
        // request.
        RequestFactory.userRequest(url).tag(url).params(httpParams).execute(new StringResultCallback(context){
            @Override
            public void handleSuccess(String s, Call call, Response response) {
                Gson gson=new Gson();
                ResCommon resCommon=gson.fromJson(s,ResCommon.class);
                // On success a toast appears only when the entity is empty; a non-empty entity
                // gets no further handling here. On failure the server message is shown.
                if(resCommon.isSuccess()){
                    if(TextUtils.isEmpty(resCommon.getEntity())){
                        ToastUtil.showToast(PDFUploadActivity.this.context,"无法生成简历");
                    }
                }else{
                    ToastUtil.showToast(PDFUploadActivity.this.context,resCommon.getMessage());
                    submitButton.setEnabled(true);
                }

            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                // Disabling the button while the request is in flight stops repeated submits;
                // handleAfter enables it again.
                submitButton.setEnabled(false);
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                super.handleAfter(s, e);
                submitButton.setEnabled(true);
            }
        });

    }

    @Override
    protected void initListener() {
        // Runs the upload flow as soon as listeners are set up: the intent URI is turned into
        // pdfFile and the dialog is shown at once.
        instance = this;
        //获得外部传递的URI地址
        Intent intent = getIntent();
        Uri uri = intent.getData();
        pdfFile = new File(uri == null ? "" : URI.create(uri.toString()).getPath());
        showUploadDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result;
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves its field
        // unchanged, and cancelling login shows no dialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCHOOL:
                    //目标学校
                    result = data.getStringExtra("data");
                    // School and major pickers return their choice under the "data" extra.
                    schoolTv.setText(String.valueOf(result));
                    break;
                case REQUEST_PROFESSION:
                    //专业
                    result = data.getStringExtra("data");
                    professionTv.setText(String.valueOf(result));
                    break;
                case REQUEST_CITY:
                    //现居城市
                    result = data.getStringExtra("city");
                    // The city picker returns its choice under the "city" extra instead of "data".
                    liveCityTv.setText(result);
                    break;

                case REQUEST_LOGIN:
                    //登录回来，再展示上传页面
                    showUploadDialog();
                    break;


                default:
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String string;
        switch (v.getId()) {
            // Picker cases hide the keyboard opened for the name field before showing a popup or
            // another screen.
            case R.id.info_sex_tv: {
                InputHelper.hideKeyboard(context, nameEdt);
                showOptionPopup(SortType.sexList.toString(), sexTv);
                break;
            }
            case R.id.info_birthday_tv: {
                InputHelper.hideKeyboard(context, nameEdt);
                showDatePopup(birthdayTv);
                break;
            }
            case R.id.info_liveCity_tv: {
                //现居城市
                InputHelper.hideKeyboard(context, nameEdt);
                String curr_city = liveCityTv.getText().toString();
                intent = new Intent(context, CityPickerActivity.class);
                // The current city is passed in, or "未选择" when nothing has been chosen yet.
                intent.putExtra("current_select_city", TextUtils.isEmpty(curr_city) ? "未选择" : curr_city);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            }
            case R.id.info_school_tv: {
                //毕业学校
                intent = new Intent(context, PickSchoolActivity.class);
                string = schoolTv.getText().toString();
                // The existing school text is passed only when non-empty, so the picker can start
                // from it; the major case below does the same.
                if (!TextUtils.isEmpty(string)) {
                    intent.putExtra("data", string);
                }
                startActivityForResult(intent, REQUEST_SCHOOL);
                break;

            }
            case R.id.info_profession_tv: {
                //浏览专业
                intent = new Intent(context, PickSubjectActivity.class);
                string = professionTv.getText().toString();
                if (!TextUtils.isEmpty(string)) {
                    intent.putExtra("data", string);
                }
                startActivityForResult(intent, REQUEST_PROFESSION);
                break;
            }
            case R.id.info_degree_tv: {
                // Degree uses the same option popup as sex, but the callback stores only its text.
                showOptionPopup(SortType.eduDegreeList.toString(), degreeTv);
                break;


            }

        }

    }

    @Override
    protected void initData() {
        // Sets the title bar text and back icon.
        setTitleText("附件上传");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
    }

    @Override
    protected void initExtra() {
        // The submit button has its own listener; the six selectable fields share this activity's
        // onClick, which switches on the view id. All of these views come from initView.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResume();
            }
        });
        //下面就是监听了
        sexTv.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);
        liveCityTv.setOnClickListener(this);
        schoolTv.setOnClickListener(this);
        professionTv.setOnClickListener(this);
        degreeTv.setOnClickListener(this);
    }


    /**
     * 上传文件
     */
    private void uploadFile(File file) {
        // Exceptions thrown while building or starting the request are caught below; failures
        // reported later go to handleFailure.
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            // Non-cancelable, so the user cannot dismiss it while bytes are being sent;
            // handleAfter dismisses it.
            progressDialog.setCancelable(false);

            // Multipart POST carrying the file as part "fileupload" plus a "type" field set to
            // "any".
            RequestFactory.userRequest("https://image.careerapp-cn.example/goswf")
                            .headers("content-type", "multipart/form-data")
                            .params("fileupload", file)
                            .params("type", "any")
                    .execute(new StringResultCallback(context) {
                        @Override
                        public void handleRequest(BaseRequest request) {
                            super.handleRequest(request);
                            // The dialog appears when the request starts and reads 0% until the
                            // first progress callback.
                            progressDialog.setMessage("正在上传：" + "0%");
                            progressDialog.show();
                        }

                        @Override
                        public void handleUploadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.handleUploadProgress(currentSize, totalSize, progress, networkSpeed);
                            // progress is a fraction from 0 to 1; 0.5 becomes "正在上传：50.0%" because
                            // the float product is concatenated directly.
                            progressDialog.setMessage("正在上传：" + 100 * progress + "%");

                            // The success prompt depends only on all bytes having been sent, not
                            // on the server's reply; handleSuccess just logs the response body.
                            if (progress == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PDFUploadActivity.this.context);
                                builder.setTitle("上传成功");
                                builder.setMessage("请填写该附件简历的基本信息");
                                builder.setCancelable(false);
                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }

                        @Override
                        public void handleSuccess(String s, Call call, Response response) {
                            ToastUtil.logDebug("try_onSuccess：" + s);
                        }

                        @Override
                        public void handleFailure(Call call, Response response, Exception e) {
                            // Shows the exception text; closing the dialog ends the activity.
                            super.handleFailure(call, response, e);
                            AlertDialog.Builder builder = new AlertDialog.Builder(PDFUploadActivity.this.context);
                            builder.setTitle("上传失败");
                            builder.setMessage(e.toString());
                            builder.setCancelable(false);
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        }

                        @Override
                        public void handleAfter(@Nullable String s, @Nullable Exception e) {
                            super.handleAfter(s, e);
                            // Closes the progress dialog when the request finishes.
                            progressDialog.dismiss();
                        }
                    });

        } catch (Exception e) {
            // Synchronous errors, for example while attaching the file, show an error with the
            // exception text and then finish the activity.
            e.printStackTrace();

            //提示资源不存在
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("错误");
            builder.setMessage("文件错误！" + e.toString());
            builder.setCancelable(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }

    }

    @Override
    protected void initView() {
        // The view ids here are the ones onClick switches on; submitButton is the view with id
        // input_main.
        container = findViewById(R.id.container);
        cvNameEdt = (EditText) findViewById(R.id.cv_name_edt);
        nameEdt = (EditText) findViewById(R.id.info_name_edt);
        sexTv = (TextView) findViewById(R.id.info_sex_tv);
        birthdayTv = (TextView) findViewById(R.id.info_birthday_tv);
        liveCityTv = (TextView) findViewById(R.id.info_liveCity_tv);
        schoolTv = (TextView) findViewById(R.id.info_school_tv);
        professionTv = (TextView) findViewById(R.id.info_profession_tv);
        degreeTv = (TextView) findViewById(R.id.info_degree_tv);
        submitButton = (Button) findViewById(R.id.input_main);
    }


    /**
     * 选择框弹出框
     */
    private void showOptionPopup(String type, final TextView targetTextView) {
        // Any popup already showing is dismissed so two popups never overlap.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;

        // The type string is the SortType list name and is handed back as tag. The chosen text
        // goes into the target view, and for the sex list the numeric value is also stored in
        // gender for submitResume.
        popupWindow = new OptionPopupWindow(this, type, targetTextView, new OnStringIntStringListener() {

            @Override
            public void onStringIntString(String tag, int value, String text) {
                targetTextView.setText(text);
                if (tag.equals(SortType.sexList.toString())) {
                    gender = value;
                } else if (tag.equals(SortType.eduDegreeList.toString())) {

                }


            }
        });
        // Anchored at the bottom centre of the root container.
        popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 日期选择框
     */
    private void showDatePopup(final TextView targetTextView) {
        // Same single-popup rule as showOptionPopup, using the shared popupWindow field.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;

        popupWindow = new YearMonthPickerPopup(this, targetTextView, -39, -16, 18, 0, false,
                new OnStringPairListener() {
                    @Override
                    public void onStringPair(String pairId, String pairValue) {
                        // Only pairValue is kept; submitResume later reads this text back as the
                        // birthday.
                        targetTextView.setText(pairValue);
                    }
                });

        popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
