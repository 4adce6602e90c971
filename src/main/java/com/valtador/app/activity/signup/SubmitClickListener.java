/*
 * Validates the dynamic sign-up form of a SignUpActivity and, when every field passes, posts it to
 * the server, with SubmitCallback handling the reply. Fields are checked in list order, and the
 * first failure shows a toast and ends the click without sending anything. The request carries
 * fixed user and activity identifiers plus one entry per filled field, keyed by the field's name.
 */
package com.valtador.app.activity.signup;

import android.text.TextUtils;
import android.view.View;

import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.bean.activity.ActFieldSetVo;
import com.valtador.app.bean.activity.ActInfo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.RequestFactory;

import java.util.List;

class SubmitClickListener implements View.OnClickListener {
    final SignUpActivity activity;
    final ActInfo actInfo;

    SubmitClickListener(SignUpActivity activity, ActInfo actInfo) {
        this.activity = activity;
        this.actInfo = actInfo;
    }

    @Override
    public void onClick(View v) {
        List<ActFieldSetVo> list = activity.actEntity.getActFieldSetList();
        // A null or empty field list makes the click do nothing at all: no validation and no
        // request.
        if (list != null && list.size() > 0) {

            // 按每个字段的规则校验填写内容
            for (ActFieldSetVo vo : list) {
                int need = vo.getMandatory();
                String rule = vo.getValidationRule();
                int max = vo.getMaxLength();
                int min = vo.getMinLength();

                ToastUtil.logDebug("need = " + need + "   rule=" + rule + "   max=" + max + "  min=" + min);

                String value = vo.getCommitData();
                vo.getFieldNameValue();
                // Mandatory fields use the value 1; an empty required field shows only its display
                // name as the message.
                if (need == 1 && TextUtils.isEmpty(value)) {
                    ToastUtil.showToast(activity, vo.getShowName() + "");
                    return;
                }
                // Format rules apply only to non-empty values, so an optional field left blank
                // skips them; a rule other than the four listed is not checked.
                if (!TextUtils.isEmpty(value)) {
                    if (TextUtils.equals(rule, "email")) {
                        if (!ResumeCheck.isValidEmail(value)) {
                            ToastUtil.showToast(activity, " 邮箱格式不正确");
                            return;
                        }
                    } else if (TextUtils.equals(rule, "mobile")) {
                        if (!ResumeCheck.isMobileNumber(value)) {
                            ToastUtil.showToast(activity, " 手机号码格式不正确");
                            return;
                        }
                    } else if (TextUtils.equals(rule, "number")) {
                        if (!ResumeCheck.isDigitsOnly(value)) {
                            ToastUtil.showToast(activity, vo.getShowName() + " 只能输入数字");
                            return;
                        }
                    } else if (TextUtils.equals(rule, "letter")) {
                        if (!ResumeCheck.isLetter(value)) {
                            ToastUtil.showToast(activity, vo.getShowName() + " 只能输入英文字母");
                            return;
                        }
                    }
                }

                // Length is checked only when min is above 0 and the value is non-empty, with both
                // bounds inclusive: for min 2 and max 10, "a" fails, "ab" and a 10-character value
                // pass, and an 11-character value fails.
                if (min > 0) {
                    if (!TextUtils.isEmpty(value)) {
                        int length = value.length();
                        if (length < min || length > max) {
                            ToastUtil.showToast(activity, vo.getShowName() + "" + min + "~" + max + "");
                            return;
                        }
                    }
                }
            }

            HttpParams params = new HttpParams();
            params.put("userId", UserSession.getUserId());
            params.put("actId", actInfo.getActId());
            params.put("actFormId", actInfo.getId());
            params.put("actType", actInfo.getActType());
            params.put("actFormCode", actInfo.getActFormCode());
            for (ActFieldSetVo vo : list) {
                String value = vo.getFieldName();
                String valueData = vo.getCommitData();
                String showName = vo.getFieldNameValue();
                // Empty values are left out of the request instead of being sent as empty
                // parameters.
                if (!TextUtils.isEmpty(valueData)) {
                    params.put(value, valueData);
                }
            }
            ToastUtil.logDebug("params= " + params.toString());
            PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.server.example/app/act/actForm/submitApply")
                    .tag(this).params(params);
            // The callback receives this listener so it can reach the sign-up activity and the
            // activity info, and the activity is also passed as its context.
            request.execute(new SubmitCallback(this, activity));
        }
    }
}
