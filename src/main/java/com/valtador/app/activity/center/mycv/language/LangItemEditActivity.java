/*
 * Edits, creates or deletes one language entry of a resume. initListener reads the entry, its list
 * position, the resume ids and the full entry list from the launching intent, and initData copies
 * the entry into three picker-driven text fields, so it relies on those fields and on the views
 * bound in initView being set first. Each pick made through showSortPopup writes a field and
 * re-checks isChanged to enable or disable the save menu. saveLang validates and posts the entry,
 * and deleteLang posts its removal. On server success each sets the shared success flag and calls
 * finish, which turns that flag into the activity result.
 */
package com.valtador.app.activity.center.mycv.language;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.LangVo;
import com.valtador.app.bean.center.mycv.http.ResIndexs;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.OptionPopupWindow;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：编辑语言能力
 */
public class LangItemEditActivity extends BaseActivity implements View.OnClickListener {

    private Button deleteButton = null;
    private TextView typeEdit;
    private TextView writeAbilityEdit;
    private TextView listenAbilityEdit;// 听说能力
    private PopupWindow popupWindow = null;
    private View container = null; // 弹出pop容器
    private LangVo langVo = null;
    /**
     * Snapshot of the loaded entry's values, with null stored as "", which isChanged compares
     * against; all three stay "" when no entry was passed in.
     */
    private String originName = "";
    private String originWrite = "";
    private String originListen = "";
    /**
     * List position of the entry; stays -1 when the intent carries none (a new entry). It is sent
     * to the server, returned in the result and used to skip the entry itself in the
     * duplicate-name check.
     */
    private int index = -1;
    private String commonId = null;
    private String resumeId = null;
    /**
     * Set only by the server callbacks; finish reads it to choose between RESULT_OK and
     * RESULT_CANCELED.
     */
    private boolean success = false;
    private List<LangVo> langList = null;

    /**
     * 删除
     */
    private void deleteLang() {
        PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.resume-service.example/app/lang/delete")
                .tag("https://www.resume-service.example/app/lang/delete")
                .params("userId", UserSession.getUserId())
                .params("index", String.valueOf(index))
                .params("id", commonId)
                .params("resumeId", resumeId);
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String content, Call call, Response response) {
                // The response is parsed as a ResCommon, and its success flag is the only thing
                // deciding whether the entry counts as deleted.
                ResCommon resCommon = new Gson().fromJson(content, ResCommon.class);
                success = resCommon.isSuccess();
                if (success) {
                    // A null bean with RESULT_OK, plus the index, is what the caller receives for
                    // a deletion.
                    langVo = null;
                    // Clearing the form also disables the save menu, so nothing reads as unsaved
                    // while the activity closes.
                    resetForm();//重置表单
                    finish();
                } else {
                    ToastUtil.showToast(context, resCommon.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(context, "网络错误");
            }
        });
    }

    private boolean isChanged() {
        String name = typeEdit.getText().toString();
        String write = writeAbilityEdit.getText().toString();
        String listen = listenAbilityEdit.getText().toString();
        // For a new entry any non-empty field counts as a change; for an existing one only a
        // difference from the snapshot counts. For example, picking "English" again when
        // originName is "English" leaves the save menu disabled.
        if (langVo == null) {
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(write) || !TextUtils.isEmpty(listen))
                return true;
        } else {
            if (!originName.equals(name) || !originWrite.equals(write) || !originListen.equals(listen))
                return true;
        }
        return false;
    }

    private void resetForm() {
        typeEdit.setText("");
        writeAbilityEdit.setText("");
        listenAbilityEdit.setText("");
        deleteButton.setVisibility(View.GONE);
        setMenuEnabled(false);
    }

    private boolean confirmExit() {
        // The enabled state of the save menu serves as the unsaved-changes flag here.
        if (isMenuEnabled()) {
            DialogView dialog = new DialogView(context);
            dialog.setTitle("是否保存编辑的信息?");
            dialog.setRightButton("保存", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    saveLang();
                }
            });
            dialog.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    finish();
                }
            });
            dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
            // Returning true tells onKeyUp the back key was consumed, so the activity stays open
            // until the user answers the dialog.
            return true;
        } else {
            finish();
            return false;
        }
    }

    private void saveLang() {
        final String name = typeEdit.getText().toString();
        final String write = writeAbilityEdit.getText().toString().trim();
        final String listen = listenAbilityEdit.getText().toString().trim();
        // Only write and listen are trimmed; name is checked and sent as picked.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(context, "名称不能为空~");
            return;
        }
        if (TextUtils.isEmpty(write)) {
            ToastUtil.showToast(context, "读写能力不能为空~");
            return;
        }
        if (TextUtils.isEmpty(listen)) {
            ToastUtil.showToast(context, "听说能力不能为空~");
            return;
        }
        // Duplicate names are rejected across the whole list except at this entry's own position.
        // With index 1 and names [English, French], saving "French" passes but saving "English" is
        // refused; with index -1 every item is compared.
        if (langList != null) {
            for (int i = 0; i < langList.size(); i++) {
                // 编辑时跳过正在编辑的这一项
                if (i != index && name.equals(langList.get(i).getName())) {
                    ToastUtil.showToast(context, "您的简历中已经包含 "+name+" 信息，不能重复添加");
                    return;
                }
            }
        }
        // putUnique is used for each key, and the keys are sent exactly as spelled, including
        // "lang.listion".
        NSHttpParams httpParams = new NSHttpParams();
        httpParams.putUnique("lang.write", write);
        httpParams.putUnique("lang.name", name);
        httpParams.putUnique("lang.listion", listen);
        httpParams.putUnique("userId", UserSession.getUserId());
        httpParams.putUnique("index", String.valueOf(index));
        httpParams.putUnique("id", commonId);
        httpParams.putUnique("resumeId", resumeId);
        PostRequest request = (PostRequest) OkHttpUtils.post("https://www.resume-service.example/app/lang/update")
                .tag("https://www.resume-service.example/app/lang/update")
                .params(httpParams);
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String content, Call call, Response response) {
                ResIndexs resIndexs = new Gson().fromJson(content, ResIndexs.class);
                success = resIndexs.isSuccess();
                // The menu is disabled after a successful save and re-enabled after a failure so
                // the user can retry.
                setMenuEnabled(!success);
                if (success) {
                    if (langVo == null) {
                        // A new entry has no bean yet, so one is created here to give finish
                        // something to return.
                        langVo = new LangVo();
                    }
                    langVo.setName(name);
                    langVo.setWrite(write);
                    langVo.setListion(listen);
                    finish();
                } else {
                    ToastUtil.showToast(context, resIndexs.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                ToastUtil.showToast(context, "网络错误");
                success = false;
                setMenuEnabled(!success);
            }
        });
    }

    @Override
    public void finish() {
        // Every exit path, including back, cancel and a completed save or delete, ends here, so
        // the result reflects only whether a server call succeeded.
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("bean", langVo);
            intent.putExtra("index", index);
            setResult(Activity.RESULT_OK, intent);
            ToastUtil.logDebug("finish success");
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void initListener() {
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");
        langVo = (LangVo) getIntent().getSerializableExtra("bean");
        // The cast is unchecked; when the extra is absent the list is null and saveLang skips the
        // duplicate check.
        langList = (List<LangVo>) getIntent().getSerializableExtra("langLVData");
        index = getIntent().getIntExtra("index", -1);
        if (langVo != null) {
            // Null getters are stored as "" so that isChanged can call equals on the snapshot
            // without a null check.
            originName = langVo.getName() == null ? "" : langVo.getName();
            originWrite = langVo.getWrite() == null ? "" : langVo.getWrite();
            originListen = langVo.getListion() == null ? "" : langVo.getListion();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_delete_btn:
                //删除
                DialogView dialog = new DialogView(context);
                dialog.setTitle("是否删除?");
                dialog.setMessage("删除此语言能力将无法恢复");
                dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
                // The right button ("取消") does nothing beyond what DialogView does on a click, and
                // the left button ("确定") triggers the delete.
                dialog.setRightButton("取消", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                    }
                });
                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        deleteLang();
                    }
                });
                break;
            case R.id.language_type_edt:
                // The flag (0, 1 or 2) tells the popup callback which field to write, since the
                // two ability fields share the same option list.
                showSortPopup(SortType.languageList.toString(), 0, typeEdit);
                break;
            case R.id.language_write_ability_edt:
                showSortPopup(SortType.langDegreeList.toString(), 1, writeAbilityEdit);
                break;
            case R.id.language_listen_ability_edt:
                showSortPopup(SortType.langDegreeList.toString(), 2, listenAbilityEdit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_language);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending update and delete requests are cancelled by their tags, so their callbacks do
        // not run against a destroyed activity.
        OkHttpUtils.getInstance().cancelTag("https://www.resume-service.example/app/lang/update");
        OkHttpUtils.getInstance().cancelTag("https://www.resume-service.example/app/lang/delete");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the unsaved-changes check instead of closing the activity
            // directly.
            return confirmExit();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {
        setTitleText("编辑语言能力");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        setMenuText("保存");
        typeEdit.setText(originName);
        writeAbilityEdit.setText(originWrite);
        listenAbilityEdit.setText(originListen);
        // 保存按钮
        setMenuEnabled(false);
        // Delete is offered only when an existing entry was passed in.
        if (langVo != null) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initExtra() {
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                confirmExit();
            }
        });
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                //保存
                saveLang();
            }
        });
        deleteButton.setOnClickListener(this);
        listenAbilityEdit.setOnClickListener(this);
        writeAbilityEdit.setOnClickListener(this);
        typeEdit.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        container = findViewById(R.id.container);
        typeEdit = (TextView) findViewById(R.id.language_type_edt);
        writeAbilityEdit = (TextView) findViewById(R.id.language_write_ability_edt);
        listenAbilityEdit = (TextView) findViewById(R.id.language_listen_ability_edt);
        deleteButton = (Button) findViewById(R.id.info_delete_btn);
    }

    // 弹出选择器
    private void showSortPopup(String kind, final int flag, TextView tv) {
        // Any popup still showing is dismissed so that only one picker is open at a time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        popupWindow = new OptionPopupWindow(LangItemEditActivity.this, kind,
                tv, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String category, int resultId_,
                                          String resultStr) {
                // The category string selects the language-name field; for the degree list, flag
                // separates read/write (1) from listen/speak (2).
                if (category.equals(SortType.languageList
                        .toString())) {
                    typeEdit.setText(resultStr);
                } else if (category.equals(SortType.langDegreeList.toString())) {
                    if (flag == 1) {
                        writeAbilityEdit.setText(resultStr);
                    } else if (flag == 2) {
                        listenAbilityEdit.setText(resultStr);
                    }
                }
                // Re-evaluated after every pick, so choosing a value back to its original disables
                // save again.
                setMenuEnabled(isChanged());
            }
        });
        // The container view only anchors the popup at the bottom centre of the window.
        popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

}
