/*
 * Gathers the home screen payload in one object: ADVo course banners, AppIndexBannerVo banners and
 * opening images, an ApkVersion, a CourseListEntity list and four counts. Every reference field is
 * either set to null explicitly or left without an initializer, so any part that was never set
 * reads as null and must be checked before use.
 */
package com.valtador.app.bean.home;

import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.bean.start.ADVo;

import java.io.Serializable;
import java.util.List;

/**
 * 首页综合类
 */
public class ResHomeVo implements Serializable {

    private List<ADVo> appLineCourseBannerList;//轮播数据
    /**
     * The four counts are Strings rather than numbers, so a missing count is null, not 0, and any
     * arithmetic needs a parse first.
     */
    private String articleCount = null;//文档数
    private String quizProblemCount = null;//测试试卷数量
    private String courseCount = null;//课程数
    private String jobCount = null;//招聘数量

    /**
     * This list and appIndexCustomBanner share the AppIndexBannerVo type, so only the field
     * holding them tells the two apart.
     */
    private List<AppIndexBannerVo> appBannerVos = null;//banner轮播图数据
    private List<AppIndexBannerVo> appIndexCustomBanner;//开屏图片
    /**
     * Stays null unless set, so reading code must treat null as no version information.
     */
    private ApkVersion apkVersion = null;//版本更新
    /**
     * Although it has no initializer, as a reference field it still starts as null like the
     * explicit ones above.
     */
    private List<CourseListEntity> courseList;

    public ApkVersion getApkVersion() {
        return apkVersion;
    }

    public List<AppIndexBannerVo> getAppBannerVos() {
        return appBannerVos;
    }

    public List<AppIndexBannerVo> getAppIndexCustomBanner() {
        return appIndexCustomBanner;
    }

    public List<ADVo> getAppLineCourseBannerList() {
        return appLineCourseBannerList;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public List<CourseListEntity> getCourseList() {
        return courseList;
    }

    public String getJobCount() {
        return jobCount;
    }

    public String getQuizProblemCount() {
        return quizProblemCount;
    }

    public void setApkVersion(ApkVersion apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setAppBannerVos(List<AppIndexBannerVo> appBannerVos) {
        this.appBannerVos = appBannerVos;
    }

    public void setAppIndexCustomBanner(List<AppIndexBannerVo> appIndexCustomBanner) {
        this.appIndexCustomBanner = appIndexCustomBanner;
    }

    public void setAppLineCourseBannerList(List<ADVo> appLineCourseBannerList) {
        this.appLineCourseBannerList = appLineCourseBannerList;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public void setCourseList(List<CourseListEntity> courseList) {
        this.courseList = courseList;
    }

    public void setJobCount(String jobCount) {
        this.jobCount = jobCount;
    }

    public void setQuizProblemCount(String quizProblemCount) {
        this.quizProblemCount = quizProblemCount;
    }
}
