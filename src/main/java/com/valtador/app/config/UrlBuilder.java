/*
 * Builds web page addresses by appending a path and query parameters to ApiUrls.appRoot, which
 * therefore has to end with a path separator.
 */
package com.valtador.app.config;

import com.valtador.app.helper.UserSession;

/**
 * 网页地址拼接
 */
public class UrlBuilder {

    /** 附件简历(pdf)预览页 */
    public static String build(String attachId) {
        // The id is concatenated as is, with no URL encoding.
        return ApiUrls.appRoot + "resume/attach/preview?id=" + attachId;
    }

    /** 资讯详情页 */
    public static String buildNewsUrl(String classifyId, String newsId) {
        return ApiUrls.appRoot + "news/info?classifyId=" + classifyId + "&newsId=" + newsId;
    }

    /** 测评答题页 */
    public static String getAssessUrl(String assessId) {
        // With no user loaded, UserSession.getUserId supplies "0", so the page gets userId=0.
        return ApiUrls.appRoot + "quiz/content?quizId=" + assessId + "&userId=" + UserSession.getUserId();
    }
}
