/*
 * Central table of server endpoints for the app. Most entries concatenate a path onto appRoot,
 * which itself extends siteRoot. A few sit on staticHost, on siteRoot directly or on a separate
 * host, and raffleMain holds a bare path. Three helper methods assemble query or path URLs at call
 * time, two of them reading the current user id from UserSession.
 */
package com.valtador.app.config;

import android.text.TextUtils;

import com.valtador.app.helper.UserSession;

/**
 * 接口地址管理
 */
public class ApiUrls {

    /**
     * This and every final field derived from it are compile-time constant expressions, so their
     * values are inlined into the classes that read them.
     */
    public final static String siteRoot = "https://www.jobportal.example/";

    /**
     * Ends with a slash, so each entry appends its path without a leading one; for example, signin
     * resolves to siteRoot followed by app/user/signin.
     */
    public final static String appRoot = siteRoot + "app/";

    public final static String staticHost = "https://static.jobportal.example";

    public final static String imageHost = "https://image.jobportal.example";

    /**
     * Fields without final, like this one, are ordinary static variables that can be reassigned at
     * runtime; their initial values are computed once when the class is initialized.
     */
    public static String signin = appRoot + "user/signin";
    public final static String appDownload = appRoot + "toappdownload";
    public static String city = appRoot + "city";

    public final static String newIndexBanner = appRoot + "appBanner/newIndex"; // 首页
    public final static String bannerAndParts = appRoot + "bannerAndParts";

    public final static String integralRuleMain = appRoot + "integralRule/main"; // 积分规则
    public static String updateBackStatus = appRoot + "updateBackStatus";

    // 抽奖
    public final static String wxRaffleMain = "https://wx.careerapp.example/wx/raffle/main";
    public final static String appShareImage = siteRoot + "static/weixin/images/app_share.jpg";

    // 优惠券
    public static String userCouponList = appRoot + "couponCode/usercoupon/list";
    public static String userCouponByOrder = appRoot + "couponCode/userCouponByOrder";
    public static String couponGoodsList = appRoot + "coupon/goodslist";
    public static String couponGoodsDetails = appRoot + "coupon/goodsdetails";

    public final static String actCollect = appRoot + "uc/actcollect";
    public final static String addUbr = appRoot + "ajax/ubr/addUbr";

    public static String newIndexJob = appRoot + "newIndex/job";
    public final static String lineCourseList = appRoot + "lineCourse/list";
    public final static String lineCourseDesc = appRoot + "lineCourse/desc";
    public final static String actList = appRoot + "uc/act";
    public final static String cancelActApply = appRoot + "act/actUser/cancelApply";

    // 课程详情
    public static String courseInfo = appRoot + "course/info";
    public static String teacherInfo = appRoot + "course/teacher/info";
    public static String teacherCourseList = appRoot + "course/teacher/coulist";
    public static String updateUep = appRoot + "user/updateUEP";
    public static String checkKpoint = appRoot + "check/kpoint";
    public static String safePay = appRoot + "order/safepay";
    public static String payTypeKey = appRoot + "order/getPayTypeKey";
    public static String paySuccess = appRoot + "order/paysuccess";

    public static String bindCardInfo = appRoot + "getBindCardInfo";
    public static String courseList = appRoot + "course/list";
    public static String quizById = appRoot + "quiz/getById";
    public static String readFlag = appRoot + "getReadFlag";
    public static String coursePlayerTimes = appRoot + "course/playertimes";


    public static String busproUserAward = appRoot + "buspro/user/award";
    public static String busproOrderList = appRoot + "buspro/user/orderList";
    public static String busproRegisterList = appRoot + "buspro/user/registerList";


    // 消息中心
    public static String userLetter = appRoot + "user/letter";
    public static String deleteLetterInbox = appRoot + "letter/delLetterInbox";

    // 消费记录
    public static String orderList = appRoot + "order/list";
    public static String orderDelete = appRoot + "order/delete";
    /**
     * Built from siteRoot plus an app/ prefix, which gives the same prefix as appRoot; applyJob
     * below is built the same way.
     */
    public static String createPayOrder = siteRoot + "app/create/pay/order";

    /**
     * 我的学习
     */
    // 面授课程
    public static String lineCourseClassList = appRoot + "lineCourse/classList";
    // 我的课程
    public static String myCourseList = appRoot + "myCourse/list";
    public static String myCourseDelete = appRoot + "myCourse/delete";
    public static String studyCenter = appRoot + "study/center";
    public final static String resumeDiagnose = appRoot + "resume/todiagnose";
    public final static String actFormToApply = appRoot + "act/actForm/toApply";
    public final static String actFormSubmit = appRoot + "act/actForm/submitApply";

    /**
     * Appends userId and then resumeId as query parameters; StringBuilder appends a null resumeId
     * as the text null.
     */
    public static String getResumeDiagnoseUrl(String resumeId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.resumeDiagnose);
        builder.append("?userId=");
        builder.append(UserSession.getUserId());
        builder.append("&resumeId=");
        builder.append(resumeId);
        return builder.toString();
    }

    /**
     * Always adds userId. resumeId is added only when reltId is neither null nor empty, as
     * TextUtils.isEmpty decides, so an empty string yields a URL ending in ?userId= followed by
     * the id.
     */
    public static String getDiagnoseShareUrl(String reltId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.appRoot);
        builder.append("resume/getDiagnoseShareDate");
        builder.append("?userId=");
        builder.append(UserSession.getUserId());
        if (!TextUtils.isEmpty(reltId)) {
            builder.append("&resumeId=");
            builder.append(reltId);
        }
        return builder.toString();
    }

    // 活动
    public final static String raffleMain = "raffle/main";
    public final static String shareBean = appRoot + "share/bean";

    // 业务员活动
    public final static String salesmanRulePath = staticHost + "/activity/salesmanRule/";


    /**
     * 优惠码页面地址
     */
    public static String getCouponCodeUrl(String code) {
        // Places code as the last path segment, so a code of ABC gives siteRoot followed by
        // front/couponCode/ABC; string concatenation turns a null code into the text null.
        return siteRoot + "front/couponCode/" + code;
    }


    /**
     * 笔试练习
     */
    public static String quizExpList = appRoot + "quiz/quizExpList";
    public static String deleteQuizExp = appRoot + "quiz/deleteQuizExp";

    // 链接地址
    public final static String couponByCode = siteRoot + "ajax/makeover/coupon/bycode";
    /**
     * These three pages are static HTML served from staticHost, which has no trailing slash, hence
     * the leading slash on each path.
     */
    public final static String protocolPage = staticHost + "/protocol/protocol.html";
    public final static String privacyPage = staticHost + "/protocol/privacy.html";
    public final static String logoutPage = staticHost + "/protocol/logout.html";


    public static String assessList = appRoot + "assess/list"; // 评测信息
    public static String addUserAssess = appRoot + "assess/addUserAssess";
    public static String goodsConvertRecord = appRoot + "goodsconvert/userintegral/record"; // 兑换记录

    public static String applyJob = siteRoot + "app/job/applyJob";


    //论坛
    public final static String forumTopicList = appRoot + "forumTopic/list";
    public final static String forumTopicConcern = appRoot + "forumTopic/concern";

    public final static String forumTopicDetail = appRoot + "forumTopic/detail";
    public static String forumTopicAssessList = appRoot + "forumTopic/assess/list";
    public static String forumReplyAdd = appRoot + "ajax/forum/reply/add";


    public static String collectionList = appRoot + "collection/list";
    public static String collectionAdd = appRoot +"collection/add";
    public static String collectionDelete = appRoot +"collection/delete";
    public static String studyCourseDelete = appRoot + "course/study/detele";
    public static String behaviorAdd = appRoot + "behavior/add";
    public static String userIntegralData= appRoot + "userIntegral/getdata";
    public static String userIntegralRecordList= appRoot + "userIntegral/recordlist";
    public static String conditionsAll = appRoot +"conditions/all";
    //职位列表
    public static String jobList = appRoot + "job/list";
    public static String jobDesc = appRoot + "job/desc";
    public static String companyList = appRoot + "company/list";
    public static String companyDesc= appRoot + "company/desc";


    public static String companyJob= appRoot + "company/job";
    public static String companyImg= appRoot + "company/img";
    public static String companyJobFair= appRoot + "company/jobFair";
    public static String jobFairDesc= appRoot + "jobFair/desc";
    public static String companyConcern= appRoot + "company/concern";
    public static String companyDelConcern= appRoot + "company/delConcern";
    public static String sendResume= appRoot + "sendResume";
}
