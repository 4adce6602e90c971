/*
 * Stateless static checks used before saving or submitting user data. They cover format tests on
 * single strings (email, letter, digits, phone, one CJK character, year-month order) and
 * field-presence tests on résumé value objects. A payment-parameter check returns a CheckResult
 * carrying the first failing message. The methods share no state and can be called in any order.
 * Mind the polarity: isUserInfoComplete returns true when complete, while the other object checks
 * return true when something is missing or empty.
 */
package com.valtador.app.util.check;

import android.text.TextUtils;

import com.valtador.app.bean.center.mycv.AttachInfoVo;
import com.valtador.app.bean.center.mycv.DutyVo;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.bean.center.mycv.GernalInfoVo;
import com.valtador.app.bean.center.mycv.HonorVo;
import com.valtador.app.bean.center.mycv.JobIntentVo;
import com.valtador.app.bean.center.mycv.SchExpVo;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.ToastUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResumeCheck {


    /**
     * 检查输入参数的合法性
     */
    public static CheckResult checkPayParams(PayParams params) {
        // Checks run in a fixed order and the first failure returns its own message, so a caller
        // sees one problem at a time; a null params is reported before any field.
        if (params == null) {
            return new CheckResult(false, "参数有误");
        }
        if (params.getGoodsName() == null) {
            return new CheckResult(false, "商品名称有误");
        }
        if (params.getGoodsDetail() == null) {
            return new CheckResult(false, "商品详情有误");
        }
        if (params.getGoodsId() == null) {
            return new CheckResult(false, "商品编号有误");
        }
        String goodsPrice = params.getGoodsPrice();
        if (goodsPrice == null) {
            return new CheckResult(false, "商品价格有误");
        } else {
            try {
                // Only parseability is tested, so "9.9" and "-1" pass while "abc" fails; the
                // parsed value is discarded and no range is enforced.
                Float.parseFloat(goodsPrice);
            } catch (Exception e) {
                return new CheckResult(false, "商品价格有误");
            }
        }
        if (params.getOrderType() == null) {
            return new CheckResult(false, "订单发起类型有误");
        }
        if (params.getGoodsType() == null) {
            return new CheckResult(false, "商品类型有误");
        }
        // A passing result carries an empty message.
        return new CheckResult(true, "");
    }


    /**
     * 方法：判断后一个日期是否晚于前一个日期
     *
     * @param fromDate 前一个日期，格式：2012-09-09
     * @param toDate   后一个日期，格式：2012-10-09
     * @return 如果后一个日期晚于前一个日期，那么返回true
     */
    public static boolean isLaterThan(String fromDate, String toDate) {
        try {
            // The "至今" marker means an open end; it is tested on fromDate first, so when both
            // dates are "至今" the result is false.
            if (fromDate.equals("至今")) {
                return false;
            }
            if (toDate.equals("至今")) {
                return true;
            }

            // Only the year (chars 0-3) and month (chars 5-6) are read, and the day is ignored.
            // "2012-09-09" to "2012-10-09" has equal years and 10 > 9, so true. "2012-09-01" to
            // "2012-09-30" is the same month, so false.
            int fy = Integer.parseInt(fromDate.substring(0, 4));
            int fm = Integer.parseInt(fromDate.substring(5, 7));
            int ty = Integer.parseInt(toDate.substring(0, 4));
            int tm = Integer.parseInt(toDate.substring(5, 7));

            if (ty > fy) {
                return true;
            } else if (ty < fy) {
                return false;
            } else {
                if (tm > fm) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // A null argument, a string shorter than seven characters or a non-numeric year or
            // month ends up here; it is logged and answered with false.
            ToastUtil.logDebug(e.toString());
            return false;
        }

    }


    // 验证邮箱地址是否正确
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email))
            return false;

        // Cheap pre-checks reject strings shorter than three characters or lacking '@' before the
        // regex is compiled.
        if (email.length() < 3 || !email.contains("@")) {
            return false;
        }
        String regEx1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(email);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断是否为单个英文字母(a-z和A-Z)
     */
    public static boolean isLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() must cover the whole string, so only a one-character string passes: "a" is
        // true, "ab" is false.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        return pattern.matcher(str).matches();
    }

    /**
     * @Title: isMobileNumber
     * @Description: 得到输入的数字是否为正确的手机号码
     */
    public static boolean isMobileNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Only the length of 11 and the leading '1' are tested; the other characters are not
        // examined.
        if (str.length() != 11) {
            return false;
        }
        if (!str.startsWith("1"))
            return false;
        return true;
    }


    /**
     * 判断类型 Number
     */
    public static boolean isDigitsOnly(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // [0-9]* would accept an empty string, but the empty check above has already returned
        // false, so the result is true only for one or more ASCII digits: "0123" is true, "-1" and
        // "1.5" are false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * 是否为单个中文字符
     */
    public static boolean containsChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        return pattern.matcher(str).matches();
    }


    //==============================以下是 校验个人信息是否完整==================================================//

    /**
     * 基本资料完整性检测
     *
     * @return true:完整 false:不完整
     */
    public static boolean isUserInfoComplete(AppUserVo vo) {
        // vo must not be null; avatar, nickname and realname must all be non-empty for a true
        // (complete) result.
        if (vo.getAvatar() == null || vo.getAvatar().equals("")) {
            return false;
        } else if (vo.getNickname() == null || vo.getNickname().equals("")) {
            return false;
        } else if (vo.getRealname() == null || vo.getRealname().equals("")) {
            return false;
        }
        return true;
    }

    /**
     * 基本信息完整性检测
     *
     * @return true:不完整， false:完整
     */
    public static boolean isGeneralInfoIncomplete(GernalInfoVo vo) {
        if (vo == null) {
            return true;
        }
        String realname = vo.getRealname();
        String genderVo = vo.getGenderStr();
        String birthdayVo = vo.getBirthday();
        String degreeVo = vo.getDegreeStr();
        String phoneVo = vo.getPhone();
        String emailVo = vo.getEmail();
        String accountCidVo = vo.getAccountCidStr();
        String marryVo = vo.getMarryStr();
        String addressVo = vo.getAddress();

        // Each of these eight fields must be non-empty, and the first empty one decides the
        // result. Only presence is tested, so a malformed email or phone still counts as complete.
        if (realname == null || TextUtils.isEmpty(realname)) {
            return true;
        } else if (genderVo == null || TextUtils.isEmpty(genderVo)) {
            return true;
        } else if (birthdayVo == null || TextUtils.isEmpty(birthdayVo)) {
            return true;
        }  else if (degreeVo == null || TextUtils.isEmpty(degreeVo)) {
            return true;
        }  else if (phoneVo == null || TextUtils.isEmpty(phoneVo)) {
            return true;
        }  else if (emailVo == null || TextUtils.isEmpty(emailVo)) {
            return true;
        }  else if (marryVo == null || TextUtils.isEmpty(marryVo)) {
            return true;
        }  else if (addressVo == null || TextUtils.isEmpty(addressVo)) {
            return true;
        }
        return false;
    }

    /**
     * 求职意向完整性检测
     *
     * @return true:不完整 false:完整
     */
    public static boolean isJobIntentIncomplete(JobIntentVo vo) {
        if (vo == null) {
            return true;
        }
        String name = vo.getWorkName();
        String position = vo.getPosition();
        String salaryStr = vo.getSalaryStr();
        String jobTypeStr = vo.getJobTypeStr();
        String industryStr = vo.getIndustryStr();
        String dutyStr = vo.getDutyStr();
        String selfAppraisal = vo.getSelfAppraisal();

        // All seven fields must be non-empty; the first empty one makes the result true.
        if (name == null || TextUtils.isEmpty(name)) {
            return true;
        } else if (position == null || TextUtils.isEmpty(position)) {
            return true;
        } else if (salaryStr == null || TextUtils.isEmpty(salaryStr)) {
            return true;
        } else if (jobTypeStr == null || TextUtils.isEmpty(jobTypeStr)) {
            return true;
        } else if (industryStr == null || TextUtils.isEmpty(industryStr)) {
            return true;
        } else if (dutyStr == null || TextUtils.isEmpty(dutyStr)) {
            return true;
        }  else if (selfAppraisal == null || TextUtils.isEmpty(selfAppraisal)) {
            return true;
        }
        return false;
    }

    /**
     * 教育经历列表中至少要有一条教育经历
     *
     * @param vos 不能为空
     * @return true:不完整 false:完整
     */
    public static boolean isEduListIncomplete(List<EduExpVo> vos) {
        // A null or empty list is incomplete.
        if (vos == null || vos.size() == 0) {
            return true;
        } else if (vos.size() < 2) {
            EduExpVo vo = vos.get(0);
            if (vo == null) {
                return true;
            }
            String schoolVo = vo.getSchool();
            String majorVo = vo.getMajor();
            String courseVo = vo.getCourse();
            String beginDateVo = vo.getBeginDate();
            String endDateVo = vo.getEndDate();
            String degreeVo = vo.getDegree();

            if (schoolVo == null || TextUtils.isEmpty(schoolVo)) {
                return true;
            } else if (majorVo == null || TextUtils.isEmpty(majorVo)) {
                return true;
            } else if (beginDateVo == null || TextUtils.isEmpty(beginDateVo)) {
                return true;
            }  else if (endDateVo == null || TextUtils.isEmpty(endDateVo)) {
                return true;
            }  else if (degreeVo == null || TextUtils.isEmpty(degreeVo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 教育经历完整性检测
     *
     * @return true:不完整， false:完整
     */
    public static boolean isEduExpIncomplete(EduExpVo vo) {
        if (vo == null) {
            return true;
        }
        String schoolVo = vo.getSchool();
        String majorVo = vo.getMajor();
        String courseVo = vo.getCourse();
        String beginDateVo = vo.getBeginDate();
        String endDateVo = vo.getEndDate();
        String degreeVo = vo.getDegree();

        // The same five required fields as the single-entry case of isEduListIncomplete; only
        // presence is tested, not date order.
        if (schoolVo == null || TextUtils.isEmpty(schoolVo)) {
            return true;
        } else if (majorVo == null || TextUtils.isEmpty(majorVo)) {
            return true;
        } else if (beginDateVo == null || TextUtils.isEmpty(beginDateVo)) {
            return true;
        }  else if (endDateVo == null || TextUtils.isEmpty(endDateVo)) {
            return true;
        }  else if (degreeVo == null || TextUtils.isEmpty(degreeVo)) {
            return true;
        }
        return false;
    }

    /**
     * 活动经历为空检测
     *
     * @return true:空， false:不为空
     * @see com.valtador.app.bean.center.mycv.SchExpVo
     */
    public static boolean isSchExpEmpty(SchExpVo schExp) {
        if (schExp == null) {
            return true;
        }
        List<DutyVo> dutyVos = schExp.getSchExpDutyLVData();
        List<HonorVo> honorVos = schExp.getSchExpHonorLVData();

        // Empty only when both the duty and honor lists are null or empty; a single honor with no
        // duties is enough to make it non-empty.
        if ((dutyVos == null || dutyVos.size() == 0) &&
                (honorVos == null || honorVos.size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 附加信息为空检测
     *
     * @return true:空， false:不为空
     * @see com.valtador.app.bean.center.mycv.AttachInfoVo
     */
    public static boolean isAttachInfoEmpty(AttachInfoVo attachInfo) {
        if (attachInfo == null) {
            return true;
        }

        // Any one non-empty list among the assess report, IT skill and works link lists makes the
        // info non-empty; null lists count as empty.
        if (attachInfo.getAssessReport()!=null&&attachInfo.getAssessReport().size() > 0) {
            return false;
        } else if (attachInfo.getItSkillLVData()!=null&&attachInfo.getItSkillLVData().size() > 0) {
            return false;
        } else if (attachInfo.getWorksLinkLVData()!=null&&attachInfo.getWorksLinkLVData().size() > 0) {
            return false;
        }
        return true;
    }

}
