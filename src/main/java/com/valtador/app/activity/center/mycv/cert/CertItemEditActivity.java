/*
 * Screen for creating or editing one certificate entry of a resume, with a typed name and an
 * obtained-time value chosen from a year-month picker. Intent extras supply the resume and record
 * ids, the existing CertVo and its list index. The original name and time kept from that CertVo
 * let hasChanges decide whether the save menu is enabled. Saving checks both fields and posts them
 * to the update endpoint, and deleting, offered only for an existing entry, posts to the delete
 * endpoint. Both requests set the shared success flag, which the overridden finish reads to return
 * either RESULT_OK with the bean and index or RESULT_CANCELED.
 */
package com.valtador.app.activity.center.mycv.cert;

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
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.CertVo;
import com.valtador.app.bean.center.mycv.http.ResIndexs;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

public class CertItemEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root view, used only as the parent the time picker popup is shown against at the bottom of
     * the screen.
     */
    private View container = null;
    private EditText nameEdit;
    private TextView timeEdit;
    private Button deleteButton = null;

    private PopupWindow popupWindow = null;

    /**
     * Entry being edited, or null when creating one. A null value selects create mode in initData,
     * hasChanges and the save callback, and a successful delete sets it back to null.
     */
    private CertVo cert = null;
    private String originalName = "";//原始证书名称
    private String originalTime = "";//原始获得证书时间

    /**
     * Position of the entry in the caller's list, or -1 when the extra is absent. It is sent with
     * both save and delete and handed back in the result.
     */
    private int index = -1;

    private String commonId = null;
    private String resumeId = null;

    /**
     * Set only by the save and delete callbacks and read in finish to pick the result code. It
     * stays false until a request succeeds.
     */
    private boolean success = false;

    @Override
    protected void initListener() {
        // Reads the intent extras. initData fills the fields from originalName and originalTime
        // set here, so this must run before it.
        resumeId = getIntent().getStringExtra("resumeId");
        commonId = getIntent().getStringExtra("commonId");
        cert = (CertVo) getIntent().getSerializableExtra("bean");
        index = getIntent().getIntExtra("index", -1);
        // A null name or time becomes an empty string, so the TextUtils.equals checks in
        // hasChanges match an untouched field, whose text is never null.
        if (cert != null) {
            originalName = (cert.getCertname() == null ? "" : cert.getCertname());
            originalTime = (cert.getCertstart() != null ? cert.getCertstart() : "");
        }
    }

    @Override
    protected void initExtra() {
        super.setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int resId, String text) {
                handleBackPressed();
            }
        });

        this.setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int resId, String text) {
                saveCert();
            }
        });

        // The save menu is re-checked on each name keystroke. Time changes are checked in the
        // picker callback instead, since the time view is not typed into.
        timeEdit.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMenuEnabled(hasChanges());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.container);
        nameEdit = (EditText) findViewById(R.id.certification_name_edt);
        timeEdit = (TextView) findViewById(R.id.certification_abtain_time_edt);
        deleteButton = (Button) findViewById(R.id.info_delete_btn);
    }

    @Override
    protected void initData() {
        this.setTitleText("编辑获得证书");
        this.setBackIcon(R.drawable.z_sel_titlebar_back_150);
        this.setMenuText("保存");

        // Delete is offered only when an existing entry was passed in.
        if (cert != null) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        nameEdit.setText(originalName);
        timeEdit.setText(originalTime);
        // Save starts disabled and is enabled only once hasChanges reports an edit.
        this.setMenuEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the caret after any prefilled name each time the screen returns to the foreground.
        InputHelper.moveCursorToEnd(nameEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending save or delete request, matched by the URL each request uses as its
        // tag.
        OkHttpUtils.getInstance().cancelTag("https://www.resume-api.example/app/cert/update");
        OkHttpUtils.getInstance().cancelTag("https://www.resume-api.example/app/cert/delete");
    }

    /*
        自定义方法
     */

    private void showTimePicker(final int type, TextView textView) {
        // A picker that is still open is dismissed and dropped first, so popupWindow only ever
        // tracks the newest popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        popupWindow = new YearMonthPickerPopup(this, textView, -18, 0, 15, 0, false, new OnStringPairListener() {
            @Override
            public void onStringPair(String first, String second) {
                // Only type 0 is handled. Only the second string of the pair is written into the
                // time view; the first is ignored.
                if (type == 0) {
                    timeEdit.setText(second);
                    setMenuEnabled(hasChanges());
                }
            }
        });
        popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Decides whether save is enabled. For a new entry, any non-empty field gives true. For an
     * existing entry named "A" with the time unchanged, typing "AB" gives true, and deleting back
     * to "A" gives false.
     */
    private boolean hasChanges() {
        final String newName = nameEdit.getText().toString();
        final String newTime = timeEdit.getText().toString();
        if (cert == null) {
            if (!TextUtils.isEmpty(newName) || !TextUtils.isEmpty(newTime)) {
                return true;
            }
        } else {
            if (!TextUtils.equals(originalName, newName) || !TextUtils.equals(originalTime, newTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties both fields and disables save. It is used after a successful delete, just before
     * finishing.
     */
    private void clearInputs() {
        nameEdit.setText("");
        timeEdit.setText("");
        setMenuEnabled(false);
    }

    /**
     * @return 是否进行了保存提示
     */
    private boolean handleBackPressed() {
        // An enabled save menu means there are unsaved changes. In that case a dialog offers to
        // save, and its cancel button finishes without saving. The true result tells onKeyUp that
        // the key was consumed.
        if (isMenuEnabled()) {
            DialogView dialogView = new DialogView(context);
            dialogView.setTitle("是否保存编辑的信息?");
            dialogView.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    saveCert();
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
            // With nothing to save, the screen closes at once. The false result is passed on by
            // onKeyUp as not handled.
            finish();
            return false;
        }
    }

    /**
     * 保存获得证书
     */
    private void saveCert() {
        final String newName = nameEdit.getText().toString();
        // Only the time is trimmed. A name made only of spaces passes the empty check and is sent
        // as typed.
        final String newTime = timeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(context, "名称不能为空~");
            return;
        }
        if (TextUtils.isEmpty(newTime)) {
            ToastUtil.showToast(context, "时间不能为空~");
            return;
        }

        // userId comes from the session. id and resumeId are sent as read from the intent and can
        // be null when those extras are absent.
        NSHttpParams params = new NSHttpParams();
        params.putUnique("userId", UserSession.getUserId());
        params.putUnique("cert.certname", newName);
        params.putUnique("cert.certstart", newTime);
        params.putUnique("index", String.valueOf(index));
        params.putUnique("id", commonId);
        params.putUnique("resumeId", resumeId);

        OkHttpUtils.post("https://www.resume-api.example/app/cert/update")
                .tag("https://www.resume-api.example/app/cert/update")
                .params(params)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        Gson gson = new Gson();
                        ResIndexs res = gson.fromJson(json, ResIndexs.class);
                        success = res.isSuccess();
                        // After a rejected save, the menu stays enabled so the user can retry.
                        // After a successful save it is disabled before finish runs.
                        setMenuEnabled(!success);
                        if (success) {
                            // A new entry gets a fresh CertVo here so finish has a bean to return.
                            // An existing entry is updated in place with the saved values.
                            if (cert == null) {
                                cert = new CertVo();
                            }
                            cert.setCertname(newName);
                            cert.setCertstart(newTime);
                            finish();
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(context, "网络错误");
                        // A network failure clears success and re-enables save for another
                        // attempt.
                        success = false;
                        setMenuEnabled(!success);
                    }
                });
    }

    private void deleteCert() {
        // Delete uses RequestFactory.userRequest instead of a plain post. The entry is identified
        // by index, id and resumeId.
        RequestFactory.userRequest("https://www.resume-api.example/app/cert/delete")
                .tag("https://www.resume-api.example/app/cert/delete")
                .params("userId", UserSession.getUserId())
                .params("index", String.valueOf(index))
                .params("id", commonId)
                .params("resumeId", resumeId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        Gson gson = new Gson();
                        ResCommon res = gson.fromJson(json, ResCommon.class);
                        success = res.isSuccess();
                        if (success) {
                            // With cert nulled and success set, finish gives the caller RESULT_OK
                            // with a null bean and the deleted index.
                            cert = null;
                            clearInputs();
                            finish();
                        } else {
                            ToastUtil.showToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // A network failure leaves success unchanged and keeps the screen open.
                        ToastUtil.showToast(context, "网络错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_delete_btn:
                DialogView dialogView = new DialogView(context);
                dialogView.setTitle("是否删除?");
                dialogView.setMessage("删除此证书将无法恢复");
                dialogView.setLeftButtonTextColor(Color.parseColor("#666666"));
                // The right button, labelled cancel, does nothing. The left button, labelled
                // confirm, runs the delete.
                dialogView.setRightButton("取消", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {

                    }
                });
                dialogView.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        deleteCert();
                    }
                });
                break;
            case R.id.certification_abtain_time_edt:
                // Hides the keyboard opened for the name field before the picker is shown.
                InputHelper.hideKeyboard(context, nameEdit);
                showTimePicker(0, timeEdit);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through the unsaved-changes check. It returns true when the
                // dialog was shown and false after finishing directly.
                return handleBackPressed();
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        // After a successful save or delete, the caller gets RESULT_OK with the bean and index.
        // Otherwise it gets RESULT_CANCELED, including when leaving through the back dialog's
        // cancel button.
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("bean", cert);
            intent.putExtra("index", index);
            setResult(RESULT_OK, intent);
            ToastUtil.logDebug(" success");
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls in initView need this layout to be set first.
        setContentView(R.layout.activity_gernal_certification);
    }
}
