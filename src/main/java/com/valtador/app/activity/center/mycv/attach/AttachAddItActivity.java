/*
 * Edits one IT-skill entry of a resume attachment. The user types a skill name and a duration,
 * picks a level from a bottom popup, and taps the title-bar save menu. The skill list and ids come
 * from the launching Intent. The save menu stays disabled until all three fields have text. Saving
 * first rejects a skill name already in the list, then posts the entry to the server. Only a
 * successful reply appends the entry locally and returns the updated AttachInfoVo to the caller as
 * the "bean" result with RESULT_OK.
 */
package com.valtador.app.activity.center.mycv.attach;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.AttachInfoVo;
import com.valtador.app.bean.center.mycv.ITSkillVo;
import com.valtador.app.bean.center.mycv.http.ResUpdateAttached;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 简历中添加附件-"IT技能特长"子项目-编辑
 *
 */
public class AttachAddItActivity extends BaseActivity {
    /**
     * Root view that the level popup is shown against, at its bottom centre.
     */
    private View containerView = null;
    private EditText abilityEdt, periodEdt;
    private TextView levelView;

    private PopupWindow levelPopup = null;
    /**
     * Index passed in by the caller and sent to the server as "skillIndex"; it stays -1 when the
     * Intent carries none.
     */
    private int selectSkillIndex = -1;

    private AttachInfoVo attachInfo = null;
    /**
     * Skills already in the attachment; it is read by the duplicate check and extended only after
     * a successful save.
     */
    private List<ITSkillVo> skillList = null;
    private String commonId, resumeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_add_it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the caret after any existing text each time the screen returns to the foreground.
        InputHelper.moveCursorToEnd(abilityEdt);
        InputHelper.moveCursorToEnd(periodEdt);
    }

    @Override
    protected void initExtra() {
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keyboards are hidden before the level popup opens over the bottom of the
                // screen.
                InputHelper.hideKeyboard(context, abilityEdt);
                InputHelper.hideKeyboard(context, periodEdt);
                showLevelPopup(SortType.itDegreeList.toString(), levelView);
            }
        });

        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                InputHelper.hideKeyboard(context, abilityEdt);
                InputHelper.hideKeyboard(context, periodEdt);
                finish();
            }
        });

        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                // The menu tap checks the fields again even though the menu is only enabled when
                // they are filled. Each value is trimmed, so a field of spaces counts as empty.
                String skill = abilityEdt.getText().toString().trim();
                String using = levelView.getText().toString().trim();
                String time = periodEdt.getText().toString().trim();
                if (TextUtils.isEmpty(skill) || TextUtils.isEmpty(using) || TextUtils.isEmpty(time)) {
                    ToastUtil.showToast(context, "所有信息项均不允许为空");
                    return;
                }

                // The duplicate check is an exact, case-sensitive match on the trimmed name. With
                // "Java" already listed, "Java" is rejected but "java" passes.
                for (int i = 0; i < skillList.size(); i++) {
                    if (skill.equals(skillList.get(i).getSkill())) {
                        ToastUtil.showToast(context, "您的简历中已经包含 " + skill + " 信息，不能重复添加");
                        return;
                    }
                }

                InputHelper.hideKeyboard(context, abilityEdt);
                InputHelper.hideKeyboard(context, periodEdt);
                // Strips the months suffix so only the number is sent, e.g. "12个月" becomes "12";
                // any other text is left as typed.
                if (time.contains("个月")) {
                    time = time.replaceAll("个月", "");
                }
                saveSkill(skill, using, time);
            }
        });


        abilityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the save menu on every edit of the skill name; the duration field
                // below does the same.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        periodEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initView() {
        containerView = findViewById(R.id.container);
        abilityEdt = (EditText) findViewById(R.id.attach_it_ability_edt);
        levelView = (TextView) findViewById(R.id.attach_it_level_edt);
        periodEdt = (EditText) findViewById(R.id.attach_it_period_edt);
    }

    @Override
    protected void initListener() {
        context = this;
        // The caller must pass an AttachInfoVo as "bean"; without it, reading its skill list a few
        // lines down throws a NullPointerException.
        attachInfo = (AttachInfoVo) getIntent().getSerializableExtra("bean");
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");
        selectSkillIndex = getIntent().getIntExtra("selectSkillIndex", -1);
        skillList = attachInfo.getItSkillLVData();
        // A missing list becomes an empty one, so the duplicate loop and the later add also work
        // for the first entry.
        if (skillList == null) {
            skillList = new ArrayList<ITSkillVo>();
        }
    }

    @Override
    protected void initData() {
        setTitleText("添加技能特长");
        setMenuText("保存");

        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // Save starts disabled; updateSubmitState turns it on once all three fields have text.
        setMenuEnabled(false);
    }

    private void updateSubmitState() {
        String skill = abilityEdt.getText().toString().trim();
        String using = levelView.getText().toString().trim();
        String time = periodEdt.getText().toString().trim();

        // Uses trimmed values, so whitespace-only input keeps the menu disabled.
        if (!TextUtils.isEmpty(skill) && !TextUtils.isEmpty(using) && !TextUtils.isEmpty(time)) {
            setMenuEnabled(true);
        } else {
            setMenuEnabled(false);
        }
    }

    /***
     * 保存IT技能特长信息
     *
     */
    private void saveSkill(final String skill, final String using, final String time) {
        final NSHttpParams params = new NSHttpParams();

        // The entry's fields are sent under keys prefixed with "skill.", alongside the user,
        // attachment and resume ids.
        params.putUnique("skillIndex",String.valueOf(selectSkillIndex));
        params.putUnique("skill.skill", skill);
        params.putUnique("skill.time", time);
        params.putUnique("skill.using", using);
        params.putUnique("userId", UserSession.getUserId());
        params.putUnique("id",commonId);
        params.putUnique("resumeId", resumeId);
        ToastUtil.logDebug(params.toString());
        final String url = "https://www.resume-app.example/app/skill/update";
        RequestFactory.userRequest(url).tag(url)
                .params(params).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                ResUpdateAttached resSkill = gson.fromJson(s, ResUpdateAttached.class);
                // If the server marks the reply unsuccessful, its message is shown, the screen
                // stays open and nothing is added locally.
                if (!resSkill.isSuccess()) {
                    ToastUtil.showToast(context, resSkill.getMessage());
                    return;
                }

                // The list is changed only after the server accepts the entry, so a rejected or
                // failed request leaves the caller's data untouched.
                skillList.add(new ITSkillVo(skill,using,time));
                attachInfo.setItSkillLVData(skillList);

                Intent intent = new Intent();
                intent.putExtra("bean", attachInfo);
                setResult(RESULT_OK, intent);
                finish();
                params.clear();
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Transport failures show a generic network toast; the typed values stay on screen
                // for another try.
                ToastUtil.showToast(context, "网络累了，想歇歇~");
            }
        });
    }



    /***
     * 显示“层次”弹出框
     *
     * @param type
     */
    private void showLevelPopup(String type, TextView srcTextView) {
        // Any open popup is dismissed and replaced, so at most one level popup is shown at a time.
        if (levelPopup != null && levelPopup.isShowing()) {
            levelPopup.dismiss();
        }
        levelPopup = null;

        levelPopup = new OptionPopupWindow(this, type,
                srcTextView, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String id, int position, String txt) {
                // levelView is not typed into and has no text watcher, so the save menu is
                // re-evaluated here after the chosen text is shown.
                levelView.setText(txt);
                updateSubmitState();
            }
        });
        levelPopup.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
