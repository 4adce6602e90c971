/*
 * Carries two paged lists in one body: the saved-course list with its paging object coursePage,
 * and the study-history list with its paging object page. Each list belongs with its own
 * PageEntity, so the two page fields must not be swapped when filling or reading the object.
 */
package com.valtador.app.bean.center.mycourse;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 我收藏的课程, 我学习的课程
 */

public class TotalEntity implements Serializable {

    /** 我学习的课程分页 */
    private PageEntity page;

    private PageEntity coursePage; // 我收藏的课程分页
    private List<MyCourseCollectEntity> courseList; //收藏列表
    private List<MyCourseWatchEntity> myCourseList; //我学习的列表

    public TotalEntity() {
    }

    public List<MyCourseCollectEntity> getCourseList() {
        return courseList;
    }

    public PageEntity getCoursePage() {
        return coursePage;
    }

    public List<MyCourseWatchEntity> getMyCourseList() {
        return myCourseList;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setCourseList(List<MyCourseCollectEntity> courseList) {
        this.courseList = courseList;
    }

    public void setCoursePage(PageEntity coursePage) {
        this.coursePage = coursePage;
    }

    public void setMyCourseList(List<MyCourseWatchEntity> myCourseList) {
        this.myCourseList = myCourseList;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    /**
     * Sets coursePage and both lists but not page, which stays null until setPage is called after
     * construction.
     */
    public TotalEntity(PageEntity coursePage,
                       List<MyCourseCollectEntity> courseList,
                       List<MyCourseWatchEntity> myCourseList) {
        this.coursePage = coursePage;
        this.courseList = courseList;
        this.myCourseList = myCourseList;
    }
}
